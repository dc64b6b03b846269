/*
 * Reports an app's cache bytes and sets its total size by querying StorageStatsManager on Android
 * O and later. initialize must run first: it stores the stats manager, the storage volumes and the
 * current user, and computeCacheSize queries stats only when both system services were present.
 * Otherwise, and whenever a query fails, the size falls back to the length of the file at
 * getFilePath().
 */
package us.renmeto.app;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.text.format.Formatter;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.UUID;

import us.renmeto.model.FileItem;

/**
 * Calculates cache size using StorageStatsManager
 */
public final class StorageStatsCacheSizeCalculator
        implements CacheSizeCalculator
{
    private StorageStatsManager statsManager = null;
    private List<StorageVolume> volumes;
    private UserHandle userHandle;

    @Override
    @TargetApi(Build.VERSION_CODES.O)
    @SuppressLint("WrongConstant")
    public final void initialize(final Context context)
    {
        statsManager = (StorageStatsManager) context.getSystemService(Context.STORAGE_STATS_SERVICE);
        final StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);

        // volumes stays null unless both services exist, which sends computeCacheSize to its
        // fallback branch.
        if (storageManager != null && statsManager != null)
        {
            volumes = storageManager.getStorageVolumes();

            userHandle = Process.myUserHandle();
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.O)
    public final long computeCacheSize(final Context context, final PackageManager pm, final FileItem file)
    {
        long cacheSize = 0;
        if (volumes != null && statsManager != null)
        {
            // Each volume overwrites cacheSize and the size, so the result is the cache of the
            // last volume whose query succeeded; e.g. cache 10 on the first volume and a failure
            // on the second returns 10 with the size set to the file length.
            for (StorageVolume volume : volumes)
            {
                final String uuidStr = volume.getUuid();
                UUID uuid;

                try
                {
                    // A volume with no UUID, or one whose UUID string does not parse, is queried
                    // as the default internal storage volume.
                    uuid = uuidStr == null ? StorageManager.UUID_DEFAULT : UUID.fromString(uuidStr);
                } catch (final IllegalArgumentException e)
                {
                    e.printStackTrace();
                    uuid = StorageManager.UUID_DEFAULT;
                }

                try
                {
                    // This throws SecurityException unless usage access has been granted.
                    final StorageStats stats = statsManager.queryStatsForPackage(uuid, file.getPackageName(), userHandle);

                    cacheSize = stats.getCacheBytes();

                    // The size is app bytes plus data bytes; cache bytes go back as the return
                    // value.
                    file.setSize(stats.getDataBytes() + stats.getAppBytes());
                } catch (PackageManager.NameNotFoundException | IOException | SecurityException e)
                {
                    e.printStackTrace();
                    file.setSize(new File(file.getFilePath()).length());
                }
                // Runs after both the success and the failure path, so the formatted text matches
                // the size just set.
                file.setFormattedSize(Formatter.formatFileSize(context, file.getSize()));
            }
        }
        else
        {
            // Without initialization, size comes from the file at getFilePath() and no cache is
            // reported.
            file.setSize(new File(file.getFilePath()).length());
            file.setFormattedSize(Formatter.formatFileSize(context, file.getSize()));
            return 0;
        }

        return cacheSize;
    }
}
