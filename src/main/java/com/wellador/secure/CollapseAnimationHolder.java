package com.wellador.secure;

import android.graphics.drawable.Drawable;
import android.view.View;

/** A fast-scroll bar: its thumb and track fade together and the host view redraws them. */
public class CollapseAnimationHolder {
    public final Drawable thumbDrawable;
    public final Drawable trackDrawable;
    public final View hostView;

    public CollapseAnimationHolder(Drawable thumbDrawable, Drawable trackDrawable, View hostView) {
        this.thumbDrawable = thumbDrawable;
        this.trackDrawable = trackDrawable;
        this.hostView = hostView;
    }
}
