/*
 * Lists saved Confs, one row each, showing the name, creation date and counts of digital and
 * analogic elements. Each row's EditableRelativeLayout reports EXECUTE, EDIT and DELETE actions to
 * a listener attached once at inflation. That listener reads the Conf from the row's holder, which
 * getView refreshes on every bind. EXECUTE and EDIT are forwarded to the hosting context; DELETE
 * first asks for confirmation in a dialog before forwarding.
 */
package com.belrevo.confs.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.belrevo.EditAction;
import com.belrevo.R;
import com.belrevo.SwipeDetector;
import com.belrevo.components.EditableRelativeLayout;
import com.belrevo.confs.Conf;
import com.belrevo.confs.interfaces.OnConfDeleteEventListener;
import com.belrevo.confs.interfaces.OnConfEditEventListener;
import com.belrevo.confs.interfaces.OnConfExecuteEventListener;
import com.belrevo.confs.interfaces.OnEditActionEventListener;
import com.belrevo.holder.EditableListViewItemHolder;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;

public class ConfItemListAdapter<T> extends ArrayAdapter<Conf> {

	public static float								DISTANCE_MIN_SWIPE					= 30.0f;
	public static float								DISTANCE_SWIPE						= 300.0f;
	public static float								posX								= 0.0f;
	public static float								posY								= 0.0f;
	/**
	 * Static, so it is shared by every instance; both buttons of the delete dialog reset it to
	 * false.
	 */
	public static boolean							isDeleting							= false;
	public static SwipeType							swipeDetected						= null;
	public static boolean							longTapDetected						= false;

	public static enum SwipeType {
		RIGHT, LEFT;
	}

	/**
	 * With the pattern yyyy/MM/dd, the row reads "created on " followed by the four-digit year,
	 * month and day, separated by slashes.
	 */
	DateFormat										simpleDateFormat					= new SimpleDateFormat("yyyy/MM/dd");
	private SwipeDetector							swipeDetector						= new SwipeDetector();

	Context											context;
	int												layoutResourceId;
	List<Conf>									confs;

	public ConfItemListAdapter(Context context, int resource, List<Conf> confs) {
		super(context, resource, confs);
		this.context = context;
		this.layoutResourceId = resource;
		this.confs = confs;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		View row = convertView;
		final Conf conf = getItem(position);
		final ConfItemListHolder holder;

		if (row == null) {
			// The context must be an Activity; for the actions it must also implement the execute,
			// edit and delete listener interfaces.
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			row = inflater.inflate(layoutResourceId, parent, false);

			holder = new ConfItemListHolder();

			final ConfItemListHolder h = holder;
			holder.layout = (EditableRelativeLayout) row.findViewById(R.id.confitemmainlayout);
			holder.layout.setOnEditActionEventListener(new OnEditActionEventListener() {

				@Override
				public void onEditAction(EditAction editAction) {
					String type = editAction.getType();
					// Branches on the action type string. EDIT hands the listener h.conf.clone()
					// rather than the listed instance, while EXECUTE and DELETE use h.conf itself.
					if ("EXECUTE".equals(type)) {
						((OnConfExecuteEventListener) ConfItemListAdapter.this.context).onConfExecute(h.conf);
						Toast.makeText(context, "PLAY CONF : " + h.conf.getName(), Toast.LENGTH_LONG).show();
					} else if ("EDIT".equals(type)) {
						((OnConfEditEventListener) ConfItemListAdapter.this.context).onConfEdit(h.conf.clone());
					} else if ("DELETE".equals(type)) {
						// Nothing is deleted here; deletion waits for the dialog's OK.
						deleteConf(h);
					}

				}
			});
			
			holder.name = (TextView) row.findViewById(R.id.name2);
			holder.datecreation = (TextView) row.findViewById(R.id.datecreation);
			holder.nbdigitalelement = (TextView) row.findViewById(R.id.nbdigitalelement);
			holder.nbanalogicelement = (TextView) row.findViewById(R.id.nbanalogicelement);

			row.setTag(holder);
		} else {
			holder = (ConfItemListHolder) row.getTag();
		}

		holder.name.setText(conf.getName());
		// Timestamp(long) takes milliseconds since the epoch, so getDateCreation is read as such.
		Timestamp t = new Timestamp(conf.getDateCreation());
		holder.datecreation.setText("created on " + simpleDateFormat.format(t));
		holder.nbdigitalelement.setText("Digital Elements : " + conf.digitalElements.size());
		holder.nbanalogicelement.setText("Analogic Elements : " + conf.analogicElements.size());
		// A new holder starts at -1 until its first bind sets the position.
		holder.position = position;
		// Refreshed on each bind; the action listener and the options dialog's title rely on them.
		holder.conf = getItem(position);
		// The layout keeps this Conf as its data for the actions it raises.
		holder.layout.setData(conf);

		return row;
	}

	/**
	 * The message uses h.conf as bound when the dialog opens, while the OK handler reads h.conf
	 * again at the moment it is clicked.
	 */
	private void deleteConf(final ConfItemListHolder h) {
		final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.setTitle("Delete configuration");
		alertDialog.setMessage("Do you really want to delete \"" + h.conf.getName() + "\" ?");
		alertDialog.setIcon(R.drawable.delete);
		alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				((OnConfDeleteEventListener) context).onConfDelete(h.conf);
				isDeleting = false;
				alertDialog.dismiss();
			}
		});
		alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "CANCEL", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {
				isDeleting = false;
				alertDialog.dismiss();
			}
		});

		alertDialog.show();
	}

	/**
	 * conf is the field that both the action listener and deleteConf read.
	 */
	static class ConfItemListHolder extends EditableListViewItemHolder {

		public Conf					conf;
		public TextView									name;
		public TextView									datecreation;
		public TextView									nbdigitalelement;
		public TextView									nbanalogicelement;
		public int										position = -1;
	}

}
