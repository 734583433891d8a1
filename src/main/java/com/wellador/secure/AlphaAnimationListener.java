package com.wellador.secure;

import android.animation.ValueAnimator;

public final class AlphaAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    public final CollapseAnimationHolder target;

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        int alpha = (int) (255 * ((float) animation.getAnimatedValue()));
        CollapseAnimationHolder target = this.target;
        target.thumbDrawable.setAlpha(alpha);
        target.trackDrawable.setAlpha(alpha);
        target.hostView.invalidate();
    }

    public AlphaAnimationListener(CollapseAnimationHolder holder) {
        this.target = holder;
    }
}
