/*
 * Draws a two-state switch whose state is held in opened; toggleSwitch is the only place that
 * changes the state and redraws. performClick sends a tap to the listener when one is set. With no
 * listener, the tap flips the state directly.
 */
package com.obnelia.gp20.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * On/off switch drawn as a track with a round thumb. A tap does not switch by itself: it asks the
 * listener (toggleToOn when off, toggleToOff when on), and the listener calls toggleSwitch.
 */
public class SwitchView extends View {

    private boolean opened;
    private OnStateChangedListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public interface OnStateChangedListener {
        void toggleToOn(SwitchView view);

        void toggleToOff(SwitchView view);
    }

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        this.listener = listener;
    }

    public boolean isOpened() {
        return opened;
    }

    public void toggleSwitch(boolean open) {
        opened = open;
        invalidate();
    }

    @Override
    public boolean performClick() {
        // super.performClick plays the click sound and runs any OnClickListener before the state
        // logic; its result is returned unchanged.
        boolean handled = super.performClick();
        if (listener == null) {
            toggleSwitch(!opened);
        } else if (opened) {
            listener.toggleToOff(this);
        } else {
            listener.toggleToOn(this);
        }
        return handled;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for 48 by 28 dp, for example 144 by 84 px at density 3. resolveSize lets an exact
        // or smaller size from the parent win.
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (48 * density), widthMeasureSpec),
                resolveSize((int) (28 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        float w = getWidth();
        // The thumb's radius is 0.8 of half the height. It is centred r from the left edge when
        // off and r from the right edge when on, so it stays inside the rounded track.
        float r = h / 2;
        paint.setColor(opened ? Color.parseColor("#43A047") : Color.parseColor("#BDBDBD"));
        rect.set(0, 0, w, h);
        canvas.drawRoundRect(rect, r, r, paint);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(opened ? w - r : r, r, r * 0.8f, paint);
    }
}
