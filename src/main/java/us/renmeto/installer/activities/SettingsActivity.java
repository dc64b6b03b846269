/*
 * Settings screen. The activity hosts SettingsFragment, loads a banner ad unless PreferenceUtils
 * reports pro, and receives folder choices from FolderPicker. The fragment inflates the
 * preferences XML, registers itself for clicks on seven entries and dispatches by reference. Theme
 * and about replace the container with a fragment on the back stack, scan path opens the folder
 * picker, and the others start share, mail or excluded-path screens or broadcast a list refresh. A
 * readable folder the user picks is saved as the scan path and shown through the static
 * scanPathPref, which links the activity callback to the fragment.
 */
package us.renmeto.installer.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.preference.PreferenceScreen;
import android.view.MenuItem;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;

import us.talrolor.PreferenceUtils;
import us.renmeto.AppResources;
import us.renmeto.FolderPicker;
import us.renmeto.app.ThemeState;
import us.renmeto.fragments.ThemeFragment;
import us.renmeto.installer.AboutFragment;
import us.renmeto.installer.ExcludedPathActivity;
import us.renmeto.installer.R;

public class SettingsActivity extends us.renmeto.activities.SettingsActivity
        implements FolderPicker.Callback {

    @Override
    protected void onCreate(Bundle pSavedInstanceState) {
        super.onCreate(pSavedInstanceState);
        setContentView(R.layout.settings_activity);
        setupToolbar();
        // The ad request is only built when pro is off; otherwise the AdView stays in the layout
        // without content.
        if (!PreferenceUtils.getInstance(this).isProEnabled()) {
            AdView adView = findViewById(R.id.ad);
            adView.loadAd(new AdRequest.Builder().build());
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setStatusBarColor(ThemeState.getInstance().getThemeColor());
        getSupportFragmentManager().beginTransaction().replace(R.id.container, new SettingsFragment()).commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();
        int count = fm.getBackStackEntryCount();
        // Back-stack entries come from the theme and about fragments, which set their own titles.
        // Popping the last one resets the title to the settings title.
        if (count == 0) {
            super.onBackPressed();
        } else {
            fm.popBackStack();
            if (count == 1) {
                setTitle(R.string.action_settings);
            }
        }
    }

    @Override
    public final void onFolderSelected(File pFile) {
        // An unreadable folder is ignored: neither the stored path nor the summary changes.
        if (pFile.canRead()) {
            PreferenceUtils.getInstance(this).setScanPath(pFile.getAbsolutePath());
            SettingsFragment.scanPathPref.setSummary(pFile.getAbsolutePath());
        }
    }

    public static final class SettingsFragment extends PreferenceFragmentCompat
            implements Preference.OnPreferenceClickListener {

        /**
         * Static so onFolderSelected in the activity can update the summary. It holds whichever
         * fragment last ran onCreatePreferences, and stays null until then.
         */
        private static Preference scanPathPref;
        /**
         * Captured in onCreatePreferences and used by the click branches for intents, strings and
         * the picker.
         */
        private AppCompatActivity activity;
        private Preference themePref;
        private Preference aboutPref;
        private Preference excludedPathPref;
        private Preference fullPathPref;
        private Preference recPref;
        private Preference freePref;

        @Override
        public final void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
        }

        @Override
        public final void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            // Every key looked up below must exist in R.xml.preferences, or findPreference returns
            // null and the listener call throws.
            addPreferencesFromResource(R.xml.preferences);
            activity = (AppCompatActivity) getActivity();
            activity.setTitle(R.string.action_settings);
            PreferenceScreen screen = getPreferenceScreen();
            recPref = screen.findPreference("rec");
            recPref.setOnPreferenceClickListener(this);
            freePref = screen.findPreference("free");
            freePref.setOnPreferenceClickListener(this);
            scanPathPref = screen.findPreference("scanpath");
            // The summary starts as the stored scan path; onFolderSelected replaces it after a new
            // choice.
            scanPathPref.setSummary(PreferenceUtils.getInstance(activity).getScanPath());
            scanPathPref.setOnPreferenceClickListener(this);
            themePref = screen.findPreference("theme");
            themePref.setOnPreferenceClickListener(this);
            aboutPref = screen.findPreference("about");
            aboutPref.setOnPreferenceClickListener(this);
            excludedPathPref = screen.findPreference("excluded_path");
            excludedPathPref.setOnPreferenceClickListener(this);
            fullPathPref = screen.findPreference("display_full_path");
            fullPathPref.setOnPreferenceClickListener(this);
        }

        @Override
        public final boolean onPreferenceClick(Preference preference) {
            if (preference == themePref) {
                // Added to the back stack so back pops it, and onBackPressed restores the title.
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container, new ThemeFragment()).
                        addToBackStack(null).commit();
            } else if (preference == scanPathPref) {
                // Passes the hosting activity, which implements FolderPicker.Callback, so the
                // choice arrives in onFolderSelected. The cast requires this fragment to be hosted
                // by SettingsActivity.
                new FolderPicker.Dialog((SettingsActivity) activity).show();
            } else if (preference == recPref) {
                String pkgName = activity.getPackageName();
                String appName = activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString();
                // The first %s takes the app label and the other two take the package name, giving
                // a web store link and a market link.
                String shareBody = String.format("Recommend you download this app named %s " +
                        "from link:https://play.google.com/store/apps/details?id=%s " +
                        "or Google play link:market://details?id=%s", appName, pkgName, pkgName);

                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                // NEW_TASK is set on the share intent before it is wrapped in a chooser titled
                // from AppResources.
                sharingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                activity.startActivity(Intent.createChooser(sharingIntent,
                        activity.getString(AppResources.Strings.shareChooserTitle)));
            } else if (preference == freePref) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
                String appName = activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString();
                intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback for " + appName);
                intent.setType("text/html");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(Intent.createChooser(intent, "Send mail"));
            } else if (preference == aboutPref) {
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container,
                        new AboutFragment()).addToBackStack(null).commit();
            } else if (preference == excludedPathPref) {
                // Excluded paths open as a separate activity rather than as a fragment on this
                // back stack.
                getActivity().startActivity(new Intent(getActivity(), ExcludedPathActivity.class));
            } else if (preference == fullPathPref) {
                // Broadcasts a refresh so the app list can redraw with the changed path display.
                activity.sendBroadcast(new Intent("installer.Restore.REFRESH_LISTVIEW"));
            }
            // Returning false lets the preference go on with its own click handling.
            return false;
        }

    }

}
