/*
 * Handles clicks on the ingredient purchase screen according to mode. Mode 0 opens a dialog for
 * adding a cart line, mode 1 saves the cart as a purchase, and any other mode empties the cart.
 * The cart is the activity's lines list. Saving writes one achat_ingredient header, one
 * achat_ingredient_detail row per line, and a stock and price update on ingredient, all in one
 * transaction. Only after that succeeds are the cart, the supplier field and the table reset.
 */
package com.wellador.secure;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.text.InputType;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.wellador.retail.AchatIngredientActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public final class AchatClickListener implements View.OnClickListener {
    public final int mode;
    public final AchatIngredientActivity activity;

    public AchatClickListener(AchatIngredientActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0: {
                // Ingredients are reloaded on every click, so the emptiness check and the spinner
                // both use the current lists.
                activity.loadIngredients();
                if (activity.ingredientIds.isEmpty()) {
                    Toast.makeText(activity, "Créer d'abord les ingrédients", Toast.LENGTH_SHORT).show();
                } else {
                    LinearLayout content = new LinearLayout(activity);
                    content.setOrientation(LinearLayout.VERTICAL);

                    Spinner ing = new Spinner(activity);
                    ing.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_spinner_dropdown_item, activity.ingredientNames));

                    EditText qty = new EditText(activity);
                    qty.setHint("Quantité achetée");
                    qty.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

                    EditText price = new EditText(activity);
                    price.setHint("Prix unitaire actuel");
                    price.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    // Pre-fills the price with unitPrices entry 0, which matches the spinner's
                    // initial position 0; ItemSelectionListener is handed this same field.
                    price.setText(activity.formatAmount(activity.unitPrices.get(0)));

                    ing.setOnItemSelectedListener(new ItemSelectionListener(activity, price));

                    content.addView(activity.makeLabel("Ingrédient"));
                    content.addView(ing);
                    content.addView(activity.makeLabel("Quantité"));
                    content.addView(qty);
                    content.addView(activity.makeLabel("Prix unitaire"));
                    content.addView(price);

                    // The inputs are only read when "Ajouter" is pressed; "Annuler" has no
                    // listener, so it just dismisses the dialog.
                    new AlertDialog.Builder(activity)
                            .setTitle("Ligne achat")
                            .setView(content)
                            .setPositiveButton("Ajouter", new SupplierSaveListener(activity, ing, qty, price, 0))
                            .setNegativeButton("Annuler", null)
                            .show();
                }
                break;
            }
            case 1: {
                ArrayList<ContentValues> lines = activity.lines;
                String message;
                // With an empty cart, only the "Panier vide" toast is shown and the database is
                // never opened.
                if (lines.isEmpty()) {
                    message = "Panier vide";
                } else {
                    WellaDorDbHelper dbHelper = activity.dbHelper;
                    String supplier = activity.supplierInput.getText().toString();
                    SQLiteDatabase db = dbHelper.getWritableDatabase();
                    WellaDorDbHelper.createIngredientTables(db);
                    long id;
                    if (lines.isEmpty()) {
                        id = -1L;
                    } else {
                        // Locale.US keeps the digits of the stored date and time in ASCII whatever
                        // the device locale.
                        String date = TextHelper.formatNow(new SimpleDateFormat("yyyy-MM-dd", Locale.US));
                        String time = TextHelper.formatNow(new SimpleDateFormat("HH:mm:ss", Locale.US));
                        String cashier;
                        // If there is no session user, or reading it throws, the purchase is
                        // recorded with an empty cashier.
                        try {
                            UserInfo user = AppSession.currentUser;
                            if (user != null) {
                                cashier = user.username;
                            } else {
                                cashier = "";
                            }
                        } catch (Exception e) {
                            cashier = "";
                        }
                        // The header total is the sum of the lines' total_ligne, with a missing
                        // value counting as 0: for example, lines of 12.5 and 7.5 give 20.0.
                        double total = 0.0;
                        for (ContentValues line : lines) {
                            total += line.getAsDouble("total_ligne") == null ? 0.0
                                    : line.getAsDouble("total_ligne").doubleValue();
                        }
                        // En-tête, lignes de détail et mise à jour du stock dans une seule transaction.
                        db.beginTransaction();
                        try {
                            ContentValues purchase = new ContentValues();
                            // The purchase code is taken inside the transaction; the supplier is
                            // trimmed, and null becomes an empty string.
                            purchase.put("code_achat", dbHelper.nextPurchaseCode());
                            purchase.put("date_achat", date);
                            purchase.put("heure_achat", time);
                            purchase.put("fournisseur", supplier == null ? "" : supplier.trim());
                            purchase.put("total", Double.valueOf(total));
                            purchase.put("caissier", cashier);
                            id = db.insert("achat_ingredient", null, purchase);
                            for (ContentValues line : lines) {
                                // Each line must carry id_ingredient, qte and prix_unitaire; the
                                // detail row copies every value of the line and adds the new
                                // id_achat.
                                int ingredientId = line.getAsInteger("id_ingredient");
                                double quantity = line.getAsDouble("qte");
                                double unitPrice = line.getAsDouble("prix_unitaire");
                                ContentValues detail = new ContentValues(line);
                                detail.put("id_achat", Long.valueOf(id));
                                db.insert("achat_ingredient_detail", null, detail);
                                // A null stock counts as 0, so stock null plus quantity 3 gives 3,
                                // and stock 5 plus 3 gives 8. The latest unit price overwrites
                                // prix_par_unite_temporaire.
                                db.execSQL("UPDATE ingredient SET stock_actuel=IFNULL(stock_actuel,0)+?, prix_par_unite_temporaire=? WHERE id_ingredient=?",
                                        new Object[]{Double.valueOf(quantity), Double.valueOf(unitPrice),
                                        Integer.valueOf(ingredientId)});
                            }
                            // A failed header (-1) rolls back the lines and the stock with it.
                            if (id > 0L) db.setTransactionSuccessful();
                        } finally {
                            db.endTransaction();
                        }
                    }

                    // On success, the break skips the shared toast below; a failed header falls
                    // through to "Erreur achat" and leaves the cart untouched for a retry.
                    if (id > 0L) {
                        Toast.makeText(activity, "Achat enregistré", Toast.LENGTH_SHORT).show();
                        lines.clear();
                        activity.supplierInput.setText("");
                        activity.refreshTable();
                        break;
                    }
                    message = "Erreur achat";
                }
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                break;
            }
            default: {
                // Any mode other than 0 or 1 empties the cart and redraws the table without asking
                // for confirmation.
                activity.lines.clear();
                activity.refreshTable();
                break;
            }
        }
    }
}
