/*
 * Edits the recipe sheet (fiche_technique rows) of one product at a time and shows its material
 * cost. products, ingredientIds and ingredientUnits are filled once in onCreate and stay
 * index-aligned with the two spinners, so ingredients added elsewhere appear only after the screen
 * is reopened. Choosing a product calls loadSheet, which rebuilds the table and the cost line.
 * saveLine and each row's delete button write to the database and then call loadSheet again. The
 * sheet cost sums each line's quantity times the ingredient's price per unit.
 */
package com.wellador.retail;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.wellador.secure.Product;
import com.wellador.secure.WellaDorDbHelper;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Recipe sheet: for the chosen product, the ingredients and the quantity of each used per unit
 * sold, in the ingredient's own unit. Adding an ingredient already on the sheet updates its
 * quantity. The cost of the sheet shows against the sale price.
 */
public class FicheTechniqueActivity extends AppCompatActivity {
    public WellaDorDbHelper database;
    public Spinner productSpinner;
    public Spinner ingredientSpinner;
    public EditText quantityField;
    public TextView unitView;
    public TextView costView;
    public TableLayout table;
    public ArrayList<Product> products = new ArrayList<>();
    /**
     * Filled side by side from the active-ingredient query, so index i of either list matches
     * position i of ingredientSpinner.
     */
    public ArrayList<Integer> ingredientIds = new ArrayList<>();
    public ArrayList<String> ingredientUnits = new ArrayList<>();

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        database = new WellaDorDbHelper(this);
        // Runs before the ingredient queries below so they find their schema.
        database.ensureIngredientSchema();
        setTitle("Fiche technique");

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(12, 12, 12, 12);

        Button back = new Button(this);
        back.setText("← Retour");
        back.setOnClickListener(v -> finish());
        root.addView(back);

        productSpinner = new Spinner(this);
        root.addView(productSpinner);
        ingredientSpinner = new Spinner(this);
        root.addView(ingredientSpinner);

        LinearLayout qtyRow = new LinearLayout(this);
        quantityField = new EditText(this);
        quantityField.setHint("Quantité utilisée par unité vendue *");
        quantityField.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        qtyRow.addView(quantityField, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        unitView = new TextView(this);
        unitView.setPadding(12, 0, 12, 0);
        qtyRow.addView(unitView);
        root.addView(qtyRow);

        Button add = new Button(this);
        add.setText("Ajouter / modifier la ligne");
        add.setOnClickListener(v -> saveLine());
        root.addView(add);

        costView = new TextView(this);
        costView.setPadding(0, 12, 0, 12);
        root.addView(costView);

        table = new TableLayout(this);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(table);
        root.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        // Kept in the same order as productSpinner, so selectedProduct can turn a spinner position
        // back into a Product.
        products = database.getAllProducts();
        ArrayList<String> productNames = new ArrayList<>();
        for (Product p : products) {
            productNames.add(p.designation);
        }
        productSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, productNames));
        // Each product selection reloads the sheet and its cost for that product.
        productSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                loadSheet();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        ArrayList<String> ingredientNames = new ArrayList<>();
        // Lists only active ingredients (actif=1), sorted by name, so a deactivated one cannot be
        // added. Existing sheet lines using it still show, because the join in loadSheet has no
        // actif filter.
        Cursor c = database.getReadableDatabase().rawQuery(
                "SELECT id_ingredient, nom_ingredient, unite_mesure FROM ingredient WHERE actif=1 ORDER BY nom_ingredient", null);
        while (c.moveToNext()) {
            ingredientIds.add(c.getInt(0));
            ingredientNames.add(c.getString(1));
            ingredientUnits.add(c.getString(2));
        }
        c.close();
        ingredientSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, ingredientNames));
        // The unit is the ingredient's own: the reports price valeur_utilisee per unite_mesure.
        ingredientSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Shows the unit that saveLine will store on the line for this ingredient
                // position.
                unitView.setText(ingredientUnits.get(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Called directly after setup. With no products, selectedProduct returns null and
        // loadSheet only clears the cost text.
        loadSheet();
    }

    private Product selectedProduct() {
        int pos = productSpinner.getSelectedItemPosition();
        // Returns null when nothing is selected (position -1) or the position is outside the list,
        // for example when there are no products.
        return pos >= 0 && pos < products.size() ? products.get(pos) : null;
    }

    public void saveLine() {
        Product product = selectedProduct();
        int pos = ingredientSpinner.getSelectedItemPosition();
        if (product == null || pos < 0 || pos >= ingredientIds.size()) {
            Toast.makeText(this, "Choisir un produit et un ingrédient", Toast.LENGTH_SHORT).show();
            return;
        }
        double quantity;
        try {
            // A comma is accepted as the decimal mark, so "0,25" becomes 0.25. Unparsable text
            // becomes 0 and is then rejected together with zero and negative values.
            quantity = Double.parseDouble(quantityField.getText().toString().trim().replace(",", "."));
        } catch (NumberFormatException e) {
            quantity = 0;
        }
        if (quantity <= 0) {
            Toast.makeText(this, "Quantité invalide", Toast.LENGTH_SHORT).show();
            return;
        }
        SQLiteDatabase db = database.getWritableDatabase();
        String[] key = {String.valueOf(product.id), String.valueOf(ingredientIds.get(pos))};
        ContentValues cv = new ContentValues();
        // The unit is copied from the ingredient at save time. The table later shows this stored
        // unite rather than the ingredient's current unit.
        cv.put("unite", ingredientUnits.get(pos));
        cv.put("valeur_utilisee", quantity);
        // Tries an update on the (product, ingredient) pair first. Only when no row changed does
        // it add the key columns and insert, so saves made here keep one line per ingredient per
        // product.
        if (db.update("fiche_technique", cv, "id_produit=? AND id_ingredient=?", key) == 0) {
            cv.put("id_produit", product.id);
            cv.put("id_ingredient", ingredientIds.get(pos));
            db.insert("fiche_technique", null, cv);
        }
        // Clears the quantity and rebuilds the table so the new line and the updated cost show at
        // once.
        quantityField.setText("");
        loadSheet();
    }

    public void loadSheet() {
        table.removeAllViews();
        Product product = selectedProduct();
        if (product == null) {
            costView.setText("");
            return;
        }
        TableRow header = new TableRow(this);
        for (String h : new String[]{"Code", "Ingrédient", "Quantité", "Unité", "Coût", ""}) {
            header.addView(cell(h));
        }
        table.addView(header);
        double cost = 0;
        Cursor c = database.getReadableDatabase().rawQuery(
                "SELECT ft.id_fiche, i.code_ingredient, i.nom_ingredient, ft.unite, ft.valeur_utilisee, "
                        + "i.prix_par_unite_temporaire FROM fiche_technique ft "
                        + "JOIN ingredient i ON ft.id_ingredient=i.id_ingredient WHERE ft.id_produit=? "
                        + "ORDER BY i.nom_ingredient", new String[]{String.valueOf(product.id)});
        while (c.moveToNext()) {
            // Each row captures its own id_fiche, so its delete button removes that line and no
            // other.
            final int ficheId = c.getInt(0);
            // Line cost is quantity used times price per unit. For example, 0.25 KG at 40.00 per
            // KG costs 10.00, which is added to the sheet total.
            double lineCost = c.getDouble(4) * c.getDouble(5);
            cost += lineCost;
            TableRow row = new TableRow(this);
            row.addView(cell(c.getString(1)));
            row.addView(cell(c.getString(2)));
            row.addView(cell(String.format(Locale.US, "%.3f", c.getDouble(4))));
            row.addView(cell(c.getString(3)));
            row.addView(cell(String.format(Locale.US, "%.2f", lineCost)));
            Button delete = new Button(this);
            delete.setText("X");
            delete.setOnClickListener(v -> {
                // Deletes by id_fiche, then rebuilds the whole table, which also drops this row
                // and its button.
                database.getWritableDatabase().delete("fiche_technique", "id_fiche=?", new String[]{String.valueOf(ficheId)});
                loadSheet();
            });
            row.addView(delete);
            table.addView(row);
        }
        c.close();
        // Material cost and sale price side by side, each with two decimals in Locale.US.
        costView.setText(String.format(Locale.US, "Coût matière : %.2f / Prix de vente : %.2f", cost, product.salePrice));
    }

    private TextView cell(String text) {
        TextView t = new TextView(this);
        t.setText(text);
        t.setPadding(8, 6, 8, 6);
        return t;
    }
}
