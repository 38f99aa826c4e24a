/*
 * Lets the user set where a logo stamp and a signature image sit on a photo, and how large and how
 * transparent they are, with a live preview drawn over the device wallpaper. Every setting is kept
 * in CASOP_SharePreferenceUtils under keys taken from string resources. onCreate reads those
 * settings to size, fill and fade four preview containers, each holding one logo/signature
 * arrangement. The click handler and the two seekbar listeners save the new value first and then
 * rerun the same placement steps. WatermarkPosition shows one container and has saveImage render
 * it to a PNG whose path is stored for later use. WatermarkPosition must run once before
 * stampPositionData, because it creates the layout params that stampPositionData applies.
 */
package solrevo.dasadsgnatr.dasonphto.casop_activity;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import solrevo.dasadsgnatr.dasonphto.R;
import solrevo.dasadsgnatr.dasonphto.casop_utils.CASOP_BitmapUtills;
import solrevo.dasadsgnatr.dasonphto.casop_utils.CASOP_Globalold;
import solrevo.dasadsgnatr.dasonphto.casop_utils.CASOP_ScanMediaFile;
import solrevo.dasadsgnatr.dasonphto.casop_utils.CASOP_SharePreferenceUtils;
import solrevo.dasadsgnatr.dasonphto.casop_utils.CASOP_StorageUtills;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Locale;

public class CASOP_SettingActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Host for the banner; loadBanner clears it and adds a fresh AdView, so it only ever holds the
     * latest banner.
     */
    private FrameLayout adContainerView;
    /**
     * Null until the posted loadBanner runs, which is why every lifecycle callback checks it
     * before use.
     */
    private AdView adView;

    /**
     * Seven stamp-position buttons and four signature-position buttons; setStampPosition and
     * signaturePosition give the selected one a highlight background and clear it on the rest.
     */
    ImageView ivStampPosition, ivSignaturePosition, ivStampTopLeft, ivStampTopCenter, ivStampTopRight, ivStampCenter, ivStampBottomLeft,
            ivStampBottomCenter, ivStampBottomRight, ivSignatureLeftToLogo, ivSignatureRightToLogo, ivSignatureTopToLogo, ivSignatureBottomToLogo;
    FrameLayout flStampPosition, flSignaturePosition;
    CardView cvSettingPreview;
    TextView tvToolbarName, tvSettingPosition, tvSettingSize, tvSettingTransparency, tvSignaturePosition;
    LinearLayout llStampPosition;
    RelativeLayout llSignaturePosition;
    LinearLayout llMiddleSpace;
    LinearLayout llSettingPosition, llSettingSize, llSettingTransparency, llFullScreen, llSettingMenu, llLeft, llRight;
    LinearLayout llSettingPreview;
    SeekBar sbStampSize, sbStampTransparency;
    /**
     * Each logo and signature view comes in four copies, one inside each of rlChild, rlChild1,
     * rlChild2 and rlChild3, so each arrangement container has its own pair.
     */
    ImageView ivBack, ivImageLogo, ivImageLogo1, ivImageLogo2, ivImageLogo3, ivTextLogo, ivTextLogo1, ivTextLogo2, ivTextLogo3;
    private WallpaperManager wallpaperManager;
    private Drawable wallpaperDrawable;
    private Bitmap wallpaperBitmap;
    private FrameLayout flWallpaperImage;
    private LinearLayout llPathChooser;
    private LinearLayout llTextPosition;
    RelativeLayout rlMarker, rlMarker1;
    /**
     * Read from the launching intent: 1 gives the preview-only layout and 0 the full editor; any
     * other value runs neither branch at the end of onCreate.
     */
    private int flag = 0;
    /**
     * One LayoutParams instance shared by all eight logo and signature views; the size listener
     * changes its width and height in place and then reassigns it so each view lays out again.
     */
    LinearLayout.LayoutParams layoutParams;
    /**
     * Created afresh by WatermarkPosition and applied by stampPositionData to the four containers;
     * it stays null until WatermarkPosition has run once.
     */
    FrameLayout.LayoutParams params;
    /**
     * Kept as the Context for the anonymous seekbar listener, where a bare this would be the
     * listener.
     */
    CASOP_SettingActivity settingsActivity;
    CASOP_SharePreferenceUtils sharePreferenceUtils;
    private ImageView ivzoomInOut;
    /**
     * Arrangement containers: WatermarkPosition shows rlChild for left, rlChild1 for bottom,
     * rlChild2 for right and rlChild3 for top, and stampPositionData gives all four the same
     * gravity.
     */
    private LinearLayout rlChild, rlChild1, rlChild2, rlChild3;
    /**
     * Starts false and flips on each full-screen toggle; the toggle chooses its branch from
     * llSettingMenu visibility, not from this value.
     */
    boolean isUp;

    /**
     * Decoded only to read the width that the preview image size is derived from.
     */
    Bitmap bitmapLogo, bitmapSignature;
    /**
     * Saved size value, 25 when nothing is stored yet; it scales the preview images in onCreate.
     */
    int watermarkSize;

    @Override
    public void onPause() {
        // The banner is paused before super.onPause so no ad work continues while the activity is
        // in the background.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public void onDestroy() {
        // Releases the banner's resources before the activity is torn down.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Builds a new AdView for the settings ad unit, puts it in the container and requests an ad
     * sized to the container's current width.
     */
    private void loadBanner() {
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.banner_settings));
        adContainerView.removeAllViews();
        adContainerView.addView(adView);

        // Relies on the container having been measured, which is why onCreate posts this method
        // rather than calling it directly.
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    /**
     * Turns the container width from pixels into dp for an anchored adaptive banner; for example,
     * 1080 px at density 2.625 gives (int) 411.4, so 411 dp.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = adContainerView.getWidth();

        // Before layout the container reports width 0, so the full screen width is used instead.
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }

        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.casop_activity_setting);

        // Full-screen mode starts off; the first press of llFullScreen flips this to true.
        isUp = false;

        adContainerView = findViewById(R.id.ad_view_container);
        // Posting delays the banner until the container has been laid out and has a width for
        // getAdSize.
        adContainerView.post(() -> loadBanner());

        inIt(); // Initialize the controllers
        clickListener(); // Register the click listeners
        seekbarChangeListener(); // Function for listen seekbar change
        settingsActivity = this; // Sets the setting activity
        sharePreferenceUtils = new CASOP_SharePreferenceUtils(this, getResources().getString(R.string.share_preference_name)); // object creation
        flag = getIntent().getIntExtra("flag", 0); // 1 opens the preview-only mode

        wallpaperSetup();

        new Handler().postDelayed(new Runnable() { // restore the saved seekbar values after a delay
            @Override
            public void run() {

                // Setting progress runs the seekbar listeners, which save the value again, resize
                // the images, move the markers and recapture the PNG. If the stored value equals
                // the bar's current progress, no callback fires.
                sbStampSize.setProgress(sharePreferenceUtils.getInt(getResources().getString(R.string.WatermarkSize), 25));
                sbStampTransparency.setProgress(sharePreferenceUtils.getInt(getResources().getString(R.string.WatermarkTransparency), 255));
            }
        }, 1500);

        watermarkSize = sharePreferenceUtils.getInt(getResources().getString(R.string.WatermarkSize), 25);
        int WatermarkTransparency = sharePreferenceUtils.getInt(getResources().getString(R.string.WatermarkTransparency), 255);
        // Converts the 0-255 alpha into a percentage with integer division; for example, 255 gives
        // 100 and 128 gives 12800 / 255 = 50.
        int transparencyPercent = (WatermarkTransparency * 100) / 255; // get transparency percentage

        // The middle spacer and the signature-position tab only matter when both images are on; if
        // either one is off, they are hidden.
        if (sharePreferenceUtils.getBoolean(getResources().getString(R.string.logo_sticker_on_off), false) && sharePreferenceUtils.getBoolean(getResources().getString(R.string.signature_sticker_on_off), false)) { // check stamp and signature is on
            llMiddleSpace.setVisibility(View.VISIBLE);
            flSignaturePosition.setVisibility(View.VISIBLE);
        } else {
            llMiddleSpace.setVisibility(View.GONE);
            flSignaturePosition.setVisibility(View.GONE);
        }

        //LOGO STICKER ON OFF
        if (!sharePreferenceUtils.getBoolean(getResources().getString(R.string.logo_sticker_on_off), false)) { // stamp off then hide the controller
            ivImageLogo.setVisibility(View.GONE);
            ivImageLogo1.setVisibility(View.GONE);
            ivImageLogo2.setVisibility(View.GONE);
            ivImageLogo3.setVisibility(View.GONE);
        } else { // else show the controller
            ivImageLogo.setVisibility(View.VISIBLE);
            ivImageLogo1.setVisibility(View.VISIBLE);
            ivImageLogo2.setVisibility(View.VISIBLE);
            ivImageLogo3.setVisibility(View.VISIBLE);
        }

        //SIGNATURE ON OFF
        if (!sharePreferenceUtils.getBoolean(getResources().getString(R.string.signature_sticker_on_off), false)) {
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

        // set transparency for stamp and logo, rounded to one decimal
        String number = String.format(Locale.US, "%.1f", WatermarkTransparency / 255.0F);
        // Locale.US keeps a dot as the decimal separator so parseFloat can read the text. For
        // example, 128 / 255 = 0.502 formats as "0.5", and 200 / 255 = 0.784 becomes 0.8, so the
        // alpha moves in steps of 0.1.
        float floatValue = Float.parseFloat(number);
        rlChild.setAlpha(floatValue);
        rlChild1.setAlpha(floatValue);
        rlChild2.setAlpha(floatValue);
        rlChild3.setAlpha(floatValue);

        // MATCH_PARENT is only a starting value; each branch below replaces width and height.
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        // Show LOGO Which selected by user
        File fileImage = new File(sharePreferenceUtils.getString(getString(R.string.selected_Logo_Image), ""));
        // The size is half of watermarkSize percent of the logo's width, used for both sides so
        // the views are square. For example, a 400 px wide logo at size 25 gives 400 * 25 / 100 =
        // 100, then / 2 = 50 px. The logo wins over the signature whenever its file exists.
        if (fileImage.exists()) { // check selected image exist or not
            bitmapLogo = CASOP_BitmapUtills.getBitmap(sharePreferenceUtils.getString(getString(R.string.selected_Logo_Image), null)); // decode bitmap from image path.
            layoutParams.width = ((bitmapLogo.getWidth() * watermarkSize / 100) / 2);
            layoutParams.height = ((bitmapLogo.getWidth() * watermarkSize / 100) / 2);
        } else { // otherwise size the views from the signature
            File fileImageSignature = new File(sharePreferenceUtils.getString(getString(R.string.selected_Signature_Image), ""));
            if (fileImageSignature.exists()) {
                bitmapSignature = CASOP_BitmapUtills.getBitmap(sharePreferenceUtils.getString(getString(R.string.selected_Signature_Image), null));
                layoutParams.width = ((bitmapSignature.getWidth() * watermarkSize / 100) / 2);
                layoutParams.height = ((bitmapSignature.getWidth() * watermarkSize / 100) / 2);
            } else {
                // With neither image file present, every logo and signature view collapses to zero
                // size.
                layoutParams.width = 0;
                layoutParams.height = 0;
            }
        }

        // The same params object goes to all eight views, so any later change to it affects them
        // all once they are reassigned.
        ivImageLogo.setLayoutParams(layoutParams);
        ivImageLogo1.setLayoutParams(layoutParams);
        ivImageLogo2.setLayoutParams(layoutParams);
        ivImageLogo3.setLayoutParams(layoutParams);

        ivTextLogo.setLayoutParams(layoutParams);
        ivTextLogo1.setLayoutParams(layoutParams);
        ivTextLogo2.setLayoutParams(layoutParams);
        ivTextLogo3.setLayoutParams(layoutParams);

        // Set signature and logo bitmaps
        ivTextLogo.setImageBitmap(CASOP_BitmapUtills.getBitmap(sharePreferenceUtils.getString(getString(R.string.selected_Signature_Image), null)));
        ivImageLogo.setImageBitmap(CASOP_BitmapUtills.getBitmap(sharePreferenceUtils.getString(getString(R.string.selected_Logo_Image), null)));
        ivTextLogo1.setImageBitmap(CASOP_BitmapUtills.getBitmap(sharePreferenceUtils.getString(getString(R.string.selected_Signature_Image), null)));
        ivImageLogo1.setImageBitmap(CASOP_BitmapUtills.getBitmap(sharePreferenceUtils.getString(getString(R.string.selected_Logo_Image), null)));
        ivTextLogo2.setImageBitmap(CASOP_BitmapUtills.getBitmap(sharePreferenceUtils.getString(getString(R.string.selected_Signature_Image), null)));
        ivImageLogo2.setImageBitmap(CASOP_BitmapUtills.getBitmap(sharePreferenceUtils.getString(getString(R.string.selected_Logo_Image), null)));
        ivTextLogo3.setImageBitmap(CASOP_BitmapUtills.getBitmap(sharePreferenceUtils.getString(getString(R.string.selected_Signature_Image), null)));
        ivImageLogo3.setImageBitmap(CASOP_BitmapUtills.getBitmap(sharePreferenceUtils.getString(getString(R.string.selected_Logo_Image), null)));

        // Must come before stampPositionData, which applies the params this call creates. The
        // capture that saveImage posts runs after the gravity set by the next call, so the saved
        // PNG already reflects the stored stamp position.
        WatermarkPosition(); //Function to configure stamp and logo position
        stampPositionData();
        // Defaults 4 (bottom left) and 1 (top to logo) match the defaults stampPositionData and
        // WatermarkPosition fall back to.
        setStampPosition(sharePreferenceUtils.getInt(getResources().getString(R.string.WatermarkPosition), 4)); // Highlight the selected stamp position
        signaturePosition(sharePreferenceUtils.getInt(getResources().getString(R.string.TextPositionInt), 1)); // Highlight the selected signature position


        llFullScreen.setOnClickListener(new View.OnClickListener() { // Toggle full screen preview
            @Override
            public void onClick(View v) {
                // A hidden menu means the preview is currently full screen, so this branch
                // restores the normal layout: margins, rounded corners, a white card and the
                // toggle at bottom end.
                if (llSettingMenu.getVisibility() == View.GONE) {
                    llSettingMenu.setVisibility(View.VISIBLE);
                    llLeft.setVisibility(View.VISIBLE);
                    llRight.setVisibility(View.VISIBLE);
                    cvSettingPreview.setCardBackgroundColor(getResources().getColor(R.color.white));
                    ivzoomInOut.setImageResource(R.drawable.ic_fullsize);

                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.MATCH_PARENT);
                    int margin = (int) getResources().getDimension(R.dimen.setting_cardview_margin);
                    params.setMargins(margin, margin, margin, margin);
                    cvSettingPreview.setLayoutParams(params);
                    int radius = (int) getResources().getDimension(R.dimen.setting_cardview_radius);
                    cvSettingPreview.setRadius(radius);

                    FrameLayout.LayoutParams layoutParamsFullScreen = new FrameLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);

                    int marginFullScreen = (int) getResources().getDimension(R.dimen.setting_fullscreen);
                    layoutParamsFullScreen.gravity = Gravity.END | Gravity.BOTTOM;
                    layoutParamsFullScreen.setMargins(marginFullScreen, marginFullScreen, marginFullScreen, marginFullScreen);
                    llFullScreen.setLayoutParams(layoutParamsFullScreen);
                } else {
                    // Enters full screen: the menu and side panels are hidden, and the card loses
                    // its margins and corner radius. The toggle moves to the top end and shows the
                    // minimize icon.
                    llSettingMenu.setVisibility(View.GONE);
                    llLeft.setVisibility(View.GONE);
                    llRight.setVisibility(View.GONE);
                    cvSettingPreview.setCardBackgroundColor(getResources().getColor(R.color.main_bg));
                    ivzoomInOut.setImageResource(R.drawable.ic_minimize);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.MATCH_PARENT);
                    int margin = 0;
                    params.setMargins(margin, margin, margin, margin);
                    cvSettingPreview.setLayoutParams(params);
                    cvSettingPreview.setRadius(0);
                    FrameLayout.LayoutParams layoutParamsFullScreen = new FrameLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    int marginFullScreen = (int) getResources().getDimension(R.dimen.setting_fullscreen);
                    layoutParamsFullScreen.gravity = Gravity.END | Gravity.TOP;
                    layoutParamsFullScreen.setMargins(marginFullScreen, marginFullScreen, marginFullScreen, marginFullScreen);
                    llFullScreen.setLayoutParams(layoutParamsFullScreen);
                }

                isUp = !isUp;
            }
        });

        // Preview-only mode also hides the full-screen toggle, so the controls cannot be brought
        // back in this activity.
        if (flag == 1) {
            tvToolbarName.setText("Preview");
            llSettingMenu.setVisibility(View.GONE);
            llLeft.setVisibility(View.GONE);
            llRight.setVisibility(View.GONE);
            llFullScreen.setVisibility(View.GONE);
            llSettingPreview.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            int margin = 0;
            params.setMargins(margin, margin, margin, margin);
            cvSettingPreview.setLayoutParams(params);
            cvSettingPreview.setRadius(0);
        } else if (flag == 0) {
            llSettingMenu.setVisibility(View.VISIBLE);
            llLeft.setVisibility(View.VISIBLE);
            llRight.setVisibility(View.VISIBLE);
            llFullScreen.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Highlights the button for the given stamp position and clears the background on the other
     * six. Positions 0 to 6 map to top left, top center, top right, center, bottom left, bottom
     * center and bottom right, the same order stampPositionData uses for gravity; any other value
     * changes nothing.
     */
    private void setStampPosition(int watermarkPosition) { // Highlight the selected stamp position button
        if (watermarkPosition == 0) {
            ivStampTopLeft.setBackgroundResource(R.drawable.gradient_rouned_arrow);
            ivStampTopCenter.setBackgroundResource(0);
            ivStampTopRight.setBackgroundResource(0);
            ivStampCenter.setBackgroundResource(0);
            ivStampBottomLeft.setBackgroundResource(0);
            ivStampBottomCenter.setBackgroundResource(0);
            ivStampBottomRight.setBackgroundResource(0);
        } else if (watermarkPosition == 1) {
            ivStampTopLeft.setBackgroundResource(0);
            ivStampTopCenter.setBackgroundResource(R.drawable.gradient_rouned_arrow);
            ivStampTopRight.setBackgroundResource(0);
            ivStampCenter.setBackgroundResource(0);
            ivStampBottomLeft.setBackgroundResource(0);
            ivStampBottomCenter.setBackgroundResource(0);
            ivStampBottomRight.setBackgroundResource(0);
        } else if (watermarkPosition == 2) {
            ivStampTopLeft.setBackgroundResource(0);
            ivStampTopCenter.setBackgroundResource(0);
            ivStampTopRight.setBackgroundResource(R.drawable.gradient_rouned_arrow);
            ivStampCenter.setBackgroundResource(0);
            ivStampBottomLeft.setBackgroundResource(0);
            ivStampBottomCenter.setBackgroundResource(0);
            ivStampBottomRight.setBackgroundResource(0);
        } else if (watermarkPosition == 3) {
            ivStampTopLeft.setBackgroundResource(0);
            ivStampTopCenter.setBackgroundResource(0);
            ivStampTopRight.setBackgroundResource(0);
            ivStampCenter.setBackgroundResource(R.drawable.gradient_rouned_arrow);
            ivStampBottomLeft.setBackgroundResource(0);
            ivStampBottomCenter.setBackgroundResource(0);
            ivStampBottomRight.setBackgroundResource(0);
        } else if (watermarkPosition == 4) {
            ivStampTopLeft.setBackgroundResource(0);
            ivStampTopCenter.setBackgroundResource(0);
            ivStampTopRight.setBackgroundResource(0);
            ivStampCenter.setBackgroundResource(0);
            ivStampBottomLeft.setBackgroundResource(R.drawable.gradient_rouned_arrow);
            ivStampBottomCenter.setBackgroundResource(0);
            ivStampBottomRight.setBackgroundResource(0);
        } else if (watermarkPosition == 5) {
            ivStampTopLeft.setBackgroundResource(0);
            ivStampTopCenter.setBackgroundResource(0);
            ivStampTopRight.setBackgroundResource(0);
            ivStampCenter.setBackgroundResource(0);
            ivStampBottomLeft.setBackgroundResource(0);
            ivStampBottomCenter.setBackgroundResource(R.drawable.gradient_rouned_arrow);
            ivStampBottomRight.setBackgroundResource(0);
        } else if (watermarkPosition == 6) {
            ivStampTopLeft.setBackgroundResource(0);
            ivStampTopCenter.setBackgroundResource(0);
            ivStampTopRight.setBackgroundResource(0);
            ivStampCenter.setBackgroundResource(0);
            ivStampBottomLeft.setBackgroundResource(0);
            ivStampBottomCenter.setBackgroundResource(0);
            ivStampBottomRight.setBackgroundResource(R.drawable.gradient_rouned_arrow);
        }
    }

    /**
     * Shows only the container matching the saved signature text, "Top to logo" when none is
     * stored, and passes that container to saveImage. Left maps to rlChild, top to rlChild3, right
     * to rlChild2 and bottom to rlChild1. The stored text must equal one of these four literals
     * exactly; any other string leaves visibility as it was and saves nothing.
     */
    public void WatermarkPosition() {
        // Made fresh on every call, so stampPositionData always applies a full-size params object
        // to the containers.
        params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);

        if (sharePreferenceUtils.getString(getResources().getString(R.string.TextPosition), "Top to logo").equals("Left to logo")) {
            rlChild.setVisibility(View.VISIBLE);
            rlChild1.setVisibility(View.GONE);
            rlChild2.setVisibility(View.GONE);
            rlChild3.setVisibility(View.GONE);
            saveImage(rlChild);
        } else if (sharePreferenceUtils.getString(getResources().getString(R.string.TextPosition), "Top to logo").equals("Top to logo")) {
            rlChild.setVisibility(View.GONE);
            rlChild1.setVisibility(View.GONE);
            rlChild2.setVisibility(View.GONE);
            rlChild3.setVisibility(View.VISIBLE);
            saveImage(rlChild3);
        } else if (sharePreferenceUtils.getString(getResources().getString(R.string.TextPosition), "Top to logo").equals("Right to logo")) {
            rlChild.setVisibility(View.GONE);
            rlChild1.setVisibility(View.GONE);
            rlChild2.setVisibility(View.VISIBLE);
            rlChild3.setVisibility(View.GONE);
            saveImage(rlChild2);
        } else if (sharePreferenceUtils.getString(getResources().getString(R.string.TextPosition), "Top to logo").equals("Bottom to logo")) {
            rlChild.setVisibility(View.GONE);
            rlChild1.setVisibility(View.VISIBLE);
            rlChild2.setVisibility(View.GONE);
            rlChild3.setVisibility(View.GONE);
            saveImage(rlChild1);
        }
    }

    /**
     * Reads the saved stamp position and gives all four containers the same gravity, so switching
     * the signature arrangement keeps the stamp where it was. The preference is read again for
     * each comparison.
     */
    public void stampPositionData() {
        if (sharePreferenceUtils.getInt(getResources().getString(R.string.WatermarkPosition), 4) == 0) {
            rlChild.setGravity(Gravity.TOP | Gravity.LEFT);
            rlChild1.setGravity(Gravity.TOP | Gravity.LEFT);
            rlChild2.setGravity(Gravity.TOP | Gravity.LEFT);
            rlChild3.setGravity(Gravity.TOP | Gravity.LEFT);
        } else if (sharePreferenceUtils.getInt(getResources().getString(R.string.WatermarkPosition), 4) == 1) {
            rlChild.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            rlChild1.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            rlChild2.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            rlChild3.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        } else if (sharePreferenceUtils.getInt(getResources().getString(R.string.WatermarkPosition), 4) == 2) {
            rlChild.setGravity(Gravity.TOP | Gravity.RIGHT);
            rlChild1.setGravity(Gravity.TOP | Gravity.RIGHT);
            rlChild2.setGravity(Gravity.TOP | Gravity.RIGHT);
            rlChild3.setGravity(Gravity.TOP | Gravity.RIGHT);
        } else if (sharePreferenceUtils.getInt(getResources().getString(R.string.WatermarkPosition), 4) == 3) {
            rlChild.setGravity(Gravity.CENTER);
            rlChild1.setGravity(Gravity.CENTER);
            rlChild2.setGravity(Gravity.CENTER);
            rlChild3.setGravity(Gravity.CENTER);
        } else if (sharePreferenceUtils.getInt(getResources().getString(R.string.WatermarkPosition), 4) == 4) {
            rlChild.setGravity(Gravity.BOTTOM | Gravity.LEFT);
            rlChild1.setGravity(Gravity.BOTTOM | Gravity.LEFT);
            rlChild2.setGravity(Gravity.BOTTOM | Gravity.LEFT);
            rlChild3.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        } else if (sharePreferenceUtils.getInt(getResources().getString(R.string.WatermarkPosition), 4) == 5) {
            rlChild.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            rlChild1.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            rlChild2.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            rlChild3.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        } else if (sharePreferenceUtils.getInt(getResources().getString(R.string.WatermarkPosition), 4) == 6) {
            rlChild.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
            rlChild1.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
            rlChild2.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
            rlChild3.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
        } else {
            rlChild.setGravity(Gravity.BOTTOM | Gravity.LEFT);
            rlChild1.setGravity(Gravity.BOTTOM | Gravity.LEFT);
            rlChild2.setGravity(Gravity.BOTTOM | Gravity.LEFT);
            rlChild3.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        }

        // Uses the params from the latest WatermarkPosition call; if WatermarkPosition has not run
        // yet this is null, which is why onCreate calls WatermarkPosition first.
        rlChild.setLayoutParams(params);
        rlChild1.setLayoutParams(params);
        rlChild2.setLayoutParams(params);
        rlChild3.setLayoutParams(params);
    }

    /**
     * Renders the given view into a fixed PNG, position.png under directory_name/Logo_position,
     * and overwrites it on every call. The path goes into watermark_logo_path once the bitmap is
     * written.
     */
    public void saveImage(View view) {
        if (view != null) {
            // Every capture goes to the same directory and file name, so only the most recent
            // arrangement is kept.
            String MAIN_DIR_PATH = getResources().getString(R.string.directory_name) + "/" + getResources().getString(R.string.Logo_position);
            CASOP_StorageUtills storageUtills = new CASOP_StorageUtills(this);
            File MAIN_PATH = storageUtills.storeToPackageDirectory(MAIN_DIR_PATH, "position.png");
            Log.d("DDDDDD", "MAIN_PATH-->>>>>>>" + MAIN_PATH.getAbsolutePath());
            view.postInvalidate();
            // The capture waits for the layout pass that the caller's changes asked for.
            view.post(() -> {
                // The drawing cache holds the container's rendered pixels, including the images
                // and gravity set before the post ran.
                view.setDrawingCacheEnabled(true);
                view.buildDrawingCache();
                Bitmap defBitmap = view.getDrawingCache();
                // A null cache skips writing, which leaves the earlier PNG and the stored path as
                // they were.
                if (defBitmap != null)
                    try (OutputStream outputStream = new FileOutputStream(MAIN_PATH)) {
                        defBitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                        new CASOP_ScanMediaFile(MAIN_PATH, this);
                        outputStream.flush();
                        // The path is stored only after the PNG has been compressed; any exception
                        // while writing is caught and skips this step.
                        sharePreferenceUtils.putString(getString(R.string.watermark_logo_path), MAIN_PATH.toString());
                    } catch (Exception e) {
                    }
            });
        }
    }

    /**
     * Every registered view routes to onClick, which tells them apart by view id.
     */
    private void clickListener() { // Click listener
        tvSettingPosition.setOnClickListener(this);
        tvSettingSize.setOnClickListener(this);
        tvSettingTransparency.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        flStampPosition.setOnClickListener(this);
        flSignaturePosition.setOnClickListener(this);
        ivStampTopLeft.setOnClickListener(this);
        ivStampTopCenter.setOnClickListener(this);
        ivStampTopRight.setOnClickListener(this);
        ivStampCenter.setOnClickListener(this);
        ivStampBottomLeft.setOnClickListener(this);
        ivStampBottomCenter.setOnClickListener(this);
        ivStampBottomRight.setOnClickListener(this);
        ivSignatureLeftToLogo.setOnClickListener(this);
        ivSignatureRightToLogo.setOnClickListener(this);
        ivSignatureTopToLogo.setOnClickListener(this);
        ivSignatureBottomToLogo.setOnClickListener(this);
    }

    /**
     * Takes the current wallpaper's bitmap and sets it as the preview frame's background, so the
     * watermark is previewed over it.
     */
    private void wallpaperSetup() { // Use the device wallpaper as preview background
        wallpaperManager = WallpaperManager.getInstance(this);
        wallpaperDrawable = wallpaperManager.getDrawable();
        wallpaperBitmap = ((BitmapDrawable) wallpaperDrawable).getBitmap();
        flWallpaperImage.setBackground(new BitmapDrawable(getResources(), wallpaperBitmap));
    }

    private void seekbarChangeListener() { // Listener for seekbar
        sbStampSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                updateMarker(seekBar, rlMarker, progress + "");
                // A progress of 0 is not saved, so the stored size keeps its last non-zero value;
                // for example, dragging from 25 to 0 leaves 25 stored, and the images stay at that
                // size.
                if (progress != 0)
                    sharePreferenceUtils.putInt(getResources().getString(R.string.WatermarkSize), progress);
                int progressSize = sharePreferenceUtils.getInt(getResources().getString(R.string.WatermarkSize), 25);

                layoutParams.height = CASOP_Globalold.convertDpIntoPx(settingsActivity, progressSize);
                layoutParams.width = CASOP_Globalold.convertDpIntoPx(settingsActivity,  progressSize);
                // Uses the same rule as onCreate, half of the size percent of the logo width, with
                // the signature used only when the logo file is missing. For example, a 600 px
                // logo at progress 50 gives 600 * 50 / 100 = 300, then / 2 = 150 px.
                if (new File(sharePreferenceUtils.getString(getString(R.string.selected_Logo_Image), "")).exists()) {
                    bitmapLogo = CASOP_BitmapUtills.getBitmap(sharePreferenceUtils.getString(getString(R.string.selected_Logo_Image), null));
                    layoutParams.width = ((bitmapLogo.getWidth() * progressSize / 100) / 2);
                    layoutParams.height = ((bitmapLogo.getWidth() * progressSize / 100) / 2);
                } else {
                    if (new File(sharePreferenceUtils.getString(getString(R.string.selected_Signature_Image), "")).exists()) {
                        bitmapSignature = CASOP_BitmapUtills.getBitmap(sharePreferenceUtils.getString(getString(R.string.selected_Signature_Image), null));
                        layoutParams.width = ((bitmapSignature.getWidth() * progressSize / 100) / 2);
                        layoutParams.height = ((bitmapSignature.getWidth() * progressSize / 100) / 2);
                    } else {
                        layoutParams.width = 0;
                        layoutParams.height = 0;
                    }
                }

                // Reassigning the shared params after changing them makes each view lay out at the
                // new size.
                ivImageLogo.setLayoutParams(layoutParams);
                ivImageLogo1.setLayoutParams(layoutParams);
                ivImageLogo2.setLayoutParams(layoutParams);
                ivImageLogo3.setLayoutParams(layoutParams);
                ivTextLogo.setLayoutParams(layoutParams);
                ivTextLogo1.setLayoutParams(layoutParams);
                ivTextLogo2.setLayoutParams(layoutParams);
                ivTextLogo3.setLayoutParams(layoutParams);
                // Recaptures the visible container so the saved PNG matches the new size; this
                // runs on every progress change, including each step of a drag.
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
                // The marker shows a percentage of 255; for example, progress 64 gives 6400 / 255
                // = 25.
                int progressValueInPercentage = (progress * 100) / 255;
                updateMarker1(seekBar, rlMarker1, progressValueInPercentage + "");
                // Stores the raw progress, which onCreate later reads back both for the seekbar
                // and for the alpha.
                sharePreferenceUtils.putInt(getResources().getString(R.string.WatermarkTransparency), progress);

                progressValueInPercentage = (sharePreferenceUtils.getInt(getResources().getString(R.string.WatermarkTransparency), 100) * 100) / 255;

                // The alpha is rounded to one decimal, so 64 / 255 = 0.251 becomes 0.3. Unlike the
                // size listener, this listener does not call WatermarkPosition.
                String number = String.format(Locale.US, "%.1f", progress / 255.0F);
                float floatValue = Float.parseFloat(number);

                rlChild.setAlpha(floatValue);
                rlChild1.setAlpha(floatValue);
                rlChild2.setAlpha(floatValue);
                rlChild3.setAlpha(floatValue);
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
     * Moves the size bar's bubble and arrow above the thumb. The thumb x is the left padding plus
     * track width times progress over max, plus 10 dp. For example, a 1000 px bar with 50 px
     * padding on each side has a 900 px track; at 25 of 100 that is 225 + 50 = 275, plus 20 px for
     * 10 dp at 320 dpi, giving 295.
     */
    private void updateMarker(final SeekBar sb, View rlMarker, final String text) {
        final TextView tvProgress = rlMarker.findViewById(R.id.tvProgress);
        final View vArrow = rlMarker.findViewById(R.id.vArrow);
        int trackWidth = sb.getWidth() - sb.getPaddingLeft() - sb.getPaddingRight();

        final int thumbPos = sb.getPaddingLeft() + (trackWidth * sb.getProgress()) / sb.getMax() + Math.round(convertDpToPixel(10, this));

        tvProgress.setText(text);
        // Posting lets the label measure its new text first, so getWidth below returns the width
        // the edge checks need.
        tvProgress.post(new Runnable() {
            @Override
            public void run() {
                Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);

                vArrow.setX(thumbPos - sb.getThumbOffset());

                // Near the left edge the label is aligned 20 px left of the arrow. If its right
                // half would pass the screen width, it ends 20 px past the arrow's right edge.
                // Otherwise it is centered on the thumb.
                if (thumbPos - (tvProgress.getWidth() / 2) - sb.getPaddingLeft() < 0)
                    tvProgress.setX(vArrow.getX() - 20);
                else if (thumbPos + (tvProgress.getWidth() / 2) + sb.getPaddingRight() > size.x)
                    tvProgress.setX(vArrow.getX() - tvProgress.getWidth() + 20 + vArrow.getWidth());
                else
                    tvProgress.setX(thumbPos - (tvProgress.getWidth() / 2.0F));
            }
        });
    }

    /**
     * Same placement as updateMarker, but for the transparency bar's own bubble and arrow views,
     * tvProgress1 and vArrow1.
     */
    private void updateMarker1(final SeekBar sb, View rlMarker, final String text) {
        final TextView tvProgress = rlMarker.findViewById(R.id.tvProgress1);
        final View vArrow = rlMarker.findViewById(R.id.vArrow1);
        int trackWidth = sb.getWidth() - sb.getPaddingLeft() - sb.getPaddingRight();

        final int thumbPos = sb.getPaddingLeft() + (trackWidth * sb.getProgress()) / sb.getMax() + Math.round(convertDpToPixel(10, this));

        tvProgress.setText(text);
        tvProgress.post(new Runnable() {
            @Override
            public void run() {
                Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);

                vArrow.setX(thumbPos - sb.getThumbOffset());

                if (thumbPos - (tvProgress.getWidth() / 2) - sb.getPaddingLeft() < 0)
                    tvProgress.setX(vArrow.getX() - 20);
                else if (thumbPos + (tvProgress.getWidth() / 2) + sb.getPaddingRight() > size.x)
                    tvProgress.setX(vArrow.getX() - tvProgress.getWidth() + 20 + vArrow.getWidth());
                else
                    tvProgress.setX(thumbPos - (tvProgress.getWidth() / 2.0F));
            }
        });
    }

    /**
     * Scales dp by densityDpi / 160; for example, 10 dp at 480 dpi gives 30 px.
     */
    public static float convertDpToPixel(float dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        return dp * (metrics.densityDpi / 160f);
    }

    /**
     * Must run after setContentView and before the listener setup in onCreate, since those methods
     * use the views found here.
     */
    private void inIt() { // bind the views of the layout

        tvToolbarName = findViewById(R.id.tvToolbarName);
        tvSignaturePosition = findViewById(R.id.tvSignaturePosition);
        ivBack = findViewById(R.id.ivBack);
        sbStampSize = findViewById(R.id.sbStampSize);
        sbStampTransparency = findViewById(R.id.sbStampTransparency);
        rlMarker = findViewById(R.id.rlMarker);
        rlMarker1 = findViewById(R.id.rlMarker1);
        flWallpaperImage = findViewById(R.id.flWallpaperImage);

        tvSettingPosition = findViewById(R.id.tvSettingPosition);
        tvSettingSize = findViewById(R.id.tvSettingSize);
        tvSettingTransparency = findViewById(R.id.tvSettingTransparency);
        llMiddleSpace = findViewById(R.id.llMiddleSpace);

        llSettingPosition = findViewById(R.id.llSettingPosition);
        llSettingSize = findViewById(R.id.llSettingSize);
        llSettingTransparency = findViewById(R.id.llSettingTransparency);
        llStampPosition = findViewById(R.id.llStampPosition);
        llSignaturePosition = findViewById(R.id.llSignaturePosition);
        ivStampPosition = findViewById(R.id.ivStampPosition);
        ivSignaturePosition = findViewById(R.id.ivSignaturePosition);
        flStampPosition = findViewById(R.id.flStampPosition);
        flSignaturePosition = findViewById(R.id.flSignaturePosition);
        ivImageLogo = findViewById(R.id.ivImageLogo);
        ivImageLogo1 = findViewById(R.id.ivImageLogo1);
        ivImageLogo2 = findViewById(R.id.ivImageLogo2);
        ivImageLogo3 = findViewById(R.id.ivImageLogo3);
        ivTextLogo = findViewById(R.id.ivTextLogo);
        ivTextLogo1 = findViewById(R.id.ivTextLogo1);
        ivTextLogo2 = findViewById(R.id.ivTextLogo2);
        ivTextLogo3 = findViewById(R.id.ivTextLogo3);
        rlChild = findViewById(R.id.rlChild);
        rlChild1 = findViewById(R.id.rlChild1);
        rlChild2 = findViewById(R.id.rlChild2);
        rlChild3 = findViewById(R.id.rlChild3);
        llFullScreen = findViewById(R.id.llFullScreen);
        ivzoomInOut = findViewById(R.id.ivzoomInOut);
        llSettingMenu = findViewById(R.id.llSettingMenu);
        llLeft = findViewById(R.id.llLeft);
        llRight = findViewById(R.id.llRight);
        llSettingPreview = findViewById(R.id.llSettingPreview);
        cvSettingPreview = findViewById(R.id.cvSettingPreview);

        ivStampTopLeft = findViewById(R.id.ivTopLeft);
        ivStampTopCenter = findViewById(R.id.ivTopCenter);
        ivStampTopRight = findViewById(R.id.ivTopRight);
        ivStampCenter = findViewById(R.id.ivCenter);
        ivStampBottomLeft = findViewById(R.id.ivBottomLeft);
        ivStampBottomCenter = findViewById(R.id.ivBottomCenter);
        ivStampBottomRight = findViewById(R.id.ivBottomRight);

        ivSignatureLeftToLogo = findViewById(R.id.ivSignatureLeftToLogo);
        ivSignatureRightToLogo = findViewById(R.id.ivSignatureRightToLogo);
        ivSignatureTopToLogo = findViewById(R.id.ivSignatureTopToLogo);
        ivSignatureBottomToLogo = findViewById(R.id.ivSignatureBottomToLogo);
    }

    @Override
    public void onClick(View v) {
        // The three tab buttons each mark themselves selected and show their own panel, so exactly
        // one of position, size and transparency is visible after a tab press.
        switch (v.getId()) {
            case R.id.tvSettingPosition: // Settings for Position
                tvSettingPosition.setBackgroundResource(R.drawable.gradient_setting_selected);
                tvSettingSize.setBackgroundResource(R.drawable.gradient_setting_deselected);
                tvSettingTransparency.setBackgroundResource(R.drawable.gradient_setting_deselected);
                tvSettingPosition.setTextColor(getResources().getColor(R.color.main_bg));
                tvSettingSize.setTextColor(getResources().getColor(R.color.white));
                tvSettingTransparency.setTextColor(getResources().getColor(R.color.white));
                llSettingPosition.setVisibility(View.VISIBLE);
                llSettingSize.setVisibility(View.GONE);
                llSettingTransparency.setVisibility(View.GONE);
                break;
            case R.id.tvSettingSize: // Settings for size
                tvSettingPosition.setBackgroundResource(R.drawable.gradient_setting_deselected);
                tvSettingSize.setBackgroundResource(R.drawable.gradient_setting_selected);
                tvSettingTransparency.setBackgroundResource(R.drawable.gradient_setting_deselected);
                tvSettingPosition.setTextColor(getResources().getColor(R.color.white));
                tvSettingSize.setTextColor(getResources().getColor(R.color.main_bg));
                tvSettingTransparency.setTextColor(getResources().getColor(R.color.white));
                llSettingPosition.setVisibility(View.GONE);
                llSettingSize.setVisibility(View.VISIBLE);
                llSettingTransparency.setVisibility(View.GONE);
                break;
            case R.id.tvSettingTransparency: // Setting for transparency
                tvSettingPosition.setBackgroundResource(R.drawable.gradient_setting_deselected);
                tvSettingSize.setBackgroundResource(R.drawable.gradient_setting_deselected);
                tvSettingTransparency.setBackgroundResource(R.drawable.gradient_setting_selected);
                tvSettingPosition.setTextColor(getResources().getColor(R.color.white));
                tvSettingSize.setTextColor(getResources().getColor(R.color.white));
                tvSettingTransparency.setTextColor(getResources().getColor(R.color.main_bg));
                llSettingPosition.setVisibility(View.GONE);
                llSettingSize.setVisibility(View.GONE);
                llSettingTransparency.setVisibility(View.VISIBLE);
                break;
            // These two cases switch between the stamp and signature position panels, and their
            // indicator arrows use INVISIBLE so the tab row keeps its width.
            case R.id.flStampPosition:
                llStampPosition.setVisibility(View.VISIBLE);
                llSignaturePosition.setVisibility(View.GONE);
                ivStampPosition.setVisibility(View.VISIBLE);
                ivSignaturePosition.setVisibility(View.INVISIBLE);
                break;
            case R.id.flSignaturePosition:
                llStampPosition.setVisibility(View.GONE);
                llSignaturePosition.setVisibility(View.VISIBLE);
                ivStampPosition.setVisibility(View.INVISIBLE);
                ivSignaturePosition.setVisibility(View.VISIBLE);
                break;
            case R.id.ivTopLeft:
                // Each stamp case saves first, because stampPositionData reads the position back
                // from preferences. It then has WatermarkPosition recapture the PNG with the new
                // gravity and moves the highlight.
                sharePreferenceUtils.putInt(getResources().getString(R.string.WatermarkPosition), 0);
                stampPositionData();
                WatermarkPosition();
                setStampPosition(0);
                break;
            case R.id.ivTopCenter:
                sharePreferenceUtils.putInt(getResources().getString(R.string.WatermarkPosition), 1);
                stampPositionData();
                WatermarkPosition();
                setStampPosition(1);
                break;
            case R.id.ivTopRight:
                sharePreferenceUtils.putInt(getResources().getString(R.string.WatermarkPosition), 2);
                stampPositionData();
                WatermarkPosition();
                setStampPosition(2);
                break;
            case R.id.ivCenter:
                sharePreferenceUtils.putInt(getResources().getString(R.string.WatermarkPosition), 3);
                stampPositionData();
                WatermarkPosition();
                setStampPosition(3);
                break;
            case R.id.ivBottomLeft:
                sharePreferenceUtils.putInt(getResources().getString(R.string.WatermarkPosition), 4);
                stampPositionData();
                WatermarkPosition();
                setStampPosition(4);
                break;
            case R.id.ivBottomCenter:
                sharePreferenceUtils.putInt(getResources().getString(R.string.WatermarkPosition), 5);
                stampPositionData();
                WatermarkPosition();
                setStampPosition(5);
                break;
            case R.id.ivBottomRight:
                sharePreferenceUtils.putInt(getResources().getString(R.string.WatermarkPosition), 6);
                stampPositionData();
                WatermarkPosition();
                setStampPosition(6);
                break;
            case R.id.ivBack:
                onBackPressed();
                break;
            case R.id.ivSignatureLeftToLogo:
                // Each signature case stores the text, which WatermarkPosition compares against
                // its literals, and the index 0 to 3, which onCreate uses to restore the
                // highlight. The indices are left 0, top 1, right 2, bottom 3.
                sharePreferenceUtils.putString(getResources().getString(R.string.TextPosition), getResources().getString(R.string.left_to_logo));
                sharePreferenceUtils.putInt(getResources().getString(R.string.TextPositionInt), 0);
                signaturePosition(0);
                WatermarkPosition();
                break;
            case R.id.ivSignatureRightToLogo:
                sharePreferenceUtils.putString(getResources().getString(R.string.TextPosition), getResources().getString(R.string.right_to_logo));
                sharePreferenceUtils.putInt(getResources().getString(R.string.TextPositionInt), 2);
                signaturePosition(2);
                WatermarkPosition();
                break;
            case R.id.ivSignatureTopToLogo:
                sharePreferenceUtils.putString(getResources().getString(R.string.TextPosition), getResources().getString(R.string.top_to_logo));
                sharePreferenceUtils.putInt(getResources().getString(R.string.TextPositionInt), 1);
                signaturePosition(1);
                WatermarkPosition();
                break;
            case R.id.ivSignatureBottomToLogo:
                sharePreferenceUtils.putString(getResources().getString(R.string.TextPosition), getResources().getString(R.string.bottom_to_logo));
                sharePreferenceUtils.putInt(getResources().getString(R.string.TextPositionInt), 3);
                signaturePosition(3);
                WatermarkPosition();
                break;
        }
    }

    /**
     * Highlights one of the four signature buttons and shows that arrangement's name; the checks
     * are independent ifs, and any value outside 0 to 3 changes nothing.
     */
    private void signaturePosition(int position) {
        if (position == 0) {
            ivSignatureLeftToLogo.setBackgroundResource(R.drawable.gradient_rouned_arrow);
            ivSignatureTopToLogo.setBackgroundResource(0);
            ivSignatureRightToLogo.setBackgroundResource(0);
            ivSignatureBottomToLogo.setBackgroundResource(0);
            tvSignaturePosition.setText(getResources().getString(R.string.left_to_logo));
        }
        if (position == 1) {
            ivSignatureLeftToLogo.setBackgroundResource(0);
            ivSignatureTopToLogo.setBackgroundResource(R.drawable.gradient_rouned_arrow);
            ivSignatureRightToLogo.setBackgroundResource(0);
            ivSignatureBottomToLogo.setBackgroundResource(0);
            tvSignaturePosition.setText(getResources().getString(R.string.top_to_logo));
        }
        if (position == 2) {
            ivSignatureLeftToLogo.setBackgroundResource(0);
            ivSignatureTopToLogo.setBackgroundResource(0);
            ivSignatureRightToLogo.setBackgroundResource(R.drawable.gradient_rouned_arrow);
            ivSignatureBottomToLogo.setBackgroundResource(0);
            tvSignaturePosition.setText(getResources().getString(R.string.right_to_logo));
        }
        if (position == 3) {
            ivSignatureLeftToLogo.setBackgroundResource(0);
            ivSignatureTopToLogo.setBackgroundResource(0);
            ivSignatureRightToLogo.setBackgroundResource(0);
            ivSignatureBottomToLogo.setBackgroundResource(R.drawable.gradient_rouned_arrow);
            tvSignaturePosition.setText(getResources().getString(R.string.bottom_to_logo));
        }
    }
}
