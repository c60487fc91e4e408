package de.ixnevik.andabt1.fragments;

/**
 * UI-thread task run on each connection state change that refreshes the status fragment's
 * state-dependent controls in one pass.
 */
class StatusUpdateAllRunnable implements Runnable {
	final StatusFragment fragment;
	StatusUpdateAllRunnable(StatusFragment frg){
		fragment = frg;
	}
	@Override
	public void run() {		
		fragment.updatePauseControls();	
		fragment.updateValueDisplay();	
		fragment.updateBeamAnimation();	
		fragment.updateBatteryIcon();	
		fragment.updateConnectButton();
	}
}
