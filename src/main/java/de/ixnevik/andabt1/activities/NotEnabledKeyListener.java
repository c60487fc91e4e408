/*
 * Back-key handler for the "Bluetooth not enabled" dialog: it clears the active flag, dismisses
 * the dialog, finishes QuattroViewActivity and consumes the key; other keys return false and pass
 * through.
 */
package de.ixnevik.andabt1.activities;

import android.content.DialogInterface;
import android.view.KeyEvent;

@SuppressWarnings("deprecation")
class NotEnabledKeyListener implements DialogInterface.OnKeyListener {

	final QuattroViewActivity activity;

	NotEnabledKeyListener(QuattroViewActivity activity) {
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
