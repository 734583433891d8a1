package com.wellador.secure;

import android.view.View;

public final class ViewAttachListener implements View.OnAttachStateChangeListener {
    @Override
    public final void onViewAttachedToWindow(View view) {
        // Removing itself first means the handler runs only on the first attach.
        view.removeOnAttachStateChangeListener(this);
        AttachedViewHandler.onViewAttached(view);
    }

    /**
     * Detach is ignored on purpose.
     */
    @Override
    public final void onViewDetachedFromWindow(View v) {

    }
}
