package us.renmeto.image;

import android.content.Context;
import android.os.Build;

/**
 * Static checks of the platform release and the device.
 */
public final class DeviceUtils {

    private DeviceUtils(){
    }

    public static boolean hasHoneycomb(){
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    public static boolean isHoneycombOrLater(){
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    public static boolean isKitKatOrLater(){
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static boolean isLollipopOrLater(){
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    // Bitmap.setHasAlpha came with API 12.
    public static boolean supportsSetHasAlpha(){
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1;
    }

    // BitmapFactory.Options.inBitmap came with API 11.
    public static boolean supportsBitmapReuse(){
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    /**
     * From KitKat on the action bar always shows its overflow button; before it, devices with a
     * hardware menu key hide it unless forced.
     */
    public static boolean shouldForceOverflowMenu(){
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT;
    }

    /**
     * True when the heap limit is 32 MB or less.
     */
    public static boolean isLowMemory(){
        return Runtime.getRuntime().maxMemory() <= 32L * 1024 * 1024;
    }

    /**
     * The cache database lives at the storage root from KitKat on, where a removable card's root
     * is not writable; before it, in the scan folder.
     */
    public static boolean useExternalStorageRoot(){
        return isKitKatOrLater();
    }

    /**
     * The platform's status_bar_height dimension in pixels, or 0 when it has none.
     */
    public static int getStatusBarHeight(Context context){
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if(resourceId > 0)
            return context.getResources().getDimensionPixelSize(resourceId);
        return 0;
    }

    /**
     * For example "1" gives 1; null or "abc" gives 0.
     */
    public static int toInt(String value){
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
