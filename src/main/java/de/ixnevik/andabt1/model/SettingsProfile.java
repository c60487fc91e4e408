package de.ixnevik.andabt1.model;

import android.content.Context;
import android.view.SurfaceHolder;

/**
 * Keeps the screen on while an alarm asks for light, through the surface of the screen in front.
 * Shared by every screen that adds it to its surface holder.
 */
public class SettingsProfile implements SurfaceHolder.Callback {
    private SurfaceHolder holder;
    private boolean keepScreenOn;

    public SettingsProfile(final Context context) {
    }

    @Override
    public synchronized void surfaceCreated(final SurfaceHolder holder) {
        this.holder = holder;
        holder.setKeepScreenOn(keepScreenOn);
    }

    @Override
    public void surfaceChanged(final SurfaceHolder holder, final int format, final int width, final int height) {
    }

    @Override
    public synchronized void surfaceDestroyed(final SurfaceHolder holder) {
        if (this.holder == holder) {
            this.holder = null;
        }
    }

    /**
     * May be called from any thread.
     */
    public synchronized void setKeepScreenOn(final boolean keepScreenOn) {
        this.keepScreenOn = keepScreenOn;
        if (holder != null) {
            holder.setKeepScreenOn(keepScreenOn);
        }
    }

    /**
     * Keeps the holder: it may already be the surface of a newer screen, and surfaceDestroyed lets
     * go of it.
     */
    public synchronized void release() {
        setKeepScreenOn(false);
    }
}
