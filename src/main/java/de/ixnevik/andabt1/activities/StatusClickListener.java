/*
 * Click handler for a whole status panel on the main screen: it opens StatusActivity for that
 * panel's slot, passing the fragment's position in the "position" extra. Unlike the connect
 * button, it does not check pairing.
 */
package de.ixnevik.andabt1.activities;

import android.content.Intent;
import android.view.View;

import de.ixnevik.andabt1.fragments.StatusFragment;

class StatusClickListener implements View.OnClickListener {

	final QuattroViewActivity activity;
	final StatusFragment fr;

	StatusClickListener(QuattroViewActivity activity, StatusFragment statusFragment) {
		this.activity = activity;
		this.fr = statusFragment;
	}

	@Override
	public void onClick(View v) {
		Intent newAct = new Intent(activity.getApplicationContext(),
				StatusActivity.class);
		newAct.putExtra("position", fr.getPosition());
		activity.startActivity(newAct);
	}

}
