/*
 * Static forwarders to PopupWindow's overlap-anchor and window-layout-type getters and setters.
 * These methods exist on PopupWindow from API 23, so callers use this class only on such devices.
 * The class holds no state and is never instantiated.
 */
package com.wellador.secure;

import android.widget.PopupWindow;

/** Helper for interacting with PopupWindow. */
public abstract class PopupWindowApi23 {

  /**
   * Each method forwards directly to the PopupWindow method of the same name.
   */
  public static boolean isOverlapAnchor(PopupWindow popupWindow) {
    return popupWindow.getOverlapAnchor();
  }

  public static int getWindowLayoutType(PopupWindow popupWindow) {
    return popupWindow.getWindowLayoutType();
  }

  public static void setOverlapAnchor(PopupWindow popupWindow, boolean overlapAnchor) {
    popupWindow.setOverlapAnchor(overlapAnchor);
  }

  public static void setWindowLayoutType(PopupWindow popupWindow, int layoutType) {
    popupWindow.setWindowLayoutType(layoutType);
  }
}
