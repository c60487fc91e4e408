/*
 * Receives the delayed long-press messages from the run and drop marker listeners and opens the
 * threshold screen. The flag is true for run and false for drop, and nothing opens unless the
 * device state is ServicesInitialised.
 */
package de.ixnevik.andabt1.fragments;

import android.os.Handler;
import android.os.Message;

import de.ixnevik.andabt1.model.ConnectionState;

/*package-private*/ class StatusMessageCallback implements Handler.Callback {
    /*package-private*/ final StatusFragment statusFragment;

    /*package-private*/ StatusMessageCallback(StatusFragment statusFragment) {
        this.statusFragment = statusFragment;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (statusFragment.device.getState() == ConnectionState.ServicesInitialised) {
            if (msg.what == statusFragment.messageRunThreshold) {
                StatusFragment.launchThresholdActivity(statusFragment, true);
            } else if (msg.what == statusFragment.messageDropThreshold) {
                StatusFragment.launchThresholdActivity(statusFragment, false);
            }
        }
        // Every message counts as handled, including other what values and messages that arrive
        // while the device is not initialised.
        return true;
    }
}
