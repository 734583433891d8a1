/*
 * Forwards hint text to the platform accessibility node it wraps.
 */
package com.wellador.secure;

import android.view.accessibility.AccessibilityNodeInfo;

/** Wraps a platform node info. */
public final class NodeInfoCompat {
    public final AccessibilityNodeInfo info;

    public NodeInfoCompat(AccessibilityNodeInfo info) {
        this.info = info;
    }

    public void setHintText(CharSequence hintText) {
        info.setHintText(hintText);
    }
}
