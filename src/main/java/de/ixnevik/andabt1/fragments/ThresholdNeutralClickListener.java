package de.ixnevik.andabt1.fragments;

import android.content.DialogInterface;

/**
 * Dialog button listener holding a SetThresholdFragment; its onClick ignores the dialog and button
 * index and performs no action.
 */
class ThresholdNeutralClickListener implements DialogInterface.OnClickListener {
	final SetThresholdFragment fragment;
	ThresholdNeutralClickListener(SetThresholdFragment fragment){
		this.fragment = fragment;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
	}
}
