package de.ixnevik.andabt1.fragments;

import android.content.DialogInterface;

/**
 * Dialog button listener holding a SetThresholdFragment; its onClick runs nothing, whichever
 * button index or dialog it receives.
 */
class ThresholdNegativeClickListener implements DialogInterface.OnClickListener {
	final SetThresholdFragment fragment;
	ThresholdNegativeClickListener(SetThresholdFragment fragment){
		this.fragment = fragment;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
	}
}
