/*
 * Wraps one animation so that the parent's view transition for a child ends only after the
 * animation has finished or has stopped being drawn. The constructor posts run() to the parent,
 * and each getTransformation call sets keepRunning. Each run() either reposts itself or ends the
 * transition. Once the wrapped animation finishes, a one-shot pre-draw listener triggers run(),
 * and getTransformation keeps returning true until transitionEnded is set.
 */
package com.wellador.secure;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Transformation;

public final
class DeferredAnimationSet extends AnimationSet implements Runnable
{
    public boolean keepRunning;
    public boolean animationEnded;
    public boolean transitionEnded;
    public final ViewGroup parent;
    public final View child;

    public
    DeferredAnimationSet(final Animation animation, final ViewGroup parent,
                              final View child)
    {
        // Passing false lets the child animation keep its own interpolator rather than sharing the
        // set's.
        super(false);

        keepRunning = true;
        this.parent = parent;
        this.child = child;
        super.addAnimation(animation);

        // This is the first poll. keepRunning is already true, so the first run() reposts unless
        // the animation has ended.
        parent.post(this);
    }

    @Override
    public final boolean getTransformation(final long currentTime, final Transformation t)
    {
        keepRunning = true;
        // After the wrapped animation finishes, this keeps reporting true until run() has ended
        // the view transition, so the child stays in its final state meanwhile.
        if (animationEnded) {
            return !transitionEnded;
        }

        if (!super.getTransformation(currentTime, t)) {
            animationEnded = true;
            // Schedules run() before the next draw; because animationEnded is now set, run() takes
            // the branch that ends the transition.
            androidx.core.view.OneShotPreDrawListener.add(parent, this);
        }

        return true;
    }

    @Override
    public final boolean getTransformation(final long currentTime, final Transformation t, final float scale)
    {
        keepRunning = true;
        if (animationEnded) {
            return !transitionEnded;
        }

        if (!super.getTransformation(currentTime, t, scale)) {
            animationEnded = true;
            androidx.core.view.OneShotPreDrawListener.add(parent, this);
        }

        return true;
    }

    @Override
    public final void run()
    {
        // Each poll clears keepRunning, and getTransformation sets it again. If no frame asked for
        // a transformation between two polls, the animation is treated as stalled and the
        // transition is ended anyway.
        if (!animationEnded && keepRunning) {
            keepRunning = false;
            parent.post(this);
        } else {
            parent.endViewTransition(child);
            transitionEnded = true;
        }
    }
}
