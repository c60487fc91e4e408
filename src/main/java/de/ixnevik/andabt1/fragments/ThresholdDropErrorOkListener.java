package de.ixnevik.andabt1.fragments;

import android.content.DialogInterface;

/**
 * Adds nothing beyond the dismissal the dialog button performs itself.
 */
class ThresholdDropErrorOkListener implements DialogInterface.OnClickListener {
	final SetThresholdFragment fragment;
	ThresholdDropErrorOkListener(SetThresholdFragment fragment){
		this.fragment = fragment;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
	}
}
