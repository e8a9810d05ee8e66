/*
 * Maps a tap on a drawer row, by the row's label text, to a screen switch or a help dialog, then
 * closes every drawer whatever was tapped. A label other than the two known ones only closes the
 * drawer.
 */
package com.belrevo;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.AdapterView;

/**
 * Handles the drawer's items: SETTINGS opens the Bluetooth screen, TUTORIAL the global help.
 */
public class DrawerItemClickListener implements AdapterView.OnItemClickListener {

	private Activity activity;

	public DrawerItemClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The item is cast to String, so the drawer's adapter must hold plain strings.
		String label = (String) parent.getItemAtPosition(position);
		if ("SETTINGS".equals(label)) {
			Screen.setScreen(activity, R.id.action_bluetooth);
		} else if ("TUTORIAL".equals(label)) {
			Dialog openDialog = new Dialog(activity);
			openDialog.setTitle("Global Help");
			openDialog.setContentView(R.layout.opendialog);
			openDialog.show();
		}
		((DrawerLayout) activity.findViewById(R.id.drawerLayout)).closeDrawers();
	}

}
