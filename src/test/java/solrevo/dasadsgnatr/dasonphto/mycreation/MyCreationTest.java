/*
 * Robolectric tests of the creations list, opened from the home tab, and of its photo preview.
 * Native graphics are used so the saved JPEGs really encode and decode. `setUp` installs a test
 * MediaStore, runs AsyncTask work inline, grants storage, and creates the app folder on external
 * storage. `photo` writes a small JPEG, sets its modification time and registers it in that media
 * store. `openFromHome` taps the home tab's button and builds the activity from the captured
 * intent. The list is read from the adapter by reflection, and the selection through the
 * activity's static `list` field.
 */
package solrevo.dasadsgnatr.dasonphto.mycreation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import solrevo.dasadsgnatr.dasonphto.R;
import solrevo.dasadsgnatr.dasonphto.casop_activity.CASOP_MyCreationActivity;
import solrevo.dasadsgnatr.dasonphto.casop_activity.CASOP_StampPhotoPreviewActivity;
import solrevo.dasadsgnatr.dasonphto.casop_activity.MainActivity;
import solrevo.dasadsgnatr.dasonphto.testutil.TestMediaStore;

/** My Creations and the photo preview, opened from the home tab. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = MyCreationTest.ScannerCallsBack.class)
public class MyCreationTest {

    /** The device's media scanner calls back once a path is scanned; Robolectric's never does. */
    @Implements(MediaScannerConnection.class)
    public static class ScannerCallsBack {
        /**
         * Reports each path as scanned at once with a null URI, so any code waiting on the scan
         * callback goes on within the same call.
         */
        @Implementation
        protected static void scanFile(Context context, String[] paths, String[] mimeTypes, MediaScannerConnection.OnScanCompletedListener callback) {
            for (String path : paths) {
                // A null listener is allowed, so each path is skipped silently when there is no
                // one to tell.
                if (callback != null) callback.onScanCompleted(path, null);
            }
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private TestMediaStore media;
    private String app_name;
    private File folder;

    @Before
    public void setUp() {
        media = TestMediaStore.install();
        // AsyncTask background work then runs on the calling thread, so tests only need to idle
        // the main looper instead of waiting on threads.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        app_name = app.getString(R.string.app_name);
        // This is the app's folder on external storage, named by `directory_name`, where the
        // stamped photos are expected.
        folder = new File(Environment.getExternalStorageDirectory(), app.getString(R.string.directory_name));
        folder.mkdirs();
    }

    /** A photo as the stamping saves it, with its MediaStore row. */
    private String photo(File dir, String name, long modified) throws Exception {
        File file = new File(dir, name);
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Each photo is an 8x8 JPEG at quality 90: small, but a real image the preview can
            // decode.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The modification time sets the order. Newest comes first, so 3000000 lists ahead of
        // 2000000 and 1000000.
        file.setLastModified(modified);
        // Adds the file's row to the test media index; files not added here exist only on disk.
        media.addImage(file);
        return file.getPath();
    }

    private CASOP_MyCreationActivity openFromHome() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.llMyCreation).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        CASOP_MyCreationActivity activity = Robolectric.buildActivity(CASOP_MyCreationActivity.class, open).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static List<String> listed(CASOP_MyCreationActivity activity) {
        RecyclerView rv = activity.findViewById(R.id.rvMyCreation);
        // Reads the adapter's private path list by reflection. When the view is hidden, the empty
        // state is showing, and this reports an empty list.
        return rv.getVisibility() == View.VISIBLE ? ReflectionHelpers.getField(rv.getAdapter(), "mStringArrayList") : Arrays.asList();
    }

    private static View tile(CASOP_MyCreationActivity activity, int position, int id) {
        RecyclerView rv = activity.findViewById(R.id.rvMyCreation);
        // An explicit measure and layout at 1080x1920 makes the RecyclerView bind view holders.
        // Without it, `findViewHolderForAdapterPosition` would return null in a test window.
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 1920);
        return rv.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The confirmed action's follow-up work is posted to the main looper, so idling lets it
        // finish before the next assertion.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void listsStampedPhotosOfBothFoldersNewestFirst() throws Exception {
        // A second folder, whose path is stored under the camera key; the list is expected to read
        // it as well as the app folder.
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        camera.mkdirs();
        app.getSharedPreferences(app.getString(R.string.share_preference_name), 0).edit()
                .putString(app.getString(R.string.camera_service_path), camera.getPath()).commit();
        String old = photo(folder, app_name + "_1.jpg", 1000000);
        String png = photo(folder, app_name + "_2.png", 2000000);
        String newest = photo(camera, app_name + "_3.jpg", 3000000);
        // These two are left out of the expected list. One lacks the app-name prefix, and the
        // other is a GIF, so only `.jpg` and `.png` files named after the app count.
        photo(folder, "other_4.jpg", 4000000);
        photo(camera, app_name + "_5.gif", 5000000);

        // Expected order is by time: the camera photo (3000000), then the png (2000000), then the
        // oldest jpg (1000000).
        assertEquals(Arrays.asList(newest, png, old), listed(openFromHome()));
    }

    @Test
    public void selectAllDeselectAndDeleteChosenPhotos() throws Exception {
        String older = photo(folder, app_name + "_1.jpg", 1000000);
        String newer = photo(folder, app_name + "_2.jpg", 2000000);
        // a stamped photo that the media index does not hold
        File unindexed = new File(folder, app_name + "_0.jpg");
        // Copying a real JPEG keeps the unindexed file decodable. Its time of 500000 makes it the
        // oldest, so it lists last.
        Files.copy(new File(older).toPath(), unindexed.toPath());
        unindexed.setLastModified(500000);
        CASOP_MyCreationActivity activity = openFromHome();
        ImageView selectAll = activity.findViewById(R.id.ivSelectAll);

        click(activity, R.id.tvSelect);
        assertEquals(View.VISIBLE, selectAll.getVisibility());
        assertEquals(View.VISIBLE, tile(activity, 0, R.id.selectCheckbox).getVisibility());
        // Delete with an empty selection only shows a toast; nothing is removed.
        click(activity, R.id.ivDelete);
        assertEquals("Select atleast one photo", ShadowToast.getTextOfLatestToast());

        // Select all picks all three photos, the unindexed one included, and switches the icon to
        // the selected drawable.
        click(activity, R.id.ivSelectAll);
        assertEquals(3, CASOP_MyCreationActivity.list.size());
        assertEquals(R.drawable.ic_selectall, shadowOf(selectAll.getDrawable()).getCreatedFromResId());
        // A second tap on select all clears the selection.
        click(activity, R.id.ivSelectAll);
        assertTrue(CASOP_MyCreationActivity.list.isEmpty());

        // Position 0 is the newest photo. In select mode, tapping its tile adds it to the
        // selection instead of opening it.
        tile(activity, 0, R.id.rlMyCreation).performClick();
        assertEquals(Arrays.asList(newer), CASOP_MyCreationActivity.list);
        click(activity, R.id.ivDelete);
        confirm();
        assertFalse(new File(newer).exists());
        // Deleting removes both the file and its media row.
        assertEquals(Arrays.asList(older), media.paths());
        // The reloaded list keeps time order: the older photo (1000000) before the unindexed one
        // (500000).
        assertEquals(Arrays.asList(older, unindexed.getPath()), listed(activity));

        click(activity, R.id.tvSelect);
        click(activity, R.id.ivSelectAll);
        click(activity, R.id.ivDelete);
        confirm();
        assertTrue(media.paths().isEmpty());
        // A file with no media row is still deleted from disk.
        assertFalse(unindexed.exists());
        // With nothing left, the empty view replaces the list.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llEmpty).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.rvMyCreation).getVisibility());
    }

    @Test
    public void previewShowsSharesAndDeletesThePhoto() throws Exception {
        String kept = photo(folder, app_name + "_1.jpg", 1000000);
        String shown = photo(folder, app_name + "_2.jpg", 2000000);
        CASOP_MyCreationActivity activity = openFromHome();

        // Outside select mode, tapping the image opens the preview and passes the photo's path in
        // the `imagePath` extra.
        tile(activity, 0, R.id.ivMyCreation).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(shown, open.getStringExtra("imagePath"));
        CASOP_StampPhotoPreviewActivity preview = Robolectric.buildActivity(CASOP_StampPhotoPreviewActivity.class, open).setup().get();
        ImageView image = preview.findViewById(R.id.ivPreviewImage);
        // A width of 8 shows the preview decoded the saved 8x8 photo itself.
        assertEquals(8, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());

        click(preview, R.id.ivShare);
        // Sharing starts a chooser, and the real send intent travels inside it as `EXTRA_INTENT`.
        Intent send = shadowOf(preview).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream is a content URI from the provider at the package name plus `.provider`, and
        // it ends in the file name rather than a raw file path.
        assertEquals(app.getPackageName() + ".provider", stream.getAuthority());
        assertEquals(new File(shown).getName(), stream.getLastPathSegment());
        // apps that take images are offered it
        assertTrue(new IntentFilter(Intent.ACTION_SEND, "image/*").match(app.getContentResolver(), send, false, "share") >= 0);

        click(preview, R.id.ivDelete);
        confirm();
        assertFalse(new File(shown).exists());
        // Deleting from the preview finishes it with `RESULT_OK`, which tells the list to reload.
        assertTrue(preview.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
        // The result is fed back by hand, because a test does not deliver one activity's result to
        // another.
        shadowOf(activity).receiveResult(open, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList(kept), listed(activity));

        // the reloaded list is what select all compares with: a second tap deselects
        click(activity, R.id.tvSelect);
        click(activity, R.id.ivSelectAll);
        assertEquals(Arrays.asList(kept), CASOP_MyCreationActivity.list);
        click(activity, R.id.ivSelectAll);
        assertTrue(CASOP_MyCreationActivity.list.isEmpty());
    }
}
