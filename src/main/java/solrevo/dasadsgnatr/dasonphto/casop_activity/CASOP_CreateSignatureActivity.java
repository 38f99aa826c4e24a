/*
 * Lets the user draw a signature with brush thickness, opacity and color controls, add movable
 * text overlays, and save the result as a PNG. Drawing happens in a PhotoEditor, while text
 * overlays are CASOP_AutofitTextRel children of txt_stkr_rel whose text comes from
 * CASOP_TextEditorDialogFragment through buttonClick. The editMode flag decides whether textAdd
 * makes a new overlay or rewrites the last child, and it is set when an overlay asks to be edited.
 * Saving needs drawn views or overlays and is guarded by the saving flag. A successful save
 * refreshes the signature list, shows a preloaded interstitial ad if one is ready, and closes the
 * screen.
 */
package solrevo.dasadsgnatr.dasonphto.casop_activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.rtugeek.android.colorseekbar.ColorSeekBar;

import solrevo.dasadsgnatr.dasonphto.R;
import solrevo.dasadsgnatr.dasonphto.casop_fragment.CASOP_TextEditorDialogFragment;
import solrevo.dasadsgnatr.dasonphto.casop_logo.CASOP_ImageUtils;
import solrevo.dasadsgnatr.dasonphto.casop_textmodule.CASOP_AutofitTextRel;
import solrevo.dasadsgnatr.dasonphto.casop_textmodule.CASOP_TextInfo;
import solrevo.dasadsgnatr.dasonphto.casop_utils.CASOP_AdapterPositionUtils;
import solrevo.dasadsgnatr.dasonphto.casop_utils.CASOP_StorageUtills;
import solrevo.dasadsgnatr.dasonphto.casop_utils.IntentFactory;

import ja.burhanrashid52.photoeditor.OnPhotoEditorListener;
import ja.burhanrashid52.photoeditor.PhotoEditor;
import ja.burhanrashid52.photoeditor.PhotoEditorView;
import ja.burhanrashid52.photoeditor.SaveSettings;
import ja.burhanrashid52.photoeditor.ViewType;

import java.io.File;
import java.io.IOException;

/**
 * Handles its own button clicks, the editor's view events, and the touch and edit callbacks of
 * each text overlay it creates.
 */
public class CASOP_CreateSignatureActivity extends AppCompatActivity implements View.OnClickListener, OnPhotoEditorListener, CASOP_AutofitTextRel.TouchEventListener {

    private PhotoEditor mPhotoEditor;
    private PhotoEditorView mPhotoEditorView;
    Toolbar tbCreateSignature;

    ImageView ivBack, ivAddText, ivSave, ivUndo, ivRedo;
    SeekBar sbDrawThickness, sbDrawOpacity;
    ColorSeekBar sbDrawColor;
    ProgressDialog mProgressDialog;
    Uri mSaveImageUri;
    RelativeLayout txt_stkr_rel, middle_ly, main_rel;
    /**
     * These three are static, so they outlive one activity instance within the process. thickness
     * and transparency are fed back into the seek bars and the editor when the screen is created
     * again.
     */
    private static int colorCode = Color.BLACK;
    private static int transparency = 100;
    private static int thickness = 10;

    boolean touchChange = false;
    private InterstitialAd mInterstitialAd;
    /**
     * Set when a save starts and cleared only when the save fails. On success the activity
     * finishes, so the flag never needs resetting.
     */
    boolean saving = false;
    String TAG = "adsLog";
    /**
     * Set by editText so the next dialog result rewrites the last overlay. It is cleared when the
     * add-text button is tapped and again after an edit is applied.
     */
    private boolean editMode = false;
    /** The editor's count of drawn views, as its add and remove listeners report it. */
    private int addedViewsCount = 0;

    /**
     * The load is asynchronous and starts in onCreate, so a save that finishes before the ad
     * arrives shows no ad.
     */
    void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(this, getString(R.string.interstitial_create_sign), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;
                        Log.i(TAG, "onAdLoaded");

                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        Log.i(TAG, loadAdError.getMessage());
                        mInterstitialAd = null;
                    }
                });
    }

    /**
     * The ad is shown at most once per load, because the shown callback clears the reference. No
     * new load is requested afterwards.
     */
    void showInterstitialAd() {

        if (mInterstitialAd != null) {
            mInterstitialAd.show(this);
            mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    // Called when fullscreen content is dismissed.
                    Log.d("TAG", "The ad was dismissed.");
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    // Called when fullscreen content failed to show.
                    Log.d("TAG", "The ad failed to show.");
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // Called when fullscreen content is shown.
                    // Make sure to set your reference to null so you don't
                    // show it a second time.
                    mInterstitialAd = null;
                    Log.d("TAG", "The ad was shown.");
                }
            });

        } else {
            Log.d(TAG, "The interstitial ad wasn't ready yet.");
        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.casop_activity_create_signature);

        // inIt must run first, because every later setup step uses the views it looks up. The seek
        // bars get their starting progress in inIt before any listener is attached, so that
        // progress does not reach the editor before the editor exists.
        loadInterstitialAd();
        inIt();
        toolbarSetup();
        clickListener();
        photoEditorViewSetUp();
        seekbarChangeListener();

        // A touch going down on the main layout deselects every overlay and brings back the color
        // bar. Returning false leaves the event unconsumed, so the layout's own handling still
        // runs.
        main_rel.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    removeImageViewControll();
                    sbDrawColor.setVisibility(View.VISIBLE);
                }
                return false;
            }
        });
    }

    private void seekbarChangeListener() {

        sbDrawThickness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The raw progress becomes the brush size and is also kept in the static
                // thickness, so the next screen starts at the same value.
                mPhotoEditor.setBrushSize(progress);
                thickness = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        sbDrawOpacity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The raw progress becomes the editor's opacity. With the default of 100, new
                // strokes start fully opaque.
                mPhotoEditor.setOpacity(progress);
                transparency = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        sbDrawColor.setOnColorChangeListener(new ColorSeekBar.OnColorChangeListener() {
            @Override
            public void onColorChangeListener(int colorBarPosition, int alphaBarPosition, int color) {
                // Picking a color also deselects all overlays, so the border of a selected overlay
                // does not stay visible while the user returns to drawing.
                mPhotoEditor.setBrushColor(color);
                colorCode = color;
                removeImageViewControll();
            }
        });
    }

    private void photoEditorViewSetUp() {
        try {
            // Brush drawing mode is switched on at once, so touches on the editor draw strokes.
            // Any failure while building the editor is only reported as a toast.
            mPhotoEditor = new PhotoEditor.Builder(this, mPhotoEditorView)
                    .setPinchTextScalable(true)
                    .build();
            mPhotoEditor.setBrushDrawingMode(true);
            mPhotoEditor.setBrushSize(thickness);
            mPhotoEditor.setOpacity(transparency);
            mPhotoEditor.setOnPhotoEditorListener(this);
        } catch (Exception e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    private void clickListener() {

        ivSave.setOnClickListener(this);
        ivAddText.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        ivRedo.setOnClickListener(this);
        ivUndo.setOnClickListener(this);
    }

    private void toolbarSetup() {
        setSupportActionBar(tbCreateSignature);
    }

    private void inIt() {
        tbCreateSignature = findViewById(R.id.tbCreateSignature);
        ivBack = findViewById(R.id.ivBack);
        ivAddText = findViewById(R.id.ivAddText);
        ivSave = findViewById(R.id.ivSave);
        sbDrawThickness = findViewById(R.id.sbDrawThickness);
        sbDrawOpacity = findViewById(R.id.sbDrawOpacity);
        sbDrawColor = findViewById(R.id.sbDrawColor);
        // The color bar is reset to black on each creation.
        sbDrawColor.setColor(Color.parseColor("#000000"));
        sbDrawOpacity.setProgress(transparency);
        sbDrawThickness.setProgress(thickness);
        ivUndo = findViewById(R.id.ivUndo);
        ivRedo = findViewById(R.id.ivRedo);
        mPhotoEditorView = findViewById(R.id.photoEditorView);
        txt_stkr_rel = findViewById(R.id.txt_stkr_rel);
        main_rel = findViewById(R.id.main_rel);
    }

    protected void showLoading(@NonNull String message) {
        // Each call creates a new dialog that cannot be cancelled by the user. hideLoading
        // dismisses only the most recent one.
        mProgressDialog = new ProgressDialog(this, R.style.CustomDialogTheme);
        //add message for dialog
        mProgressDialog.setMessage(message);
        //set dialog indeterminate
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        //To disbale dismissable on touching outsite the loader dialog
        mProgressDialog.setCancelable(false);
        //show dialog in screen
        mProgressDialog.show();
    }

    // Method to hide dialog
    protected void hideLoading() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }


    private Boolean saveImage() {
        showLoading("Saving...");
        // The file sits in a subfolder named by two string resources. Its name is the signature
        // folder name followed by the current time in milliseconds and ".png", so each save gets a
        // new name unless two saves happen in the same millisecond.
        String directoryPath = getResources().getString(R.string.directory_name) + "/" + getResources().getString(R.string.signature_directory_name);
        File file = new CASOP_StorageUtills(this).storeToPackageDirectory(directoryPath, getResources().getString(R.string.signature_directory_name) + System.currentTimeMillis() + ".png");
        try {
            // createNewFile can throw IOException, which the catch below handles by clearing
            // saving and showing a toast. Its boolean result is not checked.
            file.createNewFile();
            // Overlay borders are hidden before the save starts.
            removeImageViewControll();
            // Clearing views is disabled so the drawing stays on screen while it saves.
            // Transparency is enabled so the PNG keeps a transparent background instead of a
            // filled one.
            SaveSettings saveSettings = new SaveSettings.Builder()
                    .setClearViewsEnabled(false)
                    .setTransparencyEnabled(true)
                    .build();

            mPhotoEditor.saveAsFile(file.getAbsolutePath(), saveSettings, new PhotoEditor.OnSaveListener() {
                @Override
                public void onSuccess(@NonNull String imagePath) {
                    hideLoading();
                    // On success the saved file replaces the editor's source image, the lists
                    // reload and the screen closes.
                    mSaveImageUri = Uri.fromFile(new File(imagePath));
                    mPhotoEditorView.getSource().setImageURI(mSaveImageUri);
                    new IntentFactory().UpdateSignature(CASOP_CreateSignatureActivity.this);
                    showInterstitialAd();
                    finish();
                }

                @Override
                public void onFailure(@NonNull Exception exception) {
                    hideLoading();
                    saving = false;
                    Toast.makeText(CASOP_CreateSignatureActivity.this, "Signature not saved", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            hideLoading();
            saving = false;
            Toast.makeText(this, "Signature not saved", Toast.LENGTH_SHORT).show();
        }
        // Always returns true. The save completes later through the listener, which closes the
        // screen on success and reports a failure.
        return true;
    }

    @Override
    public void onBackPressed() {

        // Leaving always asks for confirmation first. Ok finishes the activity, Cancel only closes
        // the dialog, and touching outside the dialog does nothing because it cannot be cancelled.
        new AlertDialog.Builder(this, R.style.CustomDialogTheme)
                .setMessage(getResources().getString(R.string.backActivityMessage))
                .setCancelable(false)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        finish();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {

                    }
                })
                .show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivAddText:
                // The font position and the edit mode are reset before each new text dialog.
                CASOP_AdapterPositionUtils.fontSignaturePosition = 0;
                editMode = false;
                CASOP_TextEditorDialogFragment.show(this, buttonClick);
                break;
            case R.id.ivBack:
                onBackPressed();
                break;
            case R.id.ivRedo:
                // redo and undo report whether a step is left, so a toast shows when none is.
                if (!mPhotoEditor.redo()) {
                    Toast.makeText(this, "No more redo", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.ivSave:
                // A signature counts as blank only when the editor reports no drawn views and
                // txt_stkr_rel has no overlay children. Either one alone is enough to allow a
                // save.
                int count = txt_stkr_rel.getChildCount();
                if (addedViewsCount == 0 && count == 0) {
                    Toast.makeText(CASOP_CreateSignatureActivity.this, "Can't save blank signature", Toast.LENGTH_SHORT).show();
                } else {
                    // saving becomes true after the first non-blank save tap, so later taps never
                    // start a second save; a failed save clears it. A blank tap leaves it false.
                    if (!saving) {
                        saving = true;
                        saveImage();
                    }
                }
                break;

            case R.id.ivUndo:
                if (!mPhotoEditor.undo()) {
                    Toast.makeText(this, "No more undo", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Both the add dialog and the edit dialog report through this listener. Only a result with
     * done set leads to textAdd, where editMode picks between adding and rewriting.
     */
    CASOP_TextEditorDialogFragment.ButtonClick buttonClick = new CASOP_TextEditorDialogFragment.ButtonClick() {

        @Override
        public void onClick(boolean done, String text, String fontName, int selColor) {
            if (done) {
                textAdd(text, fontName, selColor);
            }
        }
    };

    public void textAdd(String text, String fontName, int selColor) {

        // Empty text is rejected with a toast, and no overlay is created or changed.
        if (text.length() > 0) {
            sbDrawColor.setVisibility(View.GONE);

            CASOP_TextInfo textInfo = new CASOP_TextInfo();

            // The 200dp square is placed so its center falls on the center of the overlay layout.
            // For example, with a 1080 px wide layout at density 3, 100dp is 300 px, so POS_X is
            // 540 - 300 = 240 and WIDTH is 600.
            textInfo.setPOS_X(txt_stkr_rel.getWidth() / 2 - CASOP_ImageUtils.dpToPx(CASOP_CreateSignatureActivity.this, 100));
            textInfo.setPOS_Y(txt_stkr_rel.getHeight() / 2 - CASOP_ImageUtils.dpToPx(CASOP_CreateSignatureActivity.this, 100));
            textInfo.setWIDTH(CASOP_ImageUtils.dpToPx(CASOP_CreateSignatureActivity.this, 200));
            textInfo.setHEIGHT(CASOP_ImageUtils.dpToPx(CASOP_CreateSignatureActivity.this, 200));
            // Line breaks become spaces, so the overlay text stays on one line.
            textInfo.setTEXT(text.replace("\n", " "));
            textInfo.setFONT_NAME(fontName);
            textInfo.setTEXT_COLOR(selColor);
            textInfo.setROTATION(0.0f);

            // Edit mode rewrites the last child of txt_stkr_rel, keeping its rotation and curve
            // progress values. It also applies the centered position and 200dp size computed
            // above, so an edited overlay returns to the center.
            if (editMode) {
                touchChange = false;
                textInfo.setXRotateProg(((CASOP_AutofitTextRel) txt_stkr_rel.getChildAt(txt_stkr_rel.getChildCount() - 1)).getXRotateProg());
                textInfo.setYRotateProg(((CASOP_AutofitTextRel) txt_stkr_rel.getChildAt(txt_stkr_rel.getChildCount() - 1)).getYRotateProg());
                textInfo.setZRotateProg(((CASOP_AutofitTextRel) txt_stkr_rel.getChildAt(txt_stkr_rel.getChildCount() - 1)).getZRotateProg());
                textInfo.setCurveRotateProg(((CASOP_AutofitTextRel) txt_stkr_rel.getChildAt(txt_stkr_rel.getChildCount() - 1)).getCurveRotateProg());
                ((CASOP_AutofitTextRel) txt_stkr_rel.getChildAt(txt_stkr_rel.getChildCount() - 1)).setTextInfo(textInfo, false);

                // The border is first turned off and then on again, so it always ends up visible
                // on the edited overlay.
                int Child_Conut = txt_stkr_rel.getChildCount();
                if (Child_Conut != 0) {
                    View view = txt_stkr_rel.getChildAt(Child_Conut - 1);

                    if (view instanceof CASOP_AutofitTextRel) {
                        CASOP_AutofitTextRel temp = (CASOP_AutofitTextRel) view;
                        temp.setBorderVisibility(false);
                        if (!temp.getBorderVisibility()) {
                            temp.setBorderVisibility(true);
                        }
                    }
                }
                editMode = false;
            } else {
                // A new overlay starts with rotation progress values of 45, 45 and 180 and a curve
                // of 0.
                touchChange = true;
                textInfo.setXRotateProg(45);
                textInfo.setYRotateProg(45);
                textInfo.setZRotateProg(180);
                textInfo.setCurveRotateProg(0);

                final CASOP_AutofitTextRel newDynamicView = new CASOP_AutofitTextRel(CASOP_CreateSignatureActivity.this);

                // The view is attached before its text info is set. It then gets a generated id,
                // the size of the parent layout as its bounds, and this activity as its touch
                // listener.
                txt_stkr_rel.addView(newDynamicView);

                newDynamicView.setTextInfo(textInfo, false);

                newDynamicView.setId(View.generateViewId());
                newDynamicView.setMainLayoutWH(txt_stkr_rel.getWidth(), txt_stkr_rel.getHeight());
                newDynamicView.setOnTouchCallbackListener(this);
                newDynamicView.setBorderVisibility(false);

                // The newly added overlay is the last child, so the net effect is that it is shown
                // selected with its border on.
                int child_count = txt_stkr_rel.getChildCount();
                if (child_count != 0) {
                    View view = txt_stkr_rel.getChildAt(child_count - 1);
                    if (view instanceof CASOP_AutofitTextRel) {
                        CASOP_AutofitTextRel temp = (CASOP_AutofitTextRel) view;
                        if (!temp.getBorderVisibility()) {
                            temp.setBorderVisibility(true);
                        }
                    }
                }

            }
        } else {
            Toast.makeText(this, "Please enter text.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onEditTextChangeListener(View rootView, String text, int colorCode) {

    }

    @Override
    public void onAddViewListener(ViewType viewType, int numberOfAddedViews) {
        // The editor's own count replaces addedViewsCount each time. Together with the overlay
        // child count, it drives the blank-signature check in onClick.
        addedViewsCount = numberOfAddedViews;

    }

    @Override
    public void onRemoveViewListener(ViewType viewType, int numberOfAddedViews) {
        addedViewsCount = numberOfAddedViews;

    }

    @Override
    public void onStartViewChangeListener(ViewType viewType) {
        // Starting a stroke deselects all overlays and shows the undo, redo and color controls
        // again.
        removeImageViewControll();
        ivUndo.setVisibility(View.VISIBLE);
        ivRedo.setVisibility(View.VISIBLE);
        sbDrawColor.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStopViewChangeListener(ViewType viewType) {

    }

    @Override
    public void onTouchSourceImage(MotionEvent event) {
    }

    @Override
    public void onDoubleTap() {

    }

    @Override
    public void onEdit(View view, Uri uri) {

    }

    @Override
    public void editText() {
        // An overlay's edit request turns on editMode before the dialog opens, so its result goes
        // to the rewrite path in textAdd.
        editMode = true;
        Text_selection_Dialog();
    }

    @Override
    public void onDeleteText() {

    }


    @Override
    public void onTouchUp(View view) {

    }

    @Override
    public void onTouchMove(View view) {

    }

    @Override
    public void onTouchDown(View view) {
        // Touching an overlay hides the color bar and all borders. touchDown acts only on
        // "hideboder", so the scale and rotate handlers below, which pass "viewboder", change
        // nothing here.
        touchDown(view, "hideboder");
    }

    @Override
    public void onOtherXY(View view) {
    }

    @Override
    public void onCenterX(View view) {
    }

    @Override
    public void onCenterY(View view) {
    }

    @Override
    public void onCenterXY(View view) {
    }

    @Override
    public void onScaleDown(View view) {
        touchDown(view, "viewboder");
    }

    @Override
    public void onScaleMove(View view) {
    }

    @Override
    public void onScaleUp(View view) {
    }

    @Override
    public void onRotateDown(View view) {
        touchDown(view, "viewboder");
    }

    @Override
    public void onRotateMove(View view) {
    }

    @Override
    public void onRotateUp(View view) {
    }

    /**
     * Goes through every child of txt_stkr_rel and turns off the border of each
     * CASOP_AutofitTextRel among them. It does nothing before txt_stkr_rel is looked up.
     */
    public void removeImageViewControll() {

        if (txt_stkr_rel != null) {

            int childCount = txt_stkr_rel.getChildCount();

            for (int i = 0; i < childCount; i++) {
                View view = txt_stkr_rel.getChildAt(i);
                if (view instanceof CASOP_AutofitTextRel) {
                    CASOP_AutofitTextRel temp = (CASOP_AutofitTextRel) view;
                    temp.setBorderVisibility(false);
                }
            }
        }
    }


    /**
     * Only acts in edit mode. It reads the text info of the last overlay, which is not necessarily
     * the one that was touched. Each setter below writes back the value just read, and the dialog
     * opens preloaded with that overlay's text, font and color.
     */
    private void Text_selection_Dialog() {
        if (editMode) {
            CASOP_TextInfo textInfo = ((CASOP_AutofitTextRel) txt_stkr_rel.getChildAt(txt_stkr_rel.getChildCount() - 1)).getTextInfo();
            textInfo.setPOS_X(textInfo.getPOS_X());
            textInfo.setPOS_Y(textInfo.getPOS_Y());
            textInfo.setWIDTH(textInfo.getWIDTH());
            textInfo.setHEIGHT(textInfo.getHEIGHT());
            textInfo.setTEXT(textInfo.getTEXT());
            textInfo.setFONT_NAME(textInfo.getFONT_NAME());
            textInfo.setTEXT_COLOR(textInfo.getTEXT_COLOR());
            textInfo.setROTATION(textInfo.getROTATION());

            CASOP_TextEditorDialogFragment.show(CASOP_CreateSignatureActivity.this, textInfo.getTEXT(), textInfo.getFONT_NAME(), textInfo.getTEXT_COLOR(), buttonClick);
        }
    }

    /**
     * Acts only on the "hideboder" name. Any other name leaves the color bar and the borders as
     * they are.
     */
    private void touchDown(View view, String name) {
        if (name.equals("hideboder")) {
            sbDrawColor.setVisibility(View.GONE);
            removeImageViewControll();
        }
    }


}
