/*
 * Shows one stamped photo whose path arrives in the "imagePath" extra and lets the user share or
 * delete it. Sharing wraps the file in a FileProvider content URI and opens a send chooser.
 * Deleting, after confirmation, removes the media store entry and the file, rescans the path and
 * refreshes the gallery. It then finishes with RESULT_OK so the calling screen can react. A banner
 * ad is loaded once the container is laid out and follows the activity's pause, resume and
 * destroy.
 */
package solrevo.dasadsgnatr.dasonphto.casop_activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import solrevo.dasadsgnatr.dasonphto.R;
import solrevo.dasadsgnatr.dasonphto.casop_utils.CASOP_BitmapUtills;
import solrevo.dasadsgnatr.dasonphto.casop_utils.CASOP_StorageUtills;

import java.io.File;

public class CASOP_StampPhotoPreviewActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView ivBack, ivShare, ivDelete, ivPreviewImage;
    /**
     * File path from the launching intent. Display, delete and share all read it.
     */
    String path;
    Uri uri;
    String TAG = "adsLog";




    // Banner ad
    private FrameLayout adContainerView;
    private com.google.android.gms.ads.AdView adView;

    /**
     * Pauses the ad before the activity pauses. onResume and onDestroy below mirror this, and each
     * checks for null because the banner is created only after layout.
     */
    @Override
    public void onPause() {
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
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    private void loadBanner() {
        adView = new com.google.android.gms.ads.AdView(this);
        adView.setAdUnitId(getString(R.string.banner_preview));
        adContainerView.removeAllViews();
        adContainerView.addView(adView);
        com.google.android.gms.ads.AdSize adSize = getAdSize();
        adView.setAdSize(adSize);
        com.google.android.gms.ads.AdRequest adRequest =
                new com.google.android.gms.ads.AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    /**
     * Turns the container width into density-independent units for the adaptive banner. For
     * example, 720 px at density 2.0 gives 360, and the full screen width is used while the
     * container still measures 0.
     */
    private com.google.android.gms.ads.AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = adContainerView.getWidth();

        // If the ad hasn't been laid out, default to the full screen width.
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }

        int adWidth = (int) (adWidthPixels / density);
        return com.google.android.gms.ads.AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.casop_activity_stamp_photo_preview);

        // Load the banner once the container is laid out
        adContainerView = findViewById(R.id.ad_view_container);
        // Deferred with post so the container has been measured before the ad size is computed.
        adContainerView.post(() -> loadBanner());

        inIt();
        clickListener();

        // inIt must already have run, because ivPreviewImage is used on the next line to show the
        // decoded bitmap.
        path = getIntent().getStringExtra("imagePath");
        ivPreviewImage.setImageBitmap(CASOP_BitmapUtills.getBitmap(path));


    }


    private void clickListener() {
        ivBack.setOnClickListener(this);
        ivShare.setOnClickListener(this);
        ivDelete.setOnClickListener(this);
    }

    private void inIt() {
        ivPreviewImage = findViewById(R.id.ivPreviewImage);
        ivBack = findViewById(R.id.ivBack);
        ivShare = findViewById(R.id.ivShare);
        ivDelete = findViewById(R.id.ivDelete);

    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.ivBack:
                onBackPressed();
                break;

            case R.id.ivDelete:
                // The No button has an empty handler, so it only dismisses the dialog and leaves
                // the photo in place.
                new AlertDialog.Builder(CASOP_StampPhotoPreviewActivity.this, R.style.CustomDialogTheme)
                        .setMessage("Do you want to delete this photo?")
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {


                                // If the file no longer exists, nothing is deleted and the
                                // activity stays open without setting a result.
                                if (new File(path).exists()) {
                                    CASOP_StorageUtills stampUtils = new CASOP_StorageUtills(CASOP_StampPhotoPreviewActivity.this);
                                    // The media store entry and the file are removed and the path
                                    // is rescanned. The activity finishes, reporting RESULT_OK,
                                    // only from the scan callback.
                                    stampUtils.deleteFileFromMediaStore(getContentResolver(), new File(path));
                                    new File(path).delete();
                                    MediaScannerConnection.scanFile(CASOP_StampPhotoPreviewActivity.this, new String[]{path}, null, new MediaScannerConnection.OnScanCompletedListener() {
                                        public void onScanCompleted(String scannedPath, Uri uri) {

                                            CASOP_StorageUtills storageUtills = new CASOP_StorageUtills(CASOP_StampPhotoPreviewActivity.this);
                                            storageUtills.refreshGallery(CASOP_StampPhotoPreviewActivity.this, new File(path));

                                            setResult(RESULT_OK);
                                            finish();
                                        }
                                    });
                                }


                            }
                        }).show();


                break;

            case R.id.ivShare:
                // The authority is the package name plus ".provider". It has to match a
                // FileProvider declared for the app, or getUriForFile throws.
                uri = FileProvider.getUriForFile(this, getPackageName() + ".provider", new File(path));
                String appPackageName = getPackageName();
                Intent myIntent = new Intent(android.content.Intent.ACTION_SEND);
                // The shared text holds the app name and a store link built from this package
                // name.
                myIntent.putExtra(android.content.Intent.EXTRA_TEXT, getResources().getString(R.string.app_name) + "\n\nCheck out the App at: https://play.google.com/store/apps/details?id=" + appPackageName);
                myIntent.setType("image/*");
                myIntent.putExtra(Intent.EXTRA_STREAM, uri);
                // The chooser lets the user pick the receiving app for the image stream and the
                // text.
                startActivity(Intent.createChooser(myIntent, "Send Image:"));
                break;


        }

    }


}
