/*
 * Builds the screen for creating or editing one Conf and opens dialogs that add or edit its
 * digital and analogic elements. onCreateView must run first, because it creates the
 * ConfEditionAdapter that every other method uses, bound to a fresh Conf. addConf and updateConf
 * then swap in the Conf being edited and record an edition mode. The two element editors write
 * into that current Conf and refresh both the element list and the adapter. getConf hands the
 * edited Conf back to the caller.
 */
package com.belrevo.confs.fragment;

import android.app.Dialog;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TabHost;

import com.belrevo.KeyBoard;
import com.belrevo.R;
import com.belrevo.confs.AnalogicElement;
import com.belrevo.confs.Conf;
import com.belrevo.confs.DigitalElement;
import com.belrevo.confs.adapter.AnalogicElementItemListAdapter;
import com.belrevo.confs.adapter.ConfEditionAdapter;
import com.belrevo.confs.adapter.DigitalElementItemListAdapter;

public class ConfEditionFragment extends Fragment {
    /**
     * The Conf currently shown. addConf and updateConf replace it, and the element dialogs append
     * new elements to it.
     */
    private Conf conf=null;
    /**
     * Holds "ADD" or "UPDATE" once addConf or updateConf has run, and is passed to the adapter
     * with the item. It stays null until then.
     */
    private String editionMode=null;

    private ConfEditionAdapter confEditionAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.fragment_conf_edition, container, false);

        conf=new Conf();
        confEditionAdapter = new ConfEditionAdapter(getActivity(),conf);

        // The adapter binds the inflated layout for the new Conf. Its returned view is the one
        // searched for the tab host and returned, so the lookup below must come after this call.
        view = confEditionAdapter.getView(0, view, container);

        // tabs
        TabHost th = (TabHost) view.findViewById(R.id.elementtabhost);
        // setup() is required before addTab on a TabHost found by id; without it, adding tabs
        // fails.
        th.setup();
        // Each tab shows a part already present in the layout, and its tag doubles as its label.
        TabHost.TabSpec specs = th.newTabSpec("DIGITAL");
        specs.setIndicator("DIGITAL");
        specs.setContent(R.id.elementtab1);

        TabHost.TabSpec specs2 = th.newTabSpec("ANALOG");
        specs2.setIndicator("ANALOG");
        specs2.setContent(R.id.elementtab2);

        th.addTab(specs);
        th.addTab(specs2);

        return view;
    }

    public Conf getConf() {
        return conf;
    }

    /**
     * Replaces the fragment's Conf with an empty one, so later element dialogs add to the new Conf
     * and not to the one edited before.
     */
    public void addConf(){
        editionMode="ADD";

        conf=new Conf();
        confEditionAdapter.setItem(conf,editionMode);
    }

    /**
     * Keeps the caller's own Conf object, so element changes saved in the dialogs mutate it in
     * place.
     */
    public void updateConf(Conf conf){
        editionMode="UPDATE";

        this.conf=conf;
        confEditionAdapter.setItem(this.conf,editionMode);
    }

    public void refresh(){
        confEditionAdapter.notifyDataSetChanged();
    }

    /**
     * A null element means adding: a new DigitalElement is created and appended to the current
     * conf only when Save succeeds. A non-null element is changed in place and never re-added.
     * Cancelling leaves both untouched.
     */
    public void editDigitalElement(final DigitalElement de){
        String em="UPDATE";

        DigitalElement _de=de;
        if(_de==null){
            em="ADD";

            _de=new DigitalElement();
        }

        // Copied into final locals so the anonymous click listeners can capture them.
        final String editionMode =em;
        final DigitalElement digitalElement=_de;

        final Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.digitalelement_edition);
        dialog.setTitle("DIGITAL ELEMENT EDIT");

        final EditText nameEditText=(EditText) dialog.findViewById(R.id.name);
        nameEditText.setText(digitalElement.getName());

        final EditText idEditText=(EditText) dialog.findViewById(R.id.id);
        idEditText.setText(digitalElement.getId());

        Button cancelbutton = (Button) dialog.findViewById(R.id.cancel);
        cancelbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        Button savebutton = (Button) dialog.findViewById(R.id.save);
        savebutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText nameEditText=(EditText) dialog.findViewById(R.id.name);
                String name=nameEditText.getText().toString();

                EditText idEditText=(EditText) dialog.findViewById(R.id.id);
                String id=idEditText.getText().toString();

                // Both fields must be non-blank after trimming, and each empty one gets its own
                // error. For example, a blank name with the id "3" marks only the name field and
                // keeps the dialog open, with nothing written to the element.
                boolean ok=true;
                if("".equals(name.trim())){
                    nameEditText.setError("Enter a name");
                    ok=false;
                }
                if("".equals(id.trim())){
                    idEditText.setError("Enter an id");
                    ok=false;
                }

                if(ok){
                    digitalElement.setName(name);
                    digitalElement.setId(id);
                    // The nested digital list adapter is refreshed as well as the outer one, so a
                    // renamed or newly added element shows in the tab list.
                    if("ADD".equals(editionMode)) conf.digitalElements.add(digitalElement);
                    ((DigitalElementItemListAdapter) confEditionAdapter.holder.digitalelements.getAdapter()).notifyDataSetChanged();
                    confEditionAdapter.notifyDataSetChanged();

                    dialog.dismiss();
                }

            }
        });

        dialog.show();
    }

    /**
     * Follows the same flow as editDigitalElement, but for analogic elements and their list.
     * Cancelling here also hides the soft keyboard before closing.
     */
    public void editAnalogicElement(AnalogicElement ae){
        String em="UPDATE";

        AnalogicElement _ae=ae;
        if(_ae==null){
            em="ADD";

            _ae=new AnalogicElement();
        }

        final String editionMode =em;
        final AnalogicElement analogicElement=_ae;

        final Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.analogicelement_edition);
        dialog.setTitle("ANALOGIC ELEMENT EDIT");

        final EditText nameEditText=(EditText) dialog.findViewById(R.id.name);
        nameEditText.setText(analogicElement.getName());

        final EditText idEditText=(EditText) dialog.findViewById(R.id.id);
        idEditText.setText(analogicElement.getId());

        Button cancelbutton = (Button) dialog.findViewById(R.id.cancel);
        cancelbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyBoard.hide(getActivity());
                dialog.dismiss();
            }
        });

        Button savebutton = (Button) dialog.findViewById(R.id.save);
        savebutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText nameEditText=(EditText) dialog.findViewById(R.id.name);
                String name=nameEditText.getText().toString();

                EditText idEditText=(EditText) dialog.findViewById(R.id.id);
                String id=idEditText.getText().toString();

                boolean ok=true;
                if("".equals(name.trim())){
                    nameEditText.setError("Enter a name");
                    ok=false;
                }
                if("".equals(id.trim())){
                    idEditText.setError("Enter an id");
                    ok=false;
                }

                if(ok){
                    analogicElement.setName(name);
                    analogicElement.setId(id);
                    // Only in ADD mode is the element appended; in UPDATE mode it is already in
                    // the list and was changed in place above.
                    if("ADD".equals(editionMode)) conf.analogicElements.add(analogicElement);
                    ((AnalogicElementItemListAdapter) confEditionAdapter.holder.analogicelements.getAdapter()).notifyDataSetChanged();
                    confEditionAdapter.notifyDataSetChanged();
                    dialog.dismiss();
                }
            }
        });

        dialog.show();
    }
}
