/*
 * An Android service that holds the photo-stamp feature's on/off state and shows it in a single
 * ongoing notification. onStartCommand handles three action strings: it starts the service in the
 * foreground with a Stop button, posts a "Stopped" notification with Start and Remove Notification
 * buttons, or shuts the service down. Every state change goes through sendServiceStatus. It
 * schedules or cancels CASOP_PhotosContentJob, stores the flag through CASOP_PrefsUtils under
 * "is_photo_stamp_service_running", and sends a local broadcast. onTaskRemoved reads that stored
 * flag back.
 */
package solrevo.dasadsgnatr.dasonphto.casop_service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import solrevo.dasadsgnatr.dasonphto.R;
import solrevo.dasadsgnatr.dasonphto.casop_activity.MainActivity;
import solrevo.dasadsgnatr.dasonphto.casop_broadcastreceivers.CASOP_PictureReceiver;
import solrevo.dasadsgnatr.dasonphto.casop_broadcastreceivers.CASOP_TaskRemovedBroadcastReceiver;
import solrevo.dasadsgnatr.dasonphto.casop_utils.CASOP_PrefsUtils;

public class CASOP_PhotoStampService extends Service {

    /**
     * onStartCommand compares incoming intent actions against these strings, and the notification
     * buttons send them back to this service.
     */
    public static final String ACTION_START_FOREGROUND_SERVICE = "ACTION_START_FOREGROUND_SERVICE";
    public static final String ACTION_STOP_FOREGROUND_SERVICE = "ACTION_STOP_FOREGROUND_SERVICE";
    public static final String ACTION_STOP_PHOTO_STAMP = "ACTION_STOP_PHOTO_STAMP";

    /**
     * Used by startForeground, notify and cancel alike, so the "Stopped" notification replaces the
     * running one and removeNotification clears whichever is shown.
     */
    public static final int NOTIFICATION_ID = 1;

    public CASOP_PhotoStampService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // Marks the feature stopped before the notification goes, so the job is cancelled and
        // listeners are told however the service ends.
        sendServiceStatus(false);
        removeNotification(this, NOTIFICATION_ID);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, for example on a sticky restart, or an unrecognised action leaves the
        // state untouched.
        if (intent != null) {
            String action = intent.getAction();
            if (action != null) {
                switch (action) {
                    case ACTION_START_FOREGROUND_SERVICE:
                        startForegroundService(true);
                        break;
                    case ACTION_STOP_PHOTO_STAMP:
                        startForegroundService(false);
                        break;
                    case ACTION_STOP_FOREGROUND_SERVICE:
                        stopForegroundService();
                        break;
                }
            }
        }

        return START_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);

        // The service keeps no fields, so the persisted flag is the only record of whether
        // stamping was on.
        boolean isPhotoStampServiceRunning = CASOP_PrefsUtils.getBoolean(this, "is_photo_stamp_service_running", false);
        if (isPhotoStampServiceRunning) {
            sendBroadcast(new Intent(this, CASOP_TaskRemovedBroadcastReceiver.class));
        }
    }

    /**
     * When true, the service goes foreground with a Stop action; when false, it only posts a
     * notification offering Start and Remove Notification.
     */
    private void startForegroundService(boolean isRunning) {
        Intent notificationIntent = new Intent(this, CASOP_PictureReceiver.class);
        PendingIntent stopServicePendingIntent = PendingIntent.getBroadcast(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent stampIntent = new Intent(this, MainActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, stampIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Channels are required from Android O. Creating one with an existing id on every call
        // just keeps the existing channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("channel_id_0", "High Priority", NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription("High Priority Channel");
            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            channel.enableVibration(false);
            channel.setSound(null, null);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }

        NotificationCompat.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new NotificationCompat.Builder(this, "channel_id_0");
        } else {
            // Below O the channel id is ignored, so an empty string is enough.
            builder = new NotificationCompat.Builder(this, "");
        }

        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.setBigContentTitle("Auto Stamp on Camera Captured Photo");
        builder.setStyle(bigTextStyle);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            builder.setPriority(NotificationManager.IMPORTANCE_MAX);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setPriority(NotificationCompat.PRIORITY_MAX);
        }

        builder.setSmallIcon(R.mipmap.ic_launcher_foreground);
        builder.setContentIntent(pendingIntent);
        builder.setOngoing(true);
        builder.setAutoCancel(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            builder.setPriority(NotificationCompat.PRIORITY_MAX);
        }

        // The status is sent before the notification is built, so the job and the stored flag
        // change even if posting fails.
        if (isRunning) {
            sendServiceStatus(true);

            builder.addAction(new NotificationCompat.Action(0, "Stop", stopServicePendingIntent));
            startForeground(NOTIFICATION_ID, builder.build());
        } else {
            sendServiceStatus(false);
            // The style object is already attached to the builder, so setting its text here still
            // shows in the built notification.
            bigTextStyle.bigText("Stopped");
            Intent startIntent = new Intent(this, CASOP_PhotoStampService.class).setAction(ACTION_START_FOREGROUND_SERVICE);
            Intent removeIntent = new Intent(this, CASOP_PhotoStampService.class).setAction(ACTION_STOP_FOREGROUND_SERVICE);

            // Both service PendingIntents use request code 0, but their actions differ. Intent
            // matching therefore keeps them as two separate PendingIntents rather than one
            // overwriting the other.
            builder.addAction(new NotificationCompat.Action(0, "Start", PendingIntent.getService(this, 0, startIntent, 0)));
            builder.addAction(new NotificationCompat.Action(0, "Remove Notification", PendingIntent.getService(this, 0, removeIntent, 0)));
            notificationManager.notify(NOTIFICATION_ID, builder.build());
        }
    }

    /**
     * stopForeground(true) also removes the notification, and stopSelf leads to onDestroy, which
     * sends the stopped status again.
     */
    private void stopForegroundService() {
        sendServiceStatus(false);
        stopForeground(true);
        stopSelf();
    }

    private void sendServiceStatus(boolean isRunning) {
        // The job is only scheduled on API levels above M; on older devices only the flag and the
        // broadcast change.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            if (isRunning) {
                CASOP_PhotosContentJob.scheduleJob(this);
            } else {
                CASOP_PhotosContentJob.cancelJob(this);
            }
        }

        CASOP_PrefsUtils.putBoolean(this, "is_photo_stamp_service_running", isRunning);
        // Only receivers registered with LocalBroadcastManager in this process for this action get
        // the status.
        Intent statusIntent = new Intent("photo_stamp_service_status_broadcast");
        statusIntent.putExtra("is_photo_stamp_service_running", isRunning);
        LocalBroadcastManager.getInstance(this).sendBroadcast(statusIntent);
    }

    public void removeNotification(Context context, int notification_id) {
        // Cancelling an id that has no posted notification does nothing.
        NotificationManager notificationManager = (NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(notification_id);
    }
}
