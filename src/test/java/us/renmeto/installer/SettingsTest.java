/*
 * Robolectric tests of SettingsActivity's entries and the screens they open, plus the
 * excluded-folder list and the launch popup counter. Most cases build the settings screen through
 * settings and click an entry found by key with the inherited pref helper. They then check the
 * dialog, started intent, stored preference or fragment in the container that results. Two cases
 * check effects on other screens: an open MainActivity must follow the display setting, and the
 * cache entry must make the next start read the disk again.
 */
package us.renmeto.installer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.preference.PreferenceScreen;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import us.renmeto.fragments.ThemeFragment;
import us.renmeto.installer.activities.MainActivity;
import us.renmeto.installer.activities.SettingsActivity;
import us.talrolor.Cache;
import us.talrolor.PreferenceUtils;
import us.talrolor.Popup1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends AppTestBase {

    @Test
    public void scanFolderPickerWalksFoldersAndSelectSetsScanPath() throws Exception {
        File apks = apkFolder("apks");
        new File(apks, "old").mkdirs();
        new File(apks, "sub").mkdirs();
        SettingsActivity activity = settings();
        pref(activity, "scanpath").performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("..", dialog.getItems().get(0));
        pick(dialog, "apks");
        assertEquals(apks.getAbsolutePath(), dialog.getTitleView().getText().toString());
        // Inside apks the picker lists .. followed by the subfolders old and sub, and its title
        // shows the current path.
        assertEquals(Arrays.asList("..", "old", "sub"), dialog.getItems());
        pick(dialog, "sub");
        assertEquals(new File(apks, "sub").getAbsolutePath(), dialog.getTitleView().getText().toString());
        // Going into sub and back up with .. returns to apks. The positive button then stores apks
        // as the scan path, and the entry's summary follows it.
        pick(dialog, "..");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(apks.getAbsolutePath(), PreferenceUtils.getInstance(activity).getScanPath());
        assertEquals(apks.getAbsolutePath(), pref(activity, "scanpath").getSummary());
    }

    @Test
    public void displayFullPathHidesThePathLineOfTheOpenList() throws Exception {
        MainActivity main = startMain(apkFolder("apks", "alpha"));
        assertEquals(View.VISIBLE, row(main).findViewById(R.id.app_location).getVisibility());
        // The toggle happens in a separate SettingsActivity while main stays open, so the hidden
        // path line shows that main picks up the preference change itself.
        pref(settings(), "display_full_path").performClick();
        idle();
        assertFalse(PreferenceUtils.getInstance(main).isLocVisible());
        assertEquals(View.GONE, row(main).findViewById(R.id.app_location).getVisibility());
    }

    @Test
    public void clearCacheMakesTheNextStartScanTheDisk() throws Exception {
        File folder = apkFolder("apks", "alpha");
        startMain(folder);
        File db = new File(AppCacheDbHelper.getInstance(RuntimeEnvironment.getApplication()).getDbPath());
        assertTrue(db.exists());
        apkFolder("apks", "beta");
        PreferenceScreen screen = ((PreferenceFragmentCompat) content(settings())).getPreferenceScreen();
        // The cache entry is found by its Cache type rather than by a key, by walking every entry
        // on the root screen.
        for (int i = 0; i < screen.getPreferenceCount(); i++) {
            if (screen.getPreference(i) instanceof Cache) screen.getPreference(i).performClick();
        }
        idle();
        assertFalse(db.exists());
        ShadowToast.reset();
        MainActivity again = startMain(folder);
        // Beta was added after the first scan, so two rows show that the deleted cache database
        // forced a fresh read of the folder.
        assertEquals(2, list(again).getAdapter().getCount() - list(again).getFooterViewsCount());
    }

    @Test
    public void shareFeedbackExcludedRowsStartTheirScreensAndTheBannerShows() throws Exception {
        SettingsActivity activity = settings();
        // rec sends a plain-text share carrying the package name, free sends an email intent, and
        // excluded_path opens ExcludedPathActivity.
        pref(activity, "rec").performClick();
        Intent share = sent(activity);
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(activity.getPackageName()));
        pref(activity, "free").performClick();
        assertEquals("feedback@mail.example", sent(activity).getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        pref(activity, "excluded_path").performClick();
        assertEquals(ExcludedPathActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Ad", ((TextView) activity.findViewById(R.id.ad)).getText().toString());
    }

    @Test
    public void themeAndAboutOpenOnTheBackStackAndBackRestoresTheTitle() throws Exception {
        SettingsActivity activity = settings();
        // Theme and About replace the settings fragment in the container and set the title. Both
        // back and the home button pop to SettingsFragment, restore the Settings title and leave
        // the activity running.
        pref(activity, "theme").performClick();
        idle();
        assertTrue(content(activity) instanceof ThemeFragment);
        assertEquals("Theme", activity.getTitle().toString());
        activity.onBackPressed();
        idle();
        assertTrue(content(activity) instanceof SettingsActivity.SettingsFragment);
        assertEquals("Settings", activity.getTitle().toString());
        pref(activity, "about").performClick();
        idle();
        assertTrue(content(activity) instanceof AboutFragment);
        assertEquals("About", activity.getTitle().toString());
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        idle();
        assertTrue(content(activity) instanceof SettingsActivity.SettingsFragment);
        assertEquals("Settings", activity.getTitle().toString());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aboutShowsBundledLicencesAndOpensLinksInTheBrowser() throws Exception {
        SettingsActivity activity = settings();
        pref(activity, "about").performClick();
        idle();
        pref(activity, "open source").performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("file:///android_asset/licenses.html",
                shadowOf((WebView) dialog.getCustomView()).getLastLoadedUrl());
        // Opening the same asset that the licence dialog's WebView loads throws an IOException if
        // the page is not packaged with the app.
        activity.getAssets().open("licenses.html").close();
        for (String key : new String[]{"translation", "joingp", "xda"}) {
            pref(activity, key).performClick();
            Intent view = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertTrue(view.getDataString().startsWith("http"));
        }
    }

    @Test
    public void excludedFoldersListTapRemovesAndNoneShowsEmptyText() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Excluded paths are stored as one string with a comma after each path. The second path
        // contains the first, so removing /sd/a must not cut it out of /x/sd/a.
        app.getSharedPreferences("ignore", 0).edit().putString("ignoreall", "/sd/a,/x/sd/a,").commit();
        Activity activity = Robolectric.buildActivity(ExcludedPathActivity.class).setup().get();
        ListView list = list(activity);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("/sd/a", list.getAdapter().getItem(0));
        list.performItemClick(null, 0, 0);
        // Removing the first entry leaves "/x/sd/a," with its trailing comma, the list shrinks to
        // one row, and a DELETE_DATABASE broadcast goes out.
        assertEquals("/x/sd/a,", app.getSharedPreferences("ignore", 0).getString("ignoreall", null));
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("/x/sd/a", list.getAdapter().getItem(0));
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals("DELETE_DATABASE", broadcasts.get(broadcasts.size() - 1).getAction());
        list.performItemClick(null, 0, 0);
        assertEquals("", app.getSharedPreferences("ignore", 0).getString("ignoreall", null));

        // an emptied list (stored "") and a value too short for a path with its comma both show the empty text
        for (String stored : new String[]{"", ","}) {
            app.getSharedPreferences("ignore", 0).edit().putString("ignoreall", stored).commit();
            Activity empty = Robolectric.buildActivity(ExcludedPathActivity.class).setup().get();
            assertEquals(0, list(empty).getAdapter().getCount());
            TextView text = (TextView) empty.findViewById(R.id.empty);
            assertEquals(View.VISIBLE, text.getVisibility());
            assertEquals("No Path Excluded", text.getText().toString().trim());
        }
    }

    @Test
    public void popupShowsOnFirstLaunchThenEveryThird() {
        Context app = RuntimeEnvironment.getApplication();
        boolean[] shown = new boolean[7];
        // Over seven launches the popup shows on launches 1, 4 and 7: the first launch and then
        // every third. Once dontshowagain is stored, no launch shows it.
        for (int i = 0; i < shown.length; i++) shown[i] = Popup1.app_launched(app);
        assertTrue(Arrays.equals(new boolean[]{true, false, false, true, false, false, true}, shown));
        app.getSharedPreferences("popup1", 0).edit().putBoolean("dontshowagain", true).commit();
        for (int i = 0; i < 3; i++) assertFalse(Popup1.app_launched(app));
    }

    private static SettingsActivity settings() {
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    /**
     * Returns the fragment currently in the settings container, which changes as Theme and About
     * are opened and popped.
     */
    private static Fragment content(SettingsActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Taps the picker's row with the given text. */
    private static void pick(MaterialDialog dialog, String name) {
        // The position is looked up first. The idle lets the RecyclerView lay out its rows so that
        // a holder exists for that position. The idle after the click lets the picker reload its
        // items and title before they are checked.
        int position = dialog.getItems().indexOf(name);
        idle();
        dialog.getRecyclerView().findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    /**
     * Builds the first row anew through the adapter, so its views follow the preferences at the
     * time of the call rather than an earlier layout.
     */
    private static View row(MainActivity main) {
        return list(main).getAdapter().getView(0, null, list(main));
    }
}
