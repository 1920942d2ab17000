/*
 * Stand-in for a small popup library that is not served: a PopupWindow shown beside its anchor,
 * written from this app's calls.
 */
package com.labo.kaji.relativepopupwindow;

import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

public class RelativePopupWindow extends PopupWindow {
    /** vertPos: centred on the anchor, above, below, top edges aligned, bottom edges aligned. */
    public static final int CENTER = 0, ABOVE = 1, BELOW = 2, ALIGN_TOP = 3, ALIGN_BOTTOM = 4;
    /** horizPos: centred on the anchor, left of it, right of it, left edges aligned, right edges aligned. */
    public static final int LEFT = 1, RIGHT = 2, ALIGN_LEFT = 3, ALIGN_RIGHT = 4;

    /**
     * Shows the popup placed by vertPos and horizPos beside the anchor, moved by x and y; with
     * fitInScreen it is kept inside the anchor's window.
     */
    public void showOnAnchor(View anchor, int vertPos, int horizPos, int x, int y, boolean fitInScreen) {
        View content = getContentView();
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int width = content.getMeasuredWidth();
        int height = content.getMeasuredHeight();
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        int left = place(horizPos, location[0], anchor.getWidth(), width, LEFT, RIGHT, ALIGN_LEFT, ALIGN_RIGHT) + x;
        int top = place(vertPos, location[1], anchor.getHeight(), height, ABOVE, BELOW, ALIGN_TOP, ALIGN_BOTTOM) + y;
        if (fitInScreen) {
            Rect frame = new Rect();
            anchor.getRootView().getWindowVisibleDisplayFrame(frame);
            left = Math.max(0, Math.min(left, frame.width() - width));
            top = Math.max(0, Math.min(top, frame.height() - height));
        }
        showAtLocation(anchor, Gravity.NO_GRAVITY, left, top);
    }

    private static int place(int pos, int start, int anchorSize, int size, int before, int after, int alignStart, int alignEnd) {
        if (pos == before) {
            return start - size;
        } else if (pos == after) {
            return start + anchorSize;
        } else if (pos == alignStart) {
            return start;
        } else if (pos == alignEnd) {
            return start + anchorSize - size;
        }
        return start + (anchorSize - size) / 2;
    }
}
