/*
 * Validates a product form and saves it, either by updating the given product or by inserting a
 * new row into the produit table. onClick reads the inputs and rejects an empty designation, or an
 * unparseable or negative number, with a localized toast. It then resolves the selected family id
 * and writes through the activity's database. Only after the save step does it dismiss the
 * activity's dialog and rerun the product search, so any early return leaves the dialog open with
 * the input intact.
 */
package com.wellador.secure;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.wellador.retail.ProduitActivity;

public final class ProductSaveListener implements android.view.View.OnClickListener {

    /**
     * When true, the passed product is updated in place; when false, a new row is inserted and
     * product is not read.
     */
    public final boolean editMode;

    public final Spinner familySpinner;

    public final EditText buyPriceInput;

    public final EditText stockInput;

    public final EditText designationInput;

    public final EditText minStockInput;

    public final CheckBox manageStockBox;

    public final ProduitActivity activity;

    public final EditText barcodeInput;

    public final CheckBox activeBox;

    public final EditText sellPriceInput;

    public final Product product;

    public ProductSaveListener(ProduitActivity activity, EditText barcodeInput, EditText designationInput, EditText sellPriceInput, EditText buyPriceInput, EditText stockInput, EditText minStockInput, Spinner familySpinner, boolean editMode, Product product, CheckBox manageStockBox, CheckBox activeBox) {
        this.activity = activity;
        this.barcodeInput = barcodeInput;
        this.designationInput = designationInput;
        this.sellPriceInput = sellPriceInput;
        this.buyPriceInput = buyPriceInput;
        this.stockInput = stockInput;
        this.minStockInput = minStockInput;
        this.familySpinner = familySpinner;
        this.editMode = editMode;
        this.product = product;
        this.manageStockBox = manageStockBox;
        this.activeBox = activeBox;
    }

    @Override
    public final void onClick(View view) {
        String barcode = TextHelper.textOf(barcodeInput);
        String des = TextHelper.textOf(designationInput);
        // The photo path comes from the activity rather than from this form, so whatever the
        // activity last stored there is saved.
        String photoPath = activity.savedPhotoPath;
        String sell = TextHelper.textOf(sellPriceInput);
        String buy = TextHelper.textOf(buyPriceInput);
        String stock = TextHelper.textOf(stockInput);
        String min = TextHelper.textOf(minStockInput);

        // Designation is the only required field; the barcode may be left empty.
        if (TextUtils.isEmpty(des)) {
            Toast.makeText(activity, activity.localize("Désignation obligatoire", "Name required", "التسمية ضرورية"), Toast.LENGTH_SHORT).show();
            return;
        }

        double sp, bp, st, ms;
        try {
            // An empty field counts as 0, and a comma decimal separator is accepted, so "12,5"
            // becomes 12.5.
            sp = sell.isEmpty() ? 0 : Double.parseDouble(sell.replace(",", "."));
            bp = buy.isEmpty() ? 0 : Double.parseDouble(buy.replace(",", "."));
            st = stock.isEmpty() ? 0 : Double.parseDouble(stock.replace(",", "."));
            ms = min.isEmpty() ? 0 : Double.parseDouble(min.replace(",", "."));
            // Negative values reuse the parse-failure path, so both get the same message.
            if (sp < 0 || bp < 0 || st < 0 || ms < 0) throw new NumberFormatException();
        } catch (Exception ex) {
            Toast.makeText(activity, activity.localize("Prix ou stock invalide", "Invalid price or stock", "الثمن أو المخزون غير صحيح"), Toast.LENGTH_LONG).show();
            return;
        }

        // Out-of-range selection falls back to the first family
        int selIdx = familySpinner.getSelectedItemPosition();
        if (selIdx < 0 || selIdx >= activity.familles.size())
            selIdx = 0;
        // Needs at least one family, because with an empty list get(0) throws.
        int fid = activity.familles.get(selIdx).id;

        boolean gerre = manageStockBox.isChecked();
        boolean act = activeBox.isChecked();

        if (editMode) {
            // The shared product object is changed before saving, so its fields hold the new
            // values even if the update fails.
            product.barcode = barcode;
            product.designation = des;
            product.familyId = fid;
            product.photo = photoPath;
            product.purchasePrice = bp;
            product.salePrice = sp;
            product.stock = st;
            product.minStock = ms;
            product.manageStock = gerre;
            product.active = act;
            try {
                int updated = activity.database.updateProduct(product);
                // The return value is treated as an affected-row count: zero shows an error toast
                // but still falls through to dismissing the dialog.
                Toast.makeText(activity, updated > 0 ? activity.localize("Produit modifié", "Product updated", "تم تعديل المنتج") : activity.localize("Erreur: modification échouée", "Error: update failed", "خطأ: فشل التعديل"), updated > 0 ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
            } catch (Exception ex) {
                // An exception from updateProduct returns early, so the dialog stays open.
                Toast.makeText(activity, activity.localize("Erreur: ", "Error: ", "خطأ: ") + ex.getMessage(), Toast.LENGTH_LONG).show();
                return;
            }
        } else {
            // Insert mode writes column values directly instead of going through a Product; the
            // booleans become 1 or 0, and utiliser_messages_produit is always 0.
            SQLiteDatabase db = activity.database.getWritableDatabase();
            ContentValues v = new ContentValues();
            v.put("code_barre", barcode);
            v.put("designation", des);
            v.put("famille_id", fid);
            v.put("photo_produit", photoPath);
            v.put("prix_achat", bp);
            v.put("prix_vente", sp);
            v.put("stock_actuel", st);
            v.put("stock_minimum", ms);
            v.put("gerer_stock", gerre ? 1 : 0);
            v.put("actif", act ? 1 : 0);
            v.put("utiliser_messages_produit", 0);
            // A failed insert (-1) keeps the dialog open with the input intact.
            if (db.insert("produit", null, v) == -1) {
                Toast.makeText(activity, activity.localize("Erreur: ajout échoué", "Error: add failed", "خطأ: فشل الإضافة"), Toast.LENGTH_LONG).show();
                return;
            }
            Toast.makeText(activity, activity.localize("Produit ajouté", "Product added", "تمت إضافة المنتج"), Toast.LENGTH_SHORT).show();
        }
        // A failure while dismissing or refreshing is shown in an alert and printed, instead of
        // escaping the click handler.
        try {
            activity.dialog.dismiss();
            activity.searchProduits();
        } catch (Exception ex) {
            androidx.appcompat.app.AlertDialog.Builder alert = new androidx.appcompat.app.AlertDialog.Builder(activity);
            alert.setTitle(activity.localize("ERREUR", "ERROR", "خطأ"));
            alert.setMessage(ex.toString());
            alert.setPositiveButton("OK", null);
            alert.show();
            ex.printStackTrace();
        }
    }
}
