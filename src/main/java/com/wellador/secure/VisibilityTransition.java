package com.wellador.secure;

/** A transition that shows or hides views (see OverlayTransitionListener). */
public class VisibilityTransition extends BaseTransition {
}
