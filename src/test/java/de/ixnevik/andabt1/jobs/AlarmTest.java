/*
 * Runs alarm and notice scenarios end to end. A simulated indicator is paired into an overview
 * slot and readings are sent. The test then checks the alarm dialog, vibration, tones, bringing
 * the overview to the front, keeping the screen on and toasts. With no screen in front it checks
 * notifications instead. TestPhone helpers set up Bluetooth, screens and pairing, and idle() and
 * waitFor let posted work and timed repeats run.
 */
package de.ixnevik.andabt1.jobs;

import static de.ixnevik.andabt1.TestPhone.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.ToneGenerator;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import de.ixnevik.andabt1.AppTest;
import de.ixnevik.andabt1.R;
import de.ixnevik.andabt1.activities.QuattroViewActivity;
import de.ixnevik.andabt1.activities.StatusActivity;
import de.ixnevik.andabt1.model.Device;
import de.ixnevik.andabt1.stubs.IndicatorStandIn;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowToneGenerator;

import java.lang.reflect.Proxy;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Jobs 10 to 12: alarms with a screen in front, connection notices, and both in the background.
 */
public class AlarmTest extends AppTest {

    /**
     * Counts tones played since the last ShadowToneGenerator.reset(), so tests reset first and
     * then compare counts.
     */
    private static int tones() {
        return ShadowToneGenerator.getPlayedTones().size();
    }

    @Test
    public void anAlarmOpensItsDialogVibratesSoundsAndRepeatsWhileItIsOpen() throws InterruptedException {
        bluetooth(true, true);
        var overview = overview(DialogInterface.BUTTON_NEGATIVE);
        IndicatorStandIn indicator = pair(overview, 1, ADDRESS);
        Device device = app().getIndicator(1);
        // Vibration, light and sound 2 are switched on so that one alarm can be checked for all of
        // them at once.
        device.setVibration(true);
        device.setLight(true);
        device.setSound(2);
        // Records keep-screen-on calls on the overview's surface. The detail of indicator 0 is
        // then opened on top, so the alarm for indicator 1 arrives while another indicator's
        // screen is in front.
        AtomicBoolean screenKeptOn = surface(overview.get());
        StatusActivity other = detail(overview, 0);
        // Tones and started activities left over from pairing are cleared, so the checks below see
        // only the alarm's effects.
        ShadowToneGenerator.reset();
        shadowOf(app()).clearNextStartedActivities();

        indicator.sendReading(450, true, false, true, false);
        idle();
        // For slot 1 the dialog is found under the tag alarm1 and names the device BiteIndicator
        // 2, one higher than its index.
        DialogFragment alarm = (DialogFragment) other.getFragmentManager().findFragmentByTag("alarm1");
        assertEquals("BiteIndicator 2", ((TextView) alarm.getDialog().findViewById(R.id.device)).getText().toString());
        Intent front = shadowOf(app()).getNextStartedActivity();
        assertEquals(QuattroViewActivity.class.getName(), front.getComponent().getClassName());
        Vibrator vibrator = (Vibrator) app().getSystemService(Context.VIBRATOR_SERVICE);
        assertArrayEquals(new long[]{0, 500}, shadowOf(vibrator).getPattern());
        assertTrue(tones() >= 1);
        assertEquals(ToneGenerator.TONE_PROP_BEEP2, ShadowToneGenerator.getPlayedTones().get(0).type());
        assertTrue(screenKeptOn.get());

        // A second reading within 500 ms of the first does not bring the overview forward again.
        // The open dialog still keeps sounding: another tone follows within 2.5 s.
        indicator.sendReading(450, true, false, true, false);
        idle();
        assertNull("no repeat within 500 ms", shadowOf(app()).getNextStartedActivity());
        int played = tones();
        waitFor(() -> tones() > played, 2500);

        // Tapping the dialog's alert view dismisses it and removes its fragment.
        alarm.getDialog().findViewById(R.id.dialogAlert).performClick();
        idle();
        assertNull(other.getFragmentManager().findFragmentByTag("alarm1"));

        // When the alarming indicator's own detail screen is in front, the dialog opens there and
        // no other screen is launched.
        StatusActivity own = detail(overview, 1);
        shadowOf(app()).clearNextStartedActivities();
        indicator.sendReading(460, false, false, true, false);
        idle();
        assertNotNull(own.getFragmentManager().findFragmentByTag("alarm1"));
        assertNull("its own screen stays in front", shadowOf(app()).getNextStartedActivity());

        ((DialogFragment) own.getFragmentManager().findFragmentByTag("alarm1")).getDialog()
                .findViewById(R.id.dialogAlert).performClick();
        // After more than 500 ms, and from a third indicator's detail, a new alarm launches the
        // overview again as a second instance. The first instance is then destroyed, and a later
        // alarm must still keep the screen on through the new instance's surface.
        detail(overview, 3);
        Thread.sleep(600);
        indicator.sendReading(470, true, false, true, false);
        idle();
        var relaunched = start(QuattroViewActivity.class, shadowOf(app()).getNextStartedActivity());
        AtomicBoolean relaunchedKeptOn = surface(relaunched.get());
        overview.stop().destroy();
        Thread.sleep(600);
        indicator.sendReading(480, true, false, true, false);
        idle();
        assertTrue("the relaunched overview keeps the screen on", relaunchedKeptOn.get());
    }

    @Test
    public void anOpenAlarmDialogStaysWhenTheScreenIsRecreated() {
        bluetooth(true, true);
        var overview = overview(DialogInterface.BUTTON_NEGATIVE);
        IndicatorStandIn indicator = pair(overview, 1, ADDRESS);
        // After the overview is recreated, the alarm dialog is still found under alarm1 with the
        // same device name.
        indicator.sendReading(450, true, false, true, false);
        idle();
        overview.recreate();
        idle();
        DialogFragment alarm = (DialogFragment) overview.get().getFragmentManager().findFragmentByTag("alarm1");
        assertEquals("BiteIndicator 2", ((TextView) alarm.getDialog().findViewById(R.id.device)).getText().toString());
    }

    /**
     * Creates the screen's surface as Android does, on a holder that records keep-screen-on.
     */
    private static AtomicBoolean surface(final Activity screen) {
        AtomicBoolean keptOn = new AtomicBoolean();
        // Every SurfaceHolder method of this proxy returns null; only setKeepScreenOn is recorded,
        // with its argument stored in keptOn.
        SurfaceHolder holder = (SurfaceHolder) Proxy.newProxyInstance(AlarmTest.class.getClassLoader(),
                new Class<?>[]{SurfaceHolder.class}, (proxy, method, args) -> {
                    if (method.getName().equals("setKeepScreenOn")) {
                        keptOn.set((Boolean) args[0]);
                    }
                    return null;
                });
        SurfaceView view = screen.findViewById(R.id.surfaceView);
        // Callbacks added to the view's own fake holder are handed the recording holder instead,
        // so anything they set on it is caught.
        for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        return keptOn;
    }

    @Test
    public void readinessIsAnnouncedAndAMissingConnectionRemindedOf() {
        bluetooth(true, true);
        app().getSharedPreferences("indicator3", Context.MODE_PRIVATE).edit().putString("Address", "00:11:22:33:44:66").commit();
        app().onCreate();
        var overview = overview(DialogInterface.BUTTON_NEGATIVE);
        pair(overview, 0, ADDRESS);
        assertTrue(ShadowToast.showedToast(app().getString(R.string.notification_ready, 1)));

        String reminder = app().getString(R.string.notification_not_connected, 4);
        waitFor(() -> reminder.equals(ShadowToast.getTextOfLatestToast()), 12000);
    }

    @Test
    public void inTheBackgroundNoticesBecomeNotificationsUntilAScreenComesBack() {
        bluetooth(true, true);
        var overview = overview(DialogInterface.BUTTON_NEGATIVE);
        IndicatorStandIn indicator = pair(overview, 0, ADDRESS);
        // With the overview paused no screen is in front, so notices go to the notification
        // manager.
        overview.pause();
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);

        // Losing the link posts a single not-connected notification for indicator 1 within 3 s.
        indicator.setInRange(false);
        String reminder = app().getString(R.string.notification_not_connected, 1);
        waitFor(() -> shadowOf(manager).getAllNotifications().size() == 1
                && reminder.equals(text(shadowOf(manager).getNotification(0))), 3000);

        indicator.setInRange(true);
        idle();
        // After reconnecting and reporting, notification 0 carries the ready notice. After a bite
        // it carries the bite notice, one tone plays, and tapping the notification opens the
        // overview.
        report(indicator, 673);
        assertEquals(app().getString(R.string.notification_ready, 1), text(shadowOf(manager).getNotification(0)));

        ShadowToneGenerator.reset();
        indicator.sendReading(850, true, false, false, true);
        idle();
        assertEquals(app().getString(R.string.notification_bite, 1), text(shadowOf(manager).getNotification(0)));
        assertEquals(1, tones());
        assertEquals(QuattroViewActivity.class.getName(), shadowOf(shadowOf(manager).getNotification(0).contentIntent)
                .getSavedIntent().getComponent().getClassName());

        // Resuming a screen removes every posted notification.
        overview.resume();
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
    }

    /**
     * Returns the notification's main text, for comparison with the expected string resources.
     */
    private static String text(final Notification notification) {
        return notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }
}
