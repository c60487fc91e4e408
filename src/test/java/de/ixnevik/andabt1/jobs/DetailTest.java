/*
 * Checks the detail screen of a paired indicator. The needle angle and segment alphas follow the
 * reported value, and markers and digits are drawn within the screen. Horizontal swipes close the
 * screen and open the detail of a neighbouring position. Native graphics mode lets the drawn
 * digits be checked as pixels.
 */
package de.ixnevik.andabt1.jobs;

import static de.ixnevik.andabt1.TestPhone.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import de.ixnevik.andabt1.AppTest;
import de.ixnevik.andabt1.R;
import de.ixnevik.andabt1.activities.QuattroViewActivity;
import de.ixnevik.andabt1.activities.StatusActivity;
import de.ixnevik.andabt1.stubs.IndicatorStandIn;
import de.ixnevik.andabt1.views.FixedSizeCenteredTextView;
import de.ixnevik.andabt1.views.Shown;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * The detail screen's gauge, and swipes to the next or previous indicator.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DetailTest extends AppTest {

    /**
     * Expected needle rotation in degrees for a percentage, falling 0.9 degrees per percent: 0
     * gives about 60.18, 43 about 21.48 and 100 about -29.82.
     */
    private static float needleAt(final int percent) {
        return 0.1666f + (1f - (float) (0.1666 + 0.005 * percent)) * 180f - 90f;
    }

    /**
     * Replays a down, a move and an up at y 200 through the content view's touch listener. It then
     * expects the detail to finish and start another StatusActivity, and returns that activity's
     * position extra.
     */
    private static int swipe(final StatusActivity detail, final float fromX, final float toX) {
        View content = detail.findViewById(android.R.id.content);
        View.OnTouchListener listener = shadowOf(content).getOnTouchListener();
        long down = android.os.SystemClock.uptimeMillis();
        listener.onTouch(content, MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, 200, 0));
        listener.onTouch(content, MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 200, 0));
        listener.onTouch(content, MotionEvent.obtain(down, down + 40, MotionEvent.ACTION_UP, toX, 200, 0));
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertTrue(detail.isFinishing());
        assertEquals(StatusActivity.class.getName(), next.getComponent().getClassName());
        return next.getIntExtra("position", -1);
    }

    @Test
    public void theGaugeFollowsTheValueAndSwipesShowTheNeighbours() {
        bluetooth(true, true);
        ActivityController<QuattroViewActivity> overview = overview(DialogInterface.BUTTON_NEGATIVE);
        IndicatorStandIn indicator = pair(overview, 1, ADDRESS);
        StatusActivity detail = detail(overview, 1);
        View needle = detail.findViewById(R.id.ivNeedle);
        View firstSegment = detail.findViewById(R.id.vwSegment1);
        View lastSegment = detail.findViewById(R.id.vwSegment18);
        // A fresh pairing shows 43 percent, so the needle sits near 21.48 degrees and segment 18
        // is fully transparent.
        waitFor(() -> needle.getVisibility() == View.VISIBLE && Math.abs(needle.getRotation() - needleAt(43)) < 0.01, 5000);
        assertEquals(0f, lastSegment.getAlpha(), 0f);
        FixedSizeCenteredTextView value = detail.findViewById(R.id.txtvStatusValue);
        assertTrue("the digits show on the pause disc", Shown.whitePixels(detail.findViewById(R.id.fragment_status), value) > 20);

        // This reading shows 100 percent: the needle turns to about -29.82 degrees, segment 18
        // becomes opaque and segment 1 fades out.
        indicator.sendReading(450, false, false, true, false);
        waitFor(() -> Math.abs(needle.getRotation() - needleAt(100)) < 0.01 && lastSegment.getAlpha() == 1f, 5000);
        assertEquals(0f, firstSegment.getAlpha(), 0f);
        assertEquals("100", Shown.text(value));
        View drop = detail.findViewById(R.id.statusDropActive);
        assertTrue("the drop marker lies whole on the screen", drop.getBottom() <= ((View) drop.getParent()).getHeight());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btnStatusSettings).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.imgvStatusBattery).getVisibility());
        assertEquals("2", ((android.widget.TextView) detail.findViewById(R.id.txtvStatusNumber)).getText().toString());

        // Right to left from position 1 opens 2, left to right from 1 opens 0, and right to left
        // from 3 goes round to 0.
        assertEquals(2, swipe(detail, 300, 60));
        assertEquals(0, swipe(detail(overview, 1), 60, 300));
        assertEquals(0, swipe(detail(overview, 3), 300, 60));
    }
}
