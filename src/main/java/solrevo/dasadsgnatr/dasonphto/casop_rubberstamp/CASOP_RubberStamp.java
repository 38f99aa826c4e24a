package solrevo.dasadsgnatr.dasonphto.casop_rubberstamp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * Draws a stamp bitmap onto a copy of a base bitmap.
 */
public class CASOP_RubberStamp {

    public CASOP_RubberStamp(Context context) {
    }

    /**
     * Returns a copy of the base with the stamp drawn config.size px wide (aspect kept) at
     * config.alpha. slot 0 places the stamp alone at the position. A pair is placed as one block:
     * 3 and 4 are its left and right side by side; 1 and 2 its upper and lower, stacked in two
     * square cells of the stamp's width and meeting where the cells meet. Null when the base or
     * the stamp is null.
     */
    public Bitmap addStamp(CASOP_RubberStampConfig config, int slot) {
        if (config.base == null || config.rubberStamp == null) {
            return null;
        }
        Bitmap result = config.base.copy(Bitmap.Config.ARGB_8888, true);
        float width = config.size;
        float height = width * config.rubberStamp.getHeight() / config.rubberStamp.getWidth();
        float left = (result.getWidth() - (slot == 3 || slot == 4 ? 2 : 1) * width) * config.position.horizontal / 2
                + (slot == 4 ? width : 0) + config.marginX;
        float top;
        if (slot == 1 || slot == 2) {
            top = (result.getHeight() - 2 * width) * config.position.vertical / 2 + width - (slot == 1 ? height : 0);
        } else {
            top = (result.getHeight() - height) * config.position.vertical / 2;
        }
        top += config.marginY;
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setAlpha(config.alpha);
        new Canvas(result).drawBitmap(config.rubberStamp, null, new RectF(left, top, left + width, top + height), paint);
        return result;
    }
}
