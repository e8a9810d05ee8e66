/*
 * Shows each DigitalElement as a row with its name and id, and handles the row's edit actions.
 * EDIT goes to the hosting context; DELETE removes the element from the backing list and
 * refreshes. The bound element travels through the EditableRelativeLayout's setData. The single
 * listener created at inflation reads the element from the action data, so recycled rows act on
 * their latest element.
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
import com.belrevo.confs.DigitalElement;
import com.belrevo.confs.interfaces.OnDigitalElementEditEventListener;
import com.belrevo.confs.interfaces.OnEditActionEventListener;

import java.util.List;

public class DigitalElementItemListAdapter<T> extends ArrayAdapter<DigitalElement>{
	
	Context context;
	int layoutResourceId;
	/**
	 * Shared with ArrayAdapter through the constructor, so a removal here is what the list shows
	 * after notifyDataSetChanged.
	 */
	List<DigitalElement> digitalElements;

	public DigitalElementItemListAdapter(Context context, int resource, List<DigitalElement> digitalElements) {
		super(context, resource, digitalElements);
		this.context = context;
        this.layoutResourceId = resource;
        this.digitalElements = digitalElements;
	}
	
	@Override
    public View getView(final int position, View convertView, ViewGroup parent) {
		
		View row = convertView;
		final DigitalElement digitalElement = getItem(position);
        final DigitalElementItemListHolder holder;
         
        if (row == null) {
            // Inflation needs an Activity context, and the EDIT branch also needs that context to
            // implement OnDigitalElementEditEventListener.
            LayoutInflater inflater = ((Activity)context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            
            holder = new DigitalElementItemListHolder();
            holder.name = (TextView)row.findViewById(R.id.name);
            holder.mainLayout = (EditableRelativeLayout) row.findViewById(R.id.digitalelementitemmainlayout);
            holder.mainLayout.setOnEditActionEventListener(new OnEditActionEventListener() {
				
				@Override
				public void onEditAction(EditAction editAction) {
					String type = editAction.getType();
					if("EDIT".equals(type)) {
						((OnDigitalElementEditEventListener)context).onDigitalElementEdit((DigitalElement) editAction.getData());
					}
					else if("DELETE".equals(type)) {
						// Removes the first element equal to the action data; if nothing matches,
						// the list is unchanged, but the view is still notified.
						digitalElements.remove(editAction.getData());
						notifyDataSetChanged();
					}
				}
			});
            
            // The holder stored in the tag lets recycled rows reuse their views and their single
            // listener.
            row.setTag(holder);
        }
        else {
            holder = (DigitalElementItemListHolder)row.getTag();
        }
         
        // Runs on every bind, fresh or recycled, so a reused row shows and acts on this
        // position's element; bold label, grey value.
        holder.mainLayout.setData(digitalElement);
        holder.name.setText(Html.fromHtml("<b>name : </b><font color=\"#888888\">"+digitalElement.getName()+"</font><br>"
        						  +"<b>id : </b><font color=\"#888888\"> "+digitalElement.getId()+"</font>"));

         
        holder.digitalElement = digitalElement;
         
        return row;
    }

	static class DigitalElementItemListHolder {
		public DigitalElement digitalElement;
		public TextView name;
		public EditableRelativeLayout mainLayout;
	}
}
