/*
 * Robolectric tests of the launch path and of leaving the app. They cover the splash screen's
 * theme colour, version label and hand-off to MainActivity, the storage permission dialog across
 * repeated refusals, and how back behaves on the main screen for ordinary and pro users. Dialog
 * steps go through latestDialog, which insists that each refusal brings up a newly shown dialog.
 */
package us.renmeto.installer;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.provider.Settings;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import us.renmeto.app.ThemePreferences;
import us.renmeto.installer.activities.MainActivity;
import us.renmeto.installer.activities.SplashScreenActivity;
import us.talrolor.PreferenceUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartupTest extends AppTestBase {

    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    @Test
    public void splashInThemeColourStartsMainScreen() throws Exception {
        ThemePreferences.getInstance(RuntimeEnvironment.getApplication()).setThemeColor(0xFF123456);
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // The splash background takes the stored theme colour, and the version label shows the
        // installed versionName.
        assertEquals(0xFF123456, ((ColorDrawable) splash.findViewById(R.id.background).getBackground()).getColor());
        assertEquals(splash.getPackageManager().getPackageInfo(splash.getPackageName(), 0).versionName,
                ((TextView) splash.findViewById(R.id.txt_app_ver)).getText().toString());
        // Idling runs the splash's pending work; after it, MainActivity has been started and the
        // splash is finishing.
        idle();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void withoutPermissionTheDialogAsksThenSendsToSettingsThenDenyCloses() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(STORAGE);
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        idle();
        MaterialDialog dialog = latestDialog(null);
        // The dialog's title, message and both button labels come from the app's permission
        // strings.
        assertEquals(splash.getString(R.string.permission_title), dialog.getTitleView().getText().toString());
        assertEquals(splash.getString(R.string.permission_message), dialog.getContentView().getText().toString());
        assertEquals(splash.getString(R.string.permission_grant),
                dialog.getActionButton(DialogAction.POSITIVE).getText().toString());
        assertEquals(splash.getString(R.string.permission_deny),
                dialog.getActionButton(DialogAction.NEGATIVE).getText().toString());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        // Grant on the first dialog requests the permission with request code 2, which the results
        // below pass back.
        assertEquals(2, shadowOf(splash).getLastRequestedPermission().requestCode);
        // Dropping earlier started intents means the next intent read is the settings page opened
        // by Grant.
        shadowOf(splash).clearNextStartedActivities();

        // The user refuses: the app asks again, and Grant now opens the app's settings page.
        splash.onRequestPermissionsResult(2, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        dialog = latestDialog(dialog);
        // After one refusal, the positive button opens this package's details page in system
        // settings and stores the denied flag.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        Intent settings = shadowOf(splash).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + splash.getPackageName(), settings.getDataString());
        assertTrue(PreferenceUtils.getInstance(splash).isPermissionDenied());
        assertFalse(splash.isFinishing());

        splash.onRequestPermissionsResult(2, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        // On a further refusal, Deny closes the splash without starting any screen.
        latestDialog(dialog).getActionButton(DialogAction.NEGATIVE).performClick();
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    private static MaterialDialog latestDialog(MaterialDialog previous) {
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        // assertNotSame checks that the refusal produced a fresh dialog rather than leaving the
        // old one as the latest.
        assertNotSame(previous, dialog);
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void backShowsTheAdThenTheClosingScreenThenEnds() throws Exception {
        ThemePreferences.getInstance(RuntimeEnvironment.getApplication()).setThemeColor(0xFF654321);
        MainActivity activity = startMain(apkFolder("apks"));
        // Without pro status, back does not finish at once. It shows the closing screen in the
        // theme colour, and finishing comes only after ten more rounds of idling.
        activity.onBackPressed();
        idle();
        assertEquals(0xFF654321,
                ((ColorDrawable) activity.findViewById(R.id.activity_app_closing).getBackground()).getColor());
        assertFalse(activity.isFinishing());
        for (int i = 0; i < 10; i++) {
            idle();
        }
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backClosesAnOpenDrawerFirstAndEndsAtOnceForPro() throws Exception {
        PreferenceUtils.getInstance(RuntimeEnvironment.getApplication()).setProStatus(true);
        MainActivity activity = startMain(apkFolder("apks"));
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        // With pro status set and the drawer open, the first back only closes the drawer. The
        // second back finishes at once and never shows the closing screen.
        drawer.openDrawer(GravityCompat.START, false);
        activity.onBackPressed();
        for (int i = 0; i < 10; i++) {
            idle();
        }
        // No frames are drawn here: run the drawer's settle step that the next frame would run.
        drawer.computeScroll();
        idle();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertNull(activity.findViewById(R.id.activity_app_closing));
    }
}
