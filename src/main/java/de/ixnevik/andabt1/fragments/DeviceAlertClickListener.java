/*
 * Click listener that dismisses its DeviceAlertFragment whenever the view it is attached to is
 * clicked.
 */
package de.ixnevik.andabt1.fragments;

import android.view.View;

class DeviceAlertClickListener implements View.OnClickListener {
	final DeviceAlertFragment dialog ;
	DeviceAlertClickListener(DeviceAlertFragment dialog){
		this.dialog = dialog;
	}
	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
