/*
 * Constant state for WrappedShapeDrawable. Each newDrawable call gives the new drawable its own
 * WrappedConstantState, whose delegate comes from delegateState.state.newDrawable(), while the
 * mutated flag is carried over from the source state.
 */
package com.wellador.secure;

import android.graphics.drawable.Drawable;

public final class WrappedConstantState extends Drawable.ConstantState {
    public final DelegateDrawable delegateState;
    public boolean mutated;

    public WrappedConstantState(WrappedConstantState original) {
        this.delegateState = (DelegateDrawable) original.delegateState.state.newDrawable();
        this.mutated = original.mutated;
    }

    @Override
    public final Drawable newDrawable() {
        return (Drawable)new WrappedShapeDrawable(new WrappedConstantState(this));
    }

    public WrappedConstantState(DelegateDrawable delegateState) {
        this.delegateState = delegateState;
        this.mutated = false;
    }

    @Override
    public final int getChangingConfigurations() {
        return 0;
    }
 
}
