/*
 * Back-key handler for the simulation offer: unlike cancel, it clears the active flag, closes both
 * the dialog and QuattroViewActivity, and consumes the key; other keys return false.
 */
package de.ixnevik.andabt1.activities;

import android.content.DialogInterface;
import android.view.KeyEvent;

@SuppressWarnings("deprecation")
class SimulationKeyListener implements DialogInterface.OnKeyListener {

	final QuattroViewActivity activity;

	SimulationKeyListener(QuattroViewActivity activity) {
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
