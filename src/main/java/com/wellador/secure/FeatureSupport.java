/*
 * Base type whose defaults report disabled and support no requested features.
 */
package com.wellador.secure;

public abstract class FeatureSupport {
    public boolean isEnabled() {
        return false;
    }

    public boolean supportsFeatures(int[] requestedFeatures) {
        return false;
    }
}
