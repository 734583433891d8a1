package com.wellador.secure;

import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

public final class CollectionInfoDelegate extends AccessibilityDelegateWrapper {
    public final Object delegate;

    public CollectionInfoDelegate(Object wrapped) {
        this.delegate = wrapped;
    }

    @Override
    public final void onInitializeAccessibilityNodeInfo(View v, NodeInfoCompat info) {
        AccessibilityNodeInfo nodeInfo = info.nodeInfo;
        // The default setup runs first so that clearing the collection info afterwards is not
        // overwritten.
        this.defaultDelegate.onInitializeAccessibilityNodeInfo(v, nodeInfo);
        // Removes any collection info from the node
        nodeInfo.setCollectionInfo(null);
    }
}
