/*
 * Hosts the main screen, where one of three fragments (home, logo, settings) fills a container and
 * is picked by tabs, plus a popup menu for privacy policy, sharing and rating. The first launch
 * and the switch to the logo or settings tab go through a storage write permission request.
 * onRequestPermissionsResult then acts on each request code: it seeds default signature and logo
 * images, sets stamp flags in shared preferences, shows a tab or starts the photo stamp service.
 * currentFragment and selecetUnSelect must stay in step so that tab clicks and the back button
 * know which tab is shown. Back on the home tab leads to a rating dialog or to an exit screen.
 */
package solrevo.dasadsgnatr.dasonphto.casop_activity;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;
import androidx.fragment.app.Fragment;

import solrevo.dasadsgnatr.dasonphto.CASOP_RateAppDialog;
import solrevo.dasadsgnatr.dasonphto.R;
import solrevo.dasadsgnatr.dasonphto.casop_fragment.HomeFragment;
import solrevo.dasadsgnatr.dasonphto.casop_fragment.LogoFragment;
import solrevo.dasadsgnatr.dasonphto.casop_fragment.SettingsFragment;
import solrevo.dasadsgnatr.dasonphto.casop_service.CASOP_PhotoStampService;
import solrevo.dasadsgnatr.dasonphto.casop_utils.CASOP_Globalold;
import solrevo.dasadsgnatr.dasonphto.casop_utils.CASOP_PrefsUtils;
import solrevo.dasadsgnatr.dasonphto.casop_utils.CASOP_SharePreferenceUtils;
import solrevo.dasadsgnatr.dasonphto.casop_utils.CASOP_StorageUtills;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Relative folder names passed to CASOP_StorageUtills. The signature and logo folders are each
     * directory_name, a slash, and their own subfolder name; folder_main is directory_name alone.
     */
    private String folderName, logoFolderName, folder_main;
    ImageView ivMore, ivHomeBack, ivLogoBack, ivSettingsBack;
    LinearLayout llHome, llLogo, llSettings,llHomeTop,llLogoTop,llSettingsTop;
    /**
     * A single Intent aimed at CASOP_PhotoStampService, built once in inIt; startPhotoStampService
     * sets its action before each start.
     */
    Intent intent;
    CASOP_SharePreferenceUtils sharePreferenceUtils;
    private String filename;
    /**
     * Index of the tab on show: 0 home, 1 logo, 2 settings, the same numbering selecetUnSelect
     * takes. Tab clicks do nothing when it already matches, and onBackPressed treats any non-zero
     * value as a cue to go home first.
     */
    int currentFragment = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.casop_activity_main_2);
        // inIt must run before clickListener and before anything that reads sharePreferenceUtils
        // or intent, because it assigns them.
        inIt();
        // The static context set here is the application context that startPhotoStampService later
        // hands to startForegroundService.
        CASOP_RateAppDialog.context = getApplicationContext();
        clickListener();
        folderName = this.getResources().getString(R.string.directory_name) + "/" + this.getResources().getString(R.string.signature_directory_name);
        logoFolderName = this.getResources().getString(R.string.directory_name) + "/" + this.getResources().getString(R.string.Logo_directory_name);
        folder_main = this.getResources().getString(R.string.directory_name);
        filename = "Create & add signature on photo";


        // Request code 101 marks the launch request, and its grant triggers the seeding in
        // onRequestPermissionsResult. When the permission is already held, nothing is requested
        // here.
        String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (!EasyPermissions.hasPermissions(MainActivity.this, permissions[0])) {
            EasyPermissions.requestPermissions(
                    MainActivity.this,
                    "",
                    101,
                    permissions[0]
            );}

       // Home is shown at once whatever the permission outcome, matching the starting value 0 of
       // currentFragment.
       getSupportFragmentManager().beginTransaction().replace(R.id.container, new HomeFragment()).commit();

        // Below API 23 permissions are granted at install and no runtime request or result
        // callback happens, so the default signature and logo are seeded here instead of through
        // code 101.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
            checkDefaultFile();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);

        // an interrupted request delivers no results
        if (grantResults.length == 0) {
            return;
        }

        //101 on launch, 102 for settings, 103 for logo and 104 for home
        if (requestCode == 101 && grantResults[0] == PermissionChecker.PERMISSION_GRANTED) {
            getData();
            // Both stamp flags are switched on at every grant of this code, on top of what getData
            // does on a first run.
            sharePreferenceUtils.putBoolean(this.getResources().getString(R.string.stamp_on_off), true);
            sharePreferenceUtils.putBoolean(this.getResources().getString(R.string.logo_sticker_on_off), true);
        } else if (requestCode == 102 && grantResults[0] == PermissionChecker.PERMISSION_GRANTED) {
            // currentFragment, the tab highlight and the fragment are set together, as the click
            // path does when the permission is already held.
            currentFragment = 2;
            selecetUnSelect(2);
            getSupportFragmentManager().beginTransaction().replace(R.id.container, new SettingsFragment()).commit();
            getData();
            sharePreferenceUtils.putBoolean(this.getResources().getString(R.string.stamp_on_off), true);
            sharePreferenceUtils.putBoolean(this.getResources().getString(R.string.logo_sticker_on_off), true);
        } else if (requestCode == 103 && (grantResults[0] == PermissionChecker.PERMISSION_GRANTED)) {
            currentFragment = 1;
            selecetUnSelect(1);
            getSupportFragmentManager().beginTransaction().replace(R.id.container, new LogoFragment()).commit();
            getData();
            sharePreferenceUtils.putBoolean(this.getResources().getString(R.string.stamp_on_off), true);
            sharePreferenceUtils.putBoolean(this.getResources().getString(R.string.logo_sticker_on_off), true);
        } else if (requestCode == 104 && (grantResults[0] == PermissionChecker.PERMISSION_GRANTED)) {
            // Code 104 highlights and shows home without assigning currentFragment, so that field
            // keeps whatever value it had.
            selecetUnSelect(0);
            getSupportFragmentManager().beginTransaction().replace(R.id.container, new HomeFragment()).commit();
            getData();
            sharePreferenceUtils.putBoolean(this.getResources().getString(R.string.stamp_on_off), true);
            sharePreferenceUtils.putBoolean(this.getResources().getString(R.string.logo_sticker_on_off), true);
        }
        //1010 in case of home page setup
        else if (requestCode == 1010 && grantResults[0] == PermissionChecker.PERMISSION_GRANTED) {

            // Turns the camera service flag on and starts the service unless it is already
            // stamping, so a repeat grant does not start it twice; a service that the
            // notification's Stop left alive is started again.
            selecetUnSelect(0);
            getData();
            sharePreferenceUtils.putBoolean(this.getResources().getString(R.string.logo_sticker_on_off), true);
            sharePreferenceUtils.putBoolean(this.getResources().getString(R.string.camera_service_on_off), true);
            if (!isMyServiceRunning() || !CASOP_PrefsUtils.getBoolean(this, "is_photo_stamp_service_running", false))
                startPhotoStampService();

        }
        //403 when my creation page called
        else if (requestCode == 403 && (grantResults[0] == PermissionChecker.PERMISSION_GRANTED)) {
            // Code 403 seeds the defaults, switches on only the logo flag, and opens the creation
            // screen with fromMain set to yes.
            getData();
            sharePreferenceUtils.putBoolean(this.getResources().getString(R.string.logo_sticker_on_off), true);
            startActivity(new Intent(this, CASOP_MyCreationActivity.class).putExtra("fromMain", "yes"));
        }
    }

    /**
     * Reuses the Intent from inIt and sets its action on each call. From API 26 the start goes
     * through startForegroundService, and the service is then expected to call startForeground
     * promptly.
     */
    private void startPhotoStampService() {

        intent.setAction("ACTION_START_FOREGROUND_SERVICE");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ContextCompat.startForegroundService(CASOP_RateAppDialog.context, intent);
        } else {
            startService(intent);
        }
    }

    /**
     * Scans the running services for one whose class name matches CASOP_PhotoStampService.
     * getRunningServices is deprecated from API 26 but still lists the caller's own services,
     * which is all this check looks for.
     */
    boolean isMyServiceRunning() {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (CASOP_PhotoStampService.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }


    /**
     * First-run seeding keyed by two separate counters, firstattempt and firstAttempt, which are
     * different resource strings and so different preference keys. The first block copies the
     * bundled default signature and logo into their folders under millisecond-stamped names and
     * selects the first file listed in each folder. The second block turns the stamp flag on. Each
     * counter is set to 1 after its block, so later calls skip that block.
     */
    private void getData() {
        if (sharePreferenceUtils.getInt(this.getResources().getString(R.string.firstattempt), 0) == 0) {
            new CASOP_StorageUtills(MainActivity.this).copyAssetsFileToPackageFile("default_image/signature.png", folderName, this.getResources().getString(R.string.signature_directory_name) + "_" + (System.currentTimeMillis()) + ".png");
            new CASOP_StorageUtills(MainActivity.this).copyAssetsFileToPackageFile("default_image/logo.png", logoFolderName, this.getResources().getString(R.string.Logo_directory_name) + "_" + (System.currentTimeMillis()) + ".png");
            // get(0) needs at least one file in the folder. listFiles gives no order, so on a
            // fresh folder holding only the copy this picks the copy.
            sharePreferenceUtils.putString(getString(R.string.selected_Signature_Image), SignatureList().get(0));
            sharePreferenceUtils.putString(getString(R.string.selected_Logo_Image), LogoList().get(0));
            sharePreferenceUtils.putInt(this.getResources().getString(R.string.firstattempt), 1);
        }
        if (sharePreferenceUtils.getInt(this.getResources().getString(R.string.firstAttempt), 0)==0) {
            sharePreferenceUtils.putBoolean(this.getResources().getString(R.string.stamp_on_off), true);
            sharePreferenceUtils.putInt(this.getResources().getString(R.string.firstAttempt), 1);
        }
    }

    /**
     * Same signature and logo seeding as the first block of getData, sharing the firstattempt
     * counter, so whichever runs first does the copy. Here the file names carry the formatted date
     * from CASOP_Globalold instead of milliseconds, and the stamp flag is left alone.
     */
    private void checkDefaultFile() {
        if (sharePreferenceUtils.getInt(getResources().getString(R.string.firstattempt), 0) == 0) {
            new CASOP_StorageUtills(MainActivity.this).copyAssetsFileToPackageFile("default_image/signature.png", folderName, getResources().getString(R.string.signature_directory_name) + "_" + CASOP_Globalold.getCurrentDataAndTimeWithFormat() + ".png");
            new CASOP_StorageUtills(MainActivity.this).copyAssetsFileToPackageFile("default_image/logo.png", logoFolderName, getResources().getString(R.string.Logo_directory_name) + "_" + CASOP_Globalold.getCurrentDataAndTimeWithFormat() + ".png");
            sharePreferenceUtils.putString(getString(R.string.selected_Signature_Image), SignatureList().get(0));
            sharePreferenceUtils.putString(getString(R.string.selected_Logo_Image), LogoList().get(0));
            sharePreferenceUtils.putInt(getResources().getString(R.string.firstattempt), 1);
        }
    }


    /**
     * Lists the full paths of every file in the signature folder. If listFiles returns null, as it
     * does when the path is not a readable directory, the length check throws, the catch swallows
     * it, and the list comes back empty.
     */
    private ArrayList<String> SignatureList() {
        ArrayList<String> list = new ArrayList<>();
        File folder = new CASOP_StorageUtills(this).getCreatePackageStorageDirectoryPath(folderName);
        try {
            File[] files = folder.listFiles();
            if (files.length > 0) {
                for (int i = 0; i < files.length; i++) {
                    list.add(files[i].getPath());
                }
            }
        } catch (Exception e) {
        }
        return list;
    }

    /**
     * Logo counterpart of SignatureList, with the same empty result when the folder cannot be
     * listed.
     */
    private ArrayList<String> LogoList() {
        ArrayList<String> list = new ArrayList<>();
        File[] files;
        try {
            files = new CASOP_StorageUtills(MainActivity.this).getCreatePackageStorageDirectoryPath(logoFolderName).listFiles();
            if (files.length > 0) {
                for (int i = 0; i < files.length; i++) {
                    list.add(files[i].getPath());
                }
            }
        } catch (Exception e) {

        }
        return list;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each result is passed on to every fragment in the support manager, so a fragment that
        // started an activity through this one still gets its result.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Any caller that asks this activity whether to explain a permission first is told no, for
     * every permission; the requests in this class pass an empty rationale string.
     */
    @Override
    public boolean shouldShowRequestPermissionRationale(@NonNull String perm) {
        return false;
    }

    private void clickListener() {
        ivMore.setOnClickListener(this);
        llHome.setOnClickListener(this);
        llLogo.setOnClickListener(this);
        llSettings.setOnClickListener(this);
    }

    /**
     * Binds the tab views and back icons, and builds the service Intent and the preference helper
     * that the rest of the class uses. llSettingsTop is bound to the llSettingTop id.
     */
    private void inIt() {
        ivMore = findViewById(R.id.ivMore);
        llHome = findViewById(R.id.llHome);
        llHomeTop = findViewById(R.id.llHomeTop);
        llLogo = findViewById(R.id.llLogo);
        llLogoTop = findViewById(R.id.llLogoTop);
        llSettings = findViewById(R.id.llSettings);
        llSettingsTop = findViewById(R.id.llSettingTop);
        ivHomeBack = findViewById(R.id.ivHomeBack);
        ivLogoBack = findViewById(R.id.ivLogoBack);
        ivSettingsBack = findViewById(R.id.ivSettingsBack);
        intent = new Intent(MainActivity.this, CASOP_PhotoStampService.class);
        sharePreferenceUtils = new CASOP_SharePreferenceUtils(this, getResources().getString(R.string.share_preference_name));

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivMore:
                showPopupDialog(v);
                break;
            case R.id.llHome:
                // Each tab acts only when it is not already current, so a repeat tap does not
                // rebuild the fragment.
                if(currentFragment!=0) {
                    currentFragment = 0;
                    selecetUnSelect(0);
                    getSupportFragmentManager().beginTransaction().replace(R.id.container, new HomeFragment()).commit();
                }
                break;
            case R.id.llLogo:
                if(currentFragment!=1) {
                    // Without permission, the tab switch waits for code 103 in
                    // onRequestPermissionsResult, which marks and highlights the tab and shows the
                    // fragment; a denial leaves home the current tab.
                    String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
                    if (EasyPermissions.hasPermissions(MainActivity.this, permissions[0])) {
                        currentFragment = 1;
                        selecetUnSelect(1);
                        getSupportFragmentManager().beginTransaction().replace(R.id.container, new LogoFragment()).commit();
                    } else {
                        EasyPermissions.requestPermissions(
                                MainActivity.this,
                                "",
                                103,
                                permissions[0]
                        );
                    }

                }
                break;
            case R.id.llSettings:
                // Same flow as the logo tab, with code 102; a denial leaves the current tab
                // unchanged.
                if(currentFragment!=2) {
                    String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
                    if (EasyPermissions.hasPermissions(MainActivity.this, permissions[0])) {
                        currentFragment = 2;
                        selecetUnSelect(2);
                        getSupportFragmentManager().beginTransaction().replace(R.id.container, new SettingsFragment()).commit();
                    } else {
                        EasyPermissions.requestPermissions(
                                MainActivity.this,
                                "",
                                102,
                                permissions[0]
                        );
                    }

                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // From logo or settings, back runs the home tab's click handler, which resets
        // currentFragment, highlights home and swaps in HomeFragment.
        if (currentFragment != 0) {
            llHome.performClick();
        } else {
            SharedPreferences pref = this.getSharedPreferences("app_rater", Context.MODE_PRIVATE);
            int totalLaunchcount = pref.getInt("total_launch_count", 1);
            int never_count = pref.getInt("never_count", 1);
            int rate_count = pref.getInt("rate_count", 1);
            // Missing counts default to 1 and missing times to 0, so a first_launch_date_time of 0
            // means no launch has been recorded yet.
            long firstlaunchdate = pref.getLong("first_launch_date_time", 0);
            long launchDate = pref.getLong("launch_date_time", 0);


            // The rating dialog opens when no first launch is recorded. It also opens when at
            // least a day has passed since launch_date_time and the launch, never and rate counts
            // are at most 5, 2 and 2. Example: launch time T, now T plus 25 hours, counts 3, 1 and
            // 2 give the dialog; with rate_count 3 the exit screen opens instead.
            if (firstlaunchdate == 0)
                CASOP_RateAppDialog.AppLaunch(this, R.layout.casop_rate_us_dialog, R.id.never, R.id.remindme, R.id.rate_now, "main");
            else if (System.currentTimeMillis() >= (launchDate + DateUtils.DAY_IN_MILLIS) && totalLaunchcount <= 5 && never_count <= 2 && rate_count <= 2)
                CASOP_RateAppDialog.AppLaunch(this, R.layout.casop_rate_us_dialog, R.id.never, R.id.remindme, R.id.rate_now, "main");
            else
                startActivity(new Intent(this, CASOP_ExitActivity.class));
        }
    }

    /**
     * Shows the top strip of the chosen tab and hides the other two, and hides that tab's back
     * icon while showing the other two. Values other than 0, 1 and 2 change nothing.
     */
    private void selecetUnSelect(int selecetd){
        switch (selecetd){
            case 0:
                llHomeTop.setVisibility(View.VISIBLE);
                llLogoTop.setVisibility(View.INVISIBLE);
                llSettingsTop.setVisibility(View.INVISIBLE);
                ivHomeBack.setVisibility(View.INVISIBLE);
                ivLogoBack.setVisibility(View.VISIBLE);
                ivSettingsBack.setVisibility(View.VISIBLE);
                break;

            case 1:
                llHomeTop.setVisibility(View.INVISIBLE);
                llLogoTop.setVisibility(View.VISIBLE);
                llSettingsTop.setVisibility(View.INVISIBLE);
                ivHomeBack.setVisibility(View.VISIBLE);
                ivLogoBack.setVisibility(View.INVISIBLE);
                ivSettingsBack.setVisibility(View.VISIBLE);
                break;

            case 2:
                llHomeTop.setVisibility(View.INVISIBLE);
                llLogoTop.setVisibility(View.INVISIBLE);
                llSettingsTop.setVisibility(View.VISIBLE);
                ivHomeBack.setVisibility(View.VISIBLE);
                ivLogoBack.setVisibility(View.VISIBLE);
                ivSettingsBack.setVisibility(View.INVISIBLE);
                break;
        }
    }

    /**
     * Every item click returns true, marking it handled whether or not the id matched a case.
     */
    private void showPopupDialog(View view) {
        PopupMenu popup = new PopupMenu(this, view);
        popup.inflate(R.menu.more_menu);
        popup.show();
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.nav_privacy_policy:
                        startActivity(new Intent(MainActivity.this, CASOP_PrivacyPolicyActivity.class));
                        break;
                    case R.id.nav_share:
                        // Shares a store link built from the package name; any failure to start
                        // the chooser is ignored.
                        try {
                            Intent sendIntent = new Intent();
                            sendIntent.setAction(Intent.ACTION_SEND);
                            sendIntent.setType("text/plain");
                            sendIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
                            sendIntent.putExtra(
                                    Intent.EXTRA_TEXT, "Download " + getResources().getString(R.string.app_name) + " app from   - " + "https://play.google.com/store/apps/details?id=" + getPackageName());
                            startActivity(Intent.createChooser(sendIntent, "Share Application"));
                        } catch (Exception e) {

                        }
                        break;
                    case R.id.nav_rate_us:
                        // A separate rating dialog built from its own layout. It writes rate_count
                        // and do_not_show_again into the same app_rater preferences that
                        // onBackPressed reads.
                        final SharedPreferences prefs = getSharedPreferences("app_rater", Context.MODE_PRIVATE);
                        final SharedPreferences.Editor editor = prefs.edit();
                        prefs.getBoolean("do_not_show_again", false);
                        final Dialog dialog = new Dialog(MainActivity.this);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                        dialog.setCancelable(true);
                        // Back can close the dialog, but a touch outside it cannot.
                        dialog.setCanceledOnTouchOutside(false);
                        View view = getLayoutInflater().inflate(R.layout.casop_rate_us_dialog_setting, null);
                        final TextView cancle = view.findViewById(R.id.remindme);
                        final TextView rate_now = view.findViewById(R.id.rate_now);
                        LinearLayout linearLayout = view.findViewById(R.id.linearlayout);
                        cancle.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });

                        rate_now.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // The count is read from CASOP_RateAppDialog.rate_count, not from
                                // prefs. Up to 2 it stores count + 1 and opens the store: a count
                                // of 2 stores 3 and opens it, while a count of 3 only sets
                                // do_not_show_again. commit writes synchronously before the store
                                // app opens.
                                if (CASOP_RateAppDialog.rate_count <= 2) {
                                    if (editor != null) {
                                        editor.putInt("rate_count", CASOP_RateAppDialog.rate_count + 1);
                                        editor.commit();
                                    }
                                    // The market scheme opens a store app; when none can handle
                                    // it, the catch falls back to the web page and shows a toast.
                                    Uri uri = Uri.parse("market://details?id=" + getPackageName());
                                    Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);

                                    try {
                                        startActivity(myAppLinkToMarket);
                                    } catch (ActivityNotFoundException e) {
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                                        Toast.makeText(MainActivity.this, " unable to find market app", Toast.LENGTH_LONG).show();
                                    }
                                } else {
                                    if (editor != null) {
                                        editor.putBoolean("do_not_show_again", true);
                                        editor.commit();
                                    }
                                }
                                dialog.dismiss();
                            }
                        });
                        dialog.setContentView(view);
                        dialog.show();
                        break;
                }
                return true;
            }
        });
    }

}
