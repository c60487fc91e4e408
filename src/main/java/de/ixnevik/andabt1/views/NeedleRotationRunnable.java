/*
 * Sets the needle's rotation from the controller's fraction while the animation thread runs, and
 * hides the needle when it does not.
 */
package de.ixnevik.andabt1.views;

import android.view.View;

/*package-private*/ class NeedleRotationRunnable implements Runnable {
    /*package-private*/ final StatusView view;

    /*package-private*/ NeedleRotationRunnable(StatusView view) {
        this.view = view;
    }

    @Override
    public void run() {
        if (view.controller.isRunning()) {
            view.needleFraction = (float) view.controller.getFraction();
            // Fraction 0.1666 (position 0) gives about 60.2 degrees, 0.4166 gives about 15.2, and
            // 0.6666 (position 100) gives about -29.8.
            view.needle.setRotation(0.1666f + (1f - view.needleFraction) * 180f - 90f);
            view.needle.setVisibility(View.VISIBLE);
        } else {
            view.needle.setVisibility(View.INVISIBLE);
        }
    }
}
