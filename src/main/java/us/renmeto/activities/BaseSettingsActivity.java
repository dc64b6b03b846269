/*
 * Settings base that opens a color picker for either the theme color or the accent color. It
 * routes the chosen color to the subclass's applyThemeColor or applyAccentColor, then passes it on
 * to an optional caller callback. A type of 0 selects the theme color and any other value selects
 * the accent. Back pops settings fragments one at a time and restores the settings title once the
 * stack empties.
 */
package us.renmeto.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.MenuItem;

import us.renmeto.AccentColorPicker;
import us.renmeto.R;
import us.renmeto.ThemeColorPicker;
import us.renmeto.app.ThemePreferences;

public abstract class BaseSettingsActivity extends BaseActivity {

    /**
     * Receives the picked color and its index in the color array; the subclass decides how to
     * store and apply it.
     */
    protected abstract void applyThemeColor(int color,int position);

    protected abstract void applyAccentColor(int color,int position);

    @Override
    protected void onCreate(Bundle bundle) {

        super.onCreate(bundle);
    }

    public final void showColorPicker(final int type,final ThemeColorPicker.ThemeColorCallback callback) {
        int currentColorPosition;

        int colorArray;

        // Any type other than 0 counts as accent, so type 1 or type 5 both open the accent array
        // at the stored accent position.
        if (type == 0) {
            currentColorPosition = ThemePreferences.getInstance(this).getThemeColorPosition();

            colorArray = R.array.default_theme_colors;
        } else {
            currentColorPosition = ThemePreferences.getInstance(this).getAccentColorPosition();

            colorArray = R.array.default_accent_colors;
        }

        // The inner callback applies the color first, then forwards position, color and the
        // picker's own pickedType unchanged. A null callback is allowed.
        new ThemeColorPicker().show(this, currentColorPosition, new ThemeColorPicker.ThemeColorCallback() {
            @Override
            public void onColorSelected(int position, int color, int pickedType) {
                if (type == 0) {
                    applyThemeColor(color, position);
                } else {
                    applyAccentColor(color, position);
                }

                if (callback != null) {
                    callback.onColorSelected(position, color, pickedType);
                }
            }
        }, colorArray);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar's up arrow is handled as Back, and the result of super is still returned.
        if (id == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        final FragmentManager fragmentManager = getSupportFragmentManager();
        final int fragmentStackSize = fragmentManager.getBackStackEntryCount();
        // With 0 entries the activity itself goes back. With 1, the pop empties the stack, so the
        // title returns to the settings title. With 2 or more, one entry is popped and the title
        // is kept. The count is read before popBackStack, which is asynchronous.
        if (fragmentStackSize == 0) {
            super.onBackPressed();
        } else {
            fragmentManager.popBackStack();
            if (fragmentStackSize == 1) {
                setTitle(R.string.settings_title);
            }
        }
    }

    /**
     * Same routing as showColorPicker, but through AccentColorPicker and the alternate arrays, for
     * theme (type 0) as well as accent colors.
     */
    public final void showAltColorPicker(final int type,final ThemeColorPicker.ThemeColorCallback callback) {
        int currentColorPosition;

        int colorArray;

        if (type == 0) {
            currentColorPosition = ThemePreferences.getInstance(this).getThemeColorPosition();

            colorArray = R.array.alt_colors_theme;
        } else {
            currentColorPosition = ThemePreferences.getInstance(this).getAccentColorPosition();

            colorArray = R.array.alt_colors_accent;
        }

        new AccentColorPicker().show(this, currentColorPosition, new AccentColorPicker.AccentColorCallback() {
            @Override
            public void onColorSelected(int position, int color, int pickedType) {
                if (type == 0) {
                    applyThemeColor(color, position);
                } else {
                    applyAccentColor(color, position);
                }

                if (callback != null) {
                    callback.onColorSelected(position, color, pickedType);
                }
            }
        }, colorArray);
    }
}
