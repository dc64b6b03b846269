/*
 * Broadcast receiver that marks its loader's content as changed on every broadcast it gets. A
 * started loader then reloads at once, while a stopped one reloads at its next start.
 */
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
public class SystemLocaleObserver extends BroadcastReceiver {
    private AppListLoader<List<FileItem>> loader;

    public SystemLocaleObserver(AppListLoader<List<FileItem>> loader) {
        this.loader = loader;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("ADP_SystemLocaleObserver", "+++ The observer has detected a locale change! Notifying Loader... +++");
        loader.onContentChanged();
    }
}
