/*
 * Builds an ingredient-purchase screen entirely in code: a supplier field, add/validate/clear
 * buttons, a running total and a scrollable table of purchase lines. onCreate prepares the
 * ingredient schema, lays out the views, wires the buttons to listeners and then calls
 * loadIngredients and refreshTable. loadIngredients fills four parallel lookup lists from the
 * active ingredients. refreshTable redraws the table from the shared `lines` list and recomputes
 * the total, so it must be called again after any change to `lines`.
 */
package com.wellador.retail;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.wellador.secure.AchatClickListener;
import com.wellador.secure.AchatIngredientDeleteListener;
import com.wellador.secure.WellaDorDbHelper;

import java.util.ArrayList;
import java.util.Locale;

public class AchatIngredientActivity extends AppCompatActivity {

    public static final int INITIAL_STATE = 0;

    public WellaDorDbHelper dbHelper;
    public EditText supplierInput;
    public TextView totalView;
    public TableLayout tableLayout;

    /**
     * Purchase lines shown in the table. Each entry must carry total_ligne, nom_ingredient, unite,
     * qte and prix_unitaire, because refreshTable reads all five for every row.
     */
    public final ArrayList<ContentValues> lines = new ArrayList<>();
    /**
     * These four lists are parallel. loadIngredients clears and refills them together, so position
     * k in each list describes the same active ingredient, in name order.
     */
    public final ArrayList<Integer> ingredientIds = new ArrayList<>();
    public final ArrayList<String> ingredientNames = new ArrayList<>();
    public final ArrayList<String> units = new ArrayList<>();
    public final ArrayList<Double> unitPrices = new ArrayList<>();

    @Override
    public final void onCreate(Bundle state) {
        super.onCreate(state);
        dbHelper = new WellaDorDbHelper(this);
        // The schema is prepared here, before loadIngredients queries the ingredient tables at the
        // end of onCreate.
        dbHelper.ensureIngredientSchema();
        setTitle("Achat ingr\u00e9dients");

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(12, 12, 12, 12);

        TextView title = new TextView(this);
        title.setText("ACHAT INGR\u00c9DIENTS");
        title.setTextSize(22);
        title.setGravity(Gravity.CENTER);
        title.setPadding(4, 4, 4, 12);
        root.addView(title);

        LinearLayout supplierRow = new LinearLayout(this);
        supplierRow.setOrientation(LinearLayout.HORIZONTAL);
        supplierRow.setGravity(Gravity.CENTER_VERTICAL);
        supplierRow.setPadding(0, 4, 0, 4);

        supplierInput = new EditText(this);
        supplierInput.setHint("Fournisseur");
        supplierRow.addView(makeLabel("Fournisseur"));
        supplierRow.addView(supplierInput, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(supplierRow);

        LinearLayout actions = new LinearLayout(this);
        actions.setOrientation(LinearLayout.HORIZONTAL);
        actions.setGravity(Gravity.CENTER_VERTICAL);
        actions.setPadding(0, 4, 0, 4);

        Button addButton = new Button(this);
        addButton.setText("+ LIGNE ACHAT");
        Button validateButton = new Button(this);
        validateButton.setText("VALIDER ACHAT");
        Button clearButton = new Button(this);
        clearButton.setText("VIDER");

        totalView = makeLabel("Total : 0.00");
        actions.addView(addButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        actions.addView(validateButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        actions.addView(clearButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        actions.addView(totalView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(actions);

        ScrollView scrollView = new ScrollView(this);
        tableLayout = new TableLayout(this);
        tableLayout.setStretchAllColumns(true);
        scrollView.addView(tableLayout);
        root.addView(scrollView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        setContentView(root);
        // The three buttons use one listener type and are told apart by the codes 0, 1 and 2.
        addButton.setOnClickListener(new AchatClickListener(this, 0));
        validateButton.setOnClickListener(new AchatClickListener(this, 1));
        clearButton.setOnClickListener(new AchatClickListener(this, 2));

        // These run last because refreshTable writes into tableLayout and totalView, which exist
        // only once the layout above is built.
        loadIngredients();
        refreshTable();
    }

    /**
     * Rebuilds the table from scratch on every call: the header row, then one row per entry of
     * `lines`, and finally the total label.
     */
    public final void refreshTable() {
        tableLayout.removeAllViews();
        TableRow header = new TableRow(this);
        header.addView(makeCell("Ingr\u00e9dient"));
        header.addView(makeCell("Unit\u00e9"));
        header.addView(makeCell("Qt\u00e9"));
        header.addView(makeCell("Prix"));
        header.addView(makeCell("Total"));
        header.addView(makeCell("Action"));
        tableLayout.addView(header);

        // The total is the sum of the stored total_ligne values and is not recomputed from qte and
        // prix_unitaire. For example, lines of 3.5 and 6.25 give "Total : 9.75". An empty list
        // gives "Total : 0.00".
        double amountTotal = 0;
        for (int i = 0; i < lines.size(); i++) {
            ContentValues line = lines.get(i);
            double lineTotal = line.getAsDouble("total_ligne");
            amountTotal += lineTotal;

            Button delete = new Button(this);
            delete.setText("X");
            // Each delete button holds the row index i at render time. That index matches `lines`
            // only until the list changes, which is why the table must be redrawn after each
            // removal.
            delete.setOnClickListener(new AchatIngredientDeleteListener(this, i, 0));

            TableRow row = new TableRow(this);
            row.addView(makeCell(line.getAsString("nom_ingredient")));
            row.addView(makeCell(line.getAsString("unite")));
            row.addView(makeCell(formatAmount(line.getAsDouble("qte"))));
            row.addView(makeCell(formatAmount(line.getAsDouble("prix_unitaire"))));
            row.addView(makeCell(formatAmount(lineTotal)));
            row.addView(delete);
            tableLayout.addView(row);
        }
        totalView.setText("Total : " + formatAmount(amountTotal));
    }

    /**
     * All four lists are cleared first so that a reload never appends to stale data and the lists
     * stay the same length.
     */
    public final void loadIngredients() {
        ingredientIds.clear();
        ingredientNames.clear();
        units.clear();
        unitPrices.clear();

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        WellaDorDbHelper.createIngredientTables(db);
        // Only rows with actif=1 are read, sorted by nom_ingredient. The LEFT JOIN keeps
        // ingredients without a family, and IFNULL turns their family name into an empty string.
        Cursor cursor = db.rawQuery("SELECT i.*, IFNULL(f.nom_famille,'') AS famille_nom FROM ingredient i "
                + "LEFT JOIN famille_ingredient f ON i.famille_ingredient_id=f.id_famille_ingredient "
                + "WHERE i.actif=1 ORDER BY i.nom_ingredient", null);
        while (cursor.moveToNext()) {
            ingredientIds.add(cursor.getInt(cursor.getColumnIndexOrThrow("id_ingredient")));
            ingredientNames.add(cursor.getString(cursor.getColumnIndexOrThrow("nom_ingredient")));
            units.add(cursor.getString(cursor.getColumnIndexOrThrow("unite_mesure")));
            unitPrices.add(cursor.getDouble(cursor.getColumnIndexOrThrow("prix_par_unite_temporaire")));
        }
        // The cursor is closed once it is exhausted. The database obtained from the helper is left
        // open.
        cursor.close();
    }

    public final TextView makeCell(String text) {
        // Reuses makeLabel's text size and then replaces its padding with 8 on every side for
        // table cells.
        TextView view = makeLabel(text);
        view.setPadding(8, 8, 8, 8);
        return view;
    }

    public final TextView makeLabel(String text) {
        TextView view = new TextView(this);
        view.setText(text);
        view.setTextSize(16);
        view.setPadding(6, 4, 6, 4);
        return view;
    }

    public final String formatAmount(double value) {
        // Two decimals in the device locale, so 12.5 becomes "12.50", or "12,50" where the comma
        // is the decimal separator.
        return String.format(Locale.getDefault(), "%.2f", value);
    }
}
