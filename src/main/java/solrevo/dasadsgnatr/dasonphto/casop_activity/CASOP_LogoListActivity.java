/*
 * Shows the user's saved logos in a three-column grid, with a switch for the logo stamp and edit
 * and delete actions for the selected logo. Logos come from two sources that are loaded together:
 * template rows from the database handler and image files from the app's logo directory. The
 * UPDATE_LOGO broadcast links loading and deleting, because the receiver registered in inIt
 * reloads the whole grid each time that action is sent. The selected logo's path and position live
 * in shared preferences, and the edit, delete and button-visibility code all read them from there.
 */
package solrevo.dasadsgnatr.dasonphto.casop_activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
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

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import solrevo.dasadsgnatr.dasonphto.CASOP_RateAppDialog;
import solrevo.dasadsgnatr.dasonphto.R;
import solrevo.dasadsgnatr.dasonphto.casop_adapter.CASOP_LogoListAdapter;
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

public class CASOP_LogoListActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Action string used both to send the reload broadcast and to filter it in the receiver, so
     * the two stay matched.
     */
    private static final String UPDATE_LOGO = "UPDATE LOGO";
    ImageView ivBack, ivDelete, ivEdit;
    RecyclerView rvLogoList;
    ToggleButton tbLogoOnOff;
    private CASOP_SharePreferenceUtils sharePreferenceUtils;
    private FrameLayout adContainerView;
    private AdView adView;
    LoadDataOperationAsync loadDataOperationAsync;
    private ArrayList<CASOP_TemplateInfo> templateList = new ArrayList<>();
    CASOP_LogoListAdapter logoListAdapter;
    Intent intent;
    /**
     * Logo file paths read from storage and passed to the adapter with templateList. Index 0 is
     * the logo whose edit and delete buttons are hidden.
     */
    ArrayList<String> strings = new ArrayList<>();
    String catName;

    /**
     * Of the four callbacks, only onSelectClick does anything. It re-checks the edit and delete
     * visibility against the selection held in preferences.
     */
    CASOP_OnLogoListClick onLogoListClick = new CASOP_OnLogoListClick() {

        @Override
        public void onItemClick(int position) {

        }

        @Override
        public void onModifyClick(int position, String marginView) {

        }

        @Override
        public void onSelectClick(int position) {
            deleteVisibleGoneCheck();
        }

        @Override
        public void onDeleteClick(int position) {

        }
    };
    private String imagePath;
    private ProgressDialog progress_dialog;

    /**
     * Each UPDATE_LOGO broadcast starts a fresh LoadDataOperationAsync, which rebuilds the adapter
     * rather than updating it.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            loadDataOperationAsync = new LoadDataOperationAsync();
            loadDataOperationAsync.execute();
        }
    };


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
        // Pairs with the registerReceiver call in inIt. It runs before the ad is destroyed and
        // before super.onDestroy.
        unregisterReceiver(broadcastReceiver);

        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Runs through the post in onCreate, so the container has been attached and getAdSize can try
     * its real width. Any earlier child view is removed before the new AdView is added.
     */
    private void loadBanner() {

        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.banner_list));
        adContainerView.removeAllViews();
        adContainerView.addView(adView);
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);
        AdRequest adRequest =
                new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    /**
     * Determine the adaptive banner height and return the corresponding [AdSize].
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Width in pixels, which is converted to density-independent units below. For example,
        // 1080 px at density 2.75 gives (int) 392.7 = 392 dp.
        float adWidthPixels = adContainerView.getWidth();

        // If the ad hasn't been laid out, default to the full screen width.
        if (adWidthPixels == 0) {
            adWidthPixels = widthPixels;
        }

        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.casop_activity_logo_list);
        adContainerView = findViewById(R.id.ad_view_container);

        // Posting delays the banner until after the current layout pass. inIt must run before
        // clickListener and checkOnOff because both use the views and sharePreferenceUtils it
        // sets.
        adContainerView.post(this::loadBanner);
        inIt();
        clickListener();
        checkOnOff();
        loadDataOperationAsync = new LoadDataOperationAsync();
        loadDataOperationAsync.execute();
        // Kept for onClick, which stops the photo stamp service with this same intent when both
        // stickers are switched off.
        intent = new Intent(this, CASOP_PhotoStampService.class);
    }

    /**
     * The toggle shows its state only through its background drawable. An unset preference counts
     * as off.
     */
    private void checkOnOff() {
        if (!sharePreferenceUtils.getBoolean(getResources().getString(R.string.logo_sticker_on_off), false))
            tbLogoOnOff.setBackgroundResource(R.drawable.off);
        else
            tbLogoOnOff.setBackgroundResource(R.drawable.on);
    }

    /**
     * Lists every entry in the logo directory, which is built from two string resources. listFiles
     * returns null when the path cannot be listed, and the resulting exception is swallowed, so
     * the caller gets an empty list in that case.
     */
    private ArrayList<String> LogoListName() {

        ArrayList<String> list = new ArrayList<>();
        String dirPath = getResources().getString(R.string.directory_name) + "/" + getResources().getString(R.string.Logo_directory_name);
        CASOP_StorageUtills utills = new CASOP_StorageUtills(this);
        File path = utills.getCreatePackageStorageDirectoryPath(dirPath);
        try {
            File[] file = path.listFiles();
            if (file.length > 0) {
                for (int i = 0; i < file.length; i++) {
                    list.add(file[i].getPath());
                }
            }
        } catch (Exception e) {
        }
        return list;
    }


    /**
     * Deletes the database row for the template at the given index in templateList. The handler is
     * closed whether or not the delete succeeds. On success the in-memory list is cleared and the
     * adapter notified before the broadcast asks for a full reload.
     */
    private void deleteTemplate(int position) {
        CASOP_TemplateInfo sampleInfo = templateList.get(position);
        CASOP_DatabaseHandler handler = CASOP_DatabaseHandler.getDbHandler(this);

        boolean isDeleted = handler.deleteTemplateInfo(sampleInfo.getTEMPLATE_ID());
        handler.close();
        if (isDeleted) {
            if (!templateList.isEmpty()) {
                templateList.clear();
            }

            logoListAdapter.notifyDataSetChanged();
            // The broadcast reloads this list through its receiver, and the Logo tab's strip too.
            sendBroadcast(new Intent(UPDATE_LOGO));
        }
    }

    private void clickListener() {
        ivBack.setOnClickListener(this);
        tbLogoOnOff.setOnClickListener(this);
        ivEdit.setOnClickListener(this);
        ivDelete.setOnClickListener(this);
    }

    private void inIt() {
        ivBack = findViewById(R.id.ivBack);
        rvLogoList = findViewById(R.id.rvLogoList);
        tbLogoOnOff = findViewById(R.id.tbLogoOnOff);
        ivEdit = findViewById(R.id.ivEdit);
        ivDelete = findViewById(R.id.ivDelete);
        sharePreferenceUtils = new CASOP_SharePreferenceUtils(this, getResources().getString(R.string.share_preference_name));
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(UPDATE_LOGO);
        registerReceiver(broadcastReceiver, intentFilter);
    }

    /**
     * With an empty list nothing changes. Otherwise the edit and delete buttons are hidden only
     * while the selected path equals the first path in strings.
     */
    private void deleteVisibleGoneCheck() {
        if (strings.size() >= 1) {
            if (sharePreferenceUtils.getString(getString(R.string.selected_Logo_Image), "").equals(strings.get(0))) {
                ivDelete.setVisibility(View.GONE);
                ivEdit.setVisibility(View.GONE);
            } else {
                ivDelete.setVisibility(View.VISIBLE);
                ivEdit.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    public void onBackPressed() {

        // Reads the rate-dialog counters. Missing counters default to 1, and missing dates default
        // to 0.
        SharedPreferences sharedPreferences = getSharedPreferences("app_rater", Context.MODE_PRIVATE);
        int launchCount = sharedPreferences.getInt("total_launch_count", 1);
        int neverCount = sharedPreferences.getInt("never_count", 1);
        int RateCount = sharedPreferences.getInt("rate_count", 1);
        long first_Launch_date = sharedPreferences.getLong("first_launch_date_time", 0);
        long launch_date = sharedPreferences.getLong("launch_date_time", 0);

        // A zero first-launch date always shows the dialog. Otherwise the dialog shows only if a
        // day has passed since the last launch and all three counters are within their limits. For
        // example, 3 launches, 1 never, 1 rate and 25 hours gives the dialog, while 6 launches
        // simply finishes.
        if (first_Launch_date == 0) {
            CASOP_RateAppDialog.AppLaunch(this, R.layout.casop_rate_us_dialog, R.id.never, R.id.remindme, R.id.rate_now, "main");
        } else if (System.currentTimeMillis() >= launch_date + DateUtils.DAY_IN_MILLIS && launchCount <= 5 && neverCount <= 2 && RateCount <= 2) {
            CASOP_RateAppDialog.AppLaunch(this, R.layout.casop_rate_us_dialog, R.id.never, R.id.remindme, R.id.rate_now, "main");
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {


        // The back icon goes through onBackPressed, so it gets the same rate-dialog check as the
        // system back key.
        switch (v.getId()) {
            case R.id.ivBack:
                onBackPressed();
                break;
            case R.id.tbLogoOnOff:
                new IntentFactory().UpdateLogoSwitch(this);
                // The stored flag, not the button's checked state, decides which way the switch
                // goes.
                if (sharePreferenceUtils.getBoolean(getResources().getString(R.string.logo_sticker_on_off), false)) {
                    tbLogoOnOff.setBackgroundResource(R.drawable.off);
                    sharePreferenceUtils.putBoolean(getResources().getString(R.string.logo_sticker_on_off), false);
                    // The else branch runs only when the signature sticker is also off. It clears
                    // the camera-service and original-image flags and stops the service, and
                    // nothing else happens while the signature sticker stays on.
                    if (sharePreferenceUtils.getBoolean(getResources().getString(R.string.signature_sticker_on_off), false));
                    else {
                        sharePreferenceUtils.putBoolean(getResources().getString(R.string.camera_service_on_off), false);
                        sharePreferenceUtils.putBoolean(getResources().getString(R.string.image_original_on_off), false);
                        stopService(intent);
                    }
                } else {
                    // Turning on sets the stamp, logo and original-image flags, but no service is
                    // started here.
                    sharePreferenceUtils.putBoolean(getResources().getString(R.string.stamp_on_off), true);
                    sharePreferenceUtils.putBoolean(getResources().getString(R.string.logo_sticker_on_off), true);
                    tbLogoOnOff.setBackgroundResource(R.drawable.on);
                    sharePreferenceUtils.putBoolean(getResources().getString(R.string.image_original_on_off), true);
                }
                break;
            case R.id.ivEdit:
                // Both the path and the position come from preferences. The position defaults to
                // -1 when none was stored.
                imagePath = sharePreferenceUtils.getString(getResources().getString(R.string.selected_Logo_Image), null);
                new Modification_Async(sharePreferenceUtils.getInt(getResources().getString(R.string.selected_Logo_Image_position), -1)).execute();
                break;
            case R.id.ivDelete:
                AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.CustomDialogTheme);
                builder.setMessage(getResources().getString(R.string.delete_msg));
                builder.setCancelable(false);

                builder.setPositiveButton(
                        "Yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                CASOP_StorageUtills utills = new CASOP_StorageUtills(CASOP_LogoListActivity.this);
                                // The order matters: the file is deleted first, its path is then
                                // removed from strings, the database row at the stored position is
                                // deleted, and only then does the first remaining path become the
                                // new selection.
                                if (utills.fileDelete(sharePreferenceUtils.getString(getString(R.string.selected_Logo_Image), ""))) {
                                    strings.remove(sharePreferenceUtils.getString(getString(R.string.selected_Logo_Image), null));
                                    deleteTemplate(sharePreferenceUtils.getInt(getResources().getString(R.string.selected_Logo_Image_position), -1));
                                    logoListAdapter.notifyDataSetChanged();
                                    sharePreferenceUtils.putString(getResources().getString(R.string.selected_Logo_Image), strings.get(0));
                                    dialog.dismiss();
                                    deleteVisibleGoneCheck();
                                } else {
                                    // When the file cannot be deleted, the list, the database row
                                    // and the stored selection are all left unchanged.
                                    new CASOP_ToastUtil(CASOP_LogoListActivity.this, "Unable for delete file.", Toast.LENGTH_SHORT);
                                }
                            }
                        });

                builder.setNegativeButton(
                        "No",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                builder.create().show();
                break;
            default:
                break;
        }
    }

    public class LoadDataOperationAsync extends AsyncTask<String, Void, String> {


        public LoadDataOperationAsync() {
        }

        @Override
        public void onPreExecute() {
        }

        @Override
        public String doInBackground(String... args) {
            try {
                // Replaces templateList with the rows for "USER" in "DESC" order. If a
                // NullPointerException is caught, the list stays as cleared. The returned "yes" is
                // not read.
                templateList.clear();

                CASOP_DatabaseHandler handler = CASOP_DatabaseHandler.getDbHandler(CASOP_LogoListActivity.this);
                templateList = handler.getTemplateListDes("USER", "DESC");
                handler.close();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            return "yes";
        }


        @Override
        public void onPostExecute(String result) {

            // Change animations are turned off so that notifyDataSetChanged redraws items without
            // a crossfade.
            RecyclerView.ItemAnimator animator = rvLogoList.getItemAnimator();
            if (animator instanceof SimpleItemAnimator) {
                ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
            }

            strings = LogoListName();
            // Both comparators sort by lastModified with o2 before o1, which puts the newest file
            // first. The reverse calls below then leave strings oldest first, and they also flip
            // the database order of templateList.
            Collections.sort(strings, new Comparator<String>() {
                @Override
                public int compare(String o1, String o2) {
                    return Long.valueOf(new File(o2).lastModified()).compareTo(new File(o1).lastModified());
                }
            });


            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);

            Collections.sort(strings, new Comparator<String>() {
                @Override
                public int compare(String f1, String f2) {
                    return Long.valueOf(new File(f2).lastModified()).compareTo((new File(f1).lastModified()));
                }
            });
            Collections.reverse(strings);
            Collections.reverse(templateList);
            // A new adapter is built on every load, so onLogoListClick and the layout manager are
            // attached again each time.
            logoListAdapter = new CASOP_LogoListAdapter(CASOP_LogoListActivity.this, templateList, strings, onLogoListClick);
            logoListAdapter.setHasStableIds(true);

            rvLogoList.setHasFixedSize(true);
            // A vertical grid of three columns.
            RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(CASOP_LogoListActivity.this, 3, GridLayoutManager.VERTICAL, false);
            rvLogoList.setLayoutManager(mLayoutManager);
            rvLogoList.setAdapter(logoListAdapter);
            deleteVisibleGoneCheck();
        }
    }

    /**
     * Shows a progress dialog, does no work in the background, and then opens the create-logo
     * screen for the stored template.
     */
    public class Modification_Async extends AsyncTask<String, Void, String> {

        int position;

        public Modification_Async(int position) {
            this.position = position;
        }

        @Override
        public void onPreExecute() {
            progress_dialog = new ProgressDialog(CASOP_LogoListActivity.this, R.style.CustomDialogTheme);
            progress_dialog.setMessage("Loading");
            progress_dialog.setCancelable(false);
            progress_dialog.setCanceledOnTouchOutside(false);
            progress_dialog.show();
        }

        @Override
        public void onPostExecute(String result) {
            // The position comes from preferences, so it must still index templateList when this
            // runs.
            int templateId = templateList.get(position).getTEMPLATE_ID();

            // Opens the create-logo screen for the stored template, passing its template id and
            // image path. catName and imagePath are passed as they stand.
            Intent intent = new Intent(CASOP_LogoListActivity.this, CASOP_CreateLogoActivity.class);
            intent.putExtra("templateId", templateId);
            intent.putExtra("loadUserFrame", false);
            intent.putExtra("Temp_Type", catName);
            intent.putExtra("imageName", imagePath);
            intent.putExtra("from_my_watermarks", false);
            startActivity(intent);
            // The dialog is dismissed only after startActivity is called.
            progress_dialog.dismiss();
        }

        @Override
        public String doInBackground(String... strings) {
            return "yes";
        }
    }

}
