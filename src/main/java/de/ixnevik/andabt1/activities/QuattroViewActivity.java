/*
 * Main screen showing four indicator status panels. On create, and again on resume while the
 * application's active flag is false, it checks for Bluetooth LE. It shows an unsupported or
 * not-enabled dialog, or it initializes Bluetooth and offers a simulation when nothing is paired.
 * The flag is set before any dialog appears, so the checks run once per activation, and the
 * back-key and Bluetooth dialog listeners clear it to force a rerun. The layout is built, and each
 * panel's handlers are wired, only when the adapter is on and the service exists.
 */
package de.ixnevik.andabt1.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import de.ixnevik.andabt1.BiteIndicatorApplication;
import de.ixnevik.andabt1.R;
import de.ixnevik.andabt1.fragments.StatusFragment;
import de.ixnevik.andabt1.fragments.StatusFragmentState;
import de.ixnevik.andabt1.model.SettingsProfile;

public class QuattroViewActivity extends BaseActivity {

	/**
	 * Set in setUpBluetooth, which onCreate calls before onResume reads it.
	 */
	BiteIndicatorApplication application;

	/**
	 * Fragment ids of the four status panels, indexed 0 to 3.
	 */
	private int[] statusFragmentIds = { R.id.fragment_status0,
			R.id.fragment_status1, R.id.fragment_status2, R.id.fragment_status3 };

	@SuppressWarnings("deprecation")
	private void setUpBluetooth() {
		application = (BiteIndicatorApplication) getApplication();
		// Bluetooth must be checked first!
		BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		BluetoothAdapter bleAdapter = bluetoothManager.getAdapter();
		// Setting the flag first means a resume that finds it true skips every check and dialog
		// below.
		if (!application.isActive()) {
			application.setActive(true);
			// Check if ble is available at all
			if (!getPackageManager().hasSystemFeature(
					PackageManager.FEATURE_BLUETOOTH_LE)
					|| bleAdapter == null) {
				AlertDialog.Builder alert = new AlertDialog.Builder(this);
				alert.setTitle(R.string.ble_not_supported_title)
						.setMessage(R.string.ble_not_supported)
						.setPositiveButton(R.string.ok,
								new NotSupportedClickListener(this))
						.setOnKeyListener(new NotSupportedKeyListener(this))
						.show();
			} else if (bleAdapter.isEnabled()) {
				// Bluetooth is initialized here only when the adapter is already on; after the
				// user is sent to enable it, onActivityResult or a rerun of this method
				// initializes it.
				application.initBluetooth(bluetoothManager, bleAdapter);
				if (!application.getBleService().hasPairedDevices()
						&& !application.getBleService().isPairing()) {
					// Offer simulation if no real indicator is paired and
					// pairing is not in progress
					AlertDialog.Builder alert = new AlertDialog.Builder(this);
					alert.setTitle(R.string.simulation_title)
							.setMessage(R.string.simulation_text)
							.setPositiveButton(R.string.simulation_ok,
									new SimulationOkListener(this))
							.setNegativeButton(R.string.cancel,
									new SimulationCancelListener(this))
							.setOnKeyListener(new SimulationKeyListener(this))
							.show();
				}
			} else {
				AlertDialog.Builder alert = new AlertDialog.Builder(this);
				alert.setTitle(R.string.ble_not_enabled_title)
						.setMessage(R.string.ble_not_enabled)
						.setPositiveButton(R.string.ok,
								new EnableBluetoothClickListener(this))
						.setOnKeyListener(new NotEnabledKeyListener(this))
						.show();
			}
		}

		// The layout is built only when the adapter is enabled and the service exists (Bluetooth LE
		// is supported). Otherwise no content view is set until a later resume reruns this after
		// Bluetooth is turned on.
		if (bleAdapter != null && bleAdapter.isEnabled() && application.getBleService() != null) {
			setContentView(R.layout.activity_quattro);
			SurfaceHolder sh = ((SurfaceView) findViewById(R.id.surfaceView)).getHolder();
			SettingsProfile settings = new SettingsProfile(this);
			sh.addCallback(settings);
			application.setProfile(settings);
			// For each panel, a click on the connect button opens ConnectActivity only if no
			// indicator is paired, and a long click does so only if one is paired. A click
			// elsewhere on the panel opens StatusActivity. Every panel starts in the small size
			// state.
			for (int i = 0; i < statusFragmentIds.length; i++) {
				StatusFragment fragment = (StatusFragment) getFragmentManager()
						.findFragmentById(statusFragmentIds[i]);
				View v = fragment.getView();
				v.findViewById(R.id.btnStatusConnect)
						.setOnClickListener(
								new StatusConnectClickListener(this, fragment));
				v.findViewById(R.id.btnStatusConnect).setOnLongClickListener(
						new StatusConnectLongClickListener(this, fragment));
				v.setOnClickListener(new StatusClickListener(this, fragment));
				fragment.setSizeState(StatusFragmentState.StatusFragmentStateSmall);
			}
		}
	}

	/**
	 * Clears the current activity only if it still refers to this instance, so a screen resumed in
	 * between keeps its registration.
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
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 with a cancel result ends this screen. Any other result reinitializes
		// Bluetooth from the current adapter before passing the result on.
		if (requestCode == 1 && resultCode == RESULT_CANCELED) {
			finish();
		} else {
			BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
			BluetoothAdapter bleAdapter = bluetoothManager.getAdapter();
			BiteIndicatorApplication application = (BiteIndicatorApplication) getApplication();
			application.initBluetooth(bluetoothManager, bleAdapter);
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setUpBluetooth();
	}

	@Override
	public void onDestroy() {
		unregisterActivity();
		// The profile is set only when the layout was built, so it can be null if setup stopped at
		// a dialog.
		if (application != null && application.getProfile() != null) {
			application.getProfile().release();
		}
		super.onDestroy();
	}

	@Override
	public void onPause() {
		// Overwrites the "startPosition" extra with -1 on every pause, so a later read of this
		// intent sees -1 instead of the start value.
		getIntent().putExtra("startPosition", -1);
		unregisterActivity();
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reruns setup after a dialog listener cleared the active flag, for example after the user
		// went to enable Bluetooth, so the layout can be built once the adapter is on.
		if (!application.isActive()) {
			setUpBluetooth();
		}
		application.setCurrentActivity(this);
	}

}
