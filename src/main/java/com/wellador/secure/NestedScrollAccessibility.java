/*
 * Makes a NestedScrollView present itself to accessibility services as a plain ScrollView. Events
 * and node info carry the ScrollView class name and the scroll position, node info offers scroll
 * actions only in directions that still have room, and performed actions move the view by about
 * one visible page. All three hooks cast the host to NestedScrollView, so the delegate must be
 * attached only to one. scrollRange is the shared measure of how far the content can move.
 */
package com.wellador.secure;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ScrollView;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.core.view.accessibility.AccessibilityRecordCompat;
import androidx.core.widget.NestedScrollView;

public final class NestedScrollAccessibility extends AccessibilityDelegateCompat {

  @Override
  public final void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
    super.onInitializeAccessibilityEvent(host, event);
    NestedScrollView nsvHost = (NestedScrollView) host;
    event.setClassName(ScrollView.class.getName());
    // Scrollable only when the child is taller than the padded viewport, since scrollRange returns
    // 0 otherwise.
    event.setScrollable(scrollRange(nsvHost) > 0);
    event.setScrollX(nsvHost.getScrollX());
    event.setScrollY(nsvHost.getScrollY());
    AccessibilityRecordCompat.setMaxScrollX(event, scrollRange(nsvHost));
  }

  @Override
  public final void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
    AccessibilityNodeInfo nodeInfo = info.unwrap();
    super.onInitializeAccessibilityNodeInfo(host, info);
    NestedScrollView nsvHost = (NestedScrollView) host;
    info.setClassName(ScrollView.class.getName());

    // A disabled view keeps the ScrollView class name but gets neither the scrollable flag nor any
    // action.
    if (!nsvHost.isEnabled()) {
      return;
    }

    final int scrollRange = scrollRange(nsvHost);
    if (scrollRange > 0) {
      nodeInfo.setScrollable(true);
      // With scrollRange 300 and scrollY 0, only forward and down are added; at scrollY 300, only
      // backward and up are added.
      if (nsvHost.getScrollY() > 0) {
        info.addAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_SCROLL_BACKWARD);
        info.addAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_SCROLL_UP);
      }
      if (nsvHost.getScrollY() < scrollRange) {
        info.addAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_SCROLL_FORWARD);
        info.addAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_SCROLL_DOWN);
      }
    }
  }

  @Override
  public final boolean performAccessibilityAction(View host, int action, Bundle args) {
    // Actions the base delegate handles win, and only unhandled ones reach the scrolling code.
    if (super.performAccessibilityAction(host, action, args)) {
      return true;
    }

    NestedScrollView nsvHost = (NestedScrollView) host;
    if (!nsvHost.isEnabled()) {
      return false;
    }

    // The page step defaults to the view height, but an untransformed view with a visible
    // rectangle uses only its visible height.
    int scrollUpDistance = nsvHost.getHeight();
    final Rect rect = new Rect();
    if (nsvHost.getMatrix().isIdentity() && nsvHost.getGlobalVisibleRect(rect)) {
      scrollUpDistance = rect.height();
    }

    switch (action) {
      case AccessibilityNodeInfo.ACTION_SCROLL_FORWARD,
          android.R.id.accessibilityActionScrollDown -> {
        // One page is the step minus vertical padding, clamped to scrollRange: scrollY 100, step
        // 500, padding 20 and 20, and range 400 give min(560, 400) = 400.
        int newScrollY =
            Math.min(
                nsvHost.getScrollY()
                    + scrollUpDistance
                    - nsvHost.getPaddingBottom()
                    - nsvHost.getPaddingTop(),
                scrollRange(nsvHost));
        if (newScrollY != nsvHost.getScrollY()) {
          // The scroll also returns horizontal scroll to 0, and false is returned when the view is
          // already at the bound.
          nsvHost.smoothScrollBy(0 - nsvHost.getScrollX(), newScrollY - nsvHost.getScrollY());
          return true;
        }
        return false;
      }
      case AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD,
          android.R.id.accessibilityActionScrollUp -> {
        // The same step is applied upward and clamped at 0: scrollY 100 with a step of 460 gives
        // max(-360, 0) = 0.
        int newScrollY =
            Math.max(
                nsvHost.getScrollY()
                    - (scrollUpDistance
                        - nsvHost.getPaddingBottom()
                        - nsvHost.getPaddingTop()),
                0);
        if (newScrollY != nsvHost.getScrollY()) {
          nsvHost.smoothScrollBy(0 - nsvHost.getScrollX(), newScrollY - nsvHost.getScrollY());
          return true;
        }
        return false;
      }
      default -> {
        return false;
      }
    }
  }

  /** How far the content can scroll: the child's height with margins beyond the padded view. */
  private static int scrollRange(NestedScrollView view) {
    if (view.getChildCount() == 0) {
      return 0;
    }
    View child = view.getChildAt(0);
    android.view.ViewGroup.MarginLayoutParams lp =
        (android.view.ViewGroup.MarginLayoutParams) child.getLayoutParams();
    int childSize = child.getHeight() + lp.topMargin + lp.bottomMargin;
    int parentSpace = view.getHeight() - view.getPaddingTop() - view.getPaddingBottom();
    // A child 1000 tall with no margins, in a view 600 tall with 50 padding on each side, gives
    // 1000 - 500 = 500, while a shorter child gives 0.
    return Math.max(0, childSize - parentSpace);
  }
}
