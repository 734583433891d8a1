/*
 * Reads the layout direction from a Configuration by passing the call straight to the platform.
 */
package com.wellador.secure;

import android.content.res.Configuration;

public abstract class LayoutDirectionUtils {
  public static int getLayoutDirection(Configuration configuration) {
    return configuration.getLayoutDirection();
  }
}
