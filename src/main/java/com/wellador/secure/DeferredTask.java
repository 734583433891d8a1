/*
 * Carries one deferred UI action as a Runnable: taskType picks the action, target is the object it
 * acts on, and argument is its integer input. Code 0 sets a bottom sheet's state and 1 a side
 * sheet's. Code 2 shows a toast with a count of printed pending tickets. Any other code selects a
 * cart line and redraws the ticket. The target must have the type that code casts to, or run
 * throws ClassCastException.
 */
package com.wellador.secure;

import android.widget.Toast;

import com.google.android.material.sidesheet.SideSheetBehavior;
import com.wellador.retail.LoginActivity;
import com.wellador.retail.VenteActivity;

public final class DeferredTask
implements Runnable {
    public final int taskType;
    public final Object target;
    public final int argument;

    /**
     * The constructor takes argument first, then taskType, then target, which differs from the
     * field order.
     */
    public DeferredTask(int argument, int taskType, Object target) {
        this.taskType = taskType;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        int n = this.taskType;
        int n2 = this.argument;
        Object object = this.target;
        switch (n) {
            case 0: {
                ((com.google.android.material.bottomsheet.BottomSheetBehavior) object).setState(n2);
                return;
            }
            case 1: {
                ((SideSheetBehavior) object).setState(n2);
                return;
            }
            case 2: {
                Toast.makeText((LoginActivity) object, n2 + " ticket(s) en attente imprimé(s)", Toast.LENGTH_LONG).show();
                return;
            }
            default: {
                TicketJsBridge bridge = (TicketJsBridge) object;
                if (n2 >= 0) {
                    VenteActivity activity = bridge.activity;
                    // An index past the activity's cart lines does nothing at all, not even a
                    // ticket redraw.
                    if (n2 < activity.cartLines.size()) {
                        CartAdapter cartAdapter = activity.cartAdapter;
                        if (cartAdapter != null) {
                            int previous = cartAdapter.selectedPosition;
                            // Selection falls back to -1 when the index is outside the adapter's
                            // own item count; for example, index 4 with 3 adapter items clears it.
                            cartAdapter.selectedPosition = n2 < 0 || n2 >= cartAdapter.getItemCount() ? -1 : n2;
                            if (previous >= 0) {
                                cartAdapter.notifyItemChanged(previous);
                            }
                            int current = cartAdapter.selectedPosition;
                            if (current >= 0) {
                                cartAdapter.notifyItemChanged(current);
                            }
                        }
                        // The ticket is redrawn even when no adapter exists, using the cart total
                        // minus the discount.
                        activity.renderTicket(activity.getCartTotal() - activity.discountAmount);
                    }
                }
                return;
            }
        }
    }
}
