/*
 * Supplies each calling thread with its own Random, created on first use on that thread and then
 * reused, so threads never share one instance.
 */
package com.wellador.secure;

import java.util.Random;

/** The default IntSource: each thread draws from its own java.util.Random. */
public final class DefaultIntSource extends RandomIntGenerator {
    private static final ThreadLocal<Random> RANDOMS = ThreadLocal.withInitial(Random::new);

    @Override
    public Random createRandom() {
        return RANDOMS.get();
    }
}
