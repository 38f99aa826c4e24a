/*
 * Holds one auto-sizing TextView inset by half a handle and four round handle views in its
 * corners. A body drag moves the view by raw-coordinate deltas. The scale and rotate handles
 * measure the finger against the view's centre on screen, found from the parent's screen location
 * plus getX and getY. The box lives in the layout params, x, y and rotation. getTextInfo copies
 * these into the shared CASOP_TextInfo, and setTextInfo pushes a stored one onto the view. Each
 * gesture is reported to the listener when one is set.
 */
package solrevo.dasadsgnatr.dasonphto.casop_textmodule;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

import solrevo.dasadsgnatr.dasonphto.casop_logo.CASOP_ImageUtils;

/**
 * A text on the editor's text layer that the finger moves (drag the text), scales (drag the
 * bottom-right handle), rotates (drag the top-right handle), edits (bottom-left handle) and deletes
 * (top-left handle). The text size fits itself to the box. The border and the handles show only
 * while the border is visible, so a saved picture holds the bare text.
 */
public class CASOP_AutofitTextRel extends RelativeLayout {

    /**
     * Told of every touch on the text and its handles, so the screen can hide or show its own
     * controls. editText asks the screen to edit the text.
     */
    public interface TouchEventListener {
        /**
         * Follows onTouchDown when two downs on the body fall within the system double-tap
         * timeout.
         */
        void onDoubleTap();

        void onEdit(View view, Uri uri);

        void editText();

        void onDeleteText();

        void onTouchUp(View view);

        void onTouchMove(View view);

        void onTouchDown(View view);

        /**
         * During a body drag, one of onOtherXY, onCenterX, onCenterY or onCenterXY follows each
         * onTouchMove.
         */
        void onOtherXY(View view);

        void onCenterX(View view);

        void onCenterY(View view);

        void onCenterXY(View view);

        void onScaleDown(View view);

        void onScaleMove(View view);

        void onScaleUp(View view);

        void onRotateDown(View view);

        void onRotateMove(View view);

        void onRotateUp(View view);
    }

    private final TextView textView;
    /**
     * In the order delete, rotate, edit, scale; setBorderVisibility shows or hides all of them
     * together.
     */
    private final TextView[] handles;
    private final GradientDrawable border = new GradientDrawable();
    private final int handleSize;
    private CASOP_TextInfo textInfo = new CASOP_TextInfo();
    private TouchEventListener listener;
    private boolean borderVisible;
    /**
     * Stay 0 until setMainLayoutWH is called, so the centre checks measure against the layer's
     * top-left corner until then.
     */
    private int mainWidth, mainHeight;
    /**
     * lastRawX and lastRawY hold the previous body event's screen position; the start values are
     * captured on a handle's down and used by its moves.
     */
    private float lastRawX, lastRawY, startDistance, startAngle, startRotation;
    private int startWidth, startHeight;
    /**
     * Event time of the previous down on the body, 0 before the first one.
     */
    private long lastDownTime;

    public CASOP_AutofitTextRel(Context context) {
        super(context);
        // The one size behind the layout: the text inset is half of it, the smallest box is twice
        // it, and the centring slop is a quarter of it.
        handleSize = CASOP_ImageUtils.dpToPx(context, 24);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setMaxLines(1);
        // One line whose size the TextView picks between 6 and 300 sp in 1 sp steps, so the text
        // grows and shrinks with the box.
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(textView, 6, 300, 1, TypedValue.COMPLEX_UNIT_SP);
        LayoutParams textParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // With a half-handle margin, each corner handle's centre sits exactly on a corner of the
        // text's border.
        textParams.setMargins(handleSize / 2, handleSize / 2, handleSize / 2, handleSize / 2);
        addView(textView, textParams);
        // Dashed grey line, dash a quarter and gap a sixth of a handle; it is used only as the
        // text's background while the border is visible.
        border.setStroke(CASOP_ImageUtils.dpToPx(context, 1), Color.GRAY, handleSize / 4f, handleSize / 6f);

        TextView delete = handle("\u00D7", Color.rgb(229, 57, 53), ALIGN_PARENT_LEFT, ALIGN_PARENT_TOP);
        TextView rotate = handle("\u21BB", Color.rgb(63, 81, 181), ALIGN_PARENT_RIGHT, ALIGN_PARENT_TOP);
        TextView edit = handle("\u270E", Color.rgb(67, 160, 71), ALIGN_PARENT_LEFT, ALIGN_PARENT_BOTTOM);
        TextView scale = handle("\u2194", Color.rgb(251, 140, 0), ALIGN_PARENT_RIGHT, ALIGN_PARENT_BOTTOM);
        handles = new TextView[]{delete, rotate, edit, scale};

        // Requires the parent to be a ViewGroup; the view is removed before the listener hears of
        // it.
        delete.setOnClickListener(v -> {
            ((ViewGroup) getParent()).removeView(this);
            if (listener != null) listener.onDeleteText();
        });
        edit.setOnClickListener(v -> {
            // The screen edits the last child of the text layer, so this text goes on top first.
            bringToFront();
            if (listener != null) listener.editText();
        });
        scale.setOnTouchListener((v, event) -> {
            // Finger offset from the box centre, both in screen coordinates.
            float dx = event.getRawX() - centreRawX(), dy = event.getRawY() - centreRawY();
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    startWidth = getLayoutParams().width;
                    startHeight = getLayoutParams().height;
                    // The floor of 1 px keeps the division below finite when the finger goes down
                    // right on the centre.
                    startDistance = Math.max(1f, (float) Math.hypot(dx, dy));
                    if (listener != null) listener.onScaleDown(this);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Example: down 100 px from the centre on a 300x150 box, now 150 px away,
                    // gives factor 1.5 and a 450x225 box. The size is taken from the start, so
                    // rounding does not build up over moves.
                    float factor = (float) Math.hypot(dx, dy) / startDistance;
                    resize(Math.round(startWidth * factor), Math.round(startHeight * factor));
                    if (listener != null) listener.onScaleMove(this);
                    break;
                case MotionEvent.ACTION_UP:
                    if (listener != null) listener.onScaleUp(this);
                    break;
            }
            // Consuming the down keeps the whole gesture on the handle, so the body does not move
            // while scaling.
            return true;
        });
        rotate.setOnTouchListener((v, event) -> {
            // Angle of the finger around the centre in degrees, between -180 and 180.
            float angle = (float) Math.toDegrees(Math.atan2(event.getRawY() - centreRawY(), event.getRawX() - centreRawX()));
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    startAngle = angle;
                    startRotation = getRotation();
                    if (listener != null) listener.onRotateDown(this);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Example: started at rotation 10 with the finger at 45 degrees; at 90 degrees
                    // the view turns to 55.
                    setRotation(startRotation + angle - startAngle);
                    if (listener != null) listener.onRotateMove(this);
                    break;
                case MotionEvent.ACTION_UP:
                    if (listener != null) listener.onRotateUp(this);
                    break;
            }
            return true;
        });
        // A new text starts without border or handles.
        setBorderVisibility(false);
    }

    private TextView handle(String label, int color, int horizontalRule, int verticalRule) {
        TextView handle = new TextView(getContext());
        handle.setText(label);
        handle.setTextColor(Color.WHITE);
        handle.setGravity(Gravity.CENTER);
        handle.setTextSize(TypedValue.COMPLEX_UNIT_PX, handleSize * 0.6f);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(color);
        handle.setBackground(circle);
        LayoutParams params = new LayoutParams(handleSize, handleSize);
        params.addRule(horizontalRule);
        params.addRule(verticalRule);
        addView(handle, params);
        return handle;
    }

    /**
     * Sets the text, font and colour, and unless keepBox also the box's position, size and
     * rotation, from textInfo. The rotate and curve progress values are kept with it.
     */
    public void setTextInfo(CASOP_TextInfo textInfo, boolean keepBox) {
        // The object is kept, not copied, so later getTextInfo calls write into the caller's
        // instance.
        this.textInfo = textInfo;
        if (!keepBox) {
            ViewGroup.LayoutParams params = getLayoutParams();
            // A view not yet added to a parent has no layout params, so new ones are made here.
            if (params == null) {
                params = new LayoutParams(textInfo.getWIDTH(), textInfo.getHEIGHT());
            }
            params.width = textInfo.getWIDTH();
            params.height = textInfo.getHEIGHT();
            setLayoutParams(params);
            setX(textInfo.getPOS_X());
            setY(textInfo.getPOS_Y());
            setRotation(textInfo.getROTATION());
        }
        textView.setText(textInfo.getTEXT());
        textView.setTextColor(textInfo.getTEXT_COLOR());
        textView.setTypeface(typeface(textInfo.getFONT_NAME()));
    }

    private Typeface typeface(String fontName) {
        // Null, empty or "default" give the default face; anything else is an asset path, and a
        // path that fails to load also falls back to the default.
        if (fontName == null || fontName.isEmpty() || fontName.equals("default")) {
            return Typeface.DEFAULT;
        }
        try {
            return Typeface.createFromAsset(getContext().getAssets(), fontName);
        } catch (RuntimeException e) {
            return Typeface.DEFAULT;
        }
    }

    /**
     * The text's state as it is now on screen: where the finger left it, its size and rotation.
     */
    public CASOP_TextInfo getTextInfo() {
        // Updates and returns the same object given to setTextInfo rather than a copy.
        textInfo.setPOS_X(getX());
        textInfo.setPOS_Y(getY());
        textInfo.setWIDTH(getLayoutParams().width);
        textInfo.setHEIGHT(getLayoutParams().height);
        textInfo.setROTATION(getRotation());
        return textInfo;
    }

    public int getXRotateProg() {
        return textInfo.getXRotateProg();
    }

    public int getYRotateProg() {
        return textInfo.getYRotateProg();
    }

    public int getZRotateProg() {
        return textInfo.getZRotateProg();
    }

    public int getCurveRotateProg() {
        return textInfo.getCurveRotateProg();
    }

    /**
     * Size of the layer the text lives on, used to tell when the text is centred on it.
     */
    public void setMainLayoutWH(int width, int height) {
        mainWidth = width;
        mainHeight = height;
    }

    public void setOnTouchCallbackListener(TouchEventListener listener) {
        this.listener = listener;
    }

    public void setBorderVisibility(boolean visible) {
        borderVisible = visible;
        // The border is the text's background, and hidden handles are GONE, so they neither draw
        // nor take touches.
        textView.setBackground(visible ? border : null);
        for (View handle : handles) {
            handle.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    public boolean getBorderVisibility() {
        return borderVisible;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Puts this text above its siblings and makes it the layer's last child.
                bringToFront();
                if (listener != null) {
                    listener.onTouchDown(this);
                    // Example: with a 300 ms timeout, downs 200 ms apart call onDoubleTap; the
                    // first ever down compares against 0 and does not.
                    if (event.getEventTime() - lastDownTime < ViewConfiguration.getDoubleTapTimeout()) {
                        listener.onDoubleTap();
                    }
                }
                lastDownTime = event.getEventTime();
                setBorderVisibility(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Adds the finger's screen movement since the previous event; because lastRawX is
                // also set on the down, the first move is measured from the down point.
                setX(getX() + event.getRawX() - lastRawX);
                setY(getY() + event.getRawY() - lastRawY);
                if (listener != null) {
                    listener.onTouchMove(this);
                    reportCentre();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) listener.onTouchUp(this);
                break;
        }
        // Set after the switch so that the move handling above still sees the previous event's
        // position.
        lastRawX = event.getRawX();
        lastRawY = event.getRawY();
        return true;
    }

    private void reportCentre() {
        // Example: a 48 px handle gives a 12 px window within which the box counts as centred.
        float slop = handleSize / 4f;
        // Compares the box centre, x plus half the width, with the centre of the layer.
        boolean centreX = Math.abs(getX() + getLayoutParams().width / 2f - mainWidth / 2f) < slop;
        boolean centreY = Math.abs(getY() + getLayoutParams().height / 2f - mainHeight / 2f) < slop;
        if (centreX && centreY) {
            listener.onCenterXY(this);
        } else if (centreX) {
            listener.onCenterX(this);
        } else if (centreY) {
            listener.onCenterY(this);
        } else {
            listener.onOtherXY(this);
        }
    }

    /**
     * Resizes the box around its centre, never smaller than two handles.
     */
    private void resize(int width, int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        // Never smaller than two handles, so the corner handles do not overlap.
        width = Math.max(width, handleSize * 2);
        height = Math.max(height, handleSize * 2);
        // Shifts by half the change so the centre stays put: widening from 300 to 450 moves x left
        // by 75.
        setX(getX() + (params.width - width) / 2f);
        setY(getY() + (params.height - height) / 2f);
        params.width = width;
        params.height = height;
        setLayoutParams(params);
    }

    private float centreRawX() {
        int[] location = new int[2];
        ((View) getParent()).getLocationOnScreen(location);
        // The view rotates about its centre by default, so this centre holds at any rotation.
        return location[0] + getX() + getLayoutParams().width / 2f;
    }

    private float centreRawY() {
        int[] location = new int[2];
        ((View) getParent()).getLocationOnScreen(location);
        return location[1] + getY() + getLayoutParams().height / 2f;
    }
}
