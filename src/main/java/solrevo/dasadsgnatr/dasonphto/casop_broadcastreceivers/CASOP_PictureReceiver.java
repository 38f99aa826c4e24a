/*
 * Turns any broadcast it gets into a start request to CASOP_PhotoStampService carrying the
 * stop-stamping action.
 */
package solrevo.dasadsgnatr.dasonphto.casop_broadcastreceivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import solrevo.dasadsgnatr.dasonphto.casop_service.CASOP_PhotoStampService;

/**
 * The notification's Stop button: has the running service stop stamping.
 */
public class CASOP_PictureReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The incoming intent is ignored, so every broadcast routed here stops stamping.
        context.startService(new Intent(context, CASOP_PhotoStampService.class).setAction(CASOP_PhotoStampService.ACTION_STOP_PHOTO_STAMP));
    }
}
