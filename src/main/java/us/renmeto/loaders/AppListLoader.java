package us.renmeto.loaders;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;
import android.util.Log;

import java.text.Collator;
import java.util.Comparator;
import java.util.List;

import us.renmeto.model.FileItem;

/**
 * Keeps the last delivered app list and two broadcast observers. A reset releases all three.
 */
public abstract class AppListLoader<D> extends AsyncTaskLoader<List<FileItem>> {
    private List<FileItem> cachedApps;
    private InstalledAppsObserver packageObserver;
    private SystemLocaleObserver localeObserver;

    // Sorts items by name using the locale's collation rules
    private static final Comparator<FileItem> labelComparator = new Comparator<FileItem>() {
        // The collator is taken for the default locale when the class loads. A later locale change
        // does not alter the sort order.
        private final Collator collator = Collator.getInstance();

        @Override
        public int compare(FileItem lhs, FileItem rhs) {
            return collator.compare(lhs.getName(), rhs.getName());
        }
    };

    public AppListLoader(Context context) {
        super(context);
    }

    /*
     * Called whenever the Loader is started.
     */
    @Override
    protected final void onStartLoading() {
        Log.i("ADP_AppListLoader", "+++ onStartLoading() called! +++");
        // Cached data is delivered first, and a load may still follow. A client can therefore
        // receive the old list before the new one.
        if (cachedApps != null) {
            // If we have cached apps, deliver them immediately.
            Log.i("ADP_AppListLoader", "+++ Delivering previously loaded data to the client...");
            deliverResult(cachedApps);
        }

        // If the data has changed since the last time it was loaded or is not currently available, start a load.
        if (takeContentChanged()) {
            Log.i("ADP_AppListLoader", "+++ A content change has been detected... so force load! +++");
            forceLoad();
            return;
        }
        // Reached only when no content change was reported. A load starts only if nothing is
        // cached.
        if (cachedApps == null) {
            Log.i("ADP_AppListLoader", "+++ The current data is data is null... so force load! +++");
            forceLoad();
        }
    }

    /*
     * Called when the Loader is stopped.
     */
    @Override
    protected final void onStopLoading() {
        Log.i("ADP_AppListLoader", "+++ onStopLoading() called! +++");

        // The Loader has been put in a stopped state, so we should attempt to cancel the current load (if there is one).
        cancelLoad();
    }

    /*
     * Called when the Loader is reset; releases the cached list and the observers.
     */
    @Override
    protected final void onReset() {
        Log.i("ADP_AppListLoader", "+++ onReset() called! +++");

        // Stop the Loader if it is currently running.
        onStopLoading();

        // Get rid of our application list (if we have one).
        if (cachedApps != null) {
            cachedApps = null;
        }

        // Unregister the different observers (if they exist).
        if (packageObserver != null) {
            // Each observer is unregistered and then nulled, so a second reset does not unregister
            // it twice.
            getContext().unregisterReceiver(packageObserver);
            packageObserver = null;
        }
        if (localeObserver != null) {
            getContext().unregisterReceiver(localeObserver);
            localeObserver = null;
        }
    }

    /*
     * Forces a load.
     */
    @Override
    public final void forceLoad() {
        Log.i("ADP_AppListLoader", "+++ forceLoad() called! +++");
        super.forceLoad();
    }
}
