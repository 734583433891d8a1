/*
 * Keys a view's window, captured at construction. Keys from views in the same window are equal and
 * hash alike, which suits them to hash-based lookup.
 */
package com.wellador.secure;

import android.view.View;
import android.view.WindowId;

public final class WindowIdKey implements WindowIdentity {
    public final WindowId windowId;

    public WindowIdKey(View view) {
        this.windowId = view.getWindowId();
    }

    @Override
    public final boolean equals(Object obj) {
        return (obj instanceof WindowIdKey) && ((WindowIdKey) obj).windowId.equals(this.windowId);
    }

    @Override
    public final int hashCode() {
        return this.windowId.hashCode();
    }
}
