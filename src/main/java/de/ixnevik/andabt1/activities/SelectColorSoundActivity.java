/*
 * Color and sound selection screen whose save button returns result 1 to its caller. While resumed
 * it is the application's current activity. On pause or destroy it clears that registration only
 * if it still points at this instance.
 */
package de.ixnevik.andabt1.activities;

import android.app.Activity;
import android.os.Bundle;

import de.ixnevik.andabt1.BiteIndicatorApplication;
import de.ixnevik.andabt1.R;

public class SelectColorSoundActivity extends BaseActivity {

	private BiteIndicatorApplication application;

	/**
	 * The equality check leaves a screen resumed in the meantime registered; calls from both
	 * onPause and onDestroy are harmless.
	 */
	private void unregisterActivity() {
		Activity current = application.getCurrentActivity();
		if (current != null) {
			if (current.equals(this)) {
				application.setCurrentActivity(null);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_color_sound);
		application = (BiteIndicatorApplication) getApplication();

		findViewById(R.id.btnSelectColorSoundSave).setOnClickListener(
				new SaveColorSoundClickListener(this));
	}

	@Override
	public void onDestroy() {
		unregisterActivity();
		super.onDestroy();
	}

	@Override
	public void onPause() {
		unregisterActivity();
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		application.setCurrentActivity(this);
	}

}
