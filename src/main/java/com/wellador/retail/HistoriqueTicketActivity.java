/*
 * Lists the tickets of the current shift with a count and total. loadTickets asks RapportActivity
 * for the shift bounds and fetches that range's sales for cashier "TOUS". It also collects the ids
 * of cancelled sales in the same range, then draws one clickable row per sale. Taps go to
 * PayloadClickListener, which is given this activity and the tapped Sale. loadTickets clears and
 * rebuilds everything, so calling it again refreshes the screen.
 */
package com.wellador.retail;

import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.wellador.secure.PayloadClickListener;
import com.wellador.secure.Sale;
import com.wellador.secure.WellaDorDbHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Locale;

/**
 * Ticket history: the tickets of the current cash day (the 06:00 - 05:59:59 shift), newest first.
 * Tapping a ticket shows its lines with reprint, cancel ticket and cancel line
 * (PayloadClickListener kind 1).
 */
public class HistoriqueTicketActivity extends AppCompatActivity {
    public WellaDorDbHelper databaseHelper;
    public LinearLayout ticketList;
    public TextView summaryView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        databaseHelper = new WellaDorDbHelper(this);
        setTitle("Historique tickets");

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(12, 12, 12, 12);

        TextView title = new TextView(this);
        title.setText("HISTORIQUE TICKETS");
        title.setTextSize(22);
        title.setGravity(Gravity.CENTER);
        root.addView(title);

        summaryView = new TextView(this);
        summaryView.setTextSize(16);
        root.addView(summaryView);

        ScrollView scroll = new ScrollView(this);
        ticketList = new LinearLayout(this);
        ticketList.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(ticketList);
        root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        Button back = new Button(this);
        back.setText("\u2190 Retour");
        back.setOnClickListener(v -> finish());
        root.addView(back);

        setContentView(root);
        loadTickets();
    }

    /** Rebuilds the list; cancelled tickets stay listed, marked ANNULÉ, and are left out of the total. */
    public final void loadTickets() {
        // bounds[0] and bounds[1] are the shift start and end. Both queries format them with
        // RapportActivity.formatDateTime, so the two lists cover the same range.
        Calendar[] bounds = RapportActivity.getShiftBounds();
        ArrayList<Sale> sales = databaseHelper.getSalesByDateTime(RapportActivity.formatDateTime(bounds[0]),
                RapportActivity.formatDateTime(bounds[1]), "TOUS");
        HashSet<Integer> cancelled = new HashSet<>();
        // Runs on the writable database before the query below reads the annule column.
        WellaDorDbHelper.ensureClotureSchema(databaseHelper.getWritableDatabase());
        // IFNULL counts a null annule as not cancelled. Date and time are joined as text, so
        // BETWEEN compares them as strings in the form formatDateTime produces.
        Cursor c = databaseHelper.getReadableDatabase().rawQuery(
                "SELECT id_vente FROM vente WHERE IFNULL(annule,0)=1 AND (date_vente || ' ' || heure_vente) BETWEEN ? AND ?",
                new String[]{RapportActivity.formatDateTime(bounds[0]), RapportActivity.formatDateTime(bounds[1])});
        while (c.moveToNext()) cancelled.add(c.getInt(0));
        c.close();

        ticketList.removeAllViews();
        double total = 0;
        int count = 0;
        // Cancelled sales are listed but left out of both the count and the total. For example,
        // tickets of 10, 20 and a cancelled 5 give "Tickets: 2   Total: 30.00".
        for (Sale sale : sales) {
            boolean isCancelled = cancelled.contains(sale.id);
            if (!isCancelled) {
                total += sale.total;
                count++;
            }
            TextView row = new TextView(this);
            row.setText(String.format(Locale.getDefault(), "Ticket %s  %s %s  %.2f  %s  %s%s",
                    sale.getTicketLabel(), sale.date, sale.time, sale.total, sale.paymentMode,
                    sale.cashier == null ? "" : sale.cashier, isCancelled ? "  [ANNULÉ]" : ""));
            row.setTextSize(16);
            row.setPadding(8, 14, 8, 14);
            row.setTextColor(isCancelled ? Color.GRAY : Color.BLACK);
            // Each row carries its own Sale, so the listener acts on the ticket that was tapped.
            row.setOnClickListener(new PayloadClickListener(this, 1, sale));
            ticketList.addView(row);
        }
        // With no sales, a message replaces the list and the summary shows 0 tickets and a 0.00
        // total.
        if (sales.isEmpty()) {
            TextView empty = new TextView(this);
            empty.setText("Aucun ticket pour cette journée.");
            ticketList.addView(empty);
        }
        summaryView.setText(String.format(Locale.getDefault(), "Tickets: %d   Total: %.2f", count, total));
    }
}
