package de.ixnevik.andabt1.fragments;

/**
 * UI-thread task that re-evaluates the enabled state of the settings controls against the
 * fragment's current root view.
 */
class SettingsViewRefreshRunnable implements Runnable {
	final SettingsFragment fragment;
	SettingsViewRefreshRunnable(SettingsFragment fragment){
		this.fragment = fragment;
	}
	@Override
	public void run() {
		SettingsFragment.setControlsEnabled(fragment,fragment.getView());
	}
}
