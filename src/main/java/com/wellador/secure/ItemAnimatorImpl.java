/*
 * Extends SimpleItemAnimator with helpers for reporting finished animations; subclasses supply the
 * animation work itself.
 */
package com.wellador.secure;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import java.util.ArrayList;

/** An item animator that tracks its running move animations (see ViewAnimatorListener). */
public abstract class ItemAnimatorImpl extends SimpleItemAnimator {
    public final ArrayList activeAnimations = new ArrayList();

    /**
     * Reports the holder's animation as a finished move, whatever kind it was.
     */
    public void onAnimationFinished(RecyclerView.ViewHolder holder) {
        dispatchMoveFinished(holder);
    }

    /** Reports the end of all animations once none runs any more. */
    public void dispatchFinishedIfIdle() {
        // isRunning is checked first, so dispatchAnimationsFinished fires only when nothing is
        // still animating.
        if (!isRunning()) {
            dispatchAnimationsFinished();
        }
    }
}
