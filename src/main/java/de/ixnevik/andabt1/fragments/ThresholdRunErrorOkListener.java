package de.ixnevik.andabt1.fragments;

import android.content.DialogInterface;

/**
 * Adds nothing beyond the dismissal the dialog button performs itself.
 */
class ThresholdRunErrorOkListener implements DialogInterface.OnClickListener {
	final SetThresholdFragment fragment;
	ThresholdRunErrorOkListener(SetThresholdFragment fragment){
		this.fragment = fragment;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
	}
}
