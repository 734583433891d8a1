package com.wellador.secure;

import android.view.View;
import android.view.ViewPropertyAnimator;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Iterator;

public final class RecyclerViewTask
implements Runnable {
    public final int taskType;
    public final RecyclerView recyclerView;

    public RecyclerViewTask(RecyclerView recyclerView, int n) {
        this.taskType = n;
        this.recyclerView = recyclerView;
    }

    @Override
    public final void run() {
        int n = this.taskType;
        RecyclerView recyclerView = this.recyclerView;
        switch (n) {
            case 0:
                // Does nothing while a layout is already requested.
                if (recyclerView.u && !recyclerView.isLayoutRequested()) {
                    if (!recyclerView.s) {
                        recyclerView.requestLayout();
                    } else if (recyclerView.x) {
                        recyclerView.w = true;
                    } else {
                        recyclerView.n();
                    }
                }
                return;
            default: {
                // Starts every pending item animation in stages. Removals start at once. Moves and
                // changes wait removeDuration if there are removals. Additions wait for all of
                // those.
                ItemAnimatorBase itemAnimator = recyclerView.L;
                if (itemAnimator != null) {
                    ItemAnimatorImpl animator = (ItemAnimatorImpl) itemAnimator;
                    ArrayList removals = animator.pendingRemovals;
                    boolean hasRemovals = !removals.isEmpty();
                    ArrayList moves = animator.pendingMoves;
                    boolean hasMoves = !moves.isEmpty();
                    ArrayList changes = animator.pendingChanges;
                    boolean hasChanges = !changes.isEmpty();
                    ArrayList additions = animator.pendingAdditions;
                    boolean hasAdditions = !additions.isEmpty();
                    if (hasRemovals || hasMoves || hasAdditions || hasChanges) {
                        Iterator iterator = removals.iterator();
                        long removeDuration = animator.removeDuration;
                        while (iterator.hasNext()) {
                            ItemHolder holder = (ItemHolder) iterator.next();
                            View view = holder.itemView;
                            ViewPropertyAnimator viewPropertyAnimator = view.animate();
                            animator.removeAnimations.add(holder);
                            viewPropertyAnimator.setDuration(removeDuration).alpha(0.0f).setListener(new od(animator, holder, viewPropertyAnimator, view)).start();
                        }
                        // Each pending list is copied into a batch and then cleared, so items
                        // queued while these animations run go into the next pass.
                        removals.clear();
                        if (hasMoves) {
                            ArrayList list = new ArrayList<>();
                            list.addAll(moves);
                            animator.movesList.add(list);
                            moves.clear();
                            AnimationRunnable runnable = new AnimationRunnable(animator, list, 0);
                            if (hasRemovals) {
                                // The delay is posted on the first item's view. The list is
                                // non-empty here because the has-flag was true.
                                View view = ((PendingMove) list.get(0)).holder.itemView;
                                ViewPostHelper.postOnAnimationDelayed(view, runnable, removeDuration);
                            } else {
                                runnable.run();
                            }
                        }
                        if (hasChanges) {
                            ArrayList list = new ArrayList<>();
                            list.addAll(changes);
                            animator.changesList.add(list);
                            changes.clear();
                            AnimationRunnable runnable = new AnimationRunnable(animator, list, 1);
                            if (hasRemovals) {
                                View view = ((rd) list.get(0)).a.itemView;
                                ViewPostHelper.postOnAnimationDelayed(view, runnable, removeDuration);
                            } else {
                                runnable.run();
                            }
                        }
                        if (hasAdditions) {
                            ArrayList list = new ArrayList<>();
                            list.addAll(additions);
                            animator.additionsList.add(list);
                            additions.clear();
                            AnimationRunnable runnable = new AnimationRunnable(animator, list, 2);
                            if (!hasRemovals && !hasMoves && !hasChanges) {
                                runnable.run();
                            } else {
                                // Additions start once removals and the longer of moves/changes are done
                                long removeDelay = !hasRemovals ? 0L : removeDuration;
                                // Example: removals 120 ms, moves 250 ms, no changes gives 120 +
                                // max(250, 0) = 370 ms before additions start.
                                long delay = Math.max(hasMoves ? animator.moveDuration : 0L, hasChanges ? animator.changeDuration : 0L) + removeDelay;
                                View view = ((ItemHolder) list.get(0)).itemView;
                                ViewPostHelper.postOnAnimationDelayed(view, runnable, delay);
                            }
                        }
                    }
                }
                // Cleared on every path of this branch, including when no animator is set.
                recyclerView.m0 = false;
                return;
            }
        }
    }
}
