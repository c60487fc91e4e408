/*
 * OK handler for the "Bluetooth not enabled" dialog: it asks the system to turn Bluetooth on and
 * clears the application's active flag, so the next onResume of QuattroViewActivity reruns its
 * Bluetooth setup.
 */
package de.ixnevik.andabt1.activities;

import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;

class EnableBluetoothClickListener implements DialogInterface.OnClickListener {

	final QuattroViewActivity activity;

	EnableBluetoothClickListener(QuattroViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent enableBTIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
		activity.startActivity(enableBTIntent);
		activity.application.setActive(false);
	}

}
