package de.ixnevik.andabt1.fragments;

import android.view.View;
import android.widget.Button;

/**
 * Forwards clicks to onVolumeSelected only when the view's class is exactly Button; Button
 * subclasses fail the getClass check.
 */
class SettingsVolumeClickListener implements  View.OnClickListener {
	final SettingsFragment fragment;
	SettingsVolumeClickListener(SettingsFragment fragment){
		this.fragment =fragment;
	}
	@Override
	public void onClick(View v) {
		if(v.getClass()==Button.class)
			fragment.onVolumeSelected((Button)v);

	}
}
