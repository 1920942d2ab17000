/*
 * Contract for a drag origin: it allows or refuses drags, takes a DragController and learns each
 * drop's outcome.
 */
package com.talvivan.windows.computerlauncher.base;

import android.view.View;

import com.talvivan.windows.computerlauncher.controllers.DragController;

public interface DragSource {
	boolean allowDrag();
	void onDropCompleted(View target, boolean success);
	void setDragController(DragController dragger);
}
