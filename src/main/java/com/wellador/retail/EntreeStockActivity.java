/*
 * Records stock received from suppliers and shows the latest entries. onCreate makes sure the
 * supplier tables exist and builds the form and the history table. It then loads suppliers,
 * products and the last entries, and focuses the barcode field so a scanner types straight into
 * it. Buttons and the barcode key are handled by StockEntryClickListener and ActivityKeyListener,
 * each built with this activity and a kind number. supplierIds and articles stay index-aligned
 * with their spinners, so a spinner position maps directly to a supplier id or a Product.
 */
package com.wellador.retail;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.text.InputType;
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

import com.wellador.secure.ActivityKeyListener;
import com.wellador.secure.Product;
import com.wellador.secure.StockEntryClickListener;
import com.wellador.secure.WellaDorDbHelper;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Product stock entries from suppliers: pick or scan a product, quantity and unit cost, supplier;
 * "Enregistrer l'entrée" writes the entry and raises the product's stock. The last entries show
 * below.
 */
public class EntreeStockActivity extends AppCompatActivity {
    public WellaDorDbHelper database;
    public Spinner supplierSpinner;
    public Spinner articleSpinner;
    /**
     * Supplier ids in the same order as the supplier spinner's entries, so spinner position i
     * corresponds to supplierIds.get(i). loadSuppliers rebuilds it.
     */
    public ArrayList<Integer> supplierIds = new ArrayList<>();
    /**
     * Products in the order shown by articleSpinner. loadArticles replaces the list, and
     * onBarcodeScanned searches it to find the position to select.
     */
    public ArrayList<Product> articles = new ArrayList<>();
    public EditText quantityField;
    public EditText unitPriceField;
    public EditText referenceField;
    public EditText barcodeField;
    public TableLayout historyTable;

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        database = new WellaDorDbHelper(this);
        // Runs before loadSuppliers queries supplier data, so a fresh database already has the
        // tables.
        WellaDorDbHelper.createSupplierTables(database.getWritableDatabase());
        setTitle("Entrées de stock");

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(12, 12, 12, 12);

        LinearLayout top = new LinearLayout(this);
        button("← Retour", top).setOnClickListener(new StockEntryClickListener(this, 0));
        button("+ Fournisseur", top).setOnClickListener(new StockEntryClickListener(this, 1));
        button("Rapport achats / stock", top).setOnClickListener(new StockEntryClickListener(this, 2));
        root.addView(top);

        supplierSpinner = new Spinner(this);
        root.addView(supplierSpinner);

        LinearLayout scan = new LinearLayout(this);
        barcodeField = createField("Code-barres");
        // Kind 0 of ActivityKeyListener receives the key events typed into this field.
        barcodeField.setOnKeyListener(new ActivityKeyListener(this, 0));
        SharedPreferences prefs = getSharedPreferences("retail_settings", MODE_PRIVATE);
        // When the USB scanner preference is on (it defaults to true if never set), focusing the
        // field does not raise the soft keyboard. The scanner's keystrokes then fill the field
        // without the on-screen keyboard covering the form.
        if (prefs.getBoolean("lecteur_codebarre_usb", true)) {
            barcodeField.setShowSoftInputOnFocus(false);
        }
        scan.addView(barcodeField, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        button("Chercher", scan).setOnClickListener(new StockEntryClickListener(this, 3));
        root.addView(scan);

        articleSpinner = new Spinner(this);
        root.addView(articleSpinner);
        // Decimal numeric input for quantity and unit cost. parseField also accepts a comma as the
        // decimal mark.
        int decimal = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL;
        quantityField = createField("Quantité *");
        quantityField.setInputType(decimal);
        root.addView(quantityField);
        unitPriceField = createField("Prix d'achat unitaire *");
        unitPriceField.setInputType(decimal);
        root.addView(unitPriceField);
        referenceField = createField("Référence achat (facture, BL)");
        root.addView(referenceField);
        button("Enregistrer l'entrée", root).setOnClickListener(new StockEntryClickListener(this, 4));

        historyTable = new TableLayout(this);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(historyTable);
        root.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        loadSuppliers();
        loadArticles();
        refreshHistory();
        // Focus is requested last, after every view exists, so the first scan lands in the barcode
        // field.
        barcodeField.requestFocus();
    }

    private Button button(String text, LinearLayout parent) {
        Button b = new Button(this);
        b.setText(text);
        parent.addView(b);
        return b;
    }

    public EditText createField(String hint) {
        EditText field = new EditText(this);
        field.setHint(hint);
        field.setSingleLine(true);
        return field;
    }

    /** The number typed in the field ("," accepted); -1 when it is empty or not a number. */
    public double parseField(EditText field) {
        // Trims the text and turns a comma into a dot, so "2,5" gives 2.5. An empty field or
        // unparsable text returns -1. Zero and negative numbers are returned as typed.
        String text = field.getText().toString().trim().replace(",", ".");
        try {
            return text.isEmpty() ? -1 : Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public void loadSuppliers() {
        supplierIds.clear();
        ArrayList<String> names = new ArrayList<>();
        // Column 0 is the supplier id and column 1 its name. Both lists grow together, so their
        // positions always match.
        Cursor c = database.getActiveSuppliers();
        while (c.moveToNext()) {
            supplierIds.add(c.getInt(0));
            names.add(c.getString(1));
        }
        c.close();
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, names);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        supplierSpinner.setAdapter(adapter);
    }

    /** The products, each shown with its barcode and current stock; the selection is kept. */
    public void loadArticles() {
        // The position is saved before the adapter is replaced and restored only if it is still in
        // range. For example, position 5 with only 4 products left is not restored.
        int selected = articleSpinner.getSelectedItemPosition();
        articles = database.getAllProducts();
        ArrayList<String> labels = new ArrayList<>();
        for (Product p : articles) {
            // Each label shows the stock with two decimals in Locale.US, for example "stock:
            // 12.50".
            labels.add(p.designation + " [" + p.barcode + "] stock: " + String.format(Locale.US, "%.2f", p.stock));
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, labels);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        articleSpinner.setAdapter(adapter);
        if (selected >= 0 && selected < articles.size()) {
            articleSpinner.setSelection(selected);
        }
    }

    /** Selects the product whose barcode was typed or scanned and prefills its purchase price. */
    public void onBarcodeScanned() {
        String code = barcodeField.getText().toString().trim();
        if (code.isEmpty()) {
            return;
        }
        // Compares the exact barcode text with each product, and the first match wins if barcodes
        // repeat. On a match it prefills the unit cost with the product's purchase price and moves
        // focus to the quantity field, which is the next value to type.
        for (int i = 0; i < articles.size(); i++) {
            Product p = articles.get(i);
            if (code.equals(p.barcode)) {
                articleSpinner.setSelection(i);
                unitPriceField.setText(String.format(Locale.US, "%.2f", p.purchasePrice));
                quantityField.requestFocus();
                return;
            }
        }
        // No product matched. Selecting all the text lets the next scan replace the unknown code
        // instead of being appended to it.
        Toast.makeText(this, "Article introuvable", Toast.LENGTH_SHORT).show();
        barcodeField.selectAll();
    }

    /** The last 50 entries, newest first. */
    public void refreshHistory() {
        // Removes every row, header included, so repeated calls never stack duplicate rows.
        historyTable.removeAllViews();
        TableRow header = new TableRow(this);
        for (String h : new String[]{"Date", "Code", "Fournisseur", "Article", "Qté", "Prix", "Total", "Stock", "Réf."}) {
            header.addView(cell(h));
        }
        historyTable.addView(header);
        // Newest first by id_entree, capped at 50 rows.
        Cursor c = database.getReadableDatabase().rawQuery(
                "SELECT date_entree, heure_entree, code_entree, fournisseur_nom, designation, quantite, "
                        + "prix_achat_unitaire, total_achat, stock_avant, stock_apres, reference_achat "
                        + "FROM entree_stock_produit ORDER BY id_entree DESC LIMIT 50", null);
        while (c.moveToNext()) {
            TableRow row = new TableRow(this);
            // The date and time columns are joined into a single cell.
            row.addView(cell(c.getString(0) + " " + c.getString(1)));
            row.addView(cell(c.getString(2)));
            row.addView(cell(c.getString(3)));
            row.addView(cell(c.getString(4)));
            row.addView(cell(String.format(Locale.US, "%.2f", c.getDouble(5))));
            row.addView(cell(String.format(Locale.US, "%.2f", c.getDouble(6))));
            row.addView(cell(String.format(Locale.US, "%.2f", c.getDouble(7))));
            // Stock before and after the entry, shown as "before → after", for example "10.00 →
            // 22.50".
            row.addView(cell(String.format(Locale.US, "%.2f → %.2f", c.getDouble(8), c.getDouble(9))));
            row.addView(cell(c.getString(10)));
            historyTable.addView(row);
        }
        c.close();
    }

    private TextView cell(String text) {
        TextView t = new TextView(this);
        t.setText(text);
        t.setPadding(8, 6, 8, 6);
        return t;
    }
}
