package solrevo.dasadsgnatr.dasonphto.casop_utils;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.io.File;

/**
 * Has the media scanner scan one file as soon as it is constructed.
 */
public class CASOP_ScanMediaFile {

    public CASOP_ScanMediaFile(File file, Context context) {
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
    }
}
