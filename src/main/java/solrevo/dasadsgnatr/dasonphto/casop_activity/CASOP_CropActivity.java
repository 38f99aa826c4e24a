/*
 * Lets the user crop either a photo decoded from a file path or a sticker bitmap taken from
 * CASOP_CreateLogoActivity, with a horizontal list of aspect ratios to choose from. onCreate picks
 * the source from the "value" extra, applies the EXIF rotation, starts the crop frame at 1:1 and
 * wires the ratio list and both buttons. Save stores the crop in the static bitmapImage, then
 * either returns RESULT_OK for an image or notifies the logo screen for a sticker, and finishes. A
 * bottom banner ad is created after layout and follows the activity's pause, resume and destroy
 * calls.
 */
package solrevo.dasadsgnatr.dasonphto.casop_activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import solrevo.dasadsgnatr.dasonphto.R;
import solrevo.dasadsgnatr.dasonphto.casop_adapter.CASOP_CropAdapter;
import solrevo.dasadsgnatr.dasonphto.casop_crop.CASOP_CropImageView;
import solrevo.dasadsgnatr.dasonphto.casop_interfaces.CASOP_OnSetImageSticker;
import solrevo.dasadsgnatr.dasonphto.casop_utils.CASOP_AdapterPositionUtils;

import java.io.IOException;
import java.util.ArrayList;

@SuppressLint("NonConstantResourceId")
public class CASOP_CropActivity extends AppCompatActivity {

    ImageView ivCropSave, ivCropBack;

    CASOP_CropImageView cropImageView;

    /**
     * Holds the last successful crop after Save, so the result is passed through the class rather
     * than inside the result intent.
     */
    @SuppressLint("StaticFieldLeak")
    public static Bitmap bitmapImage;
    /**
     * bitmap first holds the decoded source and is later overwritten with the crop, while
     * rotatedBitmap is what the crop view shows.
     */
    Bitmap bitmap, rotatedBitmap;

    RecyclerView recyclerviewCrop;
    CASOP_CropAdapter cropAdapter;
    ArrayList<String> list;

    /**
     * Taken from the static CASOP_CreateLogoActivity instance in inIt, and called only when a
     * sticker crop is saved.
     */
    CASOP_OnSetImageSticker getSticker;

    private AdView adView;
    private FrameLayout adContainerView;

    /**
     * adView stays null until the posted loadBanner runs, so each lifecycle hook checks it before
     * use.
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
        // Destroy the AdView.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Runs from a post on the container, so the container has been laid out and getAdSize can read
     * its width; removeAllViews keeps a single AdView in it.
     */
    private void loadBanner() {
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.banner_crop));
        adContainerView.removeAllViews();
        adContainerView.addView(adView);
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    /**
     * Turns the container width from pixels into dp for the adaptive banner, e.g. 1080 px at
     * density 2.625 gives (int) 411.43 = 411 dp; a width of 0 (not yet measured) falls back to the
     * full screen width.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float density = outMetrics.density;
        float adWidthPixels = adContainerView.getWidth();
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }
        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.casop_activity_crop);

        adContainerView = findViewById(R.id.ad_view_container);
        adContainerView.post(this::loadBanner);

        // Must run before the branches below, which use cropImageView and list.
        inIt();
        // Assumes the extras and "value" are present; a value other than "image" or "sticker"
        // leaves the crop view empty but still builds the ratio list.
        if (getIntent().getExtras().getString("value").equals("image")) {
            String path = getIntent().getExtras().getString("path");
            bitmap = BitmapFactory.decodeFile(path);
            // When EXIF asks for a rotation, the decoded bitmap is recycled and only rotatedBitmap
            // remains usable.
            rotatedBitmap = rotateImageIfRequired(bitmap, path);

            cropSize(true, 1, 1);

            cropImageView.setImageBitmap(rotatedBitmap);
        } else if (getIntent().getExtras().getString("value").equals("sticker")) {
            // The sticker pixels come from a static field; the "path" extra here is only used to
            // read EXIF orientation, and an unreadable file leaves the sticker unrotated.
            bitmap = CASOP_CreateLogoActivity.btmSticker;
            String path = getIntent().getExtras().getString("path");
            rotatedBitmap = rotateImageIfRequired(bitmap, path);

            cropSize(true, 1, 1);

            cropImageView.setImageBitmap(rotatedBitmap);
        }

        // The ratio labels come from the CropName array, and the click handler below matches them
        // by their text.
        String[] array = getResources().getStringArray(R.array.CropName);
        for (int i = 0; i < array.length; i++) {
            list.add(array[i]);
        }
        cropAdapter = new CASOP_CropAdapter(this, list, new CASOP_CropAdapter.OnCropClick() {
            @Override
            public void onClick(int position) {

                // Custom only unfixes the ratio and keeps the previous numbers; square maps to
                // 1:1; each "W:H" label maps to width W and height H; a label matching none of
                // these leaves the current ratio unchanged.
                String cropName = list.get(position);
                if (cropName.equals(getResources().getString(R.string.custom))) {
                    cropImageView.setFixedAspectRatio(false);
                } else if (cropName.equals(getResources().getString(R.string.square))) {
                    cropSize(true, 1, 1);
                } else if (cropName.equals("1:2")) {
                    cropSize(true, 1, 2);
                } else if (cropName.equals("2:1")) {
                    cropSize(true, 2, 1);
                } else if (cropName.equals("2:3")) {
                    cropSize(true, 2, 3);
                } else if (cropName.equals("3:2")) {
                    cropSize(true, 3, 2);
                } else if (cropName.equals("3:4")) {
                    cropSize(true, 3, 4);
                } else if (cropName.equals("3:5")) {
                    cropSize(true, 3, 5);
                } else if (cropName.equals("4:3")) {
                    cropSize(true, 4, 3);
                } else if (cropName.equals("4:5")) {
                    cropSize(true, 4, 5);
                } else if (cropName.equals("4:7")) {
                    cropSize(true, 4, 7);
                } else if (cropName.equals("5:3")) {
                    cropSize(true, 5, 3);
                } else if (cropName.equals("5:4")) {
                    cropSize(true, 5, 4);
                } else if (cropName.equals("5:6")) {
                    cropSize(true, 5, 6);
                } else if (cropName.equals("5:7")) {
                    cropSize(true, 5, 7);
                } else if (cropName.equals("9:16")) {
                    cropSize(true, 9, 16);
                } else if (cropName.equals("16:9")) {
                    cropSize(true, 16, 9);
                }
            }
        });
        recyclerviewCrop.setHasFixedSize(true);
        // LayoutManager
        LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(CASOP_CropActivity.this,
                LinearLayoutManager.HORIZONTAL, false);
        recyclerviewCrop.setLayoutManager(horizontalLayoutManager);
        recyclerviewCrop.setAdapter(cropAdapter);
        // Resets the static index in CASOP_AdapterPositionUtils to 1 every time this screen is
        // created, alongside the 1:1 ratio set above.
        CASOP_AdapterPositionUtils.cropPosition = 1;
        ivCropBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the back arrow through the same confirmation dialog as the system back
                // key.
                CASOP_CropActivity.this.onBackPressed();
            }
        });

        ivCropSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null crop goes to the error branch, which closes the screen without setting a
                // result.
                bitmap = cropImageView.getCroppedImage();
                if (bitmap != null) {
                    bitmapImage = bitmap;
                    // Reads the extra again: "image" returns a result with "profile" set to "no",
                    // and any other value is handled as a sticker.
                    if (getIntent().getExtras().getString("value").equals("image")) {
                        Bundle b = new Bundle();
                        b.putString("profile", "no");
                        Intent resultIntent = new Intent();
                        resultIntent.putExtras(b);
                        setResult(Activity.RESULT_OK, resultIntent);
                        finish();
                    } else {
                        getSticker.ongetSticker();
                        finish();
                    }

                } else {
                    Toast.makeText(CASOP_CropActivity.this,
                            getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
                    CASOP_CropActivity.this.finish();
                }
            }
        });
    }

    /**
     * Sets the fixed flag before the ratio, so the frame is locked to the new proportions;
     * cropSize(true, 16, 9) gives a wide frame.
     */
    private void cropSize(boolean fixedAspectRatio, int aspectratiox, int aspectratioy) {
        cropImageView.setFixedAspectRatio(fixedAspectRatio);
        cropImageView.setAspectRatio(aspectratiox, aspectratioy);
    }

    /**
     * Reads the EXIF orientation (default normal) and rotates only for 90, 180 or 270; any other
     * orientation, and a file whose EXIF cannot be opened, returns the input bitmap unchanged.
     */
    public static Bitmap rotateImageIfRequired(Bitmap img, String selectedImagePath) {
        ExifInterface ei = null;
        try {
            ei = new ExifInterface(selectedImagePath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (ei == null) {
            return img;
        }
        int orientation;
        orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return rotateImageCamera(img, 90);
            case ExifInterface.ORIENTATION_ROTATE_180:
                return rotateImageCamera(img, 180);
            case ExifInterface.ORIENTATION_ROTATE_270:
                return rotateImageCamera(img, 270);
            default:
                return img;
        }
    }

    /**
     * Builds a filtered, rotated copy and recycles the source, so callers must switch to the
     * returned bitmap; 90 degrees on a 400x300 bitmap gives 300x400.
     */
    public static Bitmap rotateImageCamera(Bitmap source, int angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        Bitmap rotatedBitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(),
                source.getHeight(), matrix, true);
        source.recycle();
        return rotatedBitmap;
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back behaviour: the screen closes only through Ok, which finishes
        // it and selects bottom option 0 on the static logo activity; Cancel just dismisses the
        // dialog.
        new AlertDialog.Builder(this, R.style.CustomDialogTheme)
                .setMessage(getResources().getString(R.string.backActivityMessage))
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CASOP_CropActivity.this.finish();
                        CASOP_CreateLogoActivity.createLogoActivity.bottomOptionSelection(0);
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .show();
    }

    /**
     * Binds the views, creates the empty ratio list and fetches the sticker listener; called once
     * from onCreate before any of these fields are read.
     */
    private void inIt() {
        ivCropSave = findViewById(R.id.ivCropSave);
        ivCropBack = findViewById(R.id.ivCropBack);
        cropImageView = findViewById(R.id.cropimage);
        recyclerviewCrop = findViewById(R.id.rvCrop);
        list = new ArrayList<String>();
        getSticker = CASOP_CreateLogoActivity.createLogoActivity;
    }
}
