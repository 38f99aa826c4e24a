/*
 * Walks the logo feature from MainActivity through the first-run storage grant, the Logo tab, the
 * full logo list and the logo maker, then checks what saving and editing leave behind. The maker
 * is driven through its bottom options, list rows, text dialog and crop screen. Results are
 * checked in the written PNG, the template read back from CASOP_DatabaseHandler, the selected-logo
 * preferences and the item counts of both lists. Each test calls openLogoList first, since it sets
 * main. start takes each next screen from the application's started-activity queue, so it must
 * follow the tap that launched it.
 */
package solrevo.dasadsgnatr.dasonphto.logo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rtugeek.android.colorseekbar.ColorSeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import solrevo.dasadsgnatr.dasonphto.R;
import solrevo.dasadsgnatr.dasonphto.casop_activity.CASOP_CreateLogoActivity;
import solrevo.dasadsgnatr.dasonphto.casop_activity.CASOP_CropActivity;
import solrevo.dasadsgnatr.dasonphto.casop_activity.CASOP_LogoListActivity;
import solrevo.dasadsgnatr.dasonphto.casop_activity.MainActivity;
import solrevo.dasadsgnatr.dasonphto.casop_fragment.CASOP_EdittextDialogFragment;
import solrevo.dasadsgnatr.dasonphto.casop_logo.CASOP_DatabaseHandler;
import solrevo.dasadsgnatr.dasonphto.casop_logo.CASOP_TemplateInfo;
import solrevo.dasadsgnatr.dasonphto.casop_service.CASOP_PhotoStampService;

/** The logo list and the logo maker, reached as the app reaches them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LogoTest {
    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by openLogoList; its Logo tab list and toggle are compared with the full list's.
     */
    private MainActivity main;

    @Before
    public void runTasksAtOnce() {
        // AsyncTask work runs on the calling thread at once, so a save or load has finished before
        // the next assertion.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** Runs what is queued and lets a frame pass, so added views are laid out as on a device. */
    private static void idle() {
        // Advances the main looper's clock by 100 ms and runs every task due by then, including
        // delayed posts.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    private static void click(View view) {
        view.performClick();
        idle();
    }

    private SharedPreferences prefs() {
        return app.getSharedPreferences(app.getString(R.string.share_preference_name), 0);
    }

    private String selected() {
        // Null when no logo is selected.
        return prefs().getString(app.getString(R.string.selected_Logo_Image), null);
    }

    private <T extends Activity> T start(Class<T> type) {
        // Read from the application shadow, so it sees starts made by any activity, in order.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** Launch with the first-run grant (default logo copied), Logo tab, then the full logo list. */
    private CASOP_LogoListActivity openLogoList() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(app).grantPermissions(WRITE);
        main.onRequestPermissionsResult(101, new String[]{WRITE}, new int[]{PackageManager.PERMISSION_GRANTED});
        click(main.findViewById(R.id.llLogo));
        click(main.findViewById(R.id.ivNextLogo));
        return start(CASOP_LogoListActivity.class);
    }

    /** The item view of a list row, after laying the list out. */
    private static View row(RecyclerView list, int position) {
        // An exact 1000x1000 measure and layout creates holders for the rows that fit;
        // findViewHolderForAdapterPosition returns null for a row outside that area.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 1000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void tap(Activity activity, int listId, int position, int viewId) {
        click(row(activity.findViewById(listId), position).findViewById(viewId));
    }

    private static int count(Activity activity, int listId) {
        // Counts adapter items, including rows that are not laid out.
        return ((RecyclerView) activity.findViewById(listId)).getAdapter().getItemCount();
    }

    private static void option(CASOP_CreateLogoActivity maker, int index) {
        // Index of the option in the bottom bar; this file uses 1 for textures, 2 for effects, 3
        // for stickers, 4 for text and 5 for the gallery.
        click(((ViewGroup) maker.findViewById(R.id.llBottomOptions)).getChildAt(index));
    }

    private static void addSticker(CASOP_CreateLogoActivity maker, int tab) {
        option(maker, 3);
        click(((ViewGroup) maker.findViewById(R.id.llStickerTabs)).getChildAt(tab));
        // Adds the first sticker of the chosen tab.
        tap(maker, R.id.rvSticker, 0, R.id.thumbnail_image);
    }

    /** Opens the text dialog with the given button of the text panel, types text and taps button. */
    private static CASOP_EdittextDialogFragment textDialog(CASOP_CreateLogoActivity maker, int opener, String text, int button) {
        option(maker, 4);
        click(maker.findViewById(opener));
        // The dialog is looked up by tag, so this also finds one restored after the activity is
        // recreated.
        CASOP_EdittextDialogFragment dialog = (CASOP_EdittextDialogFragment) maker.getSupportFragmentManager().findFragmentByTag("text");
        dialog.edittext.setText(text);
        // The button is found in the dialog's own view, not in the activity's.
        click(dialog.getView().findViewById(button));
        return dialog;
    }

    private static void addText(CASOP_CreateLogoActivity maker, String text) {
        textDialog(maker, R.id.tvAddText, text, R.id.ivOk);
    }

    /** Crop screen opened by the maker: save the centred frame it starts with. */
    private CASOP_CropActivity cropAndSave(Intent intent) {
        // Saving without dragging keeps the crop screen's default centred frame.
        CASOP_CropActivity crop = Robolectric.buildActivity(CASOP_CropActivity.class, intent).setup().get();
        click(crop.findViewById(R.id.ivCropSave));
        assertTrue(crop.isFinishing());
        // Returned so a caller can forward its result code and intent.
        return crop;
    }

    private static FrameLayout parts(CASOP_CreateLogoActivity maker) {
        return maker.findViewById(R.id.flParts);
    }

    private CASOP_TemplateInfo onlyTemplate() {
        CASOP_DatabaseHandler db = CASOP_DatabaseHandler.getDbHandler(app);
        List<CASOP_TemplateInfo> list = db.getTemplateListDes("USER", "DESC");
        // Exactly one user template must exist; its entry is then reloaded by id to get its
        // components.
        assertEquals(1, list.size());
        CASOP_TemplateInfo info = db.getTemplateInfo(list.get(0).getTEMPLATE_ID());
        db.close();
        return info;
    }

    private static List<String> kinds(CASOP_TemplateInfo info) {
        List<String> kinds = new ArrayList<>();
        for (CASOP_TemplateInfo.Component c : info.getComponents()) {
            kinds.add(c.KIND);
        }
        return kinds;
    }

    /** The add tile opens the maker; one sticker on the triangle, saved. */
    private void createSimpleLogo(CASOP_LogoListActivity list) {
        // Row 0 is the add tile.
        click(row(list.findViewById(R.id.rvLogoList), 0));
        CASOP_CreateLogoActivity maker = start(CASOP_CreateLogoActivity.class);
        // Shape row 2 is the triangle, as the shape saved in the edit test shows.
        tap(maker, R.id.rvShape, 2, R.id.lay);
        addSticker(maker, 0);
        click(maker.findViewById(R.id.tvSave));
        assertTrue(maker.isFinishing());
    }

    @Test
    public void addTileMakesALogoOfEveryPartAndSavingListsIt() throws Exception {
        CASOP_LogoListActivity list = openLogoList();
        String defaultLogo = selected();
        // The add tile and the default logo.
        assertEquals(2, count(list, R.id.rvLogoList));
        click(row(list.findViewById(R.id.rvLogoList), 0));
        CASOP_CreateLogoActivity maker = start(CASOP_CreateLogoActivity.class);
        View canvas = maker.findViewById(R.id.flCanvas);
        assertEquals(canvas.getLayoutParams().width, canvas.getLayoutParams().height);

        // background: circle, red, first texture, first effect
        tap(maker, R.id.rvShape, 1, R.id.lay);
        ((ColorSeekBar) maker.findViewById(R.id.sbBgColor)).setColor(Color.RED);
        option(maker, 1);
        tap(maker, R.id.rvTexture, 0, R.id.thumbnail_image);
        option(maker, 2);
        tap(maker, R.id.rvEffect, 0, R.id.thumbnail_image);
        // a sticker from each tab, a text with its font and background
        for (int tab = 0; tab < 3; tab++) {
            addSticker(maker, tab);
        }
        addText(maker, "Acme");
        tap(maker, R.id.rvFont, 1, R.id.grid_text);
        tap(maker, R.id.rvTextBg, 0, R.id.item_image);
        // Three stickers and one text.
        assertEquals(4, parts(maker).getChildCount());

        // crop the first sticker: the crop screen calls back with the cropped bitmap
        click(parts(maker).getChildAt(0));
        option(maker, 3);
        click(maker.findViewById(R.id.tvCropSticker));
        Intent stickerCrop = shadowOf(app).getNextStartedActivity();
        assertEquals("sticker", stickerCrop.getStringExtra("value"));
        // No result is forwarded to the maker here, unlike on the photo path below.
        cropAndSave(stickerCrop);

        // a gallery photo (solid green) through the crop screen
        Bitmap green = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        green.eraseColor(Color.GREEN);
        File photo = new File(app.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            green.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Option 5 opens a GET_CONTENT pick for a result.
        option(maker, 5);
        ShadowActivity.IntentForResult pick = shadowOf(maker).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        shadowOf(maker).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        ShadowActivity.IntentForResult cropRequest = shadowOf(maker).getNextStartedActivityForResult();
        assertEquals("image", cropRequest.intent.getStringExtra("value"));
        CASOP_CropActivity crop = cropAndSave(cropRequest.intent);
        // Results are not routed between separately built activities, so the crop's code and
        // intent are handed to the maker by hand.
        shadowOf(maker).receiveResult(cropRequest.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        idle();
        // The cropped photo becomes the fifth part.
        assertEquals(5, parts(maker).getChildCount());

        click(maker.findViewById(R.id.tvSave));
        assertTrue(maker.isFinishing());

        // the PNG: the square canvas, transparent outside the circle, the photo on top in the middle
        File logo = null;
        // Keeps the last file in the folder that differs from the default logo; the new PNG is
        // written next to it.
        for (File f : new File(defaultLogo).getParentFile().listFiles()) {
            if (!f.getPath().equals(defaultLogo)) {
                logo = f;
            }
        }
        Bitmap saved = BitmapFactory.decodeFile(logo.getPath());
        int side = canvas.getLayoutParams().width;
        assertEquals(side, saved.getWidth());
        assertEquals(side, saved.getHeight());
        // Point (1, 1) lies in a corner, outside the circle inscribed in the square, so it is
        // fully transparent.
        assertEquals(0, Color.alpha(saved.getPixel(1, 1)));
        // The centre shows the photo, which was added last and so is drawn on top.
        assertEquals(Color.GREEN, saved.getPixel(side / 2, side / 2));

        // its template keeps the background and every part
        CASOP_TemplateInfo info = onlyTemplate();
        assertEquals(logo.getPath(), info.getTHUMB_URI());
        assertEquals("casop_shape_circle", info.getSHAPE());
        assertEquals(Color.RED, info.getBG_COLOR());
        assertEquals("texture/texture_1.png", info.getTEXTURE());
        assertEquals("casop_effect_1", info.getEFFECT());
        // Parts come in the order they were added; the cropped first sticker is now stored as an
        // image.
        assertEquals(Arrays.asList("image", "sticker", "sticker", "text", "image"), kinds(info));
        // The cropped part keeps a file path, while an uncropped sticker keeps an asset path.
        assertTrue(new File(info.getComponents().get(0).SRC).exists());
        assertEquals("company_logo/company_logo_1.png", info.getComponents().get(2).SRC);
        CASOP_TemplateInfo.Component text = info.getComponents().get(3);
        assertEquals("Acme", text.TEXT);
        // The font is stored as the name at row 1 of the font array.
        assertEquals(app.getResources().getStringArray(R.array.signaturefont_array)[1], text.FONT);
        assertEquals("casop_textbg_1", text.TEXT_BG);

        // "UPDATE LOGO" reloads the list and the Logo tab
        idle();
        // Once the broadcast is handled, the full list grows from 2 to 3 items and the Logo tab
        // shows 2; the selection stays on the default logo, so saving a new logo does not select
        // it.
        assertEquals(3, count(list, R.id.rvLogoList));
        assertEquals(2, count(main, R.id.rvLogoList));
        assertEquals(defaultLogo, selected());
    }

    @Test
    public void editReopensTheSelectedLogoAndSavingReplacesIt() {
        CASOP_LogoListActivity list = openLogoList();
        createSimpleLogo(list);
        idle();
        // Row 2 is the logo just made; tapping its image selects it.
        tap(list, R.id.rvLogoList, 2, R.id.ivLogo);
        String old = selected();
        click(list.findViewById(R.id.ivEdit));
        CASOP_CreateLogoActivity editor = start(CASOP_CreateLogoActivity.class);

        // the sticker comes back; it is dragged and a text is added
        assertEquals(1, parts(editor).getChildCount());
        View sticker = parts(editor).getChildAt(0);
        float x = sticker.getX(), y = sticker.getY();
        long t = SystemClock.uptimeMillis();
        // The events use the sticker's own coordinates; the move is 20 to the left and 10 down.
        sticker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        sticker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 80, 110, 0));
        sticker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 80, 110, 0));
        addText(editor, "New");
        click(editor.findViewById(R.id.tvSave));
        idle();

        // the old file and template are replaced and the selection follows
        assertFalse(new File(old).exists());
        assertNotEquals(old, selected());
        assertTrue(new File(selected()).exists());
        // onlyTemplate asserts a single template, so the edit replaced the old one rather than
        // adding another.
        CASOP_TemplateInfo info = onlyTemplate();
        assertEquals(selected(), info.getTHUMB_URI());
        assertEquals("casop_shape_triangle", info.getSHAPE());
        assertEquals(Arrays.asList("sticker", "text"), kinds(info));
        int side = editor.findViewById(R.id.flCanvas).getLayoutParams().width;
        // Positions are stored as fractions of the canvas side: with a side of 500 and x of 200,
        // the dragged x gives (200 - 20) / 500 = 0.36.
        assertEquals((x - 20) / side, info.getComponents().get(0).POS_X, 0.001);
        assertEquals((y + 10) / side, info.getComponents().get(0).POS_Y, 0.001);
        // Still 3 items, and the edited logo stays selected in row 2 with a stored position of 0.
        assertEquals(3, count(list, R.id.rvLogoList));
        assertEquals(View.VISIBLE, row(list.findViewById(R.id.rvLogoList), 2).findViewById(R.id.ivSelected).getVisibility());
        assertEquals(0, prefs().getInt(app.getString(R.string.selected_Logo_Image_position), -1));
    }

    @Test
    public void aStickerCroppedToAnotherShapeReopensInThatShape() {
        CASOP_LogoListActivity list = openLogoList();
        click(row(list.findViewById(R.id.rvLogoList), 0));
        CASOP_CreateLogoActivity maker = start(CASOP_CreateLogoActivity.class);
        addSticker(maker, 0);
        // Crops the sticker just added.
        click(maker.findViewById(R.id.tvCropSticker));
        CASOP_CropActivity crop = Robolectric.buildActivity(CASOP_CropActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        tap(crop, R.id.rvCrop, 3, R.id.button); // 2:1
        click(crop.findViewById(R.id.ivCropSave));
        ViewGroup.LayoutParams cropped = parts(maker).getChildAt(0).getLayoutParams();
        // After the 2:1 crop, the width is about twice the height, within 2 px.
        assertEquals(cropped.width / 2f, cropped.height, 2);
        click(maker.findViewById(R.id.tvSave));

        // Row 2 holds the logo just saved.
        tap(list, R.id.rvLogoList, 2, R.id.ivLogo);
        click(list.findViewById(R.id.ivEdit));
        ViewGroup.LayoutParams reopened = parts(start(CASOP_CreateLogoActivity.class)).getChildAt(0).getLayoutParams();
        // The reopened part keeps the cropped size, so the crop shape is stored with the template.
        assertEquals(cropped.width, reopened.width);
        assertEquals(cropped.height, reopened.height);
    }

    @Test
    public void listSelectsDeletesAndSwitchesTheLogo() {
        CASOP_LogoListActivity list = openLogoList();
        String defaultLogo = selected();
        createSimpleLogo(list);
        idle();
        // the default logo can be neither edited nor deleted
        assertEquals(View.GONE, list.findViewById(R.id.ivDelete).getVisibility());
        // only the add tile carries the word
        assertEquals(View.VISIBLE, row(list.findViewById(R.id.rvLogoList), 0).findViewById(R.id.tvAdd).getVisibility());
        assertEquals(View.GONE, row(list.findViewById(R.id.rvLogoList), 1).findViewById(R.id.tvAdd).getVisibility());

        // Selecting the new logo shows the delete button.
        tap(list, R.id.rvLogoList, 2, R.id.ivLogo);
        String created = selected();
        assertNotEquals(defaultLogo, created);
        assertEquals(View.VISIBLE, list.findViewById(R.id.ivDelete).getVisibility());
        click(list.findViewById(R.id.ivDelete));
        // The confirmation's positive button deletes the file and the template.
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        assertFalse(new File(created).exists());
        CASOP_DatabaseHandler db = CASOP_DatabaseHandler.getDbHandler(app);
        assertTrue(db.getTemplateListDes("USER", "DESC").isEmpty());
        db.close();
        // The selection falls back to the default logo; the full list drops to 2 items and the
        // Logo tab to 1.
        assertEquals(defaultLogo, selected());
        assertEquals(2, count(list, R.id.rvLogoList));
        assertEquals(1, count(main, R.id.rvLogoList));

        // the switch turns the logo stamp off; with the signature off too the service stops
        String logoOnOff = app.getString(R.string.logo_sticker_on_off);
        // The default of false means only a stored true passes.
        assertTrue(prefs().getBoolean(logoOnOff, false));
        click(list.findViewById(R.id.tbLogoOnOff));
        assertFalse(prefs().getBoolean(logoOnOff, true));
        assertEquals(CASOP_PhotoStampService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // Each load returns a new drawable object, so the backgrounds are compared through their
        // shared constant state; the Logo tab's toggle follows the list's.
        assertSame(main.getDrawable(R.drawable.new_checked_off).getConstantState(),
                main.findViewById(R.id.tbLogoOnOff).getBackground().getConstantState());
        click(list.findViewById(R.id.tbLogoOnOff));
        assertTrue(prefs().getBoolean(logoOnOff, false));
        // Turning it back on stops nothing.
        assertNull(shadowOf(app).getNextStoppedService());
        assertSame(main.getDrawable(R.drawable.new_checked_on).getConstantState(),
                main.findViewById(R.id.tbLogoOnOff).getBackground().getConstantState());
    }

    @Test
    public void listBindsWithNoLogoChosenAndItsAddTileOpensTheMakerOnAnyHolder() {
        CASOP_LogoListActivity list = openLogoList();
        // a logo saved before any was chosen
        prefs().edit().remove(app.getString(R.string.selected_Logo_Image)).commit();
        // The broadcast makes the list reload with no selection stored.
        app.sendBroadcast(new Intent("UPDATE LOGO"));
        idle();
        RecyclerView tiles = list.findViewById(R.id.rvLogoList);
        View logo = row(tiles, 1);
        // No row is marked as selected.
        assertEquals(View.GONE, logo.findViewById(R.id.ivSelected).getVisibility());

        // the holder that showed the logo is bound again as the add tile, as scrolling recycles it
        ((RecyclerView.Adapter) tiles.getAdapter()).onBindViewHolder(tiles.getChildViewHolder(logo), 0);
        long t = SystemClock.uptimeMillis();
        // The tap is sent as touch events, down and then up 10 ms later at the centre, so the
        // click listener set during binding runs.
        logo.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, logo.getWidth() / 2f, logo.getHeight() / 2f, 0));
        logo.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, logo.getWidth() / 2f, logo.getHeight() / 2f, 0));
        idle();
        // The add tile selects nothing and opens the maker, which start checks.
        assertNull(selected());
        start(CASOP_CreateLogoActivity.class);
    }

    @Test
    public void theTextDialogComesBackAfterARotation() {
        click(row(openLogoList().findViewById(R.id.rvLogoList), 0));
        ActivityController<CASOP_CreateLogoActivity> controller = Robolectric.buildActivity(CASOP_CreateLogoActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        idle();
        option(controller.get(), 4);
        click(controller.get().findViewById(R.id.tvAddText));
        // Recreating the activity keeps the dialog fragment, so it is found again by tag in the
        // new instance.
        controller.recreate();
        idle();
        CASOP_CreateLogoActivity maker = controller.get();
        CASOP_EdittextDialogFragment dialog = (CASOP_EdittextDialogFragment) maker.getSupportFragmentManager().findFragmentByTag("text");
        dialog.edittext.setText("Acme");
        click(dialog.getView().findViewById(R.id.ivOk));
        // Its OK adds the text to the new activity's parts.
        assertEquals(1, parts(maker).getChildCount());
    }

    @Test
    public void textDialogCancelAddsNothingEditChangesTheTextAndBackAsksFirst() {
        click(row(openLogoList().findViewById(R.id.rvLogoList), 0));
        CASOP_CreateLogoActivity maker = start(CASOP_CreateLogoActivity.class);
        // Cancel adds nothing.
        textDialog(maker, R.id.tvAddText, "Draft", R.id.llCancel);
        // OK with empty text adds nothing either; the test dismisses the dialog itself before
        // going on.
        textDialog(maker, R.id.tvAddText, "", R.id.ivOk).dismiss();
        assertEquals(0, parts(maker).getChildCount());

        addText(maker, "Old");
        // The edit button changes the existing part's text rather than adding a new part.
        textDialog(maker, R.id.tvEditText, "New", R.id.ivOk);
        assertEquals(1, parts(maker).getChildCount());
        // The part is a group whose first child is the TextView.
        assertEquals("New", ((TextView) ((ViewGroup) parts(maker).getChildAt(0)).getChildAt(0)).getText().toString());

        click(maker.findViewById(R.id.tvBack));
        // The confirmation's negative button keeps the maker open.
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE));
        assertFalse(maker.isFinishing());
        click(maker.findViewById(R.id.tvBack));
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        assertTrue(maker.isFinishing());
    }
}
