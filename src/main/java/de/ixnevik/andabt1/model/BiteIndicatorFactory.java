package de.ixnevik.andabt1.model;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Builds the indicator of one slot from what was stored for it, and stores its settings as they
 * change, each slot in preferences of its own.
 */
public class BiteIndicatorFactory {
    /**
     * Starting thresholds until a real indicator reports its own; the simulation rests at 673
     * between them.
     */
    static final int RUN_THRESHOLD = 550;
    static final int DROP_THRESHOLD = 800;

    private final Context context;
    private SharedPreferences preferences;

    public BiteIndicatorFactory(final Context context) {
        this.context = context;
    }

    public Device create(final int position) {
        preferences = context.getSharedPreferences("indicator" + position, Context.MODE_PRIVATE);
        final Device device = new Device();
        device.setPosition(position);
        device.setPreferences(this);
        device.setVolume(preferences.getInt("Volume", 0));
        device.setVibration(preferences.getBoolean("Vibration", false));
        device.setAddress(preferences.getString("Address", null));
        device.setDaytheme(preferences.getBoolean("Daytheme", false));
        device.setColor(preferences.getInt("Color", 0));
        device.setSound(preferences.getInt("Sound", 0));
        device.setLight(preferences.getBoolean("Light", false));
        device.setSilent(preferences.getBoolean("Silent", false));
        device.setState(device.getAddress() != null ? ConnectionState.NotConnected : ConnectionState.NotMarried);
        device.setRunbiteThreshold(RUN_THRESHOLD);
        device.setDropbiteThreshold(DROP_THRESHOLD);
        return device;
    }

    public void put(final String key, final int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public void put(final String key, final boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public void put(final String key, final String value) {
        preferences.edit().putString(key, value).apply();
    }
}
