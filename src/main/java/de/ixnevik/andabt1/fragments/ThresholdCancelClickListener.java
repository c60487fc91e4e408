package de.ixnevik.andabt1.fragments;

import android.view.View;

/**
 * Click listener that hands each click to SetThresholdFragment.clearAcknowledgedAndFinish; the
 * clicked view itself is not inspected.
 */
class ThresholdCancelClickListener implements View.OnClickListener {
	final SetThresholdFragment fragment;
	ThresholdCancelClickListener(SetThresholdFragment fragment){
		this.fragment = fragment;
	}
	@Override
	public void onClick(View v) {
		fragment.clearAcknowledgedAndFinish();
	}
}
