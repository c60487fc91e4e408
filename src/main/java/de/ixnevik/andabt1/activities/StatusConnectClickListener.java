/*
 * Short-click handler for a status panel's connect button: it opens ConnectActivity for the
 * panel's slot only when the application reports no paired indicator. Otherwise the click does
 * nothing, and the long click takes over opening the screen.
 */
package de.ixnevik.andabt1.activities;

import android.content.Intent;
import android.view.View;

import de.ixnevik.andabt1.fragments.StatusFragment;

class StatusConnectClickListener implements View.OnClickListener {

	final QuattroViewActivity activity;
	final StatusFragment fr;


	StatusConnectClickListener(QuattroViewActivity activity,
			StatusFragment statusFragment) {
		this.activity = activity;
		this.fr = statusFragment;
	}

	@Override
	public void onClick(View v) {
		if (!activity.application.hasPairedIndicator()) {
			Intent newAct = new Intent(activity.getApplicationContext(),
					ConnectActivity.class);
			newAct.putExtra("position", fr.getPosition());
			activity.startActivity(newAct);
		}
	}

}
