/*
 * Settings screen that draws through the application's shared settings profile. The profile is
 * added as a callback on the screen's surface, so it is told when the surface is created, changed
 * or destroyed. The screen also registers as the application's current activity while resumed.
 */
package de.ixnevik.andabt1.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import de.ixnevik.andabt1.BiteIndicatorApplication;
import de.ixnevik.andabt1.R;

public class SettingsActivity extends BaseActivity {

	private BiteIndicatorApplication application;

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
		setContentView(R.layout.activity_settings);
		application = (BiteIndicatorApplication) getApplication();
		SurfaceHolder sh = ((SurfaceView) findViewById(R.id.surfaceView))
				.getHolder();
		// The profile is created in QuattroViewActivity's setup, and this line relies on that
		// setup having run first.
		sh.addCallback(application.getProfile());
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
