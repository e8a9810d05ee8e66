/*
 * Drives a one-item form for editing a Conf: its name, the digital and analogic sending formats,
 * the two element lists, help dialogs, add buttons, save and cancel. getView wires the widgets
 * once and stores a ConfEditionHolder in the view's tag. Later, setItem swaps in another Conf and
 * updateView pushes its values into those same widgets. Text watchers write each edit straight
 * into the current Conf. The buttons hand control back to the hosting context, which must
 * implement the digital, analogic, saved and cancelled listener interfaces.
 */
package com.belrevo.confs.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import com.belrevo.KeyBoard;
import com.belrevo.R;
import com.belrevo.confs.AnalogicElement;
import com.belrevo.confs.Conf;
import com.belrevo.confs.ConfsService;
import com.belrevo.confs.DigitalElement;
import com.belrevo.confs.interfaces.OnAnalogicElementEditEventListener;
import com.belrevo.confs.interfaces.OnConfEditCancelledEventListener;
import com.belrevo.confs.interfaces.OnConfEditSavedEventListener;
import com.belrevo.confs.interfaces.OnDigitalElementEditEventListener;
import com.belrevo.exceptions.ValidationException;

public class ConfEditionAdapter extends BaseAdapter {

	private Context context;
	private Conf conf;
	/**
	 * Stored by setItem and passed back unchanged to onConfEditSaved; it stays null until setItem
	 * runs.
	 */
	private String editionMode;
	
	/**
	 * Set by getView on the first bind; updateView does nothing while it is null.
	 */
	public ConfEditionHolder holder;
	public DigitalElementItemListAdapter<DigitalElement> digitalElementItemListAdapter;
	public AnalogicElementItemListAdapter<AnalogicElement> analogicElementItemListAdapter;
	
	public ConfEditionAdapter(Context context, Conf conf) {
        this.context = context;
        this.conf = conf;
	}
	
	@Override
	public int getCount() {
		// The form is a single row, so getItem and getItemId ignore the position they are given.
		return 1;
	}

	@Override
	public Object getItem(int arg0) {
		return conf;
	}

	/**
	 * Order matters: the conf field is replaced before updateView, so the watchers, which read
	 * getItem(0), write into the new Conf when setText fires them.
	 */
	public void setItem(Conf conf, String editionMode) {
		this.conf = conf;
		this.editionMode = editionMode;
        updateView();
        notifyDataSetChanged();
	}
	
	public void updateView() {
		if(holder != null){
			// Clears any validation error left on the name field by a failed save.
			holder.name.setError(null);
			// setText triggers the text watchers, which write the same values back into conf and
			// call notifyDataSetChanged.
			holder.name.setText(conf.getName());
			holder.digitalformat.setText(conf.getDigitalFormat());
			holder.analogicformat.setText(conf.getAnalogicFormat());
			// New adapters are bound to the new Conf's own element lists, so deletes made in those
			// lists change this Conf.
			holder.digitalelements.setAdapter(new DigitalElementItemListAdapter<DigitalElement>(context, R.layout.digitalelement_item, conf.digitalElements));
			holder.analogicelements.setAdapter(new AnalogicElementItemListAdapter<AnalogicElement>(context, R.layout.analogicelement_item, conf.analogicElements));
		}
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
        final View view = convertView;
         
        // Nothing is inflated here: convertView must already be the form layout. A null tag marks
        // it as not yet wired; a non-null tag is taken to be an existing ConfEditionHolder.
        if (convertView.getTag() == null) {
        	
        	// Built over the Conf's own lists, so removals made by these adapters land in
        	// conf.digitalElements and conf.analogicElements.
        	digitalElementItemListAdapter = new DigitalElementItemListAdapter<DigitalElement>(context, R.layout.digitalelement_item, conf.digitalElements);
        	analogicElementItemListAdapter = new AnalogicElementItemListAdapter<AnalogicElement>(context, R.layout.analogicelement_item, conf.analogicElements);
            
            holder = new ConfEditionHolder();
            
            holder.name = (EditText)view.findViewById(R.id.confname);
            holder.name.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}
				@Override
				public void afterTextChanged(Editable s) {
					((Conf)getItem(0)).setName(s.toString());
					notifyDataSetChanged();
				}
			});

            holder.digitalformat = (EditText)view.findViewById(R.id.digitalformat);
            holder.digitalformat.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}
				@Override
				public void afterTextChanged(Editable s) {
					((Conf)getItem(0)).setDigitalFormat(s.toString());
					notifyDataSetChanged();
				}
			});
            holder.digitalelements = (ListView)view.findViewById(R.id.digitalelements);
            holder.digitalelements.setAdapter(digitalElementItemListAdapter);            
            holder.digitalhelp = (ImageButton)view.findViewById(R.id.digitalhelp);
            holder.digitalhelp.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					// The dialog is built from the form view's context; its HTML message lists the
					// {id}, {name} and {value} placeholders in bold with grey descriptions.
					final AlertDialog alertDialog = new AlertDialog.Builder(view.getContext()).create();
					alertDialog.setTitle("Digital Element Help");
					alertDialog.setMessage(Html.fromHtml("How configure the sending format ?<br><br>"
								+"<b>- {id}</b> <font color=\"#888888\">to send the id of the element</font><br>"
								+"<b>- {name}</b> <font color=\"#888888\">to send the name of the element</font><br>"
								+"<b>- {value}</b> <font color=\"#888888\">to send the current value of the element</font>"
							));
					alertDialog.setIcon(R.drawable.help);
					alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							alertDialog.dismiss();
						}
					});
					alertDialog.show();
				}
			});
            holder.digitaladd = (ImageButton)view.findViewById(R.id.digitaladd);
            holder.digitaladd.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					((OnDigitalElementEditEventListener)context).onDigitalElementEdit(null);
				}
			});
            
            holder.analogicformat = (EditText)view.findViewById(R.id.analogicformat);
            holder.analogicformat.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}
				@Override
				public void afterTextChanged(Editable s) {
					((Conf)getItem(0)).setAnalogicFormat(s.toString());
					notifyDataSetChanged();
				}
			});
            holder.analogicelements = (ListView)view.findViewById(R.id.analogicelements);
            holder.analogicelements.setAdapter(analogicElementItemListAdapter);           
            holder.analogichelp = (ImageButton)view.findViewById(R.id.analogichelp);
            holder.analogichelp.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					final AlertDialog alertDialog = new AlertDialog.Builder(view.getContext()).create();
					alertDialog.setTitle("Analogic Element Help");
					alertDialog.setMessage(Html.fromHtml("How configure the sending format ?<br><br>"
							+"<b>- {id}</b> <font color=\"#888888\">to send the id of the element</font><br>"
							+"<b>- {name}</b> <font color=\"#888888\">to send the name of the element</font><br>"
							+"<b>- {value}</b> <font color=\"#888888\">to send the current value of the element</font>"
						));
					alertDialog.setIcon(R.drawable.help);
					alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							alertDialog.dismiss();
						}
					});
					alertDialog.show();
				}
            }); 
            holder.analogicadd = (ImageButton)view.findViewById(R.id.analogicadd);
            holder.analogicadd.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					((OnAnalogicElementEditEventListener)context).onAnalogicElementEdit(null);
				}
			});
            
            holder.save = (Button)view.findViewById(R.id.saveconfedition);
            holder.save.setOnClickListener(new View.OnClickListener() {
            	@Override
				public void onClick(View v) {
            		
            		try {
						// ConfsService.save may throw ValidationException. When it does, the steps
						// after it are skipped, the keyboard stays up, and the message is shown as
						// an error on the name field.
						ConfsService.save(conf);
						ConfEditionAdapter.this.notifyDataSetChanged();
						KeyBoard.hide(v);
						((OnConfEditSavedEventListener)context).onConfEditSaved(conf, editionMode);
					} catch (ValidationException e) {
						holder.name.setError(e.getMessage());
					}
				}
			});
            
            holder.cancel = (Button)view.findViewById(R.id.cancelconfedition);
            holder.cancel.setOnClickListener(new View.OnClickListener() {
            	@Override
				public void onClick(View v) {
            		// Cancel saves nothing; it hands the Conf to the context as it stands,
            		// including any edits the watchers have already written into it.
            		KeyBoard.hide(v);
            		((OnConfEditCancelledEventListener)context).onConfEditCancelled(conf);
				}
			});
            
            // Marks this view as wired, so later getView calls reuse the holder and do not add
            // second listeners.
            convertView.setTag(holder);
            
            
        }
        else {
            // Reusing the tagged holder also points the public holder field at this view's
            // widgets.
            holder = (ConfEditionHolder)convertView.getTag();
        }
         
        return convertView;
    }
	
	/**
	 * Holds references to every form widget, looked up once in getView.
	 */
	public static class ConfEditionHolder {
    	public EditText name;
    	public EditText digitalformat;
    	public ImageButton digitalhelp;
    	public ListView digitalelements;
    	public ImageButton digitaladd;
    	public EditText analogicformat;
    	public ImageButton analogichelp;
    	public ListView analogicelements;
    	public ImageButton analogicadd;
    	public Button save;
    	public Button cancel;
    }
}
