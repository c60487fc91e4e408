package de.ixnevik.andabt1.fragments;

import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import de.ixnevik.andabt1.R;

import java.util.Arrays;

/**
 * Dieses Fragment beinhaltet Dialogelemente, um die "Run"- oder
 * "Dropbite"-Schwellwerte einstellen zu können
 */
public class SetThresholdFragment extends BiteFragment {

	/**
	 * setzt die Acknowledged-Markierung des Moduls zurück und beendet die Aktivität
	 */
	final void clearAcknowledgedAndFinish() {

		// onCreateView sets the flag to true, and it is cleared again before the screen closes.
		if (device != null) {
			device.setAcknowledged(false);
		}
		getActivity().finish();

	}

	private boolean runMode;

	/**
	 * prüft den aktuellen Wert und übernimmt ihn als "Run"- oder "Dropbite"-Schwellwert.
	 * Ist der Wert nicht gültig, wird ein Warndialog angezeigt
	 */
	final void confirmThreshold() {

		// entweder den "Run"- oder den "Dropbite"-Schwellwert prüfen

		if (this.runMode) {

			// The run threshold must stay strictly below the drop-bite threshold; a current value
			// equal to it is rejected.
			if (device.getCurrentValue() < device.getDropbiteThresholdValue()) {

				// die Einstellung ist gültig
				device.setRunbiteThreshold(device.getCurrentValue());

				// The value is stored locally first, then sent to the module. The screen closes
				// only when the value is valid.
				device.sendRunbiteThreshold();
				this.clearAcknowledgedAndFinish();

			} else {

				// For an invalid value nothing is stored or sent.
				new AlertDialog.Builder(getActivity()).setTitle(R.string.caution)
						.setMessage(R.string.threshold_error_run)
						.setPositiveButton(R.string.ok, new ThresholdNeutralClickListener(this))
						.show();

			}

		} else {

			// The drop-bite threshold must stay strictly above the run threshold; equal values are
			// rejected.
			if (device.getCurrentValue() > device.getRunbiteThresholdValue()) {

				// Einstellung gültig
				device.setDropbiteThreshold(device.getCurrentValue());

				device.sendDropbiteThreshold();
				this.clearAcknowledgedAndFinish();

			} else {

				new AlertDialog.Builder(getActivity()).setTitle(R.string.caution)
						.setMessage(R.string.threshold_error_dropbite)
						.setPositiveButton(R.string.ok, new ThresholdNegativeClickListener(this))
						.show();

			}

		}

	}

	@Override
	protected void applyDayTheme() {
		((TextView) getView().findViewById(R.id.txtvSetThresholdInfo)).setTextColor(Color.BLACK);
		((TextView) getView().findViewById(R.id.txtvSetThresholdNumber)).setTextColor(Color.BLACK);
		getBiteApp().getBitmapCache().showResource(R.drawable.settings_background_day, getView());
	}

	@Override
	protected void applyNightTheme() {
		((TextView) getView().findViewById(R.id.txtvSetThresholdInfo)).setTextColor(Color.WHITE);
		((TextView) getView().findViewById(R.id.txtvSetThresholdNumber)).setTextColor(Color.WHITE);
		getBiteApp().getBitmapCache().showResource(R.drawable.settings_background, getView());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		super.initFromIntent(false, false);

		View rootView = inflater.inflate(R.layout.fragment_set_threshold, container, false);

		// die onClickListener an die Buttons heften

		Button btnCancel = (Button) rootView.findViewById(R.id.btnSetThresholdCancel);
		btnCancel.setOnClickListener(new ThresholdCancelClickListener(this));

		Button btnSet = (Button) rootView.findViewById(R.id.btnSetThresholdSet);
		btnSet.setOnClickListener(new ThresholdSetClickListener(this));

		// "runMode" passend zum Inhalt im Intent initialisieren

		this.runMode = getActivity().getIntent().getBooleanExtra("isRun", true);

		TextView info = (TextView) rootView.findViewById(R.id.txtvSetThresholdInfo);

		// An intent without an "isRun" extra means run mode.
		if (this.runMode) {
			info.setText(R.string.threshold_info_run);
		} else {
			info.setText(R.string.threshold_info_dropbite);
		}

		// die Nummer des Moduls anzeigen

		TextView number = (TextView) rootView.findViewById(R.id.txtvSetThresholdNumber);

		if (device != null) {
			// Shown one-based, e.g. index 3 is shown as "4".
			number.setText(String.valueOf(device.getPositionIndex() + 1));
		} else {
			// kein Modul vorhanden, die Nummer nicht setzen
			number.setText("");
		}

		// Acknowledged-Markierung des Moduls setzen
		if (device != null) {
			device.setAcknowledged(true);
		}

		applyTypeface(Arrays.asList(info, number, btnCancel, btnSet));

		return rootView;

	}

}
