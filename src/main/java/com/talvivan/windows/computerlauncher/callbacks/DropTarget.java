package com.talvivan.windows.computerlauncher.callbacks;

import android.graphics.Rect;

import com.talvivan.windows.computerlauncher.base.DragSource;
import com.talvivan.windows.computerlauncher.views.dragviews.DragView;

/**
 * For views that can take a drop from a drag run by DragController. x and y are where the finger
 * is; xOffset and yOffset are where it touched the dragged view.
 */
public interface DropTarget {
    void onDrop(DragSource source, int x, int y, int xOffset, int yOffset, DragView dragView, Object dragInfo);

    void onDragEnter(DragSource source, int x, int y, int xOffset, int yOffset, DragView dragView, Object dragInfo);

    void onDragOver(DragSource source, int x, int y, int xOffset, int yOffset, DragView dragView, Object dragInfo);

    void onDragExit(DragSource source, int x, int y, int xOffset, int yOffset, DragView dragView, Object dragInfo);

    boolean acceptDrop(DragSource source, int x, int y, int xOffset, int yOffset, DragView dragView, Object dragInfo);

    Rect estimateDropLocation(DragSource source, int x, int y, int xOffset, int yOffset, DragView dragView, Object dragInfo, Rect recycle);
}
