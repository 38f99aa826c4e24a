package solrevo.dasadsgnatr.dasonphto.casop_utils;

import android.content.Context;
import android.util.TypedValue;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CASOP_Globalold {

    /** dp to whole px at the screen's density; 0 without a context. */
    public static int convertDpIntoPx(Context context, float dp) {
        if (context == null) {
            return 0;
        }
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /** The current date and time, usable in a file name, e.g. 20240131_235959. */
    public static String getCurrentDataAndTimeWithFormat() {
        return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
    }
}
