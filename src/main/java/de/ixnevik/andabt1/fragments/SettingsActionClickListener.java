package de.ixnevik.andabt1.fragments;

import android.view.View;

/**
 * Click listener that calls the settings fragment's onDisconnectClicked for any click on its view.
 */
class SettingsActionClickListener implements View.OnClickListener {
	final SettingsFragment fragment;
	SettingsActionClickListener(SettingsFragment fragment){
		this.fragment=fragment;
	}
	@Override
	public void onClick(View v) {
		fragment.onDisconnectClicked();
		
		
	}
}
