package us.renmeto.image;

import android.os.AsyncTask;

import java.util.concurrent.Executor;

/**
 * An AsyncTask whose image work runs on the shared EXECUTOR.
 */
public abstract class BackgroundTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
    public static final Executor EXECUTOR = AsyncTask.THREAD_POOL_EXECUTOR;

    /**
     * Cancels and interrupts the background thread if it is running.
     */
    public final void cancel(){
        cancel(true);
    }
}
