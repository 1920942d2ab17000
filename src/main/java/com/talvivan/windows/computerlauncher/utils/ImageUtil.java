/*
 * Resolves drawables, either from a resource id or from a resource name in the app's own package.
 */
package com.talvivan.windows.computerlauncher.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;

public class ImageUtil {
    /**
     * get Drawable from drawableId
     */
    public static Drawable getDrawablefromId(Context context, int idDrawable) {
        Drawable drawable;

        // From Lollipop on, Context.getDrawable is used. Older releases fall back to
        // Resources.getDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            drawable = context.getDrawable(idDrawable);
        } else {
            drawable = context.getResources().getDrawable(idDrawable);
        }

        return drawable;
    }

    /**
     * get drawable resource id from its name
     */
    public static int getIdDrawableFromName(String nameResrouce) {
        // getIdentifier returns 0 when no drawable has that name.
        return ApplicationUtil.getContext().getResources().getIdentifier(nameResrouce, "drawable",
                ApplicationUtil.getContext().getPackageName());
    }
}
