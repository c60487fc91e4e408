package de.ixnevik.andabt1.fragments;

import android.view.View;

/**
 * Click listener that passes each clicked view on to SelectColorSoundFragment.onSoundSelected for
 * handling.
 */
class SelectSoundClickListener implements View.OnClickListener {
	final SelectColorSoundFragment fragment;
	SelectSoundClickListener(SelectColorSoundFragment fragment){
		this.fragment=fragment;
	}
	@Override
	public void onClick(View v) {
		fragment.onSoundSelected(v);
	}
}
