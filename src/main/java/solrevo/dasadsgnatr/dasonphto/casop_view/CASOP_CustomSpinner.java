package solrevo.dasadsgnatr.dasonphto.casop_view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

/**
 * A Spinner that reports when its drop-down opens and closes. Opening is the click that shows
 * the drop-down; closing is the spinner's window getting the focus back from the drop-down.
 */
public class CASOP_CustomSpinner extends Spinner {

    private OnSpinnerEventsListener listener;
    /**
     * Set by the click that opens the drop-down, so only that drop-down's close is reported.
     */
    private boolean openInitiated = false;

    public CASOP_CustomSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnSpinnerEventsListener {
        void onSpinnerOpened();

        void onSpinnerClosed();
    }

    public void setSpinnerEventsListener(OnSpinnerEventsListener onSpinnerEventsListener) {
        listener = onSpinnerEventsListener;
    }

    @Override
    public boolean performClick() {
        openInitiated = true;
        if (listener != null) {
            listener.onSpinnerOpened();
        }
        return super.performClick();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (openInitiated && hasWindowFocus) {
            openInitiated = false;
            if (listener != null) {
                listener.onSpinnerClosed();
            }
        }
    }
}
