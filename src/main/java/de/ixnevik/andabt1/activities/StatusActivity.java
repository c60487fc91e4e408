/*
 * Detail screen for one indicator, opened from a status panel with the panel's slot in the
 * "position" extra. It draws through the application's shared settings profile attached to its
 * surface. Touches on the whole content area go to StatusTouchListener, and the screen registers
 * as the current activity while resumed.
 */
package de.ixnevik.andabt1.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import de.ixnevik.andabt1.BiteIndicatorApplication;
import de.ixnevik.andabt1.R;

public class StatusActivity extends BaseActivity {

	private BiteIndicatorApplication application;

	private int position = 0;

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
		setContentView(R.layout.activity_status);
		application = (BiteIndicatorApplication) getApplication();
		SurfaceHolder sh = ((SurfaceView) findViewById(R.id.surfaceView))
				.getHolder();
		sh.addCallback(application.getProfile());
		// android.R.id.content is the root of the content view, so the listener sees touches
		// anywhere on the screen that no child view consumes.
		findViewById(android.R.id.content).setOnTouchListener(new StatusTouchListener(this));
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
