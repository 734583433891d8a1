/*
 * Routes the platform callback through a NodeInfoCompat overload, so a subclass only needs to
 * override that one method. The default overload unwraps the info and lets a plain platform
 * delegate fill in the standard node fields.
 */
package com.wellador.secure;

import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

/** An accessibility delegate that hands node info on as a NodeInfoCompat; delegate fills in the defaults. */
public class AccessibilityDelegateWrapper extends View.AccessibilityDelegate {
    public final View.AccessibilityDelegate delegate = new View.AccessibilityDelegate();

    @Override
    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
        onInitializeAccessibilityNodeInfo(host, new NodeInfoCompat(info));
    }

    public void onInitializeAccessibilityNodeInfo(View host, NodeInfoCompat info) {
        delegate.onInitializeAccessibilityNodeInfo(host, info.info);
    }
}
