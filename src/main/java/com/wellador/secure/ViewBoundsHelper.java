/*
 * Serves several roles, chosen by the orientation code and the runtime type of target. With a
 * ListLayoutManager target, it measures along one axis: orientation 0 uses width and left/right
 * edges, and any other value uses height and top/bottom edges. It is also a cancellation listener
 * and a Refreshable that reruns layout on a ListHost's recycler. The target is cast on every call,
 * so its type must match the method being used.
 */
package com.wellador.secure;

import android.view.View;
import android.view.ViewGroup;

public final
class ViewBoundsHelper implements androidx.core.os.CancellationSignal.OnCancelListener, Refreshable
{
    public final int orientation;
    public final Object target;

    public
    ViewBoundsHelper(final int orientation, final Object target)
    {
        this.orientation = orientation;
        this.target = target;
    }

    /**
     * Returns the end of usable space as size minus trailing padding; for example, width 1080 with
     * right padding 24 gives 1056. Leading padding is not subtracted.
     */
    public int getTotalSpace()
    {
        final int orientation = this.orientation;
        final Object target = this.target;
        int size;
        int padding;

        switch (orientation) {
            case 0: {
                final ListLayoutManager owner = (ListLayoutManager) target;
                size = owner.width;
                padding = owner.getPaddingRight();
                break;
            }
            default: {
                final ListLayoutManager owner = (ListLayoutManager) target;
                size = owner.height;
                padding = owner.getPaddingBottom();
                break;
            }
        }

        return size - padding;
    }

    /**
     * Returns a child's outer start edge as its left or top position minus the decoration inset
     * and the margin. For example, left 100, inset 8 and margin 4 give 88. The view's layout
     * params must be ItemLayoutParams.
     */
    public int getStart(final View view)
    {
        final int orientation = this.orientation;
        int edge;
        int margin;

        switch (orientation) {
            case 0: {
                final ViewGroup.MarginLayoutParams layoutParams = (ItemLayoutParams) view.getLayoutParams();
                edge = view.getLeft() - ((ItemLayoutParams) view.getLayoutParams()).decorInsets.left;
                margin = layoutParams.leftMargin;
                break;
            }
            default: {
                final ViewGroup.MarginLayoutParams layoutParams = (ItemLayoutParams) view.getLayoutParams();
                edge = view.getTop() - ((ItemLayoutParams) view.getLayoutParams()).decorInsets.top;
                margin = layoutParams.topMargin;
                break;
            }
        }

        return edge - margin;
    }

    /**
     * Mirrors getStart on the trailing side: right or bottom plus inset plus margin. For example,
     * right 300, inset 8 and margin 4 give 312.
     */
    public int getEnd(final View view)
    {
        final int orientation = this.orientation;
        int edge;
        int margin;

        switch (orientation) {
            case 0: {
                final ViewGroup.MarginLayoutParams layoutParams = (ItemLayoutParams) view.getLayoutParams();
                edge = view.getRight() + ((ItemLayoutParams) view.getLayoutParams()).decorInsets.right;
                margin = layoutParams.rightMargin;
                break;
            }
            default: {
                final ViewGroup.MarginLayoutParams layoutParams = (ItemLayoutParams) view.getLayoutParams();
                edge = view.getBottom() + ((ItemLayoutParams) view.getLayoutParams()).decorInsets.bottom;
                margin = layoutParams.bottomMargin;
                break;
            }
        }

        return edge + margin;
    }

    @Override
    public void onCancel()
    {
        final int orientation = this.orientation;
        final Object target = this.target;

        // Orientation 1 treats target as a FragmentEntry; every other value cancels it as a
        // Cancelable.
        switch (orientation) {
            default:
                ((Cancelable) target).cancel();
                break;

            case 1:
                final FragmentEntry fragment = (FragmentEntry) target;
                final PendingAnimation pendingAnimation = fragment.pendingAnimation;

                // The state's view is cleared only when the pending animation has a view, and it
                // is nulled before that view's animation is cleared. The state's animation is
                // nulled in every case.
                if ((pendingAnimation == null ? null : pendingAnimation.view) != null) {
                    final View animationView = (pendingAnimation == null ? null : pendingAnimation.view);
                    fragment.getState().view = null;
                    animationView.clearAnimation();
                }

                fragment.getState().animation = null;
                break;
        }
    }

    /**
     * The target must be a ListHost; its recycler redoes layout.
     */
    public void refresh()
    {
        ((ListHost) target).recycler.dispatchLayout();
    }
}
