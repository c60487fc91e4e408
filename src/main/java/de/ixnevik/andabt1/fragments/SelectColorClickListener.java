package de.ixnevik.andabt1.fragments;

import android.view.View;

/**
 * Click listener that passes each clicked view on to SelectColorSoundFragment.onColorSelected, so
 * the handler receives the exact view tapped.
 */
class SelectColorClickListener implements View.OnClickListener{
	final SelectColorSoundFragment fragment;
	SelectColorClickListener(SelectColorSoundFragment fragment){
		this.fragment = fragment;
	}
	@Override
	public void onClick(View v) {
		fragment.onColorSelected(v);
		
	}
}
