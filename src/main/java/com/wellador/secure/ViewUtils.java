package com.wellador.secure;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;

/**
 * Holds one view implementation, picked once per process from the device SDK level.
 */
public abstract class ViewUtils {
    public static final ViewProperty TRANSLATION_ALPHA;
    public static final ViewImpl impl;

    static {
        ViewImpl viewImpl;
        int i = Build.VERSION.SDK_INT;
        // Checked from the highest level down, so each device gets the newest implementation it
        // supports.
        if (i >= 29) {
            viewImpl = new ViewImplApi29();
        } else if (i >= 23) {
            viewImpl = new ViewImplApi23();
        } else if (i >= 22) {
            viewImpl = new ViewImplApi22();
        } else {
            viewImpl = new ViewImpl();
        }
        impl = viewImpl;
        TRANSLATION_ALPHA = new ViewProperty("translationAlpha", 5, Float.class);
        new ViewProperty("clipBounds", 6, Rect.class);
    }

    /**
     * The bounds are applied by whichever implementation was picked at class load.
     */
    public static void setViewBounds(View view, int left, int top, int right, int bottom) {
        impl.setLeftTopRightBottom(view, left, top, right, bottom);
    }
}
