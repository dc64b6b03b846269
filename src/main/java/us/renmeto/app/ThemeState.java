/*
 * Process-wide cache of dark mode and theme and accent colors, filled by ThemePreferences; setters
 * return the color they store.
 */
package us.renmeto.app;

public final class ThemeState
{
    // Cache
    public boolean darkMode = false;
    /**
     * Copied from the ThemePreferences static at first creation, so it is the resource color only
     * if ThemePreferences was built with a Context earlier.
     */
    private int themeColor = ThemePreferences.PREF_THEME_COLOUR_DEFAULT;
    private int accentColor = ThemePreferences.PREF_ACCENT_COLOUR_DEFAULT;
    private static ThemeState instance;

    public final int getThemeColor()
    {
        return themeColor;
    }

    public final int setThemeColor(int color)
    {
        this.themeColor = color;
        return color;
    }

    public final int getAccentColor()
    {
        return accentColor;
    }

    public final int setAccentColor(int color)
    {
        this.accentColor = color;
        return color;
    }

    public static ThemeState getInstance()
    {
        if (instance == null)
        {
            instance = new ThemeState();
        }
        return instance;
    }
}
