/*
 * Lists the saved configurations and relays add requests to the hosting activity. onCreateView
 * loads the Confs from ConfsService and gives their list to the adapter. update and deleteConf
 * change that same list and then refresh the adapter, so both need onCreateView to have run first.
 * deleteConf also saves through ConfsService.
 */
package com.belrevo.confs.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;

import com.belrevo.R;
import com.belrevo.confs.Conf;
import com.belrevo.confs.Confs;
import com.belrevo.confs.ConfsService;
import com.belrevo.confs.adapter.ConfItemListAdapter;
import com.belrevo.confs.interfaces.OnConfAddEventListener;

public class ConfsFragment extends Fragment {

    public Confs confs = null;
    public ConfItemListAdapter<Conf> confsAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_confs, container, false);
        confs = ConfsService.load();

        /*
         *  Configurations
         */
        ListView  listView = (ListView) view.findViewById(R.id.clv);
        // The adapter is given confs.confs itself, and each change below is followed by
        // notifyDataSetChanged to redraw it.
        confsAdapter = new ConfItemListAdapter<>(getActivity(), R.layout.conf_item, confs.confs);
        listView.setAdapter(confsAdapter);

        ImageButton addconfigfromtemplatebutton = (ImageButton) view.findViewById(R.id.addtemplateconfigbutton);
        addconfigfromtemplatebutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The host must implement OnConfAddEventListener. Because the cast sits inside the
                // try, a host without it only prints a stack trace.
                try{
                    ((OnConfAddEventListener)getActivity()).onConfAddFromTemplate();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        ImageButton addconfigbutton = (ImageButton) view.findViewById(R.id.addconfigbutton);
        addconfigbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    ((OnConfAddEventListener)getActivity()).onConfAdd();
                }catch (Exception e){}
            }
        });

        return view;
    }

    /**
     * In "UPDATE" mode, the first Conf with an equal uid is replaced, and if none matches the list
     * is unchanged. Any other mode, including null, appends conf.
     */
    public void update(Conf conf, String editionMode){
        if("UPDATE".equals(editionMode)) {
            for (int i = 0; i < confs.confs.size(); i++) {
                if (confs.confs.get(i).getUid().equals(conf.getUid())) {
                    confs.confs.set(i,conf);
                    break;
                }
            }
        }else{
            confs.confs.add(conf);
        }

        confsAdapter.notifyDataSetChanged();
    }

    public Confs getConfs() {
        return confs;
    }

    /**
     * Removes the first entry equal to conf, refreshes the list, then saves all confs.
     */
    public void deleteConf(Conf conf){
        confs.confs.remove(conf);
        confsAdapter.notifyDataSetChanged();
        ConfsService.saveConfs();
    }
}
