/*
 * Robolectric tests that start the launcher activity and check three things: which fragment fills
 * its container, which storage-permission request it makes, and what a granted first run stores.
 * `launch` builds the activity from the package's launch intent. `shown` drains the main looper
 * before it reads the container. `grant` grants the permission in the shadow application and also
 * delivers the result callback for a given request code. The codes are 101 at start, 102 for the
 * settings tab and 103 for the logo tab. All launches in one test share the same application and
 * its preferences, so a later launch sees what an earlier grant stored.
 */
package solrevo.dasadsgnatr.dasonphto.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.fragment.app.Fragment;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import solrevo.dasadsgnatr.dasonphto.R;
import solrevo.dasadsgnatr.dasonphto.casop_activity.MainActivity;
import solrevo.dasadsgnatr.dasonphto.casop_fragment.HomeFragment;
import solrevo.dasadsgnatr.dasonphto.casop_fragment.LogoFragment;
import solrevo.dasadsgnatr.dasonphto.casop_fragment.SettingsFragment;

/** Start, first-run defaults and the tabs of the launcher activity. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Every permission result delivered in these tests carries this one permission, granted or
     * denied.
     */
    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * `setup()` drives the activity through create, start and resume and makes it visible, so its
     * views and first fragment exist when this returns.
     */
    private MainActivity launch() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, launch).setup();
        return c.get();
    }

    private Fragment shown(MainActivity activity) {
        // Fragment transactions are committed on the main looper. Without idling, the container
        // could still report the previous fragment after a tab tap.
        ShadowLooper.idleMainLooper();
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private void grant(MainActivity activity, int requestCode) {
        // Both steps are needed. The shadow grant makes later permission checks pass, and the
        // callback is called directly because no system dialog answers here.
        shadowOf(app).grantPermissions(WRITE);
        activity.onRequestPermissionsResult(requestCode, new String[]{WRITE}, new int[]{PackageManager.PERMISSION_GRANTED});
    }

    private SharedPreferences prefs() {
        // Mode 0 is private mode; the name must match the one the activity uses, or the test would
        // read an empty file.
        return app.getSharedPreferences(app.getString(R.string.share_preference_name), 0);
    }

    @Test
    public void startShowsHomeTabAndTheThreeTabButtons() {
        MainActivity activity = launch();
        assertTrue(shown(activity) instanceof HomeFragment);
        for (int id : new int[]{R.id.llHome, R.id.llLogo, R.id.llSettings, R.id.ivMore}) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        }
        // without the permission the launch asks for it with request 101
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(101, request.requestCode);
    }

    @Test
    public void firstRunGrantCopiesDefaultsOnce() {
        MainActivity activity = launch();
        grant(activity, 101);
        // After the grant for 101, both keys hold absolute paths of the copied default images.
        String signature = prefs().getString(app.getString(R.string.selected_Signature_Image), null);
        String logo = prefs().getString(app.getString(R.string.selected_Logo_Image), null);
        assertNotNull(signature);
        assertNotNull(logo);
        File signatureDir = new File(signature).getParentFile();
        File logoDir = new File(logo).getParentFile();
        // Only the path suffix is checked: the copies sit in per-kind subfolders of the app
        // directory, whatever the storage root is.
        assertTrue(signatureDir.getPath().endsWith(app.getString(R.string.directory_name) + "/" + app.getString(R.string.signature_directory_name)));
        assertTrue(logoDir.getPath().endsWith(app.getString(R.string.directory_name) + "/" + app.getString(R.string.Logo_directory_name)));
        // A length above zero shows the image data was written, not just an empty file created.
        assertTrue(new File(signature).length() > 0 && new File(logo).length() > 0);
        assertTrue(prefs().getBoolean(app.getString(R.string.stamp_on_off), false));
        assertTrue(prefs().getBoolean(app.getString(R.string.logo_sticker_on_off), false));

        // a second run copies nothing again
        grant(launch(), 101);
        // Exactly one file per folder after two granted launches shows the second grant added no
        // further copy.
        assertEquals(1, signatureDir.listFiles().length);
        assertEquals(1, logoDir.listFiles().length);
    }

    @Test
    public void logoAndSettingsTabsAskForThePermissionThenShowTheirFragment() {
        MainActivity activity = launch();
        // A tab tapped without the permission only asks; each tab asks with its own code.
        activity.findViewById(R.id.llSettings).performClick();
        assertEquals(102, shadowOf(activity).getLastRequestedPermission().requestCode);
        activity.findViewById(R.id.llLogo).performClick();
        assertEquals(103, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Until a result arrives, the home fragment stays in place.
        assertTrue(shown(activity) instanceof HomeFragment);
        // Results arrive in the reverse order of the taps, 103 before 102, so each code must open
        // its own tab rather than the last one tapped.
        grant(activity, 103);
        assertTrue(shown(activity) instanceof LogoFragment);
        grant(activity, 102);
        assertTrue(shown(activity) instanceof SettingsFragment);
    }

    @Test
    public void aDeniedTabAsksAgainOnTheNextTapAndHomeStaysCurrent() {
        MainActivity activity = launch();
        // Each row pairs a tab button with the request code that tab is expected to use.
        for (int[] tab : new int[][]{{R.id.llLogo, 103}, {R.id.llSettings, 102}}) {
            activity.findViewById(tab[0]).performClick();
            ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
            assertEquals(tab[1], asked.requestCode);
            activity.onRequestPermissionsResult(tab[1], new String[]{WRITE}, new int[]{PackageManager.PERMISSION_DENIED});
            activity.findViewById(tab[0]).performClick();
            // A different request object proves the second tap asked again; the denial was not
            // remembered as a refusal.
            assertNotSame(asked, shadowOf(activity).getLastRequestedPermission());
            assertTrue(shown(activity) instanceof HomeFragment);
        }
    }

    @Test
    public void tabsOpenAtOnceWhenThePermissionIsHeld() {
        // The first launch is granted, so this second launch already holds the permission and
        // should request nothing at start.
        grant(launch(), 101);
        MainActivity activity = launch();
        assertNull(shadowOf(activity).getLastRequestedPermission());
        activity.findViewById(R.id.llSettings).performClick();
        assertTrue(shown(activity) instanceof SettingsFragment);
        activity.findViewById(R.id.llLogo).performClick();
        assertTrue(shown(activity) instanceof LogoFragment);
        activity.findViewById(R.id.llHome).performClick();
        assertTrue(shown(activity) instanceof HomeFragment);
    }
}
