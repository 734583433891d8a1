package com.wellador.secure;

import android.view.View;

import androidx.core.view.ViewCompat;

public final class ViewAttachListener implements View.OnAttachStateChangeListener {
    @Override
    public final void onViewAttachedToWindow(View view) {
        // Removing itself first means the request runs only on the first attach.
        view.removeOnAttachStateChangeListener(this);
        ViewCompat.requestApplyInsets(view);
    }

    /**
     * Detach is ignored on purpose.
     */
    @Override
    public final void onViewDetachedFromWindow(View v) {

    }
}
