package de.ixnevik.andabt1.views;

/**
 * What a gauge's value text shows.
 */
public final class Shown {
    private Shown() {
    }

    public static String text(final FixedSizeCenteredTextView view) {
        return view.text;
    }
}
