/*
 * Listens to a view property animation of a RecyclerView item on behalf of ItemAnimatorImpl. On
 * cancel, it resets each translation axis whose starting offset was nonzero. On end, it detaches
 * itself from the animator, reports the holder as finished, removes it from the owner's active
 * animations, and asks the owner to dispatch completion if it is idle.
 */
package com.wellador.secure;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;

public final
class ViewAnimatorListener extends AnimatorListenerAdapter
{
    public final ItemAnimatorImpl owner;
    public final androidx.recyclerview.widget.RecyclerView.ViewHolder holder;
    public final int fromX;
    public final View view;
    public final int fromY;
    public final ViewPropertyAnimator animator;

    public
    ViewAnimatorListener(ItemAnimatorImpl owner, androidx.recyclerview.widget.RecyclerView.ViewHolder holder, int fromX, View view, int fromY, ViewPropertyAnimator animator)
    {
        super();

        this.owner = owner;
        this.holder = holder;
        this.fromX = fromX;
        this.view = view;
        this.fromY = fromY;
        this.animator = animator;
    }

    @Override
    public final void onAnimationStart(final Animator animation)
    {
    }

    @Override
    public final void onAnimationCancel(final Animator animation)
    {
        final int fromX = this.fromX;
        final View view = this.view;

        // Only axes that started from a nonzero offset are reset. For example, fromX 40 with fromY
        // 0 resets translationX only.
        if (fromX != 0) {
            view.setTranslationX(0.0F);
        }

        if (fromY != 0) {
            view.setTranslationY(0.0F);
        }
    }

    @Override
    public final void onAnimationEnd(final Animator animator)
    {
        // A view's ViewPropertyAnimator is reused for later animations, so the listener is
        // detached before anything else.
        this.animator.setListener(null);

        final ItemAnimatorImpl owner = this.owner;
        final androidx.recyclerview.widget.RecyclerView.ViewHolder holder = this.holder;
        owner.onAnimationFinished(holder);
        // The holder leaves the active set before dispatchFinishedIfIdle, so the idle check no
        // longer counts it.
        owner.activeAnimations.remove(holder);
        owner.dispatchFinishedIfIdle();
    }
}
