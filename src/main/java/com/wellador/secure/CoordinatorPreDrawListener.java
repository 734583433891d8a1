package com.wellador.secure;

import android.view.ViewTreeObserver;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public final class CoordinatorPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
  public final CoordinatorLayout layout;

  public CoordinatorPreDrawListener(CoordinatorLayout layout) {
    this.layout = layout;
  }

  /**
   * Runs before every frame. Returning true lets the frame draw.
   */
  @Override
  public boolean onPreDraw() {
    layout.onChildViewsChanged(0);
    return true;
  }
}
