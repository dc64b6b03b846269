package us.renmeto.installer;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.widget.ListView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.concurrent.Callable;

import us.renmeto.app.ThemePreferences;
import us.renmeto.app.ThemeState;
import us.renmeto.image.ImageLoader;
import us.renmeto.installer.activities.MainActivity;
import us.renmeto.installer.activities.SettingsActivity;
import us.talrolor.PreferenceUtils;
import us.talrolor.Popup1;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts each test on a fresh device (storage mounted, storage permission granted) with the app's singletons
 * cleared, since they outlive a test in Robolectric's class loader; helpers copy the APKs that the build made with
 * aapt and start the main screen on them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @Before
    public void freshDevice() throws Exception {
        for (Class<?> type : new Class<?>[]{PreferenceUtils.class, ThemePreferences.class, ThemeState.class,
                AppCacheDbHelper.class, ImageLoader.class}) {
            setStatic(type, "instance", null);
        }
        setStatic(Popup1.class, "minLaunches", 1);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** A folder under external storage holding copies of the named test APKs (alpha, beta). */
    protected static File apkFolder(String folder, String... names) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), folder);
        dir.mkdirs();
        for (String name : names) {
            Files.copy(new File("target/apks/" + name + ".apk").toPath(), new File(dir, name + ".apk").toPath(),
                    StandardCopyOption.REPLACE_EXISTING);
        }
        return dir;
    }

    /** Starts MainActivity on the given scan folder and waits until its scan or cache listing has ended. */
    protected static MainActivity startMain(File scanFolder) throws Exception {
        PreferenceUtils.getInstance(RuntimeEnvironment.getApplication()).setScanPath(scanFolder.getAbsolutePath());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> ShadowToast.getLatestToast() != null || ShadowDialog.getLatestDialog() != null);
        return activity;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Runs the main looper while background tasks work, until the condition holds (at most 20 s). */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 400 && !condition.call(); i++) {
            idle();
            Thread.sleep(50);
        }
        idle();
    }

    protected static ListView list(Activity activity) {
        return (ListView) activity.findViewById(R.id.appslist);
    }

    /** The preference with the given key on the settings screen shown in the activity's container. */
    protected static Preference pref(SettingsActivity activity, String key) {
        return ((PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentById(R.id.container))
                .findPreference(key);
    }

    /** The SEND intent inside the chooser that the activity started last. */
    protected static Intent sent(Activity activity) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send;
    }
}
