/*
 * Base fragment for one indicator's screen. initFromIntent picks the device from the hosting
 * activity's intent and must run before onStart and onResume, which read that device. While the
 * fragment is resumed and listening, it is registered with the app's BLE service. Day or night
 * styling goes through the applyDayTheme and applyNightTheme hooks, which subclasses override.
 */
package de.ixnevik.andabt1.fragments;

import android.app.Fragment;
import android.view.View;
import android.widget.TextView;

import de.ixnevik.andabt1.BiteIndicatorApplication;
import de.ixnevik.andabt1.model.Device;
import de.ixnevik.andabt1.views.FixedSizeCenteredTextView;

import java.util.List;

public class BiteFragment extends Fragment {

	
	/**
	 * Null until initFromIntent runs; syncTheme and onStart check for null, while onResume and
	 * onPause only touch it when listening, which initFromIntent sets.
	 */
	Device device;
	private boolean listening,trackingEnabled;
	private boolean dayThemeApplied = false;
	
	/**
	 * Requires the fragment to be attached, since getActivity() is dereferenced.
	 */
	public BiteIndicatorApplication getBiteApp(){
		return (BiteIndicatorApplication)getActivity().getApplication();
		
	}
	public void applyTypeface(List<View> views) {
		for(View v:views){
			if(v instanceof TextView)
				((TextView)v).setTypeface(getBiteApp().getFont());
			else if(v instanceof FixedSizeCenteredTextView)
					((FixedSizeCenteredTextView)v).setTypeface(getBiteApp().getFont());
		}
	}
	public BiteFragment(){
	}
	
	public void initFromIntent(boolean listening,boolean trackingEnabled){

		// An explicit "position" extra wins. Otherwise "startPosition" is used, and the next index
		// is written back to the intent. With no extras, the first call gets 0 and stores 1, the
		// next gets 1 and stores 2, so each fragment built this way takes the following indicator.
		int position = getActivity().getIntent().getIntExtra("position",-1);
		if(position==-1){
			position = getActivity().getIntent().getIntExtra("startPosition",-1);
			if(position==-1)position=0;
			getActivity().getIntent().putExtra("startPosition",position+1);
		}
		
		device =getBiteApp().getIndicator(position);
		
		this.listening = listening;
		this.trackingEnabled=trackingEnabled;

	}
	
	public int getPosition(){
		return device.getPositionIndex();
	}
	
	@Override
	public void onPause(){
		super.onPause();
		// Uses the same device and this as onResume, so each registration is paired with its
		// removal.
		if(listening)
			getBiteApp().getBleService().removeListener(device,this);
	
	}
	
	@Override
	public void onResume(){
		super.onResume();
		syncTheme();
		if(listening)
		getBiteApp().getBleService().addListener(device, this);
	
	}
	
	/**
	 * dayThemeApplied remembers the last theme applied here, so a theme is only reapplied when the
	 * device's theme has changed.
	 */
	public void syncTheme(){

		if(device!=null&&device.isDaytheme()&&!dayThemeApplied) { 
			applyDayTheme();
			dayThemeApplied = true;
		}
		else if(device!=null&&!device.isDaytheme()&&dayThemeApplied) {
			applyNightTheme();
			dayThemeApplied = false;
		}
	
	}
	
	protected void applyDayTheme() { 
		
	}
	
	protected void applyNightTheme() { 
		
	}

	/**
	 * Applies the current theme unconditionally and leaves dayThemeApplied as it is. Without a device
	 * the night theme is applied.
	 */
	@Override
	public void onStart(){
		super.onStart();
		if(device!=null&&device.isDaytheme())
			applyDayTheme();
		else
			applyNightTheme();
	}
	
}
