/*
 * Loads icons into ImageView widgets off the main thread, taken either from APK files on disk or
 * from installed packages, with an optional disk cache in front. loadImage checks the cache, then
 * shows an AsyncDrawable placeholder that ties the view to a BitmapWorkerTask. The task decodes in
 * the background, stores the result in the cache, and sets it only if the view still points at
 * that same task. Views and tasks refer to each other weakly, so a recycled view just drops a
 * stale result, while setPauseWork and the shared lock can hold workers back.
 */
package us.renmeto.image;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

public abstract class ImageLoader {
    private Bitmap loadingBitmap;
    private boolean fadeIn = false;
    private boolean exitTasksEarly = false;
    /**
     * Read by workers under pauseWorkLock; while it is true, each BitmapWorkerTask waits before
     * decoding.
     */
    protected boolean pauseWork = false;
    private final Object pauseWorkLock = new Object();
    /**
     * For any value other than 1, the path is used as a package name for getApplicationIcon.
     */
    private int loadMode = 1;	// 1 - icon of an APK file, otherwise icon of an installed package
    protected Resources resources;
    PackageManager packageManager;
    private DiskCache diskCache;
    private DiskCache.CacheConfig cacheConfig;
    private static ImageLoader instance;

    protected ImageLoader(Context context){
        this.resources = context.getResources();
        this.packageManager = context.getPackageManager();
    }

    /**
     * One decoder for the process, built on the application context. Given an activity, it also
     * starts the disk cache kept in that activity's fragment manager.
     */
    public static ImageLoader getInstance(Context context){
        // Built only once, so the icon size of later contexts is ignored; using the application
        // context keeps the singleton from holding an activity.
        if(instance == null)
            instance = new SampledBitmapDecoder(context.getApplicationContext(),
                    context.getResources().getDimensionPixelSize(android.R.dimen.app_icon_size));
        // Runs on every call made with an activity, so each such call replaces the cache with one
        // bound to that activity's fragment manager.
        if(context instanceof FragmentActivity)
            instance.initDiskCache(((FragmentActivity) context).getSupportFragmentManager(),
                    new DiskCache.CacheConfig(context, "icons"));
        return instance;
    }

    /**
     * Must run on the main thread, because it reads and replaces the view's drawable; a null path
     * leaves the view unchanged.
     */
    public final void loadImage(String path, ImageView imageView){
        if(path == null)
            return;

        BitmapDrawable value = null;
        if(diskCache != null)
            value = diskCache.get(path);

        if(value != null)
            imageView.setImageDrawable(value);
        else {
            // Cancel a task already loading another path into this view
            boolean startTask = true;
            // Found only while the view's drawable is still an AsyncDrawable whose task has not
            // been collected.
            final BitmapWorkerTask existingTask = getBitmapWorkerTask(imageView);
            if(existingTask != null){
                final String currentPath = existingTask.path;
                // A view recycled from path a.apk to b.apk cancels the a.apk task, while asking
                // again for a.apk keeps the running task and starts nothing.
                if(currentPath == null || !currentPath.equals(path))
                    existingTask.cancel();
                else startTask = false;
            }
            if(startTask){
                final BitmapWorkerTask task = new BitmapWorkerTask(path, imageView);
                // The placeholder shows loadingBitmap, which is null until setLoadingImage is
                // called, and it lets a later call or the task find the task through the view.
                final AsyncDrawable asyncDrawable = new AsyncDrawable(resources, loadingBitmap, task);
                imageView.setImageDrawable(asyncDrawable);
                task.executeOnExecutor(BackgroundTask.EXECUTOR);
            }
        }
    }

    /**
     * The value is read in decodeBitmap when a task runs, so it also affects tasks that are
     * already queued.
     */
    public final void setLoadMode(int loadMode){
        this.loadMode = loadMode;
    }

    public final void setLoadingImage(int resId){
        loadingBitmap = BitmapFactory.decodeResource(resources, resId);
        if(DeviceUtils.supportsSetHasAlpha())
	    loadingBitmap.setHasAlpha(true);
    }

    /**
     * Until this succeeds, loads skip the cache and decode every time.
     */
    public final void initDiskCache(FragmentManager fragmentManager, DiskCache.CacheConfig cacheConfig){
        this.cacheConfig = cacheConfig;
        try {
            diskCache = DiskCache.create(fragmentManager, this.cacheConfig);
            LifecycleTask task = new LifecycleTask() ;
            // Code 1 makes LifecycleTask call onResume on a background thread.
            task.execute(1);
        } catch (Exception ex) {
            // Any failure is printed and swallowed, and diskCache keeps its earlier value.
            ex.printStackTrace();
        }
    }

    /**
     * Returns null for a null view, for a drawable that is not an AsyncDrawable, or for a task
     * that has already been collected.
     */
    private static BitmapWorkerTask getBitmapWorkerTask(ImageView imageView) {
        if(imageView != null){
            final Drawable drawable = imageView.getDrawable();
            if(drawable instanceof AsyncDrawable){
                final AsyncDrawable asyncDrawable = (AsyncDrawable)drawable;
		return asyncDrawable.getLoadingTask();
            }
	}
	
        return null;
    }

    public final void setPauseWork(boolean pauseWork){
        synchronized (pauseWorkLock){
            this.pauseWork = pauseWork;
            // Wakes every worker blocked in decodeBitmap so it can check the flag again.
            if(!this.pauseWork) pauseWorkLock.notifyAll();
        }
    }

    protected void onResume(){
        if(diskCache != null)
            diskCache.onResume();
    }

    protected void onPause(){
        if(diskCache != null)
            diskCache.onPause();
    }

    protected void flushCache(){
        if(diskCache != null)
            diskCache.flushCache();
    }

    protected void closeCache(){
        if(diskCache != null){
            diskCache.closeCache();
            diskCache = null;
        }
    }

    /**
     * Runs disk cache work off the main thread: 0 pause, 1 resume, 2 flush, 3 close; any other
     * code does nothing.
     */
    protected final class LifecycleTask extends BackgroundTask<Integer, Void, Void> {

        @Override
        protected final Void doInBackground(Integer... params) {
            switch (params[0]) {
                case 0:
                    onPause();
                    break;
                case 1:
                    onResume();
                    break;
                case 2:
                    flushCache();
                    break;
                case 3:
                    closeCache();
                    break;
            }
            return null;
        }
    }

    private final class BitmapWorkerTask extends BackgroundTask<Void, Void, BitmapDrawable>{
        private String path;
        private final WeakReference<ImageView> imageViewRef;

        @Override
        protected final BitmapDrawable doInBackground(Void... params) {
            return decodeBitmap();
        }

        @Override
        protected final void onPostExecute(BitmapDrawable value) {
            // A cancelled task or an early exit still runs this step, but it shows nothing.
            if(isCancelled() || exitTasksEarly)
                value = null;

            final ImageView imageView = getAttachedImageView();
            // The view is null here when it was collected or was given to a newer task, so a stale
            // icon never replaces a newer one.
            if(value != null && imageView != null){
                if(fadeIn){
                    final TransitionDrawable transition = new TransitionDrawable(
                            new Drawable[] { new ColorDrawable(Color.TRANSPARENT),
                                    value });
                    imageView.setImageDrawable(transition);
                    // Fades from transparent to the icon over 200 ms.
                    transition.startTransition(200);
                } else {
                    imageView.setImageDrawable(value);
                }
            }
        }

        @Override
        protected final void onCancelled(BitmapDrawable value) {
            super.onCancelled(value);
            synchronized (pauseWorkLock){
                pauseWorkLock.notifyAll();
            }
        }

        public BitmapWorkerTask(String path, ImageView imageView){
            this.path = path;
            imageViewRef = new WeakReference<>(imageView);
        }

        private BitmapDrawable decodeBitmap(){
            synchronized (pauseWorkLock){
                // An interrupt is printed and the wait simply starts again.
                while (pauseWork && !isCancelled()){
                    try {
                        pauseWorkLock.wait();
                    } catch (InterruptedException e){
                        e.printStackTrace();
                    }
                }
            }

            Bitmap bitmap = null;
            BitmapDrawable bitmapDrawable = null;
            // Each costly step first checks for cancellation, a detached view and an early exit,
            // so abandoned work stops before any I/O.
            if(diskCache != null && !isCancelled() && getAttachedImageView() != null && !exitTasksEarly)
                bitmap = diskCache.getBitmap(this.path);

            if (bitmap == null && !isCancelled() && getAttachedImageView() != null && !exitTasksEarly) {
		if(loadMode == 1){
		    // Parses the archive at path; the result is null when it is not a readable package.
		    final PackageInfo packageInfo = packageManager.getPackageArchiveInfo(path, 0);
		    if(packageInfo != null){
			Drawable drawable = null;
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO){
			    // Pointing both source fields at the archive lets loadIcon read resources from the
			    // uninstalled file.
			    packageInfo.applicationInfo.sourceDir = path;
			    packageInfo.applicationInfo.publicSourceDir = path;
			}
			try {
			    drawable = packageInfo.applicationInfo.loadIcon(packageManager);
			    if (drawable instanceof BitmapDrawable)
				bitmap = ((BitmapDrawable) drawable).getBitmap();
			    else {
				// Icons that are not bitmaps are drawn at their intrinsic size onto a new
				// ARGB_8888 bitmap.
				bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Config.ARGB_8888);
				Canvas canvas = new Canvas(bitmap);
				drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
				drawable.draw(canvas);
			    }
			} catch (Exception | OutOfMemoryError e) {
			    e.printStackTrace();
			}
		    }
		} else {
		    try {			// this section gets Icon of installed apks
                        Drawable dr = packageManager.getApplicationIcon(path); // path here is the package name
			if(dr instanceof BitmapDrawable)  // get the icon.
                            bitmap = ((BitmapDrawable) packageManager.getApplicationIcon(path)).getBitmap();
                        else if(dr.getIntrinsicHeight() > 0 && dr.getIntrinsicWidth() > 0){ // draw other drawables onto a new bitmap
                            // The size check comes first because createBitmap needs a width and
                            // height above zero.
                            bitmap = Bitmap.createBitmap(dr.getIntrinsicWidth(), dr.getIntrinsicHeight(), Config.ARGB_8888);
			    Canvas canvas = new Canvas(bitmap);
			    dr.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
			    dr.draw(canvas);
			    }
            	    } catch (NameNotFoundException e) {
                    e.printStackTrace();
            	    }
		}
	    }

            if (bitmap != null) {
                if(DeviceUtils.supportsSetHasAlpha())
		    bitmap.setHasAlpha(true);
                // Where bitmap reuse is not supported, the result is wrapped in
                // RecyclingBitmapDrawable, which counts references before it recycles.
                if(DeviceUtils.supportsBitmapReuse())
                    bitmapDrawable = new BitmapDrawable(resources, bitmap);
                else
                    bitmapDrawable = new RecyclingBitmapDrawable(resources, bitmap);
                // The cache entry is keyed by the same path or package name that loadImage looks
                // up.
                if (diskCache != null)
                    diskCache.put(path, bitmapDrawable);
            }

            return bitmapDrawable;
        }

        /**
         * Returns the view only while its placeholder still refers to this task.
         */
        private ImageView getAttachedImageView(){
            ImageView imageView = imageViewRef.get();
            final BitmapWorkerTask loadingTask = getBitmapWorkerTask(imageView);
            if(this == loadingTask)
                return imageView;
            return null;
        }
    }

    /**
     * Holds its task weakly, so a view's placeholder does not keep a finished or abandoned task
     * alive.
     */
    private static final class AsyncDrawable extends BitmapDrawable{
        private final WeakReference<BitmapWorkerTask> reference;

        public AsyncDrawable(Resources res, Bitmap bitmap, BitmapWorkerTask task){
            super(res, bitmap);
            reference = new WeakReference<>(task);
        }

        public final BitmapWorkerTask getLoadingTask(){
            return reference.get();
        }
    }
}
