package de.ixnevik.andabt1.jobs;

import static de.ixnevik.andabt1.TestPhone.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.widget.TextView;

import de.ixnevik.andabt1.AppTest;
import de.ixnevik.andabt1.R;
import de.ixnevik.andabt1.activities.QuattroViewActivity;
import de.ixnevik.andabt1.activities.SettingsActivity;
import de.ixnevik.andabt1.activities.StatusActivity;
import de.ixnevik.andabt1.model.ConnectionState;
import de.ixnevik.andabt1.model.Device;
import de.ixnevik.andabt1.stubs.IndicatorStandIn;
import de.ixnevik.andabt1.util.BleUuids;

import org.junit.Test;

/**
 * The settings screen.
 */
public class SettingsTest extends AppTest {

    @Test
    public void settingsAreStoredOrWrittenToTheIndicatorAndDisconnectAsksFirst() {
        bluetooth(true, true);
        var overview = overview(DialogInterface.BUTTON_NEGATIVE);
        IndicatorStandIn indicator = pair(overview, 0, ADDRESS);
        StatusActivity detail = detail(overview, 0);
        detail.findViewById(R.id.btnStatusSettings).performClick();
        SettingsActivity settings = next(detail, SettingsActivity.class).get();
        Device device = app().getIndicator(0);
        SharedPreferences stored = app().getSharedPreferences("indicator0", Context.MODE_PRIVATE);

        // Vibration is stored at once; volume buttons are numbered from 1 and stored zero-based,
        // so button 7 stores 6.
        settings.findViewById(R.id.swSettingsVib).performClick();
        assertTrue(stored.getBoolean("Vibration", false));
        settings.findViewById(R.id.btnSettingsVolume7).performClick();
        assertEquals(6, stored.getInt("Volume", -1));

        settings.findViewById(R.id.swSettingsAlarm).performClick();
        idle();
        assertFalse(device.isActive());
        assertArrayEquals(new byte[]{(byte) 0x91}, indicator.value(BleUuids.settingsCharUuid));
        // Light and sensitivity share the settings characteristic, so after both clicks it holds
        // one byte reflecting both.
        settings.findViewById(R.id.btnSettingsLight5).performClick();
        settings.findViewById(R.id.btnSettingsSensitivity3).performClick();
        idle();
        assertArrayEquals(new byte[]{(byte) 0xA2}, indicator.value(BleUuids.settingsCharUuid));

        // The day/night toggle acts on every slot: all four indicators take the day theme, it is
        // stored, and this screen's slot number turns black.
        settings.findViewById(R.id.btnSettingsDayNight).performClick();
        for (int i = 0; i < 4; i++) {
            assertTrue(app().getIndicator(i).isDaytheme());
        }
        assertTrue(stored.getBoolean("Daytheme", false));
        assertEquals(Color.BLACK, ((TextView) settings.findViewById(R.id.txtvSettingsNumber)).getCurrentTextColor());

        // Disconnect only opens a dialog; the state stays ServicesInitialised until the dialog's
        // positive button is pressed.
        settings.findViewById(R.id.btnSettingsDisconnect).performClick();
        assertEquals(ConnectionState.ServicesInitialised, device.getState());
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Confirming unpairs the slot, removes its stored address and returns to the overview.
        assertEquals(ConnectionState.NotMarried, device.getState());
        assertNull(stored.getString("Address", null));
        Intent back = shadowOf(settings).getNextStartedActivity();
        assertEquals(QuattroViewActivity.class.getName(), back.getComponent().getClassName());
    }

    @Test
    public void indicatorControlsAreDisabledUnlessItIsReady() {
        bluetooth(true, true);
        overview(DialogInterface.BUTTON_NEGATIVE).pause();
        // Slot 3 has no indicator here, so controls that would write to one are disabled while the
        // phone-side ones stay usable.
        SettingsActivity settings = start(SettingsActivity.class,
                new Intent(app(), SettingsActivity.class).putExtra("position", 3)).get();
        for (int id : new int[]{R.id.swSettingsAlarm, R.id.btnSettingsLight1, R.id.btnSettingsSensitivity4}) {
            assertFalse(settings.findViewById(id).isEnabled());
        }
        for (int id : new int[]{R.id.swSettingsVib, R.id.btnSettingsVolume1, R.id.btnSettingsDayNight}) {
            assertTrue(settings.findViewById(id).isEnabled());
        }
    }
}
