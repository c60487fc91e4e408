/*
 * Pairs a simulated indicator into overview slot 2 and checks that the slot's beam, battery, value
 * digits and run and drop markers follow its readings and link state. It also checks that tapping
 * the slot opens its detail at position 2, and that the gauge container keeps its dial in place
 * when laid out elsewhere. Native graphics mode lets the digits be checked as drawn pixels.
 */
package de.ixnevik.andabt1.jobs;

import static de.ixnevik.andabt1.TestPhone.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import de.ixnevik.andabt1.AppTest;
import de.ixnevik.andabt1.R;
import de.ixnevik.andabt1.activities.QuattroViewActivity;
import de.ixnevik.andabt1.activities.StatusActivity;
import de.ixnevik.andabt1.stubs.IndicatorStandIn;
import de.ixnevik.andabt1.views.FixedSizeCenteredTextView;
import de.ixnevik.andabt1.views.Shown;
import de.ixnevik.andabt1.views.StatusContainerLayout;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * The overview shows each indicator live.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OverviewTest extends AppTest {

    @Test
    public void aSlotShowsItsIndicatorLiveAndATapOpensItsDetail() {
        bluetooth(true, true);
        ActivityController<QuattroViewActivity> overview = overview(DialogInterface.BUTTON_NEGATIVE);
        IndicatorStandIn indicator = pair(overview, 2, ADDRESS);
        View slot = slot(overview.get(), 2);
        ImageView beam = slot.findViewById(R.id.imgvStatusBeam);
        ImageView battery = slot.findViewById(R.id.imgvStatusBattery);
        FixedSizeCenteredTextView value = slot.findViewById(R.id.txtvStatusValue);
        ImageView run = slot.findViewById(R.id.statusRunAcive);
        ImageView drop = slot.findViewById(R.id.statusDropActive);
        // Straight after pairing, the slot shows battery7, the value 43 and a run marker at alpha
        // 1, dimmed but still drawn.
        assertEquals(R.drawable.wibra_all, resId(beam.getBackground()));
        assertEquals(R.drawable.battery7, resId(battery.getDrawable()));
        assertEquals(View.VISIBLE, battery.getVisibility());
        assertEquals("43", Shown.text(value));
        assertEquals(1, run.getImageAlpha());

        // A run reading shows 100 and raises the run marker to 255 while drop stays at 1. A drop
        // reading then shows 0 and raises the drop marker.
        indicator.sendReading(450, false, false, true, false);
        idle();
        assertEquals("100", Shown.text(value));
        assertEquals(255, run.getImageAlpha());
        assertEquals(1, drop.getImageAlpha());
        indicator.sendReading(820, false, false, false, true);
        idle();
        assertEquals("0", Shown.text(value));
        assertEquals(255, drop.getImageAlpha());
        assertTrue("the digits show on the pause disc", Shown.whitePixels(slot, value) > 20);
        assertTrue("run and drop markers lie whole in the slot", run.getTop() >= 0
                && drop.getBottom() <= ((View) drop.getParent()).getHeight());

        // Out of range, the beam switches to the connecting animation and the battery and value
        // are hidden. Back in range, it shows the connected animation with wibra1.
        indicator.setInRange(false);
        idle();
        assertEquals(R.drawable.beam_animation_connecting, resId(beam.getBackground()));
        assertEquals(View.INVISIBLE, battery.getVisibility());
        assertEquals(View.INVISIBLE, value.getVisibility());
        indicator.setInRange(true);
        idle();
        assertEquals(R.drawable.beam_animation_connected, resId(beam.getBackground()));
        assertEquals(R.drawable.wibra1, resId(beam.getDrawable()));

        slot.performClick();
        Intent detail = shadowOf(overview.get()).getNextStartedActivity();
        assertEquals(StatusActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(2, detail.getIntExtra("position", -1));

        StatusContainerLayout gauge = slot.findViewById(R.id.statusViewContainer);
        int width = gauge.getWidth();
        int height = gauge.getHeight();
        // The container is moved by 30 and 40 pixels with its size kept. The dial's left stays at
        // width/2 - height/2 and its top at 0, relative to the container. For a 300 by 200
        // container, for example, the dial stays at left 50.
        gauge.layout(gauge.getLeft() + 30, gauge.getTop() + 40, gauge.getRight() + 30, gauge.getBottom() + 40);
        View dial = gauge.findViewById(R.id.vwStatusDrawing);
        assertEquals("a moved container keeps the dial in place", width / 2 - height / 2, dial.getLeft());
        assertEquals(0, dial.getTop());
    }
}
