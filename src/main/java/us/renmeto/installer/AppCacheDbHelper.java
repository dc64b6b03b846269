/*
 * Caches scanned app entries in an SQLite file named installercache.db. The file sits under the
 * configured scan path, or at the external storage root when DeviceUtils asks for that.
 * getInstance hands out one shared helper, and the version 2 given to the constructor drives
 * onUpgrade to drop and recreate the app1 table. loadApps reads every row, ordered by name, into
 * FileItem objects inside a transaction and deletes rows whose file is gone. deleteCacheFile
 * removes the file and clears the shared helper, so the next getInstance builds a new one from a
 * freshly computed path.
 */
package us.renmeto.installer;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import us.talrolor.PreferenceUtils;
import us.renmeto.image.DeviceUtils;
import us.renmeto.model.FileItem;

public final class AppCacheDbHelper extends SQLiteOpenHelper {

    /**
     * Shared helper: set by getInstance, closed and cleared by releaseInstance.
     */
    private static AppCacheDbHelper instance;
    /**
     * Starting value only; the constructor replaces it with the path that getInstance computed.
     */
    private static final String defaultDbPath = Environment.getExternalStorageDirectory() + File.separator
            + "installercache.db";
    private String dbPath = defaultDbPath;
    private Context context;

    private AppCacheDbHelper(Context context, String path) {
        // No cursor factory; version 2 is compared with the stored version to decide whether
        // onUpgrade runs.
        super(context, path, null, 2);
        this.context = context;
        dbPath = path;
    }

    /**
     * The path is computed on every call but only used when no helper exists yet. A changed scan
     * path therefore takes effect only after releaseInstance. The application context is stored so
     * the shared helper does not keep an activity alive.
     */
    public static AppCacheDbHelper getInstance(Context context) {
        String path;
        if (!DeviceUtils.useExternalStorageRoot())
            path = PreferenceUtils.getInstance(context).getScanPath() + File.separator + "installercache.db";
        else
            path = Environment.getExternalStorageDirectory().toString() + File.separator + "installercache.db";
        if (instance == null) {
            instance = new AppCacheDbHelper(context.getApplicationContext(), path);
        }
        return instance;
    }

    public final String getDbPath() {
        return dbPath;
    }

    /**
     * Although called on an instance, this closes and clears the static shared helper.
     */
    public final synchronized void releaseInstance() {
        if (instance != null) {
            instance.close();
            instance = null;
        }
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        createDBTable(db);
    }

    private void createDBTable(SQLiteDatabase db) {
        // sizenf and datenf hold raw numbers that loadApps reads with getLong, sizef and date hold
        // display strings, and sel is read as an int.
        String sql = "CREATE TABLE app1 (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT,"
                + " package_name TEXT NOT NULL,code TEXT ,ver_name TEXT ," + "dir TEXT ,sizenf TEXT ,sizef TEXT ,date TEXT ,datenf TEXT,sel TEXT);";
        db.execSQL(sql);
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Cached rows are thrown away on a version change rather than migrated.
        db.execSQL("DROP TABLE IF EXISTS app1");
        onCreate(db);
    }

    /**
     * Returns true only when a file existed at dbPath. In that case it is deleted and the shared
     * helper is released.
     */
    public final boolean deleteCacheFile(Context applicationContext) {
        boolean deleted = false;
        if (new File(dbPath).exists()) {
            applicationContext.deleteDatabase(dbPath);
            releaseInstance();
            deleted = true;
        }
        return deleted;
    }

    public final List<FileItem> loadApps() {
        String[] projection = {"name", "package_name", "code", "ver_name",
                "dir", "sizenf", "sizef", "date", "datenf", "sel",};
        String sortOrder;
        SQLiteDatabase db = null;
        Cursor cursor = null;

        try {
            // Opened writable because stale rows are deleted while reading. The transaction groups
            // those deletes.
            db = getWritableDatabase();
            db.beginTransaction();
            sortOrder = "name";
            cursor = db.query("app1", projection, null, null, null, null, sortOrder);
            List<FileItem> itemList = new ArrayList<>();
            // On an empty table moveToFirst finds no row, isAfterLast is true at once, and an
            // empty list is returned.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                FileItem fileObj = new FileItem();
                fileObj.setName(cursor.getString(cursor.getColumnIndex("name")));
                // Columns map onto FileItem fields: package_name into packageName, dir into
                // filePath, and so on. Keep this mapping in step with whatever writes app1.
                fileObj.setPackageName(cursor.getString(cursor.getColumnIndex("package_name")));
                fileObj.setVersionCode(cursor.getInt(cursor.getColumnIndex("code")));
                fileObj.setVersionName(cursor.getString(cursor.getColumnIndex("ver_name")));
                fileObj.setFilePath(cursor.getString(cursor.getColumnIndex("dir")));
                fileObj.setSize(cursor.getLong(cursor.getColumnIndex("sizenf")));
                fileObj.setFormattedSize(cursor.getString(cursor.getColumnIndex("sizef")));
                fileObj.setFormattedDate(cursor.getString(cursor.getColumnIndex("date")));
                fileObj.setDateAdded(cursor.getLong(cursor.getColumnIndex("datenf")));
                int status = cursor.getInt(cursor.getColumnIndex("sel"));
                // Only a stored 1 marks an item installed; any other value, including null read as
                // 0, leaves it not installed.
                if (status == 1)
                    fileObj.setInstalled(true);
                else
                    fileObj.setInstalled(false);
                // Drop cached entries whose file no longer exists
                File file = new File(fileObj.getFilePath());
                if (file.exists()) {
                    itemList.add(fileObj);
                } else {
                    // Deletes every row with this dir, so duplicate entries for a missing file are
                    // all removed together.
                    db.delete("app1", "dir=?", new String[]{fileObj.getFilePath()});
                }

                cursor.moveToNext();
            }
            // Marks the work done so endTransaction in finally commits the deletes.
            db.setTransactionSuccessful();

            return itemList;
        } catch (Exception e) {
            // Any failure yields an empty list. The transaction was not marked successful, so
            // endTransaction rolls back the deletes made up to that point.
            return new ArrayList<>();
        } finally {
            // Also after a failed row, so the cursor is closed and the transaction does not stay
            // open and lock the database.
            if (cursor != null)
                cursor.close();
            if (db != null && db.inTransaction())
                db.endTransaction();
        }
    }

}
