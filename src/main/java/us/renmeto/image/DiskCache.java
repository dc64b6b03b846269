package us.renmeto.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.LruCache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Icons in memory (an LruCache of drawables) and on disk (one PNG file a key in a folder). The
 * folder is used only while open, between onResume and onPause or closeCache.
 */
public class DiskCache {
    private static final String TAG = "DiskCache";
    private final CacheConfig cacheConfig;
    private final LruCache<String, BitmapDrawable> memoryCache;
    // Bitmaps evicted from memory, kept softly for decoding into them again.
    private final Set<SoftReference<Bitmap>> reusableBitmaps = new HashSet<>();
    private final Object diskLock = new Object();
    private File folder;

    private DiskCache(CacheConfig cacheConfig){
        this.cacheConfig = cacheConfig;
        memoryCache = new LruCache<String, BitmapDrawable>(cacheConfig.memorySize){
            @Override
            protected void entryRemoved(boolean evicted, String key, BitmapDrawable oldValue, BitmapDrawable newValue) {
                if(evicted && DeviceUtils.supportsBitmapReuse()){
                    synchronized (reusableBitmaps){
                        reusableBitmaps.add(new SoftReference<>(oldValue.getBitmap()));
                    }
                }
            }

            // Sizes in kilobytes.
            @Override
            protected int sizeOf(String key, BitmapDrawable value) {
                final int size = value.getBitmap().getByteCount() / 1024;
                return size == 0 ? 1 : size;
            }
        };
    }

    /**
     * The cache lives in a retained fragment of the manager, so it outlasts a configuration change
     * of the activity.
     */
    public static DiskCache create(FragmentManager fragmentManager, CacheConfig cacheConfig){
        RetainFragment fragment = (RetainFragment) fragmentManager.findFragmentByTag(TAG);
        if(fragment == null){
            fragment = new RetainFragment();
            fragmentManager.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
        }
        if(fragment.diskCache == null)
            fragment.diskCache = new DiskCache(cacheConfig);
        return fragment.diskCache;
    }

    public BitmapDrawable get(String key){
        return memoryCache.get(key);
    }

    /**
     * Keeps the drawable in memory, and writes its bitmap to the folder when open and the key has
     * no file yet.
     */
    public void put(String key, BitmapDrawable value){
        memoryCache.put(key, value);
        writeFile(key, value.getBitmap());
    }

    /**
     * Null when the folder is closed or holds no file for the key.
     */
    public Bitmap getBitmap(String key){
        synchronized (diskLock){
            if(folder == null)
                return null;
            File file = getFile(key);
            if(!file.exists())
                return null;
            try (FileInputStream in = new FileInputStream(file)) {
                return SampledBitmapDecoder.decodeSampledBitmap(in.getFD(), this);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    /**
     * Takes out of the evicted bitmaps a mutable one the decode described by options fits into.
     * Collected and recycled ones are dropped on the way.
     */
    public Bitmap getReusableBitmap(BitmapFactory.Options options){
        synchronized (reusableBitmaps){
            final Iterator<SoftReference<Bitmap>> iterator = reusableBitmaps.iterator();
            while (iterator.hasNext()){
                final Bitmap bitmap = iterator.next().get();
                if(bitmap == null || bitmap.isRecycled() || !bitmap.isMutable()){
                    iterator.remove();
                } else if(canReuse(bitmap, options)){
                    iterator.remove();
                    return bitmap;
                }
            }
        }
        return null;
    }

    /**
     * From KitKat on any bitmap with enough bytes fits; before it only one of the same size, with
     * no sampling. The decode gives ARGB_8888, 4 bytes a pixel.
     */
    private static boolean canReuse(Bitmap bitmap, BitmapFactory.Options options){
        if(!DeviceUtils.isKitKatOrLater())
            return bitmap.getWidth() == options.outWidth && bitmap.getHeight() == options.outHeight
                    && options.inSampleSize == 1;
        final int width = options.outWidth / options.inSampleSize;
        final int height = options.outHeight / options.inSampleSize;
        return width * height * 4 <= bitmap.getAllocationByteCount();
    }

    public void onResume(){
        synchronized (diskLock){
            cacheConfig.folder.mkdirs();
            if(cacheConfig.folder.isDirectory())
                folder = cacheConfig.folder;
        }
    }

    public void onPause(){
        synchronized (diskLock){
            folder = null;
        }
    }

    /**
     * Writes the memory entries that have no file yet.
     */
    public void flushCache(){
        for(Map.Entry<String, BitmapDrawable> entry : memoryCache.snapshot().entrySet())
            writeFile(entry.getKey(), entry.getValue().getBitmap());
    }

    public void closeCache(){
        onPause();
        memoryCache.evictAll();
    }

    private void writeFile(String key, Bitmap bitmap){
        synchronized (diskLock){
            if(folder == null)
                return;
            File file = getFile(key);
            if(file.exists())
                return;
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Keys are paths or package names, so the file is named by the key's MD5.
     */
    private File getFile(String key){
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes());
            return new File(folder, new BigInteger(1, digest).toString(16) + ".png");
        } catch (NoSuchAlgorithmException e) {
            return new File(folder, key.hashCode() + ".png");
        }
    }

    /**
     * The folder for the PNG files and the memory cache size in kilobytes: a folder in the app's
     * cache directory, and an eighth of the heap.
     */
    public static class CacheConfig {
        public File folder;
        public int memorySize;

        public CacheConfig(Context context, String folderName){
            folder = new File(context.getCacheDir(), folderName);
            memorySize = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        }
    }

    /**
     * Holds the cache across configuration changes.
     */
    public static final class RetainFragment extends Fragment {
        private DiskCache diskCache;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setRetainInstance(true);
        }
    }
}
