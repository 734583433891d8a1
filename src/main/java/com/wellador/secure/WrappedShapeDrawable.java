/*
 * Thin forwarding drawable. Drawing, bounds, alpha, colour filter and opacity all go to the
 * delegate held in the WrappedConstantState, and getConstantState returns that same state. Two
 * drawables built with one state share one delegate, so bounds or alpha set through one affect the
 * other.
 */
package com.wellador.secure;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/** Draws the drawable its WrappedConstantState holds; copies are made from that state. */
public class WrappedShapeDrawable extends Drawable {
    public final WrappedConstantState state;

    public WrappedShapeDrawable(WrappedConstantState state) {
        this.state = state;
    }

    @Override
    public void draw(Canvas canvas) {
        state.delegateState.draw(canvas);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        // Passing the new bounds on makes the delegate draw inside this drawable's rectangle;
        // without it the delegate would keep its own bounds.
        state.delegateState.setBounds(bounds);
    }

    @Override
    public void setAlpha(int alpha) {
        state.delegateState.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        state.delegateState.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return state.delegateState.getOpacity();
    }

    @Override
    public Drawable.ConstantState getConstantState() {
        return state;
    }
}
