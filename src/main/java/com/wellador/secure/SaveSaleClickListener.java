/*
 * Saves a counter sale when the dialog's confirm button is clicked. It builds a Sale header from
 * the activity's cart, discount and settings, copies each cart line into a SaleLine, and passes
 * both to the database. A positive id leads to the ticket being shown, the cart cleared and the
 * selected family's products reloaded. Any other result shows a toast explaining the failure.
 */
package com.wellador.secure;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.wellador.retail.VenteActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public final class SaveSaleClickListener implements View.OnClickListener {
    public final VenteActivity activity;
    public final Spinner spinner;
    public final EditText clientField;
    public final Dialog dialog;
    public SaveSaleClickListener(VenteActivity activity, Spinner spinner, EditText clientField, Dialog dialog) { this.activity = activity; this.spinner = spinner; this.clientField = clientField; this.dialog = dialog; }
    public final void onClick(View v) {
            String mode = spinner.getSelectedItem().toString();
            String clientName = TextHelper.textOf(clientField);
    Sale sale = new Sale();
            // Date and time are formatted separately, with Locale.US, so their digits and layout
            // do not depend on the device locale.
            sale.date = TextHelper.formatNow(new SimpleDateFormat("yyyy-MM-dd", Locale.US));
            sale.time = TextHelper.formatNow(new SimpleDateFormat("HH:mm:ss", Locale.US));
            double cartTotal = activity.getCartTotal();
            double discountBase = activity.getCartTotal();
            // computeDiscount fills activity.discountAmount, so it must run before that field is read.
            // For example, a subtotal of 100 with a discount of 10 gives a stored total of 90.
            activity.computeDiscount(discountBase);
            double discount = activity.discountAmount;
            double net = discountBase - discount;
            sale.subtotal = cartTotal;
            sale.globalDiscount = discount;
            sale.globalDiscountType = activity.globalDiscountType;
            // Adds up the totals of lines marked as free extras; for example, two such lines of 5
            // and 3 give a supplementTotal of 8.
            double offeredTotal = 0;
            for (CartLine cartLine : (ArrayList<CartLine>) activity.cartLines) { if (cartLine.freeExtra) offeredTotal += cartLine.total; }
            sale.supplementTotal = offeredTotal;
            sale.total  = net;
            sale.paymentMode = mode;
            // A blank client field stores the walk-in label in client, while customerName keeps
            // the raw, possibly empty, text.
            sale.client = clientName.isEmpty() ? "Client comptant" : clientName;
            sale.orderType = "VENTE_COMPTOIR";
            sale.customerName = clientName;
            sale.customerPhone = "";
            sale.customerAddress = "";
            activity.orderType = "VENTE_COMPTOIR";
            // Le message n'est repris que si la boutique l'active
            ShopSettings settings = activity.database.getTicketSettings();
            // A null settings row also skips the message, leaving globalMessage at whatever the
            // Sale holds by default.
            if (settings != null && settings.useMessages) {
                sale.globalMessage = activity.globalMessage != null ? activity.globalMessage : "";
            }
            // currentUser is read only when a session is reported, otherwise the cashier is
            // recorded as "inconnu".
            sale.cashier  = AppSession.isLoggedIn() ? AppSession.currentUser.username : "inconnu";
            // Lignes panier → SaleLine
            ArrayList<SaleLine> lines = new ArrayList<>();
            for (CartLine cartLine : (ArrayList<CartLine>) activity.cartLines) {
                SaleLine line = new SaleLine();
                line.productId = cartLine.productId;
                line.designation = cartLine.name;
                line.price = cartLine.unitPrice;
                line.quantity = cartLine.quantity;
                line.lineTotal = cartLine.total;
                line.productMessage = cartLine.note;
                line.discountType = cartLine.discountType;
                line.discountAmount = cartLine.discount;
                line.discountValue = cartLine.discountValue;
                line.freeSupplement = cartLine.freeExtra ? 1 : 0;
                lines.add(line);
            }
            // A positive result is the new sale id, -2 means stock ran short, and any other
            // non-positive value gets the generic error message.
            long saleId = activity.database.saveSale(sale, lines);
            if (saleId > 0) {
                sale.id = (int) saleId;
                android.widget.Toast.makeText(activity,
                    "Vente enregistr\u00e9e !", android.widget.Toast.LENGTH_LONG).show();
                ThermalPrinter.busy = false;
                dialog.dismiss();
                // The ticket is built from lines, a separate list, so clearing cartLines
                // afterwards does not empty it.
                activity.showTicket(sale, lines, true);
                activity.clearSale();
                // Reloads the products of the family at the adapter's selected position, skipped
                // when there are no families so get is never called on an empty list.
                if (!activity.families.isEmpty()) activity.loadProducts(((Category) activity.families.get(activity.familyAdapter.getSelectedPosition())).id);
            } else {
                // -2 : stock insuffisant
                String msg = (saleId == -2L)
                    ? activity.localize("Stock insuffisant : vente non enregistr\u00e9e",
                                 "Insufficient stock: sale not saved",
                                 "\u0627\u0644\u0645\u062e\u0632\u0648\u0646 \u063a\u064a\u0631 \u0643\u0627\u0641")
                    : "Erreur lors de l'enregistrement";
                android.widget.Toast.makeText(activity, msg, android.widget.Toast.LENGTH_LONG).show();
            } }
}
