/*
 * Runnable whose behaviour depends on kind. Only kind 22 can run; it tells its
 * AppForegroundTracker target that an activity resumed.
 */
package com.wellador.secure;

/**
 * Base of several library roles picked by kind: kind 22 is the runnable that tells its
 * AppForegroundTracker an activity resumed; kind 18 (EmojiConfigHelper) holds its emoji
 * configuration; an AccessibilityHelperBase stands for one as a node provider.
 */
public class PopupAnchor implements Runnable {
    public final int kind;
    public final Object target;

    public PopupAnchor(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        switch (kind) {
            case 22:
                ((AppForegroundTracker) target).onResumed();
                break;
            default:
                // Running any other kind throws IllegalStateException, so only kind 22 instances
                // may be posted as runnables.
                throw new IllegalStateException("kind " + kind + " is not a runnable");
        }
    }
}
