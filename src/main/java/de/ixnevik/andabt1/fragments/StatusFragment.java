/*
 * Shows one indicator's live status: the gauge segments and needle, value, run/drop markers, pause
 * state, battery, connection beam, and connect and settings buttons. onCreateView reads the device
 * from the intent, inflates the layout and binds views. onResume attaches the StatusView to the
 * device's view controller and redraws every control, and onPause detaches it. Connection,
 * settings and status callbacks each post a Runnable via runOnUiThread that calls one or more
 * update methods. Those methods read the device's ConnectionState and the large/small sizeState
 * and touch bound views, so they may run only after onCreateView.
 */
package de.ixnevik.andabt1.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.ixnevik.andabt1.R;
import de.ixnevik.andabt1.gatt.ConnectionListener;
import de.ixnevik.andabt1.gatt.SettingsListener;
import de.ixnevik.andabt1.gatt.StatusListener;
import de.ixnevik.andabt1.activities.SetThresholdActivity;
import de.ixnevik.andabt1.activities.SettingsActivity;
import de.ixnevik.andabt1.model.BitmapCache;
import de.ixnevik.andabt1.model.ConnectionState;
import de.ixnevik.andabt1.model.Device;
import de.ixnevik.andabt1.views.FixedSizeCenteredTextView;
import de.ixnevik.andabt1.views.SegmentView;
import de.ixnevik.andabt1.views.StatusView;

import java.util.Arrays;

public class StatusFragment extends BiteFragment implements ConnectionListener, SettingsListener, StatusListener{

	private Button connectButton;
	private StatusView statusView;
	private FixedSizeCenteredTextView valueText;
	/**
	 * Defaults to large. setSizeState changes it but redraws nothing, so the new size shows at the
	 * next update, for example onResume.
	 */
	StatusFragmentState sizeState=StatusFragmentState.StatusFragmentStateLarge;
	private TextView pauseText;
	/**
	 * Holds the connecting animation from onCreateView, so updateBeamAnimation can call stop() on
	 * it from the first call; it is replaced whenever a new animated background is set.
	 */
	private AnimationDrawable beamAnimation;
	ImageView dropActiveImage;
	ImageView runActiveImage;
	ImageView pauseButton;
	private ImageView pauseActiveButton;
	private TextView numberText;
	private ImageView batteryImage;
	private ImageView beamImage;
	private ImageView settingsButton;
	private RelativeLayout mainLayout;
	private ImageView logoImage;
	private View rootView;
	private ViewGroup statusContainer;

	Bitmap runMarkerBitmap;
	Bitmap dropMarkerBitmap;
	Bitmap pauseButtonBitmap;
	


	private void bindViews(View view) {
		mainLayout = (RelativeLayout)view.findViewById(R.id.mainLayout);
		
		statusContainer = (ViewGroup)view.findViewById(R.id.statusViewContainer);
		statusView=(StatusView)view.findViewById(R.id.vwStatusDrawing);

		
		// The fragment creates the 18-slot array and stores it on the StatusView; slot i holds
		// vwSegment(i+1), so slot 0 is vwSegment1 and slot 17 is vwSegment18.
		statusView.segments = new SegmentView[18];
		
		statusView.segments[0] = (SegmentView)view.findViewById(R.id.vwSegment1);
		statusView.segments[1] = (SegmentView)view.findViewById(R.id.vwSegment2);
		statusView.segments[2] = (SegmentView)view.findViewById(R.id.vwSegment3);
		statusView.segments[3] = (SegmentView)view.findViewById(R.id.vwSegment4);
		statusView.segments[4] = (SegmentView)view.findViewById(R.id.vwSegment5);
		statusView.segments[5] = (SegmentView)view.findViewById(R.id.vwSegment6);	
		statusView.segments[6] = (SegmentView)view.findViewById(R.id.vwSegment7);	
		statusView.segments[7] = (SegmentView)view.findViewById(R.id.vwSegment8);
		statusView.segments[8] = (SegmentView)view.findViewById(R.id.vwSegment9);
		statusView.segments[9] = (SegmentView)view.findViewById(R.id.vwSegment10);
		statusView.segments[10] = (SegmentView)view.findViewById(R.id.vwSegment11);	
		statusView.segments[11] = (SegmentView)view.findViewById(R.id.vwSegment12);
		statusView.segments[12] = (SegmentView)view.findViewById(R.id.vwSegment13);
		statusView.segments[13] = (SegmentView)view.findViewById(R.id.vwSegment14);
		statusView.segments[14] = (SegmentView)view.findViewById(R.id.vwSegment15);	
		statusView.segments[15] = (SegmentView)view.findViewById(R.id.vwSegment16);
		statusView.segments[16] = (SegmentView)view.findViewById(R.id.vwSegment17);
		statusView.segments[17] = (SegmentView)view.findViewById(R.id.vwSegment18);

		statusView.needle = (ImageView)view.findViewById(R.id.ivNeedle);

		pauseButton=(ImageView)view.findViewById(R.id.statusPauseButton);
		pauseActiveButton=(ImageView)view.findViewById(R.id.statusPauseActiveButton);
		numberText=(TextView)view.findViewById(R.id.txtvStatusNumber);
		batteryImage=(ImageView)view.findViewById(R.id.imgvStatusBattery);
		runActiveImage=(ImageView)view.findViewById(R.id.statusRunAcive);
		dropActiveImage=(ImageView)view.findViewById(R.id.statusDropActive);
		pauseText=(TextView)view.findViewById(R.id.txtvStatusPause);
		valueText=(FixedSizeCenteredTextView)view.findViewById(R.id.txtvStatusValue);
		beamImage=(ImageView)view.findViewById(R.id.imgvStatusBeam);
		connectButton=(Button)view.findViewById(R.id.btnStatusConnect);
		settingsButton=(ImageView)view.findViewById(R.id.btnStatusSettings);
		logoImage=(ImageView)view.findViewById(R.id.imgvStatusLogo);
	}

	// Lets the separate listener classes open the threshold screen.
	static void launchThresholdActivity(StatusFragment fragment, boolean runThreshold){
		fragment.openThresholdActivity(runThreshold);
	}

	/**
	 * Does nothing for a simulated device. The target screen reads the device position and whether
	 * the run threshold is meant.
	 */
	private void openThresholdActivity(boolean runThreshold){

		if(!device.isSimulated()){
			Intent setThresholdActivity = new Intent(getActivity(),SetThresholdActivity.class);
			setThresholdActivity.putExtra("position",getPosition());
			setThresholdActivity.putExtra("isRun",runThreshold);
			startActivity(setThresholdActivity);
		}
	}
	
	/**
	 * The settings button takes a click listener, while the pause button and both markers take
	 * touch listeners; every listener receives this fragment.
	 */
	private void bindClickListeners(View rootView) {
		settingsButton.setOnClickListener(new StatusClickListener(this));
		pauseButton.setOnTouchListener(new StatusPixelTouchListener(this));
		runActiveImage.setOnTouchListener(new StatusRunMarkerTouchListener(this));
		dropActiveImage.setOnTouchListener(new StatusDropMarkerTouchListener(this));
	}

	/**
	 * Acts only once services are initialised. It flips the acknowledged (pause) flag, then
	 * redraws the pause controls and the value, which both depend on that flag.
	 */
	final void togglePause(){
		
		if(device.getState()==ConnectionState.ServicesInitialised) {

			device.setAcknowledged(!device.isAcknowledged());
	
			updatePauseControls();
			updateValueDisplay();
	
	
		}
	}
	

	

	/**
	 * Passes the indicator position so the settings screen opens on the same device; unlike
	 * openThresholdActivity, it also opens for simulated devices.
	 */
	final void openSettings(){
		Intent settingsActivity = new Intent(getActivity(),SettingsActivity.class);
		settingsActivity.putExtra("position",getPosition());
		startActivity(settingsActivity);
	}
	


	/**
	 * Picks the beam per state. ServicesInitialised shows a static day or night background,
	 * Connecting and Connected start their animations, and NotMarried hides the beam. Any other
	 * state leaves the beam unchanged.
	 */
	final void updateBeamAnimation(){
		
		if(device.getState()==ConnectionState.ServicesInitialised){
			beamImage.setVisibility(View.VISIBLE);
			// The previous animation is stopped before its background is replaced.
			beamAnimation.stop();
			// A transparent foreground leaves only the static background visible.
			beamImage.setImageResource(android.R.color.transparent);

			if(device.isDaytheme())
				beamImage.setBackgroundResource(R.drawable.wibra_all_day);
			else
				beamImage.setBackgroundResource(R.drawable.wibra_all);
		} else if(device.getState()==ConnectionState.Connecting){
			beamImage.setImageResource(android.R.color.transparent);
			
			
			beamAnimation.stop();
			if(device.isDaytheme())
				beamImage.setBackgroundResource(R.drawable.beam_animation_connecting_day);
			else
				beamImage.setBackgroundResource(R.drawable.beam_animation_connecting);
			// An animation-list drawable set as a background is an AnimationDrawable; the cast
			// depends on the resource being of that kind.
			beamAnimation = (AnimationDrawable) beamImage.getBackground();
			beamAnimation.start();			
			beamImage.setVisibility(View.VISIBLE);
		} else if(device.getState() ==ConnectionState.Connected){
			beamAnimation.stop();
			// Connected draws a static foreground image over the animated background and leaves
			// visibility as set earlier.
			if(device.isDaytheme()){
				beamImage.setImageResource(R.drawable.wibra1_day);
				beamImage.setBackgroundResource(R.drawable.beam_animation_connected_day);
			} else{
				beamImage.setImageResource(R.drawable.wibra1);
				beamImage.setBackgroundResource(R.drawable.beam_animation_connected);
			}
			beamAnimation = (AnimationDrawable) beamImage.getBackground();
			beamAnimation.start();			
		} else if(device.getState() ==ConnectionState.NotMarried){
			beamAnimation.stop();
			beamImage.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Alpha 1 rather than 0 leaves the run and drop markers almost transparent. 255 shows them
	 * fully. The number is hidden while the device is acknowledged (paused).
	 */
	final void updateValueDisplay(){

		if(device.getState()==ConnectionState.ServicesInitialised){
			if(!device.isAcknowledged())
				valueText.setVisibility(View.VISIBLE);
			else
				valueText.setVisibility(View.INVISIBLE);


			// The text is updated even while hidden, so un-pausing shows the current percentage at
			// once.
			valueText.setText(String.valueOf(device.getPercentage()));

			// Each marker is lit on its own: the run marker when the reading is below the run
			// bite, the drop marker when it is above the drop bite.
			if(device.isBelowRunbite())
				runActiveImage.setImageAlpha(255);
			else
				runActiveImage.setImageAlpha(1);
			if(device.isAboveDropbite())
				dropActiveImage.setImageAlpha(255);
			else		
				dropActiveImage.setImageAlpha(1);

		}else{
			valueText.setVisibility(View.INVISIBLE);
			runActiveImage.setImageAlpha(1);
			dropActiveImage.setImageAlpha(1);

				
		}

	}

	/**
	 * Shows a one-based number, so position index 0 displays "1". With no device the label is
	 * blank.
	 */
	private void updateNumberLabel(){

		if(device!=null)

			numberText.setText(String.valueOf(device.getPositionIndex()+1));
		else
			numberText.setText("");
	} 

	/**
	 * While the device is acknowledged (paused), the number gives way to the active pause icon. The
	 * pause text appears only in the large layout.
	 */
	final void updatePauseControls(){
		
		if(device.getState()==ConnectionState.ServicesInitialised){

			device.getView().refresh();
			if(device.isAcknowledged()){
				// Hides the value here as well, so the pause icon replaces the number even when
				// only this method runs.
				valueText.setVisibility(View.INVISIBLE);
				pauseActiveButton.setVisibility(View.VISIBLE);


				if(sizeState==StatusFragmentState.StatusFragmentStateLarge){


					pauseText.setVisibility(View.VISIBLE);

				}
				else
					pauseText.setVisibility(View.INVISIBLE);
			}
			else{
				pauseActiveButton.setVisibility(View.INVISIBLE);
				pauseText.setVisibility(View.INVISIBLE);

				valueText.setVisibility(View.VISIBLE);


			}
		
			
		} else {
			pauseActiveButton.setVisibility(View.INVISIBLE);	
			pauseText.setVisibility(View.INVISIBLE);
		}
	


	}

	/**
	 * Only the NotMarried state shows the connect button; every other state hides it.
	 */
	final void updateConnectButton() {

		if(device.getState() ==ConnectionState.NotMarried){
			connectButton.setVisibility(View.VISIBLE);			
		} else

			connectButton.setVisibility(View.INVISIBLE);	
		
	}

	/**
	 * Only the large layout shows the settings button.
	 */
	private void updateSettingsButton(){
		
		if(sizeState==StatusFragmentState.StatusFragmentStateLarge)
			settingsButton.setVisibility(View.VISIBLE);
		else
			settingsButton.setVisibility(View.INVISIBLE);
	
	}
	
	/**
	 * The icon is picked by getBatteryLevel()/14+1. So 0–13 gives 1 (red), 14–27 gives 2, and 84–97
	 * gives 7. Counts of 98 and above match no case and keep the previous image. The icon is
	 * scaled to 0.7 in the small layout.
	 */
	final void updateBatteryIcon(){
		// Outside ServicesInitialised the icon is hidden. The scale is reset on every call, so a
		// size change takes effect at the next update.
		if(device.getState()==ConnectionState.ServicesInitialised){
			if(sizeState == StatusFragmentState.StatusFragmentStateLarge){
				batteryImage.setScaleX(1);
				batteryImage.setScaleY(1);
			} else{
				batteryImage.setScaleX(0.7f);
				batteryImage.setScaleY(0.7f);
			}
			batteryImage.setVisibility(View.VISIBLE);
			int level=device.getBatteryLevel();
			// Level 50 gives 50/14 = 3, plus 1 = 4, which selects battery4. Java division
			// truncates toward zero, so -13 still maps to 1, while -14 gives 0 and matches no
			// case.
			int batteryImageNumber = level/14+1;
			switch (batteryImageNumber) {
			case 1:
				if(device.isDaytheme())
				batteryImage.setImageResource(R.drawable.battery_red_day);
				else
				batteryImage.setImageResource(R.drawable.battery_red);
			break;
			case 2:
				if(device.isDaytheme())
				batteryImage.setImageResource(R.drawable.battery2_day);
				else
				batteryImage.setImageResource(R.drawable.battery2);
			break;
			case 3:
				if(device.isDaytheme())
				batteryImage.setImageResource(R.drawable.battery3_day);
				else
				batteryImage.setImageResource(R.drawable.battery3);
			break;
			case 4:
				if(device.isDaytheme())
				batteryImage.setImageResource(R.drawable.battery4_day);
				else
				batteryImage.setImageResource(R.drawable.battery4);
			break;
			case 5:
				if(device.isDaytheme())
				batteryImage.setImageResource(R.drawable.battery5_day);
				else
				batteryImage.setImageResource(R.drawable.battery5);
			break;
			case 6:
				if(device.isDaytheme())
				batteryImage.setImageResource(R.drawable.battery6_day);
				else
				batteryImage.setImageResource(R.drawable.battery6);
			break;
			case 7:
				if(device.isDaytheme())
				batteryImage.setImageResource(R.drawable.battery7_day);
				else
				batteryImage.setImageResource(R.drawable.battery7);
			break;
			}
		} else {
			batteryImage.setVisibility(View.INVISIBLE);

		}

	}

	/**
	 * Device callbacks only post work; the views change on the UI thread via runOnUiThread.
	 * getActivity() must be non-null when a callback fires.
	 */
	@Override
	public void onConnectionStateChanged(Device dev) {
		getActivity().runOnUiThread(new StatusUpdateAllRunnable(this));
	}

	public void setSizeState(StatusFragmentState sizeState){
		this.sizeState = sizeState;
	}
	
	
	/**
	 * New settings can change the battery level, so only the battery icon is redrawn.
	 */
	@Override
	public void onSettingsReceived(Device device) {
		getActivity().runOnUiThread(new StatusBatteryRunnable(this));
	}

	/**
	 * Each status report redraws just the value text and markers, leaving the other controls
	 * alone.
	 */
	@Override
	public void onStatusReceived(Device device) {
		getActivity().runOnUiThread(new StatusValueRunnable(this));
	}

	/**
	 * Called from BiteFragment.onStart and syncTheme, after onCreateView has bound the views. It
	 * loads day drawables through the shared BitmapCache and sets day text colours, with an opaque
	 * RGB blue for the pause text.
	 */
	@Override
	protected void applyDayTheme() {
		BitmapCache cache = getBiteApp().getBitmapCache();
		cache.showResource(R.drawable.logo_day, logoImage);
		cache.showResource(R.drawable.statusview_pause_day, pauseButton);
		cache.showResource(R.drawable.statusview_pause_active_day, pauseActiveButton);

		cache.showResource(R.drawable.statusview_run_active_day, runActiveImage);
		cache.showResource(R.drawable.statusview_drop_active_day, dropActiveImage);
		cache.showResource(R.drawable.background_day, mainLayout);
		cache.showResource(R.drawable.statusview_background_day, statusView);
		cache.showResource(R.drawable.settings_day,settingsButton);
		
		numberText.setTextColor(Color.BLACK);
		valueText.setTextColor(Color.WHITE);
		pauseText.setTextColor(Color.argb(0xFF,3,95,147));

	}

	/**
	 * Night counterpart of applyDayTheme: same views, night drawables, and white for all three
	 * text colours.
	 */
	@Override
	protected void applyNightTheme() {
		BitmapCache cache = getBiteApp().getBitmapCache();
		cache.showResource(R.drawable.logo, logoImage);
		cache.showResource(R.drawable.statusview_pause, pauseButton);
		cache.showResource(R.drawable.statusview_pause_active, pauseActiveButton);
		cache.showResource(R.drawable.statusview_run_active, runActiveImage);
		cache.showResource(R.drawable.statusview_drop_active, dropActiveImage);
		cache.showResource(R.drawable.background, mainLayout);
		cache.showResource(R.drawable.statusview_background, statusView);
		cache.showResource(R.drawable.settings,settingsButton);
		numberText.setTextColor(Color.WHITE);
		valueText.setTextColor(Color.WHITE);
		pauseText.setTextColor(Color.WHITE);

	}


	int selectedPosition = 0;

	/**
	 * A Handler built with a Callback binds to the Looper of the thread constructing the fragment;
	 * StatusMessageCallback handles its messages. The codes 1 and 2 are the message what values
	 * cleared below.
	 */
	Handler uiHandler = new Handler(new StatusMessageCallback(this));
	int messageRunThreshold = 1;
	int messageDropThreshold = 2;

	/**
	 * Removes any pending run and drop threshold messages so that none is delivered later.
	 */
	public void clearHandlerMessages(){
		uiHandler.removeMessages(messageRunThreshold);
		uiHandler.removeMessages(messageDropThreshold);
	}



	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// Reads the device from the intent and turns on listening, so BiteFragment's onResume and
		// onPause register and unregister with the BLE service. It must come first because every
		// later step reads the device.
		super.initFromIntent(true,true);
		

		
		rootView = inflater.inflate(R.layout.fragment_status, container, false);
		
		bindViews(rootView);

		bindClickListeners(rootView);

		// Only the first indicator (index 0) shows the logo.
		if(device.getPositionIndex()>0){
			rootView.findViewById(R.id.imgvStatusLogo).setVisibility(View.INVISIBLE);
		}
	

		// The connecting animation is set here only so that beamAnimation is non-null before the
		// first update; it is not started.
		beamImage.setBackgroundResource(R.drawable.beam_animation_connecting);
		beamAnimation=(AnimationDrawable) beamImage.getBackground();
		
		// Markers start almost transparent until a status report lights them.
		runActiveImage.setImageAlpha(1);
		dropActiveImage.setImageAlpha(1);
		
		applyTypeface(Arrays.asList(valueText,numberText,pauseText,connectButton));
		
		// Links the gauge drawing to the device's view controller, which onResume and onPause
		// later attach and detach.
		statusView.setController(device.getView());
		
		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onPause(){
		super.onPause();
		// Runs after super.onPause has removed the BLE listener, so the view controller stops
		// drawing into this StatusView once the fragment is paused.
		device.getView().setStatusView(null);
		
	}
	
	@Override
	public void onResume(){
		super.onResume();
			
		// super.onResume has already synced the theme and re-registered the listener. Redrawing
		// every control from current device state then picks up changes made while paused.
		device.getView().setStatusView(statusView);
		
		updateBeamAnimation();
		updateNumberLabel();
		updatePauseControls();
		updateBatteryIcon();
		updateValueDisplay();
		updateSettingsButton();
		updateConnectButton();
	}

}
