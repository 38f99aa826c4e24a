/*
 * Shows the user's saved signature images in a three-column grid and lets them delete the selected
 * signature or switch signature stamping on and off. onCreate wires the views, registers a
 * receiver for the "UPDATE SIGNATURE" action and starts LoadDataOperationAsync. That task reads
 * templates from the database in the background, then on the main thread lists the files in the
 * signature folder, orders them and builds the adapter. The receiver starts the same task again,
 * so any matching broadcast rebuilds the grid. The selected signature path is kept in shared
 * preferences, and the delete icon is shown or hidden by comparing that path with the first entry
 * of signaturePaths.
 */
package solrevo.dasadsgnatr.dasonphto.casop_activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import solrevo.dasadsgnatr.dasonphto.CASOP_RateAppDialog;
import solrevo.dasadsgnatr.dasonphto.R;
import solrevo.dasadsgnatr.dasonphto.casop_adapter.CASOP_SignatureListAdapter;
import solrevo.dasadsgnatr.dasonphto.casop_interfaces.CASOP_OnLogoListClick;
import solrevo.dasadsgnatr.dasonphto.casop_logo.CASOP_DatabaseHandler;
import solrevo.dasadsgnatr.dasonphto.casop_logo.CASOP_TemplateInfo;
import solrevo.dasadsgnatr.dasonphto.casop_service.CASOP_PhotoStampService;
import solrevo.dasadsgnatr.dasonphto.casop_utils.CASOP_SharePreferenceUtils;
import solrevo.dasadsgnatr.dasonphto.casop_utils.CASOP_StorageUtills;
import solrevo.dasadsgnatr.dasonphto.casop_utils.CASOP_ToastUtil;
import solrevo.dasadsgnatr.dasonphto.casop_utils.IntentFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class CASOP_SignatureListActivity extends AppCompatActivity implements View.OnClickListener {


    ImageView ivBack, ivDelete;
    RecyclerView rvSignatureList;
    ToggleButton tbSignatureOnOff;
    CASOP_SignatureListAdapter signatureListAdapter;
    /**
     * Database templates handed to the adapter. doInBackground replaces it with a new list, and
     * onPostExecute reverses it before building the adapter.
     */
    private ArrayList<CASOP_TemplateInfo> templateList = new ArrayList<>();
    CASOP_SharePreferenceUtils sharePreferenceUtils;
    /**
     * Full file paths of the signature images, rebuilt on every load. The adapter receives this
     * same list object, so removing an entry here and calling notifyDataSetChanged updates the
     * grid.
     */
    ArrayList<String> signaturePaths = new ArrayList<>();

    /**
     * A new task object is created for each load because an AsyncTask instance can run only once.
     */
    LoadDataOperationAsync loadDataOperationAsync;

    /**
     * Targets the photo stamp service. It is used only to stop that service when stamping is
     * switched off.
     */
    Intent intent;

    // Banner ad
    private FrameLayout adContainerView;
    private com.google.android.gms.ads.AdView adView;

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
        // Matches the registerReceiver call in inIt. The receiver stays active from onCreate until
        // here.
        unregisterReceiver(broadcastReceiver);
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Builds a fresh ad view and clears the container first, so at most one ad view sits inside
     * it. The size is taken from the container's current width.
     */
    private void loadBanner() {
        adView = new com.google.android.gms.ads.AdView(this);
        adView.setAdUnitId(getString(R.string.banner_list));
        adContainerView.removeAllViews();
        adContainerView.addView(adView);
        com.google.android.gms.ads.AdSize adSize = getAdSize();
        adView.setAdSize(adSize);
        com.google.android.gms.ads.AdRequest adRequest =
                new com.google.android.gms.ads.AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    /**
     * Converts the container width from pixels to density-independent units for the adaptive
     * banner. For example, 1080 px at density 2.625 gives 411 after the int cast.
     */
    private com.google.android.gms.ads.AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        // Reads 0 if the container has not been measured yet, which the fallback below covers.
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
        setContentView(R.layout.casop_activity_signature_list);

        // Load the banner once the container is laid out
        adContainerView = findViewById(R.id.ad_view_container);
        // Posting defers loadBanner until the container has had a layout pass, so getAdSize can
        // read a real width.
        adContainerView.post(() -> loadBanner());

        // inIt must run before checkOnOff and before the load task, because both use
        // sharePreferenceUtils and the view fields that it assigns.
        inIt();
        clickListener();

        // On off check
        checkOnOff();


        loadDataOperationAsync = new LoadDataOperationAsync();
        loadDataOperationAsync.execute();

        intent = new Intent(this, CASOP_PhotoStampService.class);



    }

    /**
     * A missing preference counts as off, so a first run shows the off drawable.
     */
    private void checkOnOff() {
        if (!sharePreferenceUtils.getBoolean(getResources().getString(R.string.signature_sticker_on_off), false)) {
            tbSignatureOnOff.setBackgroundResource(R.drawable.off);
        } else {
            tbSignatureOnOff.setBackgroundResource(R.drawable.on);
        }
    }


    /**
     * Lists every entry in the "<directory_name>/<signature_directory_name>" storage folder as
     * full paths. If listing throws, including when listFiles returns null, the exception is
     * swallowed and an empty or partial list is returned.
     */
    private ArrayList<String> SignatureListName() {

        ArrayList<String> listFile = new ArrayList<>();

        String pathList = getResources().getString(R.string.directory_name) + "/" + getResources().getString(R.string.signature_directory_name);
        CASOP_StorageUtills storageUtills = new CASOP_StorageUtills(this);
        File storageDirectory = storageUtills.getCreatePackageStorageDirectoryPath(pathList);

        try {
            File[] files = storageDirectory.listFiles();
            if (files.length > 0) {
                for (int i = 0; i < files.length; i++) {
                    listFile.add(files[i].getPath());
                }
            }

        } catch (Exception e) {

        }

        return listFile;

    }


    /**
     * The delete icon is hidden when the selected signature equals the first entry of signaturePaths and
     * shown otherwise. An empty list leaves the icon as it was.
     */
    private void deleteVisibleGoneCheck() {

        if (signaturePaths.size() >= 1) {

            String path = sharePreferenceUtils.getString(getString(R.string.selected_Signature_Image), "");


            if ((path).equals(signaturePaths.get(0))) {
                ivDelete.setVisibility(View.GONE);
            } else {
                ivDelete.setVisibility(View.VISIBLE);
            }


        }
    }

    private void clickListener() {
        ivBack.setOnClickListener(this);
        ivDelete.setOnClickListener(this);
        tbSignatureOnOff.setOnClickListener(this);
    }

    private void inIt() {
        ivBack = findViewById(R.id.ivBack);
        ivDelete = findViewById(R.id.ivDelete);
        rvSignatureList = findViewById(R.id.rvSignatureList);
        tbSignatureOnOff = findViewById(R.id.tbSignatureOnOff);

        sharePreferenceUtils = new CASOP_SharePreferenceUtils(this, getResources().getString(R.string.share_preference_name));





        // Update Interface
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("UPDATE SIGNATURE");
        registerReceiver(broadcastReceiver, intentFilter);


    }

    /**
     * Ignores the intent's contents. Every matching broadcast starts a new load, which rebuilds
     * the adapter from scratch.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            loadDataOperationAsync = new LoadDataOperationAsync();
            loadDataOperationAsync.execute();
        }
    };


    @Override
    public void onBackPressed() {
        // Reads launch and dialog counters from the "app_rater" preferences to decide between
        // showing the rate dialog and closing the activity.
        SharedPreferences pref = getSharedPreferences("app_rater", Context.MODE_PRIVATE);
        int count = pref.getInt("total_launch_count", 1);
        int neverCount = pref.getInt("never_count", 1);
        int reateCount = pref.getInt("rate_count", 1);


        long date_firstLaunch = pref.getLong("first_launch_date_time", 0);
        long date_firstDelay = pref.getLong("launch_date_time", 0);
        // With no stored first-launch time, the rate dialog is shown and the activity is not
        // finished here.
        if (date_firstLaunch == 0) {

            CASOP_RateAppDialog.AppLaunch(this, R.layout.casop_rate_us_dialog, R.id.never, R.id.remindme, R.id.rate_now, "main");

        } else if ((System.currentTimeMillis() >= date_firstDelay + DateUtils.DAY_IN_MILLIS) && (count <= 5) && (neverCount <= 2) && (reateCount <= 2)) {
            CASOP_RateAppDialog.AppLaunch(this, R.layout.casop_rate_us_dialog, R.id.never, R.id.remindme, R.id.rate_now, "main");

        } else {
            finish();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                onBackPressed();
                break;

            case R.id.ivDelete:
                AlertDialog.Builder deleteDialogAlert = new AlertDialog.Builder(CASOP_SignatureListActivity.this, R.style.CustomDialogTheme);
                deleteDialogAlert.setMessage(getResources().getString(R.string.delete_msg));
                deleteDialogAlert.setCancelable(false);
                deleteDialogAlert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        CASOP_StorageUtills storageUtills = new CASOP_StorageUtills(CASOP_SignatureListActivity.this);
                        // Deletes the file at the stored selected path. Only a successful delete
                        // changes the list, the selection and the UI.
                        boolean isDeleted = storageUtills.fileDelete(sharePreferenceUtils.getString(getString(R.string.selected_Signature_Image), ""));
                        if (isDeleted) {
                            // Removes the entry by value, so the selected path must match a list
                            // entry exactly for it to disappear from the grid.
                            signaturePaths.remove(sharePreferenceUtils.getString(getString(R.string.selected_Signature_Image), null));
                            // Selection moves to whatever entry is now first in signaturePaths.
                            sharePreferenceUtils.putString(getString(R.string.selected_Signature_Image), signaturePaths.get(0));

                            signatureListAdapter.notifyDataSetChanged();
                            dialog.dismiss();
                            // Runs after the new selection is stored. The selection now equals the
                            // first entry, so this hides the delete icon.
                            deleteVisibleGoneCheck();
                            new IntentFactory().UpdateSignature(CASOP_SignatureListActivity.this);
                        } else {
                            new CASOP_ToastUtil(
                                    CASOP_SignatureListActivity.this,
                                    "Unable for delete file.",
                                    Toast.LENGTH_SHORT);
                        }
                    }
                });

                deleteDialogAlert.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                deleteDialogAlert.create().show();

                break;

            case R.id.tbSignatureOnOff:
                IntentFactory intentFactory = new IntentFactory();
                intentFactory.UpdateSignatureSwitch(CASOP_SignatureListActivity.this);

                // Flips the stored signature flag. The drawable is updated along with it so the
                // button matches the preference.
                if (sharePreferenceUtils.getBoolean(getResources().getString(R.string.signature_sticker_on_off), false)) {

                    sharePreferenceUtils.putBoolean(getResources().getString(R.string.signature_sticker_on_off), false);
                    tbSignatureOnOff.setBackgroundResource(R.drawable.off);

                    // The service is stopped, and the camera and original-image flags are cleared,
                    // only when the logo sticker is also off. Otherwise stamping continues for the
                    // logo.
                    if (!sharePreferenceUtils.getBoolean(getResources().getString(R.string.logo_sticker_on_off), false)) {

                        sharePreferenceUtils.putBoolean(getResources().getString(R.string.camera_service_on_off), false);
                        sharePreferenceUtils.putBoolean(getResources().getString(R.string.image_original_on_off), false);
                        stopService(intent);
                    }
                } else {

                    // Switching on sets the stamp, signature and original-image flags. The service
                    // is not started here.
                    sharePreferenceUtils.putBoolean(getResources().getString(R.string.stamp_on_off), true);
                    sharePreferenceUtils.putBoolean(getResources().getString(R.string.signature_sticker_on_off), true);
                    tbSignatureOnOff.setBackgroundResource(R.drawable.on);
                    sharePreferenceUtils.putBoolean(getResources().getString(R.string.image_original_on_off), true);


                }

                break;
        }

    }


    /**
     * Grid callbacks from the adapter. Only selection does anything: it re-evaluates the delete
     * icon against the current selection.
     */
    CASOP_OnLogoListClick onLogoListClick = new CASOP_OnLogoListClick() {
        @Override
        public void onItemClick(int position) {

        }

        @Override
        public void onModifyClick(int position, String key) {

        }

        @Override
        public void onSelectClick(int position) {
            deleteVisibleGoneCheck();
        }

        @Override
        public void onDeleteClick(int position) {

        }
    };


    /**
     * Loads data in two phases. doInBackground reads the database off the main thread, and
     * onPostExecute reads the folder and installs the adapter on the main thread.
     */
    public class LoadDataOperationAsync extends AsyncTask<String, Void, String> {
        @Override
        public void onPreExecute() {
        }

        @Override
        public String doInBackground(String... params) {
            try {
                // Empties the current list before it is replaced. If the handler throws a
                // NullPointerException, templateList is left cleared rather than reassigned.
                templateList.clear();
                CASOP_DatabaseHandler databaseHandler = CASOP_DatabaseHandler.getDbHandler(CASOP_SignatureListActivity.this);
                templateList = databaseHandler.getTemplateListDes("USER", "DESC");
                databaseHandler.close();

            } catch (NullPointerException e) {
                e.printStackTrace();
            }

            // The returned value is not read by onPostExecute.
            return "yes";
        }

        @Override
        public void onPostExecute(String result) {
            // Turns off change animations so item refreshes from notifyDataSetChanged do not
            // cross-fade.
            RecyclerView.ItemAnimator animator = rvSignatureList.getItemAnimator();
            if (animator instanceof SimpleItemAnimator) {
                ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
            }

            signaturePaths = SignatureListName();
            // Orders paths newest first by modification time. For example, a file modified at 200
            // sorts before one modified at 100, because o2 is compared to o1.
            Collections.sort(signaturePaths, new Comparator<String>() {
                @Override
                public int compare(String o1, String o2) {
                    return Long.valueOf(new File(o2).lastModified()).compareTo(new File(o1).lastModified());
                }
            });


            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            Collections.sort(signaturePaths, new Comparator<String>() {
                @Override
                public int compare(String o1, String o2) {
                    return Long.valueOf(new File(o2).lastModified()).compareTo(new File(o1).lastModified());
                }
            });


            // After this reverse, signaturePaths runs oldest first. templateList is reversed too, so both
            // lists keep the same relative order.
            Collections.reverse(signaturePaths);
            Collections.reverse(templateList);

            signatureListAdapter = new CASOP_SignatureListAdapter(CASOP_SignatureListActivity.this, templateList, signaturePaths, onLogoListClick);
            // Stable ids let the RecyclerView keep item views matched across data-set changes.
            // This relies on the adapter supplying consistent ids.
            signatureListAdapter.setHasStableIds(true);

            rvSignatureList.setHasFixedSize(true);
            // Three columns, scrolling vertically, not reversed.
            GridLayoutManager mLayoutManager = new GridLayoutManager(CASOP_SignatureListActivity.this, 3, GridLayoutManager.VERTICAL, false);
            rvSignatureList.setLayoutManager(mLayoutManager);
            rvSignatureList.setAdapter(signatureListAdapter);

            // Runs after signaturePaths is rebuilt, because the icon state compares against its new first
            // entry.
            deleteVisibleGoneCheck();

        }
    }


}
