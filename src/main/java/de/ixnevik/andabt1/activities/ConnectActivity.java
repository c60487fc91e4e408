/*
 * Screen for connecting an indicator to the slot passed in the "position" extra. While resumed it
 * registers itself as the application's current activity, and it clears that registration only if
 * it still points at this instance. Cancel or back stops the BLE scan and disconnects that slot's
 * indicator. The color and sound step is started for a result, and that result can close this
 * screen as well.
 */
package de.ixnevik.andabt1.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import de.ixnevik.andabt1.BiteIndicatorApplication;
import de.ixnevik.andabt1.R;
import de.ixnevik.andabt1.fragments.ConnectFragment;

public class ConnectActivity extends BaseActivity {

	/**
	 * Request code for the color and sound screen; its value 1 is also the result code that screen
	 * sets on save, which onActivityResult tests against.
	 */
	private static int REQUEST_CODE = 1;
	BiteIndicatorApplication application;

	/**
	 * Clears the application's current activity only if it still refers to this instance, so
	 * another screen resumed in between stays registered.
	 */
	private void unregisterActivity() {
		Activity current = application.getCurrentActivity();
		if (current != null) {
			if (current.equals(this)) {
				application.setCurrentActivity(null);
			}
		}
	}

	public void openColorSoundSelection() {
		Intent newAct = new Intent(this.getApplicationContext(),
				SelectColorSoundActivity.class);
		ConnectFragment colorFrag = (ConnectFragment) getFragmentManager()
				.findFragmentById(R.id.fragment_connect);
		newAct.putExtra("position", colorFrag.getPosition());
		startActivityForResult(newAct, REQUEST_CODE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result code, not the request code, is compared with REQUEST_CODE: a save in
		// SelectColorSoundActivity returns 1, so this screen finishes as well.
		if (resultCode == REQUEST_CODE) {
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Leaving by back ends the scan and drops the connection for this slot; a missing extra
		// yields -1 as the position.
		application.getBleService().stopScan();
		application.getBleService().disconnect(application.getIndicator(getIntent().getIntExtra("position", -1)));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_connect);
		application = (BiteIndicatorApplication) getApplication();

		findViewById(R.id.btnConnectCancel).setOnClickListener(
				new ConnectCancelListener(this));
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
