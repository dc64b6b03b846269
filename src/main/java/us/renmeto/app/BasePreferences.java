/*
 * Holds the preference key and default for the pro flag, used by subclasses.
 */
package us.renmeto.app;

public class BasePreferences
{
    public static final String PREF_PRO_VERSION = "proversion";
    public static final boolean PREF_PRO_VERSION_DEFAULT = false;
}
