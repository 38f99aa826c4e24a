/*
 * Robolectric tests for the camera auto-stamp, from the photo service's scheduled content job to
 * the stamped file. Setup installs TestMediaStore, runs AsyncTasks inline, clears
 * CASOP_StampImageAsync's static filePath list, writes a red logo and a blue signature PNG and
 * stores their paths in preferences, and records every service status broadcast. Tests start
 * CASOP_PhotoStampService through a controller and check that it schedules one
 * CASOP_PhotosContentJob on the external images URI. They then run that job by hand, with
 * JobParameters built by reflection and carrying the URIs of photos just added to the media store.
 * Output is found either by the app-name file pattern or as the last entry of filePath, and is
 * checked pixel by pixel against expected rectangles.
 */
package solrevo.dasadsgnatr.dasonphto.stamp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

import solrevo.dasadsgnatr.dasonphto.R;
import solrevo.dasadsgnatr.dasonphto.casop_activity.CASOP_MyCreationActivity;
import solrevo.dasadsgnatr.dasonphto.casop_asynctask.CASOP_StampImageAsync;
import solrevo.dasadsgnatr.dasonphto.casop_service.CASOP_PhotoStampService;
import solrevo.dasadsgnatr.dasonphto.casop_service.CASOP_PhotosContentJob;
import solrevo.dasadsgnatr.dasonphto.casop_utils.CASOP_PrefsUtils;
import solrevo.dasadsgnatr.dasonphto.casop_utils.CASOP_SharePreferenceUtils;
import solrevo.dasadsgnatr.dasonphto.testutil.TestMediaStore;

/** The camera auto-stamp, from the service's job to the stamped file. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CASOP_CameraStampTest {

    /**
     * Opaque ARGB colours: the photo's background and the two sticker fills.
     */
    private static final int GRAY = 0xFF808080, RED = 0xFFFF0000, BLUE = 0xFF0000FF;

    private Application app;
    private TestMediaStore media;
    private CASOP_SharePreferenceUtils prefs;
    /**
     * The boolean of each status broadcast, in arrival order, so the last entry is the state most
     * recently reported.
     */
    private final List<Boolean> status = new ArrayList<>();
    /**
     * Numbers photo files, so every photo in a test gets a distinct name.
     */
    private int photos;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        media = TestMediaStore.install();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // filePath is static and keeps entries across tests, so it is cleared so that emptiness
        // and last-entry checks see only this test's stamps.
        CASOP_StampImageAsync.filePath.clear();
        prefs = new CASOP_SharePreferenceUtils(app, app.getString(R.string.share_preference_name));
        prefs.putString(app.getString(R.string.selected_Logo_Image), png(new File(app.getExternalFilesDir(null), "logo.png"), 20, 20, RED).getPath());
        prefs.putString(app.getString(R.string.selected_Signature_Image), png(new File(app.getExternalFilesDir(null), "sign.png"), 40, 20, BLUE).getPath());
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                status.add(intent.getBooleanExtra("is_photo_stamp_service_running", true));
            }
        }, new IntentFilter("photo_stamp_service_status_broadcast"));
    }

    @Test
    public void newCameraPhotoGetsStampedWhileServiceRuns() throws Exception {
        setStickers(true, false);
        startService(CASOP_PhotoStampService.ACTION_START_FOREGROUND_SERVICE);
        // The job is triggered by changes under the external images URI, where photo() adds its
        // rows.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pendingJob().getTriggerContentUris()[0].getUri());

        // An age of 0 makes the photo's modification time now, so it counts as a fresh camera
        // photo.
        runJob(photo("DCIM/Camera", 0));

        // With no folder configured, the stamped copy lands in the app's own directory under
        // external storage.
        File[] out = stamped(app.getString(R.string.directory_name));
        assertEquals(1, out.length);
        assertEquals("Stamp added successfully.", ShadowToast.getTextOfLatestToast());
        assertTrue(media.paths().contains(out[0].getAbsolutePath()));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(out[0].getAbsolutePath()));
        pendingJob(); // scheduled again for the next photo

        // The creations screen lists the stamped file, so a job stamp shows up where the user
        // views their results.
        CASOP_MyCreationActivity creations = Robolectric.buildActivity(CASOP_MyCreationActivity.class, new Intent().putExtra("fromMain", "yes")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((RecyclerView) creations.findViewById(R.id.rvMyCreation)).getAdapter().getItemCount());
    }

    @Test
    public void oldOutsideAndOwnPhotosAreLeftAlone() throws Exception {
        setStickers(true, false);
        // Stamped photos land in DCIM/Camera too, so only the own-file rule keeps them from a restamp.
        prefs.putString(app.getString(R.string.camera_service_path), "/storage/emulated/0/DCIM/Camera");
        startService(CASOP_PhotoStampService.ACTION_START_FOREGROUND_SERVICE);

        // Neither photo is stamped: one is 21 s old and the other lies outside the configured
        // folder.
        runJob(photo("DCIM/Camera", 21000), photo("Pictures", 0));
        assertEquals(0, stamped("DCIM/Camera").length);

        runJob(photo("DCIM/Camera", 0));
        File[] out = stamped("DCIM/Camera");
        assertEquals(1, out.length);
        // The stamped file's own media-store row is fed back to the job, and no second copy
        // appears.
        runJob(rowOf(out[0]));
        assertEquals(1, stamped("DCIM/Camera").length);
        assertTrue(CASOP_StampImageAsync.filePath.isEmpty());
    }

    @Test
    public void stampFollowsPlacementSizeAndTransparency() throws Exception {
        // Photo 200x160, logo 20x20 red, signature 40x20 blue.
        setStickers(true, false);
        // Size 25 makes the logo 50 px square, a quarter of the 200 px width, and the expected
        // rect puts it at the top left.
        assertPixels(stamp(0, 25, 255, 1), new int[]{0, 0, 50, 50, RED});

        setStickers(false, true);
        // A 40x20 signature at size 50 becomes 100x50, centred at (50, 55); alpha 128 blends blue
        // over gray, giving about 64, 64 and 192.
        assertPixels(stamp(3, 50, 128, 1), new int[]{50, 55, 150, 105, Color.rgb(64, 64, 192)});

        setStickers(true, true);
        // Left to logo at bottom right: each stamp half the size, side by side.
        assertPixels(stamp(6, 50, 255, 0), new int[]{100, 135, 150, 160, BLUE}, new int[]{150, 110, 200, 160, RED});
        // Bottom to logo at top right: logo above, signature below it.
        assertPixels(stamp(2, 50, 255, 3), new int[]{150, 0, 200, 50, RED}, new int[]{150, 50, 200, 75, BLUE});
    }

    @Test
    public void notificationStopsStartsAndRemovesStamping() throws Exception {
        setStickers(true, false);
        ServiceController<CASOP_PhotoStampService> service = startService(CASOP_PhotoStampService.ACTION_START_FOREGROUND_SERVICE);
        Notification running = shadowOf(service.get()).getLastForegroundNotification();
        // The running notification's first action is Stop.
        assertEquals("Stop", running.actions[0].title.toString());

        // Sending the action's pending intent starts the service again; the intent is read back
        // and delivered to the same controller.
        running.actions[0].actionIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        // After Stop, no job is pending, the running flag and the last broadcast are both false,
        // and the notification switches to its stopped form.
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
        assertTrue(jobScheduler().getAllPendingJobs().isEmpty());
        assertFalse(CASOP_PrefsUtils.getBoolean(app, "is_photo_stamp_service_running", true));
        assertFalse(status.get(status.size() - 1));
        Notification stopped = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(CASOP_PhotoStampService.NOTIFICATION_ID);
        assertEquals("Stopped", stopped.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        assertEquals("Start", stopped.actions[0].title.toString());
        assertEquals("Remove Notification", stopped.actions[1].title.toString());

        stopped.actions[0].actionIntent.send();
        // Start schedules the content job again and broadcasts running true.
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 3);
        pendingJob();
        assertTrue(status.get(status.size() - 1));

        service.withIntent(new Intent(app, CASOP_PhotoStampService.class).setAction(CASOP_PhotoStampService.ACTION_STOP_PHOTO_STAMP)).startCommand(0, 4);
        stopped = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(CASOP_PhotoStampService.NOTIFICATION_ID);
        // Remove Notification stops the service itself, and destroying it clears the notification.
        stopped.actions[1].actionIntent.send();
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 5);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        service.destroy();
        assertNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(CASOP_PhotoStampService.NOTIFICATION_ID));
    }

    @Test
    public void swipingAwayRestartsRunningStampingOnly() throws Exception {
        ServiceController<CASOP_PhotoStampService> service = startService(CASOP_PhotoStampService.ACTION_START_FOREGROUND_SERVICE);
        // Without any pending job, the pendingJob check after the restart shows that the restarted
        // service schedules a new one.
        jobScheduler().cancelAll(); // as if the process went with the task

        service.get().onTaskRemoved(new Intent());
        shadowOf(Looper.getMainLooper()).idle();
        Intent restart = shadowOf(app).getNextStartedService();
        assertEquals(CASOP_PhotoStampService.ACTION_START_FOREGROUND_SERVICE, restart.getAction());
        // The restart intent is delivered to a new service instance, as the system would do after
        // the process was gone.
        Robolectric.buildService(CASOP_PhotoStampService.class, restart).create().startCommand(0, 1);
        pendingJob();

        service.withIntent(new Intent(app, CASOP_PhotoStampService.class).setAction(CASOP_PhotoStampService.ACTION_STOP_PHOTO_STAMP)).startCommand(0, 2);
        // Once stamping has been stopped, removing the task starts nothing.
        service.get().onTaskRemoved(new Intent());
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedService());
    }

    private void setStickers(boolean logo, boolean signature) {
        prefs.putBoolean(app.getString(R.string.logo_sticker_on_off), logo);
        prefs.putBoolean(app.getString(R.string.signature_sticker_on_off), signature);
    }

    private ServiceController<CASOP_PhotoStampService> startService(String action) {
        return Robolectric.buildService(CASOP_PhotoStampService.class, new Intent(app, CASOP_PhotoStampService.class).setAction(action)).create().startCommand(0, 1);
    }

    private JobScheduler jobScheduler() {
        return (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
    }

    private JobInfo pendingJob() {
        List<JobInfo> jobs = jobScheduler().getAllPendingJobs();
        // Exactly one job must be pending, and it must target the content job service.
        assertEquals(1, jobs.size());
        assertEquals(CASOP_PhotosContentJob.class.getName(), jobs.get(0).getService().getClassName());
        return jobs.get(0);
    }

    /** Runs the scheduled job as JobScheduler would when MediaStore reports these uris. */
    private void runJob(Uri... uris) throws Exception {
        // The first public constructor is filled with 0, false or null for each parameter, so only
        // the trigger URIs set next carry meaning.
        Constructor<?> constructor = JobParameters.class.getConstructors()[0];
        Object[] args = new Object[constructor.getParameterCount()];
        for (int i = 0; i < args.length; i++) {
            Class<?> type = constructor.getParameterTypes()[i];
            args[i] = type == int.class ? 0 : type == boolean.class ? false : null;
        }
        JobParameters params = (JobParameters) constructor.newInstance(args);
        // Sets the hidden field that getTriggeredContentUris reads, so the job sees exactly these
        // URIs.
        ReflectionHelpers.setField(params, "mTriggeredContentUris", uris);
        jobScheduler().cancel(pendingJob().getId()); // a content job is used up by its run
        // onStartJob is called directly, and the looper is then idled so posted results, toasts
        // and rescheduling take effect.
        Robolectric.setupService(CASOP_PhotosContentJob.class).onStartJob(params);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A camera photo: a 200x160 gray image written under dir, ageMs old, with its MediaStore row. */
    private Uri photo(String dir, long ageMs) throws Exception {
        // The path is taken under external storage, and the number from photos keeps names
        // distinct, for example DCIM/Camera/IMG_1.jpg.
        File file = png(new File(Environment.getExternalStorageDirectory(), dir + "/IMG_" + (++photos) + ".jpg"), 200, 160, GRAY);
        file.setLastModified(System.currentTimeMillis() - ageMs);
        return media.addImage(file);
    }

    private Uri rowOf(File file) {
        // Finds the media-store row whose DATA column equals the file's absolute path and builds
        // its content URI from the _ID.
        try (Cursor cursor = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.MediaColumns._ID},
                MediaStore.MediaColumns.DATA + "=?", new String[]{file.getAbsolutePath()}, null)) {
            // Assumes the row exists; the cursor is closed by try-with-resources.
            cursor.moveToFirst();
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getString(0));
        }
    }

    private File[] stamped(String dir) {
        // Matches only names of the form app name, underscore, digits and .jpg, so input photos
        // named IMG_n are never counted.
        File[] files = new File(Environment.getExternalStorageDirectory(), dir).listFiles((d, name) -> name.matches(app.getString(R.string.app_name) + "_\\d+\\.jpg"));
        // listFiles gives null for a missing folder, so an empty array is returned instead and a
        // count of 0 still works.
        return files == null ? new File[0] : files;
    }

    private Bitmap stamp(int position, int size, int alpha, int textPosition) throws Exception {
        // The four layout preferences are written before the photo is added, and the stamp task
        // reads them when it runs.
        prefs.putInt(app.getString(R.string.WatermarkPosition), position);
        prefs.putInt(app.getString(R.string.WatermarkSize), size);
        prefs.putInt(app.getString(R.string.WatermarkTransparency), alpha);
        prefs.putInt(app.getString(R.string.TextPositionInt), textPosition);
        Uri uri = photo("DCIM/Camera", 0);
        // The task is run directly on the newest media path, bypassing the service and the job.
        new CASOP_StampImageAsync(app, uri, media.paths().get(media.paths().size() - 1)).execute();
        shadowOf(Looper.getMainLooper()).idle();
        List<String> out = CASOP_StampImageAsync.filePath;
        // The task appends its output path to filePath, so the last entry is this stamp's file.
        return BitmapFactory.decodeFile(out.get(out.size() - 1));
    }

    /** Each rect {left, top, right, bottom, colour} holds its colour; the rest stays the photo's gray. */
    private static void assertPixels(Bitmap bitmap, int[]... rects) {
        assertEquals(200, bitmap.getWidth());
        assertEquals(160, bitmap.getHeight());
        for (int y = 0; y < 160; y++) {
            for (int x = 0; x < 200; x++) {
                Integer expected = GRAY;
                for (int[] r : rects) {
                    // Only pixels at least one pixel inside a rect on every side are compared with
                    // its colour; for {0, 0, 50, 50} these are x and y from 1 to 48.
                    if (x > r[0] && x < r[2] - 1 && y > r[1] && y < r[3] - 1) {
                        expected = r[4];
                    } else if (x >= r[0] - 1 && x <= r[2] && y >= r[1] - 1 && y <= r[3]) {
                        expected = null; // edge pixels are blended by filtering
                    }
                }
                if (expected != null) {
                    int actual = bitmap.getPixel(x, y);
                    // Each of red, green and blue must be within 2 of the expected value; alpha is
                    // not compared.
                    assertTrue("pixel " + x + "," + y + " is " + Integer.toHexString(actual),
                            Math.abs(Color.red(actual) - Color.red(expected)) <= 2
                                    && Math.abs(Color.green(actual) - Color.green(expected)) <= 2
                                    && Math.abs(Color.blue(actual) - Color.blue(expected)) <= 2);
                }
            }
        }
    }

    private static File png(File file, int width, int height, int color) throws Exception {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Fills every pixel with the colour, so the image is one flat colour.
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Writes PNG data at full quality whatever the file name's extension.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
