package de.ixnevik.andabt1.views;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

/**
 * What a gauge's value text shows.
 */
public final class Shown {
    private Shown() {
    }

    public static String text(final FixedSizeCenteredTextView view) {
        return view.text;
    }

    /**
     * The white pixels in the value's box when the whole slot is drawn, so none are left when
     * something covers the digits.
     */
    public static int whitePixels(final View slot, final FixedSizeCenteredTextView view) {
        final Bitmap picture = Bitmap.createBitmap(slot.getWidth(), slot.getHeight(), Bitmap.Config.ARGB_8888);
        slot.draw(new Canvas(picture));
        final Rect box = new Rect(0, 0, view.getWidth(), view.getHeight());
        ((ViewGroup) slot).offsetDescendantRectToMyCoords(view, box);
        int white = 0;
        for (int x = Math.max(box.left, 0); x < Math.min(box.right, picture.getWidth()); x++) {
            for (int y = Math.max(box.top, 0); y < Math.min(box.bottom, picture.getHeight()); y++) {
                if (picture.getPixel(x, y) == Color.WHITE) {
                    white++;
                }
            }
        }
        return white;
    }
}
