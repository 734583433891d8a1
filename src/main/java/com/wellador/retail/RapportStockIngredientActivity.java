/*
 * Displays an ingredient stock report for a date range. The screen is built in code and both date
 * fields start at today. refreshTable queries the database helper for that range and fills an
 * eleven-column table plus a totals line. onCreate must run first, because it creates the helper,
 * prepares the schema and assigns the view fields that refreshTable and the button listeners use.
 * The display and print buttons share one listener class, told apart only by the mode number they
 * are given, while small helpers read cursor columns defensively, format numbers, build text cells
 * and center, pad or de-accent strings.
 */
package com.wellador.retail;

import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.wellador.secure.IngredientStockReportClickListener;
import com.wellador.secure.WellaDorDbHelper;
import com.wellador.secure.TextHelper;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class RapportStockIngredientActivity extends AppCompatActivity {

    /**
     * Mode given to the listener of the display button; the print button gets a literal 1 instead.
     */
    public static final int DEFAULT_MODE = 0;

    /**
     * These fields are assigned in onCreate and are null before it, so refreshTable and any code
     * that is handed this activity may only use them afterwards.
     */
    public WellaDorDbHelper dbHelper;
    public TableLayout tableLayout;
    public EditText startDateInput;
    public EditText endDateInput;
    public TextView totalsView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        dbHelper = new WellaDorDbHelper(this);
        // Runs before the refreshTable call at the end of onCreate, so whatever schema preparation
        // it does comes before the first report query.
        dbHelper.ensureIngredientSchema();
        setTitle("Bilan stock ingrédients");

        LinearLayout mainLayout = new LinearLayout(this);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        mainLayout.setPadding(12, 12, 12, 12);

        TextView title = new TextView(this);
        title.setText("BILAN STOCK INGRÉDIENTS");
        title.setTextSize(22);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setGravity(Gravity.CENTER);
        title.setPadding(4, 4, 4, 12);
        mainLayout.addView(title);

        TextView help = createLabel("Calcul par période : achats ingrédients - consommation calculée depuis les ventes et les fiches techniques.");
        help.setTextSize(14);
        mainLayout.addView(help);

        // Locale.US keeps the formatted date in ASCII digits whatever the device locale; both date
        // fields start with this value, so the first report runs from today to today.
        String today = TextHelper.formatNow(new SimpleDateFormat("yyyy-MM-dd", Locale.US));

        LinearLayout filterLayout = new LinearLayout(this);
        filterLayout.setOrientation(LinearLayout.HORIZONTAL);
        filterLayout.setGravity(Gravity.CENTER_VERTICAL);
        filterLayout.setPadding(0, 4, 0, 4);

        startDateInput = new EditText(this);
        startDateInput.setText(today);
        startDateInput.setSingleLine(true);
        startDateInput.setHint("yyyy-MM-dd");

        endDateInput = new EditText(this);
        endDateInput.setText(today);
        endDateInput.setSingleLine(true);
        endDateInput.setHint("yyyy-MM-dd");

        Button afficherBtn = new Button(this);
        afficherBtn.setText("AFFICHER");
        afficherBtn.setTextSize(14);

        Button imprimerBtn = new Button(this);
        imprimerBtn.setText("IMPRIMER");
        imprimerBtn.setTextSize(14);

        totalsView = createLabel("Total acheté : 0.00 | Total consommé : 0.00 | Différence : 0.00");
        totalsView.setTextSize(14);

        filterLayout.addView(createLabel("Du"));
        // A width of 0 with weight 1 makes the two date fields share equally the space left after
        // the labels and buttons.
        filterLayout.addView(startDateInput, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        filterLayout.addView(createLabel("Au"));
        filterLayout.addView(endDateInput, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        filterLayout.addView(afficherBtn);
        filterLayout.addView(imprimerBtn);
        mainLayout.addView(filterLayout);
        mainLayout.addView(totalsView);

        HorizontalScrollView horizontalScroll = new HorizontalScrollView(this);
        ScrollView verticalScroll = new ScrollView(this);

        tableLayout = new TableLayout(this);
        // Columns are not stretched, so each keeps at least the 110 minimum width set by
        // createCell, and the outer horizontal scroll handles any overflow.
        tableLayout.setStretchAllColumns(false);

        // The vertical scroll sits inside the horizontal one so the wide table can be scrolled
        // both ways.
        verticalScroll.addView(tableLayout);
        horizontalScroll.addView(verticalScroll);

        // A height of 0 with weight 1 lets the table area take all the vertical space left below
        // the title, help text, filters and totals.
        mainLayout.addView(horizontalScroll, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        setContentView(mainLayout);

        afficherBtn.setOnClickListener(new IngredientStockReportClickListener(this, DEFAULT_MODE));
        imprimerBtn.setOnClickListener(new IngredientStockReportClickListener(this, 1));

        // Fills the table once with the default range of today.
        refreshTable();
    }

    /**
     * Rebuilds the whole table; clearing it first keeps repeated calls from stacking rows or
     * headers. Rows appear in cursor order, and only the three value columns are summed into the
     * totals line, while the quantity columns are shown but not totaled.
     */
    public final void refreshTable() {
        tableLayout.removeAllViews();

        TableRow headerRow = new TableRow(this);
        headerRow.addView(createHeaderCell("Code"));
        headerRow.addView(createHeaderCell("Ingrédient"));
        headerRow.addView(createHeaderCell("Unité"));
        headerRow.addView(createHeaderCell("Stock actuel"));
        headerRow.addView(createHeaderCell("Qté achetée"));
        headerRow.addView(createHeaderCell("Qté consommée"));
        headerRow.addView(createHeaderCell("Diff. stock"));
        headerRow.addView(createHeaderCell("Prix unité"));
        headerRow.addView(createHeaderCell("Valeur achat"));
        headerRow.addView(createHeaderCell("Valeur conso."));
        headerRow.addView(createHeaderCell("Diff. valeur"));
        tableLayout.addView(headerRow);

        // The start date goes through TextHelper.textOf while the end date is trimmed here; both
        // are passed as typed, with no date parsing and no check that the start comes before the
        // end.
        Cursor cursor = dbHelper.getIngredientStockReport(
                TextHelper.textOf(startDateInput),
                endDateInput.getText().toString().trim()
        );

        double totalAchat = 0;
        double totalConso = 0;
        double totalDiff = 0;

        while (cursor.moveToNext()) {
            String code = getStringColumn(cursor, "code_ingredient");
            String name = getStringColumn(cursor, "nom_ingredient");
            String unit = getStringColumn(cursor, "unite_mesure");
            // A missing or NULL numeric column reads as 0, so its row still renders and adds
            // nothing to the totals.
            double stock = getDoubleColumn(cursor, "stock_actuel");
            double qtyPurchasedValue = getDoubleColumn(cursor, "qte_achetee");
            double qtyUsedValue = getDoubleColumn(cursor, "qte_consomme");
            double qtyDiffValue = getDoubleColumn(cursor, "difference_stock");
            double price = getDoubleColumn(cursor, "prix_unitaire");
            double buy = getDoubleColumn(cursor, "valeur_achat");
            double conso = getDoubleColumn(cursor, "valeur_consomme");
            double diff = getDoubleColumn(cursor, "difference_valeur");

            // Example: rows with purchase values 10.00 and 2.50 give totalAchat 12.50, which is
            // shown with two decimals.
            totalAchat += buy;
            totalConso += conso;
            totalDiff += diff;

            TableRow row = new TableRow(this);
            row.addView(createCell(code));
            row.addView(createCell(name));
            row.addView(createCell(unit));
            row.addView(createCell(formatQuantity(stock)));
            row.addView(createCell(formatQuantity(qtyPurchasedValue)));
            row.addView(createCell(formatQuantity(qtyUsedValue)));
            row.addView(createCell(formatQuantity(qtyDiffValue)));
            row.addView(createCell(formatMoney(price)));
            row.addView(createCell(formatMoney(buy)));
            row.addView(createCell(formatMoney(conso)));
            row.addView(createCell(formatMoney(diff)));
            tableLayout.addView(row);
        }

        // Closed only after the loop has read every row.
        cursor.close();

        // Uses the same layout as the placeholder text set in onCreate; when the cursor returns no
        // rows, all three totals show as zero.
        totalsView.setText("Total acheté : " + formatMoney(totalAchat)
                + " | Total consommé : " + formatMoney(totalConso)
                + " | Différence : " + formatMoney(totalDiff));
    }

    /**
     * getColumnIndex returns -1 for an absent column; that case and a NULL value both give an
     * empty string rather than null.
     */
    public static String getStringColumn(Cursor c, String column) {
        int idx = c.getColumnIndex(column);
        return idx >= 0 && !c.isNull(idx) ? c.getString(idx) : "";
    }

    public static double getDoubleColumn(Cursor c, String column) {
        int idx = c.getColumnIndex(column);
        return idx >= 0 && !c.isNull(idx) ? c.getDouble(idx) : 0;
    }

    public final TextView createLabel(String text) {
        TextView t = new TextView(this);
        t.setText(text);
        t.setTextSize(16);
        t.setPadding(6, 4, 6, 4);
        return t;
    }

    /**
     * Formats with two decimals in the device default locale, so 12.5 shows as 12.50 or 12,50
     * depending on the locale's decimal separator.
     */
    public final String formatMoney(double value) {
        return String.format(Locale.getDefault(), "%.2f", value);
    }

    /**
     * Uses three decimals for quantities, so 1.5 becomes 1.500, or 1,500 in a locale that uses a
     * comma separator.
     */
    public final String formatQuantity(double value) {
        return String.format(Locale.getDefault(), "%.3f", value);
    }

    /**
     * Each layer restyles the one below it: createLabel sets size 16 and padding 6/4, createCell
     * overrides this with size 14, padding 8 and a minimum width of 110, and this method adds
     * bold.
     */
    public final TextView createHeaderCell(String text) {
        TextView t = createCell(text);
        t.setTypeface(Typeface.DEFAULT_BOLD);
        return t;
    }

    public final TextView createCell(String text) {
        TextView t = createLabel(text);
        t.setTextSize(14);
        t.setMinWidth(110);
        t.setPadding(8, 8, 8, 8);
        return t;
    }

    /**
     * Pads on the left only and adds nothing on the right. Null becomes empty, surrounding spaces
     * are dropped, and text longer than width is cut to width. Example: width 10 and " abc " give
     * 3 spaces plus abc, since (10 - 3) / 2 = 3. A negative width makes substring throw.
     */
    public final String centerText(int width, String value) {
        String text = value == null ? "" : value.trim();
        if (text.length() > width) {
            text = text.substring(0, width);
        }
        int left = Math.max(0, (width - text.length()) / 2);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < left; i++) {
            sb.append(' ');
        }
        sb.append(text);
        return sb.toString();
    }

    /**
     * Maps only the listed accented letters to their base letter, one character for one, so the
     * length is unchanged; all other characters pass through, and null gives an empty string.
     */
    public final String stripAccents(String input) {
        if (input == null) {
            return "";
        }
        return input.replace('É', 'E')
                .replace('È', 'E')
                .replace('Ê', 'E')
                .replace('Ë', 'E')
                .replace('é', 'e')
                .replace('è', 'e')
                .replace('ê', 'e')
                .replace('ë', 'e')
                .replace('À', 'A')
                .replace('Â', 'A')
                .replace('à', 'a')
                .replace('â', 'a')
                .replace('Ù', 'U')
                .replace('Û', 'U')
                .replace('ù', 'u')
                .replace('û', 'u')
                .replace('Î', 'I')
                .replace('Ï', 'I')
                .replace('î', 'i')
                .replace('ï', 'i')
                .replace('Ô', 'O')
                .replace('Ö', 'O')
                .replace('ô', 'o')
                .replace('ö', 'o')
                .replace('Ç', 'C')
                .replace('ç', 'c');
    }

    /**
     * Returns width dashes; a width of zero or less gives an empty string.
     */
    public final String createSeparator(int width) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < width; i++) {
            sb.append('-');
        }
        return sb.toString();
    }
}
