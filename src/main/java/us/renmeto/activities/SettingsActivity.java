/*
 * Applies colors picked in settings: each pick is saved to ThemePreferences, applied to this
 * activity, and announced by broadcast so open drawer activities update too.
 */
package us.renmeto.activities;

import android.content.Intent;
import android.os.Bundle;

import com.afollestad.materialdialogs.internal.ThemeSingleton;
import com.afollestad.materialdialogs.util.DialogUtils;

import us.renmeto.app.ThemePreferences;

public abstract class SettingsActivity extends BaseSettingsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

    }

    @Override
    protected final void applyThemeColor(int color,int position) {

        // Position and color are saved first, so any code reading preferences after this sees the
        // new choice.
        ThemePreferences.getInstance(this).setThemeColorPosition(position);

        ThemePreferences.getInstance(this).setThemeColor(color);

        setActionBarColor(color);

        setStatusBarColor(color);

        // Handled by ToolbarFragmentDrawerActivity's ThemeReceiver, which reads the "color" extra.
        sendBroadcast(new Intent("theme_color_changed").putExtra("color", color));
    }

    @Override
    protected final void applyAccentColor(int color,int position) {

        ThemePreferences.getInstance(this).setAccentColorPosition(position);

        ThemePreferences.getInstance(this).setAccentColor(color);

        // Sets the same dialog colors as applyThemeColors, so dialogs opened from here use the new
        // accent at once.
        ThemeSingleton.get().positiveColor = DialogUtils.getActionTextStateList(this, color);
        ThemeSingleton.get().neutralColor = DialogUtils.getActionTextStateList(this, color);
        ThemeSingleton.get().negativeColor = DialogUtils.getActionTextStateList(this, color);
        ThemeSingleton.get().widgetColor = color;

        sendBroadcast(new Intent("accent_color_changed").putExtra("color", color));
    }

}
