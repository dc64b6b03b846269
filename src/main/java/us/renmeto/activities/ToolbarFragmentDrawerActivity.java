/*
 * Drawer-based activity shell. onCreate inflates a fixed layout, colors the toolbar and system
 * bars, and installs a content fragment and a drawer fragment supplied by the subclass. It listens
 * for theme edits in two ways. A SharedPreferences listener rebuilds the activity or repaints the
 * navigation bar for layout-level settings, and a broadcast receiver applies theme and accent
 * color changes in place and forwards them to the content fragment. Both are registered in
 * onCreate and removed in onDestroy.
 */
package us.renmeto.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.Menu;

import us.renmeto.R;
import us.renmeto.app.ActivityNavigator;
import us.renmeto.app.ThemePreferences;
import us.renmeto.app.ThemeState;
import us.renmeto.fragments.ContentFragment;
import us.renmeto.fragments.DrawerFragment;
import us.renmeto.image.DeviceUtils;

public abstract class ToolbarFragmentDrawerActivity extends BaseActivity implements SharedPreferences.OnSharedPreferenceChangeListener, DrawerFragment.DrawerListener {

    /**
     * Registered in onCreate for the two color actions and unregistered in onDestroy; the two
     * calls must stay paired.
     */
    private ThemeReceiver themeReceiver;

    /**
     * Null until onCreate creates it, which is why the drawer helpers check for null.
     */
    private DrawerFragment drawerFragment;

    protected abstract Fragment getContentFragment();

    protected abstract DrawerFragment createDrawerFragment();

    @Override
    public void onCreate(Bundle bundle) {
        // No saved fragments are restored: a restored list fragment would start a scan and then,
        // replaced below, close the shared cache database under the new one's scan.
        super.onCreate(null);

        setContentView(R.layout.base_activity_layout);

        applyColors();

        setupToolbar();

        applyStatusBarMargin(findViewById(R.id.main_content));

        // Creates the tint manager before setStatusBarView runs, so updateStatusBarTint there
        // finds it and sets it to transparent.
        setStatusBarColor(ThemeState.getInstance().getThemeColor());

        final Fragment contentFragment = getContentFragment();

        // Runs on every create, including recreation.
        replaceFragment(R.id.fragment_container, contentFragment);

        setStatusBarView(findViewById(R.id.statusbar_view));

        drawerFragment = createDrawerFragment();

        // Arguments must be set before the fragment is added; passing null clears any the factory
        // set.
        drawerFragment.setArguments(null);

        replaceFragment(R.id.navigation_drawer_container, drawerFragment);

        // Removed in onDestroy. While registered, every preference write reaches
        // handlePreferenceChange.
        ThemePreferences.getInstance(this).getPreferences().registerOnSharedPreferenceChangeListener(this);

        themeReceiver = new ThemeReceiver();

        final IntentFilter filter = new IntentFilter("theme_color_changed");

        filter.addAction("accent_color_changed");

        registerReceiver(themeReceiver, filter);
    }

    @Override
    public final DrawerLayout getDrawerLayout() {
        // Looked up on each call from the inflated layout, so it returns null before
        // setContentView.
        return findViewById(R.id.drawer_layout);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(themeReceiver);

        ThemePreferences.getInstance(this).getPreferences().unregisterOnSharedPreferenceChangeListener(this);

        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    private void replaceFragment(int id, Fragment fragment) {
        // Commit is asynchronous, so the fragments are attached after onCreate returns, not during
        // this call.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(id, fragment)
                .commit();
    }

    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        handlePreferenceChange(key);
    }

    public final void refreshThemeColor(int color) {

        setStatusBarColor(color);

        // setStatusBarColor may have set a tint color. This resets it to transparent and repaints
        // statusBarView with ThemeState's color.
        updateStatusBarTint();

        setActionBarColor(color);

        if (drawerFragment != null) {
            drawerFragment.updateThemeColor();
        }

        applyTaskDescription(color);

        // After this activity's own views are updated, a "refresh_app_ui" broadcast lets other
        // receivers update.
        sendBroadcast(new Intent("refresh_app_ui"));
    }

    public final void refreshAccentColor() {

        if (drawerFragment != null) {
            if (drawerFragment.adapter != null) {
                drawerFragment.adapter.notifyDataSetChanged();
            }
        }

        sendBroadcast(new Intent("refresh_app_ui"));
    }

    protected void handlePreferenceChange(String key) {
        // "base_theme" first reloads themeMode, so ThemeSingleton matches before the rebuild.
        // "solid_action_bar" and "tinted_status_bar" rebuild so the onCreate coloring path
        // reapplies the bars. "tinted_navigation_bar" is applied in place, and any other key is
        // ignored.
        switch (key) {
            case "base_theme":

                updateThemeMode();

                // recreate exists from API 11; older devices finish and restart with the same
                // intent.
                if (DeviceUtils.isHoneycombOrLater()) {
                    recreate();
                } else {
                    final Intent currentActivityIntent = getIntent();

                    finish();

                    ActivityNavigator.startActivityWithTransition(this, currentActivityIntent);
                }
            break;
            case "solid_action_bar":
            case "tinted_status_bar":

                if (DeviceUtils.isHoneycombOrLater()) {
                    recreate();
                } else {
                    final Intent currentActivityIntent = getIntent();

                    finish();

                    ActivityNavigator.startActivityWithTransition(this, currentActivityIntent);
                }
            break;
            case "tinted_navigation_bar":
                applyNavigationBarColor(ThemePreferences.getInstance(this).getThemeColor(false));
            break;
        }
    }

    protected final boolean isDrawerOpen() {
        return drawerFragment != null && drawerFragment.isDrawerOpen();
    }

    protected final void closeDrawer() {
        if (drawerFragment != null) {
            drawerFragment.closeDrawer();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {

        super.onResume();

    }

    private final class ThemeReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();

            if ("theme_color_changed".equals(action)) {
                // A broadcast without a "color" extra falls back to Color.RED.
                final int newThemeColor = intent.getIntExtra("color", Color.RED);

                refreshThemeColor(newThemeColor);

                Fragment contentFragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
                // Only a fragment in the container that is a ContentFragment is notified.
                if (contentFragment != null && contentFragment instanceof ContentFragment) {

                    ((ContentFragment) contentFragment).onThemeColorChanged();
                }
            } else if ("accent_color_changed".equals(action)) {

                // Unlike the theme path, the activity's own refresh does not take the color; only
                // the content fragment receives it.
                final int newAccentColor = intent.getIntExtra("color", Color.RED);

                refreshAccentColor();

                Fragment contentFragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
                if (contentFragment != null && contentFragment instanceof ContentFragment) {

                    ((ContentFragment) contentFragment).onAccentColorChanged(newAccentColor);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // An open drawer consumes Back. With it closed, Back goes to the superclass handling.
        if (isDrawerOpen()) {
            closeDrawer();
        } else {
            super.onBackPressed();
        }
    }
}
