package us.renmeto.loaders;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.List;

import us.renmeto.model.FileItem;

/**
 * Forwards every broadcast it receives to the loader it was built for.
 */
public class InstalledAppsObserver extends BroadcastReceiver {
    private AppListLoader<List<FileItem>> loader = null;

    public InstalledAppsObserver(AppListLoader<List<FileItem>> loader) {
        this.loader = loader;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("ADP_InstalledAppsObserver", "+++ The observer has detected an application change! Notifying Loader... +++");
        // Notify the loader of the change.
        loader.onContentChanged();
    }
}
