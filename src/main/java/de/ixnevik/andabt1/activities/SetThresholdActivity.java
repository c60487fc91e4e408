/*
 * Threshold screen that only shows its layout. While resumed it is the application's current
 * activity, and pause or destroy clear that registration only when it still points at this
 * instance.
 */
package de.ixnevik.andabt1.activities;

import android.app.Activity;
import android.os.Bundle;

import de.ixnevik.andabt1.BiteIndicatorApplication;
import de.ixnevik.andabt1.R;

public class SetThresholdActivity extends BaseActivity {

	private BiteIndicatorApplication application;

	/**
	 * Called from both onPause and onDestroy; the second call finds another activity or none
	 * registered and changes nothing.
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
		setContentView(R.layout.activity_set_threshold);
		application = (BiteIndicatorApplication) getApplication();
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
