package solrevo.dasadsgnatr.dasonphto;

import android.os.SystemClock;
import android.view.View;

/**
 * Click listener that passes a tap on to onSingleClick, ignoring a second tap that comes within
 * MIN_CLICK_INTERVAL ms of the last one taken.
 */
public abstract class CASOP_OnSingleClickListener implements View.OnClickListener {

    private static final long MIN_CLICK_INTERVAL = 600;
    private long lastClickTime = -MIN_CLICK_INTERVAL;

    public CASOP_OnSingleClickListener() {
    }

    public abstract void onSingleClick(View v);

    @Override
    public final void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < MIN_CLICK_INTERVAL) {
            return;
        }
        lastClickTime = now;
        onSingleClick(v);
    }
}
