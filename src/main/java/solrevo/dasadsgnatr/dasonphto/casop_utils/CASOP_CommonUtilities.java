/*
 * Reads the file path stored in a MediaStore row for a content uri.
 */
package solrevo.dasadsgnatr.dasonphto.casop_utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class CASOP_CommonUtilities {

    /** The MediaStore row of uri, or null when there is none. */
    public static CASOP_ImageData getImageData(Context context, Uri uri) {
        // Asks only for the DATA column; try-with-resources closes the cursor on every return,
        // including the null ones.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            // Only the first row is read, and its DATA value may itself be null.
            return new CASOP_ImageData(cursor.getString(0));
        }
    }
}
