/*
 * Pairs two simulated indicators into an overview and checks link upkeep over time. Keep-alives
 * reach the ready indicators one after another. A lost link goes back to Connecting, then to
 * ServicesInitialised once the indicator is in range and reporting again. Destroying BleService
 * closes both gatts.
 */
package de.ixnevik.andabt1.jobs;

import static de.ixnevik.andabt1.TestPhone.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;

import de.ixnevik.andabt1.AppTest;
import de.ixnevik.andabt1.model.ConnectionState;
import de.ixnevik.andabt1.model.Device;
import de.ixnevik.andabt1.stubs.IndicatorStandIn;
import de.ixnevik.andabt1.util.BleUuids;

import org.junit.Test;

/**
 * Link upkeep (keep-alive, reconnection and closing; the retries are in gatt.GattRulesTest).
 */
public class LinkTest extends AppTest {

    @Test
    public void keepAliveIsStaggeredOverReadyIndicatorsAndALostLinkComesBack() {
        bluetooth(true, true);
        var overview = overview(DialogInterface.BUTTON_NEGATIVE);
        IndicatorStandIn first = pair(overview, 0, ADDRESS);
        IndicatorStandIn second = pair(overview, 1, "00:11:22:33:44:66");

        // The first keep-alive, 0x81, reaches slot 0 within 6 s while slot 1 has none yet. About a
        // second later slot 1 gets its own, so the sends are spread over the ready indicators.
        waitFor(() -> first.value(BleUuids.aliveCharUuid) != null, 6000);
        assertArrayEquals(new byte[]{(byte) 0x81}, first.value(BleUuids.aliveCharUuid));
        assertNull(second.value(BleUuids.aliveCharUuid));
        idleFor(1000);
        assertArrayEquals(new byte[]{(byte) 0x81}, second.value(BleUuids.aliveCharUuid));

        Device device = app().getIndicator(1);
        second.setInRange(false);
        idle();
        assertEquals(ConnectionState.Connecting, device.getState());
        second.setInRange(true);
        idle();
        assertEquals(ConnectionState.Connected, device.getState());
        // Being Connected is not enough for ServicesInitialised; the indicator must report first.
        report(second, 673);
        assertEquals(ConnectionState.ServicesInitialised, device.getState());

        app().getBleService().onDestroy();
        assertTrue("a destroyed service closes its links", shadowOf(app().getIndicator(0).getGatt()).isClosed()
                && shadowOf(device.getGatt()).isClosed());
    }
}
