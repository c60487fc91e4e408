package de.ixnevik.andabt1.fragments;

import android.content.DialogInterface;

/**
 * Adds nothing beyond the dismissal the dialog button performs itself.
 */
class SettingsDisconnectCancelListener implements DialogInterface.OnClickListener {
	final SettingsFragment fragment;
	SettingsDisconnectCancelListener(SettingsFragment fragment){
		this.fragment = fragment;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
	}
}
