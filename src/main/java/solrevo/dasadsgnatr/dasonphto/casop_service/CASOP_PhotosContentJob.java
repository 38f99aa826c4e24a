/*
 * Runs a content-triggered job that hands each newly reported image row to CASOP_StampImageAsync.
 * scheduleJob registers a trigger on the external images collection. onStartJob keeps only uris
 * that name a single row and reads each row's file path through
 * CASOP_CommonUtilities.getImageData. It starts one async task per path, registers the trigger
 * again and finishes at once. cancelJob drops the pending registration by the same JOB_ID.
 */
package solrevo.dasadsgnatr.dasonphto.casop_service;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

import solrevo.dasadsgnatr.dasonphto.casop_asynctask.CASOP_StampImageAsync;
import solrevo.dasadsgnatr.dasonphto.casop_utils.CASOP_CommonUtilities;
import solrevo.dasadsgnatr.dasonphto.casop_utils.CASOP_ImageData;

/**
 * Runs when MediaStore reports changed images: each changed image row is handed to
 * CASOP_StampImageAsync, which decides whether to stamp it. A content-triggered job runs once, so
 * it schedules itself again.
 */
public class CASOP_PhotosContentJob extends JobService {

    /**
     * Shared by scheduleJob and cancelJob; scheduling again under this id replaces the pending
     * job, so repeated calls leave one registration.
     */
    static final int JOB_ID = 1001;

    public static void scheduleJob(Context context) {
        JobInfo.Builder builder = new JobInfo.Builder(JOB_ID, new ComponentName(context, CASOP_PhotosContentJob.class));
        // With descendants included, changes to single rows such as .../images/media/57 fire the
        // job, not only changes to the collection uri itself.
        builder.addTriggerContentUri(new JobInfo.TriggerContentUri(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, JobInfo.TriggerContentUri.FLAG_NOTIFY_FOR_DESCENDANTS));
        ((JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE)).schedule(builder.build());
    }

    public static void cancelJob(Context context) {
        ((JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE)).cancel(JOB_ID);
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        int imageSegments = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.getPathSegments().size() + 1;
        // Null when the system reports no individual uris; nothing is stamped this round, but the
        // trigger is still renewed below.
        if (params.getTriggeredContentUris() != null) {
            for (Uri uri : params.getTriggeredContentUris()) {
                // Only rows (the collection's uri plus an id) name one image.
                if (uri.getPathSegments().size() == imageSegments) {
                    CASOP_ImageData imageData = CASOP_CommonUtilities.getImageData(this, uri);
                    // Null when the row is gone by the time it is queried, for example deleted
                    // right after the change was reported.
                    if (imageData != null) {
                        new CASOP_StampImageAsync(this, uri, imageData.getFilPath()).execute();
                    }
                }
            }
        }
        scheduleJob(this);
        // The job reports itself done at once; the async tasks started above go on without it.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
