/*
 * Exercises MainActivity's home screen under Robolectric: the camera-stamp switch and the service
 * it drives, the buttons that open My Creations and the setting screen after asking for storage
 * access, the More popup, and the back key with its rate dialog. Each test launches a fresh
 * activity and idles the main looper after each tap, so posted work has run before anything is
 * asserted. grant checks which request code the activity used and answers it with a grant.
 * nextStarted skips the permission-request intents recorded as started activities. rater opens the
 * app_rater preferences that the rate dialog reads and writes.
 */
package solrevo.dasadsgnatr.dasonphto.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Switch;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.List;

import solrevo.dasadsgnatr.dasonphto.CASOP_RateAppDialog;
import solrevo.dasadsgnatr.dasonphto.R;
import solrevo.dasadsgnatr.dasonphto.casop_activity.CASOP_ExitActivity;
import solrevo.dasadsgnatr.dasonphto.casop_activity.CASOP_MyCreationActivity;
import solrevo.dasadsgnatr.dasonphto.casop_activity.CASOP_PrivacyPolicyActivity;
import solrevo.dasadsgnatr.dasonphto.casop_activity.CASOP_SettingActivity;
import solrevo.dasadsgnatr.dasonphto.casop_activity.MainActivity;
import solrevo.dasadsgnatr.dasonphto.casop_service.CASOP_PhotoStampService;

/** The home tab, the More menu and leaving the app, all through MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {
    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    /**
     * One day in milliseconds, 24 * 60 * 60 * 1000, used to date the last launch a day back.
     */
    private static final long DAY = 86400000L;
    private final Application app = RuntimeEnvironment.getApplication();

    private MainActivity launch() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private void click(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Asserts the last request code and answers it with a grant, as the system does. */
    private void grant(MainActivity activity, int requestCode) {
        assertEquals(requestCode, shadowOf(activity).getLastRequestedPermission().requestCode);
        // The grant is recorded on the application before the callback, so any permission check
        // made inside it passes; the callback itself is invoked by hand.
        shadowOf(app).grantPermissions(WRITE);
        activity.onRequestPermissionsResult(requestCode, new String[]{WRITE}, new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowLooper.idleMainLooper();
    }

    /** The next activity started, past the system's permission dialogs. */
    private Intent nextStarted(MainActivity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Returns the first other intent, or null when nothing, or only permission requests, were
        // started.
        while (intent != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
            intent = shadowOf(activity).getNextStartedActivity();
        }
        return intent;
    }

    private SharedPreferences rater() {
        // Mode 0 is MODE_PRIVATE.
        return app.getSharedPreferences("app_rater", 0);
    }

    @Test
    public void cameraSwitchStartsAndStopsTheStampServiceAndFollowsItsState() {
        MainActivity activity = launch();
        Switch sw = activity.findViewById(R.id.swCameraStamp);
        assertFalse(sw.isChecked());

        click(activity, R.id.swCameraStamp);
        // Switching on asks for storage access with request code 1010 and, once granted, starts
        // the service with the foreground action.
        grant(activity, 1010);
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(CASOP_PhotoStampService.ACTION_START_FOREGROUND_SERVICE, start.getAction());
        // Started services are only recorded, so the service is built here and sent that intent
        // with start id 1.
        ServiceController<CASOP_PhotoStampService> service = Robolectric.buildService(CASOP_PhotoStampService.class, start).create().startCommand(0, 1);
        ShadowLooper.idleMainLooper();
        Notification running = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals("Stop", running.actions[0].title.toString());
        // The switch turns on once the service is running.
        assertTrue(sw.isChecked());

        // the notification's Stop turns the switch off too
        service.withIntent(new Intent(app, CASOP_PhotoStampService.class).setAction(CASOP_PhotoStampService.ACTION_STOP_PHOTO_STAMP)).startCommand(0, 2);
        ShadowLooper.idleMainLooper();
        assertFalse(sw.isChecked());

        // the service outlives Stop: turning the switch on again starts stamping again
        ActivityManager.RunningServiceInfo alive = new ActivityManager.RunningServiceInfo();
        alive.service = new ComponentName(app, CASOP_PhotoStampService.class);
        // Listing the service as running in the ActivityManager shadow lets the activity see it
        // still alive when the switch is turned on again.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(alive));
        click(activity, R.id.swCameraStamp);
        grant(activity, 1010);
        assertEquals(CASOP_PhotoStampService.ACTION_START_FOREGROUND_SERVICE, shadowOf(app).getNextStartedService().getAction());

        service.withIntent(start).startCommand(0, 3);
        ShadowLooper.idleMainLooper();
        assertTrue(sw.isChecked());
        click(activity, R.id.swCameraStamp);
        // With the switch on, a tap stops the service and stores false under the camera on/off
        // key; the default of true means only a stored false passes.
        assertEquals(CASOP_PhotoStampService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertFalse(app.getSharedPreferences(app.getString(R.string.share_preference_name), 0)
                .getBoolean(app.getString(R.string.camera_service_on_off), true));
    }

    @Test
    public void myCreationsOpensFromHomeAskingWith403First() {
        MainActivity activity = launch();
        click(activity, R.id.llMyCreation);
        // Nothing opens before the storage request with code 403 is answered.
        assertNull(nextStarted(activity));
        grant(activity, 403);
        Intent open = nextStarted(activity);
        assertEquals(CASOP_MyCreationActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("yes", open.getStringExtra("fromMain"));

        // With the grant held, a second tap opens the screen directly.
        click(activity, R.id.llMyCreation);
        assertEquals("yes", nextStarted(activity).getStringExtra("fromMain"));
    }

    @Test
    public void settingsAndPreviewOpenTheSettingScreenAsking104First() {
        MainActivity activity = launch();
        Object home = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        click(activity, R.id.llStampSettings);
        assertNull(nextStarted(activity));
        grant(activity, 104);
        // The grant for code 104 swaps the fragment in the container instead of opening the
        // setting screen.
        assertNotSame(home, activity.getSupportFragmentManager().findFragmentById(R.id.container));

        int[] ids = {R.id.llStampSettings, R.id.llStampPreview};
        // Settings sends flag 0 and preview sends flag 1 to the same setting screen.
        for (int flag = 0; flag < 2; flag++) {
            click(activity, ids[flag]);
            Intent open = nextStarted(activity);
            assertEquals(CASOP_SettingActivity.class.getName(), open.getComponent().getClassName());
            assertEquals(flag, open.getIntExtra("flag", -1));
        }
    }

    /** Opens the More menu and taps its item at position (privacy policy, share, rate us). */
    private void more(MainActivity activity, int position) {
        click(activity, R.id.ivMore);
        // The popup lives in its own window, outside the activity's views, so the window manager's
        // private list of root views is read by reflection and its last entry, the newest window,
        // is searched.
        List<View> roots = ReflectionHelpers.getField(android.view.WindowManagerGlobal.getInstance(), "mViews");
        ListView list = findList(roots.get(roots.size() - 1));
        // The click goes through the list so its item listener runs with the row's view and id.
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
        ShadowLooper.idleMainLooper();
    }

    private static ListView findList(View view) {
        // Depth first: returns the first ListView found, or null when the tree holds none.
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void moreMenuOpensPolicySharesAndRates() {
        MainActivity activity = launch();
        more(activity, 0);
        Intent policy = nextStarted(activity);
        assertEquals(CASOP_PrivacyPolicyActivity.class.getName(), policy.getComponent().getClassName());
        WebView web = Robolectric.buildActivity(CASOP_PrivacyPolicyActivity.class, policy).setup().get().findViewById(R.id.privacypolicyweb);
        // The policy screen loads a bundled asset page into its WebView.
        assertEquals("file:///android_asset/privacypolicy.html", shadowOf(web).getLastLoadedUrl());

        more(activity, 1);
        Intent chooser = nextStarted(activity);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text ends with the store link for this package.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + app.getPackageName()));

        more(activity, 2);
        ShadowDialog.getLatestDialog().findViewById(R.id.rate_now).performClick();
        assertEquals("market://details?id=" + app.getPackageName(), nextStarted(activity).getDataString());
        // Rating now opens the store page and stores the dialog's rate count plus one.
        assertEquals(CASOP_RateAppDialog.rate_count + 1, rater().getInt("rate_count", 0));
    }

    @Test
    public void backOnHomeShowsRateDialogOnceADayElseTheExitScreen() {
        MainActivity activity = launch();
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The first back records a first launch time and a total launch count of 2 after this one
        // launch.
        assertTrue(rater().getLong("first_launch_date_time", 0) > 0);
        assertEquals(2, rater().getInt("total_launch_count", 0));
        // Remind me closes the dialog and still leaves the app.
        dialog.findViewById(R.id.remindme).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());

        // within the day: the exit screen, which stays or leaves
        activity = launch();
        activity.onBackPressed();
        // The second launch falls within the same day, so no rate dialog shows and back opens the
        // exit screen.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        Intent exit = nextStarted(activity);
        assertEquals(CASOP_ExitActivity.class.getName(), exit.getComponent().getClassName());
        CASOP_ExitActivity stay = Robolectric.buildActivity(CASOP_ExitActivity.class, exit).setup().get();
        stay.findViewById(R.id.tvExitNo).performClick();
        // Each exit button finishes the exit screen; both are checked on separate instances built
        // from the same intent.
        assertTrue(stay.isFinishing());
        CASOP_ExitActivity leave = Robolectric.buildActivity(CASOP_ExitActivity.class, exit).setup().get();
        leave.findViewById(R.id.tvExitYes).performClick();
        assertTrue(leave.isFinishing());
    }

    @Test
    public void rateDialogChoicesCountAsMainActivityReadsThem() {
        // Launch dates of 1 ms after the epoch put both launches long in the past, so back shows
        // the rate dialog.
        rater().edit().putLong("first_launch_date_time", 1).putLong("launch_date_time", 1).commit();
        MainActivity activity = launch();
        activity.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.rate_now).performClick();
        assertEquals(2, rater().getInt("rate_count", 0));
        assertEquals("market://details?id=" + app.getPackageName(), nextStarted(activity).getDataString());
        // Rating keeps the app open.
        assertFalse(activity.isFinishing());

        // Dating the last launch a day back makes back on the same activity show the dialog again.
        rater().edit().putLong("launch_date_time", System.currentTimeMillis() - DAY).commit();
        activity.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.never).performClick();
        // Never stores a count of 2 and leaves the app.
        assertEquals(2, rater().getInt("never_count", 0));
        assertTrue(activity.isFinishing());

        // "never" keeps the dialog away even when MainActivity's rules would show it
        rater().edit().putLong("launch_date_time", System.currentTimeMillis() - DAY).commit();
        activity = launch();
        activity.onBackPressed();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(activity.isFinishing());

        // past the launch count the rules send back to the exit screen
        rater().edit().putBoolean("do_not_show_again", false).putInt("total_launch_count", 6).commit();
        activity = launch();
        activity.onBackPressed();
        assertEquals(CASOP_ExitActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }
}
