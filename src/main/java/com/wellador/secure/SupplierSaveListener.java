/*
 * Handles the confirm button of one of two dialogs, chosen by kind. Kind 1 inserts a supplier and
 * selects it in the stock-entry spinner. Any other kind checks a quantity and a price, appends a
 * ContentValues line to the purchase screen's cart, and redraws its table. The owner and the first
 * field are typed Object and cast back in onClick, so each constructor's kind must match the
 * activity it was given.
 */
package com.wellador.secure;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.wellador.retail.AchatIngredientActivity;
import com.wellador.retail.EntreeStockActivity;

/**
 * The "save" button of two small dialogs. Built with four arguments it saves a new supplier of the
 * stock-entry screen; built with a kind (0) it adds an ingredient line to the purchase cart.
 */
public final class SupplierSaveListener implements DialogInterface.OnClickListener {
    public final Object activity;
    public final Object first;
    public final EditText second;
    public final EditText third;
    /**
     * 1 is set only by the supplier constructor; the other constructor stores whatever kind it is
     * given.
     */
    public final int kind;

    /** A new supplier: name (required), phone, address. */
    public SupplierSaveListener(EntreeStockActivity activity, EditText name, EditText phone, EditText address) {
        this.activity = activity;
        this.first = name;
        this.second = phone;
        this.third = address;
        this.kind = 1;
    }

    /** Kind 0: a purchase line: the ingredient, the quantity bought and its unit price. */
    public SupplierSaveListener(AchatIngredientActivity activity, Spinner ingredient, EditText quantity, EditText price, int kind) {
        this.activity = activity;
        this.first = ingredient;
        this.second = quantity;
        this.third = price;
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (kind == 1) {
            EntreeStockActivity stock = (EntreeStockActivity) activity;
            String name = TextHelper.textOf((EditText) first);
            // An empty name shows a toast and stops before any write.
            if (name.isEmpty()) {
                Toast.makeText(stock, "Nom fournisseur obligatoire", Toast.LENGTH_SHORT).show();
                return;
            }
            SQLiteDatabase db = stock.database.getWritableDatabase();
            WellaDorDbHelper.createSupplierTables(db);
            ContentValues cv = new ContentValues();
            cv.put("nom_fournisseur", name);
            cv.put("telephone", TextHelper.textOf(second));
            cv.put("adresse", TextHelper.textOf(third));
            cv.put("actif", 1);
            // insert returns the new row id, or -1 on failure, which then matches no list entry
            // and leaves the selection unchanged.
            long id = db.insert("fournisseur", null, cv);
            // The list is reloaded first so the new id is already in supplierIds when it is looked
            // up; the long id is narrowed to int to match the list's entries.
            stock.loadSuppliers();
            int index = stock.supplierIds.indexOf((int) id);
            if (index >= 0) {
                stock.supplierSpinner.setSelection(index);
            }
            return;
        }
        AchatIngredientActivity purchase = (AchatIngredientActivity) activity;
        int pos = ((Spinner) first).getSelectedItemPosition();
        double qty;
        double price;
        try {
            // A comma is read as the decimal mark, so "2,5" parses as 2.5.
            qty = Double.parseDouble(TextHelper.textOf(second).replace(",", "."));
            price = Double.parseDouble(TextHelper.textOf(third).replace(",", "."));
        } catch (NumberFormatException e) {
            qty = -1;
            price = -1;
        }
        // pos -1 means no ingredient is selected. A quantity of 0 or less is rejected, but a price
        // of 0 is allowed.
        if (pos < 0 || qty <= 0 || price < 0) {
            Toast.makeText(purchase, "Quantité ou prix invalide", Toast.LENGTH_SHORT).show();
            return;
        }
        // Only achat_ingredient_detail columns: the purchase copies every key into the detail row.
        ContentValues line = new ContentValues();
        // pos indexes three parallel lists on the purchase screen, which must stay aligned with
        // the spinner's entries.
        line.put("id_ingredient", purchase.ingredientIds.get(pos));
        line.put("nom_ingredient", purchase.ingredientNames.get(pos));
        line.put("unite", purchase.units.get(pos));
        line.put("qte", qty);
        line.put("prix_unitaire", price);
        // The line total is computed here, so 2.5 units at 12 give 30.
        line.put("total_ligne", qty * price);
        purchase.lines.add(line);
        purchase.refreshTable();
    }
}
