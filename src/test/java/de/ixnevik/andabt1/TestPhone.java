package de.ixnevik.andabt1;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import de.ixnevik.andabt1.activities.ConnectActivity;
import de.ixnevik.andabt1.activities.QuattroViewActivity;
import de.ixnevik.andabt1.activities.StatusActivity;
import de.ixnevik.andabt1.stubs.IndicatorStandIn;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Timer;
import java.util.function.BooleanSupplier;

/**
 * The phone's part in the tests: Bluetooth, screens started as Android starts them, time.
 */
public final class TestPhone {
    public static final String ADDRESS = "00:11:22:33:44:55";
    public static final int[] SLOTS = {R.id.fragment_status0, R.id.fragment_status1, R.id.fragment_status2,
            R.id.fragment_status3};

    private TestPhone() {
    }

    public static BiteIndicatorApplication app() {
        return (BiteIndicatorApplication) RuntimeEnvironment.getApplication();
    }

    public static BluetoothAdapter bluetooth(final boolean le, final boolean on) {
        final Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, le);
        final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(on);
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_FINE_LOCATION);
        return adapter;
    }

    /**
     * An indicator in range with its battery, thresholds and settings.
     */
    public static IndicatorStandIn standIn(final BluetoothAdapter adapter, final String address) {
        final IndicatorStandIn indicator = new IndicatorStandIn(adapter, address);
        indicator.setBattery(90);
        indicator.setThresholds(500, 800);
        indicator.setSettings(1, 2, true);
        return indicator;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void idleFor(final long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Runs the main looper until the condition holds; timer threads of the app run in real time.
     */
    public static void waitFor(final BooleanSupplier condition, final long timeoutMillis) {
        final long end = System.currentTimeMillis() + timeoutMillis;
        idle();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within " + timeoutMillis + " ms");
            }
            try {
                Thread.sleep(20);
            } catch (final InterruptedException e) {
                throw new AssertionError(e);
            }
            idle();
        }
    }

    /**
     * Ends the timers and gauge threads of this test's app, so that none reaches a later test.
     */
    public static void stopApp() throws IllegalAccessException {
        for (final Object owner : new Object[]{app().getBleService(), app().getAlarmController()}) {
            for (final Field field : owner == null ? new Field[0] : owner.getClass().getDeclaredFields()) {
                if (field.getType() == Timer.class) {
                    field.setAccessible(true);
                    final Timer timer = (Timer) field.get(owner);
                    if (timer != null) {
                        timer.cancel();
                    }
                }
            }
        }
        for (int i = 0; i < 4; i++) {
            if (app().getIndicator(i).getView() != null) {
                app().getIndicator(i).getView().stopAnimation();
            }
        }
    }

    public static <T extends Activity> ActivityController<T> start(final Class<T> type, final Intent intent) {
        final ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        idle();
        return controller;
    }

    /**
     * The overview with Bluetooth on, the simulation offer answered by the given button.
     */
    public static ActivityController<QuattroViewActivity> overview(final int simulationButton) {
        final ActivityController<QuattroViewActivity> overview = start(QuattroViewActivity.class, null);
        final AlertDialog offer = dialog();
        if (offer != null) {
            offer.getButton(simulationButton).performClick();
            idle();
        }
        return overview;
    }

    /**
     * Pairs the stand-in on the slot through the connect screen, as the user does, and comes back
     * to the overview once the indicator is ready.
     */
    public static IndicatorStandIn pair(final ActivityController<QuattroViewActivity> overview, final int position,
                                        final String address) {
        final IndicatorStandIn indicator = standIn(BluetoothAdapter.getDefaultAdapter(), address);
        final View connectButton = slot(overview.get(), position).findViewById(R.id.btnStatusConnect);
        if (app().hasPairedIndicator()) {
            connectButton.performLongClick();
        } else {
            connectButton.performClick();
        }
        overview.pause();
        final ActivityController<ConnectActivity> connect = next(overview.get(), ConnectActivity.class);
        indicator.advertise(-60);
        idle();
        report(indicator, 673);
        connect.pause().stop().destroy();
        overview.resume();
        idle();
        return indicator;
    }

    /**
     * The detail screen of a slot, the overview paused behind it.
     */
    public static StatusActivity detail(final ActivityController<QuattroViewActivity> overview, final int position) {
        overview.pause();
        return start(StatusActivity.class, new Intent(app(), StatusActivity.class).putExtra("position", position)).get();
    }

    /**
     * A touch down on the view at a point given as fractions of its size.
     */
    public static boolean touch(final View view, final int action, final float x, final float y) {
        final long now = android.os.SystemClock.uptimeMillis();
        return view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x * view.getWidth(), y * view.getHeight(), 0));
    }

    /**
     * A touch given to the screen at a point of one of its views, as fractions of the view's size.
     */
    public static boolean touch(final ViewGroup screen, final View view, final int action, final float x, final float y) {
        final Rect box = new Rect(0, 0, view.getWidth(), view.getHeight());
        screen.offsetDescendantRectToMyCoords(view, box);
        final long now = android.os.SystemClock.uptimeMillis();
        return screen.dispatchTouchEvent(MotionEvent.obtain(now, now, action, box.left + x * box.width(),
                box.top + y * box.height(), 0));
    }

    public static int resId(final Drawable drawable) {
        return shadowOf(drawable).getCreatedFromResId();
    }

    public static AlertDialog dialog() {
        final AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    public static View slot(final Activity activity, final int position) {
        return activity.getFragmentManager().findFragmentById(SLOTS[position]).getView();
    }

    /**
     * Starts the screen that the activity asked for last, as Android would.
     */
    public static <T extends Activity> ActivityController<T> next(final Activity from, final Class<T> type) {
        final Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + intent);
        }
        return start(type, intent);
    }

    /**
     * The stand-in reports twice: the first status is only taken as received.
     */
    public static void report(final IndicatorStandIn indicator, final int value) {
        indicator.sendReading(value, false, false, false, false);
        idle();
        indicator.sendReading(value, false, false, false, false);
        idle();
    }
}
