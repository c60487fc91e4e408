package de.ixnevik.andabt1.fragments;

import android.view.View;

/**
 * Finishes the threshold screen with its result on click.
 */
class ThresholdFirstClickListener implements View.OnClickListener {
	final SetThresholdFragment fragment;
	ThresholdFirstClickListener(SetThresholdFragment fragment){
		this.fragment = fragment;
	}
	@Override
	public void onClick(View v) {
		fragment.finishWithResult();
	}
}
