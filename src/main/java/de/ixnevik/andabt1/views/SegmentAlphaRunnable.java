/*
 * Applies one segment's alpha and value on the UI thread. clearAnimation first cancels any view
 * animation on that segment, and then the alpha is set.
 */
package de.ixnevik.andabt1.views;

/*package-private*/ class SegmentAlphaRunnable implements Runnable {
    /*package-private*/ final float alpha;
    /*package-private*/ final StatusView view;
    /*package-private*/ final int index;
    /*package-private*/ final int value;

    /*package-private*/ SegmentAlphaRunnable(StatusView view, int index, float alpha, int value) {
        this.view = view;
        this.index = index;
        this.alpha = alpha;
        this.value = value;
    }

    @Override
    public void run() {
        view.segments[index].clearAnimation();
        view.segments[index].setAlpha(alpha);
        view.segments[index].value = value;
    }
}
