package de.ixnevik.andabt1.fragments;

import android.view.View;

import de.ixnevik.andabt1.R;

/**
 * Flips the day/night theme for every device from the settings screen, then re-themes the fragment
 * and swaps the theme button's icon.
 */
class SettingsThemeClickListener implements View.OnClickListener {
	final SettingsFragment fragment;
	SettingsThemeClickListener (SettingsFragment fragment){
		this.fragment =fragment;
	}
	@Override
	public void onClick(View v) {
		// Marks the button with the new theme (the inverse of the current one) before switching;
		// this selected flag is read back below to pick the icon.
		fragment.dayNightButton.setSelected(!fragment.device.isDaytheme());

		fragment.getBiteApp().getBitmapCache().clear();
		
		fragment.getBiteApp().setDaythemeForAll(!fragment.device.isDaytheme());
		
		// syncTheme compares the device's new theme with dayThemeApplied and runs the matching
		// hook only when they differ.
		fragment.syncTheme();
		
		if(fragment.dayNightButton.isSelected())
		fragment.getBiteApp().getBitmapCache().showResource(R.drawable.settings_theme_day,fragment.dayNightButton);
		else
		fragment.getBiteApp().getBitmapCache().showResource(R.drawable.settings_theme,fragment.dayNightButton);

	}
}
