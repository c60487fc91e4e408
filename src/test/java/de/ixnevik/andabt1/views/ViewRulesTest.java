/*
 * Checks StatusController's phases and segment trail, SegmentHistory ordering and BitmapCache
 * sharing. The controller tests call onStatusReceived with a device whose thresholds are 500 and
 * 800. They place the needle by setting currentSegment directly, and use SystemClock.sleep to
 * advance Robolectric's clock through Drawing, GoToIdle and Idle. The cache tests show one bitmap
 * per resource id, shared between image and background use, and drawables without a bitmap
 * rendered into one.
 */
package de.ixnevik.andabt1.views;

import static de.ixnevik.andabt1.TestPhone.*;
import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;

import de.ixnevik.andabt1.AppTest;
import de.ixnevik.andabt1.R;
import de.ixnevik.andabt1.model.BitmapCache;
import de.ixnevik.andabt1.model.ConnectionState;
import de.ixnevik.andabt1.model.Device;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

/**
 * The gauge's segment trail and phases, and the bitmap cache.
 */
public class ViewRulesTest extends AppTest {

    /**
     * A ready indicator with run and drop thresholds 500 and 800, reporting the value.
     */
    private static Device ready(final int value) {
        Device device = new Device();
        device.setRunbiteThreshold(500);
        device.setDropbiteThreshold(800);
        device.setState(ConnectionState.ServicesInitialised);
        device.setCurrentValue(value);
        return device;
    }

    @Test
    public void segmentHistoryKeepsEachSegmentOnceMostRecentLast() {
        // SegmentHistory is a list: addUnique refuses a segment already present, while add moves
        // an existing one to the end, so a, b, then a again leaves the order b, a.
        SegmentHistory history = new SegmentHistory(null);
        SegmentValue a = new SegmentValue(0, 0);
        SegmentValue b = new SegmentValue(1, 0);
        assertTrue(history.addUnique(a));
        assertTrue(history.add(b));
        assertFalse(history.addUnique(b));
        assertTrue(history.add(a));
        assertEquals(Arrays.asList(b, a), history);
    }

    @Test
    public void theTrailLightsOnAnAlarmFadesAfterFiveSecondsAndDarkensAfterTen() {
        Device device = ready(673);
        StatusController controller = new StatusController(device);
        // 673 lies between the thresholds, so the first report raises no alarm and the phase stays
        // Idle.
        controller.onStatusReceived(device);
        assertEquals(StatusState.Idle, controller.phase);
        controller.currentSegment = controller.segments[11];

        // 450 is below the run threshold of 500; the alarm switches to Drawing and lights segments
        // 8 to 11 of 18, up to the needle placed on 11.
        device.setCurrentValue(450);
        controller.onStatusReceived(device);
        assertEquals(StatusState.Drawing, controller.phase);
        for (int i = 0; i < 18; i++) {
            assertEquals("segment " + i, i >= 8 && i <= 11 ? 1.0 : 0.0, controller.segments[i].getValue(), 0);
        }
        // Back to 673: after 5000 ms the phase is still Drawing, and after 6100 it is GoToIdle
        // with the drawn list emptied while segment 9 keeps its light.
        device.setCurrentValue(673);
        SystemClock.sleep(5000);
        controller.onStatusReceived(device);
        assertEquals(StatusState.Drawing, controller.phase);
        SystemClock.sleep(1100);
        controller.onStatusReceived(device);
        assertEquals(StatusState.GoToIdle, controller.phase);
        assertTrue(controller.drawnSegments.isEmpty());
        assertEquals(1.0, controller.segments[9].getValue(), 0);

        // 850 is above the drop threshold; an alarm during GoToIdle returns to Drawing and lights
        // the needle's segment 2 without relighting segment 12.
        device.setCurrentValue(850);
        controller.currentSegment = controller.segments[2];
        controller.onStatusReceived(device);
        assertEquals("back to drawing on an alarm", StatusState.Drawing, controller.phase);
        assertEquals(1.0, controller.segments[2].getValue(), 0);
        assertEquals(0.0, controller.segments[12].getValue(), 0);

        // Once the alarm ends, the phase is GoToIdle at 6000 ms, still GoToIdle at 10000 and Idle
        // with every segment dark at 11100.
        device.setCurrentValue(673);
        SystemClock.sleep(6000);
        controller.onStatusReceived(device);
        assertEquals(StatusState.GoToIdle, controller.phase);
        SystemClock.sleep(4000);
        controller.onStatusReceived(device);
        assertEquals(StatusState.GoToIdle, controller.phase);
        SystemClock.sleep(1100);
        controller.onStatusReceived(device);
        assertEquals(StatusState.Idle, controller.phase);
        for (SegmentValue segment : controller.segments) {
            assertEquals(0.0, segment.getValue(), 0);
        }
    }

    @Test
    public void anAlarmBeforeTheThreadsFirstStepLightsTheTrailUpToTheNeedle() {
        // With no needle position set, an alarm in the first report lights every segment from 8 to
        // the last one, 17.
        Device device = ready(450);
        StatusController controller = new StatusController(device);
        controller.onStatusReceived(device);
        assertEquals(StatusState.Drawing, controller.phase);
        for (int i = 0; i < 18; i++) {
            assertEquals("segment " + i, i >= 8 ? 1.0 : 0.0, controller.segments[i].getValue(), 0);
        }
    }

    @Test
    public void theBitmapCacheKeepsOneEntryPerResource() {
        BitmapCache cache = new BitmapCache(app());
        ImageView first = new ImageView(app());
        ImageView second = new ImageView(app());
        View plain = new View(app());
        // The same resource shown in two ImageViews and as a plain View's background yields one
        // shared bitmap.
        cache.showResource(R.drawable.logo, first);
        cache.showResource(R.drawable.logo, second);
        cache.showResource(R.drawable.logo, plain);
        Bitmap logo = ((BitmapDrawable) first.getDrawable()).getBitmap();
        assertSame(logo, ((BitmapDrawable) second.getDrawable()).getBitmap());
        assertSame(logo, ((BitmapDrawable) plain.getBackground()).getBitmap());
        // putBitmap on a key that is already cached keeps the first bitmap; keys are resource ids
        // written as strings.
        cache.putBitmap(String.valueOf(R.drawable.logo), Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        assertSame(logo, cache.getBitmap(String.valueOf(R.drawable.logo)));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theBitmapCacheDrawsDrawablesThatHoldNoBitmap() {
        BitmapCache cache = new BitmapCache(app());
        View plain = new View(app());
        // A colour resource holds no bitmap, so the cache draws it into one whose pixel matches
        // the colour; native graphics mode is what makes that pixel real.
        cache.showResource(android.R.color.holo_red_dark, plain);
        assertEquals(app().getColor(android.R.color.holo_red_dark),
                ((BitmapDrawable) plain.getBackground()).getBitmap().getPixel(0, 0));
        ImageView button = new ImageView(app());
        // A button drawable is cached under its id as well.
        cache.showResource(android.R.drawable.btn_default, button);
        assertNotNull(cache.getBitmap(String.valueOf(android.R.drawable.btn_default)));
    }
}
