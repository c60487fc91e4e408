package de.ixnevik.andabt1.fragments;

/**
 * UI-thread task posted for each received status that redraws only the value text and the run and
 * drop markers.
 */
class StatusValueRunnable implements Runnable{
	final StatusFragment fragment;
	StatusValueRunnable(StatusFragment frg){
		this.fragment = frg;
	}
	@Override
	public void run() {		
		fragment.updateValueDisplay();	
	}

}
