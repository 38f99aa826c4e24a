/*
 * Shows a grid of image files saved by the app and lets the user select and delete them.
 * StampPhotoLists scans the app's storage directory and an optional camera folder stored in
 * preferences. onCreate runs that scan once on the main thread to choose between the empty screen
 * and getData, which scans again in the background, sorts newest first and builds the adapter. In
 * selection mode the static list holds the checked paths. Confirming delete passes them to
 * DeleteAsyncTask, which removes each file and its MediaStore row and then rescans. A banner is
 * always loaded; an interstitial is loaded and shown on exit only when the "fromMain" extra is
 * "yes".
 */
package solrevo.dasadsgnatr.dasonphto.casop_activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import solrevo.dasadsgnatr.dasonphto.R;
import solrevo.dasadsgnatr.dasonphto.casop_adapter.CASOP_MyCreationAdapter;
import solrevo.dasadsgnatr.dasonphto.casop_interfaces.CASOP_Select;
import solrevo.dasadsgnatr.dasonphto.casop_utils.CASOP_SharePreferenceUtils;
import solrevo.dasadsgnatr.dasonphto.casop_utils.CASOP_StorageUtills;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class CASOP_MyCreationActivity extends AppCompatActivity implements View.OnClickListener
{
    /**
     * Paths currently checked for deletion. It is static and replaced with an empty list in inIt.
     * DeleteAsyncTask deletes exactly these paths, and both leaving selection mode and finishing a
     * delete clear it.
     */
    public static ArrayList<String> list;
    ImageView ivBack;
    ImageView ivDelete;
    ImageView ivSelectAll;
    TextView tvSelect;
    RecyclerView rvMyCreation;
    CASOP_MyCreationAdapter adapter;
    LinearLayout llEmptyScreen;
    /**
     * This class sets it to 1 when selecting all or declining the delete prompt, to 0 on deselect
     * all, and to -1 after a delete pass.
     */
    public static int SelectAll = -1;
    /**
     * Set to false when the delete prompt is declined, and back to true whenever selection mode
     * ends.
     */
    public static boolean flag = true;
    private CASOP_SharePreferenceUtils sharePreferenceUtils;
    /**
     * Paths from the most recent scan. Its size is compared with list's size to decide whether
     * every photo is selected.
     */
    ArrayList<String> stampedList;
    /**
     * Static handle to the running instance, assigned in inIt.
     */
    public static CASOP_MyCreationActivity myCreationActivity;

    private InterstitialAd mInterstitialAd;
    private AdView adView;
    private FrameLayout adContainerView;
    String TAG = "adsLog";
    /**
     * Value of the "fromMain" intent extra. Only "yes", in any letter case, enables loading and
     * showing the interstitial.
     */
    String message;

    /**
     * Loading is asynchronous, so mInterstitialAd stays null until onAdLoaded runs. A failed load
     * also leaves it null, and showInterstitialAd then only logs.
     */
    void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, getString(R.string.interstitial_my_creation), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                mInterstitialAd = interstitialAd;
                Log.i(TAG, "onAdLoaded");
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.i(TAG, loadAdError.getMessage());
                mInterstitialAd = null;
            }
        });
    }

    public void showInterstitialAd() {
        // Showing needs both conditions: the "yes" extra and a finished load. The content callback
        // is attached right after show is called.
        if (message != null && message.equalsIgnoreCase("yes")) {
            if (mInterstitialAd != null) {
                mInterstitialAd.show(CASOP_MyCreationActivity.this);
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
                        // Make sure you reset the reference to the ad.
                        mInterstitialAd = null;
                        Log.d("TAG", "The ad was shown.");
                    }
                });
            } else {
                Log.d(TAG, "The interstitial ad wasn't ready yet.");
            }
        }
    }

    @Override
    public void onPause() {
        // adView is created only inside the posted loadBanner, so it is still null if the activity
        // pauses before the container's first layout pass.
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

    /**
     * Called when leaving the activity
     */
    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Creates a banner ad view in the container and loads an ad into it.
     *
     */
    private void loadBanner() {
        // Create the ad view.
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.banner_my_creation));

        // Clearing first keeps exactly one banner in the container if loadBanner runs again.
        adContainerView.removeAllViews();
        adContainerView.addView(adView);

        // Pick an ad size.
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);

        // Generate an ad request
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        // Start loading the ad in the background.
        adView.loadAd(adRequest);
    }

    /**
     * Get the ad size
     *
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;

        float density = outMetrics.density;

        // getWidth returns 0 until the container has been laid out.
        float adWidthPixels = adContainerView.getWidth();

        // If the ad hasn't been laid out, default to the full screen width.
        if (adWidthPixels == 0) {
            adWidthPixels = widthPixels;
        }

        // Converts pixels to dp for the adaptive size, truncating. For example, 1080 px at density
        // 2.625 gives 411.43, which becomes 411.
        int adWidth = (int) (adWidthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.casop_activity_my_creation);
        // getExtras returns null when the intent has no extras, so data.getString throws and
        // message becomes "no". Extras without the key give null, which the later null checks
        // treat like "no".
        Bundle data = getIntent().getExtras();

        try {
            message = data.getString("fromMain");
        } catch (NullPointerException e) {
            message = "no";
        }

        adContainerView = findViewById(R.id.ad_view_container);

        // Posting defers loadBanner until after layout, so getAdSize can read the container's real
        // width.
        adContainerView.post(() -> loadBanner());

        if (message != null && message.equalsIgnoreCase("yes")) {
            loadInterstitialAd();
        }

        // inIt must run first: it binds the views used by clickListener and creates
        // sharePreferenceUtils, which StampPhotoLists reads.
        inIt();
        clickListener();
        stampedList.clear();
        // This synchronous scan only chooses between the empty screen and getData. getData scans
        // again in the background and replaces stampedList with its own result.
        stampedList = StampPhotoLists();
        if (!stampedList.isEmpty())
        {
            getData();

        } else
        {
            rvMyCreation.setVisibility(View.GONE);
            llEmptyScreen.setVisibility(View.VISIBLE);
            ivDelete.setVisibility(View.GONE);
            ivSelectAll.setVisibility(View.GONE);
            tvSelect.setVisibility(View.GONE);
        }
    }

    private void clickListener() {
        ivBack.setOnClickListener(this);
        ivDelete.setOnClickListener(this);
        ivSelectAll.setOnClickListener(this);
        tvSelect.setOnClickListener(this);

    }

    @Override
    public void onBackPressed() {
        // A visible ivSelectAll marks selection mode. In that mode back only leaves the mode: it
        // clears the selection and rebinds the rows so the checkboxes hide. Otherwise the activity
        // closes.
        if (ivSelectAll.getVisibility() == View.VISIBLE) {
            ivSelectAll.setVisibility(View.GONE);
            ivDelete.setVisibility(View.GONE);
            tvSelect.setVisibility(View.VISIBLE);
            list.clear();
            flag = true;
            adapter.notifyDataSetChanged();
            ivSelectAll.setImageResource(R.drawable.ic_deselectall);
        } else {
            showInterstitialAd();
            finish();
        }
    }

    private void inIt() {
        myCreationActivity = this;
        rvMyCreation = findViewById(R.id.rvMyCreation);
        ivBack = findViewById(R.id.ivBack);
        ivDelete = findViewById(R.id.ivDelete);
        ivSelectAll = findViewById(R.id.ivSelectAll);
        tvSelect = findViewById(R.id.tvSelect);
        llEmptyScreen = findViewById(R.id.llEmpty);
        stampedList = new ArrayList<>();
        list = new ArrayList<>();
        // The preferences file name comes from resources. StampPhotoLists reads the saved camera
        // path from this file.
        sharePreferenceUtils = new CASOP_SharePreferenceUtils(this, getResources().getString(R.string.share_preference_name));

    }

    /**
     * Compares counts only, not contents. With 5 of 5 photos selected the icon is ic_selectall;
     * with 4 of 5 it is ic_deselectall.
     */
    public void SelectAllDeselectAllIcon() {
        if (list.size() == stampedList.size()) {
            ivSelectAll.setImageResource(R.drawable.ic_selectall);
        } else {
            ivSelectAll.setImageResource(R.drawable.ic_deselectall);
        }
    }

    /**
     * Collects full paths from two folders. A path is kept when its last four characters are
     * ".jpg" or ".png" in any case and its file name starts with the app name. For example, "<app
     * name>_1.PNG" is kept, while "photo.jpeg" is rejected because its last four characters are
     * "jpeg". Each folder has its own try, so an exception stops only that folder, and paths
     * already added stay in the list.
     */
    private ArrayList<String> StampPhotoLists() {


        ArrayList<String> list = new ArrayList<>();
        String StampWorkDirectoryName = getResources().getString(R.string.directory_name);
        CASOP_StorageUtills storageUtills = new CASOP_StorageUtills(this);
        File file = storageUtills.getCreateStorageDirectoryPath(StampWorkDirectoryName);

        try {
            // listFiles returns null for a missing directory, so files.length throws, the catch
            // below takes it, and this folder adds nothing.
            File[] files = file.listFiles();
            if (files.length > 0) {
                for (int i = 0; i < files.length; i++) {
                    if (files[i].getPath().substring(files[i].getPath().length() - 4).equalsIgnoreCase(".jpg") ||
                            files[i].getPath().substring(files[i].getPath().length() - 4).equalsIgnoreCase(".png")) {
                        String fileName = new File(files[i].getPath()).getName();
                        if (fileName.startsWith(getResources().getString(R.string.app_name))) {
                            list.add(files[i].getPath());
                        }
                    }
                }
            }
        } catch (Exception e) {

        }
        String camera_path = sharePreferenceUtils.getString(getResources().getString(R.string.camera_service_path), Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name));
        // Both the stored value and the fallback are <external storage>/<app name>. The second
        // folder is therefore scanned only when a different camera path has been saved.
        if (!camera_path.equals(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name))) {
            File folder = new File(camera_path);
            try {
                File[] files = folder.listFiles();
                if (files.length > 0) {
                    for (int i = 0; i < files.length; i++) {

                        if (files[i].getPath().substring(files[i].getPath().length() - 4).equalsIgnoreCase(".jpg") ||
                                files[i].getPath().substring(files[i].getPath().length() - 4).equalsIgnoreCase(".png")) {
                            String fileName = new File(files[i].getPath()).getName();
                            if (fileName.startsWith(getResources().getString(R.string.app_name))) {
                                list.add(files[i].getPath());
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
        return list;
    }

    /**
     * Scans on a background thread behind a progress dialog. onPostExecute runs on the UI thread
     * and, on each call, creates a new three-column layout manager and adapter and resets the
     * header to normal mode.
     */
    private void getData() {
        new AsyncTask<Void, Void, ArrayList<String>>() {
            ProgressDialog dialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                dialog = new ProgressDialog(CASOP_MyCreationActivity.this, R.style.CustomDialogTheme);
                dialog.setMessage("Please wait...");
                dialog.show();
            }

            @Override
            protected ArrayList<String> doInBackground(Void... voids) {
                // This background result goes to the adapter and refreshes stampedList.
                return StampPhotoLists();
            }

            @Override
            protected void onPostExecute(ArrayList<String> list) {
                if (dialog.isShowing()) dialog.dismiss();
                // stampedList takes a copy before sorting, so it keeps scan order while the
                // adapter gets the sorted list.
                stampedList = new ArrayList<>(list);
                Log.e("SIZE_CHECK", list.size() + "");
                if (list.size() > 0) {
                    rvMyCreation.setHasFixedSize(true);
                    GridLayoutManager gridLayoutManager = new GridLayoutManager(CASOP_MyCreationActivity.this, 3, GridLayoutManager.VERTICAL, false);
                    rvMyCreation.setLayoutManager(gridLayoutManager);
                    // Sorts ascending by last-modified time, then reverses to put the newest
                    // first. Files stamped 100 and 300 sort to [100, 300], then become [300, 100].
                    Collections.sort(list, new Comparator<String>() {
                        public int compare(String path1, String path2) {
                            return Long.valueOf(new File(path1).lastModified()).compareTo(new File(path2).lastModified());
                        }
                    });
                    Collections.reverse(list);
                    // The callback sets each row from tvSelect. While tvSelect is visible (normal
                    // mode) the checkbox hides and the image stays clickable; in selection mode
                    // the checkbox shows and image clicks are disabled.
                    adapter = new CASOP_MyCreationAdapter(CASOP_MyCreationActivity.this, list, new CASOP_Select() {
                        @Override
                        public void SelectAll(CASOP_MyCreationAdapter.MyCreationViewHolder holder, int position) {

                            if (tvSelect.getVisibility() == View.VISIBLE) {
                                holder.checkBox.setVisibility(View.GONE);
                                holder.ivMyCreation.setClickable(true);
                            } else {
                                holder.checkBox.setVisibility(View.VISIBLE);
                                holder.ivMyCreation.setClickable(false);
                            }
                        }
                    });
                    adapter.setHasStableIds(false);
                    rvMyCreation.setVisibility(View.VISIBLE);
                    llEmptyScreen.setVisibility(View.GONE);
                    rvMyCreation.setAdapter(adapter);
                    ivDelete.setVisibility(View.GONE);
                    ivSelectAll.setVisibility(View.GONE);
                    tvSelect.setVisibility(View.VISIBLE);
                }else
                {
                    rvMyCreation.setVisibility(View.GONE);
                    llEmptyScreen.setVisibility(View.VISIBLE);
                    ivDelete.setVisibility(View.GONE);
                    ivSelectAll.setVisibility(View.GONE);
                    tvSelect.setVisibility(View.GONE);
                }
            }

        }.execute();
    }

    /**
     * Deletes the MediaStore Files row whose DATA column equals the file's canonical path. If
     * canonical resolution throws, the absolute path is used for that query. If no row matched and
     * the absolute path differs from the canonical one (as with a path through a symbolic link),
     * it retries with the absolute path.
     */
    public static void deleteFileFromMediaStore(final ContentResolver contentResolver, final File file) {
        String canonicalPath;
        try {
            canonicalPath = file.getCanonicalPath();
        } catch (final IOException e) {
            canonicalPath = file.getAbsolutePath();
        }
        final Uri uri = MediaStore.Files.getContentUri("external");
        final int result = contentResolver.delete(uri,
                MediaStore.Files.FileColumns.DATA + "=?", new String[]{canonicalPath});
        if (result == 0) {
            final String absolutePath = file.getAbsolutePath();
            if (!absolutePath.equals(canonicalPath)) {
                contentResolver.delete(uri,
                        MediaStore.Files.FileColumns.DATA + "=?", new String[]{absolutePath});
            }
        }
    }

    /**
     * From KitKat on, it broadcasts a scan request for the given file. Earlier versions broadcast
     * MEDIA_MOUNTED for the whole external storage root. This class calls it with the external
     * storage directory itself.
     */
    public void refreshGallery(Activity activity, File imageFile) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(imageFile);
            intent.setData(contentUri);
            activity.sendBroadcast(intent);
        } else {
            activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
                    Uri.parse("file://" + Environment.getExternalStorageDirectory())));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivDelete:
                // The prompt appears only when at least one photo is checked. "No" keeps selection
                // mode showing and sets SelectAll to 1 and flag to false. "Yes" starts
                // DeleteAsyncTask, which reads list.
                if (list.size() != 0) {
                    new AlertDialog.Builder(CASOP_MyCreationActivity.this,R.style.CustomDialogTheme)
                            .setMessage("Do you want to delete selected photos?")
                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ivSelectAll.setVisibility(View.VISIBLE);
                                    ivDelete.setVisibility(View.VISIBLE);
                                    tvSelect.setVisibility(View.GONE);
                                    flag = false;
                                    SelectAll = 1;
                                }
                            }).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            new DeleteAsyncTask().execute();
                        }
                    }).show();
                } else {
                    Toast.makeText(CASOP_MyCreationActivity.this, "Select atleast one photo", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tvSelect:
                // tvSelect is hidden before notifyDataSetChanged, so rebinding sees selection mode
                // and the adapter callback shows the checkboxes.
                tvSelect.setVisibility(View.GONE);
                ivSelectAll.setVisibility(View.VISIBLE);
                ivDelete.setVisibility(View.VISIBLE);
                adapter.notifyDataSetChanged();
                break;
            case R.id.ivSelectAll:
                // Equal counts count as "all selected", so the click deselects all. Otherwise it
                // selects all. SelectAll is set before the adapter method runs.
                if (list.size() == stampedList.size()) {
                    SelectAll = 0;
                    adapter.deselectAll();
                    ivSelectAll.setImageResource(R.drawable.ic_deselectall);
                } else {
                    SelectAll = 1;
                    adapter.selectAllImage();
                    ivSelectAll.setImageResource(R.drawable.ic_selectall);
                }
                adapter.notifyDataSetChanged();

                break;
            case R.id.ivBack:
                // Routing through onBackPressed makes the back icon leave selection mode before it
                // ever closes the screen.
                onBackPressed();
                break;
        }
    }

    /**
     * Removes every selected photo from the MediaStore and the disk, then resets selection mode and
     * rebuilds the grid from a fresh scan.
     */
    public class DeleteAsyncTask extends AsyncTask {

        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(CASOP_MyCreationActivity.this, R.style.CustomDialogTheme);
            progressDialog.setMessage(getResources().getString(R.string.deleting));
            // Neither back nor an outside touch can dismiss the dialog during the delete.
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            list.clear();
            ivSelectAll.setVisibility(View.GONE);
            ivDelete.setVisibility(View.GONE);
            tvSelect.setVisibility(View.VISIBLE);
            flag = true;

            progressDialog.dismiss();
            stampedList.clear();
            stampedList = StampPhotoLists();
            if (!stampedList.isEmpty()) {
                getData();
            } else
            {
                rvMyCreation.setVisibility(View.GONE);
                llEmptyScreen.setVisibility(View.VISIBLE);
                ivDelete.setVisibility(View.GONE);
                ivSelectAll.setVisibility(View.GONE);
                tvSelect.setVisibility(View.GONE);
            }

        }

        @Override
        protected Object doInBackground(Object[] objects) {

            for (int i = 0; i < list.size(); i++) {

                File fdelete = new File(list.get(i));
                if (fdelete.exists()) {
                    deleteFileFromMediaStore(getContentResolver(), new File(list.get(i)));
                    fdelete.delete();
                    // A rescan after removing the MediaStore row and the file brings the index back
                    // in line with the disk. The completion callback runs later, outside this loop.
                    MediaScannerConnection.scanFile(CASOP_MyCreationActivity.this, new String[]{list.get(i)}, null,
                            new MediaScannerConnection.OnScanCompletedListener() {
                                @Override
                                public void onScanCompleted(String path, Uri uri) {
                                    refreshGallery(CASOP_MyCreationActivity.this, Environment.getExternalStorageDirectory());
                                }
                            });
                    // Stays at the list size when the path is not found
                    int index = stampedList.size();
                    for (int j = 0; j < stampedList.size(); j++) {
                        if (stampedList.get(j).equals(list.get(i))) {
                            index = j;
                            break;

                        }
                    }

                    if (list.isEmpty() || index == stampedList.size())
                    {
                    } else {
                        stampedList.remove(index);
                    }
                }

            }
            // Reset after the loop on the background thread, before onPostExecute runs.
            SelectAll = -1;
            return null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request code 10000 starts a fresh background scan; any
        // other result leaves the grid unchanged.
        if (requestCode == 10000 && resultCode == RESULT_OK) {
            getData();
        }

    }
}
