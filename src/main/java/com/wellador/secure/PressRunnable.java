/*
 * A delayed step of a ForwardingTouchListener gesture, chosen by kind: kind 0 only stops the
 * anchor's parent from intercepting, and any other kind decides whether forwarding starts. Both
 * read the listener's anchorView. The second path clears the listener's pending runnables first,
 * and on success leaves listener.forwarding set to true.
 */
package com.wellador.secure;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

/**
 * Kind 0: after the tap timeout, keeps the anchor's parent from taking the touch. Kind 1: after
 * the long-press timeout, starts forwarding to the popup if the anchor has no long click of its own.
 */
public final class PressRunnable implements Runnable {
    public final ForwardingTouchListener listener;
    public final int kind;

    public PressRunnable(ForwardingTouchListener listener, int kind) {
        this.listener = listener;
        this.kind = kind;
    }

    @Override
    public void run() {
        View anchor = listener.anchorView;
        switch (kind) {
            case 0: {
                ViewParent parent = anchor.getParent();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                break;
            }
            default: {
                // Called before the checks, so the pending runnables are cleared even when
                // forwarding does not start.
                listener.cancelPendingRunnables();
                // A disabled anchor, an anchor with its own long click, or a listener that cannot
                // forward leaves the gesture to the anchor.
                if (!anchor.isEnabled() || anchor.isLongClickable() || !listener.canForward()) {
                    return;
                }
                anchor.getParent().requestDisallowInterceptTouchEvent(true);
                long now = SystemClock.uptimeMillis();
                // A synthetic ACTION_CANCEL at (0,0) ends the press the anchor is tracking, so the
                // anchor does not also treat this gesture as its own; the event is recycled right
                // after.
                MotionEvent cancel = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 0f, 0f, 0);
                anchor.onTouchEvent(cancel);
                cancel.recycle();
                listener.forwarding = true;
                break;
            }
        }
    }
}
