package com.talvivan.windows.computerlauncher.views.dragviews;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * The floating copy of the dragged cell that follows the finger over the DragLayer.
 */
public class DragView extends ImageView {
    public DragView(Context context, Bitmap bitmap) {
        super(context);
        setImageBitmap(bitmap);
        setAlpha(0.7f);
    }

    public void move(float x, float y) {
        setX(x);
        setY(y);
    }
}
