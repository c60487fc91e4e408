/*
 * Cancel button handler for ConnectActivity: it stops the BLE scan, disconnects the indicator for
 * the slot in the "position" extra (-1 when absent), then closes the screen.
 */
package de.ixnevik.andabt1.activities;

import android.view.View;

class ConnectCancelListener implements View.OnClickListener {

	final ConnectActivity activity;

	ConnectCancelListener(ConnectActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.application.getBleService().stopScan();
		activity.application.getBleService().disconnect(activity.application.getIndicator(activity.getIntent().getIntExtra("position", -1)));
		activity.finish();
	}
}
