/*
 * One click handler serves several buttons of the stock-entry screen, and the action fixed at
 * construction decides what a click does: close the screen, open a new-supplier dialog, open the
 * purchase report, hand off to barcode handling, or, for any other value, record a stock entry.
 * Recording checks the selected supplier and article and the typed quantity and price. Then, in
 * one SQLite transaction, it reads the active supplier and the product, inserts a row into
 * entree_stock_produit and raises the product's stock_actuel. The transaction is committed only
 * when both writes succeed, after which the screen is reset and reloaded.
 */
package com.wellador.secure;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.wellador.retail.EntreeStockActivity;
import com.wellador.retail.RapportAchatStockActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class StockEntryClickListener implements View.OnClickListener {
    /**
     * Values 0 to 3 pick the fixed actions; every other value falls through to saving a stock
     * entry.
     */
    public final int action;
    public final EntreeStockActivity activity;

    public StockEntryClickListener(EntreeStockActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                this.activity.finish();
                return;
            case 1:
                activity.getClass();
                LinearLayout linearLayout = new LinearLayout(activity);
                // The three fields stack one under another.
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                // Padding values are in pixels, not density-independent units.
                linearLayout.setPadding(16, 8, 16, 0);
                EditText nameField = activity.createField("Nom fournisseur *");
                EditText phoneField = activity.createField("Téléphone");
                // The phone keypad comes up for this field.
                phoneField.setInputType(InputType.TYPE_CLASS_PHONE);
                EditText addressField = activity.createField("Adresse");
                linearLayout.addView(nameField);
                linearLayout.addView(phoneField);
                linearLayout.addView(addressField);
                // The positive button hands the three fields to SupplierSaveListener; the negative
                // button has no listener, so it only dismisses the dialog.
                new AlertDialog.Builder(activity).setTitle("Nouveau fournisseur").setView(linearLayout).setPositiveButton("Enregistrer", new SupplierSaveListener(activity, nameField, phoneField, addressField)).setNegativeButton("Annuler", null).show();
                return;
            case 2:
                activity.getClass();
                activity.startActivity(new Intent(activity, RapportAchatStockActivity.class));
                return;
            case 3:
                this.activity.onBarcodeScanned();
                return;
            default:
                // An empty spinner reports -1, which the range checks below reject.
                int supplierPosition = activity.supplierSpinner.getSelectedItemPosition();
                int articlePosition = activity.articleSpinner.getSelectedItemPosition();
                // This message is kept when the supplier is valid but the article position is out
                // of range.
                String message = "Créez et choisissez un article";
                // Spinner positions index supplierIds and articles directly, so each list must be
                // in the same order as its spinner's items.
                if (supplierPosition >= 0 && supplierPosition < activity.supplierIds.size()) {
                    if (articlePosition >= 0 && articlePosition < activity.articles.size()) {
                        double quantity = activity.parseField(activity.quantityField);
                        double unitPrice = activity.parseField(activity.unitPriceField);
                        // Quantity must be strictly positive, while a unit price of zero is
                        // accepted and only a negative price is refused.
                        if (quantity <= 0.0d) {
                            message = "La quantité doit être supérieure à zéro";
                        } else {
                            if (!(unitPrice < 0.0d)) {
                                SQLiteOpenHelper dbHelper = activity.database;
                                int supplierId = activity.supplierIds.get(supplierPosition).intValue();
                                int productId = activity.articles.get(articlePosition).id;
                                String reference = activity.referenceField.getText().toString();
                                dbHelper.getClass();
                                boolean saved = false;
                                // The same checks are repeated together with positive ids; a
                                // non-positive id makes the save fail with the generic error
                                // toast.
                                if (supplierId <= 0 || productId <= 0 || quantity <= 0.0d || unitPrice < 0.0d) {
                                    saved = false;
                                } else {
                                    SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
                                    WellaDorDbHelper.createSupplierTables(writableDatabase);
                                    // Without setTransactionSuccessful, endTransaction rolls the
                                    // insert and update back together, so the stock is never
                                    // raised without its entry row, and the reverse.
                                    writableDatabase.beginTransaction();
                                    Cursor supplierCursor = null;
                                    Cursor productCursor = null;
                                    try {
                                        // Only an active supplier (actif=1) counts; a missing or
                                        // inactive one leaves saved false and the transaction
                                        // uncommitted.
                                        supplierCursor = writableDatabase.query("fournisseur", new String[]{"nom_fournisseur"}, "id_fournisseur=? AND actif=1", new String[]{String.valueOf(supplierId)}, null, null, null);
                                        if (supplierCursor.moveToFirst()) {
                                            String supplierName = supplierCursor.getString(0);
                                            productCursor = writableDatabase.query("produit", new String[]{"code_barre", "designation", "stock_actuel"}, "id_produit=?", new String[]{String.valueOf(productId)}, null, null, null);
                                            if (productCursor.moveToFirst()) {
                                                String barcode = productCursor.getString(0);
                                                String designation = productCursor.getString(1);
                                                double stockBefore = productCursor.getDouble(2);
                                                // For example, stock 12 plus a quantity of 5 gives
                                                // 17, and at a unit price of 2.5 the purchase total
                                                // is 5 × 2.5 = 12.5.
                                                double stockAfter = stockBefore + quantity;
                                                double totalPurchase = quantity * unitPrice;
                                                String userName = "";
                                                // With no session user the entry is stored with an
                                                // empty user name.
                                                try {
                                                    UserInfo userRecord = AppSession.currentUser;
                                                    if (userRecord != null) {
                                                        userName = userRecord.username;
                                                    }
                                                } catch (Exception e) {
                                                }
                                                ContentValues entryValues = new ContentValues();
                                                // The entry code is taken inside the same
                                                // transaction as the insert.
                                                entryValues.put("code_entree", WellaDorDbHelper.nextStockEntryCode(writableDatabase));
                                                // Date and time use Locale.US so that the stored
                                                // digits and separators do not depend on the device
                                                // language.
                                                entryValues.put("date_entree", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()));
                                                entryValues.put("heure_entree", new SimpleDateFormat("HH:mm:ss", Locale.US).format(new Date()));
                                                entryValues.put("fournisseur_id", Integer.valueOf(supplierId));
                                                entryValues.put("fournisseur_nom", supplierName);
                                                entryValues.put("produit_id", Integer.valueOf(productId));
                                                // Null product columns are stored as empty strings
                                                // rather than nulls.
                                                if (barcode == null) {
                                                    barcode = "";
                                                }
                                                entryValues.put("code_barre", barcode);
                                                if (designation == null) {
                                                    designation = "";
                                                }
                                                entryValues.put("designation", designation);
                                                entryValues.put("quantite", Double.valueOf(quantity));
                                                entryValues.put("prix_achat_unitaire", Double.valueOf(unitPrice));
                                                entryValues.put("total_achat", Double.valueOf(totalPurchase));
                                                entryValues.put("stock_avant", Double.valueOf(stockBefore));
                                                entryValues.put("stock_apres", Double.valueOf(stockAfter));
                                                if (reference == null) {
                                                    reference = "";
                                                }
                                                entryValues.put("reference_achat", reference.trim());
                                                entryValues.put("utilisateur", userName);
                                                // insert returns -1 on failure, so only a real row
                                                // id goes on to the stock update.
                                                if (writableDatabase.insert("entree_stock_produit", null, entryValues) > 0) {
                                                    ContentValues productValues = new ContentValues();
                                                    productValues.put("stock_actuel", Double.valueOf(stockAfter));
                                                    productValues.put("prix_achat", Double.valueOf(unitPrice));
                                                    // The product's purchase price is overwritten with
                                                    // this entry's unit price, and stock management is
                                                    // switched on for it.
                                                    productValues.put("gerer_stock", 1);
                                                    // The commit happens only if the update matched at
                                                    // least one product row.
                                                    if (writableDatabase.update("produit", productValues, "id_produit=?", new String[]{String.valueOf(productId)}) > 0) {
                                                        writableDatabase.setTransactionSuccessful();
                                                        saved = true;
                                                    }
                                                }
                                            }
                                        }
                                    } catch (Exception e) {
                                        // the entry is not saved and the transaction is rolled back
                                        saved = false;
                                    } finally {
                                        // Cursors are closed here whether the queries succeeded,
                                        // found nothing or threw.
                                        if (supplierCursor != null) {
                                            supplierCursor.close();
                                        }
                                        if (productCursor != null) {
                                            productCursor.close();
                                        }
                                        writableDatabase.endTransaction();
                                    }
                                }
                                // Every failure path, whether from validation, missing rows or an
                                // exception, ends in this single toast.
                                if (!saved) {
                                    Toast.makeText(activity, "Impossible d'enregistrer l'entrée de stock", Toast.LENGTH_LONG).show();
                                    return;
                                }
                                // This runs only after a committed save.
                                PrinterHelper.notifyStockChanged(activity, false);
                                Toast.makeText(activity, "Entrée enregistrée et stock augmenté", Toast.LENGTH_LONG).show();
                                // The unit price and the spinner selections are kept, so a series
                                // of entries for the same article needs only a new quantity.
                                activity.quantityField.setText("");
                                activity.referenceField.setText("");
                                activity.barcodeField.setText("");
                                // The articles are reloaded so the displayed stock shows the new
                                // stock_actuel.
                                activity.loadArticles();
                                activity.refreshHistory();
                                // Focus goes back to the barcode field, ready for the next scan.
                                activity.barcodeField.requestFocus();
                                return;
                            }
                            // This is reached only when the unit price is negative.
                            message = "Prix d'achat invalide";
                        }
                    }
                    // This shows whichever of the article, quantity or price messages was set
                    // above.
                    Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                    return;
                }
                // This is reached when no supplier is selected or the position is outside
                // supplierIds.
                Toast.makeText(activity, "Créez et choisissez un fournisseur", Toast.LENGTH_LONG).show();
                return;
        }
    }
}
