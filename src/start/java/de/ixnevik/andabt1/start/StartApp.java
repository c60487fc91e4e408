/*
 * Runs as a Robolectric test with no assertions. It sets the shadow package manager and Bluetooth
 * adapter, grants permissions, creates an IndicatorStandIn, builds and resumes QuattroViewActivity
 * and drains the main looper. It then prints any showing dialog and, for each of the four slots,
 * its number text, the Device state and whether the connect button is visible. Last, it draws the
 * window, with the dialog on top, into a PNG.
 */
package de.ixnevik.andabt1.start;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import de.ixnevik.andabt1.BiteIndicatorApplication;
import de.ixnevik.andabt1.R;
import de.ixnevik.andabt1.activities.QuattroViewActivity;
import de.ixnevik.andabt1.model.Device;
import de.ixnevik.andabt1.stubs.IndicatorStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.FileOutputStream;

/**
 * Starts the app's launcher screen in Robolectric, as a phone would: Bluetooth LE present and on,
 * its permissions granted, one indicator stand-in in range. Prints what the screen shows and saves
 * a picture of it to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        // Feature, adapter state and permissions are set before the activity is built, because
        // setup runs create, start and resume in one go.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_FINE_LOCATION);
        final IndicatorStandIn indicator = new IndicatorStandIn(adapter, "00:11:22:33:44:55");
        indicator.setBattery(90);
        indicator.setThresholds(550, 800);
        indicator.setSettings(1, 2, true);

        final QuattroViewActivity activity = Robolectric.buildActivity(QuattroViewActivity.class).setup().get();
        // Runs the work queued on the main thread, such as posted dialogs, before anything is read
        // from the screen.
        shadowOf(Looper.getMainLooper()).idle();

        // The latest dialog may already have been dismissed, hence the isShowing check.
        final AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog: " + shadowOf(dialog).getTitle());
            System.out.println("        " + shadowOf(dialog).getMessage());
        }
        final BiteIndicatorApplication application = (BiteIndicatorApplication) activity.getApplication();
        final int[] slots = {R.id.fragment_status0, R.id.fragment_status1, R.id.fragment_status2, R.id.fragment_status3};
        // Slot i is read from the fragment with id slots[i] and paired with the application's
        // indicator i.
        for (int i = 0; i < slots.length; i++) {
            final View slot = activity.getFragmentManager().findFragmentById(slots[i]).getView();
            final Device device = application.getIndicator(i);
            System.out.println("Slot " + ((TextView) slot.findViewById(R.id.txtvStatusNumber)).getText()
                    + ": " + device.getState()
                    + (slot.findViewById(R.id.btnStatusConnect).getVisibility() == View.VISIBLE ? ", connect button" : ""));
        }

        final View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's size. In NATIVE graphics mode, drawing into it
        // produces real pixels.
        final Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(picture);
        screen.draw(canvas);
        // The dialog has a window of its own and is not drawn with the decor view. It is painted
        // on top, centred by shifting the canvas by half the size difference: a 1080x1920 screen
        // and a 900x600 dialog give (90, 660).
        if (dialog != null && dialog.isShowing()) {
            final View dialogView = dialog.getWindow().getDecorView();
            canvas.translate((screen.getWidth() - dialogView.getWidth()) / 2f, (screen.getHeight() - dialogView.getHeight()) / 2f);
            dialogView.draw(canvas);
        }
        // The path is relative to the working directory, and the target directory must already
        // exist. PNG is lossless, so the quality of 100 has no effect.
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture of the screen: target/start-screen.png");
    }
}
