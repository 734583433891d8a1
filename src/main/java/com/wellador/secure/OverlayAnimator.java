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
      case 0:{  layout.setActionBarHideOffset(0);
    break;
      }
      default:
        layout.setActionBarHideOffset(Integer.MAX_VALUE);
        // Moves up by the view's full current height, so it ends just above its own top edge.
        break;
    }
  }
}
