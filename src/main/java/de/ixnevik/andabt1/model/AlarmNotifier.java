package de.ixnevik.andabt1.model;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import de.ixnevik.andabt1.R;

import java.util.List;

/**
 * Sounds alarms and tells the user of connections while a screen is in front. Calls come from the
 * main thread and from timer threads, so all work is posted to the main looper.
 */
public class AlarmNotifier {
    /**
     * One tone per selectable sound, 0 to 3.
     */
    private static final int[] TONES = {ToneGenerator.TONE_CDMA_ALERT_CALL_GUARD,
            ToneGenerator.TONE_CDMA_HIGH_L, ToneGenerator.TONE_PROP_BEEP2,
            ToneGenerator.TONE_SUP_RADIO_ACK};
    private static final int TONE_MS = 500;
    /**
     * The settings offer seven volumes, 0 to 6.
     */
    private static final int MAX_VOLUME = 6;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int nextAlarm;

    public AlarmNotifier(final Context context) {
        this.context = context;
    }

    private void play(final int sound, final int volume) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                final ToneGenerator tone = new ToneGenerator(AudioManager.STREAM_ALARM,
                        (volume + 1) * ToneGenerator.MAX_VOLUME / (MAX_VOLUME + 1));
                tone.startTone(TONES[sound], TONE_MS);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tone.release();
                    }
                }, TONE_MS);
            }
        });
    }

    private void toast(final int text, final Device indicator) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, context.getString(text, indicator.getPositionIndex() + 1),
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The indicator's own sound at its own volume.
     */
    public void playAlarm(final Device indicator) {
        play(indicator.getSound(), indicator.getVolume());
    }

    /**
     * The preview of a sound, at full volume.
     */
    public void playSound(final int sound) {
        play(sound, MAX_VOLUME);
    }

    public void showAlarm(final Device indicator) {
        playAlarm(indicator);
    }

    /**
     * Takes the given indicators in turn from one call to the next.
     */
    public synchronized Device pickAlarm(final List<Device> indicators) {
        nextAlarm = (nextAlarm + 1) % indicators.size();
        return indicators.get(nextAlarm);
    }

    public void showReady(final Device indicator) {
        toast(R.string.notification_ready, indicator);
    }

    public void showNotConnected(final Device indicator) {
        toast(R.string.notification_not_connected, indicator);
    }
}
