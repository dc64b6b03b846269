/*
 * Shows the about screen as a preference list built from an XML resource and handles taps on its
 * entries. onCreatePreferences inflates the screen, sets the activity title, looks up six
 * preferences by key and registers this fragment as their click listener. onPreferenceClick then
 * compares the tapped preference by reference against the stored fields. The open-source entry
 * opens a dialog that shows a bundled licenses page in a WebView, and three other entries start a
 * view intent. Author and version have no branch here, so tapping them only returns false.
 */
package us.renmeto.installer;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.preference.PreferenceScreen;
import android.webkit.WebView;

import com.afollestad.materialdialogs.MaterialDialog;

import us.renmeto.AppResources;
import us.renmeto.app.ActivityNavigator;

public final class AboutFragment extends PreferenceFragmentCompat
        implements Preference.OnPreferenceClickListener {

    /**
     * Kept so onPreferenceClick can tell entries apart by object identity instead of by key.
     */
    private Preference authorPref;
    private Preference versionPref;
    private Preference openSourcePref;
    private Preference translationPref;
    private Preference joinGpPref;
    private Preference xdaPref;
    /**
     * Each key must match a key in about_settings, or findPreference returns null and the listener
     * call on the next line throws.
     */
    private String authorKey = "author";
    private String versionKey = "version";
    private String openSourceKey = "open source";
    private String translationKey = "translation";
    private String joinGpKey = "joingp";
    private String xdaKey = "xda";

    @Override
    public final void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.about_settings);
        FragmentActivity activity = getActivity();
        activity.setTitle(R.string.about);
        PreferenceScreen screen = getPreferenceScreen();
        authorPref = screen.findPreference(authorKey);
        authorPref.setOnPreferenceClickListener(this);
        versionPref = screen.findPreference(versionKey);
        versionPref.setOnPreferenceClickListener(this);
        openSourcePref = screen.findPreference(openSourceKey);
        openSourcePref.setOnPreferenceClickListener(this);
        translationPref = screen.findPreference(translationKey);
        translationPref.setOnPreferenceClickListener(this);
        joinGpPref = screen.findPreference(joinGpKey);
        joinGpPref.setOnPreferenceClickListener(this);
        xdaPref = screen.findPreference(xdaKey);
        xdaPref.setOnPreferenceClickListener(this);
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        if (preference == openSourcePref) {
            FragmentActivity activity = getActivity();
            // A new WebView is built on each tap, with the activity as its context, and becomes
            // the dialog's custom view; false asks MaterialDialogs not to wrap it in a scroll
            // view.
            WebView view = new WebView(activity);
            view.loadUrl("file:///android_asset/licenses.html");
            new MaterialDialog.Builder(activity)
                    .title(AppResources.Strings.licensesTitle)
                    .customView(view, false)
                    .positiveText(AppResources.Strings.licensesPositive).build().show();
        } else if (preference == translationPref) {
            // The translation and xda entries open the same address; the intent is passed to
            // ActivityNavigator together with the current activity.
            ActivityNavigator.startActivityWithTransition(getActivity(), new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://forum.example/thread/1")));
        } else if (preference == joinGpPref) {
            ActivityNavigator.startActivityWithTransition(getActivity(),
                    new Intent(Intent.ACTION_VIEW, Uri.parse("https://community.example/group/1")));
        } else if (preference == xdaPref) {
            ActivityNavigator.startActivityWithTransition(getActivity(),
                    new Intent(Intent.ACTION_VIEW, Uri.parse("http://forum.example/thread/1")));
        }

        // Returning false leaves the preference's default click handling in place after this
        // listener.
        return false;
    }

}
