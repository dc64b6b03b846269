package us.renmeto.image;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * Recycles its bitmap only when no display or cache references remain, it is marked recyclable,
 * and the bitmap is still live.
 */
public class RecyclingBitmapDrawable extends BitmapDrawable {
    private int displayRefs = 0;
    private int cacheRefs = 0;
    private boolean recyclable;

    public RecyclingBitmapDrawable(Resources resources, Bitmap bitmap){
        super(resources, bitmap);
    }

    /**
     * Every true call needs a matching false call, or the count never reaches zero.
     */
    public final void setInUse(boolean inUse){
        synchronized (this) {
            // Once shown, the bitmap is its own to recycle when no references remain.
            if (inUse) {
                displayRefs++;
                recyclable = true;
            } else
                displayRefs--;
        }
        // Check to see if recycle() can be called
        recycleIfUnused();
    }

    private synchronized void recycleIfUnused(){
        if(displayRefs <= 0 && cacheRefs <= 0 && recyclable && hasBitmap()){
            getBitmap().recycle();
        }
    }

    private synchronized boolean hasBitmap(){
        final Bitmap bitmap = getBitmap();
        return bitmap != null && !bitmap.isRecycled();
    }
}
