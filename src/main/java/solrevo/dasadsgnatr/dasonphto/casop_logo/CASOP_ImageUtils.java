package solrevo.dasadsgnatr.dasonphto.casop_logo;

import android.content.Context;

/**
 * Size helpers for the editors.
 */
public class CASOP_ImageUtils {

    /**
     * Converts dp to whole pixels for the screen's density, rounding to the nearest pixel.
     */
    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
