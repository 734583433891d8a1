package com.wellador.secure;

/**
 * Adds no behaviour; it only passes contextSource to ChainedTask's constructor.
 */
public final class CompatSubclass extends ChainedTask {
    public CompatSubclass(ContextSource contextSource) {
        super(contextSource);
    }

}
