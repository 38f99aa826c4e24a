package solrevo.dasadsgnatr.dasonphto.casop_utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Folders and files of the app: its own (package) storage and the public storage where stamped
 * photos go.
 */
public class CASOP_StorageUtills {

    private final Context context;

    public CASOP_StorageUtills(Context context) {
        this.context = context;
    }

    /** relDir under the app's own storage, created if missing. */
    public File getCreatePackageStorageDirectoryPath(String relDir) {
        File dir = new File(context.getExternalFilesDir(null), relDir);
        dir.mkdirs();
        return dir;
    }

    /** The file name in relDir of the app's own storage; the folder is created. */
    public File storeToPackageDirectory(String relDir, String name) {
        return new File(getCreatePackageStorageDirectoryPath(relDir), name);
    }

    /** Copies an asset into relDir/name of the app's own storage. */
    public void copyAssetsFileToPackageFile(String asset, String relDir, String name) {
        try (InputStream in = context.getAssets().open(asset);
             OutputStream out = new FileOutputStream(storeToPackageDirectory(relDir, name))) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** relDir under public storage, created if missing. */
    public File getCreateStorageDirectoryPath(String relDir) {
        File dir = new File(Environment.getExternalStorageDirectory(), relDir);
        dir.mkdirs();
        return dir;
    }

    /** nameWithLeadingSlash appended to relDir of public storage; the folder is created. */
    public File storeToDirectory(String relDir, String nameWithLeadingSlash) {
        return new File(getCreateStorageDirectoryPath(relDir).getPath() + nameWithLeadingSlash);
    }

    public boolean fileDelete(String path) {
        return new File(path).delete();
    }

    /**
     * Removes the MediaStore row whose DATA column is the file's canonical path, or else its
     * absolute path; the media provider deletes the file with its row.
     */
    public void deleteFileFromMediaStore(ContentResolver contentResolver, File file) {
        String canonicalPath;
        try {
            canonicalPath = file.getCanonicalPath();
        } catch (IOException e) {
            canonicalPath = file.getAbsolutePath();
        }
        Uri uri = MediaStore.Files.getContentUri("external");
        int result = contentResolver.delete(uri, MediaStore.Files.FileColumns.DATA + "=?", new String[]{canonicalPath});
        if (result == 0 && !file.getAbsolutePath().equals(canonicalPath)) {
            contentResolver.delete(uri, MediaStore.Files.FileColumns.DATA + "=?", new String[]{file.getAbsolutePath()});
        }
    }

    /** Asks the media scanner to scan the file again. */
    public void refreshGallery(Activity activity, File imageFile) {
        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(imageFile)));
    }
}
