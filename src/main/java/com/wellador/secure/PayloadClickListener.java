/*
 * Routes clicks for several screens by action number: 0 sets the kitchen status filter, 1 shows a
 * past ticket, 2 forgets the USB printer, 3 asks for an RFID badge, 4 forwards a product row, and
 * any other value opens a user row. The target is the screen or adapter being acted on, and the
 * payload is the clicked item, the status, or a view. Both are fixed at construction and read only
 * when clicked, so one class serves many buttons and rows.
 */
package com.wellador.secure;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.wellador.retail.CuisineActivity;
import com.wellador.retail.HistoriqueTicketActivity;
import com.wellador.retail.MainActivity;
import com.wellador.retail.R;
import com.wellador.retail.UserActivity;

import java.util.ArrayList;
import java.util.Locale;

public final class PayloadClickListener implements View.OnClickListener {
    public final Object payload;
    public final int action;
    public final Object target;

    /**
     * The action decides how target and payload are cast. A mismatched pair throws
     * ClassCastException on click.
     */
    public PayloadClickListener(Object target, int action, Object payload) {
        this.action = action;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                CuisineActivity cuisineActivity = (CuisineActivity) target;
                // The payload is the status string. It is stored before refreshOrders so that the
                // reload uses the new filter.
                cuisineActivity.statusFilter = (String) payload;
                cuisineActivity.refreshOrders();
                break;
            case 1:
                HistoriqueTicketActivity activity = (HistoriqueTicketActivity) target;
                Sale sale = (Sale) payload;
                // The same lines list is passed to the reprint listener and to the line-cancel
                // dialog, so both work on the ticket as loaded here.
                ArrayList<SaleLine> lines = activity.databaseHelper.getSaleDetails(sale.id);
                StringBuilder sb = new StringBuilder();
                for (SaleLine line : lines) {
                    // Prices are formatted with two decimals in the default locale.
                    sb.append("#").append(line.id).append("  ")
                            .append(line.designation).append("  ")
                            .append(line.quantity).append(" x ")
                            .append(String.format(Locale.getDefault(), "%.2f", line.price))
                            .append(" = ")
                            .append(String.format(Locale.getDefault(), "%.2f", line.lineTotal))
                            .append("\n");
                }
                androidx.appcompat.app.AlertDialog.Builder alertBuilder = new androidx.appcompat.app.AlertDialog.Builder(activity);
                alertBuilder.setTitle("Ticket " + sale.getTicketLabel());
                // An empty ticket shows "Aucune ligne" instead of a blank message.
                alertBuilder.setMessage(sb.length() == 0 ? "Aucune ligne" : sb.toString());
                // Reprinting receives the sale and its already-loaded lines, so it does not query
                // the details again.
                alertBuilder.setPositiveButton("Ré-imprimer", new TableServiceListener(activity, sale, lines, 1));
                alertBuilder.setNegativeButton("Fermer", null);

                // The cancel-ticket button is added only when that option is enabled.
                if (AppSession.hasPermission("annuler_ticket")) {
                    TicketCancelListener cancelListener = new TicketCancelListener(activity, sale, 0);
                    alertBuilder.setNeutralButton("Annuler ticket", cancelListener);
                }
                alertBuilder.show();

                // A second dialog listing the lines opens on top of the ticket dialog, only when
                // the option is enabled and the ticket has lines.
                if (AppSession.hasPermission("annuler_ligne") && !lines.isEmpty()) {
                    String[] labels = new String[lines.size()];
                    int i = 0;
                    while (i < lines.size()) {
                        // The line total is appended with plain concatenation, not the two-decimal
                        // format above: a total of 2.5 shows as "Café - 2.5".
                        labels[i] = lines.get(i).designation + " - " + lines.get(i).lineTotal;
                        ++i;
                    }
                    androidx.appcompat.app.AlertDialog.Builder linesBuilder = new androidx.appcompat.app.AlertDialog.Builder(activity);
                    linesBuilder.setTitle("Annuler une ligne ?");
                    // The labels were built in the same order as lines, so the index of the tapped
                    // label is that line's index in lines.
                    DeleteConfirmListener lineListener = new DeleteConfirmListener(activity, lines, 1);
                    linesBuilder.setItems(labels, lineListener);
                    linesBuilder.setNegativeButton("Non", null);
                    linesBuilder.show();
                    break;
                }
                break;
            case 2:
                MainActivity mainActivity = (MainActivity) target;
                TextView textView = (TextView) payload;
                // Clearing the preferences forgets the stored USB printer. The next test run
                // stores a new one.
                mainActivity.getApplicationContext().getSharedPreferences("wellador_retail_usb_printer", Context.MODE_PRIVATE).edit().clear().apply();
                // The printer's last error is cleared together with the stored printer, so an old
                // error is not shown for the next one.
                ThermalPrinter.lastError = "";
                // The status view is optional.
                if (textView != null) {
                    textView.setText("Aucune imprimante USB mémorisée");
                }
                Toast.makeText(mainActivity, "Ancienne imprimante oubliée. Lancez TESTER pour mémoriser la nouvelle.", Toast.LENGTH_LONG).show();
                break;
            case 3:
                UserActivity userActivity = (UserActivity) target;
                EditText targetField = (EditText) payload;
                androidx.appcompat.app.AlertDialog.Builder rfidBuilder = new androidx.appcompat.app.AlertDialog.Builder(userActivity);
                // The view is inflated with no parent because the dialog supplies its own
                // container through setView.
                View rfidView = userActivity.getLayoutInflater().inflate(R.layout.dialog_rfid, null);
                EditText dialogField = rfidView.findViewById(R.id.etDialogRfidUid);
                rfidBuilder.setView(rfidView);
                // The listener gets both the target field and the dialog's field.
                rfidBuilder.setPositiveButton("Valider", new DeleteConfirmListener(targetField, dialogField, 7));
                rfidBuilder.setNegativeButton("Annuler", null);
                Dialog rfidDialog = rfidBuilder.create();
                // The show listener is attached before show(), so it runs for this showing of the
                // dialog.
                rfidDialog.setOnShowListener(new DialogShowListener(dialogField, rfidDialog, 2));
                rfidDialog.show();
                break;
            case 4:
                ItemListAdapter productAdapter = (ItemListAdapter) target;
                Product product = (Product) payload;
                // The adapter's owner must implement ProductActionListener; an owner of another
                // type throws ClassCastException.
                ProductActionListener productListener = (ProductActionListener) productAdapter.owner;
                // No owner means the click does nothing.
                if (productListener != null) {
                    productListener.onProductClick(product);
                    break;
                }
                break;
            default:
                ItemListAdapter userAdapter = (ItemListAdapter) target;
                UserInfo userRecord = (UserInfo) payload;
                UserListener userListener = (UserListener) userAdapter.owner;
                if (userListener != null) {
                    // The listener is also cast to UserActivity, so a UserListener that is not a
                    // UserActivity throws here.
                    UserActivity owner = (UserActivity) userListener;
                    // The maintenance account, matched case-insensitively, can never be opened for
                    // editing.
                    if (userRecord != null && "usermaintenance".equalsIgnoreCase(userRecord.username)) {
                        Toast.makeText(owner, "Compte maintenance automatique : modification interdite", Toast.LENGTH_LONG).show();
                    } else {
                        owner.showUserDialog(userRecord);
                    }
                }
                break;
        }
    }
}
