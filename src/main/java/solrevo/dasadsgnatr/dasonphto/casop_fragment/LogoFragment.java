/*
 * Shows two horizontal lists of image files, logos and signatures, read from two app storage
 * folders, and offers toggles that store logo and signature stamp flags in shared preferences.
 * After the view is created, inIt binds the views and registers a broadcast receiver, viewSetup
 * paints the toggles from preferences, and the adapters are attached to the two shared string
 * lists; two async tasks then fill those lists. Each task lists files and loads templates from the
 * database in the background, then on the main thread replaces the list contents, orders them and
 * notifies its adapter. Broadcasts reload one list or repaint the toggles, and clicks flip flags,
 * stop the photo stamp service once both stamps are off, or open the list screens.
 */
package solrevo.dasadsgnatr.dasonphto.casop_fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import solrevo.dasadsgnatr.dasonphto.R;
import solrevo.dasadsgnatr.dasonphto.casop_activity.CASOP_LogoListActivity;
import solrevo.dasadsgnatr.dasonphto.casop_activity.CASOP_SignatureListActivity;
import solrevo.dasadsgnatr.dasonphto.casop_adapter.HomeLogoListAdapter;
import solrevo.dasadsgnatr.dasonphto.casop_logo.CASOP_DatabaseHandler;
import solrevo.dasadsgnatr.dasonphto.casop_logo.CASOP_TemplateInfo;
import solrevo.dasadsgnatr.dasonphto.casop_service.CASOP_PhotoStampService;
import solrevo.dasadsgnatr.dasonphto.casop_utils.CASOP_SharePreferenceUtils;
import solrevo.dasadsgnatr.dasonphto.casop_utils.CASOP_StorageUtills;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class LogoFragment extends Fragment implements View.OnClickListener {
    ToggleButton tbLogoOnOff, tbSignatureOnOff;
    ImageView ivNextLogo, ivNextSignature;
    /**
     * Set in onCreateView and read by every later method, so nothing that uses it may run before
     * the view is inflated.
     */
    Context context;
    RecyclerView rvLogoList, rvSignatureList;

    /**
     * Backs the logo adapter, which is built with this list. The logo task changes it in place
     * with clear and addAll and then notifies that adapter; signatureStrings is handled the same
     * way by the signature task.
     */
    ArrayList<String> strings = new ArrayList<>();
    ArrayList<String> signatureStrings = new ArrayList<>();
    HomeLogoListAdapter homeLogoListAdapter, homeSignatureListAdapter;
    CASOP_SharePreferenceUtils sharePreferenceUtils;
    /**
     * Targets the photo stamp service. In this class it is used only to stop that service from
     * onClick; the receiver's own intent parameter shadows it.
     */
    Intent intent;
    IntentFilter intentFilter;
    /**
     * Both tasks overwrite this from the database and then reverse it when their main-thread step
     * runs.
     */
    private ArrayList<CASOP_TemplateInfo> templateList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Captured before inflating because inIt, viewSetup and the adapters all need a non-null
        // context.
        context = getContext();

        return inflater.inflate(R.layout.fragment_logo, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        inIt(view);
        viewSetup();
        homeLogoListAdapterSetup();

        tbLogoOnOff.setOnClickListener(this);
        tbSignatureOnOff.setOnClickListener(this);
        ivNextLogo.setOnClickListener(this);
        ivNextSignature.setOnClickListener(this);

        // A zero delay still posts the runnable to the end of the main thread's queue, so both
        // loads start only after onViewCreated has returned and the adapters already exist.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                new LoadDataOperationAsync().execute();
                new LoadDataSignatureOperationAsync().execute();
            }
        }, 0);
    }

    /**
     * Builds the path "<directory_name>/<signature_directory_name>" from string resources and
     * returns the path of every entry the storage utility's folder holds. If listFiles returns
     * null, reading files.length throws, the catch swallows it, and the result is an empty list.
     * Entries come back in whatever order listFiles gives; the task sorts them later.
     */
    private ArrayList<String> SignatureListName() {
        ArrayList<String> sticker_files = new ArrayList<String>();

        String PackageDirectorySignatureName = context.getResources().getString(R.string.directory_name) + "/" + context.getResources().getString(R.string.signature_directory_name);
        CASOP_StorageUtills storageUtills = new CASOP_StorageUtills(context);
        File file = storageUtills.getCreatePackageStorageDirectoryPath(PackageDirectorySignatureName);
        try {
            File[] files = file.listFiles();
            if (files.length > 0) {
                for (int i = 0; i < files.length; i++) {
                    sticker_files.add(files[i].getPath());
                }
            }
        } catch (Exception e) {
        }
        return sticker_files;
    }

    /**
     * Same as SignatureListName but for the logo folder; a failed or empty listing also gives an
     * empty list.
     */
    private ArrayList<String> LogoListName() {
        ArrayList<String> sticker_files = new ArrayList<String>();

        String PackageDirectoryLogoName = context.getString(R.string.directory_name) + "/" + context.getString(R.string.Logo_directory_name);
        CASOP_StorageUtills storageUtills = new CASOP_StorageUtills(context);
        File file = storageUtills.getCreatePackageStorageDirectoryPath(PackageDirectoryLogoName);
        try {
            File[] files = file.listFiles();
            if (files.length > 0) {
                for (int i = 0; i < files.length; i++) {
                    sticker_files.add(files[i].getPath());
                }
            }
        } catch (Exception e) {
        }
        return sticker_files;
    }

    /**
     * Both lists use HomeLogoListAdapter with a horizontal layout. This must run before either
     * task finishes, because onPostExecute calls notifyDataSetChanged on these adapters.
     */
    private void homeLogoListAdapterSetup() {
        homeLogoListAdapter = new HomeLogoListAdapter(context, strings);
        rvLogoList.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        rvLogoList.setAdapter(homeLogoListAdapter);

        homeSignatureListAdapter = new HomeLogoListAdapter(context, signatureStrings);
        rvSignatureList.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        rvSignatureList.setAdapter(homeSignatureListAdapter);
    }

    /**
     * Each flag defaults to false, so a missing preference shows the off drawable. Only the
     * background drawable changes here, not the ToggleButton's checked state. Either switch
     * broadcast repaints both toggles.
     */
    private void viewSetup() {
        if (!sharePreferenceUtils.getBoolean(context.getResources().getString(R.string.logo_sticker_on_off), false)) {
            tbLogoOnOff.setBackgroundResource(R.drawable.new_checked_off);
        } else {
            tbLogoOnOff.setBackgroundResource(R.drawable.new_checked_on);
        }

        if (!sharePreferenceUtils.getBoolean(context.getResources().getString(R.string.signature_sticker_on_off), false)) {
            tbSignatureOnOff.setBackgroundResource(R.drawable.new_checked_off);
        } else {
            tbSignatureOnOff.setBackgroundResource(R.drawable.new_checked_on);
        }

    }

    /**
     * Must run after context is set and before viewSetup, because the preference helper that
     * viewSetup reads is created here.
     */
    private void inIt(View view) {
        tbLogoOnOff = view.findViewById(R.id.tbLogoOnOff);
        tbSignatureOnOff = view.findViewById(R.id.tbSignatureOnOff);

        ivNextLogo = view.findViewById(R.id.ivNextLogo);
        ivNextSignature = view.findViewById(R.id.ivNextSignature);

        rvLogoList = view.findViewById(R.id.rvLogoList);
        rvSignatureList = view.findViewById(R.id.rvSignatureList);

        sharePreferenceUtils = new CASOP_SharePreferenceUtils(context, context.getResources().getString(R.string.share_preference_name));

        intent = new Intent(context, CASOP_PhotoStampService.class);

        // The receiver matches these four action strings exactly, so a new action needs an entry
        // both here and in onReceive.
        intentFilter = new IntentFilter();
        intentFilter.addAction("UPDATE LOGO");
        intentFilter.addAction("UPDATE SIGNATURE");
        intentFilter.addAction("UPDATE SWITCH LOGO");
        intentFilter.addAction("UPDATE SWITCH SIGNATURE");

        // Registered once per view creation. The matching unregister is in onDestroyView.
        context.registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    public void onDestroyView() {
        // Pairs with the registration in inIt; each new view registers the receiver again, so each
        // destroyed view must unregister it.
        context.unregisterReceiver(broadcastReceiver);
        super.onDestroyView();
    }

    /**
     * doInBackground runs off the main thread and reads the disk and the database; onPostExecute
     * runs on the main thread and alone touches the adapter's list.
     */
    public class LoadDataOperationAsync extends AsyncTask<String, Void, String> {
        ArrayList<String> stringsNew = new ArrayList<>();

        @Override
        public String doInBackground(String... params) {
            try {
                // If getting the handler throws a NullPointerException, templateList stays cleared
                // and the file listing below still runs.
                templateList.clear();
                CASOP_DatabaseHandler db = CASOP_DatabaseHandler.getDbHandler(context);
                templateList = db.getTemplateListDes("USER", "DESC");
                db.close();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

            //------------images path collection-------------
            stringsNew = LogoListName();

            return "yes";
        }

        @Override
        public void onPostExecute(String result) {
            // The adapter's list changes here on the main thread, right before it is notified.
            strings.clear();
            strings.addAll(stringsNew);
            // With change animations off, notifyDataSetChanged redraws the items directly instead
            // of cross-fading them.
            RecyclerView.ItemAnimator animator = rvLogoList.getItemAnimator();
            if (animator instanceof SimpleItemAnimator) {
                ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
            }

            // Compares the second file's modification time to the first's, so newer files come
            // first; Collections.sort is stable, so files with equal times keep their listed
            // order.
            Collections.sort(strings, new Comparator<String>() {
                @Override
                public int compare(String o1, String o2) {
                    File file1 = new File(o1);
                    File file2 = new File(o2);
                    return Long.valueOf(file2.lastModified()).compareTo(file1.lastModified());
                }
            });

            Collections.sort(strings, new Comparator<String>() {
                @Override
                public int compare(String o1, String o2) {
                    File file1 = new File(o1);
                    File file2 = new File(o2);
                    return Long.valueOf(file2.lastModified()).compareTo(file1.lastModified());
                }
            });

            // Turns the newest-first order into oldest-first. Example: files modified at 100, 300
            // and 200 sort to 300, 200, 100 and end up as 100, 200, 300, so the newest logo is
            // last.
            Collections.reverse(strings);
            // Reverses whatever order the database query returned, in place.
            Collections.reverse(templateList);
            homeLogoListAdapter.notifyDataSetChanged();
        }

        @Override
        public void onPreExecute() {

        }
    }

    /**
     * Mirrors LoadDataOperationAsync for the signature folder, list and adapter, and writes the
     * same templateList field.
     */
    public class LoadDataSignatureOperationAsync extends AsyncTask<String, Void, String> {
        ArrayList<String> stringsNew = new ArrayList<>();

        @Override
        public String doInBackground(String... params) {
            try {
                // The logo task clears and replaces the same templateList, so whichever task
                // finishes last decides its contents.
                templateList.clear();
                CASOP_DatabaseHandler db = CASOP_DatabaseHandler.getDbHandler(context);
                templateList = db.getTemplateListDes("USER", "DESC");
                db.close();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

            //------------images path collection-------------
            stringsNew = SignatureListName();

            return "yes";
        }

        @Override
        public void onPostExecute(String result) {
            // The adapter's list changes here on the main thread, right before it is notified.
            signatureStrings.clear();
            signatureStrings.addAll(stringsNew);
            RecyclerView.ItemAnimator animator = rvSignatureList.getItemAnimator();
            if (animator instanceof SimpleItemAnimator) {
                ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
            }

            Collections.sort(signatureStrings, new Comparator<String>() {
                @Override
                public int compare(String o1, String o2) {
                    File file1 = new File(o1);
                    File file2 = new File(o2);
                    return Long.valueOf(file2.lastModified()).compareTo(file1.lastModified());
                }
            });

            Collections.sort(signatureStrings, new Comparator<String>() {
                @Override
                public int compare(String o1, String o2) {
                    File file1 = new File(o1);
                    File file2 = new File(o2);
                    return Long.valueOf(file2.lastModified()).compareTo(file1.lastModified());
                }
            });

            // Same oldest-first result as the logo list: modification times 50, 10, 40 end up as
            // 10, 40, 50.
            Collections.reverse(signatureStrings);
            Collections.reverse(templateList);
            homeSignatureListAdapter.notifyDataSetChanged();
        }

        @Override
        public void onPreExecute() {

        }
    }

    /**
     * Registered without a handler, so onReceive runs on the main thread and can start AsyncTasks
     * and change views directly. Each reload broadcast starts a new task, so repeated broadcasts
     * can run several loads at once, each replacing the list when it finishes.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("UPDATE LOGO")) {
                new LoadDataOperationAsync().execute();
            } else if (intent.getAction().equals("UPDATE SIGNATURE")) {
                new LoadDataSignatureOperationAsync().execute();
            } else if (intent.getAction().equals("UPDATE SWITCH LOGO")) {
                viewSetup();
            } else if (intent.getAction().equals("UPDATE SWITCH SIGNATURE")) {
                viewSetup();
            }
        }
    };

    /**
     * Stores flags under string-resource keys; the photo stamp service is stopped here but never
     * started.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tbLogoOnOff:
                // The logo stamp is on, so this click turns it off.
                if (sharePreferenceUtils.getBoolean(context.getResources().getString(R.string.logo_sticker_on_off), false)) {
                    tbLogoOnOff.setBackgroundResource(R.drawable.new_checked_off);

                    sharePreferenceUtils.putBoolean(context.getResources().getString(R.string.logo_sticker_on_off), false);


                    // Only when the signature stamp is also off are the camera-service and
                    // original-image flags cleared and the service stopped; while the signature
                    // stamp stays on, the service is left alone.
                    if (!sharePreferenceUtils.getBoolean(context.getResources().getString(R.string.signature_sticker_on_off), false)) {
                        sharePreferenceUtils.putBoolean(context.getResources().getString(R.string.camera_service_on_off), false);
                        sharePreferenceUtils.putBoolean(context.getResources().getString(R.string.image_original_on_off), false);
                        context.stopService(intent);
                    }

                } else {
                    // Turning the logo stamp on also sets the general stamp flag and the
                    // original-image flag, but does not start the service.
                    sharePreferenceUtils.putBoolean(context.getResources().getString(R.string.stamp_on_off), true);
                    sharePreferenceUtils.putBoolean(context.getResources().getString(R.string.logo_sticker_on_off), true);

                    tbLogoOnOff.setBackgroundResource(R.drawable.new_checked_on);

                    sharePreferenceUtils.putBoolean(context.getResources().getString(R.string.image_original_on_off), true);
                }
                break;

            case R.id.tbSignatureOnOff:
                // The signature stamp is on, so this click turns it off.
                if (sharePreferenceUtils.getBoolean(context.getResources().getString(R.string.signature_sticker_on_off), false)) {
                    sharePreferenceUtils.putBoolean(context.getResources().getString(R.string.signature_sticker_on_off), false);

                    tbSignatureOnOff.setBackgroundResource(R.drawable.new_checked_off);

                    // Mirrors the logo branch: the service stops only once the logo stamp is off
                    // as well.
                    if (!sharePreferenceUtils.getBoolean(context.getResources().getString(R.string.logo_sticker_on_off), false)) {
                        sharePreferenceUtils.putBoolean(context.getResources().getString(R.string.camera_service_on_off), false);
                        sharePreferenceUtils.putBoolean(context.getResources().getString(R.string.image_original_on_off), false);
                        context.stopService(intent);
                    }

                } else {
                    // Same three flags as turning the logo stamp on, with the signature flag in
                    // place of the logo flag.
                    sharePreferenceUtils.putBoolean(context.getResources().getString(R.string.stamp_on_off), true);
                    sharePreferenceUtils.putBoolean(context.getResources().getString(R.string.signature_sticker_on_off), true);

                    tbSignatureOnOff.setBackgroundResource(R.drawable.new_checked_on);

                    sharePreferenceUtils.putBoolean(context.getResources().getString(R.string.image_original_on_off), true);
                }
                break;

            // Opens the logo list screen.
            case R.id.ivNextLogo: {
                startActivity(new Intent(context, CASOP_LogoListActivity.class));
            }
            break;

            // Opens the signature list screen.
            case R.id.ivNextSignature: {
                startActivity(new Intent(context, CASOP_SignatureListActivity.class));
            }
            break;
        }
    }
}
