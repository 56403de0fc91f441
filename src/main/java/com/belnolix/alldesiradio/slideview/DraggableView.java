package com.belnolix.alldesiradio.slideview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * The full player panel: maximized it covers the screen; a downward drag minimizes it and a swipe
 * to the left closes it to the left. Each change is reported to the DraggableListener.
 */
public class DraggableView extends RelativeLayout {

    /**
     * In pixels. A fling must travel more than 100 px along its main axis to count.
     */
    private static final int MIN_DRAG = 100;

    private DraggableListener listener;
    private boolean maximized;
    private final GestureDetector gestureDetector;

    public DraggableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Being clickable makes the panel take ACTION_DOWN, so the rest of the gesture is still
        // delivered here and a fling can be detected.
        setClickable(true);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent start, MotionEvent end, float velocityX, float velocityY) {
                // The first event can be null when the detector never saw the DOWN of this
                // gesture.
                if (start == null) {
                    return false;
                }
                float dx = end.getX() - start.getX();
                float dy = end.getY() - start.getY();
                // A downward fling minimizes; y grows downward, so an upward fling does nothing.
                if (Math.abs(dy) > Math.abs(dx) && dy > MIN_DRAG) {
                    minimize();
                    return true;
                }
                // A fling from x 900 to x 100 at the same y gives dx -800 and dy 0, so it closes
                // to the left. A rightward fling does nothing, and this class never calls
                // onClosedToRight.
                if (Math.abs(dx) > Math.abs(dy) && dx < -MIN_DRAG) {
                    closeToLeft();
                    return true;
                }
                return false;
            }
        });
    }

    public void setDraggableListener(DraggableListener listener) {
        this.listener = listener;
    }

    public boolean isMaximized() {
        return maximized;
    }

    /**
     * Only the state and the listener change here; visibility is left to the listener.
     */
    public void maximize() {
        maximized = true;
        if (listener != null) {
            listener.onMaximized();
        }
    }

    public void minimize() {
        maximized = false;
        if (listener != null) {
            listener.onMinimized();
        }
    }

    public void closeToLeft() {
        maximized = false;
        if (listener != null) {
            listener.onClosedToLeft();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Every touch goes to the gesture detector first, and on to the panel's own views too.
        gestureDetector.onTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }
}
