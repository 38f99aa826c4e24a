package solrevo.dasadsgnatr.dasonphto;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.view.Window;

/**
 * The rate-us dialog shown instead of leaving a screen. It keeps its counters in the prefs file
 * "app_rater", where the screens' onBackPressed read them (a missing count reads as 1, a missing
 * time as 0): every showing counts total_launch_count and stamps launch_date_time (the first one
 * also first_launch_date_time), "never" counts never_count and sets do_not_show_again, "rate now"
 * counts rate_count and opens the store. "Never" and "remind me" leave the screen.
 */
public class CASOP_RateAppDialog {

    private static final String PREFS_NAME = "app_rater";

    /** The last stored rate_count, read by MainActivity's Rate us menu. */
    public static int rate_count = 1;
    /** The application context; MainActivity starts the stamp service with it. */
    public static Context context;

    /**
     * Shows layoutId as the dialog, with neverId, remindId and rateId as its three choices. from
     * names the caller; every caller passes "main".
     */
    public static void AppLaunch(final Activity activity, int layoutId, int neverId, int remindId, int rateId, String from) {
        final SharedPreferences prefs = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        rate_count = prefs.getInt("rate_count", 1);
        // "Never" or a rating from the menu past its limit: the dialog stays away and back leaves.
        if (prefs.getBoolean("do_not_show_again", false)) {
            activity.finish();
            return;
        }

        long now = System.currentTimeMillis();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("total_launch_count", prefs.getInt("total_launch_count", 1) + 1);
        if (prefs.getLong("first_launch_date_time", 0) == 0) {
            editor.putLong("first_launch_date_time", now);
        }
        editor.putLong("launch_date_time", now);
        editor.commit();

        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(layoutId);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);

        dialog.findViewById(neverId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prefs.edit().putInt("never_count", prefs.getInt("never_count", 1) + 1)
                        .putBoolean("do_not_show_again", true).commit();
                dialog.dismiss();
                activity.finish();
            }
        });

        dialog.findViewById(remindId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // launch_date_time was stamped above, so the dialog waits a day before it returns.
                dialog.dismiss();
                activity.finish();
            }
        });

        dialog.findViewById(rateId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rate_count = prefs.getInt("rate_count", 1) + 1;
                prefs.edit().putInt("rate_count", rate_count).commit();
                dialog.dismiss();
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
                } catch (ActivityNotFoundException e) {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + activity.getPackageName())));
                }
            }
        });

        dialog.show();
    }
}
