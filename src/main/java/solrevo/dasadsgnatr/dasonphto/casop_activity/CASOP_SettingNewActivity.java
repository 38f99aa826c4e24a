/*
 * Shows the device wallpaper as a backdrop and previews a watermark (logo and signature images)
 * over it, with size, transparency, position and text placement read from shared preferences and
 * written back to them. onCreate looks up the views, restores every stored setting into the
 * seekbars, spinners and four container layouts, then attaches listeners. Each listener stores its
 * new value and then re-applies the layout through WatermarkPosition and stampPositionData. The
 * "flag" intent extra chooses a preview-only screen (1) or an editing screen (0). The fullscreen
 * button, the eye button and back presses switch between the settings menu and an enlarged
 * preview. An interstitial ad is requested at creation and shown when the user leaves the editing
 * screen.
 */
package solrevo.dasadsgnatr.dasonphto.casop_activity;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import solrevo.dasadsgnatr.dasonphto.CASOP_OnSingleClickListener;
import solrevo.dasadsgnatr.dasonphto.R;
import solrevo.dasadsgnatr.dasonphto.casop_adapter.CASOP_SpinnerAdapter;
import solrevo.dasadsgnatr.dasonphto.casop_service.CASOP_PhotoStampService;
import solrevo.dasadsgnatr.dasonphto.casop_utils.CASOP_BitmapUtills;
import solrevo.dasadsgnatr.dasonphto.casop_utils.CASOP_SharePreferenceUtils;
import solrevo.dasadsgnatr.dasonphto.casop_view.CASOP_CustomSpinner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

/**
 * Implements View.OnClickListener so clickListener can register the activity itself on ivBack;
 * onClick at the end routes that tap.
 */
public class CASOP_SettingNewActivity extends AppCompatActivity implements View.OnClickListener {
    ImageView ivBack, ivArrow, ivArrow1, ivEye;
    private ImageView ivzoomInOut;
    Toolbar toolbar;
    private TextView txtToolbarName;
    private LinearLayout llFullScreen;
    private LinearLayout llLeft;
    private LinearLayout llRight;
    private LinearLayout llSettingMenu;
    private LinearLayout llTextPosition;
    /**
     * layoutParams is one shared instance that onCreate and the size seekbar both mutate and then
     * hand to all eight logo and signature image views, so they always end up the same size.
     */
    LinearLayout.LayoutParams layoutParams, layoutParams1;
    /**
     * Rebuilt by WatermarkPosition and only applied to the containers by stampPositionData, so
     * WatermarkPosition must have run at least once before stampPositionData.
     */
    FrameLayout.LayoutParams params;
    private ImageView ivTextLogo, ivTextLogo1, ivTextLogo2, ivTextLogo3;
    private TextView txtWatermarkSize;
    private SeekBar sbWatermarkSize;
    private TextView txtWatermarkTransparency;
    private SeekBar sbWatermarkTransparency;
    private CASOP_CustomSpinner spiWatermarkPosition, spiTextPosition;
    private FrameLayout flWallpaperImage;
    private FrameLayout rlMainImage;
    private LinearLayout rlChild, rlChild1, rlChild2, rlChild3;
    /**
     * Stays null until the asynchronous load succeeds, and is set back to null when a load fails
     * or once the ad has been shown.
     */
    private InterstitialAd mInterstitialAd;
    private ImageView ivImageLogo, ivImageLogo1, ivImageLogo2, ivImageLogo3;
    /**
     * Size percentage read once in onCreate; the size seekbar works from its own local value and
     * does not update this field.
     */
    int watermarkSize;
    String TAG = "adsLog";
    private int width, height;
    Intent intent;


    private CASOP_SharePreferenceUtils sharePreferenceUtils;
    private WallpaperManager wallpaperManager;
    private Drawable wallpaperDrawable;
    private Bitmap wallpaperBitmap;
    /**
     * Screen mode from the "flag" intent extra: 1 is preview only, 0 (also the default when the
     * extra is absent) is the editing screen.
     */
    private int flag = 0;
    Bitmap bitmapLogo;
    Bitmap bitmapSignature;
    CardView cvSettingPreview;
    /**
     * Flipped on every fullscreen-button tap and reset to false in onCreate.
     */
    boolean isUp;
    LinearLayout llSettingPreview;

    /**
     * Converts density-independent pixels to pixels for the current display and truncates toward
     * zero, for example 25 dp at density 2.75 gives 68.75 and returns 68. A null context returns 0
     * instead of throwing.
     */
    public static int convertDpIntoPx(Context context, float dp) {
        if (context == null) {
            return 0;
        }
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Starts one asynchronous load per call. The result only reaches mInterstitialAd through the
     * callbacks, so showInterstitialAd just logs if it runs before the load finishes.
     */
    void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();

        // The ad unit id comes from the interstitial_settings string resource.
        InterstitialAd.load(this, getString(R.string.interstitial_settings), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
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
     * Shows the loaded ad at most once. The callback is registered right after show(), and
     * onAdShowedFullScreenContent clears the reference, so a second call logs "not ready" instead
     * of reusing the ad. Nothing here requests a new ad.
     */
    void showInterstitialAd() {
        if (mInterstitialAd != null) {

            mInterstitialAd.show(CASOP_SettingNewActivity.this);

            mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    Log.d("TAG", "The ad was dismissed.");
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {

                    Log.d("TAG", "The ad failed to show.");


                }

                @Override
                public void onAdShowedFullScreenContent() {

                    mInterstitialAd = null;
                    Log.d("TAG", "The ad was shown.");
                }
            });
        } else {
            Log.d(TAG, "The interstitial ad wasn't ready yet.");
        }
    }

    /**
     * The order matters: inIt must follow setContentView so the views exist, and the preferences
     * helper must exist before any stored value is read.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.casop_activity_setting_new);
        // Requested first so the load has the whole visit to finish before showInterstitialAd is
        // called on exit.
        loadInterstitialAd();


        inIt();
        clickListener();

        seekbarChangeListener();

        sharePreferenceUtils = new CASOP_SharePreferenceUtils(this, getResources().getString(R.string.share_preference_name));
        isUp = false;
        // Any value other than 0 or 1 matches neither branch below and leaves menu visibility as
        // the layout inflates it.
        flag = getIntent().getIntExtra("flag", 0);
        intent = new Intent(this, CASOP_PhotoStampService.class);
        // set Wallpaper BG Image.
        wallpaperManager = WallpaperManager.getInstance(CASOP_SettingNewActivity.this);
        wallpaperDrawable = wallpaperManager.getDrawable();
        wallpaperBitmap = ((BitmapDrawable) wallpaperDrawable).getBitmap();
        flWallpaperImage.setBackground(new BitmapDrawable(getResources(), wallpaperBitmap));

        // These progress values are set before the seekbar listeners are attached further down, so
        // restoring them does not write back to preferences. Defaults are 25 for size and 255
        // (fully opaque) for transparency.
        sbWatermarkSize.setProgress(sharePreferenceUtils.getInt(getResources().getString(R.string.WatermarkSize), 25));
        sbWatermarkTransparency.setProgress(sharePreferenceUtils.getInt(getResources().getString(R.string.WatermarkTransparency), 255));
        //WatermarkSize Text initialize
        watermarkSize = sharePreferenceUtils.getInt(getResources().getString(R.string.WatermarkSize), 25);
        txtWatermarkSize.setText(" " + watermarkSize + "%");
        // WatermarkTransparency Text change
        int watermarkTransparency = sharePreferenceUtils.getInt(getResources().getString(R.string.WatermarkTransparency), 255);
        // Integer percentage of the 0–255 range, for example 255 gives 100 and 128 gives
        // 12800/255, which is 50.
        int transparencyPercent = (watermarkTransparency * 100) / 255;
        txtWatermarkTransparency.setText(" " + transparencyPercent + "%");
        // Posted so the selection runs after onCreate returns. By then spinnerSetup has attached
        // the adapter and the listener below is registered, so the restored index points at real
        // items. The default index 4 is bottom-left in stampPositionData.
        spiWatermarkPosition.post(new Runnable() {
            @Override
            public void run() {
                spiWatermarkPosition.setSelection(sharePreferenceUtils.getInt(getResources().getString(R.string.WatermarkPosition), 4));
            }
        });
        // Queued on the watermark spinner's view but restores the text-position spinner. It runs
        // after the first post, from the stored index (default 0).
        spiWatermarkPosition.post(new Runnable() {
            @Override
            public void run() {
                spiTextPosition.setSelection(sharePreferenceUtils.getInt(getResources().getString(R.string.TextPositionInt), 0));
            }
        });

        spinnerSetup();
        spinnerSetup1();


        // In preview-only mode the menu, side panels, fullscreen button and eye button are hidden
        // and the preview card is shown on a white background. In editing mode the menu is shown
        // and the card stays hidden until the eye button is tapped.
        if (flag == 1) {
            txtToolbarName.setText("Preview");
            llSettingMenu.setVisibility(View.GONE);
            llLeft.setVisibility(View.GONE);
            llRight.setVisibility(View.GONE);
            llFullScreen.setVisibility(View.GONE);
            llSettingPreview.setBackgroundColor(getResources().getColor(R.color.white));
            cvSettingPreview.setVisibility(View.VISIBLE);
            ivEye.setVisibility(View.GONE);
        } else if (flag == 0) {
            llSettingMenu.setVisibility(View.VISIBLE);
            llLeft.setVisibility(View.VISIBLE);
            llRight.setVisibility(View.VISIBLE);
            cvSettingPreview.setVisibility(View.GONE);
            ivEye.setVisibility(View.VISIBLE);
        }

        // The text-position row only matters when both a logo and a signature are enabled, since
        // it places one relative to the other. With either toggle off the row is hidden.
        if (sharePreferenceUtils.getBoolean(getResources().getString(R.string.logo_sticker_on_off), false) && sharePreferenceUtils.getBoolean(getResources().getString(R.string.signature_sticker_on_off), false)) {
            llTextPosition.setVisibility(View.VISIBLE);
        } else {
            llTextPosition.setVisibility(View.GONE);
        }

        // Visibility is set on all four copies because only one container is shown at a time (see
        // WatermarkPosition) and any of them may become the visible one.
        if (!sharePreferenceUtils.getBoolean(getResources().getString(R.string.logo_sticker_on_off), false)) {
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
        // Alpha of Watermark
        float alpha = watermarkTransparency / 255f;
        float roundedAlpha = Float.parseFloat(String.format(Locale.US, "%.1f", alpha));
        rlChild.setAlpha(roundedAlpha);
        rlChild1.setAlpha(roundedAlpha);
        rlChild2.setAlpha(roundedAlpha);
        rlChild3.setAlpha(roundedAlpha);

        // Size rule: the logo bitmap takes priority over the signature bitmap. The side length is
        // bitmap width × size% / 2, with integer division, and the height also uses the width so
        // the box is square. For example, an 800 px wide logo at 25% gives 800*25/100/2 = 100 px.
        // With neither file present the views collapse to 0×0.
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        if (new File(sharePreferenceUtils.getString(getString(R.string.selected_Logo_Image), "")).exists()) {
            bitmapLogo = CASOP_BitmapUtills.getBitmap(sharePreferenceUtils.getString(getString(R.string.selected_Logo_Image), null));
            layoutParams.width = bitmapLogo.getWidth() * watermarkSize / 100 / 2;
            layoutParams.height = bitmapLogo.getWidth() * watermarkSize / 100 / 2;

        } else if (new File(sharePreferenceUtils.getString(getString(R.string.selected_Signature_Image), "")).exists()) {
            bitmapSignature = CASOP_BitmapUtills.getBitmap(sharePreferenceUtils.getString(getString(R.string.selected_Signature_Image), null));
            layoutParams.width = bitmapSignature.getWidth() * watermarkSize / 100 / 2;
            layoutParams.height = bitmapSignature.getWidth() * watermarkSize / 100 / 2;
        } else {
            layoutParams.width = 0;
            layoutParams.height = 0;
        }

        // The same params object goes to all eight views; mutating layoutParams later and
        // re-setting it resizes them together.
        ivImageLogo.setLayoutParams(layoutParams);
        ivImageLogo1.setLayoutParams(layoutParams);
        ivImageLogo2.setLayoutParams(layoutParams);
        ivImageLogo3.setLayoutParams(layoutParams);
        ivTextLogo.setLayoutParams(layoutParams);
        ivTextLogo1.setLayoutParams(layoutParams);
        ivTextLogo2.setLayoutParams(layoutParams);
        ivTextLogo3.setLayoutParams(layoutParams);

        // Signature images go to the ivTextLogo views and logo images to the ivImageLogo views.
        // The path is passed to CASOP_BitmapUtills.getBitmap separately for each of the eight
        // views.
        ivTextLogo.setImageBitmap(CASOP_BitmapUtills.getBitmap(sharePreferenceUtils.getString(getString(R.string.selected_Signature_Image), null)));
        ivImageLogo.setImageBitmap(CASOP_BitmapUtills.getBitmap(sharePreferenceUtils.getString(getString(R.string.selected_Logo_Image), null)));
        ivTextLogo1.setImageBitmap(CASOP_BitmapUtills.getBitmap(sharePreferenceUtils.getString(getString(R.string.selected_Signature_Image), null)));
        ivImageLogo1.setImageBitmap(CASOP_BitmapUtills.getBitmap(sharePreferenceUtils.getString(getString(R.string.selected_Logo_Image), null)));
        ivTextLogo2.setImageBitmap(CASOP_BitmapUtills.getBitmap(sharePreferenceUtils.getString(getString(R.string.selected_Signature_Image), null)));
        ivImageLogo2.setImageBitmap(CASOP_BitmapUtills.getBitmap(sharePreferenceUtils.getString(getString(R.string.selected_Logo_Image), null)));
        ivTextLogo3.setImageBitmap(CASOP_BitmapUtills.getBitmap(sharePreferenceUtils.getString(getString(R.string.selected_Signature_Image), null)));
        ivImageLogo3.setImageBitmap(CASOP_BitmapUtills.getBitmap(sharePreferenceUtils.getString(getString(R.string.selected_Logo_Image), null)));


        // WatermarkPosition must come first because it creates the params that stampPositionData
        // applies to the containers.
        WatermarkPosition();
        stampPositionData();


        spiWatermarkPosition.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onNothingSelected(AdapterView<?> adapterView) {
            }

            // Stores the selected index, then re-applies gravity and container visibility.
            // stampPositionData runs before WatermarkPosition here, which works because onCreate
            // has already created params.
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                sharePreferenceUtils.putInt(getResources().getString(R.string.WatermarkPosition), spiWatermarkPosition.getSelectedItemPosition());
                stampPositionData();
                WatermarkPosition();
            }
        });
        spiTextPosition.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onNothingSelected(AdapterView<?> adapterView) {
            }

            // Stores the label text, which WatermarkPosition compares against four fixed English
            // strings, and the index, which onCreate uses to restore the selection. Only
            // visibility depends on this choice, so stampPositionData is not re-run.
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                sharePreferenceUtils.putString(getResources().getString(R.string.TextPosition), spiTextPosition.getSelectedItem().toString());
                sharePreferenceUtils.putInt(getResources().getString(R.string.TextPositionInt), position);

                WatermarkPosition();


            }
        });


        sbWatermarkSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // A progress of 0 is never stored, so the bar's lowest position keeps the last
            // non-zero size.
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (progress != 0) {
                    sharePreferenceUtils.putInt(getResources().getString(R.string.WatermarkSize), progress);
                }

                // The value is read back from preferences rather than taken from progress, so a 0
                // from the bar displays the previous size.
                int savedSize = sharePreferenceUtils.getInt(getResources().getString(R.string.WatermarkSize), 25);
                txtWatermarkSize.setText(" " + savedSize + "%");

                // Bitmap width drives the real sizing below. For example, progress 50 with a 600
                // px wide logo gives 600*50/100/2 = 150 px. The bitmap is decoded again on every
                // progress change.
                layoutParams.height = convertDpIntoPx(CASOP_SettingNewActivity.this, savedSize);
                layoutParams.width = convertDpIntoPx(CASOP_SettingNewActivity.this, savedSize);

                if (new File(sharePreferenceUtils.getString(getString(R.string.selected_Logo_Image), "")).exists()) {
                    bitmapLogo = CASOP_BitmapUtills.getBitmap(sharePreferenceUtils.getString(getString(R.string.selected_Logo_Image), null));
                    layoutParams.width = bitmapLogo.getWidth() * savedSize / 100 / 2;
                    layoutParams.height = bitmapLogo.getWidth() * savedSize / 100 / 2;

                } else if (new File(sharePreferenceUtils.getString(getString(R.string.selected_Signature_Image), "")).exists()) {
                    bitmapSignature = CASOP_BitmapUtills.getBitmap(sharePreferenceUtils.getString(getString(R.string.selected_Signature_Image), null));
                    layoutParams.width = bitmapSignature.getWidth() * savedSize / 100 / 2;
                    layoutParams.height = bitmapSignature.getWidth() * savedSize / 100 / 2;
                } else {
                    layoutParams.width = 0;
                    layoutParams.height = 0;
                }

                // Re-setting the mutated shared instance on each view makes all eight pick up the
                // new size.
                ivImageLogo.setLayoutParams(layoutParams);
                ivImageLogo1.setLayoutParams(layoutParams);
                ivImageLogo2.setLayoutParams(layoutParams);
                ivImageLogo3.setLayoutParams(layoutParams);
                ivTextLogo.setLayoutParams(layoutParams);
                ivTextLogo1.setLayoutParams(layoutParams);
                ivTextLogo2.setLayoutParams(layoutParams);
                ivTextLogo3.setLayoutParams(layoutParams);

                WatermarkPosition();
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        sbWatermarkTransparency.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // Unlike size, 0 is stored here and gives an alpha of 0.0, so every container becomes
            // fully transparent. For example, progress 64 shows 6400/255 = 25% and an alpha of
            // 0.25, which rounds to 0.3.
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                sharePreferenceUtils.putInt(getResources().getString(R.string.WatermarkTransparency), progress);
                // The value was stored just above, so this read returns progress, and the default
                // is not reached.
                int transparencyPercent = (sharePreferenceUtils.getInt(getResources().getString(R.string.WatermarkTransparency), 100) * 100) / 255;
                txtWatermarkTransparency.setText(" " + transparencyPercent + "%");
                float alpha = progress / 255.0f;
                float roundedAlpha = Float.parseFloat(String.format(Locale.US, "%.1f", alpha));
                rlChild.setAlpha(roundedAlpha);
                rlChild1.setAlpha(roundedAlpha);
                rlChild2.setAlpha(roundedAlpha);
                rlChild3.setAlpha(roundedAlpha);
            }
        });

        // Toggles the enlarged preview. If the menu is hidden it restores the menu, card margins,
        // corner radius and a bottom-end button; otherwise it hides the menu, removes margins and
        // radius, and moves the button to the top end. The local layoutParams shadows the field,
        // so the watermark image views are not touched.
        llFullScreen.setOnClickListener(view -> {
            if (llSettingMenu.getVisibility() == View.GONE) {
                llSettingMenu.setVisibility(View.VISIBLE);
                llLeft.setVisibility(View.VISIBLE);
                llRight.setVisibility(View.VISIBLE);
                cvSettingPreview.setCardBackgroundColor(getResources().getColor(R.color.white));
                // The icon shows the action the next tap will take: ic_fullsize while the menu is
                // visible, ic_minimize while the preview is enlarged.
                ivzoomInOut.setImageResource(R.drawable.ic_fullsize);

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                int margin = (int) getResources().getDimension(R.dimen.setting_cardview_margin);
                layoutParams.setMargins(margin, margin, margin, margin);
                cvSettingPreview.setLayoutParams(layoutParams);

                int radius = (int) getResources().getDimension(R.dimen.setting_cardview_radius);
                cvSettingPreview.setRadius(radius);

                FrameLayout.LayoutParams fullScreenParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                int fullScreenmargin = (int) getResources().getDimension(R.dimen.setting_fullscreen);
                fullScreenParams.gravity = Gravity.END | Gravity.BOTTOM;
                fullScreenParams.setMargins(fullScreenmargin, fullScreenmargin, fullScreenmargin, fullScreenmargin);
                llFullScreen.setLayoutParams(fullScreenParams);

            } else {
                llSettingMenu.setVisibility(View.GONE);
                llLeft.setVisibility(View.GONE);
                llRight.setVisibility(View.GONE);
                cvSettingPreview.setCardBackgroundColor(getResources().getColor(R.color.main_bg));
                ivzoomInOut.setImageResource(R.drawable.ic_minimize);

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                layoutParams.setMargins(0, 0, 0, 0);
                cvSettingPreview.setLayoutParams(layoutParams);

                cvSettingPreview.setRadius(0);


                FrameLayout.LayoutParams fullScreenParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                int fullScreenmargin = (int) getResources().getDimension(R.dimen.setting_fullscreen);
                fullScreenParams.gravity = Gravity.END | Gravity.TOP;
                fullScreenParams.setMargins(fullScreenmargin, fullScreenmargin, fullScreenmargin, fullScreenmargin);
                llFullScreen.setLayoutParams(fullScreenParams);

            }
            isUp = !isUp;
        });
        // Replaces the listener that clickListener registered, because a View keeps only one click
        // listener. From here on, back taps go through CASOP_OnSingleClickListener instead of
        // onClick.
        ivBack.setOnClickListener(new CASOP_OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                onBackPressed();
            }
        });
        // Opens the enlarged preview from the editing screen. It also makes the card visible,
        // since in editing mode the card starts hidden, and hides the eye button until
        // onBackPressed restores the menu. isUp is not flipped here.
        ivEye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cvSettingPreview.setVisibility(View.VISIBLE);
                llSettingMenu.setVisibility(View.GONE);
                llLeft.setVisibility(View.GONE);
                llRight.setVisibility(View.GONE);
                cvSettingPreview.setCardBackgroundColor(getResources().getColor(R.color.main_bg));
                ivzoomInOut.setImageResource(R.drawable.ic_minimize);

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                layoutParams.setMargins(0, 0, 0, 0);
                cvSettingPreview.setLayoutParams(layoutParams);

                cvSettingPreview.setRadius(0);


                FrameLayout.LayoutParams fullScreenParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                int fullScreenmargin = (int) getResources().getDimension(R.dimen.setting_fullscreen);
                fullScreenParams.gravity = Gravity.END | Gravity.TOP;
                fullScreenParams.setMargins(fullScreenmargin, fullScreenmargin, fullScreenmargin, fullScreenmargin);
                llFullScreen.setLayoutParams(fullScreenParams);
                ivEye.setVisibility(View.GONE);

            }
        });
    }

    /**
     * Three outcomes. In preview-only mode it simply leaves, without an ad. In editing mode with
     * the menu hidden (enlarged preview) the press is consumed to restore the menu, card and eye
     * button. Otherwise it leaves and then asks for the interstitial.
     */
    @Override
    public void onBackPressed() {
        // Checked first because preview-only mode also has the menu hidden and would otherwise
        // fall into the restore branch.
        if (flag == 1) {
            super.onBackPressed();

        } else if (llSettingMenu.getVisibility() == View.GONE) {
            llSettingMenu.setVisibility(View.VISIBLE);
            llLeft.setVisibility(View.VISIBLE);
            llRight.setVisibility(View.VISIBLE);
            // Hiding the card returns the editing screen to its starting state, where only the eye
            // button brings the preview back.
            cvSettingPreview.setVisibility(View.GONE);
            cvSettingPreview.setCardBackgroundColor(getResources().getColor(R.color.white));
            ivzoomInOut.setImageResource(R.drawable.ic_fullsize);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            int margin = (int) getResources().getDimension(R.dimen.setting_cardview_margin);
            layoutParams.setMargins(margin, margin, margin, margin);
            cvSettingPreview.setLayoutParams(layoutParams);

            int radius = (int) getResources().getDimension(R.dimen.setting_cardview_radius);
            cvSettingPreview.setRadius(radius);

            FrameLayout.LayoutParams fullScreenParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            int fullScreenmargin = (int) getResources().getDimension(R.dimen.setting_fullscreen);
            fullScreenParams.gravity = Gravity.END | Gravity.BOTTOM;
            fullScreenParams.setMargins(fullScreenmargin, fullScreenmargin, fullScreenmargin, fullScreenmargin);
            llFullScreen.setLayoutParams(fullScreenParams);
            ivEye.setVisibility(View.VISIBLE);

        } else {
            super.onBackPressed();
            showInterstitialAd();
        }
    }


    /**
     * Sets up the text-position spinner from the Text_Position array. The arrow turns 180° while
     * the list is open and back to 360° (visually the same as 0°) when it closes.
     */
    private void spinnerSetup1() {
        String[] stringArray = getResources().getStringArray(R.array.Text_Position);
        ArrayList<String> positionNames = new ArrayList<>();
        positionNames.addAll(Arrays.asList(stringArray));
        CASOP_SpinnerAdapter watermarkSpinnerAdapter = new CASOP_SpinnerAdapter(this, R.layout.casop_custom_spinner, positionNames, -1);
        spiTextPosition.setAdapter(watermarkSpinnerAdapter);
        spiTextPosition.setSpinnerEventsListener(new CASOP_CustomSpinner.OnSpinnerEventsListener() {
            public void onSpinnerOpened() {
                ivArrow1.setRotation(180.0f);
            }

            public void onSpinnerClosed() {
                ivArrow1.setRotation(360.0f);
            }
        });
        // Waits for a pre-draw pass with a real measured height, then removes itself and drops the
        // list 10 px below the spinner's bottom edge. It returns true so the frame still draws.
        spiTextPosition.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            public boolean onPreDraw() {
                if (spiTextPosition.getMeasuredHeight() > 0) {
                    spiTextPosition.getViewTreeObserver().removeOnPreDrawListener(this);
                    spiTextPosition.setDropDownVerticalOffset(spiTextPosition.getMeasuredHeight() + 10);
                }
                return true;
            }
        });
    }

    /**
     * Same setup as spinnerSetup1 for the watermark-position spinner, its arrow and its dropdown
     * offset. The order of the Watermark_Position array is what stampPositionData's indices 0–6
     * refer to.
     */
    private void spinnerSetup() {
        String[] stringArray = getResources().getStringArray(R.array.Watermark_Position);
        ArrayList<String> positionNames = new ArrayList<>();
        positionNames.addAll(Arrays.asList(stringArray));
        CASOP_SpinnerAdapter watermarkSpinnerAdapter = new CASOP_SpinnerAdapter(this, R.layout.casop_custom_spinner, positionNames, -1);
        spiWatermarkPosition.setAdapter(watermarkSpinnerAdapter);
        spiWatermarkPosition.setSpinnerEventsListener(new CASOP_CustomSpinner.OnSpinnerEventsListener() {
            public void onSpinnerOpened() {
                ivArrow.setRotation(180.0f);
            }

            public void onSpinnerClosed() {
                ivArrow.setRotation(360.0f);
            }
        });
        spiWatermarkPosition.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            public boolean onPreDraw() {
                if (spiWatermarkPosition.getMeasuredHeight() > 0) {
                    spiWatermarkPosition.getViewTreeObserver().removeOnPreDrawListener(this);
                    spiWatermarkPosition.setDropDownVerticalOffset(spiWatermarkPosition.getMeasuredHeight() + 10);
                }
                return true;
            }
        });
    }

    /**
     * Shows exactly one of the four containers, chosen by the stored text-position label (default
     * "Left to logo"): Left shows rlChild, Top shows rlChild3, Right shows rlChild2 and Bottom
     * shows rlChild1. A label matching none of the four strings leaves visibility unchanged. It
     * only creates the MATCH_PARENT params; applying them is left to stampPositionData.
     */
    public void WatermarkPosition() {

        params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        if (sharePreferenceUtils.getString(getResources().getString(R.string.TextPosition), "Left to logo").equals("Left to logo")) {
            rlChild.setVisibility(View.VISIBLE);
            rlChild1.setVisibility(View.GONE);
            rlChild2.setVisibility(View.GONE);
            rlChild3.setVisibility(View.GONE);

        } else if (sharePreferenceUtils.getString(getResources().getString(R.string.TextPosition), "Left to logo").equals("Top to logo")) {
            rlChild.setVisibility(View.GONE);
            rlChild1.setVisibility(View.GONE);
            rlChild2.setVisibility(View.GONE);
            rlChild3.setVisibility(View.VISIBLE);


        } else if (sharePreferenceUtils.getString(getResources().getString(R.string.TextPosition), "Left to logo").equals("Right to logo")) {
            rlChild.setVisibility(View.GONE);
            rlChild1.setVisibility(View.GONE);
            rlChild2.setVisibility(View.VISIBLE);
            rlChild3.setVisibility(View.GONE);

        } else if (sharePreferenceUtils.getString(getResources().getString(R.string.TextPosition), "Left to logo").equals("Bottom to logo")) {
            rlChild.setVisibility(View.GONE);
            rlChild1.setVisibility(View.VISIBLE);
            rlChild2.setVisibility(View.GONE);
            rlChild3.setVisibility(View.GONE);
        }
    }

    /**
     * Maps the stored position index to gravity on all four containers, so switching the text
     * placement keeps the chosen corner. Index 4 (the default) is bottom-left; any value outside
     * 0–6, such as 7 or -1, falls to top-left, the same as 0. Ends by applying params, so a call
     * before WatermarkPosition has ever run would pass null to setLayoutParams and throw.
     */
    public void stampPositionData() {

        Log.e("POSITION_CHECK", "" + sharePreferenceUtils.getInt(getResources().getString(R.string.WatermarkPosition), 4));

        if (sharePreferenceUtils.getInt(getResources().getString(R.string.WatermarkPosition), 4) == 0) {
            rlChild.setGravity(Gravity.LEFT | Gravity.TOP);
            rlChild1.setGravity(Gravity.LEFT | Gravity.TOP);
            rlChild2.setGravity(Gravity.LEFT | Gravity.TOP);
            rlChild3.setGravity(Gravity.LEFT | Gravity.TOP);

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
            rlChild.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
            rlChild1.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
            rlChild2.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
            rlChild3.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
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
            rlChild.setGravity(Gravity.LEFT | Gravity.TOP);
            rlChild1.setGravity(Gravity.LEFT | Gravity.TOP);
            rlChild2.setGravity(Gravity.LEFT | Gravity.TOP);
            rlChild3.setGravity(Gravity.LEFT | Gravity.TOP);
        }

        rlChild.setLayoutParams(params);
        rlChild1.setLayoutParams(params);
        rlChild2.setLayoutParams(params);
        rlChild3.setLayoutParams(params);
    }

    /**
     * Has no body; both seekbar listeners are attached inside onCreate.
     */
    private void seekbarChangeListener() {
    }

    /**
     * Registers the activity as ivBack's click listener; onCreate replaces it later with a
     * single-click listener.
     */
    private void clickListener() {
        ivBack.setOnClickListener(this);
    }

    /**
     * Must run after setContentView, because findViewById only finds views in the inflated layout
     * and otherwise every field here would be null.
     */
    private void inIt() {
        ivArrow = findViewById(R.id.ivArrow);
        ivArrow1 = findViewById(R.id.ivArrow1);
        ivBack = findViewById(R.id.ivBack);
        ivEye = findViewById(R.id.ivEye);
        ivzoomInOut = findViewById(R.id.ivzoomInOut);
        llSettingPreview = findViewById(R.id.llSettingPreview);
        toolbar = findViewById(R.id.tlSetting);
        txtToolbarName = findViewById(R.id.tvToolbarName);
        llFullScreen = findViewById(R.id.llFullScreen);
        llLeft = findViewById(R.id.llLeft);
        llRight = findViewById(R.id.llRight);
        llSettingMenu = findViewById(R.id.llSettingMenu);
        llTextPosition = findViewById(R.id.llTextPosition);
        rlChild = findViewById(R.id.rlChild);
        rlChild1 = findViewById(R.id.rlChild1);
        rlChild2 = findViewById(R.id.rlChild2);
        rlChild3 = findViewById(R.id.rlChild3);
        rlMainImage = findViewById(R.id.rlMainImage);
        flWallpaperImage = findViewById(R.id.flWallpaperImage);
        ivTextLogo = findViewById(R.id.ivTextLogo);
        ivTextLogo1 = findViewById(R.id.ivTextLogo1);
        ivTextLogo2 = findViewById(R.id.ivTextLogo2);
        ivTextLogo3 = findViewById(R.id.ivTextLogo3);
        txtWatermarkSize = findViewById(R.id.txtWatermarkSize);
        sbWatermarkSize = findViewById(R.id.sbWatermarkSize);
        txtWatermarkTransparency = findViewById(R.id.txtWatermarkTransparency);
        sbWatermarkTransparency = findViewById(R.id.sbWatermarkTransparency);
        spiWatermarkPosition = findViewById(R.id.spiWatermarkPosition);
        spiTextPosition = findViewById(R.id.spiTextPosition);
        cvSettingPreview = findViewById(R.id.cvSettingPreview);
        ivImageLogo = findViewById(R.id.ivImageLogo);
        ivImageLogo1 = findViewById(R.id.ivImageLogo1);
        ivImageLogo2 = findViewById(R.id.ivImageLogo2);
        ivImageLogo3 = findViewById(R.id.ivImageLogo3);
        ivTextLogo = findViewById(R.id.ivTextLogo);
        ivTextLogo1 = findViewById(R.id.ivTextLogo1);
        ivTextLogo2 = findViewById(R.id.ivTextLogo2);
        ivTextLogo3 = findViewById(R.id.ivTextLogo3);
    }


    /**
     * Routes ivBack taps to onBackPressed; any other view delivered here falls through the switch
     * with no action.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                onBackPressed();
                break;
        }
    }


}
