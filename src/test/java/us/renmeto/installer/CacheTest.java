/*
 * Checks a second start of the main screen, which lists the app cache instead of scanning the
 * disk. Cached fields must match those of the first scan, a deleted file must drop out, and a file
 * added after the scan must stay unlisted. A broken cache row must not leave a transaction open.
 * The installed state, shown as the accent text colour, must come through the scan, the cache and
 * the package add and remove broadcasts. The helpers find rows by name and count only the adapter
 * rows before the footer views.
 */
package us.renmeto.installer;

import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import us.renmeto.app.ThemeState;
import us.renmeto.installer.activities.MainActivity;
import us.renmeto.model.FileItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

public class CacheTest extends AppTestBase {

    @Test
    public void laterStartListsTheCachedFieldsAndDropsVanishedFiles() throws Exception {
        File folder = apkFolder("apks", "alpha", "beta");
        // startMain waits for the first scan, so this item holds the fields read from the APK, to
        // be compared with the cached copy.
        FileItem scanned = item(startMain(folder), "Alpha");
        // Beta leaves the disk after it was cached, so the later listing must drop it.
        new File(folder, "beta.apk").delete();
        // A file the cache does not hold: a later start lists the cache, not the disk.
        Files.copy(new File(folder, "alpha.apk").toPath(), new File(folder, "copy.apk").toPath());
        // startMain waits until any toast exists, so the old toast must be cleared or the wait
        // would end at once.
        ShadowToast.reset();
        MainActivity later = startMain(folder);
        // The adapter counts footer views too, so they are subtracted; one row means beta was
        // dropped and copy.apk was not added.
        assertEquals(1, list(later).getAdapter().getCount() - list(later).getFooterViewsCount());
        FileItem cached = item(later, "Alpha");
        // Every field the row shows must come back from the cache unchanged.
        assertEquals(scanned.getFilePath(), cached.getFilePath());
        assertEquals("org.example.alpha", cached.getPackageName());
        assertEquals("1.2", cached.getVersionName());
        assertEquals(scanned.getVersionCode(), cached.getVersionCode());
        assertEquals(scanned.getFormattedSize(), cached.getFormattedSize());
        assertEquals(scanned.getFormattedDate(), cached.getFormattedDate());
        assertEquals(scanned.getSize(), cached.getSize());
        assertEquals(scanned.getDateAdded(), cached.getDateAdded());

        // a row that fails to load ends the read without leaving its transaction open
        AppCacheDbHelper cache = AppCacheDbHelper.getInstance(later);
        // Only package_name is set, so every other column of this app1 row is null.
        ContentValues row = new ContentValues();
        row.put("package_name", "no.dir");
        cache.getWritableDatabase().insert("app1", null, row);
        cache.loadApps();
        // inTransaction would still be true if loadApps had stopped without ending its
        // transaction.
        assertFalse(cache.getWritableDatabase().inTransaction());
    }

    @Test
    public void installedApksShowInAccentColourFromScanCacheAndPackageBroadcasts() throws Exception {
        // Registers alpha's package with the shadow package manager, so alpha counts as installed
        // and beta does not.
        PackageInfo info = new PackageInfo();
        info.packageName = "org.example.alpha";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        File folder = apkFolder("apks", "alpha", "beta");
        MainActivity activity = startMain(folder);
        int accent = ThemeState.getInstance().getAccentColor();
        assertEquals(accent, nameColour(activity, "Alpha"));
        assertNotEquals(accent, nameColour(activity, "Beta"));

        // This start lists from the cache, so the installed colouring must be stored there as
        // well.
        ShadowToast.reset();
        activity = startMain(folder);
        assertEquals(accent, nameColour(activity, "Alpha"));
        assertNotEquals(accent, nameColour(activity, "Beta"));

        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:org.example.beta"));
        // Receiver count before the broadcasts, compared at the end to show that handling them
        // registered nothing new.
        int receivers = shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(added).size();
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:org.example.alpha")));
        RuntimeEnvironment.getApplication().sendBroadcast(added);
        idle();
        // The colours swap: alpha lost its installed state and beta gained it.
        assertNotEquals(accent, nameColour(activity, "Alpha"));
        assertEquals(accent, nameColour(activity, "Beta"));
        // each broadcast is taken once: the list's receiver does not register itself again
        assertEquals(receivers, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(added).size());
    }

    /**
     * Returns the FileItem of the first listed row whose name matches exactly, or fails the test.
     */
    private static FileItem item(MainActivity activity, String name) {
        ListView list = list(activity);
        for (int i = 0; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            FileItem item = (FileItem) list.getAdapter().getItem(i);
            if (item.getName().equals(name)) {
                return item;
            }
        }
        throw new AssertionError(name + " not listed");
    }

    /** The text colour of the listed row that shows the named APK. */
    private static int nameColour(MainActivity activity, String name) {
        ListView list = list(activity);
        for (int i = 0; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            // getView with a null convert view binds a fresh row, so the colour reflects the
            // item's current state.
            TextView title = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.app_name);
            // Titles read name, " V", version, so the prefix check needs no version.
            if (title.getText().toString().startsWith(name + " V")) {
                return title.getCurrentTextColor();
            }
        }
        throw new AssertionError(name + " not listed");
    }
}
