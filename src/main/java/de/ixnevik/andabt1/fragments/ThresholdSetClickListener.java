/*
 * Hands each click straight to the fragment's confirmThreshold, whatever view was clicked.
 */
package de.ixnevik.andabt1.fragments;

import android.view.View;

/**
 * Confirms the chosen threshold on click.
 */
class ThresholdSetClickListener implements View.OnClickListener {
	final SetThresholdFragment fragment;
	ThresholdSetClickListener(SetThresholdFragment fragment){
		this.fragment = fragment;
	}
	@Override
	public void onClick(View v) {
		fragment.confirmThreshold();
	}
}
