package us.renmeto.app;

import android.content.Context;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.text.format.Formatter;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import us.renmeto.model.FileItem;

/**
 * Calculates cache size using PackageManager
 */
public final class LegacyCacheSizeCalculator
        implements CacheSizeCalculator
{
    @Override
    public final void initialize(final Context context)
    {
    }

    @Override
    public final long computeCacheSize(final Context context, final PackageManager pm, final FileItem file)
    {
        final long[] cacheSize = {0};
        try
        {
            // Looked up by reflection.
            Method packageMethod = pm.getClass().getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);
            packageMethod.invoke(pm, file.getPackageName(), new IPackageStatsObserver.Stub()
            {
                @Override
                public void onGetStatsCompleted(PackageStats pStats, boolean pSucceeded)
                {
                }
            });
        } catch (final NoSuchMethodException | IllegalAccessException | IllegalArgumentException | InvocationTargetException e)
        {
            // If the reflective call fails in any way, size falls back to the length of the file
            // at getFilePath(), and formattedSize gets that size formatted.
            e.printStackTrace();
            file.setSize(new File(file.getFilePath()).length());
            file.setFormattedSize(Formatter.formatFileSize(context, file.getSize()));
        }

        return cacheSize[0];
    }
}
