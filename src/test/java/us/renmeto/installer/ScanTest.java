/*
 * Robolectric tests of the main screen's APK scan. Each case starts MainActivity through the
 * inherited startMain and apkFolder helpers, then reads the list, toasts, dialogs and header views
 * that result. Row counts go through count, which leaves footer views out of the adapter's total.
 * The cases cover a normal scan with its cache database and storage header, a scan folder that
 * does not exist, unmounted storage, and a pull-to-refresh that scans again after a new file
 * appears.
 */
package us.renmeto.installer;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import us.renmeto.installer.activities.MainActivity;
import us.renmeto.installer.activities.SettingsActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ScanTest extends AppTestBase {

    @Test
    public void scanListsEachApkAndCachesIt() throws Exception {
        // Registers 1000 blocks with 250 free and 250 available, so the header below expects a
        // used share of (1000 - 250) / 1000 = 75 percent on the progress bar.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 250, 250);
        File folder = apkFolder("apks", "alpha", "beta");
        MainActivity activity = startMain(folder);
        ListView list = list(activity);
        assertEquals(2, count(activity));
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Alpha V1.2", text(row, R.id.app_name));
        assertEquals(new File(folder, "alpha.apk").getAbsolutePath(), text(row, R.id.app_location));
        // The scan reports its end with a toast naming the scanned folder, and it leaves the cache
        // database file on disk.
        assertTrue(ShadowToast.getTextOfLatestToast().contains(folder.getAbsolutePath()));
        assertTrue(new File(AppCacheDbHelper.getInstance(activity).getDbPath()).exists());
        // The header shows the storage: total, available and the used share on the bar.
        View screen = activity.getWindow().getDecorView();
        assertEquals("Total: " + Formatter.formatFileSize(activity, 1000L * ShadowStatFs.BLOCK_SIZE),
                text(screen, R.id.tot1));
        assertEquals("Available: " + Formatter.formatFileSize(activity, 250L * ShadowStatFs.BLOCK_SIZE),
                text(screen, R.id.avail1));
        assertEquals(75, ((ProgressBar) activity.findViewById(R.id.progressBar)).getProgress());
    }

    @Test
    public void missingScanFolderAsksToChangeItInSettings() throws Exception {
        MainActivity activity = startMain(new File(Environment.getExternalStorageDirectory(), "gone"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Scan Path Does not Exist", shadowOf(dialog).getTitle().toString());
        assertEquals(0, count(activity));
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutMountedStorageTheListIsEmptyAndSaysNoSdCard() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        // The folder and its APK still exist, so an empty list here shows that unmounted storage
        // stops the listing, not that the folder held nothing.
        apkFolder("apks", "alpha");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.nosd).getVisibility());
        assertEquals(0, count(activity));
    }

    @Test
    public void pullToRefreshDropsTheCacheAndScansAgain() throws Exception {
        File folder = apkFolder("apks", "alpha");
        MainActivity activity = startMain(folder);
        assertEquals(1, count(activity));
        apkFolder("apks", "beta");
        // Clearing the first scan's toast makes the wait below end only on the toast from the new
        // scan, so the count is read after that scan.
        ShadowToast.reset();
        ((SwipeRefreshLayout.OnRefreshListener) activity.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container)).onRefresh();
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(2, count(activity));
    }

    /**
     * Once footers are added, the list's adapter counts them in getCount, so subtracting the
     * footer count leaves only the APK rows.
     */
    private static int count(MainActivity activity) {
        return list(activity).getAdapter().getCount() - list(activity).getFooterViewsCount();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
