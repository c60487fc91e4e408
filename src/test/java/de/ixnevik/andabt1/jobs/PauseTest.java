/*
 * Checks that the pause disc on a slot's status screen toggles the Device's acknowledged flag and
 * swaps the value text for the pause display. While paused, a reading must raise neither the
 * slot's alarm fragment nor a tone. Touches are given as fractions of a view's size and only take
 * effect when they land on the drawn disc.
 */
package de.ixnevik.andabt1.jobs;

import static de.ixnevik.andabt1.TestPhone.*;
import static org.junit.Assert.*;

import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import de.ixnevik.andabt1.AppTest;
import de.ixnevik.andabt1.R;
import de.ixnevik.andabt1.activities.StatusActivity;
import de.ixnevik.andabt1.model.Device;
import de.ixnevik.andabt1.stubs.IndicatorStandIn;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToneGenerator;

/**
 * Pause.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PauseTest extends AppTest {

    @Test
    public void thePauseButtonTogglesPauseAndSilencesTheIndicator() {
        bluetooth(true, true);
        var overview = overview(DialogInterface.BUTTON_NEGATIVE);
        IndicatorStandIn indicator = pair(overview, 0, ADDRESS);
        StatusActivity detail = detail(overview, 0);
        Device device = app().getIndicator(0);
        View pause = detail.findViewById(R.id.statusPauseButton);
        ViewGroup screen = detail.findViewById(R.id.fragment_status);

        // A touch near the pause view's lower right corner misses the disc and is not consumed, so
        // nothing changes.
        assertFalse("outside the disc", touch(pause, MotionEvent.ACTION_DOWN, 0.9f, 0.9f));
        assertFalse(device.isAcknowledged());
        // This point, dispatched through the whole status screen, hits the disc and turns pause
        // on.
        assertTrue(touch(screen, pause, MotionEvent.ACTION_DOWN, 0.2986f, 0.3958f));
        assertTrue(device.isAcknowledged());
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.txtvStatusValue).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.statusPauseActiveButton).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.txtvStatusPause).getVisibility());

        ShadowToneGenerator.reset();
        // While paused, a reading is sent and 600 ms pass, yet no alarm0 fragment appears and no
        // tone plays.
        indicator.sendReading(450, true, false, true, false);
        idleFor(600);
        assertNull(detail.getFragmentManager().findFragmentByTag("alarm0"));
        assertTrue(ShadowToneGenerator.getPlayedTones().isEmpty());

        // A second touch on the disc turns pause off and brings the value text back.
        assertTrue(touch(screen, pause, MotionEvent.ACTION_DOWN, 0.2986f, 0.3958f));
        assertFalse(device.isAcknowledged());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.txtvStatusValue).getVisibility());
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.txtvStatusPause).getVisibility());
    }
}
