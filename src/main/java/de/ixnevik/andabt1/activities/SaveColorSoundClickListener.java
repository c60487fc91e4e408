/*
 * Save button handler: it sets result code 1, which ConnectActivity treats as a signal to finish
 * itself too, then closes SelectColorSoundActivity.
 */
package de.ixnevik.andabt1.activities;

import android.view.View;

class SaveColorSoundClickListener implements View.OnClickListener {

	final SelectColorSoundActivity activity;

	SaveColorSoundClickListener(SelectColorSoundActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.setResult(1);
		activity.finish();
	}

}
