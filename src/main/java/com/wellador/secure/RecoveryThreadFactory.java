/*
 * Thread factory for daemon threads named Retail-PrintRecovery, so these threads never keep the
 * JVM running.
 */
package com.wellador.secure;

import java.util.concurrent.ThreadFactory;

public final class RecoveryThreadFactory implements ThreadFactory {
    @Override
    public final Thread newThread(final Runnable runnable) {
        final Thread thread = new Thread(runnable, "Retail-PrintRecovery");
        thread.setDaemon(true);
        return thread;
    }
}
