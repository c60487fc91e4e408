/*
 * Covers the overview's start paths, which depend on whether the phone arranged by bluetooth(...)
 * supports Bluetooth LE and whether the adapter is on. Without LE support a notice closes the app
 * on OK or back. With Bluetooth off, OK asks the system to enable it while back closes. With it
 * on, the four slots show, and a slot whose address is stored reconnects at once.
 */
package de.ixnevik.andabt1.jobs;

import static de.ixnevik.andabt1.TestPhone.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import de.ixnevik.andabt1.AppTest;
import de.ixnevik.andabt1.R;
import de.ixnevik.andabt1.activities.QuattroViewActivity;
import de.ixnevik.andabt1.model.ConnectionState;

import org.junit.Test;

/**
 * Start and Bluetooth checks.
 */
public class StartTest extends AppTest {

    /**
     * Sends a back key press to the dialog, as a user dismissing it would.
     */
    private static void back(final AlertDialog dialog) {
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void withoutBluetoothLeTheAppSaysSoAndCloses() {
        bluetooth(false, true);
        QuattroViewActivity activity = start(QuattroViewActivity.class, null).get();
        AlertDialog dialog = dialog();
        assertEquals(app().getString(R.string.ble_not_supported_title), shadowOf(dialog).getTitle().toString());
        // OK finishes the activity, and so does back in a fresh start.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());

        activity = start(QuattroViewActivity.class, null).get();
        back(dialog());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withBluetoothOffOkAsksToEnableItAndBackCloses() {
        bluetooth(true, false);
        QuattroViewActivity activity = start(QuattroViewActivity.class, null).get();
        AlertDialog dialog = dialog();
        assertEquals(app().getString(R.string.ble_not_enabled), shadowOf(dialog).getMessage().toString());
        // OK launches the system's enable request and keeps the overview open.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(activity).getNextStartedActivity().getAction());
        assertFalse(activity.isFinishing());

        activity = start(QuattroViewActivity.class, null).get();
        back(dialog());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withBluetoothOnFourSlotsShowAndStoredIndicatorsReconnect() {
        BluetoothAdapter adapter = bluetooth(true, true);
        standIn(adapter, ADDRESS);
        app().getSharedPreferences("indicator2", Context.MODE_PRIVATE).edit().putString("Address", ADDRESS).commit();
        app().onCreate();

        QuattroViewActivity activity = overview(DialogInterface.BUTTON_NEGATIVE).get();
        for (int i = 0; i < 4; i++) {
            View slot = slot(activity, i);
            assertEquals(String.valueOf(i + 1), ((TextView) slot.findViewById(R.id.txtvStatusNumber)).getText().toString());
            assertEquals(i == 2 ? View.INVISIBLE : View.VISIBLE, slot.findViewById(R.id.btnStatusConnect).getVisibility());
        }
        assertEquals(ConnectionState.Connected, app().getIndicator(2).getState());
        assertEquals(ADDRESS, app().getIndicator(2).getGatt().getDevice().getAddress());
    }
}
