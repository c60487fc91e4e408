/*
 * Back-key handler for the "BLE not supported" dialog: like the OK button, it clears the active
 * flag and finishes QuattroViewActivity, and it also dismisses the dialog and consumes the key.
 * Any other key returns false.
 */
package de.ixnevik.andabt1.activities;

import android.content.DialogInterface;
import android.view.KeyEvent;

@SuppressWarnings("deprecation")
class NotSupportedKeyListener implements DialogInterface.OnKeyListener {

	final QuattroViewActivity activity;

	NotSupportedKeyListener(QuattroViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			activity.application.setActive(false);
			dialog.dismiss();
			activity.finish();
			return true;
		}
		return false;
	}

}
