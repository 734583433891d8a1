package com.wellador.secure;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.wellador.retail.VenteActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Saves the current cart as a counter sale. On success it shows the ticket and resets the cart and
 * discount state; on failure the cart is kept as it was.
 */
public final class SaveSaleClickListener implements View.OnClickListener {
    public final VenteActivity activity;
    public final Spinner spinner;
    public final EditText clientField;
    public final Dialog dialog;
    public SaveSaleClickListener(VenteActivity activity, Spinner spinner, EditText clientField, Dialog dialog) { this.activity = activity; this.spinner = spinner; this.clientField = clientField; this.dialog = dialog; }
    public final void onClick(View v) {
            VenteActivity a = activity;
            String tNom = spinner.getSelectedItem().toString();
            String tCli = TextHelper.textOf(clientField);
    Sale budaSale = new Sale();
            budaSale.date = TextHelper.formatNow(new SimpleDateFormat("yyyy-MM-dd", Locale.US));
            budaSale.time = TextHelper.formatNow(new SimpleDateFormat("HH:mm:ss", Locale.US));
            double shiroMB = a.getCartTotal();
            double shiroSub = a.getCartTotal();
            // computeDiscount fills a.discountAmount, so it must run before that field is read.
            // For example, a subtotal of 100 with a discount of 10 gives a stored total of 90.
            a.computeDiscount(shiroSub);
            double shiroDisc = a.discountAmount;
            double shiroNet = shiroSub - shiroDisc;
            budaSale.subtotal = shiroMB;
            budaSale.globalDiscount = shiroDisc;
            budaSale.globalDiscountType = a.globalDiscountType;
            double bonusMB = 0;
            // Sum of the lines flagged as offered. It stays 0 when no line is offered.
            for (CartLine L : (ArrayList<CartLine>) a.cartLines) { if (L.freeExtra) bonusMB += L.total; }
            budaSale.supplementTotal = bonusMB;
            budaSale.total  = shiroNet;
            budaSale.paymentMode = tNom;
            // A blank client field is saved as "Client comptant", while clientInput keeps the raw
            // trimmed text, which may be empty.
            budaSale.client = tCli.isEmpty() ? "Client comptant" : tCli;
            budaSale.orderType = "VENTE_COMPTOIR";
            budaSale.customerName = tCli;
            budaSale.customerPhone = "";
            budaSale.customerAddress = "";
            a.orderType = "VENTE_COMPTOIR";
            // Le message n'est repris que si la boutique l'active
            ShopSettings budaShop = a.database.getTicketSettings();
            if (budaShop != null && budaShop.useMessages) {
                budaSale.globalMessage = a.globalMessage != null ? a.globalMessage : "";
            }
            budaSale.cashier  = AppSession.isLoggedIn() ? AppSession.currentUser.username : "inconnu";
            // Lignes panier → SaleLine
            ArrayList<SaleLine> tItems = new ArrayList<>();
            for (CartLine L : (ArrayList<CartLine>) a.cartLines) {
                SaleLine si = new SaleLine();
                si.productId = L.productId;
                si.designation = L.name;
                si.price = L.unitPrice;
                si.quantity = L.quantity;
                si.lineTotal = L.total;
                si.productMessage = L.note;
                si.discountType = L.discountType;
                si.discountAmount = L.discount;
                si.discountValue = L.discountValue;
                si.freeSupplement = L.freeExtra ? 1 : 0;
                tItems.add(si);
            }
            // A positive result is the new sale id. -2 means stock was short, and any other value
            // that is not positive is a generic error.
            long stId = a.database.saveSale(budaSale, tItems);
            if (stId > 0) {
                budaSale.id = (int) stId;
                android.widget.Toast.makeText(a,
                    "Vente enregistr\u00e9e !", android.widget.Toast.LENGTH_LONG).show();
                ThermalPrinter.busy = false;
                dialog.dismiss();
                // The ticket is built from tItems, a separate list, so clearing cartLines
                // afterwards does not empty it.
                a.showTicket(budaSale, tItems, true);
                a.clearSale();
                // Skipped when there are no families, so no selected family is looked up in an
                // empty list.
                if (!a.families.isEmpty()) a.loadProducts(((Category) a.families.get(a.familyAdapter.getSelectedPosition())).id);
            } else {
                // -2 : stock insuffisant
                String msg = (stId == -2L)
                    ? a.localize("Stock insuffisant : vente non enregistr\u00e9e",
                                 "Insufficient stock: sale not saved",
                                 "\u0627\u0644\u0645\u062e\u0632\u0648\u0646 \u063a\u064a\u0631 \u0643\u0627\u0641")
                    : "Erreur lors de l'enregistrement";
                android.widget.Toast.makeText(a, msg, android.widget.Toast.LENGTH_LONG).show();
            } }
}
