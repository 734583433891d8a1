/*
 * Keeps the PopupAnchor it stands for and overrides no provider method, so the platform defaults
 * answer every call.
 */
package com.wellador.secure;

import android.view.accessibility.AccessibilityNodeProvider;

/** A platform node provider standing for a compat one (see AccessibilityExtraDataHelper). */
public class AccessibilityHelperBase extends AccessibilityNodeProvider {
    public final PopupAnchor provider;

    public AccessibilityHelperBase(PopupAnchor provider) {
        this.provider = provider;
    }
}
