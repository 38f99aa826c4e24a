/*
 * Robolectric tests that drive the signature feature through its screens as a user would. Setup
 * launches the app's launch activity, grants storage through the permission callback and opens the
 * Logo tab. The helpers then open the signature list from the tab's arrow, and the editor from the
 * list's first tile, each built from the intent the previous screen started. Touch helpers
 * dispatch down, move and up events, and render draws a view into a transparent bitmap so tests
 * can check each pixel's alpha and colour. AsyncTasks run inline unless a test swaps the executor,
 * and the paused main looper only advances through idle, so a click's results must be idled for
 * before they are checked.
 */
package solrevo.dasadsgnatr.dasonphto.signature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import solrevo.dasadsgnatr.dasonphto.R;
import solrevo.dasadsgnatr.dasonphto.casop_activity.CASOP_CreateSignatureActivity;
import solrevo.dasadsgnatr.dasonphto.casop_activity.CASOP_SignatureListActivity;
import solrevo.dasadsgnatr.dasonphto.casop_activity.MainActivity;
import solrevo.dasadsgnatr.dasonphto.casop_fragment.CASOP_TextEditorDialogFragment;
import solrevo.dasadsgnatr.dasonphto.casop_service.CASOP_PhotoStampService;
import solrevo.dasadsgnatr.dasonphto.casop_textmodule.CASOP_AutofitTextRel;
import solrevo.dasadsgnatr.dasonphto.casop_textmodule.CASOP_TextInfo;

/** Signatures, reached as the app reaches them: Logo tab -> signature list -> add tile. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SignatureTest {
    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    /** The middle of the colour bar lies halfway between green and cyan. */
    private static final int MIDDLE_COLOUR = Color.rgb(0, 255, 128);
    /**
     * Shared by every helper; preferences, resources and the external files dir all come from this
     * one application.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity main;
    private CASOP_SignatureListActivity list;
    /**
     * Folder the tests list to find saved signature PNGs; its path is built from two string
     * resources under the external files dir, and is set only after setup.
     */
    private File dir;

    @Before
    public void openLogoTab() {
        // Background parts of AsyncTasks run at once on the calling thread, so loads and copies
        // started during launch have finished before the next line.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // first run: the launch asks for storage, the user grants it and the defaults are copied
        shadowOf(app).grantPermissions(WRITE);
        // The grant is recorded in the shadow before the callback is invoked, so any permission
        // check made inside the callback sees storage as granted.
        main.onRequestPermissionsResult(101, new String[]{WRITE}, new int[]{PackageManager.PERMISSION_GRANTED});
        main.findViewById(R.id.llLogo).performClick();
        // The tab switch posts its work to the main looper, so nothing in the Logo tab exists
        // until the looper is idled.
        idle();
        dir = new File(app.getExternalFilesDir(null), app.getString(R.string.directory_name) + "/" + app.getString(R.string.signature_directory_name));
    }

    private static void idle() {
        // Moves the paused main looper's clock 100 ms ahead and runs everything due by then,
        // including posts delayed by up to 100 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private SharedPreferences prefs() {
        return app.getSharedPreferences(app.getString(R.string.share_preference_name), 0);
    }

    private View tab() {
        // Returns whatever fragment currently fills the container, so after a tab switch it gives
        // the newly shown tab's view.
        return main.getSupportFragmentManager().findFragmentById(R.id.container).getView();
    }

    private RecyclerView tiles() {
        return list.findViewById(R.id.rvSignatureList);
    }

    private View tile(int position, int id) {
        // Gives null for a position that is not laid out, so callers only ask for the first few
        // tiles, which fit on screen.
        return tiles().findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private void openList() {
        tab().findViewById(R.id.ivNextSignature).performClick();
        // getNextStartedActivity consumes the intent the tab started, and the list activity is
        // built from that same intent, extras included.
        list = Robolectric.buildActivity(CASOP_SignatureListActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        idle();
    }

    private CASOP_CreateSignatureActivity openEditor() {
        openList();
        // Tile 0 is the add tile, so clicking it starts the editor rather than choosing a
        // signature.
        tile(0, R.id.rlLogoList).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        CASOP_CreateSignatureActivity editor = Robolectric.buildActivity(CASOP_CreateSignatureActivity.class, open).setup().get();
        idle();
        return editor;
    }

    /** A finger going down at (x1, y1), moving in steps to (x2, y2) and lifting. */
    private static void drag(View view, float x1, float y1, float x2, float y2) {
        // Every event shares the same down time t and gets an event time one millisecond later
        // than the event before it.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
        // Ten moves step in equal tenths along the line; for example, 40 to 240 on x advances 20
        // px per move.
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 11, MotionEvent.ACTION_UP, x2, y2, 0));
    }

    private static void tapMiddle(View view) {
        // A drag of zero length, so the view sees a plain tap at its centre; on a seek bar this
        // sets the progress to the middle of its range.
        drag(view, view.getWidth() / 2f, view.getHeight() / 2f, view.getWidth() / 2f, view.getHeight() / 2f);
    }

    private static int alphaAt(Bitmap bitmap, int x, int y) {
        return Color.alpha(bitmap.getPixel(x, y));
    }

    private static Bitmap render(View view) {
        // ARGB_8888 bitmaps start fully transparent, so any pixel the view does not paint keeps
        // alpha 0, which the stroke-width checks rely on.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static View textDialog(CASOP_CreateSignatureActivity editor) {
        idle();
        DialogFragment dialog = (DialogFragment) editor.getSupportFragmentManager().findFragmentByTag(CASOP_TextEditorDialogFragment.TAG);
        // Fails the test if the dialog was dismissed, which is how callers check that a refused OK
        // leaves it open.
        assertTrue(dialog.getDialog().isShowing());
        return dialog.getView();
    }

    private static void click(CASOP_CreateSignatureActivity editor, int id) {
        // Clears recorded toasts, so toast() returns null afterwards unless this click itself
        // showed one.
        ShadowToast.reset();
        editor.findViewById(id).performClick();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void strokesFollowTheBarsAndUndoRedoStepThroughThem() {
        CASOP_CreateSignatureActivity editor = openEditor();
        View canvas = editor.findViewById(R.id.photoEditorView);
        ((SeekBar) editor.findViewById(R.id.sbDrawThickness)).setProgress(30);
        ((SeekBar) editor.findViewById(R.id.sbDrawOpacity)).setProgress(50);
        // Picks the colour at the middle of the colour bar, which is MIDDLE_COLOUR.
        tapMiddle(editor.findViewById(R.id.sbDrawColor));
        drag(canvas, 40, 60, 240, 60);
        drag(canvas, 40, 160, 240, 160);

        Bitmap drawn = render(canvas);
        // (140, 60) lies halfway along the first stroke, which runs from x 40 to 240 at y 60.
        int pixel = drawn.getPixel(140, 60);
        // Opacity 50 is expected to give alpha 127, about half of 255, within 2 for rounding.
        assertEquals(127, Color.alpha(pixel), 2);
        assertEquals(Color.red(MIDDLE_COLOUR), Color.red(pixel), 2);
        assertEquals(Color.green(MIDDLE_COLOUR), Color.green(pixel), 2);
        assertEquals(Color.blue(MIDDLE_COLOUR), Color.blue(pixel), 2);
        // With thickness 30, the stroke still covers 12 px below its centre line but not 20 px
        // below, which brackets its width.
        assertTrue(alphaAt(drawn, 140, 72) > 0);
        assertEquals(0, alphaAt(drawn, 140, 80));
        assertTrue(alphaAt(drawn, 140, 160) > 0);

        // Undo removes only the newest stroke and shows no toast while another stroke remains.
        click(editor, R.id.ivUndo);
        assertNull(toast());
        assertEquals(0, alphaAt(render(canvas), 140, 160));
        assertTrue(alphaAt(render(canvas), 140, 60) > 0);
        // The second undo empties the history, and the toast reports that no more undo is
        // possible.
        click(editor, R.id.ivUndo);
        assertEquals("No more undo", toast());
        assertEquals(0, alphaAt(render(canvas), 140, 60));

        click(editor, R.id.ivRedo);
        assertNull(toast());
        assertTrue(alphaAt(render(canvas), 140, 60) > 0);
        // After both strokes are redone, a further redo has nothing left and toasts instead.
        click(editor, R.id.ivRedo);
        assertEquals("No more redo", toast());
        assertTrue(alphaAt(render(canvas), 140, 160) > 0);

        // back asks before leaving
        editor.onBackPressed();
        // Back shows a confirmation dialog instead of finishing; the editor closes only when the
        // positive button is clicked.
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(editor.isFinishing());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(editor.isFinishing());

        // the editor opened again draws with the thickness and opacity its bars show
        editor = openEditor();
        assertEquals(30, ((SeekBar) editor.findViewById(R.id.sbDrawThickness)).getProgress());
        canvas = editor.findViewById(R.id.photoEditorView);
        drag(canvas, 40, 60, 240, 60);
        drawn = render(canvas);
        // The opacity is also restored, since the new stroke is again about half transparent.
        assertEquals(127, alphaAt(drawn, 140, 60), 2);
        assertTrue(alphaAt(drawn, 140, 72) > 0);
    }

    @Test
    public void textIsAddedInTheChosenFontAndColourMovedScaledRotatedAndEdited() {
        CASOP_CreateSignatureActivity editor = openEditor();
        click(editor, R.id.ivAddText);
        View dialog = textDialog(editor);
        RecyclerView fonts = dialog.findViewById(R.id.rvFont);
        String[] fontNames = app.getResources().getStringArray(R.array.signaturefont_array);
        // The font grid has one entry per name in the signature font array, so index 1 below
        // selects fontNames[1].
        assertEquals(fontNames.length, fonts.getAdapter().getItemCount());

        // OK with an empty field is refused with a toast, and the next line confirms that the
        // dialog is still showing.
        dialog.findViewById(R.id.tvOk).performClick();
        assertEquals("Enter text", toast());
        textDialog(editor);

        fonts.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.grid_text).performClick();
        tapMiddle(dialog.findViewById(R.id.TextColorListView));
        ((EditText) dialog.findViewById(R.id.add_text_edit_text)).setText("Jane");
        dialog.findViewById(R.id.tvOk).performClick();
        idle();

        RelativeLayout layer = editor.findViewById(R.id.txt_stkr_rel);
        assertEquals(1, layer.getChildCount());
        CASOP_AutofitTextRel text = (CASOP_AutofitTextRel) layer.getChildAt(0);
        CASOP_TextInfo info = text.getTextInfo();
        assertEquals("Jane", info.getTEXT());
        assertEquals(fontNames[1], info.getFONT_NAME());
        assertEquals(MIDDLE_COLOUR, info.getTEXT_COLOR());
        // The chosen font is applied to the text's TextView (child 0), not just recorded in its
        // info.
        assertNotEquals(Typeface.DEFAULT, ((TextView) text.getChildAt(0)).getTypeface());

        // the finger moves the text, and its handles (delete, rotate, edit, scale) rotate and scale it
        float x = text.getX(), y = text.getY();
        // A drag on the body of the text moves it by the same 30 px and 20 px that the finger
        // moved.
        drag(text, 100, 100, 130, 120);
        assertEquals(x + 30, text.getX(), 0.5);
        assertEquals(y + 20, text.getY(), 0.5);
        int[] at = new int[2];
        layer.getLocationOnScreen(at);
        int width = text.getLayoutParams().width;
        // The centre of the text in screen coordinates, which the rotate and scale handles measure
        // finger positions against.
        float cx = at[0] + text.getX() + width / 2f, cy = at[1] + text.getY() + text.getLayoutParams().height / 2f;
        // Child 2 is the rotate handle; the finger sweeps from 100 px right of the centre to 100
        // px below it, a quarter turn, so the rotation is 90 degrees.
        drag(text.getChildAt(2), cx + 100, cy, cx, cy + 100);
        assertEquals(90, text.getRotation(), 0.5);
        // Child 4 is the scale handle; moving the finger from 50 px to 100 px from the centre
        // doubles that distance, and with it the width.
        drag(text.getChildAt(4), cx + 50, cy, cx + 100, cy);
        assertEquals(2 * width, text.getLayoutParams().width, 1);

        // its edit handle reopens the dialog filled in; Done changes that text
        text.getChildAt(3).performClick();
        dialog = textDialog(editor);
        EditText input = dialog.findViewById(R.id.add_text_edit_text);
        assertEquals("Jane", input.getText().toString());
        input.setText("John");
        dialog.findViewById(R.id.tvOk).performClick();
        idle();
        // Done after an edit updates the existing view in place, so the layer still holds one
        // child, and the font is kept.
        assertEquals(1, layer.getChildCount());
        assertEquals("John", text.getTextInfo().getTEXT());
        assertEquals(fontNames[1], text.getTextInfo().getFONT_NAME());

        // an edit that is closed leaves the text, and the next add adds a second one
        text.getChildAt(3).performClick();
        // Cancel closes the edit without a change; the add that follows must create a new view
        // rather than reuse the one that was being edited.
        textDialog(editor).findViewById(R.id.llCancel).performClick();
        idle();
        click(editor, R.id.ivAddText);
        dialog = textDialog(editor);
        ((EditText) dialog.findViewById(R.id.add_text_edit_text)).setText("Ann");
        dialog.findViewById(R.id.tvOk).performClick();
        idle();
        assertEquals(2, layer.getChildCount());
        assertEquals("John", text.getTextInfo().getTEXT());
    }

    /** Lets the editor's background save finish and report back. */
    private static void awaitSave(CASOP_CreateSignatureActivity editor) throws InterruptedException {
        // Idles the looper and also sleeps, giving the real background thread time to run; it
        // gives up after 3000 rounds without failing, leaving the assertions that follow to catch
        // a save that never finished.
        for (int i = 0; i < 3000 && !editor.isFinishing(); i++) {
            idle();
            Thread.sleep(10);
        }
    }

    private Set<String> saved() {
        // File names as a set, so a set difference with an earlier snapshot leaves only the files
        // added since.
        return new HashSet<>(Arrays.asList(dir.list()));
    }

    @Test
    public void saveRefusesBlankThenWritesTransparentPngThatTheListsShow() throws Exception {
        CASOP_CreateSignatureActivity editor = openEditor();
        Set<String> before = saved();
        click(editor, R.id.ivSave);
        // With nothing drawn and no text added, save is refused with a toast and the editor stays
        // open.
        assertEquals("Can't save blank signature", toast());
        assertFalse(editor.isFinishing());

        // A diagonal stroke, drawn in the editor's default colour, which the pixel count below
        // expects to be opaque black.
        drag(editor.findViewById(R.id.photoEditorView), 40, 60, 240, 120);
        click(editor, R.id.ivAddText);
        View dialog = textDialog(editor);
        ((EditText) dialog.findViewById(R.id.add_text_edit_text)).setText("Hi");
        dialog.findViewById(R.id.tvOk).performClick();
        idle();
        // The editor's source image view; its drawable is compared before and after the save to
        // show that the save replaces it.
        ImageView source = ((ja.burhanrashid52.photoeditor.PhotoEditorView) editor.findViewById(R.id.photoEditorView)).getSource();
        Drawable blank = source.getDrawable();
        click(editor, R.id.ivSave);
        // the editor writes on a background thread and reports back on the main thread; the
        // screen closes only then
        assertFalse(editor.isFinishing());
        awaitSave(editor);
        assertTrue(source.getDrawable() != blank);
        Set<String> added = saved();
        added.removeAll(before);
        assertEquals(1, added.size());
        Bitmap png = BitmapFactory.decodeFile(new File(dir, added.iterator().next()).getPath());
        int stroke = 0, text = 0, clear = 0;
        int red = app.getColor(R.color.red);
        // Sorts each pixel of the saved PNG: transparent counts as clear, opaque black as stroke,
        // and opaque in the red colour resource as text; all three must occur.
        for (int px = 0; px < png.getWidth(); px++) {
            for (int py = 0; py < png.getHeight(); py++) {
                int c = png.getPixel(px, py);
                if (Color.alpha(c) == 0) clear++;
                else if (Color.alpha(c) == 255 && (c & 0xFFFFFF) == 0) stroke++;
                else if (Color.alpha(c) == 255 && c == red) text++;
            }
        }
        assertTrue(stroke > 0 && text > 0 && clear > 0);

        idle();
        // The list shows every saved file plus the add tile, hence two more than the earlier
        // count; the tab's strip has no add tile, hence only one more.
        assertEquals(before.size() + 2, tiles().getAdapter().getItemCount());
        assertEquals(before.size() + 1, ((RecyclerView) tab().findViewById(R.id.rvSignatureList)).getAdapter().getItemCount());
    }

    @Test
    public void saveRefusesStrokesAllUndoneAndSavesOneLeft() throws Exception {
        CASOP_CreateSignatureActivity editor = openEditor();
        View canvas = editor.findViewById(R.id.photoEditorView);
        drag(canvas, 40, 60, 240, 60);
        // Undoing the only stroke leaves the canvas blank, so save is refused exactly as it is for
        // an untouched canvas.
        click(editor, R.id.ivUndo);
        click(editor, R.id.ivSave);
        assertEquals("Can't save blank signature", toast());
        assertFalse(editor.isFinishing());

        drag(canvas, 40, 60, 240, 60);
        drag(canvas, 40, 160, 240, 160);
        click(editor, R.id.ivUndo);
        // One of the two strokes remains after the undo, so this save goes through and the editor
        // closes.
        click(editor, R.id.ivSave);
        awaitSave(editor);
        assertTrue(editor.isFinishing());
    }

    @Test
    public void listChoosesTheStampedSignatureAndDeletesAllButTheDefault() throws Exception {
        String key = app.getString(R.string.selected_Signature_Image);
        // After setup this key holds the path of the default signature that was copied on first
        // run.
        File standard = new File(prefs().getString(key, null));
        File mine = new File(dir, "Signature1.png");
        Files.copy(standard.toPath(), mine.toPath());
        // The copy is given a modification time one minute later than the default's.
        mine.setLastModified(standard.lastModified() + 60_000);
        // the Logo tab opened anew shows both
        main.findViewById(R.id.llHome).performClick();
        main.findViewById(R.id.llLogo).performClick();
        idle();
        RecyclerView strip = tab().findViewById(R.id.rvSignatureList);
        assertEquals(2, strip.getAdapter().getItemCount());
        openList();
        // Three tiles: the add tile, the default signature and the copy.
        assertEquals(3, tiles().getAdapter().getItemCount());
        View delete = list.findViewById(R.id.ivDelete);
        // Delete stays hidden while the default, at position 1, is the chosen signature.
        assertEquals(View.GONE, delete.getVisibility());
        assertEquals(View.VISIBLE, tile(1, R.id.ivSelected).getVisibility());

        // Tapping a tile's image chooses that signature: the preference is updated, the tick moves
        // to it and delete appears.
        tile(2, R.id.ivLogo).performClick();
        idle();
        assertEquals(mine.getPath(), prefs().getString(key, null));
        assertEquals(View.VISIBLE, tile(2, R.id.ivSelected).getVisibility());
        assertEquals(View.GONE, tile(1, R.id.ivSelected).getVisibility());
        assertEquals(View.VISIBLE, delete.getVisibility());

        delete.performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(mine.exists());
        // The file is removed only after the confirmation dialog's positive button is clicked, not
        // on the delete click itself.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(mine.exists());
        assertTrue(standard.exists());
        // Once the chosen file is deleted, the choice falls back to the default, and delete hides
        // again.
        assertEquals(standard.getPath(), prefs().getString(key, null));
        assertEquals(View.GONE, delete.getVisibility());
        assertEquals(2, tiles().getAdapter().getItemCount());
        assertEquals(1, strip.getAdapter().getItemCount());
    }

    /** A tap at the middle of the view, as a finger gives it, and the click it posts. */
    private static void touchMiddle(View view) {
        // The view handles ACTION_UP by posting its click, so the looper must be idled before that
        // click runs.
        tapMiddle(view);
        idle();
    }

    @Test
    public void listBindsWithNoSignatureChosenAndItsAddTileOpensTheEditorOnAnyHolder() {
        String key = app.getString(R.string.selected_Signature_Image);
        // a signature saved before any was chosen
        prefs().edit().remove(key).commit();
        openList();
        View signature = tile(1, R.id.rlLogoList);
        assertEquals(View.GONE, tile(1, R.id.ivSelected).getVisibility());

        // the holder that showed the signature is bound again as the add tile, as scrolling recycles it
        ((RecyclerView.Adapter) tiles().getAdapter()).onBindViewHolder(tiles().getChildViewHolder(signature), 0);
        touchMiddle(signature);
        // The touch opens the editor and leaves the preference unset, so no signature was chosen
        // along the way.
        assertNull(prefs().getString(key, null));
        assertEquals(CASOP_CreateSignatureActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logoTabStripsChangeOnlyWhenTheirReloadReportsBack() throws Exception {
        File logo = new File(prefs().getString(app.getString(R.string.selected_Logo_Image), null));
        File signature = new File(prefs().getString(app.getString(R.string.selected_Signature_Image), null));
        // A second file in each folder, so after a reload each strip should hold two entries
        // instead of one.
        Files.copy(logo.toPath(), new File(logo.getParentFile(), "Logo1.png").toPath());
        Files.copy(signature.toPath(), new File(dir, "Signature1.png").toPath());
        List<Runnable> background = new ArrayList<>();
        // From here on, background tasks are queued rather than run, letting the test decide when
        // each reload's background part executes.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        // Each pair gives a broadcast action and the strip that this broadcast reloads.
        for (Object[] reload : new Object[][]{{"UPDATE LOGO", R.id.rvLogoList}, {"UPDATE SIGNATURE", R.id.rvSignatureList}}) {
            RecyclerView strip = tab().findViewById((Integer) reload[1]);
            // The broadcast is delivered on idle, and its receiver queues one reload task in
            // background.
            app.sendBroadcast(new Intent((String) reload[0]));
            idle();
            // the files are read in the background; the strip's list waits for the main thread
            background.remove(0).run();
            assertEquals(1, strip.getAdapter().getItemCount());
            idle();
            assertEquals(2, strip.getAdapter().getItemCount());
        }
    }

    private static void assertShows(int drawable, View view) {
        // Compares ConstantState, because each getDrawable call returns a new Drawable while
        // drawables from the same resource share their constant state.
        assertSame(view.getContext().getDrawable(drawable).getConstantState(), view.getBackground().getConstantState());
    }

    @Test
    public void switchSetsTheStampTheLogoTabFollowsAndBothOffStopsTheService() {
        String key = app.getString(R.string.signature_sticker_on_off);
        openList();
        View listSwitch = list.findViewById(R.id.tbSignatureOnOff);
        View tabSwitch = tab().findViewById(R.id.tbSignatureOnOff);
        // The list and the tab use different images for the same off state.
        assertShows(R.drawable.off, listSwitch);
        assertShows(R.drawable.new_checked_off, tabSwitch);

        listSwitch.performClick();
        idle();
        // The list switch writes the preference, and the tab switch follows it once the looper has
        // been idled.
        assertTrue(prefs().getBoolean(key, false));
        assertShows(R.drawable.on, listSwitch);
        assertShows(R.drawable.new_checked_on, tabSwitch);

        // the logo off alone keeps the service: the signature is still stamped
        tab().findViewById(R.id.tbLogoOnOff).performClick();
        // With the logo off but the signature still on, the stamp service is not stopped.
        assertNull(shadowOf(app).getNextStoppedService());

        listSwitch.performClick();
        idle();
        assertFalse(prefs().getBoolean(key, true));
        assertShows(R.drawable.new_checked_off, tabSwitch);
        // Turning the signature off as well stops the stamp service and writes false to the camera
        // service preference.
        assertEquals(CASOP_PhotoStampService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertFalse(prefs().getBoolean(app.getString(R.string.camera_service_on_off), true));
    }
}
