/*
 * Shows a settings screen that previews a watermark stamp, made of a logo image and a signature
 * image, over the device wallpaper, and saves each arrangement as a PNG. onViewCreated runs a
 * fixed chain: inIt binds views and builds the preference helper, wallpaperSetup paints the
 * backdrop, and previewSetup loads, sizes and places both bitmaps. After that the click and seek
 * bar listeners are attached and the highlighted icons are restored. Choices of corner, signature
 * side, size and transparency are written to shared preferences and read back by the methods that
 * redraw the preview. WatermarkPosition creates the shared params that stampPositionData applies,
 * and when the stored side matches one of its four labels it also captures the visible container
 * to a PNG whose path is stored.
 */
package solrevo.dasadsgnatr.dasonphto.casop_fragment;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import solrevo.dasadsgnatr.dasonphto.R;
import solrevo.dasadsgnatr.dasonphto.casop_utils.CASOP_BitmapUtills;
import solrevo.dasadsgnatr.dasonphto.casop_utils.CASOP_Globalold;
import solrevo.dasadsgnatr.dasonphto.casop_utils.CASOP_ScanMediaFile;
import solrevo.dasadsgnatr.dasonphto.casop_utils.CASOP_SharePreferenceUtils;
import solrevo.dasadsgnatr.dasonphto.casop_utils.CASOP_StorageUtills;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Locale;

/**
 * One onClick handles all fifteen views registered in clickListener: the four tabs, the seven
 * stamp corners and the four signature sides.
 */
public class SettingsFragment extends Fragment implements View.OnClickListener {

    private HorizontalScrollView hsvLogo;
    /**
     * flLogo, flSignature, flSize and flTransparent are the four tabs; showSelectDeSelect tints
     * one of them and shows its panel. flWallpaperImage takes the wallpaper as its background.
     */
    private FrameLayout flLogo, flSignature, flSize, flTransparent, flWallpaperImage;
    /**
     * rlChild to rlChild3 are the four preview containers. WatermarkPosition keeps one of them
     * visible for each signature side and captures it, and all four share alpha, gravity and
     * params. hsvSignature is the panel shown with the signature tab.
     */
    private LinearLayout hsvSignature, llTopLeft, llTopCenter, llTopRight, llCenter,
            llBottomLeft, llBottomCenter, llBottomRight, llLeftToLogo, llRightToLogo, llTopToLogo, llBottomToLogo, rlChild, rlChild1, rlChild2, rlChild3,
            llPathChooser, llSettingMenu, llTextPosition, llSettingPreview, llFullScreen, llLeft, llRight;
    /**
     * ivImageLogo to ivImageLogo3 all show the logo bitmap and ivTextLogo to ivTextLogo3 the
     * signature bitmap, one of each per container, and all eight are sized by the one layoutParams
     * object. The corner icons and the four side icons are swapped to a pressed image for the
     * stored choice.
     */
    private ImageView ivLogo, ivSignature, ivSize, ivTransparent, ivTopLeft, ivTopCenter, ivTopRight,
            ivCenter, ivBottomLeft, ivBottomCenter, ivBottomRight, ivLeftToLogo, ivRightToLogo, ivTopToLogo, ivBottomToLogo, ivImageLogo, ivImageLogo1, ivImageLogo2, ivImageLogo3, ivTextLogo, ivTextLogo1, ivTextLogo2, ivTextLogo3;
    /**
     * Indicators under the four tabs; the selected one is VISIBLE and the rest INVISIBLE.
     */
    private View vLogo, vSignature, vSize, vTransparent;
    /**
     * Replaced on every WatermarkPosition call and applied by stampPositionData to the four
     * containers; it stays null until WatermarkPosition first runs.
     */
    private FrameLayout.LayoutParams params;
    private android.app.WallpaperManager wallpaperManager;
    private Drawable wallpaperDrawable;
    /**
     * bitmapLogo is only reassigned when the logo file exists, so it can still hold a bitmap
     * decoded by an earlier pass.
     */
    private Bitmap wallpaperBitmap, bitmapLogo, bitmapSignature;
    private SeekBar sbStampTransparency, sbStampSize;
    private ImageView ivzoomInOut;
    RecyclerView rvSignaturePosition;
    /**
     * Taken from getContext in onCreateView and used by every later method, including the delayed
     * seek bar restore and the posted capture.
     */
    Context context;
    /**
     * Created in inIt; every setting on this screen is read from and written to it, so inIt must
     * run before any other method here.
     */
    private CASOP_SharePreferenceUtils sharePreferenceUtils;
    /**
     * One object shared by all eight preview images. previewSetup creates it, and the size
     * listener changes its width and height and sets it on the images again, so the size listener
     * depends on previewSetup having run.
     */
    LinearLayout.LayoutParams layoutParams;
    /**
     * Stamp size in percent, read in previewSetup with 25 when unset; the size listener reads the
     * stored value afresh instead of this field.
     */
    int watermarkSize;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Stored before inflation so onViewCreated and everything it calls can use it.
        context = getContext();
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_settings, container, false);
    }

    /**
     * Called immediately after onCreateView(LayoutInflater, ViewGroup, Bundle)
     * has returned, but before any saved state has been restored in to the view.
     *
     * @param view               The View returned by
     *                           onCreateView(LayoutInflater, ViewGroup, Bundle).
     * @param savedInstanceState If non-null, this fragment is being re-constructed
     *                           from a previous saved state as given here.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // inIt comes first because it binds every view and creates sharePreferenceUtils.
        // previewSetup must run before the size listener fires, since that listener reuses the
        // layoutParams that previewSetup creates.
        inIt(view);
        wallpaperSetup();
        previewSetup();
        clickListener();
        seekbarChangeListener();
        // Restores the pressed icons. The stamp position defaults to 4, bottom left, and the
        // signature side to 1, top to logo, the same defaults stampPositionData and
        // WatermarkPosition use.
        stampPositionSelection(sharePreferenceUtils.getInt(context.getResources().getString(R.string.WatermarkPosition), 4));
        signaturePositionSelection(sharePreferenceUtils.getInt(context.getResources().getString(R.string.TextPositionInt), 1));
        // With both logo and signature turned off there is nothing to adjust, so all four tabs are
        // disabled and showSelectDeSelect(-1) hides every panel and tints every tab as unselected.
        if (!sharePreferenceUtils.getBoolean(context.getResources().getString(R.string.logo_sticker_on_off), false) &&
                !sharePreferenceUtils.getBoolean(context.getResources().getString(R.string.signature_sticker_on_off), false)) {
            flLogo.setEnabled(false);
            flSignature.setEnabled(false);
            flSize.setEnabled(false);
            flTransparent.setEnabled(false);
            showSelectDeSelect(-1);
        } else {
            // && binds tighter than ||, so this is true when exactly one of the two is on.
            // Example: logo on and signature off makes the first pair true. The signature tab is
            // then disabled and removed; with both on, all four tabs stay as they are.
            if (sharePreferenceUtils.getBoolean(context.getResources().getString(R.string.logo_sticker_on_off), false) &&
                    !sharePreferenceUtils.getBoolean(context.getResources().getString(R.string.signature_sticker_on_off), false) ||
                    !sharePreferenceUtils.getBoolean(context.getResources().getString(R.string.logo_sticker_on_off), false) &&
                            sharePreferenceUtils.getBoolean(context.getResources().getString(R.string.signature_sticker_on_off), false)) {
                flSignature.setEnabled(false);
                flSignature.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Swaps the four side icons so only the one for the given index (0 left, 1 top, 2 right, 3
     * bottom) shows its pressed image; any other index leaves all four unchanged. The index is the
     * TextPositionInt that onClick stores alongside the text label.
     */
    private void signaturePositionSelection(int signaturePosition) {
        switch (signaturePosition) {
            case 0:
                ivLeftToLogo.setImageResource(R.drawable.left_to_logo_press_new);
                ivTopToLogo.setImageResource(R.drawable.top_to_logo_new);
                ivBottomToLogo.setImageResource(R.drawable.bottom_to_logo_new);
                ivRightToLogo.setImageResource(R.drawable.right_to_logo_new);
                break;
            case 1:
                ivLeftToLogo.setImageResource(R.drawable.left_to_logo_new);
                ivTopToLogo.setImageResource(R.drawable.top_to_logo_press_new);
                ivRightToLogo.setImageResource(R.drawable.right_to_logo_new);
                ivBottomToLogo.setImageResource(R.drawable.bottom_to_logo_new);
                break;
            case 2:
                ivLeftToLogo.setImageResource(R.drawable.left_to_logo_new);
                ivTopToLogo.setImageResource(R.drawable.top_to_logo_new);
                ivRightToLogo.setImageResource(R.drawable.right_to_logo_press_new);
                ivBottomToLogo.setImageResource(R.drawable.bottom_to_logo_new);
                break;
            case 3:
                ivLeftToLogo.setImageResource(R.drawable.left_to_logo_new);
                ivTopToLogo.setImageResource(R.drawable.top_to_logo_new);
                ivRightToLogo.setImageResource(R.drawable.right_to_logo_new);
                ivBottomToLogo.setImageResource(R.drawable.bottom_to_logo_press_new);
                break;
        }
    }

    /**
     * Routes every tab, corner and side view to this fragment's onClick; the seek bars get their
     * own listeners in seekbarChangeListener.
     */
    private void clickListener() {
        flLogo.setOnClickListener(this);
        flSignature.setOnClickListener(this);
        flSize.setOnClickListener(this);
        flTransparent.setOnClickListener(this);
        llTopLeft.setOnClickListener(this);
        llTopCenter.setOnClickListener(this);
        llTopRight.setOnClickListener(this);
        llCenter.setOnClickListener(this);
        llBottomLeft.setOnClickListener(this);
        llBottomCenter.setOnClickListener(this);
        llBottomRight.setOnClickListener(this);
        llLeftToLogo.setOnClickListener(this);
        llRightToLogo.setOnClickListener(this);
        llBottomToLogo.setOnClickListener(this);
        llTopToLogo.setOnClickListener(this);
    }

    /**
     * Builds the preview from stored settings. It shows or hides the logo and signature copies,
     * sets one alpha on all containers, sizes all eight images from the logo width or the
     * signature width and sets their bitmaps. It then calls WatermarkPosition before
     * stampPositionData, so params exists when it is applied.
     */
    private void previewSetup() {

        // Size is a percent, 25 when unset; transparency is an alpha from 0 to 255, 255 (opaque)
        // when unset.
        watermarkSize = sharePreferenceUtils.getInt(context.getResources().getString(R.string.WatermarkSize), 25);
        int watermarkTransparencyInt = sharePreferenceUtils.getInt(context.getResources().getString(R.string.WatermarkTransparency), 255);

        int watermarkTransparencyPer = watermarkTransparencyInt * 100 / 255;

        // Each toggle shows or hides all four copies of its image together, so every container
        // agrees whichever one WatermarkPosition leaves visible.
        if (!sharePreferenceUtils.getBoolean(context.getResources().getString(R.string.logo_sticker_on_off), false)) {
            ivImageLogo.setVisibility(View.GONE);
            ivImageLogo1.setVisibility(View.GONE);
            ivImageLogo2.setVisibility(View.GONE);
            ivImageLogo3.setVisibility(View.GONE);
        } else {
            ivImageLogo.setVisibility(View.VISIBLE);
            ivImageLogo1.setVisibility(View.VISIBLE);
            ivImageLogo2.setVisibility(View.VISIBLE);
            ivImageLogo3.setVisibility(View.VISIBLE);
        }

        if (!sharePreferenceUtils.getBoolean(context.getResources().getString(R.string.signature_sticker_on_off), false)) {
            ivTextLogo.setVisibility(View.GONE);
            ivTextLogo1.setVisibility(View.GONE);
            ivTextLogo2.setVisibility(View.GONE);
            ivTextLogo3.setVisibility(View.GONE);
        } else {
            ivTextLogo.setVisibility(View.VISIBLE);
            ivTextLogo1.setVisibility(View.VISIBLE);
            ivTextLogo2.setVisibility(View.VISIBLE);
            ivTextLogo3.setVisibility(View.VISIBLE);
        }
        // The alpha is rounded to one decimal place. Example: a stored 200 gives 200 / 255 =
        // 0.784, formatted as 0.8 and parsed back to 0.8. Locale.US makes the separator a dot,
        // which Float.parseFloat needs; a locale that uses a comma would produce text it cannot
        // parse.
        float alpha = ((float) watermarkTransparencyInt) / 255;
        float roundedAlpha = Float.parseFloat(String.format(Locale.US, "%.1f", alpha));


        // The alpha is set on the containers, not on the images, so logo and signature fade
        // together.
        rlChild.setAlpha(roundedAlpha);
        rlChild1.setAlpha(roundedAlpha);
        rlChild2.setAlpha(roundedAlpha);
        rlChild3.setAlpha(roundedAlpha);
        // A new object replaces any earlier one. MATCH_PARENT is only a starting value, because
        // each branch below sets an explicit width and height.
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        // The signature is shown whether or not it sets the size; null when its file is missing.
        bitmapSignature = CASOP_BitmapUtills.getBitmap(sharePreferenceUtils.getString(getString(R.string.selected_Signature_Image), null));
        if (new File(sharePreferenceUtils.getString(getString(R.string.selected_Logo_Image), "")).exists()) {
            bitmapLogo = CASOP_BitmapUtills.getBitmap(sharePreferenceUtils.getString(getString(R.string.selected_Logo_Image), null));
            // Multiplying before dividing keeps integer math from collapsing. Width 800 at size 25
            // gives 800 * 25 = 20000, then / 100 = 200, then / 2 = 100 px, whereas 25 / 100 alone
            // would be 0. Height is also taken from the width, so the box is always square. The
            // logo sets the size first, else the signature, else 0.
            layoutParams.width = bitmapLogo.getWidth() * watermarkSize / 100 / 2;
            layoutParams.height = bitmapLogo.getWidth() * watermarkSize / 100 / 2;
        } else if (bitmapSignature != null) {
            layoutParams.width = bitmapSignature.getWidth() * watermarkSize / 100 / 2;
            layoutParams.height = bitmapSignature.getWidth() * watermarkSize / 100 / 2;
        } else {
            layoutParams.width = 0;
            layoutParams.height = 0;
        }

        // All eight images get the same object, so they all take the same square size.
        ivImageLogo.setLayoutParams(layoutParams);
        ivImageLogo1.setLayoutParams(layoutParams);
        ivImageLogo2.setLayoutParams(layoutParams);
        ivImageLogo3.setLayoutParams(layoutParams);

        ivTextLogo.setLayoutParams(layoutParams);
        ivTextLogo1.setLayoutParams(layoutParams);
        ivTextLogo2.setLayoutParams(layoutParams);
        ivTextLogo3.setLayoutParams(layoutParams);

        // Copies of both bitmaps go into every container, hidden ones included, so switching the
        // signature side needs only a visibility change.
        ivTextLogo.setImageBitmap(bitmapSignature);
        ivImageLogo.setImageBitmap(bitmapLogo);

        ivTextLogo1.setImageBitmap(bitmapSignature);
        ivImageLogo1.setImageBitmap(bitmapLogo);

        ivTextLogo2.setImageBitmap(bitmapSignature);
        ivImageLogo2.setImageBitmap(bitmapLogo);

        ivTextLogo3.setImageBitmap(bitmapSignature);
        ivImageLogo3.setImageBitmap(bitmapLogo);

        // WatermarkPosition must come first because it creates params, which stampPositionData
        // sets on the containers. Its capture is posted, so it cannot run until this method
        // returns, and by then the gravity set below is in place.
        WatermarkPosition();
        stampPositionData();

    }

    /**
     * Sets the stamp corner as the gravity of all four containers from the stored
     * WatermarkPosition, then gives them params. WatermarkPosition must have run at least once,
     * since that is where params is created. The preference is read again for each comparison,
     * with 4, bottom left, as the default.
     */
    public void stampPositionData() {
        // Gravity.NO_GRAVITY is 0, so OR-ing it in leaves the flags unchanged; each branch
        // combines a vertical edge or center with a horizontal one.
        if (sharePreferenceUtils.getInt(context.getResources().getString(R.string.WatermarkPosition), 4) == 0) {
            //W_Top_Left
            rlChild.setGravity(Gravity.NO_GRAVITY | Gravity.TOP | Gravity.LEFT);
            rlChild1.setGravity(Gravity.NO_GRAVITY | Gravity.TOP | Gravity.LEFT);
            rlChild2.setGravity(Gravity.NO_GRAVITY | Gravity.TOP | Gravity.LEFT);
            rlChild3.setGravity(Gravity.NO_GRAVITY | Gravity.TOP | Gravity.LEFT);
        } else if (sharePreferenceUtils.getInt(context.getResources().getString(R.string.WatermarkPosition), 4) == 1) {
            //W_Top_Center
            rlChild.setGravity(Gravity.NO_GRAVITY | Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            rlChild1.setGravity(Gravity.NO_GRAVITY | Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            rlChild2.setGravity(Gravity.NO_GRAVITY | Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            rlChild3.setGravity(Gravity.NO_GRAVITY | Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        } else if (sharePreferenceUtils.getInt(context.getResources().getString(R.string.WatermarkPosition), 4) == 2) {
            //W_Top_Right
            rlChild.setGravity(Gravity.NO_GRAVITY | Gravity.TOP | Gravity.RIGHT);
            rlChild1.setGravity(Gravity.NO_GRAVITY | Gravity.TOP | Gravity.RIGHT);
            rlChild2.setGravity(Gravity.NO_GRAVITY | Gravity.TOP | Gravity.RIGHT);
            rlChild3.setGravity(Gravity.NO_GRAVITY | Gravity.TOP | Gravity.RIGHT);
        } else if (sharePreferenceUtils.getInt(context.getResources().getString(R.string.WatermarkPosition), 4) == 3) {
            //W_Center
            rlChild.setGravity(Gravity.NO_GRAVITY | Gravity.CENTER);
            rlChild1.setGravity(Gravity.NO_GRAVITY | Gravity.CENTER);
            rlChild2.setGravity(Gravity.NO_GRAVITY | Gravity.CENTER);
            rlChild3.setGravity(Gravity.NO_GRAVITY | Gravity.CENTER);
        } else if (sharePreferenceUtils.getInt(context.getResources().getString(R.string.WatermarkPosition), 4) == 4) {
            //W_Bottom_Left
            rlChild.setGravity(Gravity.NO_GRAVITY | Gravity.BOTTOM | Gravity.LEFT);
            rlChild1.setGravity(Gravity.NO_GRAVITY | Gravity.BOTTOM | Gravity.LEFT);
            rlChild2.setGravity(Gravity.NO_GRAVITY | Gravity.BOTTOM | Gravity.LEFT);
            rlChild3.setGravity(Gravity.NO_GRAVITY | Gravity.BOTTOM | Gravity.LEFT);
        } else if (sharePreferenceUtils.getInt(context.getResources().getString(R.string.WatermarkPosition), 4) == 5) {
            //W_Bottom_Center
            rlChild.setGravity(Gravity.NO_GRAVITY | Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            rlChild1.setGravity(Gravity.NO_GRAVITY | Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            rlChild2.setGravity(Gravity.NO_GRAVITY | Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            rlChild3.setGravity(Gravity.NO_GRAVITY | Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        } else if (sharePreferenceUtils.getInt(context.getResources().getString(R.string.WatermarkPosition), 4) == 6) {
            //W_Bottom_Right
            rlChild.setGravity(Gravity.NO_GRAVITY | Gravity.BOTTOM | Gravity.RIGHT);
            rlChild1.setGravity(Gravity.NO_GRAVITY | Gravity.BOTTOM | Gravity.RIGHT);
            rlChild2.setGravity(Gravity.NO_GRAVITY | Gravity.BOTTOM | Gravity.RIGHT);
            rlChild3.setGravity(Gravity.NO_GRAVITY | Gravity.BOTTOM | Gravity.RIGHT);
        } else {
            // Values outside 0 to 6 fall here and get the same bottom-left gravity as 4.
            rlChild.setGravity(Gravity.NO_GRAVITY | Gravity.BOTTOM | Gravity.LEFT);
            rlChild1.setGravity(Gravity.NO_GRAVITY | Gravity.BOTTOM | Gravity.LEFT);
            rlChild2.setGravity(Gravity.NO_GRAVITY | Gravity.BOTTOM | Gravity.LEFT);
            rlChild3.setGravity(Gravity.NO_GRAVITY | Gravity.BOTTOM | Gravity.LEFT);
        }
        // params is the MATCH_PARENT FrameLayout params from the latest WatermarkPosition call;
        // when onClick calls this before WatermarkPosition, the previous call's object is used.
        rlChild.setLayoutParams(params);
        rlChild1.setLayoutParams(params);
        rlChild2.setLayoutParams(params);
        rlChild3.setLayoutParams(params);
    }

    /**
     * Captures view v as a PNG in a fixed position.png and stores the file's path under
     * watermark_logo_path. The capture runs later on the UI thread, so this method returns before
     * the file is written; a null v does nothing. Every call writes the same file, and
     * FileOutputStream replaces its earlier contents.
     */
    public void saveImage(View v) {
        if (v != null) {
            // The folder is the directory_name string followed by the Logo_position string, joined
            // by a slash.
            String positionDirectory = context.getResources().getString(R.string.directory_name) + "/" + context.getResources().getString(R.string.Logo_position);
            File MAIN_PATH = new CASOP_StorageUtills(context).storeToPackageDirectory(positionDirectory, "position.png"); //bitmap save on this path.
            Log.d("DDDDDD", "MAIN_PATH-->>>>>>>" + MAIN_PATH.getAbsolutePath());
            v.postInvalidate();
            // The capture waits for the layout pass that the caller's changes asked for.
            v.post(() -> {
                // The drawing cache holds a bitmap of v as last drawn. getDrawingCache can return
                // null, for example when v has zero width or height; then nothing is written and
                // the stored path is left as it was.
                v.setDrawingCacheEnabled(true);
                v.buildDrawingCache();
                Bitmap mCapture = v.getDrawingCache();
                if (mCapture != null) {
                    // try-with-resources closes the stream even when a step inside throws. Any
                    // exception leaves the stored path unchanged, because putString comes last.
                    try (FileOutputStream mFileOutStream = new FileOutputStream(MAIN_PATH)) {
                        // PNG is lossless, so the quality value of 100 does not change the output.
                        mCapture.compress(Bitmap.CompressFormat.PNG, 100, mFileOutStream);
                        CASOP_ScanMediaFile mScanner = new CASOP_ScanMediaFile(MAIN_PATH, context);
                        mFileOutStream.flush();
                        // The path is stored once the file is written.
                        sharePreferenceUtils.putString(context.getString(R.string.watermark_logo_path), MAIN_PATH.toString());
                    } catch (Exception ie) {

                    }
                }
            });
        }
    }

    /**
     * Makes one of the four containers visible according to the stored TextPosition and captures
     * it with saveImage: "Left to logo" uses rlChild, "Top to logo" rlChild3, "Right to logo"
     * rlChild2 and "Bottom to logo" rlChild1. It also replaces params with new MATCH_PARENT params
     * for stampPositionData to apply.
     */
    public void WatermarkPosition() {
        params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // An unset TextPosition counts as "Top to logo". The stored text is compared with four
        // fixed English labels; a value that matches none of them leaves every visibility as it
        // was and captures nothing.
        if (sharePreferenceUtils.getString(context.getResources().getString(R.string.TextPosition), "Top to logo").equals("Left to logo")) {
            rlChild.setVisibility(View.VISIBLE);
            rlChild1.setVisibility(View.GONE);
            rlChild2.setVisibility(View.GONE);
            rlChild3.setVisibility(View.GONE);
            saveImage(rlChild);
        } else if (sharePreferenceUtils.getString(context.getResources().getString(R.string.TextPosition), "Top to logo").equals("Top to logo")) {
            rlChild.setVisibility(View.GONE);
            rlChild1.setVisibility(View.GONE);
            rlChild2.setVisibility(View.GONE);
            rlChild3.setVisibility(View.VISIBLE);
            saveImage(rlChild3);
        } else if (sharePreferenceUtils.getString(context.getResources().getString(R.string.TextPosition), "Top to logo").equals("Right to logo")) {
            rlChild.setVisibility(View.GONE);
            rlChild1.setVisibility(View.GONE);
            rlChild2.setVisibility(View.VISIBLE);
            rlChild3.setVisibility(View.GONE);
            saveImage(rlChild2);
        } else if (sharePreferenceUtils.getString(context.getResources().getString(R.string.TextPosition), "Top to logo").equals("Bottom to logo")) {
            rlChild.setVisibility(View.GONE);
            rlChild1.setVisibility(View.VISIBLE);
            rlChild2.setVisibility(View.GONE);
            rlChild3.setVisibility(View.GONE);
            saveImage(rlChild1);
        }
    }

    /**
     * Attaches the size and transparency listeners. Both store the new value and update the
     * preview at once; only the size listener captures again through WatermarkPosition.
     */
    private void seekbarChangeListener() {
        sbStampSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // A progress of 0 is not stored, so the size read back below stays at the last
                // nonzero value. Example: at 40 with a 600 px wide logo, 600 * 40 = 24000, / 100 =
                // 240, / 2 = 120 px; moving the slider to 0 keeps 40 and so keeps 120 px.
                if (progress != 0)
                    sharePreferenceUtils.putInt(context.getResources().getString(R.string.WatermarkSize), progress);
                int wWatermarkSize = sharePreferenceUtils.getInt(context.getString(R.string.WatermarkSize), 25);
                layoutParams.height = CASOP_Globalold.convertDpIntoPx(context, wWatermarkSize);
                layoutParams.width = CASOP_Globalold.convertDpIntoPx(context, wWatermarkSize);
                // As in previewSetup, the logo width decides the size when its file exists, else
                // the signature width, else 0. Each change decodes the chosen bitmap again from
                // its stored path.
                if (new File(sharePreferenceUtils.getString(context.getString(R.string.selected_Logo_Image), "")).exists()) {
                    bitmapLogo = CASOP_BitmapUtills.getBitmap(sharePreferenceUtils.getString(context.getString(R.string.selected_Logo_Image), null));
                    layoutParams.width = bitmapLogo.getWidth() * wWatermarkSize / 100 / 2;
                    layoutParams.height = bitmapLogo.getWidth() * wWatermarkSize / 100 / 2;

                } else {
                    // Unlike previewSetup, the signature branch checks that its file exists before
                    // decoding it.
                    if (new File(sharePreferenceUtils.getString(getString(R.string.selected_Signature_Image), "")).exists()) {
                        bitmapSignature = CASOP_BitmapUtills.getBitmap(sharePreferenceUtils.getString(context.getString(R.string.selected_Signature_Image), null));
                        layoutParams.width = bitmapSignature.getWidth() * wWatermarkSize / 100 / 2;
                        layoutParams.height = bitmapSignature.getWidth() * wWatermarkSize / 100 / 2;
                    } else {
                        layoutParams.width = 0;
                        layoutParams.height = 0;
                    }
                }
                // layoutParams is the object previewSetup created; setting it again after changing
                // its width and height makes each image lay out at the new size.
                ivImageLogo.setLayoutParams(layoutParams);
                ivImageLogo1.setLayoutParams(layoutParams);
                ivImageLogo2.setLayoutParams(layoutParams);
                ivImageLogo3.setLayoutParams(layoutParams);
                ivTextLogo.setLayoutParams(layoutParams);
                ivTextLogo1.setLayoutParams(layoutParams);
                ivTextLogo2.setLayoutParams(layoutParams);
                ivTextLogo3.setLayoutParams(layoutParams);

                // Captures the visible container again so the saved position image reflects the
                // new size.
                WatermarkPosition();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        sbStampTransparency.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Every value is stored, 0 included, and the preview uses it at once; no capture
                // is made here. Progress is divided by 255 and rounded to one decimal. Example:
                // 128 gives 0.502, shown as 0.5; 12 gives 0.047, shown as 0.0 and fully
                // transparent; 13 gives 0.051, shown as 0.1.
                sharePreferenceUtils.putInt(context.getResources().getString(R.string.WatermarkTransparency), progress);
                float alpha = ((float) progress) / 255;

                float roundedAlpha = Float.parseFloat(String.format(Locale.US, "%.1f", alpha));
                rlChild.setAlpha(roundedAlpha);
                rlChild1.setAlpha(roundedAlpha);
                rlChild2.setAlpha(roundedAlpha);
                rlChild3.setAlpha(roundedAlpha);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Binds every view by id, creates the preference helper and schedules the stored seek bar
     * values to be restored. It must run before every other method, since they all use these
     * fields.
     */
    private void inIt(View view) {
        flWallpaperImage = view.findViewById(R.id.flWallpaperImage);
        sbStampSize = view.findViewById(R.id.sbWatermarkSize);
        sbStampTransparency = view.findViewById(R.id.sbWatermarkTransparency);
        // The helper reads and writes the preference file named by the share_preference_name
        // string.
        sharePreferenceUtils = new CASOP_SharePreferenceUtils(context, context.getResources().getString(R.string.share_preference_name));

        flLogo = view.findViewById(R.id.flLogo);
        flSignature = view.findViewById(R.id.flSignature);
        flSize = view.findViewById(R.id.flSize);
        flTransparent = view.findViewById(R.id.flTransparent);

        ivLogo = view.findViewById(R.id.ivLogo);
        ivSignature = view.findViewById(R.id.ivSignature);
        ivSize = view.findViewById(R.id.ivSize);
        ivTransparent = view.findViewById(R.id.ivTransparent);

        vLogo = view.findViewById(R.id.vLogo);
        vSignature = view.findViewById(R.id.vSignature);
        vSize = view.findViewById(R.id.vSize);
        vTransparent = view.findViewById(R.id.vTransparent);

        llTopLeft = view.findViewById(R.id.llTopLeft);
        ivTopLeft = view.findViewById(R.id.ivTopLeft);
        llTopCenter = view.findViewById(R.id.llTopCenter);
        ivTopCenter = view.findViewById(R.id.ivTopCenter);
        llTopRight = view.findViewById(R.id.llTopRight);
        ivTopRight = view.findViewById(R.id.ivTopRight);

        llCenter = view.findViewById(R.id.llCenter);
        ivCenter = view.findViewById(R.id.ivCenter);

        llBottomLeft = view.findViewById(R.id.llBottomLeft);
        ivBottomLeft = view.findViewById(R.id.ivBottomLeft);
        llBottomRight = view.findViewById(R.id.llBottomRight);
        ivBottomRight = view.findViewById(R.id.ivBottomRight);
        llBottomCenter = view.findViewById(R.id.llBottomCenter);
        ivBottomCenter = view.findViewById(R.id.ivBottomCenter);

        llLeftToLogo = view.findViewById(R.id.llLeftToLogo);
        llTopToLogo = view.findViewById(R.id.llTopToLogo);
        llRightToLogo = view.findViewById(R.id.llRightToLogo);
        llBottomToLogo = view.findViewById(R.id.llBottomToLogo);



        hsvSignature = view.findViewById(R.id.hsvSignature);
        hsvLogo = view.findViewById(R.id.hsvLogo);

        ivLeftToLogo = view.findViewById(R.id.ivLeftToLogo);
        ivTopToLogo = view.findViewById(R.id.ivTopToLogo);
        ivRightToLogo = view.findViewById(R.id.ivRightToLogo);
        ivBottomToLogo = view.findViewById(R.id.ivBottomToLogo);


        rvSignaturePosition = view.findViewById(R.id.rvSignaturePosition);
        ivImageLogo = view.findViewById(R.id.ivImageLogo);
        ivImageLogo1 = view.findViewById(R.id.ivImageLogo1);
        ivImageLogo2 = view.findViewById(R.id.ivImageLogo2);
        ivImageLogo3 = view.findViewById(R.id.ivImageLogo3);
        ivTextLogo = view.findViewById(R.id.ivTextLogo);
        ivTextLogo1 = view.findViewById(R.id.ivTextLogo1);
        ivTextLogo2 = view.findViewById(R.id.ivTextLogo2);
        ivTextLogo3 = view.findViewById(R.id.ivTextLogo3);
        rlChild = view.findViewById(R.id.rlChild);
        rlChild1 = view.findViewById(R.id.rlChild1);
        rlChild2 = view.findViewById(R.id.rlChild2);
        rlChild3 = view.findViewById(R.id.rlChild3);

        // The no-argument Handler posts to the looper of the calling thread, the UI thread here.
        // After 1500 ms, seekbarChangeListener has attached its listeners, so a progress that
        // differs from the current one calls them with fromUser false. They then store the value
        // back and resize or fade the preview; for size, they also capture again.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                sbStampSize.setProgress(sharePreferenceUtils.getInt(context.getResources().getString(R.string.WatermarkSize), 25));
                sbStampTransparency.setProgress(sharePreferenceUtils.getInt(context.getResources().getString(R.string.WatermarkTransparency), 255));
            }
        }, 1500);

    }

    /**
     * Paints the current system wallpaper behind the preview. The drawable from WallpaperManager
     * is cast to BitmapDrawable so its bitmap can be wrapped in a new drawable with this context's
     * resources and set as the background of flWallpaperImage.
     */
    private void wallpaperSetup() {
        wallpaperManager = WallpaperManager.getInstance(context);
        wallpaperDrawable = wallpaperManager.getDrawable();
        wallpaperBitmap = ((BitmapDrawable) wallpaperDrawable).getBitmap();
        flWallpaperImage.setBackground(new BitmapDrawable(context.getResources(), wallpaperBitmap));
    }

    /**
     * Tabs only switch the visible panel. Corner views store WatermarkPosition 0 to 6, reapply
     * gravity, capture again and highlight their icon. Side views store both a text label, which
     * WatermarkPosition reads, and an index 0 to 3, which onViewCreated uses to restore the icon.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.flLogo: {
                showSelectDeSelect(0);
                break;
            }
            case R.id.flSignature: {
                showSelectDeSelect(1);
                break;
            }
            case R.id.flSize: {
                showSelectDeSelect(2);
                break;
            }
            case R.id.flTransparent: {
                showSelectDeSelect(3);
                break;
            }

            // The gravity is set before WatermarkPosition queues its capture, so the saved image
            // shows the new corner. The same four steps repeat for each corner with its own index.
            case R.id.llTopLeft: {
                sharePreferenceUtils.putInt(context.getResources().getString(R.string.WatermarkPosition), 0);
                stampPositionData();
                WatermarkPosition();
                stampPositionSelection(0);
                break;
            }
            case R.id.llTopCenter: {
                sharePreferenceUtils.putInt(context.getResources().getString(R.string.WatermarkPosition), 1);
                stampPositionData();
                WatermarkPosition();
                stampPositionSelection(1);
                break;
            }
            case R.id.llTopRight: {
                sharePreferenceUtils.putInt(context.getResources().getString(R.string.WatermarkPosition), 2);
                stampPositionData();
                WatermarkPosition();
                stampPositionSelection(2);
                break;
            }
            case R.id.llCenter: {
                sharePreferenceUtils.putInt(context.getResources().getString(R.string.WatermarkPosition), 3);
                stampPositionData();
                WatermarkPosition();
                stampPositionSelection(3);
                break;
            }
            case R.id.llBottomLeft: {
                sharePreferenceUtils.putInt(context.getResources().getString(R.string.WatermarkPosition), 4);
                stampPositionData();
                WatermarkPosition();
                stampPositionSelection(4);
                break;
            }
            case R.id.llBottomCenter: {
                sharePreferenceUtils.putInt(context.getResources().getString(R.string.WatermarkPosition), 5);
                stampPositionData();
                WatermarkPosition();
                stampPositionSelection(5);
                break;
            }
            case R.id.llBottomRight: {
                sharePreferenceUtils.putInt(context.getResources().getString(R.string.WatermarkPosition), 6);
                stampPositionData();
                WatermarkPosition();
                stampPositionSelection(6);
                break;
            }
            // The label string and its index are stored together: WatermarkPosition reads the
            // label to pick the container, and signaturePositionSelection gets the same index.
            // Corner gravity is not reapplied here because the side does not change it.
            case R.id.llLeftToLogo: {
                sharePreferenceUtils.putString(context.getResources().getString(R.string.TextPosition), context.getResources().getString(R.string.left_to_logo));
                sharePreferenceUtils.putInt(context.getResources().getString(R.string.TextPositionInt), 0);
                WatermarkPosition();
                signaturePositionSelection(0);
                break;
            }
            case R.id.llTopToLogo: {
                sharePreferenceUtils.putString(context.getResources().getString(R.string.TextPosition), context.getResources().getString(R.string.top_to_logo));
                sharePreferenceUtils.putInt(context.getResources().getString(R.string.TextPositionInt), 1);
                WatermarkPosition();
                signaturePositionSelection(1);
                break;
            }
            case R.id.llRightToLogo: {
                sharePreferenceUtils.putString(context.getResources().getString(R.string.TextPosition), context.getResources().getString(R.string.right_to_logo));
                sharePreferenceUtils.putInt(context.getResources().getString(R.string.TextPositionInt), 2);
                WatermarkPosition();
                signaturePositionSelection(2);
                break;
            }
            case R.id.llBottomToLogo: {
                sharePreferenceUtils.putString(context.getResources().getString(R.string.TextPosition), context.getResources().getString(R.string.bottom_to_logo));
                sharePreferenceUtils.putInt(context.getResources().getString(R.string.TextPositionInt), 3);
                WatermarkPosition();
                signaturePositionSelection(3);
                break;
            }
        }
    }

    /**
     * Highlights the stored stamp corner. Index 0 to 6 (top left, top center, top right, center,
     * bottom left, bottom center, bottom right) sets that icon to its pressed image and the six
     * others to plain; any other index changes nothing.
     */
    private void stampPositionSelection(int stampPosition) {
        switch (stampPosition) {
            case 0:
                ivTopLeft.setImageResource(R.drawable.ic_top_left_press_new);
                ivTopCenter.setImageResource(R.drawable.ic_top_center_new);
                ivTopRight.setImageResource(R.drawable.ic_top_right_new);
                ivCenter.setImageResource(R.drawable.ic_center_new);
                ivBottomLeft.setImageResource(R.drawable.ic_bottom_left_new);
                ivBottomCenter.setImageResource(R.drawable.ic_bottom_center_new);
                ivBottomRight.setImageResource(R.drawable.ic_bottom_right_new);
                break;
            case 1:
                ivTopLeft.setImageResource(R.drawable.ic_top_left_new);
                ivTopCenter.setImageResource(R.drawable.ic_top_center_press_new);
                ivTopRight.setImageResource(R.drawable.ic_top_right_new);
                ivCenter.setImageResource(R.drawable.ic_center_new);
                ivBottomLeft.setImageResource(R.drawable.ic_bottom_left_new);
                ivBottomCenter.setImageResource(R.drawable.ic_bottom_center_new);
                ivBottomRight.setImageResource(R.drawable.ic_bottom_right_new);
                break;
            case 2:
                ivTopLeft.setImageResource(R.drawable.ic_top_left_new);
                ivTopCenter.setImageResource(R.drawable.ic_top_center_new);
                ivTopRight.setImageResource(R.drawable.ic_top_right_press_new);
                ivCenter.setImageResource(R.drawable.ic_center_new);
                ivBottomLeft.setImageResource(R.drawable.ic_bottom_left_new);
                ivBottomCenter.setImageResource(R.drawable.ic_bottom_center_new);
                ivBottomRight.setImageResource(R.drawable.ic_bottom_right_new);
                break;
            case 3:
                ivTopLeft.setImageResource(R.drawable.ic_top_left_new);
                ivTopCenter.setImageResource(R.drawable.ic_top_center_new);
                ivTopRight.setImageResource(R.drawable.ic_top_right_new);
                ivCenter.setImageResource(R.drawable.ic_center_press_new);
                ivBottomLeft.setImageResource(R.drawable.ic_bottom_left_new);
                ivBottomCenter.setImageResource(R.drawable.ic_bottom_center_new);
                ivBottomRight.setImageResource(R.drawable.ic_bottom_right_new);
                break;
            case 4:
                ivTopLeft.setImageResource(R.drawable.ic_top_left_new);
                ivTopCenter.setImageResource(R.drawable.ic_top_center_new);
                ivTopRight.setImageResource(R.drawable.ic_top_right_new);
                ivCenter.setImageResource(R.drawable.ic_center_new);
                ivBottomLeft.setImageResource(R.drawable.ic_bottom_left_press_new);
                ivBottomCenter.setImageResource(R.drawable.ic_bottom_center_new);
                ivBottomRight.setImageResource(R.drawable.ic_bottom_right_new);
                break;
            case 5:
                ivTopLeft.setImageResource(R.drawable.ic_top_left_new);
                ivTopCenter.setImageResource(R.drawable.ic_top_center_new);
                ivTopRight.setImageResource(R.drawable.ic_top_right_new);
                ivCenter.setImageResource(R.drawable.ic_center_new);
                ivBottomLeft.setImageResource(R.drawable.ic_bottom_left_new);
                ivBottomCenter.setImageResource(R.drawable.ic_bottom_center_press_new);
                ivBottomRight.setImageResource(R.drawable.ic_bottom_right_new);
                break;
            case 6:
                ivTopLeft.setImageResource(R.drawable.ic_top_left_new);
                ivTopCenter.setImageResource(R.drawable.ic_top_center_new);
                ivTopRight.setImageResource(R.drawable.ic_top_right_new);
                ivCenter.setImageResource(R.drawable.ic_center_new);
                ivBottomLeft.setImageResource(R.drawable.ic_bottom_left_new);
                ivBottomCenter.setImageResource(R.drawable.ic_bottom_center_new);
                ivBottomRight.setImageResource(R.drawable.ic_bottom_right_press_new);
                break;
        }
    }

    /**
     * Marks one tab as selected: -1 none, 0 logo, 1 signature, 2 size, 3 transparency. The
     * selected tab's icon is tinted white and the others get the not-selected color. Its indicator
     * is shown, and only its panel (hsvLogo, hsvSignature or one of the two seek bars) is visible.
     * Other values change nothing.
     */
    private void showSelectDeSelect(int position) {
        switch (position) {
            case -1: {
                ivLogo.setImageTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.settings_not_selected_color)));
                ivSignature.setImageTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.settings_not_selected_color)));
                ivSize.setImageTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.settings_not_selected_color)));
                ivTransparent.setImageTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.settings_not_selected_color)));

                // Indicators use INVISIBLE so the tab row keeps its height, while panels use GONE
                // so hidden ones take no room.
                vLogo.setVisibility(View.INVISIBLE);
                vSignature.setVisibility(View.INVISIBLE);
                vTransparent.setVisibility(View.INVISIBLE);
                vSize.setVisibility(View.INVISIBLE);

                hsvLogo.setVisibility(View.GONE);
                hsvSignature.setVisibility(View.GONE);
                sbStampSize.setVisibility(View.GONE);
                sbStampTransparency.setVisibility(View.GONE );
                break;
            }
            case 0: {
                ivLogo.setImageTintList(ColorStateList.valueOf(Color.WHITE));
                ivSignature.setImageTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.settings_not_selected_color)));
                ivSize.setImageTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.settings_not_selected_color)));
                ivTransparent.setImageTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.settings_not_selected_color)));

                vLogo.setVisibility(View.VISIBLE);
                vSignature.setVisibility(View.INVISIBLE);
                vTransparent.setVisibility(View.INVISIBLE);
                vSize.setVisibility(View.INVISIBLE);

                hsvLogo.setVisibility(View.VISIBLE);
                hsvSignature.setVisibility(View.GONE);
                sbStampSize.setVisibility(View.GONE);
                sbStampTransparency.setVisibility(View.GONE);
                break;
            }
            case 1: {
                ivLogo.setImageTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.settings_not_selected_color)));
                ivSignature.setImageTintList(ColorStateList.valueOf(Color.WHITE));
                ivSize.setImageTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.settings_not_selected_color)));
                ivTransparent.setImageTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.settings_not_selected_color)));

                vLogo.setVisibility(View.INVISIBLE);
                vSignature.setVisibility(View.VISIBLE);
                vTransparent.setVisibility(View.INVISIBLE);
                vSize.setVisibility(View.INVISIBLE);

                hsvLogo.setVisibility(View.GONE);
                hsvSignature.setVisibility(View.VISIBLE);
                sbStampSize.setVisibility(View.GONE);
                sbStampTransparency.setVisibility(View.GONE);

                break;
            }
            case 2: {
                ivLogo.setImageTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.settings_not_selected_color)));
                ivSignature.setImageTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.settings_not_selected_color)));
                ivSize.setImageTintList(ColorStateList.valueOf(Color.WHITE));
                ivTransparent.setImageTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.settings_not_selected_color)));

                vLogo.setVisibility(View.INVISIBLE);
                vSignature.setVisibility(View.INVISIBLE);
                vTransparent.setVisibility(View.INVISIBLE);
                vSize.setVisibility(View.VISIBLE);

                hsvLogo.setVisibility(View.GONE);
                hsvSignature.setVisibility(View.GONE);
                sbStampSize.setVisibility(View.VISIBLE);
                sbStampTransparency.setVisibility(View.GONE);

                break;
            }
            case 3: {
                ivLogo.setImageTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.settings_not_selected_color)));
                ivSignature.setImageTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.settings_not_selected_color)));
                ivSize.setImageTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.settings_not_selected_color)));
                ivTransparent.setImageTintList(ColorStateList.valueOf(Color.WHITE));

                vLogo.setVisibility(View.INVISIBLE);
                vSignature.setVisibility(View.INVISIBLE);
                vTransparent.setVisibility(View.VISIBLE);
                vSize.setVisibility(View.INVISIBLE);

                hsvLogo.setVisibility(View.GONE);
                hsvSignature.setVisibility(View.GONE);
                sbStampSize.setVisibility(View.GONE);
                sbStampTransparency.setVisibility(View.VISIBLE);
                break;
            }
        }
    }
}
