/*
 * Each message is posted as a notification whose id and PendingIntent request code are both the
 * indicator's position index. A later message for the same slot therefore replaces that slot's
 * earlier one, and tapping it brings QuattroViewActivity forward. dispatchStatus also sounds the
 * indicator's alarm through the application's AlarmNotifier. resume removes every notification
 * this manager has posted.
 */
package de.ixnevik.andabt1.model;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import de.ixnevik.andabt1.BiteIndicatorApplication;
import de.ixnevik.andabt1.R;
import de.ixnevik.andabt1.activities.QuattroViewActivity;

/**
 * Tells the user of alarms and connections while no screen is in front, as system notifications,
 * one per indicator.
 */
public class BiteDispatcher {
    private static final String CHANNEL = "bite_alarms";

    private final BiteIndicatorApplication application;
    private final NotificationManager manager;

    public BiteDispatcher(final BiteIndicatorApplication application) {
        this.application = application;
        this.manager = (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
        // Android O and later show notifications only through a channel, so it is created here
        // before post uses it. Older versions have no channels, and post then builds without one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL,
                    application.getString(R.string.notification_channel), NotificationManager.IMPORTANCE_HIGH));
        }
    }

    @SuppressWarnings("deprecation")
    private void post(final Device indicator, final int text) {
        final Intent intent = new Intent(application, QuattroViewActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_IMMUTABLE is only available from Android M. FLAG_UPDATE_CURRENT reuses the existing
        // pending intent of a slot, since each slot has its own request code.
        final int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
                : PendingIntent.FLAG_UPDATE_CURRENT;
        final Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(application, CHANNEL)
                : new Notification.Builder(application);
        builder.setSmallIcon(R.drawable.logo)
                .setContentTitle(application.getString(R.string.app_name))
                .setContentText(application.getString(text, indicator.getPositionIndex() + 1))
                .setContentIntent(PendingIntent.getActivity(application, indicator.getPositionIndex(), intent, flags))
                .setAutoCancel(true);
        manager.notify(indicator.getPositionIndex(), builder.build());
    }

    /**
     * The same rule by which a screen in front sounds an alarm.
     */
    public void dispatchStatus(final Device indicator) {
        // An acknowledged indicator, or one without any alarm, gets neither a notification nor a
        // sound.
        if (!indicator.isAcknowledged() && indicator.isAnyAlarm()) {
            post(indicator, R.string.notification_bite);
            application.getAlarmController().getAlarmNotifier().playAlarm(indicator);
        }
    }

    public void dispatchConnection(final Device indicator) {
        post(indicator, R.string.notification_ready);
    }

    public void dispatchNotConnected(final Device indicator) {
        post(indicator, R.string.notification_not_connected);
    }

    /**
     * A screen is in front again.
     */
    public void resume() {
        manager.cancelAll();
    }
}
