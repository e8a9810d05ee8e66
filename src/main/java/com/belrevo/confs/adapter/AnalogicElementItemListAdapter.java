/*
 * Shows each AnalogicElement as a row with its name and id, and handles the row's edit actions.
 * EDIT goes to the hosting context; DELETE removes the element from the backing list and
 * refreshes. The row's EditableRelativeLayout carries the bound element through setData. The one
 * listener attached at inflation reads that element back from the action's data, so a recycled row
 * acts on the element bound to it last.
 */
package com.belrevo.confs.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.belrevo.EditAction;
import com.belrevo.R;
import com.belrevo.components.EditableRelativeLayout;
import com.belrevo.confs.AnalogicElement;
import com.belrevo.confs.interfaces.OnAnalogicElementEditEventListener;
import com.belrevo.confs.interfaces.OnEditActionEventListener;

import java.util.List;

public class AnalogicElementItemListAdapter<T> extends ArrayAdapter<AnalogicElement>{
	
	Context context;
	int layoutResourceId;
	/**
	 * This is the same list handed to ArrayAdapter, so removing from it here changes what the
	 * adapter shows once notified.
	 */
	List<AnalogicElement> analogicElements;

	public AnalogicElementItemListAdapter(Context context, int resource, List<AnalogicElement> analogicElements) {
		super(context, resource, analogicElements);
		this.context = context;
        this.layoutResourceId = resource;
        this.analogicElements = analogicElements;
	}
	
	@Override
    public View getView(final int position, View convertView, ViewGroup parent) {
		
		View row = convertView;
		final AnalogicElement analogicElement = getItem(position);
        final AnalogicElementItemListHolder holder;
         
        if (row == null) {
            // The context must be an Activity to inflate rows, and it must also implement
            // OnAnalogicElementEditEventListener for the cast in the EDIT branch.
            LayoutInflater inflater = ((Activity)context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            
            holder = new AnalogicElementItemListHolder();
            holder.name = (TextView)row.findViewById(R.id.name);
            holder.mainLayout = (EditableRelativeLayout) row.findViewById(R.id.analogicelementitemmainlayout);
            holder.mainLayout.setOnEditActionEventListener(new OnEditActionEventListener() {
				
				@Override
				public void onEditAction(EditAction editAction) {
					String type = editAction.getType();
					if("EDIT".equals(type)) {
						((OnAnalogicElementEditEventListener)context).onAnalogicElementEdit((AnalogicElement) editAction.getData());
					}
					else if("DELETE".equals(type)) {
						// List.remove(Object) drops the first element equal to the action data; if
						// none matches, the list is left as it is.
						analogicElements.remove(editAction.getData());
						notifyDataSetChanged();
					}
				}
			});
            
            // Caching the holder in the tag lets a recycled row skip the findViewById lookups and
            // keep its single listener.
            row.setTag(holder);
        }
        else {
            holder = (AnalogicElementItemListHolder)row.getTag();
        }
         
        // Runs on every bind, fresh or recycled, so a reused row shows and acts on this
        // position's element; bold label, grey value.
        holder.mainLayout.setData(analogicElement);
        holder.name.setText(Html.fromHtml("<b>name : </b><font color=\"#888888\">"+analogicElement.getName()+"</font><br>"
        						  +"<b>id : </b><font color=\"#888888\"> "+analogicElement.getId()+"</font>"));
        
        holder.analogicElement = analogicElement;
         
        return row;
    }

	static class AnalogicElementItemListHolder {
		public AnalogicElement analogicElement;
		public TextView name;
		public EditableRelativeLayout mainLayout;
	}
	

}
