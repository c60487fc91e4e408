package de.ixnevik.andabt1.fragments;

/**
 * UI-thread task, posted when settings arrive, that redraws the status fragment's battery icon.
 */
class StatusBatteryRunnable implements Runnable {
	final StatusFragment fragment;
	StatusBatteryRunnable(StatusFragment frg){
		this.fragment = frg;
	}
	@Override
	public void run(){
		fragment.updateBatteryIcon();
	}
}
