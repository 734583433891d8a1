package com.wellador.secure;

import android.view.View;
import android.view.ViewParent;

import androidx.core.view.NestedScrollingParent2;
import androidx.core.view.NestedScrollingParent3;
import androidx.core.view.ViewParentCompat;

import java.util.Objects;

/**
 * Helper that dispatches nested scrolling and fling events from a {@link View} to its nested
 * scrolling parents, for touch scrolling (type 0) and non-touch scrolling (type 1).
 */
public final class NestedScrollingHelper {
    /** View for which this helper instance is working */
    public final View view;

    /**
     * Reference to the nested scrolling parent for touch scrolling (type 0) or {@code null}.
     */
    public ViewParent touchNestedParent;

    /**
     * Reference to the nested scrolling parent for non-touch scrolling (type 1) or
     * {@code null}.
     */
    public ViewParent nonTouchNestedParent;

    /**
     * Scratch array used as the consumed array in {@link #dispatchNestedScroll(int, int, int,
     * int, int[], int, int[])} and {@link #dispatchNestedPreScroll(int, int, int[], int[], int)}
     * when the caller passes {@code null}.
     */
    public int[] tempOffset;

    /** Indicate whether nested scrolling is enabled for this view. */
    public boolean nestedScrollingEnabled;

    /**
     * Initialize the NestedScrollingHelper instance for the specified view.
     *
     * @param view The view to support nested scrolling.
     */

    public NestedScrollingHelper(View view) {
        // Nested scrolling starts disabled, so every dispatch returns false until
        // nestedScrollingEnabled is set; both parent fields start null.
        this.view = view;
    }

    /** Looks for an ancestor that accepts a nested scroll along the given axes for the given type. */
    public final boolean startNestedScroll(int axes, int type) {

        // A parent already recorded for this type counts as success, so no new ancestor walk is
        // made and onStartNestedScroll is not sent again.
        if (getParentForType(type) != null) {
            return true;
        }

        if (nestedScrollingEnabled) {
            // Walk up the ancestors until one accepts the nested scroll
            ViewParent parent = this.view.getParent();
            // child is always the direct child of the current parent on the path up, while view
            // stays the scrolling target; both are passed to the parent.
            View child = this.view;
            while (parent != null) {
                boolean isNestedScrollAccepted;
                if (parent instanceof NestedScrollingParent2) {
                    isNestedScrollAccepted =
                            ((NestedScrollingParent2) parent).onStartNestedScroll(child, view, axes, type);
                } else if (type == 0) {
                    try {
                        isNestedScrollAccepted =
                                ViewParentCompat.onStartNestedScroll(parent, child, view, axes);
                    }
                    catch (AbstractMethodError e) {
                        Objects.toString(parent);
                        isNestedScrollAccepted = false;
                    }
                } else {
                    isNestedScrollAccepted = false;
                }

                if (isNestedScrollAccepted) {
                    // Only types 0 and 1 are stored, so an accepted scroll of any other type
                    // returns true yet leaves no parent for later dispatches.
                    if (type == 0) {
                        touchNestedParent = parent;
                    }
                    else if (type == 1) {
                        nonTouchNestedParent = parent;
                    }

                    if (parent instanceof NestedScrollingParent2) {
                        ((NestedScrollingParent2) parent).onNestedScrollAccepted(child, view, axes, type);
                    }
                    else if (type == 0) {
                        try {
                            ViewParentCompat.onNestedScrollAccepted(parent, child, view, axes);
                        }
                        catch (AbstractMethodError e) {
                            Objects.toString(parent);
                        }
                    }

                    return true;
                }

                // child advances only when the parent is itself a View; otherwise the previous
                // child is passed to the next ancestor.
                if (parent instanceof View) {
                    child = (View) parent;
                }

                parent = parent.getParent();
            }
        }

        return false;
    }

    /** Stops the nested scroll of the given type and forgets its parent. */
    public final void stopNestedScroll(int type) {

        // Does nothing when no scroll of this type is active, so repeated stops are harmless.
        ViewParent parent = getParentForType(type);

        if (parent != null) {
            if (parent instanceof NestedScrollingParent2) {
                ((NestedScrollingParent2) parent).onStopNestedScroll(view, type);
            }
            else if (type == 0) {
                try {
                    ViewParentCompat.onStopNestedScroll(parent, view);
                }
                catch (AbstractMethodError e) {
                    Objects.toString(parent);
                }
            }

            // The parent is forgotten only after it has been notified, so it gets
            // onStopNestedScroll once per accepted start.
            if (type == 0) {
                touchNestedParent = null;
            }
            else if (type == 1) {
                nonTouchNestedParent = null;
            }
        }
    }

    /**
     * Convenience method that does not track the nested scroll offset that results.
     *
     * @see #dispatchNestedScroll(int, int, int, int, int[], int, int[])
     */
    public final void dispatchUnconsumedScroll(int dyConsumed, int dyUnconsumed, int type, int[] disp) {
        // Horizontal deltas are zero and no window offset is tracked.
        dispatchNestedScroll(
                /* dxConsumed= */ 0,
                dyConsumed,
                /* dxUnconsumed= */ 0,
                dyUnconsumed,
                /* offsetInWindow= */ null,
                type,
                disp);
    }

    /** Dispatches one step of a nested scroll to the nested scrolling parent of the given type. */
    public final boolean dispatchNestedScroll(
            int dxConsumed,
            int dyConsumed,
            int dxUnconsumed,
            int dyUnconsumed,
            int[] offsetInWindow,
            int type,
            int[] consumed) {

        if (nestedScrollingEnabled) {
            ViewParent parent = getParentForType(type);

            // No parent means no start was accepted for this type.
            if (parent == null) {
                return false;
            }

            // Only dispatch when there is some scroll; otherwise reset the offset and return false.
            if (dxConsumed != 0
                    || dyConsumed != 0
                    || dxUnconsumed != 0
                    || dyUnconsumed != 0) {

                int startOffsetX = 0;
                int startOffsetY = 0;

                // The window position is read before dispatch so any movement of the view caused
                // by the parent can be returned as a delta, e.g. y 300 before and 280 after gives
                // offsetInWindow[1] = -20.
                if (offsetInWindow != null) {
                    this.view.getLocationInWindow(offsetInWindow);
                    startOffsetX = offsetInWindow[0];
                    startOffsetY = offsetInWindow[1];
                }

                // If the consumed arrays were null, use temp array for internal quick usage
                if (consumed == null) {
                    if (tempOffset == null) {
                        tempOffset = new int[2];
                    }

                    // The scratch array is shared across calls, so it is zeroed before use; a
                    // caller's own array is not zeroed here.
                    consumed = tempOffset;
                    consumed[0] = 0;
                    consumed[1] = 0;
                }

                if (parent instanceof NestedScrollingParent3) {
                    ((NestedScrollingParent3) parent).onNestedScroll(
                            this.view,
                            dxConsumed,
                            dyConsumed,
                            dxUnconsumed,
                            dyUnconsumed,
                            type,
                            consumed);
                } else {
                    // A parent without NestedScrollingParent3 cannot report what it took, so the
                    // whole unconsumed distance is counted as consumed and added to what the array
                    // already holds, e.g. dyUnconsumed 15 raises consumed[1] by 15.
                    consumed[0] += dxUnconsumed;
                    consumed[1] += dyUnconsumed;

                    if (parent instanceof NestedScrollingParent2) {
                        ((NestedScrollingParent2) parent).onNestedScroll(
                                this.view,
                                dxConsumed,
                                dyConsumed,
                                dxUnconsumed,
                                dyUnconsumed,
                                type);
                    } else if (type == 0) {
                        try {
                            ViewParentCompat.onNestedScroll(
                                    parent,
                                    this.view,
                                    dxConsumed,
                                    dyConsumed,
                                    dxUnconsumed,
                                    dyUnconsumed);
                        }
                        catch (AbstractMethodError e) {
                            Objects.toString(parent);
                        }
                    }

                }

                if (offsetInWindow != null) {
                    this.view.getLocationInWindow(offsetInWindow);
                    offsetInWindow[0] -= startOffsetX;
                    offsetInWindow[1] -= startOffsetY;
                }

                // True whenever a parent exists and any delta is non-zero, however much the parent
                // took.
                return true;
            }

            // With all deltas zero nothing is dispatched and the offset is reported as zero
            // movement.
            if (offsetInWindow != null) {
                offsetInWindow[0] = 0;
                offsetInWindow[1] = 0;
            }
        }

        return false;
    }

    /** Offers a scroll to the nested scrolling parent before this view consumes any of it. */
    public final boolean dispatchNestedPreScroll(
            int dx, int dy, int[] consumed, int[] offsetInWindow, int type) {

        if (nestedScrollingEnabled) {
            ViewParent parent = getParentForType(type);

            if (parent == null) {
                return false;
            }

            if (dx != 0 || dy != 0) {
                int startOffsetX = 0;
                int startOffsetY = 0;

                if (offsetInWindow != null) {
                    this.view.getLocationInWindow(offsetInWindow);
                    startOffsetX = offsetInWindow[0];
                    startOffsetY = offsetInWindow[1];
                }

                if (consumed == null) {
                    if (tempOffset == null) {
                        tempOffset = new int[2];
                    }

                    consumed = tempOffset;
                }

                // Unlike dispatchNestedScroll, the consumed array is always zeroed, so the result
                // reflects only what this parent took.
                consumed[0] = 0;
                consumed[1] = 0;

                if (parent instanceof NestedScrollingParent2) {
                    ((NestedScrollingParent2) parent).onNestedPreScroll(
                            this.view, dx, dy, consumed, type);
                }
                else if (type == 0) {
                    try {
                        ViewParentCompat.onNestedPreScroll(parent, this.view, dx, dy, consumed);
                    }
                    catch (AbstractMethodError e) {
                        Objects.toString(parent);
                    }
                }

                if (offsetInWindow != null) {
                    this.view.getLocationInWindow(offsetInWindow);
                    offsetInWindow[0] -= startOffsetX;
                    offsetInWindow[1] -= startOffsetY;
                }

                // True only if the parent consumed part of the scroll on either axis.
                return consumed[0] != 0 || consumed[1] != 0;
            }

            if (offsetInWindow != null) {
                offsetInWindow[0] = 0;
                offsetInWindow[1] = 0;
            }
        }

        return false;
    }

    /** Dispatches a fling to the touch nested scrolling parent. */
    public final boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {

        if (nestedScrollingEnabled) {
            // Flings are only dispatched to the touch parent, never to the non-touch one.
            ViewParent parent = getParentForType(0);

            if (parent != null) {
                try {
                    return ViewParentCompat.onNestedFling(
                            parent, this.view, velocityX, velocityY, consumed);
                }
                catch (AbstractMethodError e) {
                    Objects.toString(parent);
                }
            }
        }

        return false;
    }

    /** Offers a fling to the touch nested scrolling parent before this view handles it. */
    public final boolean dispatchNestedPreFling(float velocityX, float velocityY) {

        if (nestedScrollingEnabled) {
            ViewParent parent = getParentForType(0);
            if (parent != null) {
                try {
                    return ViewParentCompat.onNestedPreFling(parent, this.view, velocityX, velocityY);
                }
                catch (AbstractMethodError e) {
                    Objects.toString(parent);
                }
            }
        }

        return false;
    }

    /**
     * Types other than 0 and 1 never have a parent.
     */
    public final ViewParent getParentForType(int type) {
        switch (type) {
            case 0:
                return touchNestedParent;
            case 1:
                return nonTouchNestedParent;
            default:
                return null;
        }
    }
}
