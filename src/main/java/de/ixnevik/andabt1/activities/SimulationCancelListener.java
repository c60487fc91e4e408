/*
 * Cancel handler for the simulation offer: it does nothing and leaves the active flag set, so no
 * simulation starts and the offer is not repeated on resume.
 */
package de.ixnevik.andabt1.activities;

import android.content.DialogInterface;

class SimulationCancelListener implements DialogInterface.OnClickListener {

	final QuattroViewActivity activity;

	SimulationCancelListener(QuattroViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// No action--simulation not started.
	}
}
