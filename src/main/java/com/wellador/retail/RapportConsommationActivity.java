/*
 * Builds an ingredient consumption report for a date range that defaults to today for both ends.
 * loadReport expands each sale line through the product's technical sheet into ingredient
 * quantities, leaves out cancelled sales, and groups the results per ingredient and unit. The rows
 * fill a table and their values add up to the total label. Printing is handed to
 * ConsumptionClickListener. The plain-text helpers at the end produce dashes, centred text and
 * accent-free strings.
 */
package com.wellador.retail;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.wellador.secure.WellaDorDbHelper;
import com.wellador.secure.TextHelper;
import com.wellador.secure.ConsumptionClickListener;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class RapportConsommationActivity extends AppCompatActivity {
    public WellaDorDbHelper dbHelper;

    public EditText startDate;
    public EditText endDate;
    public TableLayout table;
    public TextView totalText;

    @Override public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dbHelper = new WellaDorDbHelper(this);
        // Sets up the ingredient schema before the first query. loadReport also calls
        // createIngredientTables on the readable handle before each run.
        dbHelper.ensureIngredientSchema();
        setTitle("Rapport consommation");

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(12, 12, 12, 12);

        TextView title = new TextView(this);
        title.setText("RAPPORT CONSOMMATION DES INGRÉDIENTS");
        title.setTextSize(22);
        title.setGravity(android.view.Gravity.CENTER);
        title.setPadding(4, 4, 4, 12);
        root.addView(title);

        String today = TextHelper.formatNow(new SimpleDateFormat("yyyy-MM-dd", Locale.US));
        LinearLayout filters = new LinearLayout(this);
        filters.setOrientation(LinearLayout.HORIZONTAL);
        filters.setGravity(android.view.Gravity.CENTER_VERTICAL);
        filters.setPadding(0, 4, 0, 4);
        // The dates are passed to the query exactly as typed, with no format check.
        startDate = new EditText(this); startDate.setText(today); startDate.setSingleLine(true);
        endDate = new EditText(this); endDate.setText(today); endDate.setSingleLine(true);
        Button show = new Button(this); show.setText("AFFICHER");
        Button print = new Button(this); print.setText("IMPRIMER");
        totalText = createCell("Total : 0.00");
        filters.addView(createCell("Du"));
        filters.addView(startDate, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        filters.addView(createCell("Au"));
        filters.addView(endDate, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        filters.addView(show); filters.addView(print); filters.addView(totalText, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(filters);

        ScrollView sv = new ScrollView(this);
        table = new TableLayout(this);
        // Stretched columns fill the screen width, and only vertical scrolling is provided.
        table.setStretchAllColumns(true);
        sv.addView(table);
        root.addView(sv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        setContentView(root);
        show.setOnClickListener(v -> loadReport());
        print.setOnClickListener(new ConsumptionClickListener(this, 1));
        loadReport();
    }

    public final void loadReport() {
        // The header is rebuilt on every call because removeAllViews also drops it.
        table.removeAllViews();
        TableRow header = new TableRow(this);
        header.addView(makePaddedCell("Code")); header.addView(makePaddedCell("Ingrédient")); header.addView(makePaddedCell("Unité"));
        header.addView(makePaddedCell("Consommé")); header.addView(makePaddedCell("Prix unité")); header.addView(makePaddedCell("Valeur"));
        table.addView(header);
        String start = startDate.getText().toString();
        String end = endDate.getText().toString();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        WellaDorDbHelper.createIngredientTables(db);
        // Consumption equals quantity sold times valeur_utilisee: selling 4 with 0.25 per unit
        // gives 1.0, and at a price of 8.00 that is worth 8.00. Inner joins drop products that
        // have no technical sheet rows. A null annule counts as not cancelled. Grouping by unit
        // splits one ingredient used in two units into two rows.
        Cursor c = db.rawQuery(
                "SELECT i.code_ingredient, i.nom_ingredient, ft.unite, SUM(vd.qte * ft.valeur_utilisee) AS qte_consomme, i.prix_par_unite_temporaire, SUM(vd.qte * ft.valeur_utilisee * i.prix_par_unite_temporaire) AS valeur_consomme " +
                        "FROM vente_detail vd INNER JOIN vente v ON vd.id_vente=v.id_vente " +
                        "INNER JOIN fiche_technique ft ON vd.id_produit=ft.id_produit " +
                        "INNER JOIN ingredient i ON ft.id_ingredient=i.id_ingredient " +
                        "WHERE v.date_vente BETWEEN ? AND ? AND IFNULL(v.annule,0)=0 " +
                        "GROUP BY i.id_ingredient, i.code_ingredient, i.nom_ingredient, ft.unite, i.prix_par_unite_temporaire " +
                        "ORDER BY i.nom_ingredient",
                new String[]{start, end});
        // The total is summed on the client from the value column.
        double total = 0.0;
        while (c.moveToNext()) {
            String code = c.getString(0), nom = c.getString(1), unite = c.getString(2);
            double qte = c.getDouble(3), pu = c.getDouble(4), valeur = c.getDouble(5);
            total += valeur;
            TableRow row = new TableRow(this);
            row.addView(makePaddedCell(code)); row.addView(makePaddedCell(nom)); row.addView(makePaddedCell(unite));
            // Quantities show three decimals, while prices and values show two.
            row.addView(makePaddedCell(String.format(Locale.getDefault(), "%.3f", qte))); row.addView(makePaddedCell(formatAmount(pu))); row.addView(makePaddedCell(formatAmount(valeur)));
            table.addView(row);
        }
        c.close();
        totalText.setText("Total : " + formatAmount(total));
    }

    public final TextView makePaddedCell(String value) { TextView t = createCell(value); t.setPadding(8, 8, 8, 8); return t; }
    public final TextView createCell(String value) { TextView t = new TextView(this); t.setText(value); t.setTextSize(16); t.setPadding(6,4,6,4); return t; }
    public final String formatAmount(double value) { return String.format(Locale.getDefault(), "%.2f", value); }
    /**
     * Returns an empty string for a count of zero or less.
     */
    public final String dashes(int count) { StringBuilder sb = new StringBuilder(); for (int i = 0; i < count; i++) sb.append('-'); return sb.toString(); }
    /**
     * Trims the value, cuts it to the width, then adds only left padding of floor((width-len)/2)
     * spaces, so no trailing spaces are added. For example, width 10 with "abc" becomes three
     * spaces followed by "abc".
     */
    public final String padCenter(int width, String value) { if (value == null) value = ""; value = value.trim(); if (value.length() > width) value = value.substring(0, width); int pad = Math.max(0, (width - value.length()) / 2); StringBuilder sb = new StringBuilder(); for (int i = 0; i < pad; i++) sb.append(' '); sb.append(value); return sb.toString(); }
    /**
     * Maps each listed accented letter to its plain letter and leaves all other characters
     * unchanged. Null becomes "".
     */
    public final String stripAccents(String value) {
        if (value == null) return "";
        return value.replace('É','E').replace('È','E').replace('Ê','E').replace('Ë','E')
                .replace('é','e').replace('è','e').replace('ê','e').replace('ë','e')
                .replace('À','A').replace('Â','A').replace('à','a').replace('â','a')
                .replace('Ù','U').replace('Û','U').replace('ù','u').replace('û','u')
                .replace('Î','I').replace('Ï','I').replace('î','i').replace('ï','i')
                .replace('Ô','O').replace('Ö','O').replace('ô','o').replace('ö','o')
                .replace('Ç','C').replace('ç','c');
    }
}
