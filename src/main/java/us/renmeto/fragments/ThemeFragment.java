/*
 * Loads the theme preference screen, sets the activity title and shows the stored theme and accent
 * colors on their two color rows. A click on either row asks the host activity to open its picker
 * for type 0 or 1. When a color is picked, the callback updates that row's swatch.
 */
package us.renmeto.fragments;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.preference.PreferenceScreen;

import us.renmeto.R;
import us.renmeto.ThemeColorPicker;
import us.renmeto.activities.BaseSettingsActivity;
import us.renmeto.app.ThemePreferences;
import us.renmeto.widgets.ColorPreference;

/**
 * The theme screen. Base theme and navigation bar are plain stored preferences; the two color
 * rows open the host's color picker, which stores the pick and broadcasts it.
 */
public final class ThemeFragment extends PreferenceFragmentCompat
        implements Preference.OnPreferenceClickListener {

    private ColorPreference themeColorPref;
    private ColorPreference accentColorPref;

    @Override
    public final void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.theme_settings);
        FragmentActivity activity = getActivity();
        activity.setTitle(R.string.theme_screen_title);
        PreferenceScreen screen = getPreferenceScreen();
        // The keys must match those in theme_settings. A missing key gives null, and the following
        // setColor call throws.
        themeColorPref = (ColorPreference) screen.findPreference("theme_color_picker");
        // The rows start from the stored colors, so reopening the screen shows the last pick.
        themeColorPref.setColor(ThemePreferences.getInstance(activity).getThemeColor());
        themeColorPref.setOnPreferenceClickListener(this);
        accentColorPref = (ColorPreference) screen.findPreference("accent_color_picker");
        accentColorPref.setColor(ThemePreferences.getInstance(activity).getAccentColor());
        accentColorPref.setOnPreferenceClickListener(this);
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        // Requires the host to be a BaseSettingsActivity. Type 0 is the theme color, 1 the accent.
        if (preference == themeColorPref) {
            ((BaseSettingsActivity) getActivity()).showColorPicker(0, new ThemeColorPicker.ThemeColorCallback() {
                @Override
                public void onColorSelected(int position, int color, int pickedType) {
                    // Only the swatch is updated here. pickedType is not read, because each
                    // callback belongs to a single row.
                    themeColorPref.setColor(color);
                }
            });
        } else if (preference == accentColorPref) {
            ((BaseSettingsActivity) getActivity()).showColorPicker(1, new ThemeColorPicker.ThemeColorCallback() {
                @Override
                public void onColorSelected(int position, int color, int pickedType) {
                    accentColorPref.setColor(color);
                }
            });
        }

        // Returning false does not mark the click as handled.
        return false;
    }
}
