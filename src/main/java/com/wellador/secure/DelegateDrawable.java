/*
 * Drawable base whose getConstantState returns the state field unchanged, which stays null until a
 * subclass assigns it.
 */
package com.wellador.secure;

import android.graphics.drawable.Drawable;

/** A drawable built from a shared constant state, which new copies are made from. */
public abstract class DelegateDrawable extends Drawable {
    public Drawable.ConstantState state;

    @Override
    public Drawable.ConstantState getConstantState() {
        return state;
    }
}
