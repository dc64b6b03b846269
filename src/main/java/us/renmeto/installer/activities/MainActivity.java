/*
 * Main screen that hosts AppListFragment as content and NavigationDrawer as drawer through the
 * ToolbarFragmentDrawerActivity base. onCreate may force an overflow menu through reflection and
 * starts loading an ad with AdManager. The same manager decides, on a back press, whether an ad
 * appears before the activity finishes. Options-menu and drawer entries open settings, the store
 * page or a mail chooser. onDestroy resets the ad manager and clears any callbacks queued on the
 * handler created by back presses.
 */
package us.renmeto.installer.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewConfiguration;

import java.lang.reflect.Field;

import us.renmeto.activities.ToolbarFragmentDrawerActivity;
import us.renmeto.fragments.DrawerFragment;
import us.renmeto.image.DeviceUtils;
import us.renmeto.installer.AppListFragment;
import us.renmeto.installer.R;
import us.renmeto.installer.ads.AdManager;
import us.renmeto.installer.drawer.NavigationDrawer;

public class MainActivity extends ToolbarFragmentDrawerActivity
        implements DrawerFragment.DrawerListener {

    /**
     * Created in onCreate, then used by onBackPressed and reset in onDestroy.
     */
    private AdManager controller;
    /**
     * Stays null until a back press arrives with the drawer closed and no ad showing.
     */
    private Handler backHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the private static sHasPermanentMenuKey of ViewConfiguration to false. Because the
        // field is static, the config argument does not matter to setBoolean. Any exception is
        // swallowed, which leaves the system default.
        if (DeviceUtils.shouldForceOverflowMenu()) {
            // Pretend there is no hardware menu key so the overflow menu is shown
            try {
                ViewConfiguration config = ViewConfiguration.get(this);
                Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
                if (menuKeyField != null) {
                    menuKeyField.setAccessible(true);
                    menuKeyField.setBoolean(config, false);
                }
            } catch (Exception e) { /* ignore */ }
        }
        controller = new AdManager();
        controller.loadAd(this);
    }

    @Override
    protected final Fragment getContentFragment() {
        return new AppListFragment();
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
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected final DrawerFragment createDrawerFragment() {
        return new NavigationDrawer();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // Settings opens SettingsActivity; rate opens the store page for this package through
            // the market scheme.
            case R.id.setting:
                startActivity(new Intent(this, SettingsActivity.class));
                return true;
            case R.id.rate:
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id=" + getPackageName()));
                startActivity(intent);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onDrawerItemSelected(int position) {
        // Position 1 opens settings and 2 opens a feedback mail chooser; 0 and any other position
        // do nothing.
        switch (position) {
            default:
                break;
            case 1:
                startActivity(new Intent(this, SettingsActivity.class));
                break;
            case 2:
                // The NEW_TASK flag is set on the mail intent; the chooser wraps it so the user
                // picks a mail app.
                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Feedback for");
                emailIntent.setType("text/html");
                emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(Intent.createChooser(emailIntent, "Send mail"));
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // On devices that DeviceUtils flags, releasing the menu key opens the options menu and
        // consumes the event.
        if (DeviceUtils.shouldForceOverflowMenu() && event.getAction() == KeyEvent.ACTION_UP
                && keyCode == KeyEvent.KEYCODE_MENU) {
            openOptionsMenu();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // onBackPressed is only called by the framework from Eclair on, so older releases route
        // the first back key-down to it by hand. The event still goes to super afterwards.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR && keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected final void handlePreferenceChange(String key) {
        super.handlePreferenceChange(key);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Both menu resources inflate into the same Menu, so their items appear together.
        getMenuInflater().inflate(R.menu.views_as1, menu);
        getMenuInflater().inflate(R.menu.home, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        // Pending back-press callbacks are removed so none run after the activity is gone.
        controller.reset();
        if (backHandler != null) {
            backHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // An open drawer is closed first. If an ad is showing, it is reset and the activity
        // finishes. Otherwise showAd receives a fresh handler; when it returns false the activity
        // finishes at once, and when it returns true the activity stays open.
        if (isDrawerOpen()) {
            closeDrawer();
        } else {
            if (controller.isShowing()) {
                controller.reset();
                finish();
            } else {
                backHandler = new Handler();
                if (!controller.showAd(this, backHandler)) {
                    finish();
                }
            }
        }
    }

}
