package de.ixnevik.andabt1.fragments;

import android.view.View;

/**
 * Click listener that flips the SettingsFragment device between active and inactive, then calls
 * sendUnconfirmedSettings on that device.
 */
class SettingsToggleClickListener implements View.OnClickListener {
	final SettingsFragment fragment;
	SettingsToggleClickListener(SettingsFragment fragment){
		this.fragment = fragment;
	}
	@Override
	public void onClick(View v) {
		
		fragment.device.setActive(!fragment.device.isActive());
		fragment.device.sendUnconfirmedSettings();
		
	}
}
