/*
 * OK handler for the "BLE not supported" dialog: it clears the application's active flag, so the
 * check runs again on a later start, and closes QuattroViewActivity.
 */
package de.ixnevik.andabt1.activities;

import android.content.DialogInterface;

class NotSupportedClickListener implements DialogInterface.OnClickListener {

	final QuattroViewActivity activity;

	NotSupportedClickListener(QuattroViewActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.application.setActive(false);
		activity.finish();
	}

}
