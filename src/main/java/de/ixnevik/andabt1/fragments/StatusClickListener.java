/*
 * Forwards every click on the view it is attached to into StatusFragment.openSettings, using the
 * fragment it was built with.
 */
package de.ixnevik.andabt1.fragments;

import android.view.View;

/*package-private*/ class StatusClickListener implements View.OnClickListener {
    /*package-private*/ final StatusFragment statusFragment;

    /*package-private*/ StatusClickListener(StatusFragment statusFragment) {
        this.statusFragment = statusFragment;
    }

    @Override
    public void onClick(View v) {
        statusFragment.openSettings();
    }
}
