package solrevo.dasadsgnatr.dasonphto.casop_crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a bitmap fitted into the view with a crop frame over it. Dragging inside the frame moves
 * it, dragging a corner resizes it (the opposite corner stays put), and with a fixed aspect
 * ratio the frame keeps that width:height. The frame is kept in bitmap pixels, so the crop does
 * not depend on how large the view is drawn.
 */
public class CASOP_CropImageView extends View {

    private static final int NONE = -1, MOVE = 4;
    private final Paint shadePaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private Bitmap bitmap;
    /**
     * The crop frame in bitmap pixels.
     */
    private final RectF crop = new RectF();
    private boolean fixedAspectRatio;
    private int aspectRatioX = 1, aspectRatioY = 1;
    private float scale = 1, offsetX, offsetY;
    /**
     * What the finger drags: a corner 0 top-left, 1 top-right, 2 bottom-left, 3 bottom-right,
     * MOVE for the whole frame or NONE.
     */
    private int dragMode = NONE;
    private float lastX, lastY;

    public CASOP_CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        shadePaint.setColor(0x99000000);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(2 * density);
    }

    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        crop.setEmpty();
        resetFrame();
    }

    public void setFixedAspectRatio(boolean fixed) {
        fixedAspectRatio = fixed;
        resetFrame();
    }

    public void setAspectRatio(int x, int y) {
        aspectRatioX = x;
        aspectRatioY = y;
        resetFrame();
    }

    /**
     * The part of the bitmap inside the frame, or null when there is no bitmap.
     */
    public Bitmap getCroppedImage() {
        if (bitmap == null) {
            return null;
        }
        int left = Math.max(0, Math.round(crop.left));
        int top = Math.max(0, Math.round(crop.top));
        int width = Math.min(bitmap.getWidth(), Math.round(crop.right)) - left;
        int height = Math.min(bitmap.getHeight(), Math.round(crop.bottom)) - top;
        if (width <= 0 || height <= 0) {
            return null;
        }
        return Bitmap.createBitmap(bitmap, left, top, width, height);
    }

    /**
     * Centres a frame of 80 % of the largest one that fits the bitmap, at the fixed ratio when
     * there is one; a free frame keeps its place.
     */
    private void resetFrame() {
        if (bitmap == null) {
            return;
        }
        float width = bitmap.getWidth(), height = bitmap.getHeight();
        if (fixedAspectRatio) {
            if (width * aspectRatioY > height * aspectRatioX) {
                width = height * aspectRatioX / aspectRatioY;
            } else {
                height = width * aspectRatioY / aspectRatioX;
            }
        } else if (!crop.isEmpty()) {
            invalidate();
            return;
        }
        width *= 0.8f;
        height *= 0.8f;
        float left = (bitmap.getWidth() - width) / 2, top = (bitmap.getHeight() - height) / 2;
        crop.set(left, top, left + width, top + height);
        invalidate();
    }

    /**
     * Fits the bitmap into the view, centred.
     */
    private void computeLayout() {
        scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        offsetX = (getWidth() - bitmap.getWidth() * scale) / 2;
        offsetY = (getHeight() - bitmap.getHeight() * scale) / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        computeLayout();
        RectF image = new RectF(offsetX, offsetY, offsetX + bitmap.getWidth() * scale, offsetY + bitmap.getHeight() * scale);
        RectF frame = new RectF(offsetX + crop.left * scale, offsetY + crop.top * scale,
                offsetX + crop.right * scale, offsetY + crop.bottom * scale);
        canvas.drawBitmap(bitmap, null, image, null);
        canvas.drawRect(image.left, image.top, image.right, frame.top, shadePaint);
        canvas.drawRect(image.left, frame.bottom, image.right, image.bottom, shadePaint);
        canvas.drawRect(image.left, frame.top, frame.left, frame.bottom, shadePaint);
        canvas.drawRect(frame.right, frame.top, image.right, frame.bottom, shadePaint);
        framePaint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(frame, framePaint);
        framePaint.setStyle(Paint.Style.FILL);
        float handle = 6 * density;
        for (int corner = 0; corner < 4; corner++) {
            float x = corner % 2 == 0 ? frame.left : frame.right, y = corner < 2 ? frame.top : frame.bottom;
            canvas.drawCircle(x, y, handle, framePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return false;
        }
        computeLayout();
        float x = (event.getX() - offsetX) / scale, y = (event.getY() - offsetY) / scale;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragMode = pick(x, y);
                lastX = x;
                lastY = y;
                if (dragMode != NONE && getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return dragMode != NONE;
            case MotionEvent.ACTION_MOVE:
                if (dragMode == MOVE) {
                    float dx = Math.max(-crop.left, Math.min(x - lastX, bitmap.getWidth() - crop.right));
                    float dy = Math.max(-crop.top, Math.min(y - lastY, bitmap.getHeight() - crop.bottom));
                    crop.offset(dx, dy);
                } else if (dragMode != NONE) {
                    resize(x, y);
                }
                lastX = x;
                lastY = y;
                invalidate();
                return dragMode != NONE;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragMode = NONE;
                return true;
        }
        return false;
    }

    /**
     * A corner within 24 dp of the touch wins over moving; outside the frame nothing is dragged.
     */
    private int pick(float x, float y) {
        float reach = 24 * density / scale;
        for (int corner = 0; corner < 4; corner++) {
            float cx = corner % 2 == 0 ? crop.left : crop.right, cy = corner < 2 ? crop.top : crop.bottom;
            if (Math.abs(x - cx) <= reach && Math.abs(y - cy) <= reach) {
                return corner;
            }
        }
        return crop.contains(x, y) ? MOVE : NONE;
    }

    /**
     * Puts the dragged corner at (x, y) with the opposite corner fixed, inside the bitmap and at
     * least 32 dp wide and high; a fixed ratio shrinks the longer side to match.
     */
    private void resize(float x, float y) {
        boolean left = dragMode % 2 == 0, top = dragMode < 2;
        float fixedX = left ? crop.right : crop.left, fixedY = top ? crop.bottom : crop.top;
        float roomX = left ? fixedX : bitmap.getWidth() - fixedX;
        float roomY = top ? fixedY : bitmap.getHeight() - fixedY;
        float min = 32 * density / scale;
        float width = Math.min(roomX, Math.max(min, left ? fixedX - x : x - fixedX));
        float height = Math.min(roomY, Math.max(min, top ? fixedY - y : y - fixedY));
        if (fixedAspectRatio) {
            if (width * aspectRatioY > height * aspectRatioX) {
                width = height * aspectRatioX / aspectRatioY;
            } else {
                height = width * aspectRatioY / aspectRatioX;
            }
        }
        crop.left = left ? fixedX - width : fixedX;
        crop.right = crop.left + width;
        crop.top = top ? fixedY - height : fixedY;
        crop.bottom = crop.top + height;
    }
}
