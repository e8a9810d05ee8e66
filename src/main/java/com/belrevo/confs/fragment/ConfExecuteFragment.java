/*
 * Turns a Conf into live controls that send text commands: one toggle per digital element, one
 * 0–255 slider per analogic element, and a free text field. onCreateView must run before update,
 * since it finds the containers and the sent-data label that update and sendData use. Each control
 * change stores the new value on its element and fills the Conf's format template with the
 * element's id, name and value. The result goes through sendData to the hosting context, and is
 * also echoed on screen.
 */
package com.belrevo.confs.fragment;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.belrevo.KeyBoard;
import com.belrevo.R;
import com.belrevo.confs.AnalogicElement;
import com.belrevo.confs.Conf;
import com.belrevo.confs.DigitalElement;
import com.belrevo.confs.interfaces.OnSendDataEventListener;

public class ConfExecuteFragment extends Fragment {
    
    
    /**
     * Upper bound for element values: it is the slider maximum and the value a toggle sends when
     * on, while off sends 0.
     */
    private static int MAX_VALUE=255;
    
    /**
     * Context of the inflated view. sendData casts it to OnSendDataEventListener, so the host must
     * implement that interface or every send throws ClassCastException.
     */
    private Context context;
    private LayoutInflater layoutInflater;
    private GridLayout digitalelementexecutelayout;
    private LinearLayout analogicelementexecutelayout;
    private TextView sendedDataTextView;


    /**
     * The Conf last passed to update; null until update runs.
     */
    public Conf conf = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        layoutInflater=inflater;

        View view = inflater.inflate(R.layout.fragment_conf_execute, container, false);

        context=view.getContext();
        /*
         *  Digital Element
         */
        digitalelementexecutelayout = (GridLayout) view.findViewById(R.id.digitalelementexecutelayout);

        /*
         *  Analogic Element
         */
        analogicelementexecutelayout = (LinearLayout) view.findViewById(R.id.analogicelementexecutelayout);

        /*
         *  String Element
         */
        sendedDataTextView=(TextView) view.findViewById(R.id.sendeddatatext);
        final EditText sendDataText=(EditText) view.findViewById(R.id.stringelementedittext);
        Button sendButton = (Button) view.findViewById(R.id.stringelementsend);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the raw typed text with no format template, then hides the keyboard.
                sendData(sendDataText.getText().toString());

                KeyBoard.hide(v);
            }
        });

        return view;
    }

    public void update(Conf conf){
        this.conf=conf;
        // Final copy captured by the listeners below, so each listener reads the formats of the
        // Conf given to this call.
        final Conf c=this.conf;

        /*
         *  Digital Element
         */
        digitalelementexecutelayout.removeAllViews();

        // The old toggles were removed first, so calling update again rebuilds the controls rather
        // than duplicating them. The toggle shows the element name in both states.
        for (final DigitalElement digitalElement : conf.digitalElements) {
            ToggleButton toggleButton=new ToggleButton(context);
            toggleButton.setText(digitalElement.getName());
            toggleButton.setTextOn(digitalElement.getName());
            toggleButton.setTextOff(digitalElement.getName());
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            toggleButton.setLayoutParams(layoutParams);
            toggleButton.setPadding(0,0,0,0);
            toggleButton.setTag(digitalElement);
            toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                	// Example: with the digital format "{id}:{value}" and id "4", toggling on
                	// gives "4:255" and toggling off gives "4:0". String.replace swaps every
                	// occurrence of each placeholder.
                	digitalElement.setValue(isChecked?MAX_VALUE:0);
                    
                    String data=c.getDigitalFormat().replace("{id}",""+digitalElement.getId())
                    								.replace("{name}",""+digitalElement.getName())
                                                    .replace("{value}",""+digitalElement.getValue());
                    sendData(data);
                }
            });

            digitalelementexecutelayout.addView(toggleButton);
        }

        /*
         *  Analogic Element
         */
        
        analogicelementexecutelayout.removeAllViews();

        for (final AnalogicElement analogicElement : conf.analogicElements) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The row is inflated with the container for layout params but is not attached; it is
            // added at the end of the loop.
            View view = inflater.inflate(R.layout.analogicelement_execute,analogicelementexecutelayout, false);

            // The holder keeps this row's element and views together for its listener.
            final AnalogicElementHolder h=new AnalogicElementHolder();
            h.analogicElement=analogicElement;
            h.name = (TextView) view.findViewById(R.id.analogicNameText);
            h.name.setText(analogicElement.getName());
            h.value = (TextView) view.findViewById(R.id.analogicValueText);
            h.seekBar = (SeekBar) view.findViewById(R.id.analogicSeekBar);
            h.seekBar.setMax(MAX_VALUE);
            h.seekBar.setTag(analogicElement);
            // onProgressChanged ignores fromUser, so any progress change, including one set from
            // code, stores the value, updates the label and sends data. Dragging sends a message
            // for each reported change.
            h.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {}
                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {}
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                	h.analogicElement.setValue(progress);
                    h.value.setText(progress+"");
                    
                    // Example: with the format "A{id}={value}", id "2" and progress 128, the
                    // result is "A2=128".
                    String data=c.getAnalogicFormat().replace("{id}",""+analogicElement.getId())
                    								.replace("{name}",""+analogicElement.getName())
                                                    .replace("{value}",""+analogicElement.getValue());
                    sendData(data);
                }
            });

            analogicelementexecutelayout.addView(view);
        }

    }
    
    /**
     * Groups one slider row's views with its element; update builds one per analogic element.
     */
    public static class AnalogicElementHolder {
        public AnalogicElement analogicElement;
        public TextView name;
        public SeekBar seekBar;
        public TextView value;
    }
    
    /**
     * Delivers the string to the host first, then shows it in the label after the fixed prefix.
     */
    private void sendData(String data){
        ((OnSendDataEventListener)context).onSendData(data);
        sendedDataTextView.setText("Sended Datas : "+data);
    }

}
