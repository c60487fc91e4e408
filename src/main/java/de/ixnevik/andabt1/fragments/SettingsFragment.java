/*
 * Shows and edits the settings of one module: vibration and alarm switches, a day/night button, a
 * disconnect button and three rows of option buttons for volume (7), light (7) and sensitivity
 * (4). As on the colour screen, a button's index in its id array is the value written to the
 * device. The button matching the device value starts selected and is remembered in a field, so
 * the next click can unhighlight it. Light and sensitivity choices are sent with
 * sendUnconfirmedSettings, while volume is only stored. Connection and settings callbacks post
 * runnables to the UI thread, and setControlsEnabled dims the module controls until the services
 * are initialised.
 */
package de.ixnevik.andabt1.fragments;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import de.ixnevik.andabt1.R;
import de.ixnevik.andabt1.activities.QuattroViewActivity;
import de.ixnevik.andabt1.gatt.ConnectionListener;
import de.ixnevik.andabt1.gatt.SettingsListener;
import de.ixnevik.andabt1.model.BitmapCache;
import de.ixnevik.andabt1.model.ConnectionState;
import de.ixnevik.andabt1.model.Device;

import java.util.ArrayList;
import java.util.List;

/**
 * fragment contains elements to display and change the settings of a bite module
 */
public class SettingsFragment extends BiteFragment implements ConnectionListener, SettingsListener {

	/* **************** instance variables **************** */
	private View settingsView;


	/**
	 * Both switches are read from the device in onCreateView; only the alarm switch is enabled or
	 * disabled later.
	 */
	private Switch vibrationSwitch, alarmSwitch;
	/**
	 * The selected... fields hold the currently highlighted button of each row, or null when the
	 * device value matches no button.
	 */
	private Button disconnectButton, selectedVolumeButton, selectedLightButton, selectedSensitivityButton;

	/**
	 * Labels kept as fields so both theme methods can recolour them without looking them up again.
	 */
	private TextView vibrationLabel, alarmLabel, numberLabel, volumeLabel, lightLabel, sensitivityLabel;

	/**
	 * Its selected state mirrors device.isDaytheme() when the view is built.
	 */
	Button dayNightButton;
	private RelativeLayout background;

	// ziemlich viele Buttons
	int[] volumeButtonIds = new int[]{R.id.btnSettingsVolume1, R.id.btnSettingsVolume2,
			R.id.btnSettingsVolume3, R.id.btnSettingsVolume4, R.id.btnSettingsVolume5,
			R.id.btnSettingsVolume6, R.id.btnSettingsVolume7};

	/**
	 * Index i is written with setBiteDuration(i) when the i-th light button is clicked.
	 */
	int[] lightButtonIds = new int[]{R.id.btnSettingsLight1, R.id.btnSettingsLight2,
			R.id.btnSettingsLight3, R.id.btnSettingsLight4, R.id.btnSettingsLight5,
			R.id.btnSettingsLight6, R.id.btnSettingsLight7};

	/**
	 * Index i is written with setDropDuration(i); this row has four entries, not seven.
	 */
	int[] sensitivityButtonIds = new int[]{R.id.btnSettingsSensitivity1, R.id.btnSettingsSensitivity2,
			R.id.btnSettingsSensitivity3, R.id.btnSettingsSensitivity4};

	// Lets the refresh runnables re-apply the enabled state.
	static void setControlsEnabled(SettingsFragment fragment, View rootView) {
		// Static entry point that forwards to the private instance method.
		fragment.setControlsEnabled(rootView);
	}

	/**
	 * aktiviert die Controls, welche das Biss-Modul einstellen, nur wenn
	 * die Services des Moduls initialisiert sind, sonst werden sie deaktiviert
	 *
	 * @param rootView
	 * 	die Wurzelansicht des Fragments
	 */
	private void setControlsEnabled(View rootView) {

		boolean connected;
		float alpha;

		// Only ServicesInitialised counts as connected; every other state disables the controls
		// and dims them to 20% opacity.
		if (device.getState() == ConnectionState.ServicesInitialised) {
			connected = true;
			alpha = 1.0f;
		} else {
			connected = false;
			alpha = 0.2f;
		}

		// Alarm

		this.alarmLabel.setAlpha(alpha);
		// Only the alarm, light and sensitivity controls are toggled; the vibration switch, volume
		// buttons, theme and disconnect buttons keep their state.
		this.alarmSwitch.setEnabled(connected);
		this.alarmSwitch.setAlpha(alpha);

		// Lichtimpuls

		View lightDescription = rootView.findViewById(R.id.txtvSettingsLight);
		// The row caption is only dimmed, never disabled, since it is not interactive.
		lightDescription.setAlpha(alpha);

		for (int i = 0; i < this.lightButtonIds.length; i++) {
			Button current = (Button) rootView.findViewById(this.lightButtonIds[i]);
			current.setEnabled(connected);
			current.setAlpha(alpha);
		}

		// Sensibilität

		View sensibilityDescription = rootView.findViewById(
				R.id.txtvSettingsSensitivity);
		sensibilityDescription.setAlpha(alpha);

		for (int i = 0; i < this.sensitivityButtonIds.length; i++) {
			Button current = (Button) rootView.findViewById(this.sensitivityButtonIds[i]);
			current.setEnabled(connected);
			current.setAlpha(alpha);
		}

		// Called at the end of every pass, including the first one from onCreateView.
		this.syncTheme();

	}

	/**
	 * wird aufgerufen, wenn eine der Lautstärken-Optionen ausgewählt wurde
	 *
	 * @param btn
	 * 	der Button, welcher ausgewählt wurde
	 */
	public void onVolumeSelected(Button btn) {

		int i;

		BitmapCache cache = getBiteApp().getBitmapCache();

		// Status beenden

		if (this.selectedVolumeButton != null) {

			// Unhighlights the previous choice and gives it the plain drawable for the current
			// theme.
			this.selectedVolumeButton.setSelected(false);

			// an Tag/Nacht anpassen

			if (device.isDaytheme()) {
				cache.showResource(R.drawable.settings_button_day, this.selectedVolumeButton);
			} else {
				cache.showResource(R.drawable.settings_button, this.selectedVolumeButton);
			}

		}

		// Lautstärke anpassen

		for (i = 0; i < this.volumeButtonIds.length; i++) {
			// Stops at the first matching id; e.g. a click on the third button sets volume 2. With
			// no match, the volume stays unchanged but the button is still highlighted.
			if (this.volumeButtonIds[i] == btn.getId()) {

				device.setVolume(i);
				break;

			}
		}

		// ausgewählten Button hervorheben

		btn.setSelected(true);
		// Remembered so the next selection can undo this highlight.
		this.selectedVolumeButton = btn;

		// The active drawable is chosen by the same day flag as the one just cleared.
		if (device.isDaytheme()) {
			cache.showResource(R.drawable.settings_button_active_day, this.selectedVolumeButton);
		} else {
			cache.showResource(R.drawable.settings_button_active, this.selectedVolumeButton);
		}

	}

	/* *********** ConnectionListener Methods *********** */
	@Override
	public void onConnectionStateChanged(Device device) {
		// The device argument is not used; the runnable receives only the fragment.
		getActivity().runOnUiThread(new SettingsViewRefreshRunnable(this));
	}
	/* *********** End: ConnectionListener Methods *********** */

	/**
	 * wird aufgerufen, wenn eine der Lichtimpuls-Optionen
	 * ausgewählt wurde
	 *
	 * @param btn
	 * 	der Button, der ausgewählt wurde
	 */
	public void onLightSelected(Button btn) {

		int i;

		BitmapCache cache = getBiteApp().getBitmapCache();

		if (this.selectedLightButton != null) {

			// Same unhighlight step as for volume, applied to the light row.
			this.selectedLightButton.setSelected(false);

			// Tag/Nacht
			if (device.isDaytheme()) {
				cache.showResource(R.drawable.settings_button_day, this.selectedLightButton);
			} else {
				cache.showResource(R.drawable.settings_button, this.selectedLightButton);
			}

		}

		for (i = 0; i < this.lightButtonIds.length; i++) {
			if (this.lightButtonIds[i] == btn.getId()) {
				// E.g. the fifth light button sets bite duration 4.
				device.setBiteDuration(i);
				break;
			}
		}

		btn.setSelected(true);
		this.selectedLightButton = btn;

		// Tag/Nacht

		if (device.isDaytheme()) {
			cache.showResource(R.drawable.settings_button_active_day, this.selectedLightButton);
		} else {
			cache.showResource(R.drawable.settings_button_active, this.selectedLightButton);
		}

		// Einstellung zum Modul senden

		device.sendUnconfirmedSettings();

	}

	/* *********** SettingsListener Methods *********** */
	@Override
	public void onSettingsReceived(Device device) {
		// Settings received from the module are redrawn on the main thread through a runnable that
		// holds this fragment.
		getActivity().runOnUiThread(new SettingsViewRedrawRunnable(this));
	}
	/* *********** End: SettingsListener Methods *********** */

	/**
	 * wird aufgerufen, wenn eine der Sensibilitätsoptionen ausgewählt wurde
	 *
	 * @param btn
	 * 	der Button, der ausgewählt wurde
	 */
	public void onSensitivitySelected(Button btn) {

		BitmapCache cache = getBiteApp().getBitmapCache();

		int i;

		if (this.selectedSensitivityButton != null) {

			this.selectedSensitivityButton.setSelected(false);

			if (device.isDaytheme()) {
				cache.showResource(R.drawable.settings_button_day, this.selectedSensitivityButton);
			} else {
				cache.showResource(R.drawable.settings_button, this.selectedSensitivityButton);
			}

		}

		for (i = 0; i < this.sensitivityButtonIds.length; i++) {
			if (this.sensitivityButtonIds[i] == btn.getId()) {
				// E.g. the second sensitivity button sets drop duration 1.
				device.setDropDuration(i);
				break;
			}
		}

		btn.setSelected(true);
		this.selectedSensitivityButton = btn;

		// Tag/Nacht

		if (device.isDaytheme()) {
			cache.showResource(R.drawable.settings_button_active_day, this.selectedSensitivityButton);
		} else {
			cache.showResource(R.drawable.settings_button_active, this.selectedSensitivityButton);
		}

		// Einstellung an das Modul senden
		device.sendUnconfirmedSettings();

	}

	/**
	 * Uses the fields and settingsView set in onCreateView, so it must not run before the view
	 * exists.
	 */
	@Override
	protected void applyDayTheme() {


		// Hintergrundbild

		BitmapCache cache = getBiteApp().getBitmapCache();

		cache.showResource(R.drawable.settings_background_day, this.background);

		// Textfarben

		this.numberLabel.setTextColor(Color.BLACK);
		this.vibrationLabel.setTextColor(Color.BLACK);
		this.alarmLabel.setTextColor(Color.BLACK);
		this.volumeLabel.setTextColor(Color.BLACK);
		this.lightLabel.setTextColor(Color.BLACK);
		this.sensitivityLabel.setTextColor(Color.BLACK);

		// Die Buttons anpassen

		Button current;
		int i;

		// Text colour for the selected button in each row; unselected buttons get white text in
		// the day theme.
		int current_color = Color.parseColor("#007DFF");

		// Selection is read from each button's selected flag, which the click handlers and
		// onCreateView maintain.
		for (i = 0; i < this.volumeButtonIds.length; i++) {

			current = (Button) this.settingsView.findViewById(this.volumeButtonIds[i]);

			if (current.isSelected()) {
				cache.showResource(R.drawable.settings_button_active_day, current);
				current.setTextColor(current_color);
			} else {
				cache.showResource(R.drawable.settings_button_day, current);
				current.setTextColor(Color.WHITE);
			}

		}

		for (i = 0; i < this.lightButtonIds.length; i++) {

			current = (Button) this.settingsView.findViewById(this.lightButtonIds[i]);

			if (current.isSelected()) {
				cache.showResource(R.drawable.settings_button_active_day, current);
				current.setTextColor(current_color);
			} else {
				cache.showResource(R.drawable.settings_button_day, current);
				current.setTextColor(Color.WHITE);
			}

		}

		for (i = 0; i < this.sensitivityButtonIds.length; i++) {

			current = (Button) this.settingsView.findViewById(this.sensitivityButtonIds[i]);

			if (current.isSelected()) {
				cache.showResource(R.drawable.settings_button_active_day, current);
				current.setTextColor(current_color);
			} else {

				cache.showResource(R.drawable.settings_button_day, current);
				current.setTextColor(Color.WHITE);
			}

		}

	}

	@Override
	protected void applyNightTheme() {


		BitmapCache cache = getBiteApp().getBitmapCache();

		cache.showResource(R.drawable.settings_background, this.background);

		this.numberLabel.setTextColor(Color.WHITE);
		this.vibrationLabel.setTextColor(Color.WHITE);
		this.alarmLabel.setTextColor(Color.WHITE);
		this.volumeLabel.setTextColor(Color.WHITE);

		this.lightLabel.setTextColor(Color.WHITE);
		this.sensitivityLabel.setTextColor(Color.WHITE);

		Button current;
		int i;

		// Text colour for selected buttons at night; unselected ones get black text.
		int current_color = Color.parseColor("#FF8200");

		for (i = 0; i < this.volumeButtonIds.length; i++) {

			current = (Button) this.settingsView.findViewById(this.volumeButtonIds[i]);

			if (current.isSelected()) {
				cache.showResource(R.drawable.settings_button_active, current);
				current.setTextColor(current_color);
			} else {
				cache.showResource(R.drawable.settings_button, current);
				current.setTextColor(Color.BLACK);
			}

		}

		for (i = 0; i < this.lightButtonIds.length; i++) {

			current = (Button) this.settingsView.findViewById(this.lightButtonIds[i]);

			if (current.isSelected()) {
				cache.showResource(R.drawable.settings_button_active, current);
				current.setTextColor(current_color);
			} else {
				cache.showResource(R.drawable.settings_button, current);
				current.setTextColor(Color.BLACK);
			}

		}

		for (i = 0; i < this.sensitivityButtonIds.length; i++) {

			current = (Button) this.settingsView.findViewById(this.sensitivityButtonIds[i]);

			if (current.isSelected()) {
				cache.showResource(R.drawable.settings_button_active, current);
				current.setTextColor(current_color);
			} else {
				cache.showResource(R.drawable.settings_button, current);
				current.setTextColor(Color.BLACK);
			}

		}

	}

	/**
	 * wird aufgerufen, wenn die Verbindung zum Modul getrennt werden soll
	 */
	public void onDisconnectClicked() {

		// A simulated device only stops the connection manager and goes back to the main screen,
		// with no confirmation; other devices ask first.
		if (device.isSimulated()) {

			// A simulated module needs no confirmation: the simulation is stopped and the main
			// screen is opened right away.
			getBiteApp().getBleService().stopSimulation();

			// zurück zur Hauptaktivität
			Intent intent = new Intent(getActivity(), QuattroViewActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// CLEAR_TOP removes any activities above an existing QuattroViewActivity instead of
			// stacking a new one on top.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			getActivity().startActivity(intent);

		} else {

			// For a real module nothing is changed here; the dialog's button listeners handle the
			// answer.
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle(R.string.disconnect).setMessage(R.string.settings_disconnect_info)
					.setPositiveButton(R.string.disconnect, new SettingsLaunchListener(this))
					.setNegativeButton(R.string.cancel,
							new SettingsDialogClickListener(this)).show();

		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		super.initFromIntent(true, false);
			              
		// Kept in a field because the theme methods look up the option buttons through it.
		this.settingsView = inflater.inflate(R.layout.fragment_settings, container, false);
		
		// Collects every view that should get the app font, passed to applyTypeface at the end.
		List<View> views = new ArrayList<>();

		// Hintergrundbild

		this.background = (RelativeLayout) this.settingsView.findViewById(R.id.background);

		// "Vibration aktiviert"

		this.vibrationLabel = (TextView) this.settingsView.findViewById(R.id.txtSettingsVib);
		views.add(this.vibrationLabel);

		this.vibrationSwitch = (Switch) this.settingsView.findViewById(R.id.swSettingsVib);
		// The initial state is set before the listener is attached, so setting it does not fire
		// the listener.
		this.vibrationSwitch.setChecked(device.isVibration());
		this.vibrationSwitch.setOnCheckedChangeListener(new SettingsCheckedChangeListener(this));

		// "Alarm aktiviert"

		this.alarmSwitch = (Switch) this.settingsView.findViewById(R.id.swSettingsAlarm);
		// The alarm switch gets the font directly instead of through the views list.
		this.alarmSwitch.setTypeface(getBiteApp().getFont());
		this.alarmSwitch.setChecked(device.isActive());

		this.alarmLabel = (TextView) this.settingsView.findViewById(R.id.txtSettingsAlarm);
		views.add(this.alarmLabel);

		// A click listener rather than a checked-change listener, unlike the vibration switch.
		this.alarmSwitch.setOnClickListener(new SettingsToggleClickListener(this));

		// Tag/Nacht

		this.dayNightButton = (Button) this.settingsView.findViewById(R.id.btnSettingsDayNight);
		this.dayNightButton.setSelected(device.isDaytheme());

		// The button's drawable follows the device's day flag from the start, before any theme
		// pass.
		if (this.dayNightButton.isSelected()) {
			getBiteApp().getBitmapCache().showResource(R.drawable.settings_theme_day,
					this.dayNightButton);
		} else {
			getBiteApp().getBitmapCache().showResource(R.drawable.settings_theme,
					this.dayNightButton);
		}

		views.add(this.dayNightButton);
		this.dayNightButton.setOnClickListener(new SettingsThemeClickListener(this));

		// Nummer

		this.numberLabel = (TextView) this.settingsView.findViewById(R.id.txtvSettingsNumber);

		views.add(this.numberLabel);
		if (device != null) {
			this.numberLabel.setText(String.valueOf(device.getPositionIndex() + 1));
		} else {
			this.numberLabel.setText("");
		}

		// Verbindung trennen

		this.disconnectButton = (Button) this.settingsView.findViewById(
				R.id.btnSettingsDisconnect);

		// The same button either stops a simulated device or disconnects the others;
		// onDisconnectClicked takes the same branch.
		if (device.isSimulated()) {
			// The same button either stops a simulation or disconnects; onDisconnectClicked takes
			// the same branch.
			this.disconnectButton.setText(R.string.settings_simulation_stop);
		} else {
			this.disconnectButton.setText(R.string.disconnect);
		}

		views.add(this.disconnectButton);

		this.disconnectButton.setOnClickListener(new SettingsActionClickListener(this));

		// Lautstärke

		this.volumeLabel = (TextView) this.settingsView.findViewById(R.id.txtvSettingsVolume);

		views.add(this.volumeLabel);

		// Button-Listener

		SettingsVolumeClickListener volumeClickListener = new SettingsVolumeClickListener(this);

		Button current;
		int i;

		// Attaches one shared listener to each button and preselects the one whose index equals
		// the device volume, e.g. volume 3 selects the fourth button.
		for (i = 0; i < this.volumeButtonIds.length; i++) {

			current = (Button) this.settingsView.findViewById(this.volumeButtonIds[i]);
			current.setOnClickListener(volumeClickListener);

			if (device.getVolume() == i) {

				current.setSelected(true);
				this.selectedVolumeButton = current;

			}

			views.add(current);
		}

		// Lichtimpuls

		this.lightLabel = (TextView) this.settingsView.findViewById(R.id.txtvSettingsLight);

		views.add(this.lightLabel);

		SettingsLightClickListener lightClickListener = new SettingsLightClickListener(this);

		for (i = 0; i < this.lightButtonIds.length; i++) {

			current = (Button) this.settingsView.findViewById(this.lightButtonIds[i]);
			current.setOnClickListener(lightClickListener);

			// The light row is matched against the bite duration.
			if (device.getBiteDuration() == i) {
				current.setSelected(true);
				this.selectedLightButton = current;
			}

			views.add(current);

		}

		// Sensibilität

		this.sensitivityLabel = (TextView) this.settingsView.findViewById(
				R.id.txtvSettingsSensitivity);

		views.add(this.sensitivityLabel);

		SettingsSensitivityClickListener sensitivityClickListener = new SettingsSensitivityClickListener(this);

		for (i = 0; i < this.sensitivityButtonIds.length; i++) {

			current = (Button) this.settingsView.findViewById(this.sensitivityButtonIds[i]);
			current.setOnClickListener(sensitivityClickListener);

			// The sensitivity row is matched against the drop duration.
			if (device.getDropDuration() == i) {
				current.setSelected(true);
				this.selectedSensitivityButton = current;
			}

			views.add(current);

		}

		applyTypeface(views);

		// Sets the initial enabled state; the controls stay dimmed until a connection callback
		// reports ServicesInitialised.
		this.setControlsEnabled(this.settingsView);

		return settingsView;

	}

}
