package solrevo.dasadsgnatr.dasonphto.casop_broadcastreceivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

import solrevo.dasadsgnatr.dasonphto.casop_service.CASOP_PhotoStampService;

/**
 * Sent when the task is swiped away while stamping runs: starts the service (and stamping) again.
 */
public class CASOP_TaskRemovedBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ContextCompat.startForegroundService(context, new Intent(context, CASOP_PhotoStampService.class).setAction(CASOP_PhotoStampService.ACTION_START_FOREGROUND_SERVICE));
    }
}
