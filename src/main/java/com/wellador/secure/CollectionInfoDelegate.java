/*
 * Accessibility delegate that first lets the default node setup run and then clears the node's
 * collection info.
 */
package com.wellador.secure;

import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

public final class CollectionInfoDelegate extends androidx.core.view.AccessibilityDelegateCompat {
    public final Object delegate;

    public CollectionInfoDelegate(Object wrapped) {
        this.delegate = wrapped;
    }

    @Override
    public final void onInitializeAccessibilityNodeInfo(View v, androidx.core.view.accessibility.AccessibilityNodeInfoCompat info) {
        // unwrap gives the platform node behind info, so clearing it after the super call changes
        // the same node.
        AccessibilityNodeInfo nodeInfo = info.unwrap();
        super.onInitializeAccessibilityNodeInfo(v, info);
        // Removes any collection info from the node
        nodeInfo.setCollectionInfo(null);
    }
}
