/*
 * Shows and prints a text journal of sales for a day range and cashier taken from the starting
 * intent. onCreate reads the three extras, falling back to today and "TOUS", builds a title, a
 * scrolling monospace text and two buttons, then fills the text from buildJournal. The print
 * button calls buildJournal again, so the printed text reflects the database at the moment of
 * printing rather than the text already on screen. buildJournal reads only through dbHelper and
 * the startDay, endDay and cashier fields, so onCreate must set those first.
 */
package com.wellador.retail;

import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.wellador.secure.PrinterHelper;
import com.wellador.secure.TableOrderManager;
import com.wellador.secure.WellaDorDbHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Detail report: the cumulated journal of a period and cashier (tickets, total, totals per payment
 * mode, quantities and amounts per product), opened from "Afficher détails" of the sales report.
 * "IMPRIMER" prints it (TableOrderManager kind 3).
 */
public class DetailRapportActivity extends AppCompatActivity {
    /**
     * Intent extra keys read once in onCreate; any key left out falls back to a default there.
     */
    public static final String EXTRA_START = "date_debut";
    public static final String EXTRA_END = "date_fin";
    public static final String EXTRA_CASHIER = "caissier";

    public WellaDorDbHelper dbHelper;
    public String startDay, endDay, cashier;
    public TextView journalView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dbHelper = new WellaDorDbHelper(this);
        // Today in yyyy-MM-dd with Locale.US, so the digits stay ASCII whatever the device locale.
        // A missing start or end day takes this value, so opening with no extras gives a one-day
        // journal for today.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        startDay = getIntent().getStringExtra(EXTRA_START);
        endDay = getIntent().getStringExtra(EXTRA_END);
        cashier = getIntent().getStringExtra(EXTRA_CASHIER);
        if (startDay == null) startDay = today;
        if (endDay == null) endDay = today;
        // The cashier value is passed unchanged as the filter to every query in buildJournal.
        if (cashier == null) cashier = "TOUS";
        setTitle("Journal cumulé");

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(12, 12, 12, 12);
        TextView title = new TextView(this);
        title.setText("JOURNAL CUMULÉ");
        title.setTextSize(22);
        title.setGravity(Gravity.CENTER);
        root.addView(title);

        ScrollView scroll = new ScrollView(this);
        journalView = new TextView(this);
        journalView.setTypeface(android.graphics.Typeface.MONOSPACE);
        journalView.setTextSize(15);
        scroll.addView(journalView);
        // Height 0 with weight 1 lets the scroll area take all the space between the title and the
        // buttons, which keeps the buttons on screen however long the journal grows.
        root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout buttons = new LinearLayout(this);
        Button print = new Button(this);
        print.setText("IMPRIMER");
        Button back = new Button(this);
        back.setText("\u2190 Retour");
        buttons.addView(print);
        buttons.addView(back);
        root.addView(buttons);
        setContentView(root);

        journalView.setText(buildJournal());
        print.setOnClickListener(v -> PrinterHelper.printText(this, dbHelper.getTicketSettings(), buildJournal(), new TableOrderManager(3, this)));
        back.setOnClickListener(v -> finish());
    }

    /** The cumulated journal text, as shown and printed. */
    public final String buildJournal() {
        // Falls back to "DH" when there are no ticket settings. The currency is appended to the
        // total and to every payment line.
        String currency = dbHelper.getTicketSettings() == null ? "DH" : dbHelper.getTicketSettings().getCurrency();
        StringBuilder sb = new StringBuilder();
        sb.append("JOURNAL CUMULE\n");
        sb.append("Periode: ").append(startDay).append(" -> ").append(endDay).append('\n');
        sb.append("Caissier: ").append(cashier).append('\n');
        sb.append("--------------------------------\n");
        sb.append("Tickets: ").append(dbHelper.countSalesByDate(startDay, endDay, cashier)).append('\n');
        // Formatted with the device locale, so a total of 1234.5 prints "Total: 1234.50 DH" in a
        // US locale and uses a comma decimal separator in a French one.
        sb.append(String.format(Locale.getDefault(), "Total: %.2f %s\n", dbHelper.sumSalesByDate(startDay, endDay, cashier), currency));
        sb.append("--------------------------------\n");
        sb.append("PAIEMENTS\n");
        // Each row is read as [mode, amount], and the amount is appended exactly as the helper
        // returns it, without reformatting.
        for (String[] p : dbHelper.getPaymentTotals(startDay, endDay, cashier)) {
            sb.append(p[0]).append(": ").append(p[1]).append(' ').append(currency).append('\n');
        }
        sb.append("--------------------------------\n");
        sb.append("PRODUITS (qte / total)\n");
        // Up to 1000 rows are requested. Each row is [name, quantity, total], printed as the name
        // on one line and "   quantity / total" indented on the next.
        for (String[] p : dbHelper.getTopProductsByDate(startDay, endDay, cashier, 1000)) {
            sb.append(p[0]).append('\n').append("   ").append(p[1]).append(" / ").append(p[2]).append('\n');
        }
        return sb.toString();
    }
}
