/*
 * Typed getters and setters over storage inherited from ThemePreferences, covering layout type,
 * the permission-denied flag, path display and the external scan path. It also has a helper that
 * starts an AsyncTask either in parallel or serially. One shared instance is built from the
 * application context, so it holds no activity.
 */
package us.talrolor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;

import us.renmeto.app.ThemePreferences;

public final class PreferenceUtils extends  ThemePreferences {
    public  static final String PREF_SD_PATH="sd_path";
    public  static final String PREF_FIRST_LAUNCH="firstlaunch";
    public  static final String PREF_EXTERNAL_SD_PATH="ext_sd_path";
    public  static final String PREF_DISPLAY_PATH="display_full_path";
    public  static final boolean PREF_DISPLAY_PATH_DEFAULT=true;
    public  static final int PREF_FIRST_LAUNCH_DEFAULT=0;
    public static final String DEFAULT_VALUE="1";
    public  static final String LAYOUT_TYPE="layout_type";
    /**
     * Both path defaults are read from the external storage directory once, when the class is
     * first loaded.
     */
    public  static final String PREF_EXTERNAL_SD_PATH_DEFAULT=Environment.getExternalStorageDirectory().getAbsolutePath();
    public  static final String PREF_SD_PATH_DEFAULT=Environment.getExternalStorageDirectory().toString();
    public  static final String LIST="0";
    public  static final String GRID="1";

    private static PreferenceUtils instance;

    public PreferenceUtils(Context context) {
        super(context);
    }

    /**
     * The instance is created on the first call only. Later calls return that same object and
     * never read their context, so they may pass null once it exists.
     */
    public static final PreferenceUtils getInstance(Context context) {
        if (instance == null) {
            instance = new PreferenceUtils(context.getApplicationContext());
        }
        return instance;
    }

    public final void setLayoutType(String key,String value){SavePreferences(key,value);}

    public final boolean isPermissionDenied(){return LoadPreferencesBoolean("permission_denied",false);}
    public final void setPermissionDenied(boolean denied){SavePreferencesBoolean("permission_denied",denied);}

    public final void setLayoutType(String value){setLayoutType(LAYOUT_TYPE,value);}

    /**
     * Layout type is stored as a string, where "0" means list and "1" means grid. With nothing
     * saved, the default "1" makes isGridLayout true and isSimpleLayout false.
     */
    public final boolean isSimpleLayout(){return LoadPreferences(LAYOUT_TYPE,DEFAULT_VALUE).equals(LIST);}

    public final boolean isGridLayout(){return LoadPreferences(LAYOUT_TYPE,DEFAULT_VALUE).equals(GRID);}

    @SuppressLint({"NewApi", "ObsoleteSdkInt"})
    @SafeVarargs
    public static <T> void execute(boolean forceSerial, AsyncTask<T, ?, ?> task, T... params) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.DONUT) {
            throw new UnsupportedOperationException("This class can only be used on API 4 and newer.");
        }
        // From Honeycomb on, execute runs tasks one at a time on a single background thread. So
        // the thread pool is used for parallel runs, unless forceSerial asks for the serial path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && !forceSerial)
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        else task.execute(params);
    }

    public final boolean isLocVisible(){return LoadPreferencesBoolean(PREF_DISPLAY_PATH,PREF_DISPLAY_PATH_DEFAULT);}
    public final String getExternalSdPath(){return LoadPreferences(PREF_EXTERNAL_SD_PATH,PREF_EXTERNAL_SD_PATH_DEFAULT);}
    public final void setExternalSdPath(String path){ SavePreferences(PREF_EXTERNAL_SD_PATH,path);}
    /**
     * The scan path is the same stored value as the external SD path, so setting either changes
     * both.
     */
    public final String getScanPath(){return getExternalSdPath();}
    public final void setScanPath(String path){setExternalSdPath(path);}
    public final boolean isActionModeClickEnabled(){return false;}
}
