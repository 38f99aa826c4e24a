/*
 * Stamps a recent camera photo with the user's saved logo and/or signature bitmaps on a worker
 * thread, then saves the result as a new image. doInBackground looks up the image data from the
 * Uri and drops files this class saved earlier and anything that is not a fresh DCIM/Camera photo.
 * It then reads the stamp choices from shared preferences and layers one or two stamps onto a
 * compressed copy of the photo through CASOP_RubberStamp. A successful write sets stampSaved,
 * registers the file with the MediaStore and records its path in the static filePath list, and
 * onPostExecute then shows a toast on the UI thread.
 */
package solrevo.dasadsgnatr.dasonphto.casop_asynctask;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import solrevo.dasadsgnatr.dasonphto.R;
import solrevo.dasadsgnatr.dasonphto.casop_rubberstamp.CASOP_RubberStamp;
import solrevo.dasadsgnatr.dasonphto.casop_rubberstamp.CASOP_RubberStampConfig;
import solrevo.dasadsgnatr.dasonphto.casop_utils.CASOP_CommonUtilities;
import solrevo.dasadsgnatr.dasonphto.casop_utils.CASOP_ImageCompress;
import solrevo.dasadsgnatr.dasonphto.casop_utils.CASOP_ImageData;
import solrevo.dasadsgnatr.dasonphto.casop_utils.CASOP_ScanMediaFile;
import solrevo.dasadsgnatr.dasonphto.casop_utils.CASOP_SharePreferenceUtils;
import solrevo.dasadsgnatr.dasonphto.casop_utils.CASOP_StampPosition;
import solrevo.dasadsgnatr.dasonphto.casop_utils.CASOP_StorageUtills;
import solrevo.dasadsgnatr.dasonphto.casop_utils.CASOP_ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Each instance handles one photo and writes at most one output file, whose name is fixed in the
 * constructor.
 */
public class CASOP_StampImageAsync extends AsyncTask<Void, Void, Void> {

    /**
     * Output file, resolved in doInBackground from the preference folder and filename and written
     * by whichever stamping mode succeeds.
     */
    File dest;
    /**
     * File path the photo bitmap is decoded from for stamping; the image-data lookup and the
     * recent-photo filter use CameraImageUri instead.
     */
    String path;
    private Context context;
    private Uri CameraImageUri;
    private CASOP_SharePreferenceUtils sharePreferenceUtils;
    /**
     * Written on the worker thread in doInBackground and read in onPostExecute; AsyncTask makes
     * the background write visible to the UI thread.
     */
    private boolean stampSaved = false;
    String folder_main, filename;
    /**
     * Static, so every instance shares it: it holds the paths this class registered with the
     * MediaStore, and each entry is removed the first time a later task meets that same path.
     */
    public static List<String> filePath = new ArrayList<>();

    public CASOP_StampImageAsync(Context context, Uri cameraImageUri, String path) {
        this.context = context;
        this.path = path;
        this.CameraImageUri = cameraImageUri;
        this.sharePreferenceUtils = new CASOP_SharePreferenceUtils(context, context.getResources().getString(R.string.share_preference_name));
        this.folder_main = context.getResources().getString(R.string.directory_name);
        // The timestamp is taken once at construction, so the name stays fixed for the life of the
        // task and differs between tasks created in different milliseconds.
        this.filename = "/Create & add signature on photo_" + System.currentTimeMillis() + ".jpg";
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // stampSaved is only set true after a stamped bitmap was written, and is cleared once the toast
        // is shown.
        if (stampSaved) {
            new CASOP_ToastUtil(context, "Stamp added successfully.", Toast.LENGTH_SHORT);
            stampSaved = false;
        }
    }

    @Override
    protected Void doInBackground(Void... voids) {

        CASOP_ImageData imageData = null;
        try {
            // Any Throwable from the lookup is logged and leaves imageData null, which ends the
            // task with no output and no toast.
            imageData = CASOP_CommonUtilities.getImageData(context, CameraImageUri);
        } catch (Throwable e) {
            Log.e("ERROR_FETCH", e.getMessage());
            e.printStackTrace();
        }
        if (imageData == null) {
            return null;
        }
        // Images saved by this task are skipped once so they are not stamped again
        if (filePath.contains(imageData.getFilPath())) {
            filePath.remove(imageData.getFilPath());
            return null;
        }

        // Only camera photos taken within the last 20 seconds are stamped
        if (!imageData.getFilPath().contains("DCIM/Camera") || System.currentTimeMillis() - new File(imageData.getFilPath()).lastModified() >= 20000) {
            // For example, a file modified 5000 ms ago passes (5000 < 20000), while one modified
            // exactly 20000 ms ago returns here.
            return null;
        }
        // The stored folder path loses its first 20 characters before it goes to storeToDirectory;
        // a stored string shorter than 20 characters makes substring throw here, outside the try
        // block.
        String folderName = sharePreferenceUtils.getString(context.getResources().getString(R.string.camera_service_path), context.getResources().getString(R.string.sample_path)).substring(20);

        CASOP_StorageUtills storageUtills = new CASOP_StorageUtills(context);
        // dest is resolved before any stamping, so it is set even when the later steps fail and
        // nothing is written to it.
        dest = storageUtills.storeToDirectory(folderName, filename);

        // A null Uri skips the whole stamping block, so stampSaved stays false and onPostExecute
        // shows nothing.
        if (CameraImageUri != null) {
            try {
                MediaStore.Images.Media.getBitmap(context.getContentResolver(), CameraImageUri);
                // This compressed bitmap is the base of the first stamp and the width reference
                // for every stamp size below, including the sizes used in the second pass.
                Bitmap image = CASOP_ImageCompress.getInstant().getCompressedBitmap(path);
                Bitmap firstStamp = null;
                Bitmap secondStamp = null;
                Bitmap stampImage = null;
                // mode 0 draws one stamp at full size, while modes 1 and 2 draw two stamps in
                // sequence at half size each and differ only in the position arguments they pass
                // to addStamp.
                int mode = 0;

                // With both logo and signature on, TextPositionInt (default 1) picks the mode and
                // the order. Values 0 and 1 put the signature first and the logo second, while 2
                // and 3 put the logo first and leave the signature in secondStamp as the second.
                // Values 0 and 2 select mode 2, and 1 and 3 select mode 1.
                if (sharePreferenceUtils.getBoolean(context.getResources().getString(R.string.logo_sticker_on_off), false) && sharePreferenceUtils.getBoolean(context.getResources().getString(R.string.signature_sticker_on_off), false)) {

                    stampImage = BitmapFactory.decodeFile(new File(sharePreferenceUtils.getString(context.getResources().getString(R.string.selected_Logo_Image), "")).getAbsolutePath());
                    secondStamp = BitmapFactory.decodeFile(new File(sharePreferenceUtils.getString(context.getResources().getString(R.string.selected_Signature_Image), "")).getAbsolutePath());
                    if (sharePreferenceUtils.getInt(context.getResources().getString(R.string.TextPositionInt), 1) == 0) {
                        mode = 2;
                        firstStamp = secondStamp;
                        secondStamp = stampImage;
                    } else if (sharePreferenceUtils.getInt(context.getResources().getString(R.string.TextPositionInt), 1) == 1) {
                        mode = 1;
                        firstStamp = secondStamp;
                        secondStamp = stampImage;
                    } else if (sharePreferenceUtils.getInt(context.getResources().getString(R.string.TextPositionInt), 1) == 2) {
                        mode = 2;
                        firstStamp = stampImage;
                    } else if (sharePreferenceUtils.getInt(context.getResources().getString(R.string.TextPositionInt), 1) == 3) {
                        mode = 1;
                        firstStamp = stampImage;
                    }
                    // The two stamps now live in firstStamp and secondStamp. If TextPositionInt is
                    // outside 0 to 3, mode stays 0 and the single-stamp path below receives this
                    // null stampImage.
                    stampImage = null;
                } else {

                    // At most one switch is on here. Tracing both conditions: logo only reaches
                    // the inner else and decodes the logo; signature only fails this test and
                    // reaches the outer else; neither on passes both tests and decodes the
                    // signature, so the signature is the fallback stamp.
                    if (sharePreferenceUtils.getBoolean(context.getResources().getString(R.string.logo_sticker_on_off), false) != false || sharePreferenceUtils.getBoolean(context.getResources().getString(R.string.signature_sticker_on_off), false) == false) {

                        if (sharePreferenceUtils.getBoolean(context.getResources().getString(R.string.logo_sticker_on_off), false) == false || sharePreferenceUtils.getBoolean(context.getResources().getString(R.string.signature_sticker_on_off), false) != false) {

                            stampImage = BitmapFactory.decodeFile(new File(sharePreferenceUtils.getString(context.getResources().getString(R.string.selected_Signature_Image), "")).getAbsolutePath());

                        } else {

                            stampImage = BitmapFactory.decodeFile(new File(sharePreferenceUtils.getString(context.getResources().getString(R.string.selected_Logo_Image), "")).getAbsolutePath());
                        }
                    } else {

                        stampImage = BitmapFactory.decodeFile(new File(sharePreferenceUtils.getString(context.getResources().getString(R.string.selected_Signature_Image), "")).getAbsolutePath());
                    }
                }

                if (mode == 0) {

                    CASOP_RubberStamp rubberStamp = new CASOP_RubberStamp(context);
                    // The stamp width is a percentage of the photo width in integer math: width
                    // 4000 and WatermarkSize 25 give 4000*25/100 = 1000. Alpha defaults to 255 and
                    // the stored position to 4 before CASOP_StampPosition converts it.
                    Bitmap stampedBitmap = rubberStamp.addStamp(new CASOP_RubberStampConfig.RubberStampConfigBuilder()
                            .alpha(sharePreferenceUtils.getInt(context.getResources().getString(R.string.WatermarkTransparency), 255))
                            .base(image)
                            .rubberStampPosition(new CASOP_StampPosition().convertToRubberStampPosition(sharePreferenceUtils.getInt(context.getResources().getString(R.string.WatermarkPosition), 4)))
                            .margin(0, 0)
                            .rubberStamp(stampImage)
                            .rubberStampSize(image.getWidth() * sharePreferenceUtils.getInt(context.getResources().getString(R.string.WatermarkSize), 25) / 100).build(), 0);

                    // A null result writes nothing and clears stampSaved, so no toast appears.
                    if (stampedBitmap != null) {
                        // The stream is flushed and closed before scanning and registering, so
                        // those steps see the complete image.
                        FileOutputStream fout = new FileOutputStream(this.dest);
                        stampedBitmap.compress(Bitmap.CompressFormat.PNG, 100, fout);
                        fout.flush();
                        fout.close();
                        new CASOP_ScanMediaFile(this.dest, context);
                        this.stampSaved = true;
                        // Records dest's path in filePath, so a later task handed this file
                        // returns early instead of stamping it again.
                        this.addImageGallery(this.dest);
                    } else {
                        this.stampSaved = false;
                    }
                } else if (mode == 1) {

                    Bitmap add_stamp_1;

                    CASOP_RubberStamp rubberStamp = new CASOP_RubberStamp(context);

                    // The first pass draws onto the original photo at half the single-stamp size,
                    // for example 4000*25/100/2 = 500 for width 4000.
                    CASOP_RubberStampConfig.RubberStampConfigBuilder rsc_builder_1 = new CASOP_RubberStampConfig.RubberStampConfigBuilder()
                            .alpha(sharePreferenceUtils.getInt(context.getResources().getString(R.string.WatermarkTransparency), 255))
                            .base(image)
                            .rubberStampPosition(new CASOP_StampPosition().convertToRubberStampPosition(sharePreferenceUtils.getInt(context.getResources().getString(R.string.WatermarkPosition), 4)))
                            .margin(0, 0);

                    if (sharePreferenceUtils.getInt(context.getResources().getString(R.string.TextPositionInt), 1) == 1) {
                        add_stamp_1 = rubberStamp.addStamp(rsc_builder_1.rubberStamp(firstStamp).rubberStampSize(image.getWidth() * sharePreferenceUtils.getInt(context.getResources().getString(R.string.WatermarkSize), 25) / 100 / 2).build(), 1);
                    } else {
                        add_stamp_1 = rubberStamp.addStamp(rsc_builder_1.rubberStamp(firstStamp).rubberStampSize(image.getWidth() * sharePreferenceUtils.getInt(context.getResources().getString(R.string.WatermarkSize), 25) / 100 / 2).build(), 1);
                    }

                    // The second pass uses add_stamp_1 as its base, so both stamps end up on one
                    // bitmap, and its size still comes from the original image width.
                    CASOP_RubberStampConfig.RubberStampConfigBuilder rsc_builder_2 = new CASOP_RubberStampConfig.RubberStampConfigBuilder()
                            .alpha(sharePreferenceUtils.getInt(context.getResources().getString(R.string.WatermarkTransparency), 255))
                            .base(add_stamp_1)
                            .rubberStampPosition(new CASOP_StampPosition().convertToRubberStampPosition(sharePreferenceUtils.getInt(context.getResources().getString(R.string.WatermarkPosition), 4)))
                            .margin(0, 0);

                    Bitmap add_stamp_2;

                    if (sharePreferenceUtils.getInt(context.getResources().getString(R.string.TextPositionInt), 1) == 1) {
                        add_stamp_2 = rubberStamp.addStamp(rsc_builder_2.rubberStamp(secondStamp).rubberStampSize(image.getWidth() * sharePreferenceUtils.getInt(context.getResources().getString(R.string.WatermarkSize), 25) / 100 / 2).build(), 2);
                    } else {
                        add_stamp_2 = rubberStamp.addStamp(rsc_builder_2.rubberStamp(secondStamp).rubberStampSize(image.getWidth() * sharePreferenceUtils.getInt(context.getResources().getString(R.string.WatermarkSize), 25) / 100 / 2).build(), 2);

                    }

                    // The layered result is saved the same way as the single-stamp result: written
                    // as PNG, scanned, flagged and registered.
                    if (add_stamp_2 != null) {
                        FileOutputStream fout = new FileOutputStream(this.dest);
                        add_stamp_2.compress(Bitmap.CompressFormat.PNG, 100, fout);
                        fout.flush();
                        fout.close();
                        new CASOP_ScanMediaFile(this.dest, context);
                        this.stampSaved = true;
                        this.addImageGallery(this.dest);
                    } else {
                        this.stampSaved = false;
                    }
                } else if (mode == 2) {

                    Bitmap add_stamp_3;
                    CASOP_RubberStamp rubberStamp = new CASOP_RubberStamp(context);

                    // Same two-pass layering as mode 1, but the stamps go to addStamp with
                    // position arguments 3 and 4 instead of 1 and 2.
                    CASOP_RubberStampConfig.RubberStampConfigBuilder rsc_builder_3 = new CASOP_RubberStampConfig.RubberStampConfigBuilder()
                            .alpha(sharePreferenceUtils.getInt(context.getResources().getString(R.string.WatermarkTransparency), 255))
                            .base(image)
                            .rubberStampPosition(new CASOP_StampPosition().convertToRubberStampPosition(sharePreferenceUtils.getInt(context.getResources().getString(R.string.WatermarkPosition), 4)))
                            .margin(0, 0);


                    if (sharePreferenceUtils.getInt(context.getResources().getString(R.string.TextPositionInt), 1) == 0) {
                        add_stamp_3 = rubberStamp.addStamp(rsc_builder_3.rubberStamp(firstStamp).rubberStampSize(image.getWidth() * sharePreferenceUtils.getInt(context.getResources().getString(R.string.WatermarkSize), 25) / 100 / 2).build(), 3);
                    } else {
                        add_stamp_3 = rubberStamp.addStamp(rsc_builder_3.rubberStamp(firstStamp).rubberStampSize(image.getWidth() * sharePreferenceUtils.getInt(context.getResources().getString(R.string.WatermarkSize), 25) / 100 / 2).build(), 3);
                    }

                    // Stacks the second stamp on add_stamp_3, again sized from the original photo
                    // width.
                    CASOP_RubberStampConfig.RubberStampConfigBuilder rsc_builder_4 = new CASOP_RubberStampConfig.RubberStampConfigBuilder()
                            .alpha(sharePreferenceUtils.getInt(context.getResources().getString(R.string.WatermarkTransparency), 255))
                            .base(add_stamp_3)
                            .rubberStampPosition(new CASOP_StampPosition().convertToRubberStampPosition(sharePreferenceUtils.getInt(context.getResources().getString(R.string.WatermarkPosition), 4)))
                            .margin(0, 0);

                    Bitmap add_stamp_4;

                    if (sharePreferenceUtils.getInt(context.getResources().getString(R.string.TextPositionInt), 1) == 0) {
                        add_stamp_4 = rubberStamp.addStamp(rsc_builder_4.rubberStamp(secondStamp).rubberStampSize(image.getWidth() * sharePreferenceUtils.getInt(context.getResources().getString(R.string.WatermarkSize), 25) / 100 / 2).build(), 4);
                    } else {
                        add_stamp_4 = rubberStamp.addStamp(rsc_builder_4.rubberStamp(secondStamp).rubberStampSize(image.getWidth() * sharePreferenceUtils.getInt(context.getResources().getString(R.string.WatermarkSize), 25) / 100 / 2).build(), 4);
                    }

                    // Only this final bitmap is written, so dest holds both stamps or nothing from
                    // this mode.
                    if (add_stamp_4 != null) {
                        FileOutputStream fout = new FileOutputStream(this.dest);
                        add_stamp_4.compress(Bitmap.CompressFormat.PNG, 100, fout);
                        fout.flush();
                        fout.close();
                        new CASOP_ScanMediaFile(this.dest, context);
                        this.stampSaved = true;
                        this.addImageGallery(this.dest);
                    } else {
                        this.stampSaved = false;
                    }
                }

            } catch (Exception e) {
                // the photo stays unstamped
                Log.e("ERROR_STAMP", "stamping failed", e);
            }
        }
        return null;
    }

    /**
     * Adds a MediaStore row whose DATA column is the file's absolute path. The path goes into
     * filePath before the insert, so the list already holds it by the time the row exists.
     */
    private void addImageGallery(File file) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        filePath.add(file.getAbsolutePath());
        context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

}
