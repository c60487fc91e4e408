/*
 * Lets the user pick one of four colours and one of four sounds for the current module. The
 * position of an id in its array is the value stored: clicking the view at index i sets the device
 * colour or sound to i. The update methods then highlight the entry whose index equals the device
 * value. Clicks reach onColorSelected and onSoundSelected through shared listener objects wired in
 * onCreateView, and a sound click also plays that sound. Selection flags on the sound icons decide
 * which drawable the theme methods use.
 */
package de.ixnevik.andabt1.fragments;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import de.ixnevik.andabt1.R;
import de.ixnevik.andabt1.model.AlarmNotifier;
import de.ixnevik.andabt1.model.BitmapCache;

import java.util.Arrays;

/**
 * Dieses Fragment beinhaltet das Auswahlmenü für Farbe und Ton zu einem Biss-Modul
 */
public class SelectColorSoundFragment extends BiteFragment {

	/* **************** Instanzvariablen **************** */
	private AlarmNotifier alarmNotifier;

	// Farb- und Ton-IDs
	private int[] colorButtonIds = new int[]{R.id.imgbtnSelectColor1, R.id.imgbtnSelectColor2,
			R.id.imgbtnSelectColor3, R.id.imgbtnSelectColor4};
	/**
	 * Clickable rows for the sounds; position i here must match position i in soundImageIds and
	 * the sound index.
	 */
	private int[] soundLayoutIds = new int[]{R.id.rlSelectSound1, R.id.rlSelectSound2,
			R.id.rlSelectSound3, R.id.rlSelectSound4};
	/**
	 * Icons inside the sound rows, recoloured to show which sound is selected.
	 */
	private int[] soundImageIds = new int[]{R.id.imgSelectSound1, R.id.imgSelectSound2,
			R.id.imgSelectSound3, R.id.imgSelectSound4};

	/**
	 * gleicht die Hervorhebungen der Farb-Buttons anhand des aktuellen Moduls ab
	 *
	 * @param rootView
	 * 	die Wurzelansicht
	 */
	private void updateColorButtons(View rootView) {

		for (int i = 0; i < this.colorButtonIds.length; i++) {

			GradientDrawable drawable;
			ImageButton btn = (ImageButton) rootView.findViewById(this.colorButtonIds[i]);
			// Only the button whose index equals the device colour is selected; a colour outside
			// 0..3 leaves all four unselected.
			btn.setSelected(i == device.getColor());
			
				
			// On the first pass a plain colour background from the layout is copied into a
			// GradientDrawable so that a border can be drawn.
			if (btn.getBackground() instanceof ColorDrawable) {
				drawable = new GradientDrawable();
				drawable.setColor(((ColorDrawable) btn.getBackground()).getColor());
			} else {
				// On later passes the background is already the GradientDrawable set below; any
				// other drawable type throws ClassCastException here.
				drawable = (GradientDrawable) btn.getBackground();
			}

			if (btn.isSelected()) {
				// A 5-pixel red border marks the chosen colour; a width of 0 removes it again.
				drawable.setStroke(5, Color.RED);
			} else {
				drawable.setStroke(0, Color.RED);
			}

			// Stores the possibly new drawable so the next pass takes the cast branch.
			btn.setBackground(drawable);

		}
	}

	/**
	 * gleicht die Hervorhebungen der Ton-Buttons anhand des aktuellen Moduls ab
	 *
	 * @param rootView
	 * 	die Wurzelansicht
	 */
	private void updateSoundIcons(View rootView) {

		BitmapCache c = getBiteApp().getBitmapCache();

		for (int i = 0; i < this.soundImageIds.length; i++) {

			ImageView soundImage = (ImageView) rootView.findViewById(this.soundImageIds[i]);
			// Works the same way as the colour buttons: the icon at the device's sound index is
			// selected.
			soundImage.setSelected(i == device.getSound());

			// The selected icon uses the same drawable in both themes; only unselected icons
			// follow the day flag.
			if (soundImage.isSelected()) {
				c.showResource(R.drawable.connection_sound_selected, soundImage);
			} else if (device.isDaytheme()) {
				c.showResource(R.drawable.connection_sound_day, soundImage);
			} else {
				c.showResource(R.drawable.connection_sound, soundImage);
			}

		}
	}

	/**
	 * wird vom zugehörigen onClickListener aufgerufen
	 *
	 * @param v
	 * 	die View, welche das Klick-Event ausgelöst hat
	 */
	final void onColorSelected(View v) {

		// Every id is compared; an unknown id changes nothing but still triggers a redraw.
		for (int i = 0; i < this.colorButtonIds.length; i++) {

			if (v.getId() == this.colorButtonIds[i]) {
				device.setColor(i);
			}
		}

		// die Anzeige neu berechnen
		this.updateColorButtons(getView());
	}

	/**
	 * wird vom zugehörigen onClickListener aufgerufen
	 *
	 * @param v
	 * 	die View, welche das Klick-Event ausgelöst hat
	 */
	final void onSoundSelected(View v) {

		for (int i = 0; i < this.soundLayoutIds.length; i++) {

			if (v.getId() == this.soundLayoutIds[i]) {
				device.setSound(i);
				// Plays the chosen sound at once as a preview; alarmNotifier is set at the end of
				// onCreateView, before any click can arrive.
				this.alarmNotifier.playSound(i);
			}

		}
		// getView() is used because the listener passes only the clicked view, not the root.
		this.updateSoundIcons(getView());

	}

	/**
	 * Relies on the selected flags set by updateSoundIcons to keep the chosen icon highlighted.
	 */
	@Override
	protected void applyDayTheme() {

		// Hintergrundbild und Texfarben anpassen

		BitmapCache cache = getBiteApp().getBitmapCache();
		cache.showResource(R.drawable.settings_background_day, getView());

		((TextView) getView().findViewById(R.id.txtvConnectColorInfo)).setTextColor(Color.BLACK);
		((TextView) getView().findViewById(R.id.txtvConnectSoundInfo)).setTextColor(Color.BLACK);

		((TextView) getView().findViewById(R.id.txtvSelectColorSoundNumber)).setTextColor(
				Color.BLACK);

		((TextView) getView().findViewById(R.id.txtSelectSound1)).setTextColor(Color.BLACK);
		((TextView) getView().findViewById(R.id.txtSelectSound2)).setTextColor(Color.BLACK);
		((TextView) getView().findViewById(R.id.txtSelectSound3)).setTextColor(Color.BLACK);
		((TextView) getView().findViewById(R.id.txtSelectSound4)).setTextColor(Color.BLACK);

		// Farbe der Icons anpassen

		for (int i = 0; i < this.soundImageIds.length; i++) {

			// Re-reads each icon from the current view; the ids are the same ones updateSoundIcons
			// marks.
			ImageView item = (ImageView) getView().findViewById(this.soundImageIds[i]);

			if (item.isSelected()) {
				cache.showResource(R.drawable.connection_sound_selected, item);
			} else {
				cache.showResource(R.drawable.connection_sound_day, item);
			}

		}

	}

	/**
	 * Mirror of applyDayTheme with white text and the night drawables.
	 */
	@Override
	protected void applyNightTheme() {

		BitmapCache cache = getBiteApp().getBitmapCache();
		cache.showResource(R.drawable.settings_background, getView());

		((TextView) getView().findViewById(R.id.txtvConnectColorInfo)).setTextColor(Color.WHITE);
		((TextView) getView().findViewById(R.id.txtvConnectSoundInfo)).setTextColor(Color.WHITE);

		((TextView) getView().findViewById(R.id.txtvSelectColorSoundNumber)).setTextColor(
				Color.WHITE);

		((TextView) getView().findViewById(R.id.txtSelectSound1)).setTextColor(Color.WHITE);
		((TextView) getView().findViewById(R.id.txtSelectSound2)).setTextColor(Color.WHITE);
		((TextView) getView().findViewById(R.id.txtSelectSound3)).setTextColor(Color.WHITE);
		((TextView) getView().findViewById(R.id.txtSelectSound4)).setTextColor(Color.WHITE);

		for (int i = 0; i < this.soundImageIds.length; i++) {

			ImageView item = (ImageView) getView().findViewById(this.soundImageIds[i]);

			if (item.isSelected()) {
				cache.showResource(R.drawable.connection_sound_selected, item);
			} else {
				cache.showResource(R.drawable.connection_sound, item);
			}

		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		super.initFromIntent(false, false);

		View rootView = inflater.inflate(R.layout.fragment_select_color_sound, container, false);

		// die listener an die Buttons hängen

		SelectColorClickListener colorClickListener = new SelectColorClickListener(this);

		// One listener serves all four colour buttons; onColorSelected tells them apart by view
		// id.
		for (int i = 0; i < this.colorButtonIds.length; i++) {
			rootView.findViewById(this.colorButtonIds[i]).setOnClickListener(colorClickListener);
		}

		SelectSoundClickListener soundClickListener = new SelectSoundClickListener(this);

		for (int i = 0; i < this.soundLayoutIds.length; i++) {
			rootView.findViewById(this.soundLayoutIds[i]).setOnClickListener(soundClickListener);
		}

		TextView number = (TextView) rootView.findViewById(R.id.txtvSelectColorSoundNumber);
		// Zero-based position index shown one-based, e.g. 2 becomes "3".
		number.setText(String.valueOf(device.getPositionIndex() + 1));


		applyTypeface(Arrays.asList(number,
				rootView.findViewById(R.id.txtvConnectColorInfo),
				rootView.findViewById(R.id.txtvConnectSoundInfo),
				rootView.findViewById(R.id.btnSelectColorSoundSave),
				rootView.findViewById(R.id.txtSelectSound1),
				rootView.findViewById(R.id.txtSelectSound2),
				rootView.findViewById(R.id.txtSelectSound3),
				rootView.findViewById(R.id.txtSelectSound4)));

		// den Anzeigezustand der Buttons an das aktuelle Modul anpassen

		this.updateColorButtons(rootView);
		// rootView is passed directly because getView() still returns null until onCreateView
		// returns.
		this.updateSoundIcons(rootView);

		// Fetched after the listeners are attached, but clicks cannot happen before the view is
		// returned.
		this.alarmNotifier = getBiteApp().getAlarmController().getAlarmNotifier();

		return rootView;

	}

}
