/*
 * Drives the crop screen the way the logo maker reaches it, using a two-colour photo whose halves
 * show which part of the image a crop kept. Setup writes the photo, answers the maker's gallery
 * pick and builds the crop activity from the intent the maker then starts. drag turns photo
 * coordinates into touches on the crop view. save taps save, reads the static result bitmap and
 * rebuilds a fresh crop screen from the same intent, so each saved crop starts again from the
 * default centred frame.
 */
package solrevo.dasadsgnatr.dasonphto.crop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;

import solrevo.dasadsgnatr.dasonphto.R;
import solrevo.dasadsgnatr.dasonphto.casop_activity.CASOP_CreateLogoActivity;
import solrevo.dasadsgnatr.dasonphto.casop_activity.CASOP_CropActivity;

/** Cropping a gallery photo for the logo maker. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropTest {
    /**
     * Opaque ARGB colours; pixels are compared exactly, which holds because PNG is lossless.
     */
    private static final int RED = 0xFFFF0000, BLUE = 0xFF0000FF;
    private CASOP_CropActivity crop;
    /**
     * Kept so save can rebuild the crop screen with the same request once the previous one
     * finishes.
     */
    private Intent cropIntent;
    private View frame;

    /** The maker's gallery button, a 400x200 photo (left half red, right half blue) picked. */
    @Before
    public void openCropFromLogoMaker() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        Bitmap bitmap = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(RED);
        int[] blue = new int[200 * 200];
        Arrays.fill(blue, BLUE);
        // Stride 200 with x offset 200 paints columns 200 to 399 on every row, the right half;
        // columns 0 to 199 keep the red fill.
        bitmap.setPixels(blue, 0, 200, 200, 0, 200, 200);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        CASOP_CreateLogoActivity maker = Robolectric.buildActivity(CASOP_CreateLogoActivity.class,
                new Intent().putExtra("ratio", "1:1").putExtra("loadUserFrame", true)).setup().get();
        maker.findViewById(R.id.tvGallery).performClick();
        Intent pick = shadowOf(maker).getNextStartedActivityForResult().intent;
        // Answering the pick with the photo's file Uri is what makes the maker start the crop
        // screen for a result.
        shadowOf(maker).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        cropIntent = shadowOf(maker).getNextStartedActivityForResult().intent;
        assertEquals("image", cropIntent.getStringExtra("value"));
        crop = Robolectric.buildActivity(CASOP_CropActivity.class, cropIntent).setup().get();
        frame = crop.findViewById(R.id.cropimage);
        idle();
    }

    private static void idle() {
        // Runs every main-looper task due within the next second of fake time, so delayed posts
        // such as the crop frame's first layout also run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Saves and returns the crop handed back. */
    private Bitmap save() {
        crop.findViewById(R.id.ivCropSave).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        assertTrue(crop.isFinishing());
        // The crop comes back through the static field, not through the result intent.
        Bitmap result = CASOP_CropActivity.bitmapImage;
        // A new screen replaces the finished one so a test can go on; it starts from the default
        // frame again, not from the one just saved.
        crop = Robolectric.buildActivity(CASOP_CropActivity.class, cropIntent).setup().get();
        frame = crop.findViewById(R.id.cropimage);
        idle();
        return result;
    }

    private void ratio(int position) {
        RecyclerView list = crop.findViewById(R.id.rvCrop);
        // Position picks a ratio row: in these tests 0 is Custom and 2 is 1:2.
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.button).performClick();
        idle();
    }

    /** Drags from one photo point to another, as a finger on the view. */
    private void drag(float fromX, float fromY, float toX, float toY) {
        // Fit-centre mapping: for an 800x600 view the scale is min(2, 3) = 2, left is 0 and top is
        // (600 - 400) / 2 = 100, so photo point (200, 100) lands at (400, 300).
        float scale = Math.min(frame.getWidth() / 400f, frame.getHeight() / 200f);
        float left = (frame.getWidth() - 400 * scale) / 2, top = (frame.getHeight() - 200 * scale) / 2;
        long time = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 3; i++) {
            float x = i == 0 ? fromX : toX, y = i == 0 ? fromY : toY;
            // Down at the start point, then move and up at the end point, one millisecond apart
            // and all sharing one down time.
            MotionEvent event = MotionEvent.obtain(time, time + i, actions[i], left + x * scale, top + y * scale, 0);
            frame.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    private static void assertSize(Bitmap bitmap, int width, int height) {
        // A two-pixel tolerance absorbs rounding when the frame is scaled between view and photo.
        assertEquals(width, bitmap.getWidth(), 2);
        assertEquals(height, bitmap.getHeight(), 2);
    }

    @Test
    public void savingReturnsTheFramedPartOfThePhoto() {
        // Starts square, centred: 160x160 across both halves.
        Bitmap square = save();
        assertSize(square, 160, 160);
        // The frame spans photo x 120 to 280 and y 20 to 180, so crop x 20 is photo x 140 (red)
        // and crop x 140 is photo x 260 (blue).
        assertEquals(RED, square.getPixel(20, 80));
        assertEquals(BLUE, square.getPixel(140, 80));
    }

    @Test
    public void ratioButtonsFixOrFreeTheFrameWhileDragging() {
        ratio(2); // 1:2 -> 80x160 at (160, 20)
        drag(240, 180, 230, 150); // the corner pulled in keeps 1:2
        // The bottom edge moving to y 150 gives a height of 150 - 20 = 130, and half of that, 65,
        // for the width.
        assertSize(save(), 65, 130);

        ratio(2);
        ratio(0); // Custom: the same frame, now free
        drag(240, 180, 300, 100);
        // Free of the ratio, the corner follows the finger: width 300 - 160 = 140 and height 100 -
        // 20 = 80.
        assertSize(save(), 140, 80);

        ratio(2);
        drag(200, 100, 400, 100); // dragging inside moves it, up to the photo's edge
        Bitmap moved = save();
        assertSize(moved, 80, 160);
        // Moving 200 to the right would put the left edge at 360; it stops with the right edge at
        // 400 and the left at 320, so crop x 2 is photo x 322, inside the blue half.
        assertEquals(BLUE, moved.getPixel(2, 80));
    }

    @Test
    public void backAsksBeforeLeaving() {
        crop.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(crop.getString(R.string.backActivityMessage), shadowOf(dialog).getMessage().toString());
        // The negative button only closes the dialog; the screen stays open.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertFalse(crop.isFinishing());

        crop.onBackPressed();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(crop.isFinishing());
    }
}
