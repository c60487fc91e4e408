/*
 * Long-click handler for a status panel's connect button and the counterpart of the short click:
 * it opens ConnectActivity for the panel's slot only when an indicator is paired.
 */
package de.ixnevik.andabt1.activities;

import android.content.Intent;
import android.view.View;

import de.ixnevik.andabt1.fragments.StatusFragment;

class StatusConnectLongClickListener implements View.OnLongClickListener {

	final QuattroViewActivity activity;
	final StatusFragment fr;

	StatusConnectLongClickListener(QuattroViewActivity activity,
			StatusFragment statusFragment) {
		this.activity = activity;
		this.fr = statusFragment;
	}

	@Override
	public boolean onLongClick(View v) {
		if (activity.application.hasPairedIndicator()) {
			Intent newAct = new Intent(
					activity.getApplicationContext(),
					ConnectActivity.class);
			newAct.putExtra("position", fr.getPosition());
			activity.startActivity(newAct);
			// Returning true consumes the long press so no click follows; with nothing paired it
			// returns false, and the short-click handler runs on release.
			return true;
		}
		return false;
	}

}
