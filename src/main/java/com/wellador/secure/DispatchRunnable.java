package com.wellador.secure;

import android.animation.ValueAnimator;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Type 0 fades out a CollapseAnimationHolder; any other type calls y0 on the
 * StaggeredGridLayoutManager.
 */
public final class DispatchRunnable implements Runnable {
    public final int type;
    public final Object target;

    public DispatchRunnable(int i, Object obj) {
        this.type = i;
        this.target = obj;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.type) {
            case 0:
                CollapseAnimationHolder collapseAnimationHolder = (CollapseAnimationHolder) this.target;
                int state = collapseAnimationHolder.animationState;
                ValueAnimator valueAnimator = collapseAnimationHolder.eventOverlay;
                // State 1 has an animation running, so it is cancelled first. State 2 fades
                // without cancelling. Any other state does nothing.
                if (state != 1) {
                    if (state != 2) {
                        return;
                    }
                } else {
                    valueAnimator.cancel();
                }
                collapseAnimationHolder.animationState = 3;
                // Starts from the current animated value so there is no jump, and goes down to 0
                // over 500 ms.
                valueAnimator.setFloatValues(((Float) valueAnimator.getAnimatedValue()).floatValue(), 0.0f);
                valueAnimator.setDuration(500);
                valueAnimator.start();
                return;
            default:
                ((StaggeredGridLayoutManager) this.target).y0();
                return;
        }
    }
}
