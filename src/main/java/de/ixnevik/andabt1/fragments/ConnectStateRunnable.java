/*
 * UI-thread task that reacts to a ConnectFragment's device state. ServicesInitialised hands over
 * to the hosting ConnectActivity's colour/sound selection, Connected shows the connecting text,
 * and any other state hides it.
 */
package de.ixnevik.andabt1.fragments;

import android.view.View;

import de.ixnevik.andabt1.activities.ConnectActivity;
import de.ixnevik.andabt1.model.ConnectionState;
import de.ixnevik.andabt1.model.Device;

class ConnectStateRunnable implements Runnable {
	final ConnectFragment connectFragment;
	final Device device ;
	ConnectStateRunnable(ConnectFragment frag,Device dev){
		connectFragment = frag;

		device = dev;
	}


	@Override
	public void run(){
		// The state is read when the task runs rather than when it is created, so it reflects the
		// latest value.
		if(device.getState()==ConnectionState.ServicesInitialised)
			((ConnectActivity)connectFragment.getActivity()).openColorSoundSelection();
		else if(device.getState() ==ConnectionState.Connected)
			connectFragment.connectingText.setVisibility(View.VISIBLE);
		else
			connectFragment.connectingText.setVisibility(View.INVISIBLE);
	}

}
