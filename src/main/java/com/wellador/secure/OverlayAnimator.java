package com.wellador.secure;

import androidx.appcompat.widget.ActionBarOverlayLayout;

public final class OverlayAnimator implements Runnable
{

  public final int mode;

  public final ActionBarOverlayLayout layout;

  public OverlayAnimator(ActionBarOverlayLayout layout, int i)
  {
    mode = i;
    this.layout = layout;
  }

  // Mode 0 slides the action bar back into view, any other mode slides it out
  @Override
  public final void run()
  {
    switch (mode) {
      case 0:{  layout.h();
    layout.w = layout.d.animate().translationY(0).setListener(layout.x);
    break;
      }
      default:
        layout.h();
        // Moves up by the view's full current height, so it ends just above its own top edge.
        layout.w = layout.d.animate().translationY(-layout.d.getHeight()).setListener(layout.x);
        break;
    }
  }
}
