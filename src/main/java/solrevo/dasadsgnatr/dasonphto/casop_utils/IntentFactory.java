package solrevo.dasadsgnatr.dasonphto.casop_utils;

import android.content.Context;
import android.content.Intent;

/**
 * Broadcasts that tell the Logo tab and the list screens to reload.
 */
public class IntentFactory {

    public void UpdateSignature(Context context) {
        context.sendBroadcast(new Intent("UPDATE SIGNATURE"));
    }

    public void UpdateLogoSwitch(Context context) {
        context.sendBroadcast(new Intent("UPDATE SWITCH LOGO"));
    }

    public void UpdateSignatureSwitch(Context context) {
        context.sendBroadcast(new Intent("UPDATE SWITCH SIGNATURE"));
    }
}
