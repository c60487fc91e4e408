/*
 * Handles a dialog button by ending the device connection and then returning to
 * QuattroViewActivity. The activity is started with NEW_TASK and CLEAR_TOP, so any activities
 * above an existing instance in the task are closed.
 */
package de.ixnevik.andabt1.fragments;

import android.content.DialogInterface;
import android.content.Intent;

import de.ixnevik.andabt1.activities.QuattroViewActivity;

/*package-private*/ class SettingsLaunchListener implements DialogInterface.OnClickListener {
    /*package-private*/ final SettingsFragment settingsFragment;

    /*package-private*/ SettingsLaunchListener(SettingsFragment settingsFragment) {
        this.settingsFragment = settingsFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Runs for whichever button was pressed, because which is not read. The device is
        // disconnected before the new screen is started.
        settingsFragment.getBiteApp().getBleService().disconnect(settingsFragment.device);

        Intent quattroViewIntent = new Intent(settingsFragment.getActivity(), QuattroViewActivity.class);
        quattroViewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        quattroViewIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        settingsFragment.getActivity().startActivity(quattroViewIntent);
    }
}
