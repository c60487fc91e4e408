package de.ixnevik.andabt1.fragments;

import android.widget.CompoundButton;

/**
 * Checked-change listener that copies a compound button's new state into the SettingsFragment
 * device's vibration setting, reading the device anew on each change.
 */
class SettingsCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
	final SettingsFragment fragment;
	SettingsCheckedChangeListener(SettingsFragment fragment){
		this.fragment  = fragment;
	}
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		this.fragment.device.setVibration(isChecked);
		
	}
}
