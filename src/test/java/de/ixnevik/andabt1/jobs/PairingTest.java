/*
 * Drives the pairing flow against an IndicatorStandIn. A slot's connect button opens
 * ConnectActivity, and advertisements are judged by signal strength. The accepted indicator is
 * connected and read, and its first status report hands over to SelectColorSoundActivity. Every
 * scenario enters through connectScreen, so each one starts from an overview whose start dialog
 * was answered with its negative button. Colour and sound choices are checked both on the Device
 * and in the slot's preferences file, which is named indicator plus the slot index.
 */
package de.ixnevik.andabt1.jobs;

import static de.ixnevik.andabt1.TestPhone.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGattDescriptor;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import de.ixnevik.andabt1.AppTest;
import de.ixnevik.andabt1.R;
import de.ixnevik.andabt1.activities.ConnectActivity;
import de.ixnevik.andabt1.activities.QuattroViewActivity;
import de.ixnevik.andabt1.activities.SelectColorSoundActivity;
import de.ixnevik.andabt1.model.ConnectionState;
import de.ixnevik.andabt1.model.Device;
import de.ixnevik.andabt1.stubs.IndicatorStandIn;
import de.ixnevik.andabt1.util.BleUuids;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToneGenerator;

import java.util.UUID;

/**
 * Jobs 3 and 4: pairing an indicator, then its colour and sound.
 */
public class PairingTest extends AppTest {

    /**
     * Opens the overview, presses the connect button of the given zero-based slot and returns the
     * controller of the ConnectActivity that the click starts.
     */
    private ActivityController<ConnectActivity> connectScreen(final int position) {
        QuattroViewActivity overview = overview(DialogInterface.BUTTON_NEGATIVE).get();
        slot(overview, position).findViewById(R.id.btnStatusConnect).performClick();
        return next(overview, ConnectActivity.class);
    }

    @Test
    public void theFirstIndicatorInRangeIsPairedAndTheColourScreenOpens() {
        BluetoothAdapter adapter = bluetooth(true, true);
        IndicatorStandIn indicator = standIn(adapter, ADDRESS);
        ConnectActivity connect = connectScreen(1).get();
        // Scanning for an indicator is already running once the connect screen is up, before any
        // advertisement arrives.
        assertTrue(app().getBleService().isPairing());

        // Two advertisements bracket the accepted strength: -70 is rejected and the slot stays
        // unpaired, while -60 is accepted, so the cutoff lies between them.
        indicator.advertise(-70);
        idle();
        Device device = app().getIndicator(1);
        assertEquals("a signal of -70 is too weak", ConnectionState.NotMarried, device.getState());
        indicator.advertise(-60);
        idle();
        assertFalse(app().getBleService().isPairing());
        assertEquals(ConnectionState.Connected, device.getState());
        assertEquals(View.VISIBLE, connect.findViewById(R.id.txtvConnectConnecting).getVisibility());
        assertEquals(90, device.getBatteryLevel());
        assertEquals(500, device.getRunbiteThresholdValue());
        assertEquals(800, device.getDropbiteThresholdValue());
        assertEquals(1, device.getDropDuration());
        assertEquals(2, device.getBiteDuration());
        assertTrue(device.isActive());
        assertArrayEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, indicator.characteristic(BleUuids.statusCharUuid)
                .getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")).getValue());
        // No colour screen yet; it waits for the first status report, not for the connection.
        assertNull(shadowOf(connect).getNextStartedActivity());

        // The status report moves the slot to ServicesInitialised, stores its address under
        // indicator1 and only then starts SelectColorSoundActivity.
        report(indicator, 673);
        assertEquals(ConnectionState.ServicesInitialised, device.getState());
        assertEquals(ADDRESS, app().getSharedPreferences("indicator1", Context.MODE_PRIVATE).getString("Address", null));
        next(connect, SelectColorSoundActivity.class);
    }

    @Test
    public void cancelAndBackStopTheScanAndDropTheSlotsIndicator() {
        bluetooth(true, true);
        // Covers both ways out of the connect screen: slot 0 leaves by its cancel button, slot 3
        // by the back key.
        for (int position : new int[]{0, 3}) {
            ActivityController<ConnectActivity> connect = connectScreen(position);
            // An address is put on the slot after the screen opens, so the checks below can see
            // that leaving clears it again.
            app().getIndicator(position).setAddress(ADDRESS);
            if (position == 0) {
                connect.get().findViewById(R.id.btnConnectCancel).performClick();
            } else {
                connect.get().onBackPressed();
            }
            assertTrue(connect.get().isFinishing());
            assertFalse(app().getBleService().isPairing());
            // Leaving must also unregister the LE scan callback from the adapter, not just clear
            // the pairing flag.
            assertTrue(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty());
            assertNull(app().getIndicator(position).getAddress());
            assertEquals(ConnectionState.NotMarried, app().getIndicator(position).getState());
        }
    }

    @Test
    public void colourAndSoundAreChosenStoredAndSaveClosesBothScreens() {
        BluetoothAdapter adapter = bluetooth(true, true);
        IndicatorStandIn indicator = standIn(adapter, ADDRESS);
        ActivityController<ConnectActivity> connect = connectScreen(2);
        indicator.advertise(-50);
        idle();
        report(indicator, 673);
        // peekNextStartedActivity leaves the intent queued, and the same intent later serves as
        // the request when the result is fed back to the connect screen.
        Intent request = shadowOf(connect.get()).peekNextStartedActivity();
        SelectColorSoundActivity colours = start(SelectColorSoundActivity.class, request).get();
        Device device = app().getIndicator(2);

        // Colour buttons are numbered from 1 but stored zero-based: the third button sets colour
        // 2, and only that button shows as selected.
        colours.findViewById(R.id.imgbtnSelectColor3).performClick();
        assertEquals(2, device.getColor());
        for (int i = 0; i < 4; i++) {
            int id = new int[]{R.id.imgbtnSelectColor1, R.id.imgbtnSelectColor2, R.id.imgbtnSelectColor3,
                    R.id.imgbtnSelectColor4}[i];
            assertEquals(i == 2, colours.findViewById(id).isSelected());
        }
        // Tones from earlier steps are cleared so that only the one sample played by choosing a
        // sound is counted.
        ShadowToneGenerator.reset();
        colours.findViewById(R.id.rlSelectSound4).performClick();
        idle();
        assertEquals(3, device.getSound());
        assertTrue(colours.findViewById(R.id.imgSelectSound4).isSelected());
        assertFalse(colours.findViewById(R.id.imgSelectSound1).isSelected());
        assertEquals(1, ShadowToneGenerator.getPlayedTones().size());
        // Both choices are already in indicator2's preferences before Save is pressed.
        assertEquals(2, app().getSharedPreferences("indicator2", Context.MODE_PRIVATE).getInt("Color", -1));
        assertEquals(3, app().getSharedPreferences("indicator2", Context.MODE_PRIVATE).getInt("Sound", -1));

        // Save finishes the colour screen with result code 1, and delivering that result to the
        // connect screen closes it too, so the user returns past both screens.
        colours.findViewById(R.id.btnSelectColorSoundSave).performClick();
        assertTrue(colours.isFinishing());
        assertEquals(1, shadowOf(colours).getResultCode());
        shadowOf(connect.get()).receiveResult(request, 1, null);
        assertTrue(connect.get().isFinishing());
    }
}
