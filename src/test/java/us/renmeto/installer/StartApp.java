/*
 * Drives the app as a real launch would. After setting storage figures and the permission, it
 * polls the main looper and builds each activity that the current one starts. It stops once a
 * toast or dialog appears, or when the poll limit runs out. It then reads the title, storage
 * header and list rows from whichever activity is current, and renders that activity's window to
 * an image.
 */
package us.renmeto.installer;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import us.renmeto.installer.activities.SplashScreenActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of a start, run by the README's start command and left out of `mvn test`: starts the launcher
 * activity on a device with mounted storage and the storage permission granted, starts each activity the app asks
 * for, waits for the scan, prints the screen and writes it to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Four million blocks with 1.5 million available give a header with a used share of
        // (4000000 - 1500000) / 4000000 = 62.5 percent.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 4000000, 1500000, 1500000);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity activity = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // The loop runs at most 600 rounds, each with 100 ms of looper time and 50 ms of real
        // sleep. The real sleep gives work off the main looper time to advance.
        for (int i = 0; i < 600 && ShadowToast.getLatestToast() == null
                && ShadowDialog.getLatestDialog() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Intent next = shadowOf(activity).getNextStartedActivity();
            // Robolectric does not launch started activities by itself, so each one is built and
            // set up with its intent. It then becomes the activity that is polled and read.
            if (next != null && next.getComponent() != null) {
                activity = Robolectric.buildActivity(
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            }
            Thread.sleep(50);
        }
        System.out.println("Title: " + ((AppCompatActivity) activity).getSupportActionBar().getTitle());
        System.out.println("Storage: " + text(activity, R.id.tot1) + " | " + text(activity, R.id.avail1));
        ListView list = (ListView) activity.findViewById(R.id.appslist);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // Rows without an app_name view, such as footers, are skipped.
            if (row.findViewById(R.id.app_name) != null) {
                System.out.println("Row: " + text(row, R.id.app_name) + " | " + text(row, R.id.app_size)
                        + " | " + text(row, R.id.app_location));
            }
        }
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The target folder must already exist, or opening the stream fails.
        try (FileOutputStream out = new FileOutputStream(new File("target/screen.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static CharSequence text(Object parent, int id) {
        View view = parent instanceof Activity ? ((Activity) parent).findViewById(id) : ((View) parent).findViewById(id);
        return ((TextView) view).getText();
    }
}
