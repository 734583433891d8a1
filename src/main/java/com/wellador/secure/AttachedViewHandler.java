package com.wellador.secure;

import android.view.View;

import androidx.core.view.ViewCompat;

/** What ViewAttachListener does once its view is attached: ask for the window insets again. */
public final class AttachedViewHandler {
    private AttachedViewHandler() {
    }

    public static void onViewAttached(View view) {
        ViewCompat.requestApplyInsets(view);
    }
}
