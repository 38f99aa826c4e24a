/*
 * Keeps the auto-stamp switch in step with the stamp service, and puts the other entries behind
 * the storage permission. The view's start state comes from a stored flag, and after that status
 * broadcasts from the service set the switch. The receiver is registered when the view is built
 * and removed when it is torn down. Turning the switch on only asks for permission and leaves the
 * switch off until the service reports in. Turning it off stores the off setting and stops the
 * service. My Creations and both settings entries open their screen at once when the permission is
 * held, and otherwise ask for it.
 */
package solrevo.dasadsgnatr.dasonphto.casop_fragment;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Switch;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import pub.devrel.easypermissions.EasyPermissions;
import solrevo.dasadsgnatr.dasonphto.R;
import solrevo.dasadsgnatr.dasonphto.casop_activity.CASOP_MyCreationActivity;
import solrevo.dasadsgnatr.dasonphto.casop_activity.CASOP_SettingActivity;
import solrevo.dasadsgnatr.dasonphto.casop_service.CASOP_PhotoStampService;
import solrevo.dasadsgnatr.dasonphto.casop_utils.CASOP_PrefsUtils;
import solrevo.dasadsgnatr.dasonphto.casop_utils.CASOP_SharePreferenceUtils;

/**
 * Home tab: the camera auto-stamp switch, My Creations, and the stamp settings and preview.
 * Permissions are asked through the activity, so MainActivity.onRequestPermissionsResult handles
 * the codes: 1010 starts the stamp service, 403 opens My Creations, 104 reloads this tab.
 */
public class HomeFragment extends Fragment implements View.OnClickListener {
    Switch swCameraStamp;
    LinearLayout llMyCreation, llStampSettings, llStampPreview;
    Context context;
    CASOP_SharePreferenceUtils sharePreferenceUtils;
    /**
     * There is one permission: index 0 is what the grant checks and the EasyPermissions requests
     * use, and the whole array goes to the switch's request.
     */
    String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept for the later callbacks, which all run after this one while the fragment is
        // attached.
        context = getContext();
        return inflater.inflate(R.layout.casop_fragment_home, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        swCameraStamp = view.findViewById(R.id.swCameraStamp);
        llMyCreation = view.findViewById(R.id.llMyCreation);
        llStampSettings = view.findViewById(R.id.llStampSettings);
        llStampPreview = view.findViewById(R.id.llStampPreview);
        sharePreferenceUtils = new CASOP_SharePreferenceUtils(context, context.getResources().getString(R.string.share_preference_name));

        // Defaults to off when the flag was never stored; from then on status broadcasts set the
        // switch.
        swCameraStamp.setChecked(CASOP_PrefsUtils.getBoolean(context, "is_photo_stamp_service_running", false));
        // This is a click listener, not a checked-change one, so the setChecked calls here and in
        // the receiver never start or stop the service.
        swCameraStamp.setOnClickListener(this);
        llMyCreation.setOnClickListener(this);
        llStampSettings.setOnClickListener(this);
        llStampPreview.setOnClickListener(this);

        // The service reports every start and stop, the notification's Stop included.
        LocalBroadcastManager.getInstance(context).registerReceiver(statusReceiver, new IntentFilter("photo_stamp_service_status_broadcast"));
    }

    @Override
    public void onDestroyView() {
        // Pairs with the registration in onViewCreated, so a rebuilt view does not leave a second
        // receiver registered.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(statusReceiver);
        super.onDestroyView();
    }

    BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without the extra turns the switch off.
            swCameraStamp.setChecked(intent.getBooleanExtra("is_photo_stamp_service_running", false));
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.swCameraStamp:
                // A Switch toggles before it calls the listener, so checked here means the user
                // has just turned it on.
                if (swCameraStamp.isChecked()) {
                    // The switch turns on when the service reports that it runs. A held permission
                    // is answered at once, so MainActivity starts the service either way.
                    swCameraStamp.setChecked(false);
                    ActivityCompat.requestPermissions(getActivity(), permissions, 1010);
                } else {
                    sharePreferenceUtils.putBoolean(context.getResources().getString(R.string.camera_service_on_off), false);
                    context.stopService(new Intent(context, CASOP_PhotoStampService.class));
                }
                break;
            case R.id.llMyCreation:
                if (EasyPermissions.hasPermissions(context, permissions[0])) {
                    startActivity(new Intent(context, CASOP_MyCreationActivity.class).putExtra("fromMain", "yes"));
                } else {
                    EasyPermissions.requestPermissions(getActivity(), "", 403, permissions[0]);
                }
                break;
            case R.id.llStampSettings:
                openSetting(0);
                break;
            case R.id.llStampPreview:
                openSetting(1);
                break;
        }
    }

    /**
     * flag 0 edits the stamp settings, 1 only previews them.
     */
    private void openSetting(int flag) {
        if (EasyPermissions.hasPermissions(context, permissions[0])) {
            // The flag goes through unchanged as the screen's mode.
            startActivity(new Intent(context, CASOP_SettingActivity.class).putExtra("flag", flag));
        } else {
            EasyPermissions.requestPermissions(getActivity(), "", 104, permissions[0]);
        }
    }
}
