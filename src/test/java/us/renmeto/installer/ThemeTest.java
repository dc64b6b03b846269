/*
 * Robolectric tests that drive the Settings theme screen and check that changes to the base theme,
 * the navigation bar tint, the theme colour and the accent colour reach a main screen that is
 * already open. Each screen test opens the theme screen first and then the main screen. It clicks
 * preferences and waits for the main looper or a condition before asserting. The last test writes
 * base_theme straight into the default shared preferences and checks the parsed value and the
 * dark-mode flag that ThemeState holds after each read.
 */
package us.renmeto.installer;

import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ListView;

import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import us.renmeto.app.ThemePreferences;
import us.renmeto.app.ThemeState;
import us.renmeto.installer.activities.MainActivity;
import us.renmeto.installer.activities.SettingsActivity;
import us.renmeto.widgets.BorderCircleView;
import us.talrolor.PreferenceUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ThemeTest extends AppTestBase {

    @Test
    public void baseThemeAndNavigationBarChangesReachTheOpenMainScreen() throws Exception {
        // Settings comes first: by the helper's own rule, its first opening stores defaults, and
        // that would otherwise rebuild the main screen mid-test.
        SettingsActivity settings = themeScreen();
        // The scan path must be stored before MainActivity is built, so the screen lists the apks
        // of the alpha folder.
        PreferenceUtils.getInstance(RuntimeEnvironment.getApplication())
                .setScanPath(apkFolder("apks", "alpha").getAbsolutePath());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        MainActivity dark = controller.get();
        assertFalse(isLightTheme(dark));
        assertEquals(0xFF424242, rowColor(dark));
        int flag = WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS;
        assertTrue((dark.getWindow().getAttributes().flags & flag) != 0);

        // Clicking the switch toggles it, so the flag set under the dark default is cleared on the
        // open screen at once, without a rebuild.
        pref(settings, "tinted_navigation_bar").performClick();
        assertEquals(0, dark.getWindow().getAttributes().flags & flag);

        // base theme Light, chosen in the list preference's dialog
        ShadowToast.reset();
        pref(settings, "base_theme").performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        // A base theme change recreates the activity, so the controller hands back a new instance,
        // and the test waits for both that and its toast.
        waitUntil(() -> controller.get() != dark && ShadowToast.getLatestToast() != null);
        MainActivity light = controller.get();
        assertNotSame(dark, light);
        assertTrue(isLightTheme(light));
        assertFalse(ThemeState.getInstance().darkMode);
        assertEquals(0xFFFFFFFF, rowColor(light));

        // the rebuilt screen alone hears package broadcasts and follows the settings
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:org.example.alpha"));
        // Exactly one receiver for ACTION_PACKAGE_ADDED shows that the old dark instance no longer
        // listens.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(added).size());
        pref(settings, "tinted_navigation_bar").performClick();
        assertTrue((light.getWindow().getAttributes().flags & flag) != 0);
        // The second toggle sets the flag again on the new screen only; the old instance stays
        // cleared.
        assertEquals(0, dark.getWindow().getAttributes().flags & flag);
    }

    /**
     * Native graphics mode makes draw() write real pixels, which the tick check below reads back.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void colourPickersTickTheCurrentColourAndAPickRecoloursTheOpenMainScreen() throws Exception {
        SettingsActivity settings = themeScreen();
        MainActivity main = startMain(apkFolder("apks", "alpha"));
        int[] themeColors = colors(settings, R.array.default_theme_colors);

        pref(settings, "theme_color_picker").performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        GridView grid = (GridView) dialog.getCustomView();
        assertEquals(themeColors.length, grid.getAdapter().getCount());
        for (int i = 0; i < themeColors.length; i++) {
            View circle = grid.getAdapter().getView(i, null, grid);
            assertTrue(circle instanceof BorderCircleView);
            // Only position 4 is activated, the stored theme colour position at this point.
            assertEquals(i == 4, circle.isActivated());
        }
        // the tick is drawn dark on a white circle
        BorderCircleView ticked = (BorderCircleView) grid.getAdapter().getView(4, null, grid);
        ticked.setBackgroundColor(Color.WHITE);
        Bitmap drawn = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        ticked.draw(new Canvas(drawn));
        // With a white background, a non-white centre pixel in the 48x48 bitmap proves the tick is
        // drawn in a dark colour.
        assertNotEquals(Color.WHITE, drawn.getPixel(24, 24));
        // Picking position 2 closes the dialog and stores both the colour and its position.
        grid.performItemClick(null, 2, 2);
        idle();
        assertFalse(dialog.isShowing());
        assertEquals(themeColors[2], ThemePreferences.getInstance(main).getThemeColor());
        assertEquals(2, ThemePreferences.getInstance(main).getThemeColorPosition());
        View toolbar = main.findViewById(R.id.activity_toolbar);
        assertEquals(themeColors[2], ((ColorDrawable) toolbar.getBackground()).getColor());
        // The drawer fragment's root view is a ListView, and row 0 is its header, tinted with the
        // theme colour.
        ListView drawer = (ListView) main.getSupportFragmentManager()
                .findFragmentById(R.id.navigation_drawer_container).getView();
        View header = drawer.getAdapter().getView(0, null, drawer);
        assertEquals(themeColors[2], ((ColorDrawable) header.getBackground()).getColor());

        int accent = colors(settings, R.array.default_accent_colors)[0];
        pref(settings, "accent_color_picker").performClick();
        GridView accents = (GridView) ((MaterialDialog) ShadowDialog.getLatestDialog()).getCustomView();
        // Before the pick, the ticked accent is at position 5.
        assertTrue(accents.getAdapter().getView(5, null, accents).isActivated());
        accents.performItemClick(null, 0, 0);
        idle();
        assertEquals(accent, ThemePreferences.getInstance(main).getAccentColor());
        // The accent reaches the bkp view as its background tint list.
        assertEquals(accent, ViewCompat.getBackgroundTintList(main.findViewById(R.id.bkp)).getDefaultColor());
    }

    @Test
    public void themeValueFallsBackToTheDefaultAndOneMeansDark() {
        ThemePreferences preferences = ThemePreferences.getInstance(RuntimeEnvironment.getApplication());
        // Each getThemeValue call also sets ThemeState.darkMode: "0" gives 0 and light.
        store("0");
        assertEquals(0, preferences.getThemeValue());
        assertFalse(ThemeState.getInstance().darkMode);
        store("1");
        assertEquals(1, preferences.getThemeValue());
        assertTrue(ThemeState.getInstance().darkMode);
        // "blue" cannot be read as a number, so the default, 1, is used, which means dark.
        store("blue");
        assertEquals(1, preferences.getThemeValue());
        assertTrue(ThemeState.getInstance().darkMode);
        // The overload parses the given string, not the stored one, so it returns 0 and resets
        // darkMode to false.
        assertEquals(0, preferences.getThemeValue("0"));
        assertFalse(ThemeState.getInstance().darkMode);
    }

    private static void store(String baseTheme) {
        // commit writes synchronously, so the very next read sees the new value.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("base_theme", baseTheme).commit();
    }

    /**
     * Opens Settings and its theme screen. Tests open it before the main screen: its first opening stores the
     * preferences' default values, and that store of base_theme alone rebuilds an open main screen.
     */
    private static SettingsActivity themeScreen() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        pref(settings, "theme").performClick();
        idle();
        return settings;
    }

    private static int[] colors(SettingsActivity activity, int arrayId) {
        TypedArray array = activity.getResources().obtainTypedArray(arrayId);
        int[] colors = new int[array.length()];
        // Entries that hold no colour read as 0.
        for (int i = 0; i < colors.length; i++) colors[i] = array.getColor(i, 0);
        array.recycle();
        return colors;
    }

    private static boolean isLightTheme(MainActivity activity) {
        TypedValue value = new TypedValue();
        activity.getTheme().resolveAttribute(R.attr.isLightTheme, value, true);
        // A non-zero isLightTheme attribute marks the light base theme.
        return value.data != 0;
    }

    /** The background colour of the first row of the list. */
    private static int rowColor(MainActivity activity) {
        ListView list = list(activity);
        // The row background must be a ColorDrawable, or the cast fails.
        return ((ColorDrawable) list.getAdapter().getView(0, null, list).getBackground()).getColor();
    }
}
