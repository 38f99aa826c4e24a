/*
 * A lazily created shared instance decodes image files in two passes: bounds first, then pixels at
 * a power-of-two sample size.
 */
package solrevo.dasadsgnatr.dasonphto.casop_utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes a photo, sampled down by powers of two until neither side exceeds MAX_SIDE px.
 */
public class CASOP_ImageCompress {

    private static final int MAX_SIDE = 2048;
    private static CASOP_ImageCompress instance;

    /**
     * Synchronized so two threads calling at once cannot create two instances.
     */
    public static synchronized CASOP_ImageCompress getInstant() {
        if (instance == null) {
            instance = new CASOP_ImageCompress();
        }
        return instance;
    }

    public Bitmap getCompressedBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Reads only the dimensions, no pixels; for an unreadable file the second decode below
        // returns null.
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // Example: 4000x3000 is over 2048 at sample 1 and becomes 2000x1500 at sample 2, so the
        // loop stops there.
        while (options.outWidth / sampleSize > MAX_SIDE || options.outHeight / sampleSize > MAX_SIDE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }
}
