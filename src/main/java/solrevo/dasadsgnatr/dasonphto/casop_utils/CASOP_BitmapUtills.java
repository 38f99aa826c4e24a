package solrevo.dasadsgnatr.dasonphto.casop_utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class CASOP_BitmapUtills {

    /** Decodes the image file at path; null when it is missing or not an image. */
    public static Bitmap getBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }
}
