/*
 * Assigns transition names to view pairs when run. The source view at each index i gets the source
 * name at i, and the target view at i gets the target name at i. For example, a count of 2 renames
 * sources 0 and 1 and targets 0 and 1.
 */
package com.wellador.secure;

import android.view.View;

import java.util.ArrayList;

public final
class SharedElementNamesApplier implements Runnable
{
    /**
     * Number of leading entries to apply; this can be smaller than the lists' sizes.
     */
    public final int count;
    public final ArrayList sourceViews;
    public final ArrayList sourceNames;
    public final ArrayList targetViews;
    public final ArrayList targetNames;

    public
    SharedElementNamesApplier(final int count, final ArrayList sourceViews, final ArrayList sourceNames,
                         final ArrayList targetViews, final ArrayList targetNames)
    {
        this.count = count;
        this.sourceViews = sourceViews;
        this.sourceNames = sourceNames;
        this.targetViews = targetViews;
        this.targetNames = targetNames;
    }

    @Override
    public final void run()
    {
        int i = 0;
        final int count = this.count;

        // All four lists are read with the same index, so each must hold at least count elements;
        // a shorter list throws IndexOutOfBoundsException.
        for (; i < count; ++i) {
            final View sourceView = (View) sourceViews.get(i);
            final String sourceName = (String) sourceNames.get(i);
            androidx.core.view.ViewCompat.setTransitionName(sourceView, sourceName);
            final View targetView = (View) targetViews.get(i);
            final String targetName = (String) targetNames.get(i);
            androidx.core.view.ViewCompat.setTransitionName(targetView, targetName);
        }
    }
}
