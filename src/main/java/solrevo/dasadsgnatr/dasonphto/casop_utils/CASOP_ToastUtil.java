package solrevo.dasadsgnatr.dasonphto.casop_utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows a toast as soon as it is constructed.
 */
public class CASOP_ToastUtil {

    public CASOP_ToastUtil(Context context, String message, int duration) {
        Toast.makeText(context, message, duration).show();
    }
}
