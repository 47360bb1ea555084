/*
 * Lets the front child be dragged horizontally between 0 and minus the back child's width, using a
 * ViewDragHelper that receives this layout's touch events. Each position change recomputes status
 * from the front view's left edge and reports transitions to the SwipeListener. On release the row
 * settles open or closed, and computeScroll steps that animation frame by frame. Both children are
 * taken in onFinishInflate, so they must be declared in XML before any touch or close call.
 */
package com.obnelia.gp20.app.view.swipe;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A list row whose front view (second child) slides left to show the back view (first child, its
 * buttons at the right edge).
 */
public class SwipeLayout extends FrameLayout {

    public interface SwipeListener {
        void onOpen(SwipeLayout swipeLayout);

        void onClose(SwipeLayout swipeLayout);

        void onStartClose(SwipeLayout swipeLayout);

        void onStartOpen(SwipeLayout swipeLayout);
    }

    private enum Status {CLOSE, OPEN, DRAGGING}

    /**
     * Its callback reads backView and frontView, so both must be set in onFinishInflate before any
     * touch arrives.
     */
    private final ViewDragHelper dragHelper;
    private View backView;
    private View frontView;
    private Status status = Status.CLOSE;
    private SwipeListener swipeListener;
    /**
     * Set by close(.., false) until the row is closed: its moves are not reported.
     */
    private boolean quiet;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                // Only the front view can be captured; the back view stays fixed beneath it.
                return child == frontView;
            }

            @Override
            public void onViewCaptured(View capturedChild, int activePointerId) {
                // A new user drag clears quiet, so after a silent close(.., false) the user's own
                // moves are reported again.
                quiet = false;
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                // A non-zero range lets the helper start horizontal drags of the front view.
                return backView.getWidth();
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                // Clamps left to the range from -backWidth to 0. With a 200 px back view, -250
                // becomes -200 and +30 becomes 0, so the row never opens to the right or past its
                // buttons.
                return Math.max(-backView.getWidth(), Math.min(0, left));
            }

            @Override
            public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
                updateStatus();
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                // A leftward fling opens the row. With no horizontal speed, the row opens only if
                // dragged past half the back width, for example left -120 against a 200 px back
                // view. A rightward fling or a shorter drag closes the row and notifies.
                if (xvel < 0 || (xvel == 0 && frontView.getLeft() < -backView.getWidth() / 2)) {
                    open();
                } else {
                    close(true, true);
                }
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        backView = getChildAt(0);
        frontView = getChildAt(1);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // A new layout keeps an open row open.
        if (status == Status.OPEN) {
            // super.onLayout puts the front view back at its layout position. Shifting by
            // -backWidth - left returns an open row to -backWidth.
            frontView.offsetLeftAndRight(-backView.getWidth() - frontView.getLeft());
        }
    }

    public View getFrontView() {
        return frontView;
    }

    public void setSwipeListener(SwipeListener swipeListener) {
        this.swipeListener = swipeListener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The helper starts intercepting only once it sees a drag, so plain taps still reach the
        // children.
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        // Returning true keeps the rest of the gesture coming here even when no child took the
        // down event.
        return true;
    }

    @Override
    public void computeScroll() {
        // Advances the settle started by open or close, requesting another frame until the front
        // view reaches its target.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private void open() {
        // smoothSlideViewTo returns false when the view is already at the target, so no frame is
        // requested.
        if (dragHelper.smoothSlideViewTo(frontView, -backView.getWidth(), 0)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    /**
     * Slides (isSmooth) or puts the front view back; isNotify reports the closing to the listener.
     */
    public void close(boolean isSmooth, boolean isNotify) {
        // quiet must be set before moving, because every move below reaches updateStatus.
        quiet = !isNotify;
        if (isSmooth) {
            if (dragHelper.smoothSlideViewTo(frontView, 0, 0)) {
                ViewCompat.postInvalidateOnAnimation(this);
            }
        } else {
            // An instant move does not pass through the drag callback, so updateStatus is called
            // by hand here.
            frontView.offsetLeftAndRight(-frontView.getLeft());
            updateStatus();
        }
    }

    private void updateStatus() {
        Status last = status;
        int left = frontView.getLeft();
        // Only the two end positions count as CLOSE or OPEN; every position between them is
        // DRAGGING.
        status = left == 0 ? Status.CLOSE : (left == -backView.getWidth() ? Status.OPEN : Status.DRAGGING);
        // Nothing is reported when there is no listener, no change, or while quiet. Reaching CLOSE
        // ends the quiet period in every case.
        if (swipeListener == null || last == status || quiet) {
            if (status == Status.CLOSE) {
                quiet = false;
            }
            return;
        }
        if (status == Status.OPEN) {
            swipeListener.onOpen(this);
        } else if (status == Status.CLOSE) {
            swipeListener.onClose(this);
        } else if (last == Status.CLOSE) {
            swipeListener.onStartOpen(this);
        } else {
            swipeListener.onStartClose(this);
        }
    }
}
