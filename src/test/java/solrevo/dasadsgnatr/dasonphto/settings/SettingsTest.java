/*
 * Robolectric tests, with native graphics, of the settings tab in the launcher, the two settings
 * activities and the stamping task. All of them share one preferences file. `firstRun` grants
 * storage through request 101 so the defaults are copied, then sets the signature sticker flag.
 * Each choice is checked three ways: as a stored preference value, in the preview layout
 * (visibility, gravity, alpha and logo width), and in `position.png`, the capture of the laid-out
 * arrangement kept in the app's external files directory. `idle` advances the paused main looper
 * in virtual time, which runs delayed posts such as the bars being restored.
 */
package solrevo.dasadsgnatr.dasonphto.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import solrevo.dasadsgnatr.dasonphto.R;
import solrevo.dasadsgnatr.dasonphto.casop_activity.CASOP_SettingActivity;
import solrevo.dasadsgnatr.dasonphto.casop_activity.CASOP_SettingNewActivity;
import solrevo.dasadsgnatr.dasonphto.casop_activity.MainActivity;
import solrevo.dasadsgnatr.dasonphto.casop_asynctask.CASOP_StampImageAsync;
import solrevo.dasadsgnatr.dasonphto.casop_fragment.SettingsFragment;
import solrevo.dasadsgnatr.dasonphto.testutil.TestMediaStore;

/** The stamp settings screens, their preview, and the stamp they drive. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest {
    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private final Application app = RuntimeEnvironment.getApplication();

    /** First launch, permission granted (request 101): the defaults are copied, only the logo is on. */
    private MainActivity firstRun(boolean signatureOn) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(app).grantPermissions(WRITE);
        main.onRequestPermissionsResult(101, new String[]{WRITE}, new int[]{PackageManager.PERMISSION_GRANTED});
        // Written after the grant, so this value overrides whatever the first run stored for the
        // signature sticker.
        prefs().edit().putBoolean(app.getString(R.string.signature_sticker_on_off), signatureOn).commit();
        return main;
    }

    private View settingsTab(MainActivity main) {
        main.findViewById(R.id.llSettings).performClick();
        idle(2); // the bars are restored after 1.5 s
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof SettingsFragment);
        // Returning the container scopes later `findViewById` calls to the tab's own views.
        return main.findViewById(R.id.container);
    }

    private static void idle(int seconds) {
        // Advances virtual time, running every runnable posted or delayed within that span; no
        // real time passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private SharedPreferences prefs() {
        return app.getSharedPreferences(app.getString(R.string.share_preference_name), 0);
    }

    private int prefInt(int key) {
        return prefs().getInt(app.getString(key), -1);
    }

    private static void click(View root, int id) {
        root.findViewById(id).performClick();
        // Each click is followed by a second of idling, so posted UI changes and preference writes
        // are done before checks.
        idle(1);
    }

    private static int visibility(View root, int id) {
        return root.findViewById(id).getVisibility();
    }

    private File positionPng() {
        // The capture lives in the app's own external files directory, under the app directory and
        // the logo-position subfolder.
        return new File(app.getExternalFilesDir(null), app.getString(R.string.directory_name) + "/" + app.getString(R.string.Logo_position) + "/position.png");
    }

    @Test
    public void settingsTabStoresChoicesAndPreviewFollows() {
        View tab = settingsTab(firstRun(true));

        // Each option button shows its own control and hides the panel shown before it.
        click(tab, R.id.flSize);
        assertEquals(View.VISIBLE, visibility(tab, R.id.sbWatermarkSize));
        assertEquals(View.GONE, visibility(tab, R.id.hsvLogo));
        click(tab, R.id.flSignature);
        assertEquals(View.VISIBLE, visibility(tab, R.id.hsvSignature));
        click(tab, R.id.flTransparent);
        assertEquals(View.VISIBLE, visibility(tab, R.id.sbWatermarkTransparency));
        assertEquals(View.GONE, visibility(tab, R.id.hsvSignature));
        click(tab, R.id.flLogo);
        assertEquals(View.VISIBLE, visibility(tab, R.id.hsvLogo));

        click(tab, R.id.llTopRight);
        // Top right is stored as position 2.
        assertEquals(2, prefInt(R.string.WatermarkPosition));
        click(tab, R.id.llLeftToLogo);
        assertEquals("Left to logo", prefs().getString(app.getString(R.string.TextPosition), null));
        // "Left to logo" is stored both as text and as index 0.
        assertEquals(0, prefInt(R.string.TextPositionInt));
        LinearLayout shown = tab.findViewById(R.id.rlChild);
        assertEquals(View.VISIBLE, shown.getVisibility());
        // For this placement the preview uses `rlChild`, and `rlChild3` stays hidden.
        assertEquals(View.GONE, visibility(tab, R.id.rlChild3));
        assertEquals(Gravity.TOP | Gravity.RIGHT, shown.getGravity());

        ((SeekBar) tab.findViewById(R.id.sbWatermarkSize)).setProgress(60);
        assertEquals(60, prefInt(R.string.WatermarkSize));
        assertEquals(200 * 60 / 100 / 2, tab.findViewById(R.id.ivImageLogo).getLayoutParams().width); // logo 200 px wide
        ((SeekBar) tab.findViewById(R.id.sbWatermarkTransparency)).setProgress(128);
        assertEquals(128, prefInt(R.string.WatermarkTransparency));
        // Progress 128 must give alpha 0.5 within 0.001. 128/256 gives that; 128/255 (about 0.502)
        // would not.
        assertEquals(0.5f, shown.getAlpha(), 0.001f);

        // Once laid out, a choice captures the shown arrangement: the 60 px logo at the top right.
        idle(1);
        // The choice is clicked again only after layout has run, so the capture has real sizes to
        // draw.
        click(tab, R.id.llTopRight);
        assertEquals(positionPng().getPath(), prefs().getString(app.getString(R.string.watermark_logo_path), null));
        Bitmap png = BitmapFactory.decodeFile(positionPng().getPath());
        assertEquals(shown.getWidth(), png.getWidth());
        // 30 px in from the top right lies inside the 60 px logo. OR-ing in full alpha compares
        // only the logo's red.
        assertEquals(Color.rgb(198, 40, 40), png.getPixel(png.getWidth() - 30, 30) | 0xFF000000);
        // 90 px down is below the 60 px logo, so that pixel is transparent; the bottom left is
        // transparent too.
        assertEquals(0, Color.alpha(png.getPixel(png.getWidth() - 30, 90)));
        assertEquals(0, Color.alpha(png.getPixel(30, png.getHeight() - 30)));

        // a choice is captured as laid out after it: the logo moves to the bottom left
        click(tab, R.id.llBottomLeft);
        png = BitmapFactory.decodeFile(positionPng().getPath());
        // After the move, the top right is empty. The red is now expected at x 90 rather than 30,
        // since the signature sits left of the logo.
        assertEquals(0, Color.alpha(png.getPixel(png.getWidth() - 30, 30)));
        assertEquals(Color.rgb(198, 40, 40), png.getPixel(90, png.getHeight() - 30) | 0xFF000000);
    }

    @Test
    public void settingsScreensOpenBeforeAnyLogoOrSignatureIsChosen() {
        // the permission was given outside the app, so no first-run default was chosen
        shadowOf(app).grantPermissions(WRITE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View tab = settingsTab(main);
        // With no logo chosen the preview logo gets width 0, and a size change keeps it at 0
        // instead of failing.
        assertEquals(0, tab.findViewById(R.id.ivImageLogo).getLayoutParams().width);
        ((SeekBar) tab.findViewById(R.id.sbWatermarkSize)).setProgress(60);
        assertEquals(0, tab.findViewById(R.id.ivImageLogo).getLayoutParams().width);

        main.findViewById(R.id.llHome).performClick();
        idle(1);
        main.findViewById(R.id.llStampSettings).performClick();
        // The settings activity is built from the intent the home button started.
        View root = Robolectric.buildActivity(CASOP_SettingActivity.class, shadowOf(main).getNextStartedActivity()).setup().get().getWindow().getDecorView();
        ((SeekBar) root.findViewById(R.id.sbStampSize)).setProgress(50);
        assertEquals(0, root.findViewById(R.id.ivImageLogo).getLayoutParams().width);

        // The other settings activity, opened with `flag` 0, also shows a zero-width logo.
        root = Robolectric.buildActivity(CASOP_SettingNewActivity.class, new Intent().putExtra("flag", 0)).setup().get().getWindow().getDecorView();
        assertEquals(0, root.findViewById(R.id.ivImageLogo).getLayoutParams().width);
    }

    @Test
    public void settingsTabSizesThePreviewByTheLogoFromTheStart() {
        MainActivity main = firstRun(true);
        View tab = main.findViewById(R.id.container);
        main.findViewById(R.id.llSettings).performClick();
        idle(0); // before the bars are restored
        // With no size chosen, the first-run size of 25 gives 200*25/100/2 = 25 px for the 200 px
        // logo.
        assertEquals(200 * 25 / 100 / 2, tab.findViewById(R.id.ivImageLogo).getLayoutParams().width);
        assertTrue(((ImageView) tab.findViewById(R.id.ivTextLogo)).getDrawable() != null);

        // with the signature's file gone, the logo still sets the size
        new File(prefs().getString(app.getString(R.string.selected_Signature_Image), null)).delete();
        main.findViewById(R.id.llHome).performClick();
        main.findViewById(R.id.llSettings).performClick();
        idle(0);
        assertEquals(200 * 25 / 100 / 2, tab.findViewById(R.id.ivImageLogo).getLayoutParams().width);
    }

    @Test
    public void settingsTabOffersOnlyWhatTheStickersUse() {
        View tab = settingsTab(firstRun(false)); // logo only: no signature placement
        assertEquals(View.GONE, visibility(tab, R.id.flSignature));
        assertEquals(View.GONE, visibility(tab, R.id.ivTextLogo3));
        // With only the logo on, the size control stays enabled.
        assertTrue(tab.findViewById(R.id.flSize).isEnabled());

        // Both stickers off; a fresh activity is needed so the tab reads the new flags.
        prefs().edit().putBoolean(app.getString(R.string.logo_sticker_on_off), false).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tab = settingsTab(main); // both off: nothing to set
        assertFalse(tab.findViewById(R.id.flLogo).isEnabled());
        assertFalse(tab.findViewById(R.id.flSize).isEnabled());
        assertEquals(View.GONE, visibility(tab, R.id.hsvLogo));
        assertEquals(View.GONE, visibility(tab, R.id.ivImageLogo3));
    }

    @Test
    public void settingsDriveTheCameraStamp() throws Exception {
        View tab = settingsTab(firstRun(false));
        // Stamp settings for the task below: bottom right, size 40 and transparency 128.
        click(tab, R.id.llBottomRight);
        ((SeekBar) tab.findViewById(R.id.sbWatermarkSize)).setProgress(40);
        ((SeekBar) tab.findViewById(R.id.sbWatermarkTransparency)).setProgress(128);

        // A new 200x160 gray camera photo, as MediaStore reports it.
        TestMediaStore media = TestMediaStore.install();
        File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/IMG_1.jpg");
        photo.getParentFile().mkdirs();
        Bitmap gray = Bitmap.createBitmap(200, 160, Bitmap.Config.ARGB_8888);
        gray.eraseColor(Color.GRAY);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            gray.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Uri uri = media.addImage(photo);
        // The task then runs on the calling thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The list is static, so it is cleared first; otherwise `get(0)` could return an earlier
        // run's output.
        CASOP_StampImageAsync.filePath.clear();
        new CASOP_StampImageAsync(app, uri, photo.getPath()).execute();
        idle(1);

        // The logo, 40 % of the width (80 px), at the bottom right, half transparent.
        Bitmap out = BitmapFactory.decodeFile(CASOP_StampImageAsync.filePath.get(0));
        // On the 200x160 photo, an 80 px logo at the bottom right spans x 120 to 200, so x 160 is
        // its middle.
        int center = out.getPixel(160, 120);
        // 0x88 is each channel of `Color.GRAY`. Red blends to (198*128 + 136*127)/255 = 167, and
        // green to (40*128 + 17272)/255 = 87, within 3 for rounding.
        assertEquals((198 * 128 + 0x88 * 127) / 255, Color.red(center), 3);
        assertEquals((40 * 128 + 0x88 * 127) / 255, Color.green(center), 3);
        // Left of the logo, above it, and far in the top left, the photo stays plain gray.
        for (int[] p : new int[][]{{110, 120}, {160, 70}, {40, 40}}) {
            assertEquals(Color.GRAY, out.getPixel(p[0], p[1]));
        }
    }

    @Test
    public void settingActivityFromHomeTabEditsAndPreviews() {
        MainActivity main = firstRun(true);
        main.findViewById(R.id.llStampSettings).performClick();
        Intent edit = shadowOf(main).getNextStartedActivity();
        // The home tab's button opens this activity in edit mode, with `flag` 0.
        assertEquals(0, edit.getIntExtra("flag", -1));
        Activity settings = Robolectric.buildActivity(CASOP_SettingActivity.class, edit).setup().get();
        View root = settings.getWindow().getDecorView();
        // Two seconds of virtual time let the activity's delayed posts run before the checks.
        idle(2);

        click(root, R.id.tvSettingSize);
        assertEquals(View.VISIBLE, visibility(root, R.id.llSettingSize));
        assertEquals(View.GONE, visibility(root, R.id.llSettingPosition));
        ((SeekBar) root.findViewById(R.id.sbStampSize)).setProgress(50);
        assertEquals(50, prefInt(R.string.WatermarkSize));
        assertEquals("50", ((TextView) root.findViewById(R.id.tvProgress)).getText().toString());
        // In this activity, size 50 makes the preview logo exactly 50 px wide.
        assertEquals(50, root.findViewById(R.id.ivImageLogo3).getLayoutParams().width);
        click(root, R.id.tvSettingTransparency);
        ((SeekBar) root.findViewById(R.id.sbStampTransparency)).setProgress(51);
        // 51 out of 255 is shown as 20 and applied as alpha 0.2, since 51/255 = 0.2.
        assertEquals("20", ((TextView) root.findViewById(R.id.tvProgress1)).getText().toString());
        assertEquals(0.2f, root.findViewById(R.id.rlChild3).getAlpha(), 0.001f);

        click(root, R.id.tvSettingPosition);
        click(root, R.id.ivBottomCenter);
        // Bottom center is stored as position 5, and "Right to logo" as index 2.
        assertEquals(5, prefInt(R.string.WatermarkPosition));
        click(root, R.id.flSignaturePosition);
        assertEquals(View.VISIBLE, visibility(root, R.id.llSignaturePosition));
        click(root, R.id.ivSignatureRightToLogo);
        assertEquals(2, prefInt(R.string.TextPositionInt));
        assertEquals("Right to logo", ((TextView) root.findViewById(R.id.tvSignaturePosition)).getText().toString());
        LinearLayout shown = root.findViewById(R.id.rlChild2);
        assertEquals(View.VISIBLE, shown.getVisibility());
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, shown.getGravity());
        // captured as laid out: the logo left of the middle, the signature right of it
        Bitmap png = BitmapFactory.decodeFile(positionPng().getPath());
        assertEquals(shown.getWidth(), png.getWidth());
        // The logo's red is expected 40 px left of the middle and 25 px above the bottom of the
        // capture.
        assertEquals(Color.rgb(198, 40, 40), png.getPixel(png.getWidth() / 2 - 40, png.getHeight() - 25) | 0xFF000000);

        // Full screen hides the menu; a second tap brings it back.
        click(root, R.id.llFullScreen);
        assertEquals(View.GONE, visibility(root, R.id.llSettingMenu));
        click(root, R.id.llFullScreen);
        assertEquals(View.VISIBLE, visibility(root, R.id.llSettingMenu));

        // The preview button opens the same activity titled "Preview", without the menu or the
        // full-screen control.
        main.findViewById(R.id.llStampPreview).performClick();
        settings = Robolectric.buildActivity(CASOP_SettingActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        root = settings.getWindow().getDecorView();
        assertEquals("Preview", ((TextView) root.findViewById(R.id.tvToolbarName)).getText().toString());
        assertEquals(View.GONE, visibility(root, R.id.llSettingMenu));
        assertEquals(View.GONE, visibility(root, R.id.llFullScreen));
        assertEquals(View.VISIBLE, visibility(root, R.id.rlChild2));
    }

    @Test
    public void settingNewActivityWorksWithItsSpinners() {
        firstRun(true);
        Activity settings = Robolectric.buildActivity(CASOP_SettingNewActivity.class, new Intent().putExtra("flag", 0)).setup().get();
        View root = settings.getWindow().getDecorView();
        idle(1);

        ((Spinner) root.findViewById(R.id.spiWatermarkPosition)).setSelection(2);
        idle(1);
        assertEquals(2, prefInt(R.string.WatermarkPosition));
        Spinner text = root.findViewById(R.id.spiTextPosition);
        text.setSelection(3);
        idle(1);
        assertEquals("Bottom to logo", prefs().getString(app.getString(R.string.TextPosition), null));
        LinearLayout shown = root.findViewById(R.id.rlChild1);
        assertEquals(View.VISIBLE, shown.getVisibility());
        assertEquals(Gravity.TOP | Gravity.RIGHT, shown.getGravity());

        text.performClick(); // the drop-down opens, then the window gets the focus back
        // The arrow turns to 180 while the drop-down is open and to 360 once the window regains
        // focus.
        assertEquals(180f, root.findViewById(R.id.ivArrow1).getRotation(), 0f);
        root.dispatchWindowFocusChanged(true);
        assertEquals(360f, root.findViewById(R.id.ivArrow1).getRotation(), 0f);

        // The eye shows the preview card and hides the menu.
        click(root, R.id.ivEye);
        assertEquals(View.VISIBLE, visibility(root, R.id.cvSettingPreview));
        assertEquals(View.GONE, visibility(root, R.id.llSettingMenu));
        // Back closes the preview rather than the activity.
        settings.onBackPressed();
        assertEquals(View.GONE, visibility(root, R.id.cvSettingPreview));
        assertFalse(settings.isFinishing());
    }
}
