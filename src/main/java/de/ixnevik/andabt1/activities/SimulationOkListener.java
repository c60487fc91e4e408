/*
 * Accept handler for the simulation offer, which is shown when no indicator is paired: it starts
 * the BLE service's simulation, and the dialog then closes on its own.
 */
package de.ixnevik.andabt1.activities;

import android.content.DialogInterface;

class SimulationOkListener implements DialogInterface.OnClickListener {

	final QuattroViewActivity activity;

	SimulationOkListener(QuattroViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.application.getBleService().startSimulation();
	}

}
