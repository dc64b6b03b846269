package us.renmeto.app;

import android.content.Context;
import android.content.pm.PackageManager;

import us.renmeto.model.FileItem;

/**
 * Allows calculation of cache size in different ways
 */
public interface CacheSizeCalculator {
    void initialize(Context context);
    /**
     * Returns cache bytes. Implementations may also set the item's size and formatted size.
     */
    long computeCacheSize(Context context, PackageManager pm, FileItem file);
}
