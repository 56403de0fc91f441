package com.belnolix.alldesiradio.slideview;

/**
 * Told by DraggableView each time the panel is maximized, minimized or closed to a side.
 */
public interface DraggableListener {

    /**
     * Called on every maximize(), even when the panel is already maximized.
     */
    void onMaximized();

    void onMinimized();

    void onClosedToLeft();

    void onClosedToRight();
}
