package de.ixnevik.andabt1.fragments;

import android.content.DialogInterface;

/**
 * Dialog button listener holding a SettingsFragment; its onClick performs no action of its own.
 */
class SettingsDialogClickListener implements DialogInterface.OnClickListener {
	final SettingsFragment fragment;
	SettingsDialogClickListener(SettingsFragment fragment){
		this.fragment = fragment;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
	}
}
