/*
 * Keeps the state of the single running drag between startDrag and drop. The DragLayer forwards
 * both of its touch hooks here. onInterceptTouchEvent records each touch-down point and, once
 * mDragging is set, makes the layer take the following events. onTouchEvent moves the DragView,
 * tracks which DropTarget the finger is over and sends it enter, over and exit calls. drop clears
 * the drag, offers it to the target under the finger, then reports to the DragSource and the
 * DropListener. startDrag needs a touch-down seen by onInterceptTouchEvent first, because the
 * touch offset is computed from that point.
 */
package com.talvivan.windows.computerlauncher.controllers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.talvivan.windows.computerlauncher.base.DragSource;
import com.talvivan.windows.computerlauncher.callbacks.DropTarget;
import com.talvivan.windows.computerlauncher.views.dragviews.DragLayer;
import com.talvivan.windows.computerlauncher.views.dragviews.DragView;

/**
 * Runs one drag at a time: a DragView follows the finger over the DragLayer, and on release the
 * cell under the finger gets the drop, then the source and the DropListener are told.
 */
public class DragController {
    public static final int DRAG_ACTION_MOVE = 0;

    private Context mContext;
    private DragLayer mDragLayer;
    private DropListener mDropListener;
    private boolean mDragging;
    private DragSource mDragSource;
    private Object mDragInfo;
    private DragView mDragView;
    /**
     * The target the previous ACTION_MOVE was over, or null; comparing it with the new one decides
     * between exit/enter and over.
     */
    private DropTarget mLastDropTarget;
    /**
     * Layer coordinates of the latest ACTION_DOWN, kept for the next startDrag.
     */
    private float mMotionDownX, mMotionDownY;
    /**
     * Finger position minus the dragged view's top-left at the start, so the DragView stays under
     * the same spot of the finger.
     */
    private int mTouchOffsetX, mTouchOffsetY;

    public DragController(Context context) {
        mContext = context;
    }

    public void setDragListener(DragLayer dragLayer) {
        mDragLayer = dragLayer;
    }

    public void setDropListener(DropListener dropListener) {
        mDropListener = dropListener;
    }

    /**
     * Starts dragging v from the last touch down on the DragLayer. False when the source refuses.
     */
    public boolean startDrag(View v, DragSource source, Object dragInfo, int dragAction) {
        if (!source.allowDrag()) {
            return false;
        }
        // The view's bounds in the layer's coordinates; a cell at left 100, top 200 touched at
        // (130, 240) gives offsets 30 and 40.
        Rect rect = new Rect(0, 0, v.getWidth(), v.getHeight());
        mDragLayer.offsetDescendantRectToMyCoords(v, rect);
        mTouchOffsetX = (int) mMotionDownX - rect.left;
        mTouchOffsetY = (int) mMotionDownY - rect.top;

        // Bitmap.createBitmap rejects a zero width or height, so a view not yet laid out still
        // gets a 1x1 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(v.getWidth(), 1), Math.max(v.getHeight(), 1), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(bitmap));
        mDragView = new DragView(mContext, bitmap);
        mDragLayer.addView(mDragView, new ViewGroup.LayoutParams(v.getWidth(), v.getHeight()));
        // The copy starts exactly over the original view.
        mDragView.move(rect.left, rect.top);

        mDragSource = source;
        mDragInfo = dragInfo;
        // Cleared so the first move sends onDragEnter rather than onDragOver.
        mLastDropTarget = null;
        mDragging = true;
        return true;
    }

    /**
     * Records where a touch goes down, and takes over the touch stream once a drag runs. A drag
     * that ends on this event is dropped here, since the layer's onTouchEvent does not see it.
     */
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean wasDragging = mDragging;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mMotionDownX = ev.getX();
                mMotionDownY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                if (mDragging) {
                    drop((int) ev.getX(), (int) ev.getY());
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    drop(-1, -1);
                }
                break;
        }
        // Returns the state from before the switch, so an UP that has just ended the drag still
        // reports true.
        return wasDragging;
    }

    public boolean onTouchEvent(MotionEvent ev) {
        if (!mDragging) {
            return false;
        }
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // With the offsets of the example above, a finger at (300, 400) puts the DragView
                // at (270, 360).
                mDragView.move(x - mTouchOffsetX, y - mTouchOffsetY);
                DropTarget dropTarget = mDragLayer.findDropTarget(x, y);
                // Moving to a new target, or off all targets, exits the old one and enters the new
                // one; the exit call gets the new coordinates.
                if (dropTarget != mLastDropTarget) {
                    if (mLastDropTarget != null) {
                        mLastDropTarget.onDragExit(mDragSource, x, y, mTouchOffsetX, mTouchOffsetY, mDragView, mDragInfo);
                    }
                    if (dropTarget != null) {
                        dropTarget.onDragEnter(mDragSource, x, y, mTouchOffsetX, mTouchOffsetY, mDragView, mDragInfo);
                    }
                } else if (dropTarget != null) {
                    dropTarget.onDragOver(mDragSource, x, y, mTouchOffsetX, mTouchOffsetY, mDragView, mDragInfo);
                }
                mLastDropTarget = dropTarget;
                break;
            case MotionEvent.ACTION_UP:
                drop(x, y);
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancel drops at (-1, -1), which drop reads as having no target, so nothing can
                // accept it.
                drop(-1, -1);
                break;
        }
        return true;
    }

    /**
     * The cell under (x, y) takes the drop when it accepts it; the source learns whether one did.
     */
    private void drop(int x, int y) {
        // Cleared first, so onTouchEvent returns false from now on and the DragView is off the
        // layer before any target or listener code runs.
        mDragging = false;
        mDragLayer.removeView(mDragView);
        // Any negative x marks a cancel, and no lookup is made.
        DropTarget dropTarget = x < 0 ? null : mDragLayer.findDropTarget(x, y);
        boolean accepted = dropTarget != null
                && dropTarget.acceptDrop(mDragSource, x, y, mTouchOffsetX, mTouchOffsetY, mDragView, mDragInfo);
        // A target that refuses, or no target, still leads to onDropCompleted and the listener,
        // with null and false.
        if (accepted) {
            dropTarget.onDrop(mDragSource, x, y, mTouchOffsetX, mTouchOffsetY, mDragView, mDragInfo);
        }
        // The cast holds for targets from DragLayer.findDropTarget, which are grid cell views.
        mDragSource.onDropCompleted(accepted ? (View) dropTarget : null, accepted);
        if (mDropListener != null) {
            mDropListener.onDrop(mDragSource, accepted ? dropTarget : null, mDragInfo);
        }
        // Released only after the callbacks, which still receive the DragView; mDragSource and
        // mDragInfo keep their values.
        mDragView = null;
    }

    public interface DropListener {
        void onDrop(DragSource source, DropTarget target, Object dragInfo);
    }
}
