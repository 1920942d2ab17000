package com.talvivan.windows.computerlauncher.views.dragviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.talvivan.windows.computerlauncher.callbacks.DropTarget;
import com.talvivan.windows.computerlauncher.controllers.DragController;

/**
 * The layer around the desktop grid. While a drag runs it hands the touches to the
 * DragController, holds the DragView and finds the cell under the finger.
 */
public class DragLayer extends FrameLayout {
    private DragController mDragController;
    private GridView mGridView;

    public DragLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDragController(DragController dragController) {
        mDragController = dragController;
    }

    public void setGridView(GridView gridView) {
        mGridView = gridView;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mDragController.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return mDragController.onTouchEvent(ev);
    }

    /**
     * The grid cell under the point (in this layer's coordinates) when it takes drops, else null.
     */
    public DropTarget findDropTarget(int x, int y) {
        int position = mGridView.pointToPosition(x - mGridView.getLeft(), y - mGridView.getTop());
        if (position == GridView.INVALID_POSITION) {
            return null;
        }
        View cell = mGridView.getChildAt(position - mGridView.getFirstVisiblePosition());
        return cell instanceof DropTarget ? (DropTarget) cell : null;
    }
}
