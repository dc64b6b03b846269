/*
 * Decodes a bitmap from a file descriptor in two passes: first only the bounds, to choose a sample
 * size, then the pixels. Where bitmap reuse is supported and memory is not low, it asks the disk
 * cache for a bitmap whose memory the decoder can fill. As an ImageLoader, it is the concrete type
 * that getInstance creates, sized to the platform's app icon dimension.
 */
package us.renmeto.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileDescriptor;

public class SampledBitmapDecoder extends ImageLoader {
    protected int maxSize;
    protected int size;

    public SampledBitmapDecoder(Context context, int maxSize){
        super(context);
        this.maxSize = maxSize;
        this.size = maxSize;
    }

    public static Bitmap decodeSampledBitmap(FileDescriptor fileDescriptor, DiskCache diskCache){
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixel memory
        // is allocated.
        BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
        options.inSampleSize = calculateInSampleSize(options);
        options.inJustDecodeBounds = false;

        if (DeviceUtils.supportsBitmapReuse() && !DeviceUtils.isLowMemory()) {
            // A reused bitmap must be mutable, and so must be the decoded result.
            options.inMutable = true;
            if (diskCache != null) {
                Bitmap inBitmap = diskCache.getReusableBitmap(options);
                // A bitmap with a null config cannot be handed to the decoder as inBitmap.
                if (inBitmap != null && inBitmap.getConfig() != null) {
                    options.inBitmap = inBitmap;
                }
            }
        }
        return BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
    }

    private static int calculateInSampleSize(BitmapFactory.Options options){
        int inSampleSize = 1;
        final int height = options.outHeight;
        final int width = options.outWidth;
        if(width > Integer.MAX_VALUE || height > Integer.MAX_VALUE){
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            while ((halfHeight / inSampleSize) > Integer.MAX_VALUE && (halfWidth / inSampleSize) > Integer.MAX_VALUE){
                inSampleSize *= 2;
            }
            long totalPixels = width * height / inSampleSize;
            while (totalPixels > 2){
                inSampleSize *= 2;
                totalPixels /= 2;
            }
        }

        return inSampleSize;
    }
}
