/*
 * Stores theme choices in the default SharedPreferences through a lazily created singleton, with
 * typed load and save helpers that return the given default or do nothing when no preferences are
 * attached. Color getters read the stored value and copy it into the ThemeState cache before
 * returning it, and color setters persist and then update that cache, so ThemeState holds the last
 * color read or written. getThemeValue parses the stored theme string and records whether it
 * equals 1 as ThemeState's dark mode. Constructing with a Context also replaces the static color
 * defaults with resource colors.
 */
package us.renmeto.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import java.util.Random;

import us.renmeto.AppResources;
import us.renmeto.image.DeviceUtils;

public class ThemePreferences
        extends BasePreferences
{
    /**
     * Null only when built with the no-argument constructor; every load helper then returns its
     * default and every save helper does nothing.
     */
    protected SharedPreferences mSharedPreferences;
    private static ThemePreferences instance;
    public static final String PREF_THEME = "base_theme";
    public static final String PREF_THEME_DEFAULT = "1";


    // Theme
    public static final String PREF_TINTED_STATUSBAR = "tinted_status_bar";
    public static final boolean PREF_TINTED_STATUSBAR_DEFAULT = true;
    public static final String PREF_TINTED_NAVIGATION_BAR = "tinted_navigation_bar";
    public static final boolean PREF_TINTED_NAVIGATION_BAR_DEFAULT = true;
    public static final String PREF_SOLID_ACTIONBAR = "solid_action_bar";
    public static final boolean PREF_SOLID_ACTIONBAR_DEFAULT = true;
    public static final String PREF_THEME_COLOUR = "theme_color";
    //default theme
    public static int PREF_THEME_COLOUR_DEFAULT = 0xFFFF00FF;

    public static final String PREF_ACCENT_COLOUR = "accent_color";
    //default accent color
    public static  int PREF_ACCENT_COLOUR_DEFAULT = 0xFF00FFFF;


    protected ThemePreferences(Context context)
    {
        this.mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Runs on every construction with a Context, so later reads of these statics see resource
        // colors rather than the initial hard-coded values.
        PREF_THEME_COLOUR_DEFAULT = ContextCompat.getColor(context,AppResources.color.theme_default);
        PREF_ACCENT_COLOUR_DEFAULT = ContextCompat.getColor(context,AppResources.color.accent_default);


    }
    /**
     * Leaves mSharedPreferences null, so this instance only ever yields defaults.
     */
    protected ThemePreferences()
    {
        super();
    }

    public boolean isSolidActionBarEnabled()
    {
        // Always enabled.
        return true;
    }

    public boolean isProEnabled()
    {
        return LoadPreferencesBoolean(BasePreferences.PREF_PRO_VERSION, BasePreferences.PREF_PRO_VERSION_DEFAULT);
    }
    public void setProStatus(boolean status)
    {
         SavePreferencesBoolean(BasePreferences.PREF_PRO_VERSION,status);
    }
    public void setStatus()
    {
        SavePreferencesBoolean(BasePreferences.PREF_PRO_VERSION,true);
    }
    /**
     * With nothing stored the theme string defaults to "1", which parses to 1, so this reports
     * dark.
     */
    public boolean isDarkTheme()
    {
        return getThemeValue() == 1;
    }

    public boolean isDarkTheme(String str)
    {
        return getThemeValue(str) == 1;
    }

    public void SavePreferences(String key, String value)
    {
        if (mSharedPreferences == null)
        {
            return;
        }

        // commit writes to storage synchronously on the calling thread; its success result is not
        // used.
        mSharedPreferences.edit().putString(key, value).commit();
    }

    public static ThemePreferences getInstance(Context context)
    {
        // Only the first call's context is used; once the instance exists, later contexts are
        // ignored.
        if (instance == null)
        {
            instance = new ThemePreferences(context);
        }
        return instance;
    }

    private static ColorGenerator colorGenerator = ColorGenerator.DEFAULT;

    public static int getRandomColor()
    {
        return colorGenerator.nextColor();
    }
    // Theme Preference values
    public static final String THEME_COLOR_CHANGED = "theme_color_changed";
    public static final String ACCENT_COLOR_CHANGED = "accent_color_changed";
    public static final String PREF_THEME_COLOUR_POSITION = "theme_color_position";
    public static final int PREF_THEME_COLOUR_POSITION_DEFAULT = 4;

    public static final String PREF_ACCENT_COLOUR_POSITION = "accent_color_position";
    public static final int PREF_ACCENT_COLOUR_POSITION_DEFAULT = 5;

    public void SavePreferencesInt(String key, int value)
    {
        if (mSharedPreferences == null)
        {
            return;
        }

        mSharedPreferences.edit().putInt(key, value).commit();
    }

    public void SavePreferencesLong(String key, long value)
    {
        if (mSharedPreferences == null)
        {
            return;
        }

        mSharedPreferences.edit().putLong(key, value).commit();
    }

    public long LoadPreferencesLong(String key, long defaultValue)
    {
        if (mSharedPreferences == null)
        {
            return defaultValue;
        }
        else
        {
            return mSharedPreferences.getLong(key, defaultValue);
        }
    }

    public int LoadPreferencesInt(String key, int defaultValue)
    {
        if (mSharedPreferences == null)
        {
            return defaultValue;
        }
        else
        {
            return mSharedPreferences.getInt(key, defaultValue);
        }
    }

    public int getThemeColor()
    {
        return getThemeColor(false);
    }

    public int getThemeColor(boolean solidColor)
    {
        // The stored color, or the resource default when none is stored, is cached in ThemeState
        // and then returned.
        int themeColor = LoadPreferencesInt(PREF_THEME_COLOUR, PREF_THEME_COLOUR_DEFAULT);
        return ThemeState.getInstance().setThemeColor(themeColor);
    }

    public String getUserTheme()
    {
        return getUserTheme(PREF_THEME_DEFAULT);
    }

    public String getUserTheme(String string)
    {
        return LoadPreferences(PREF_THEME, string);


    }

    public boolean isPro()
    {
        return LoadPreferencesBoolean(BasePreferences.PREF_PRO_VERSION, BasePreferences.PREF_PRO_VERSION_DEFAULT);
    }


    public String LoadPreferences(String key, String defaultValue)
    {
        if (mSharedPreferences == null)
        {
            return defaultValue;
        }
        else
        {
            return mSharedPreferences.getString(key, defaultValue);
        }
    }

    public void SavePreferencesBoolean(String key, Boolean value)
    {
        if (mSharedPreferences == null)
        {
            return;
        }

        mSharedPreferences.edit().putBoolean(key, value).commit();
    }

    public boolean LoadPreferencesBoolean(String key, Boolean defaultValue)
    {
        if (mSharedPreferences == null)
        {
            return defaultValue;
        }
        else
        {
            return mSharedPreferences.getBoolean(key, defaultValue);
        }
    }

    public void setThemeColor(int color)
    {
        // Persists first, then updates the ThemeState cache so code reading ThemeState sees the
        // new color without touching preferences.
        SavePreferencesInt(PREF_THEME_COLOUR, color);
        ThemeState.getInstance().setThemeColor(color);
    }

    public int getAccentColor()
    {
        int accentColor = LoadPreferencesInt(PREF_ACCENT_COLOUR, PREF_ACCENT_COLOUR_DEFAULT);
        return ThemeState.getInstance().setAccentColor(accentColor);
    }

    public void setAccentColor(int color)
    {
        SavePreferencesInt(PREF_ACCENT_COLOUR, color);
        ThemeState.getInstance().setAccentColor(color);
    }

    /**
     * Positions are saved apart from the colors; setting a color leaves its stored position
     * unchanged.
     */
    public int getThemeColorPosition()
    {
        return LoadPreferencesInt(PREF_THEME_COLOUR_POSITION, PREF_THEME_COLOUR_POSITION_DEFAULT);
    }

    public void setThemeColorPosition(int position)
    {
        SavePreferencesInt(PREF_THEME_COLOUR_POSITION, position);
    }

    public int getAccentColorPosition()
    {
        return LoadPreferencesInt(PREF_ACCENT_COLOUR_POSITION, PREF_ACCENT_COLOUR_POSITION_DEFAULT);
    }

    public void setAccentColorPosition(int position)
    {
        SavePreferencesInt(PREF_ACCENT_COLOUR_POSITION, position);
    }

    public boolean isSolidNavigationBarEnabled()
    {
        return LoadPreferencesBoolean(PREF_TINTED_NAVIGATION_BAR, PREF_TINTED_NAVIGATION_BAR_DEFAULT);
    }

    public int getThemeValue()
    {
        return getThemeValue(PREF_THEME_DEFAULT);
    }

    public int getThemeValue(String defValue)
    {
        int themeValue;


        // Each call also writes ThemeState.darkMode, so isDarkTheme and getThemeValue refresh the
        // cached flag as a side effect.
        try
        {
            // Example: stored "0" gives 0 and light, stored "1" gives 1 and dark, nothing stored
            // parses defValue.
            themeValue = Integer.parseInt(getUserTheme(defValue));
            Log.e("theme", themeValue + "");

        }
        catch (NumberFormatException nfe)
        {
            // A non-numeric stored string falls back to converting defValue with
            // DeviceUtils.toInt.
            themeValue = DeviceUtils.toInt(defValue);
        }

        // Save the dark mode state
        ThemeState.getInstance().darkMode = (themeValue == 1);

        return themeValue;
    }

    public static int randomColor()
    {
        Random rand = new Random();

        // Alpha is fixed at 255, so the color is fully opaque; each channel is drawn from 0 to 255
        // inclusive.
        return Color.argb(255, rand.nextInt(256), rand.nextInt(256), rand.nextInt(256));
    }
    public boolean isTintedStatusBarEnabled()
    {
        return true;
    }
    public int getColor(final Context context, final boolean inverse)
    {
        try
        {
            // Any exception while reading the stored color, such as a non-int value saved under
            // the same key, falls back to the theme_fallback resource color.
            return getThemeColor(inverse);
        }
        catch (final Exception e)
        {
            return ContextCompat.getColor(context, AppResources.color.theme_fallback);
        }
    }
    public SharedPreferences getPreferences()
    {

        return mSharedPreferences;

    }
    /**
     * Same effect as setProStatus(true) and setStatus(): the literal key equals PREF_PRO_VERSION.
     */
    public void setPro()
    {
        SavePreferencesBoolean("proversion",true);
    }
}
