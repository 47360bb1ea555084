/*
 * Draws nine circles laid out in onSizeChanged and tracks one touch through onTouchEvent. selectAt
 * appends points to an ordered list that onDraw reads. Down clears any earlier pattern and starts
 * tracking, move and up add points, and up also reports the list as a digit string; cancel clears.
 * Callers can react with markError, which repaints in red and schedules clearPassword.
 */
package com.obnelia.gp20.app.activity.password;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.obnelia.gp20.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 3x3 gesture pattern view. Points are numbered 0..8 row by row in a centred square. A touch
 * selects each point it reaches once; lifting the finger reports the touched indices, e.g. "0124".
 */
public class LocusPassWordView extends View {

    public interface OnCompleteListener {
        void onComplete(String mPassword);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * points[i] holds the centre x and y of point i.
     */
    private final float[][] points = new float[9][2];
    /**
     * Selection order; selectAt skips points already present, so each index appears at most once.
     */
    private final List<Integer> selected = new ArrayList<>();
    private float radius;
    private float moveX, moveY;
    private boolean touching;
    private boolean error;
    private OnCompleteListener mCompleteListener;

    /**
     * Kept in a field so removeCallbacks can cancel a pending automatic clear.
     */
    private final Runnable clearTask = new Runnable() {
        @Override
        public void run() {
            clearPassword();
        }
    };

    public LocusPassWordView(Context context) {
        super(context);
    }

    public LocusPassWordView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCompleteListener(OnCompleteListener listener) {
        mCompleteListener = listener;
    }

    /** Shows the current pattern in the error colour; it is cleared after one second. */
    public void markError() {
        error = true;
        invalidate();
        // Removing first makes repeated markError calls restart the one-second timer instead of
        // stacking clears.
        removeCallbacks(clearTask);
        postDelayed(clearTask, 1000);
    }

    public void clearPassword() {
        // A manual clear also cancels any clear still pending from markError.
        removeCallbacks(clearTask);
        selected.clear();
        error = false;
        touching = false;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // For a 900 by 1200 view: side 900, cell 300, left 0, top 150, so point 4 sits at (450,
        // 600) with radius 90.
        float side = Math.min(w, h);
        float cell = side / 3;
        float left = (w - side) / 2;
        float top = (h - side) / 2;
        for (int i = 0; i < 9; i++) {
            points[i][0] = left + cell * (i % 3 + 0.5f);
            points[i][1] = top + cell * (i / 3 + 0.5f);
        }
        // Circles of neighbouring points are 300 apart in that example but only 180 wide, so they
        // never touch.
        radius = cell * 0.3f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int normal = getResources().getColor(R.color.white);
        // Selected circles, dots and lines share one colour, red while an error is shown.
        int active = getResources().getColor(error ? R.color.red : R.color.light_blue);
        paint.setStrokeWidth(radius / 8);
        paint.setStyle(Paint.Style.STROKE);
        for (int i = 0; i < 9; i++) {
            paint.setColor(selected.contains(i) ? active : normal);
            canvas.drawCircle(points[i][0], points[i][1], radius, paint);
        }
        paint.setColor(active);
        // Each selected point gets a filled dot of a third of the radius and a line from the
        // previous selected point, in order.
        for (int i = 0; i < selected.size(); i++) {
            float[] p = points[selected.get(i)];
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(p[0], p[1], radius / 3, paint);
            if (i > 0) {
                float[] q = points[selected.get(i - 1)];
                canvas.drawLine(q[0], q[1], p[0], p[1], paint);
            }
        }
        // While the finger is down, a line follows it from the last selected point.
        if (touching && !selected.isEmpty()) {
            float[] p = points[selected.get(selected.size() - 1)];
            canvas.drawLine(p[0], p[1], moveX, moveY, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Stored for every event so onDraw's trailing line uses the latest finger position.
        moveX = event.getX();
        moveY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Also resets error and cancels a pending clear, so a new attempt starts blank.
                clearPassword();
                touching = true;
                selectAt(moveX, moveY);
                break;
            case MotionEvent.ACTION_MOVE:
                if (touching) {
                    selectAt(moveX, moveY);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (touching) {
                    touching = false;
                    // A final check catches a point reached only by the lift position.
                    selectAt(moveX, moveY);
                    invalidate();
                    // A touch that reached no circle reports nothing; the path 0, 1, 2, 4 reports
                    // "0124".
                    if (!selected.isEmpty() && mCompleteListener != null) {
                        StringBuilder sb = new StringBuilder();
                        // Indices are 0..8, so each point adds exactly one digit.
                        for (int i : selected) {
                            sb.append(i);
                        }
                        mCompleteListener.onComplete(sb.toString());
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                clearPassword();
                break;
        }
        // Returning true for every event keeps the move and up events of the gesture coming to
        // this view.
        return true;
    }

    private void selectAt(float x, float y) {
        // Only the current touch position is tested, and the break adds at most one point per
        // call; a point passed over between two events is not selected.
        for (int i = 0; i < 9; i++) {
            float dx = x - points[i][0];
            float dy = y - points[i][1];
            // Compares squared distances, so no square root is needed.
            if (!selected.contains(i) && dx * dx + dy * dy <= radius * radius) {
                selected.add(i);
                break;
            }
        }
        invalidate();
    }
}
