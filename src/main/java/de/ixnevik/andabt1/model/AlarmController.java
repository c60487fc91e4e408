/*
 * Turns connection and status callbacks for the four position-indexed devices into alarms for the
 * user. When the application has no current activity, events go to the BiteDispatcher. Otherwise
 * AlarmNotifier, a per-position alert dialog, the quattro view, vibration and keep-screen-on
 * handle them. A one-second poll timer started in the constructor runs AlarmPollTask. A ten-second
 * status timer runs StatusTask only while some device is neither ServicesInitialised nor
 * NotMarried, and one stopwatch per position keeps alarm actions from repeating within 500 ms.
 */
package de.ixnevik.andabt1.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;

import de.ixnevik.andabt1.BiteIndicatorApplication;
import de.ixnevik.andabt1.activities.ConnectActivity;
import de.ixnevik.andabt1.activities.QuattroViewActivity;
import de.ixnevik.andabt1.activities.SelectColorSoundActivity;
import de.ixnevik.andabt1.activities.SettingsActivity;
import de.ixnevik.andabt1.activities.StatusActivity;
import de.ixnevik.andabt1.fragments.DeviceAlertFragment;
import de.ixnevik.andabt1.gatt.ConnectionListener;
import de.ixnevik.andabt1.gatt.StatusListener;
import de.ixnevik.andabt1.util.Stopwatch;

import java.util.ArrayList;
import java.util.Timer;

/**
 * Subscribes to connection and status events
 * and decides if, and where, an alarm is shown.
 */
public class AlarmController implements ConnectionListener, StatusListener {
    private static final String className = AlarmController.class.getName();

    /**
     * Package-private so StatusTask and AlarmPollTask can reach the application, the dispatcher
     * and the notifier through their controller reference.
     */
    BiteIndicatorApplication application;
    BiteDispatcher biteDispatcher;
    AlarmNotifier alarmNotifier;

    /**
     * One per position index 0..3. A new Stopwatch has a start time of 0, so the first alarm for
     * each position passes the 500 ms check at once.
     */
    private final Stopwatch repeatStopwatches[] = new Stopwatch[4];
    private final Context context;

    private Vibrator vibrator;
    /**
     * Null whenever status polling is stopped; onConnectionStateChanged relies on that null to
     * decide whether to start a new timer.
     */
    private Timer alarmTimer;
    private final Timer pollTimer;

    public AlarmController(final BiteIndicatorApplication application) {
        this.application = application;
        context = application.getApplicationContext();
        biteDispatcher = new BiteDispatcher(application);

        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

        alarmNotifier = new AlarmNotifier(context);

        pollTimer = new Timer();

        for (int i = 0; i < 4; i++) {
            repeatStopwatches[i] = new Stopwatch();
        }
        final long pollDelay = 1000;
        // The first poll runs after 1000 ms and then every 1000 ms, on the Timer's own thread
        // rather than the UI thread.
        pollTimer.scheduleAtFixedRate(new AlarmPollTask(this, application),
                pollDelay,
                pollDelay);
    }

    /**
     * Shows the alarm dialog for the device unless it is already shown.
     */
    private void showAlarmDialog(final Device indicator) {
        // The tag is built from the position, e.g. position 2 gives "alarm2", the same tag
        // AlarmPollTask looks for; the caller must make sure a current activity exists.
        if (application.getCurrentActivity().getFragmentManager().findFragmentByTag(
                "alarm" + indicator.getPositionIndex()) == null) {
            final DeviceAlertFragment alertFragment = new DeviceAlertFragment(indicator.getPositionIndex());
            alertFragment.show(application.getCurrentActivity().getFragmentManager(),
                    "alarm" + indicator.getPositionIndex());
        }
    }

    /**
     * A delay of 0 runs StatusTask at once, then every 10 s; callers stop the old timer or check
     * it is null first, so only one status timer runs.
     */
    private void startStatusTimer() {
        final long pollDelay = 10000;
        alarmTimer = new Timer();
        alarmTimer.scheduleAtFixedRate(new StatusTask(this), 0, pollDelay);
    }

    private void stopStatusTimer() {
        if (alarmTimer != null) {
            alarmTimer.cancel();
            alarmTimer = null;
        }
    }

    /**
     * Simulated devices never change the screen. A StatusActivity for the same "position" extra is
     * left as is, and a SettingsActivity for it is finished with nothing started instead.
     * Otherwise, e.g. StatusActivity for position 0 while position 3 alarms, the quattro view is
     * started unless it is already current or there is no activity.
     */
    private void openQuattroView(final Device indicator) {
        if (indicator.isSimulated()) {
            return;
        }

        final Activity activity = application.getCurrentActivity();
        boolean showing = false;
        if (activity instanceof StatusActivity) {
            showing = indicator.getPositionIndex() == activity.getIntent().getIntExtra("position", -1);
        } else if (activity instanceof SettingsActivity) {
            showing = indicator.getPositionIndex() == activity.getIntent().getIntExtra("position", -1);
            if (showing) {
                activity.finish();
            }
        }
        if (!showing) {
            // switch to the quattro view
            if (!(activity instanceof QuattroViewActivity) && activity != null) {
                // Started from the application context, so FLAG_ACTIVITY_NEW_TASK is required;
                // FLAG_ACTIVITY_CLEAR_TOP closes screens above an existing quattro view in the
                // task.
                final Intent quattroIntent = new Intent(context, QuattroViewActivity.class);
                quattroIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                quattroIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(quattroIntent);
            }
        }
    }

    private void vibrateForDevice(final Device indicator) {
        if (indicator.isVibration()) {
            // Start without a delay, then vibrate for 500 ms
            long[] pattern = {0, 500};

            vibrator.vibrate(pattern, -1 /* don't repeat */);
        }
    }

    /**
     * Ready means ServicesInitialised or NotMarried; any other state, e.g. Connecting, at any of
     * the four positions makes this true.
     */
    private boolean anyDeviceNotReady() {
        boolean any = false;
        for (int i = 0; i < 4; i++) {
            final Device indicator = application.getIndicator(i);
            if (indicator.getState() != ConnectionState.ServicesInitialised &&
                    indicator.getState() != ConnectionState.NotMarried) {
                any = true;
            }
        }
        return any;
    }

    /**
     * Uses the same state rule as anyDeviceNotReady. The raw list holds Device objects.
     */
    final ArrayList getNotReadyDevices() {
        // Empty when every position is ready; StatusTask checks the size before picking one.
        final ArrayList devices = new ArrayList();
        for (int i = 0; i < 4; i++) {
            final Device indicator = application.getIndicator(i);
            if (indicator.getState() != ConnectionState.ServicesInitialised &&
                    indicator.getState() != ConnectionState.NotMarried) {
                devices.add(indicator);
            }
        }
        return devices;
    }

    private void keepDisplayOn(final Device indicator) {
        if (indicator.isLight()) {
        /* Keep the phone from going to sleep (keep it lit) */
            application.getProfile().setKeepScreenOn(true);
        }
    }

    /**
     * Restarting the status timer makes StatusTask run immediately if some device is still not
     * ready.
     */
    public void resume() {
        stopStatusTimer();
        if (anyDeviceNotReady()) {
            startStatusTimer();
        }
        biteDispatcher.resume();
    }

    /**
     * Reports a device whose services are initialised and starts or stops
     * the status timer depending on the device states.
     */
    @Override
    public void onConnectionStateChanged(final Device indicator) {
        // A device that just became ready stops polling only if it was the last one not ready.
        if (indicator.getState() == ConnectionState.ServicesInitialised) {
            if (!anyDeviceNotReady()) {
                stopStatusTimer();
            }
            if (application.getCurrentActivity() == null) {
                biteDispatcher.dispatchConnection(indicator);
            } else {
                alarmNotifier.showReady(indicator);
            }
        }
        // Any other non-ready state, e.g. Disconnecting, starts the status timer unless one is
        // already running.
        if (indicator.getState() != ConnectionState.ServicesInitialised &&
                indicator.getState() != ConnectionState.NotMarried) {
            if (alarmTimer == null) {
                startStatusTimer();
            }
        }
    }

    public AlarmNotifier getAlarmNotifier() {
        return alarmNotifier;
    }
    /**
     * In the background the status goes to the bite dispatcher,
     * in the foreground alarms are shown.
     */
    @Override
    public void onStatusReceived(final Device indicator) {
        if (application.getCurrentActivity() == null) {
                biteDispatcher.dispatchStatus(indicator);
        } else {
            final Activity activity = application.getCurrentActivity();
            // The connect and colour/sound selection screens show no alarms, the same rule
            // StatusTask applies.
            if (!(activity instanceof ConnectActivity) && !(activity instanceof SelectColorSoundActivity)) {
                final Stopwatch repeatStopwatch = repeatStopwatches[indicator.getPositionIndex()];

                // show alarms
                if (!indicator.isAcknowledged() && !indicator.isSimulated() && indicator.isActive() &&
                        (indicator.isBitePending() || indicator.isAnyAlarm())) {
                    // Needs an active, unacknowledged, not simulated device with a pending bite or
                    // any alarm.
                    showAlarmDialog(indicator);
                }
                // A pending bite alone opens the dialog but takes no part in this repeat path,
                // which needs isAnyAlarm; simulated devices can pass here, though openQuattroView
                // ignores them.
                if (!indicator.isAcknowledged() && indicator.isAnyAlarm()) {
                    // Example: if this device's alarm actions last ran 300 ms ago nothing happens;
                    // at 600 ms they run again and the stopwatch restarts.
                    if (repeatStopwatch.measureElapsed() > 500) {
                        openQuattroView(indicator);

                        // emit vibra if switched on in device
                        vibrateForDevice(indicator);

                        // Play sound over phone's speakers
                        alarmNotifier.playAlarm(indicator);

                        // keep the screen on if light is switched on in device
                        keepDisplayOn(indicator);

                        // no repeat within the next 500 ms
                        repeatStopwatch.start();
                    }
                }
            }
        }
    }
}
