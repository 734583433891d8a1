/*
 * Keeps an overlay view in step with a visibility transition. It takes the view out of the host's
 * overlay when the transition pauses or ends, and on resume either adds it back or, if it already
 * has a parent, cancels the owning transition's running animators and notifies its listeners. On
 * end it also clears the saved-overlay tag on the tagged view and unregisters itself.
 */
package com.wellador.secure;

import android.animation.Animator;
import android.view.View;
import android.view.ViewGroup;

import com.wellador.retail.R;

import java.util.ArrayList;

public final class OverlayTransitionListener extends TransitionListenerBase {

  public final View overlayView;
  public final VisibilityTransition owner;
  public final ViewGroup overlayHost;
  public final View taggedView;

  public OverlayTransitionListener(
          VisibilityTransition transition, ViewGroup host, View overlay, View tagged) {
    this.owner = transition;
    this.overlayHost = host;
    this.overlayView = overlay;
    this.taggedView = tagged;
  }

  @Override
  public void transitionEnded(BaseTransition transition) {
    taggedView.setTag(R.id.save_overlay_view, null);
    overlayHost.getOverlay().remove(overlayView);
    transition.removeListener(this);
  }

  @Override
  public void transitionPaused() {
    overlayHost.getOverlay().remove(overlayView);
  }

  @Override
  public void transitionResumed() {
    if (overlayView.getParent() == null) {
      overlayHost.getOverlay().add(overlayView);
    } else {
      // Cancels the running animators and notifies the listeners
      BaseTransition transition = owner;
      ArrayList animators = transition.currentAnimators;
      int size = animators.size();
      // Walks from the last index down to 0, cancelling each animator in the owner's list.
      while (--size >= 0) {
        ((Animator) animators.get(size)).cancel();
      }
      ArrayList listeners = transition.listeners;
      if (listeners != null && listeners.size() > 0) {
        // Listeners are notified from a clone, so a callback that adds or removes listeners does
        // not disturb this loop.
        ArrayList copy = (ArrayList) transition.listeners.clone();
        int count = copy.size();
        for (int i = 0; i < count; i++) {
          ((TransitionCallback) copy.get(i)).transitionCancelled();
        }
      }
    }
  }
}
