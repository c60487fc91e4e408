/*
 * Shows the connecting screen for one module. onCreateView starts the beam frame animation, hides
 * the connecting text, shows the module number and asks the BLE service to start a connection scan
 * for the device. Connection-state callbacks are handed to a runnable on the UI thread. The theme
 * methods swap the icon, background and text colours and read getView() and connectingText, so
 * they work only after onCreateView has run.
 */
package de.ixnevik.andabt1.fragments;

import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import de.ixnevik.andabt1.R;
import de.ixnevik.andabt1.gatt.ConnectionListener;
import de.ixnevik.andabt1.model.BitmapCache;
import de.ixnevik.andabt1.model.Device;

import java.util.Arrays;

/**
 * Fragment, welches das Verbinden mit einem Biss-Modul anzeigt
 */
public class ConnectFragment extends BiteFragment implements ConnectionListener {

	/* **************** Instanzvariablen **************** */
	private Button cancelButton;
	/**
	 * Kept in a field after start() so the animation stays reachable beyond onCreateView.
	 */
	private AnimationDrawable beamAnimation;
	/**
	 * Package-private, unlike the other view fields; it starts invisible and both themes recolour
	 * it.
	 */
	TextView connectingText;

	/* *********** Connection Listener Methoden *********** */
	@Override
	public void onConnectionStateChanged(Device device) {
		// Views may only be changed on the main thread, so the state change is posted there with
		// this fragment and the device that changed.
		getActivity().runOnUiThread(new ConnectStateRunnable(this,device));
	}
	/* *********** Ende Connection Listener Methoden *********** */


	@Override
	protected void applyDayTheme() {

		// Bild, Hintergrundbild und Textfarbe anpassen

		BitmapCache cache = getBiteApp().getBitmapCache();

		View connectIcon = getView().findViewById(R.id.ivConnectIcon);
		cache.showResource(R.drawable.connection_icon_day, connectIcon);

		// The background drawable goes on the fragment's root view itself.
		cache.showResource(R.drawable.settings_background_day, getView());

		((TextView) getView().findViewById(R.id.txtvConnectInfo)).setTextColor(Color.BLACK);
		((TextView) getView().findViewById(R.id.txtvConnectNumber)).setTextColor(Color.BLACK);
		connectingText.setTextColor(Color.BLACK);

	}

	@Override
	protected void applyNightTheme() {

		BitmapCache cache = getBiteApp().getBitmapCache();

		View connectIcon = getView().findViewById(R.id.ivConnectIcon);
		cache.showResource(R.drawable.connection_icon, connectIcon);

		cache.showResource(R.drawable.settings_background, getView());

		((TextView) getView().findViewById(R.id.txtvConnectInfo)).setTextColor(Color.WHITE);
		((TextView) getView().findViewById(R.id.txtvConnectNumber)).setTextColor(Color.WHITE);
		connectingText.setTextColor(Color.WHITE);

	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		// Runs first, before the device field is read for the number and the scan.
		super.initFromIntent(true, false);


		// Ansicht inflaten
		View rootView = inflater.inflate(R.layout.fragment_connect, container, false);
	


		// Animation starten
		ImageView beam = (ImageView) rootView.findViewById(R.id.imgvConnectBeam);
		// This resource must be an animation drawable: the cast on the next line throws
		// ClassCastException for any other background type.
		beam.setBackgroundResource(R.drawable.beam_animation_connecting);
		beamAnimation = (AnimationDrawable) beam.getBackground();
		beamAnimation.start();


		// Cancel-Button finden
		cancelButton = (Button) rootView.findViewById(R.id.btnConnectCancel);

		connectingText = (TextView) rootView.findViewById(R.id.txtvConnectConnecting);
		// INVISIBLE rather than GONE keeps its layout space reserved.
		connectingText.setVisibility(View.INVISIBLE);


		// die Nummer des Biss-Moduls anzeigen
		TextView number = (TextView) rootView.findViewById(R.id.txtvConnectNumber);
		// The position index is zero-based, so index 0 is shown as "1".
		number.setText(String.valueOf(device.getPositionIndex() + 1));

		
		applyTypeface(Arrays.asList(cancelButton, connectingText, rootView.findViewById(R.id.txtvConnectInfo)));


		// Verbindung aufbauen

		

		getBiteApp().getBleService().startConnectionScan(device);


		// The scan has already been started when the view is handed back.
		return rootView;

	}
}
