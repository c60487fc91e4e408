package de.ixnevik.andabt1.activities;

import android.app.Activity;

import de.ixnevik.andabt1.BiteIndicatorApplication;

public class BaseActivity extends Activity {

	@Override
	public void onResume(){
		super.onResume();
		BiteIndicatorApplication application = (BiteIndicatorApplication)getApplication();
		// Every resume of a subclass refreshes the alarm controller before the subclass registers
		// itself.
		application.getAlarmController().resume();
	}
	
}
