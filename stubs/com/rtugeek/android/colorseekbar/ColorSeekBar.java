/*
 * Replacement of the colour bar library com.rtugeek.android.colorseekbar, which no registry here
 * serves: a small working colour bar with only the members this app calls. A horizontal bar runs
 * through black, the hues and white; touching or dragging along it picks the colour under the
 * finger (bar positions 0..100) and tells the listener.
 */
package com.rtugeek.android.colorseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ColorSeekBar extends View {

    public interface OnColorChangeListener {
        void onColorChangeListener(int colorBarPosition, int alphaBarPosition, int color);
    }

    private static final int MAX_POSITION = 100;
    private static final int[] COLORS = {Color.BLACK, Color.RED, Color.YELLOW, Color.GREEN,
            Color.CYAN, Color.BLUE, Color.MAGENTA, Color.WHITE};

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bar = new RectF();
    private int position;
    private int color = COLORS[0];
    private OnColorChangeListener listener;

    public ColorSeekBar(Context context) {
        this(context, null);
    }

    public ColorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnColorChangeListener(OnColorChangeListener listener) {
        this.listener = listener;
    }

    /** Moves the thumb to position (0..100) and takes the colour there. */
    public void setColorBarPosition(int position) {
        this.position = Math.max(0, Math.min(MAX_POSITION, position));
        color = colorAt(this.position);
        changed();
    }

    /** Takes this colour and moves the thumb to the bar's closest colour. */
    public void setColor(int color) {
        int best = 0;
        int bestDistance = Integer.MAX_VALUE;
        for (int i = 0; i <= MAX_POSITION; i++) {
            int candidate = colorAt(i);
            int distance = Math.abs(Color.red(candidate) - Color.red(color)) + Math.abs(Color.green(candidate) - Color.green(color))
                    + Math.abs(Color.blue(candidate) - Color.blue(color));
            if (distance < bestDistance) {
                bestDistance = distance;
                best = i;
            }
        }
        position = best;
        this.color = color;
        changed();
    }

    private int colorAt(int position) {
        float scaled = position * (COLORS.length - 1) / (float) MAX_POSITION;
        int i = Math.min((int) scaled, COLORS.length - 2);
        float fraction = scaled - i;
        int from = COLORS[i], to = COLORS[i + 1];
        return Color.rgb(Math.round(Color.red(from) + (Color.red(to) - Color.red(from)) * fraction),
                Math.round(Color.green(from) + (Color.green(to) - Color.green(from)) * fraction),
                Math.round(Color.blue(from) + (Color.blue(to) - Color.blue(from)) * fraction));
    }

    private void changed() {
        invalidate();
        if (listener != null) {
            listener.onColorChangeListener(position, 0, color);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = Math.round(32 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        float radius = (h - getPaddingTop() - getPaddingBottom()) / 2f;
        float middle = getPaddingTop() + radius;
        bar.set(getPaddingLeft() + radius, middle - radius / 3, w - getPaddingRight() - radius, middle + radius / 3);
        barPaint.setShader(new LinearGradient(bar.left, 0, bar.right, 0, COLORS, null, Shader.TileMode.CLAMP));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRoundRect(bar, bar.height() / 2, bar.height() / 2, barPaint);
        float x = bar.left + bar.width() * position / MAX_POSITION;
        float radius = bar.height() * 1.5f;
        thumbPaint.setStyle(Paint.Style.FILL);
        thumbPaint.setColor(color);
        canvas.drawCircle(x, bar.centerY(), radius, thumbPaint);
        thumbPaint.setStyle(Paint.Style.STROKE);
        thumbPaint.setStrokeWidth(radius / 4);
        thumbPaint.setColor(Color.GRAY);
        canvas.drawCircle(x, bar.centerY(), radius, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || bar.width() <= 0) {
            return false;
        }
        getParent().requestDisallowInterceptTouchEvent(true);
        setColorBarPosition(Math.round((event.getX() - bar.left) / bar.width() * MAX_POSITION));
        return true;
    }
}
