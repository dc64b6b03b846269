/*
 * Drives the main screen's list over test APKs in external storage. It goes through the list rows,
 * the bottom bar, the row option menus, the search view and the toolbar's options menu. It checks
 * the intents started, the dialogs and toasts shown, the files left on disk and the stored
 * preferences. The helpers read the list through its adapter, leaving out footer rows, and scroll
 * a row into sight before clicking it. Idling the looper lets pending work reach the views before
 * the checks.
 */
package us.renmeto.installer;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ListView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import us.renmeto.installer.activities.MainActivity;
import us.renmeto.installer.activities.SettingsActivity;
import us.renmeto.model.FileItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen's list actions: select, install, delete, the row menu, search, the warning line, the options menu. */
public class MainScreenTest extends AppTestBase {

    /**
     * MIME type that every install intent must carry.
     */
    private static final String APK_TYPE = "application/vnd.android.package-archive";

    @Test
    public void rowsAndSelectAllButtonToggleSelection() throws Exception {
        // Alpha is installed, so the first select-all press skips it.
        installed("org.example.alpha");
        MainActivity activity = startMain(apkFolder("apks", "alpha", "beta"));
        ImageButton selectAll = (ImageButton) bar(activity).findViewById(R.id.check1);
        // icons[i] and selected[i] give the state after press i+1: partial with the installed item
        // left out, then all, then none.
        int[] icons = {R.drawable.ic_indeterminate_check_box_white_24dp, R.drawable.ic_check_box_white_24dp,
                R.drawable.ic_check_box_outline_blank_white_24dp};
        // With the default order Beta is listed first, hence "Beta Alpha".
        String[] selected = {"Beta", "Beta Alpha", ""};
        for (int i = 0; i < 3; i++) {
            selectAll.performClick();
            assertEquals(selected[i], selectedNames(activity));
            assertEquals(icons[i], shadowOf(selectAll.getDrawable()).getCreatedFromResId());
        }
        // Row 0 is Beta, and clicking the row selects it.
        list(activity).performItemClick(row(activity, 0), 0, 0);
        idle();
        // Fetched after idling, so the checkbox belongs to the rebound row.
        CheckBox box = (CheckBox) row(activity, 0).findViewById(R.id.check1);
        assertEquals("Beta", selectedNames(activity));
        assertTrue(box.isChecked());
        // Clicking the checkbox itself clears the selection again.
        box.performClick();
        assertEquals("", selectedNames(activity));
    }

    @Test
    public void installAndDeleteWithNothingSelectedAskToSelect() throws Exception {
        MainActivity activity = startMain(apkFolder("apks", "alpha", "beta"));
        // Both buttons must only show the toast when nothing is selected.
        for (int id : new int[]{R.id.bkp, R.id.delete}) {
            ShadowToast.reset();
            activity.findViewById(id).performClick();
            assertEquals("select app first!", ShadowToast.getTextOfLatestToast());
        }
        // Neither press may start an activity or open a dialog.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void installButtonOpensInstallerForEachSelectedApk() throws Exception {
        File folder = apkFolder("apks", "alpha", "beta");
        MainActivity activity = startMain(folder);
        // The bar's check1 is its select-all button; with nothing installed one press selects
        // both.
        bar(activity).findViewById(R.id.check1).performClick();
        activity.findViewById(R.id.bkp).performClick();
        List<Uri> opened = new ArrayList<>();
        // Drains every started activity: one VIEW intent per selected APK, in any order.
        for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(APK_TYPE, intent.getType());
            opened.add(intent.getData());
        }
        assertEquals(2, opened.size());
        assertTrue(opened.contains(Uri.fromFile(new File(folder, "alpha.apk"))));
        assertTrue(opened.contains(Uri.fromFile(new File(folder, "beta.apk"))));
    }

    @Test
    public void deleteAsksThenDeletesSelectedFilesAndRows() throws Exception {
        File folder = apkFolder("apks", "alpha", "beta");
        MainActivity activity = startMain(folder);
        // Only Alpha is selected, so only its file may go.
        int row = position(activity, "Alpha");
        list(activity).performItemClick(row(activity, row), row, 0);
        // Cancelling first must leave the file; confirming on the second press deletes it.
        for (DialogAction answer : new DialogAction[]{DialogAction.NEGATIVE, DialogAction.POSITIVE}) {
            activity.findViewById(R.id.delete).performClick();
            MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
            assertEquals("Delete Apps", dialog.getTitleView().getText().toString());
            dialog.getActionButton(answer).performClick();
            idle();
        }
        assertFalse(new File(folder, "alpha.apk").exists());
        assertTrue(new File(folder, "beta.apk").exists());
        // The deleted item's row leaves the list too.
        assertEquals(Arrays.asList("Beta"), names(activity));
    }

    @Test
    public void rowMenuInstallsSharesSearchesAndDeletes() throws Exception {
        File folder = apkFolder("apks", "alpha", "beta");
        MainActivity activity = startMain(folder);
        File alpha = new File(folder, "alpha.apk");
        int row = position(activity, "Alpha");

        rowMenu(activity, row, R.string.install);
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(APK_TYPE, install.getType());
        assertEquals(Uri.fromFile(alpha), install.getData());

        rowMenu(activity, row, R.string.shareapp);
        Intent share = sent(activity);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared stream is a file URI of the APK's absolute path.
        assertEquals(Uri.parse("file://" + alpha.getAbsolutePath()), share.getParcelableExtra(Intent.EXTRA_STREAM));

        rowMenu(activity, row, R.string.sharelink);
        share = sent(activity);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The link text names the app and a market URI built from its package name.
        assertEquals("Name : Alpha\nLink : market://details?id=org.example.alpha",
                share.getStringExtra(Intent.EXTRA_TEXT));

        rowMenu(activity, row, R.string.search);
        assertEquals(Uri.parse("market://details?id=org.example.alpha"),
                shadowOf(activity).getNextStartedActivity().getData());

        // No dialog is answered here, so deleting from the row menu must take effect without one.
        rowMenu(activity, row, R.string.delete);
        assertFalse(alpha.exists());
        assertEquals(Arrays.asList("Beta"), names(activity));
    }

    @Test
    public void excludedFolderLeavesListAndLaterScans() throws Exception {
        // The scan root holds no APKs itself; old has alpha and beta and new has beta, giving
        // three rows.
        File scan = apkFolder("apks");
        File excluded = apkFolder("apks/old", "alpha", "beta");
        apkFolder("apks/new", "beta");
        MainActivity activity = startMain(scan);
        assertEquals(3, names(activity).size());

        // Excluding from Alpha's row stores its folder, apks/old, with a trailing comma, and
        // removes both rows from that folder.
        rowMenu(activity, position(activity, "Alpha"), R.string.exclude_path);
        assertEquals(excluded.getAbsolutePath() + ",", activity.getSharedPreferences("ignore", 0)
                .getString("ignoreall", ""));
        assertEquals(Arrays.asList("Beta"), names(activity));

        // An APK in a subfolder of the excluded folder must be skipped by the restart as well,
        // leaving only the Beta from new.
        apkFolder("apks/old/sub", "alpha");
        ShadowToast.reset();
        MainActivity restarted = startMain(scan);
        assertEquals(Arrays.asList("Beta"), names(restarted));
        assertTrue(((FileItem) list(restarted).getItemAtPosition(0)).getFilePath().contains("/new/"));
    }

    @Test
    public void searchFiltersListByNameWhileTyping() throws Exception {
        MainActivity activity = startMain(apkFolder("apks", "alpha", "beta"));
        MenuItem item = menu(activity).findItem(R.id.action_search);
        item.expandActionView();
        SearchView search = (SearchView) item.getActionView();
        // The upper-case query must still match Alpha; waitUntil idles the looper until the
        // filtered list is shown.
        search.setQuery("ALP", false);
        waitUntil(() -> names(activity).size() == 1);
        assertEquals(Arrays.asList("Alpha"), names(activity));
        // An empty query brings the full list back.
        search.setQuery("", false);
        waitUntil(() -> names(activity).size() == 2);
        assertEquals(2, names(activity).size());
    }

    @Test
    public void sortMenuOrdersListAndStoredOrderIsUsedAfterRestart() throws Exception {
        // Alpha is installed and newer, Beta is selected, so each order puts one of the two first. The choices
        // alternate, the first against the default order (not installed first: Beta), so each must move the list.
        File folder = apkFolder("apks", "alpha", "beta");
        new File(folder, "alpha.apk").setLastModified(2000000000000L);
        new File(folder, "beta.apk").setLastModified(1000000000000L);
        installed("org.example.alpha");
        MainActivity activity = startMain(folder);
        // Beta becomes the selected item, so the status orders have something to move.
        list(activity).performItemClick(null, position(activity, "Beta"), 0);
        // Nine choices, ending on name order so that this order is the one stored.
        int[] orders = {R.id.sortbyname, R.id.sortbynamed, R.id.sortbystatusd, R.id.sortbystatus,
                R.id.sortbyinstalled, R.id.sortbynotinstalled, R.id.sortbyinstalltimed, R.id.sortbyinstalltime,
                R.id.sortbyname};
        Menu menu = menu(activity);
        for (int i = 0; i < orders.length; i++) {
            menu.performIdentifierAction(orders[i], 0);
            // Even steps put Alpha first and odd steps put Beta first; each chosen item must also
            // show as checked.
            assertEquals(i % 2 == 0 ? "Alpha" : "Beta", names(activity).get(0));
            assertTrue(menu.findItem(orders[i]).isChecked());
        }
        // The final choice, name order, is stored under sortby2 as 1.
        assertEquals(1, activity.getPreferences(0).getInt("sortby2", 0));

        ShadowToast.reset();
        MainActivity restarted = startMain(folder);
        // The restart applies the stored name order without any menu choice.
        assertEquals(Arrays.asList("Alpha", "Beta"), names(restarted));
        assertTrue(menu(restarted).findItem(R.id.sortbyname).isChecked());
    }

    @Test
    public void warningLineNamesScanFolder() throws Exception {
        File folder = apkFolder("apks", "alpha");
        MainActivity activity = startMain(folder);
        activity.findViewById(R.id.warning).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The dialog's message must contain the scan folder's absolute path.
        assertTrue(shadowOf(dialog).getMessage().toString().contains(folder.getAbsolutePath()));
    }

    @Test
    public void optionsMenuOpensSettingsAndMarketPage() throws Exception {
        MainActivity activity = startMain(apkFolder("apks", "alpha"));
        menu(activity).performIdentifierAction(R.id.setting, 0);
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        menu(activity).performIdentifierAction(R.id.rate, 0);
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // The rate entry opens the market page of the app's own package.
        assertEquals(Uri.parse("market://details?id=us.renmeto.installer"), rate.getData());
    }

    /**
     * Makes the shadow package manager report the package as installed.
     */
    private static void installed(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** The toolbar's menu, the one the user opens (the activity's and the list fragment's items). */
    private static Menu menu(MainActivity activity) {
        // Idles first, so the menu the activity builds is in place.
        idle();
        return ((Toolbar) activity.findViewById(R.id.activity_toolbar)).getMenu();
    }

    private static List<String> names(MainActivity activity) {
        List<String> names = new ArrayList<>();
        ListView list = list(activity);
        // Footer views are counted by the list, so they are left out.
        for (int i = 0; i < list.getCount() - list.getFooterViewsCount(); i++) {
            names.add(((FileItem) list.getItemAtPosition(i)).getName());
        }
        return names;
    }

    private static String selectedNames(MainActivity activity) {
        StringBuilder names = new StringBuilder();
        ListView list = list(activity);
        for (int i = 0; i < list.getCount() - list.getFooterViewsCount(); i++) {
            FileItem item = (FileItem) list.getItemAtPosition(i);
            // Names of the selected items, joined by single spaces in list order; empty when none
            // is selected.
            if (item.isSelected()) names.append(names.length() > 0 ? " " : "").append(item.getName());
        }
        return names.toString();
    }

    private static int position(MainActivity activity, String name) {
        // -1 when the name is not listed.
        return names(activity).indexOf(name);
    }

    private static View bar(MainActivity activity) {
        // The bar is found as the parent of the bkp button, so its check1 is not one of the rows'
        // check1 checkboxes.
        return (View) activity.findViewById(R.id.bkp).getParent();
    }

    /** The list's view of the given row, scrolled into sight. */
    private static View row(MainActivity activity, int position) {
        ListView list = list(activity);
        list.setSelection(position);
        idle();
        // The ListView holds views only for visible rows, so the child index is the position minus
        // the first visible position.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** Presses the row's option button and the popup menu's item with the given id. */
    private static void rowMenu(MainActivity activity, int row, int itemId) {
        row(activity, row).findViewById(R.id.optionbutton).performClick();
        ListView popup = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView();
        // Scans the popup's adapter and clicks each entry with the given id.
        for (int i = 0; i < popup.getCount(); i++) {
            if (((MenuItem) popup.getItemAtPosition(i)).getItemId() == itemId) {
                popup.performItemClick(null, i, 0);
            }
        }
        // Idles so the chosen action's results reach the activity before the caller checks them.
        idle();
    }
}
