/*
 * Redirects a touch gesture from an anchor view to the list of a popup supplied by the subclass
 * once the finger drags out of the anchor. A down event posts two delayed press runnables. A move
 * beyond the anchor bounds plus touch slop cancels them and, if canForward() agrees, switches to
 * forwarding and sends the anchor a cancel event. While forwarding, each event is copied into the
 * list's coordinates and handed to the list with the remembered pointer id, until the list stops
 * consuming or the gesture ends. The forwarding flag and pointer id are also reset on detach.
 */
package com.wellador.secure;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public abstract class ForwardingTouchListener implements View.OnTouchListener, View.OnAttachStateChangeListener {
    public final View anchorView;
    public final float touchSlop;
    public final int tapTimeout;
    public final int longPressTimeout;

    /**
     * Both runnables are created on the first down event and reused by later gestures; the one
     * built with 0 is posted after the tap timeout, the one with 1 after the longer delay.
     */
    public PressRunnable pressRunnable = null;
    public PressRunnable longPressRunnable = null;
    public boolean forwarding;
    public int activePointerId;
    public final int[] locationBuffer = new int[2];

    public abstract MenuCallback getPopup();

    public abstract boolean canForward();

    public boolean dismissPopup() {
        MenuCallback popup = getPopup();
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
        return true;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        boolean wasForwarding = this.forwarding;
        View anchorView = this.anchorView;
        boolean handled = false;

        if (wasForwarding) {
            boolean forwarded = false;
            MenuCallback popup = getPopup();

            if (popup != null && popup.isShowing()) {
                DropDownListView list = popup.getListView();

                if (list != null && list.isShown()) {
                    MotionEvent forwardedEvent = MotionEvent.obtainNoHistory(event);

                    // Translate the event from anchor coordinates to list coordinates
                    int[] location = this.locationBuffer;
                    anchorView.getLocationOnScreen(location);

                    // Adding the anchor's screen position and subtracting the list's converts
                    // coordinates: with the anchor at (100, 400) and the list at (80, 150), a
                    // touch at (10, 5) becomes (30, 255).
                    forwardedEvent.offsetLocation(location[0], location[1]);
                    list.getLocationOnScreen(location);
                    forwardedEvent.offsetLocation(-location[0], -location[1]);
                    boolean consumed = list.onForwardedEvent(forwardedEvent, activePointerId);
                    forwardedEvent.recycle();
                    int action = event.getActionMasked();

                    // An up or cancel ends forwarding even when the list consumed it, so the next
                    // gesture starts in normal mode.
                    if (consumed && (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL)) {
                        forwarded = true;
                    }
                    handled = forwarded;
                }
            }

            // When the list did not keep the event, the popup is dismissed; forwarding continues
            // only if dismissPopup returns false, which this class never does.
            if (!handled && dismissPopup()) {
                handled = false;
            } else {
                handled = true;
            }
        } else {
            boolean touchUp = false;
            if (anchorView.isEnabled()) {
                int action = event.getActionMasked();

                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        activePointerId = event.getPointerId(0);

                        if (pressRunnable == null) {
                            pressRunnable = new PressRunnable(this, 0);
                        }
                        anchorView.postDelayed(pressRunnable, tapTimeout);
                        if (longPressRunnable == null) {
                            longPressRunnable = new PressRunnable(this, 1);
                        }
                        anchorView.postDelayed(longPressRunnable, longPressTimeout);
                        break;

                    case MotionEvent.ACTION_MOVE:
                        int pointerIndex = event.findPointerIndex(activePointerId);

                        if (pointerIndex >= 0) {
                            float x = event.getX(pointerIndex);
                            float y = event.getY(pointerIndex);
                            float slop = this.touchSlop;
                            // Bounds test in view-local coordinates, widened by the slop: for a
                            // view 200 px wide with a slop of 8, x from -8 up to but not including
                            // 208 counts as inside.
                            boolean inView = (x >= -slop && y >= -slop &&
                                    x < (float) (anchorView.getRight() - anchorView.getLeft()) + slop &&
                                    y < (float) (anchorView.getBottom() - anchorView.getTop()) + slop);

                            if (!inView) {
                                cancelPendingRunnables();
                                // Once the finger leaves the anchor, ancestors are asked not to
                                // intercept the rest of the gesture.
                                anchorView.getParent().requestDisallowInterceptTouchEvent(true);
                                touchUp = true;
                            }
                        }
                        break;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        cancelPendingRunnables();
                        break;
                }

                if (touchUp && canForward()) {
                    handled = true;
                }
            }

            // Once forwarding starts, cancel the anchor's own touch handling
            if (handled) {
                long now = SystemClock.uptimeMillis();
                // A synthetic cancel ends the anchor's own press handling, so it does not react to
                // the rest of the forwarded gesture.
                MotionEvent cancelEvent = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 0f, 0f, 0);
                anchorView.onTouchEvent(cancelEvent);
                cancelEvent.recycle();
            }
        }

        this.forwarding = handled;
        // The event that ends forwarding still returns true through wasForwarding, so the anchor
        // never sees the tail of a forwarded gesture.
        return handled || wasForwarding;
    }

    public final void cancelPendingRunnables() {
        if (longPressRunnable != null) {
            anchorView.removeCallbacks(longPressRunnable);
        }
        if (pressRunnable != null) {
            anchorView.removeCallbacks(pressRunnable);
        }
    }

    @Override
    public final void onViewAttachedToWindow(View view) {
    }

    @Override
    public final void onViewDetachedFromWindow(View view) {
        forwarding = false;
        activePointerId = -1;

        if (pressRunnable != null) {
            anchorView.removeCallbacks(pressRunnable);
        }
    }

    public ForwardingTouchListener(View anchorView) {
        this.anchorView = anchorView;
        anchorView.setLongClickable(true);
        anchorView.addOnAttachStateChangeListener(this);
        touchSlop = ViewConfiguration.get(anchorView.getContext()).getScaledTouchSlop();
        tapTimeout = ViewConfiguration.getTapTimeout();
        // The long-press delay is halfway between the tap and the system long-press timeouts: with
        // 100 and 500 ms it is 300 ms.
        longPressTimeout = (tapTimeout + ViewConfiguration.getLongPressTimeout()) / 2;
    }
}
