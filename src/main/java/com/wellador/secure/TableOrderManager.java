/*
 * Keeps per-table restaurant orders in SQLite and also acts as a print-result callback for several
 * report screens, with the role chosen by kind. The database methods cast target to
 * WellaDorDbHelper, and each calls ensureTables so that both order tables and their later columns
 * exist before any query. An open order is the newest table_commande row with status 'ouverte' for
 * a table, and moving, merging, cancelling and paying change that row's status or table id before
 * setting the table state through the helper. Print callbacks post a task onto the target
 * activity's UI thread, or, for the default kind, start a second print whose callback wraps this
 * instance.
 */
package com.wellador.secure;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.android.material.behavior.SwipeDismissBehavior;
import com.google.android.material.sidesheet.SideSheetBehavior;
import com.wellador.retail.DetailRapportActivity;
import com.wellador.retail.HistoriqueTicketActivity;
import com.wellador.retail.RapportAchatIngredientActivity;
import com.wellador.retail.RapportConsommationActivity;
import com.wellador.retail.RapportStockIngredientActivity;
import com.wellador.retail.UsbAttachActivity;

import java.util.ArrayList;

/**
 * Serves several roles picked by kind, and target's type depends on it: 8 WellaDorDbHelper, 1
 * SideSheetBehavior, 3 to 7 report activities, 9 another TableOrderManager, 11 String, and
 * otherwise UsbAttachActivity. Calling a method meant for another kind fails with a
 * ClassCastException.
 */
public final class TableOrderManager implements PrintResultCallback {
    // Rôle de l'instance ; détermine comment target est interprété.
    public final int kind;
    /**
     * Not final, because its type follows kind; the kind 2 constructor never assigns it, so it
     * stays null there.
     */
    public Object target;

    public TableOrderManager(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Builds a database manager: it creates the helper and runs ensureTables at once, so the
     * schema exists before any other call.
     */
    public TableOrderManager(Context context) {
        this.kind = 8;
        this.target = new WellaDorDbHelper(context);
        ensureTables();
    }

    /**
     * Sets fade distances of 0.1 and 0.6 and swipe direction 0 on the behaviour without keeping a
     * reference to it, so target is left null.
     */
    public TableOrderManager(SwipeDismissBehavior behavior) {
        this.kind = 2;
        behavior.setStartAlphaSwipeDistance(0.1F);
        behavior.setEndAlphaSwipeDistance(0.6F);
        behavior.setSwipeDirection(0);
    }

    public TableOrderManager(SideSheetBehavior behavior) {
        this.kind = 1;
        this.target = behavior;
    }

    @Override
    public final String toString() {
        switch (this.kind) {
            case 11:
                // For kind 11, the wrapped string is shown in angle brackets, so a target of abc
                // gives <abc>.
                return "<" + (String) this.target + ">";
            default:
                return super.toString();
        }
    }



/**
 * Cancels a table's open order only when it is empty. It returns early if there is no open order,
 * or if the rounded-up quantity is above 0 and the total is above 0.0001. Otherwise, for example
 * with quantity 0 or a total of 0, the order becomes 'annulee_vide' and the table becomes 'libre'.
 */
public final void cancelEmptyOrder(int tableId) { WellaDorDbHelper dbSession = (WellaDorDbHelper) this.target; SQLiteDatabase db = dbSession.getWritableDatabase(); ensureTables(); Commande c = findOpenOrder(tableId); if (c == null) return; if (getOrderQuantity(c.orderId) > 0 && c.total > 0.0001) return; ContentValues cv = new ContentValues(); cv.put("statut", "annulee_vide"); db.update("table_commande", cv, "id_commande=?", new String[]{String.valueOf(c.orderId)}); dbSession.updateTableState(tableId, "libre"); }

/**
 * Recomputes the stored order total as the sum of its line totals; IFNULL gives an order with no
 * lines a total of 0 instead of NULL.
 */
public final void updateOrderTotal(int orderId) { WellaDorDbHelper dbSession = (WellaDorDbHelper) this.target; SQLiteDatabase db = dbSession.getWritableDatabase(); ensureTables(); double total = 0; Cursor cursor = db.rawQuery("SELECT IFNULL(SUM(total_ligne),0) FROM table_commande_detail WHERE id_commande=?", new String[]{String.valueOf(orderId)}); if (cursor.moveToFirst()) total = cursor.getDouble(0); cursor.close(); ContentValues cv = new ContentValues(); cv.put("total", total); db.update("table_commande", cv, "id_commande=?", new String[]{String.valueOf(orderId)}); }

    public final Commande findOpenOrder(int tableId) {
        SQLiteDatabase db = ((WellaDorDbHelper) this.target).getReadableDatabase();
        this.ensureTables();
        Commande order;
        // Only the newest open order counts: rows are sorted by id, highest first, with a limit of
        // 1, so if a table has two open rows the higher id wins.
        Cursor cursor = db.query("table_commande", null, "id_table=? AND statut='ouverte'", new String[]{String.valueOf(tableId)}, null, null, "id_commande DESC", "1");
        if (cursor != null && cursor.moveToFirst()) {
            order = new Commande();
            order.orderId = cursor.getInt(cursor.getColumnIndexOrThrow("id_commande"));
            // Colonnes lues sans être conservées.
            cursor.getInt(cursor.getColumnIndexOrThrow("id_table"));
            cursor.getString(cursor.getColumnIndexOrThrow("nom_table"));
            cursor.getString(cursor.getColumnIndexOrThrow("date_ouverture"));
            order.openingTime = cursor.getString(cursor.getColumnIndexOrThrow("heure_ouverture"));
            order.total = cursor.getDouble(cursor.getColumnIndexOrThrow("total"));
            cursor.getString(cursor.getColumnIndexOrThrow("statut"));
            // Only a stored value of 1 counts as printed; 0 or any other number reads as false.
            order.receiptPrinted = cursor.getInt(cursor.getColumnIndexOrThrow("note_client_imprimee")) == 1;
            // caissier and type_commande are looked up with getColumnIndex rather than the
            // throwing variant, so a row without caissier gives an empty cashier instead of an
            // exception.
            int cashierIndex = cursor.getColumnIndex("caissier");
            order.cashier = cashierIndex < 0 ? "" : cursor.getString(cashierIndex);
            int typeIndex = cursor.getColumnIndex("type_commande");
            if (typeIndex >= 0) {
                cursor.getString(typeIndex);
            }
        } else {
            // When there is no open order the result is null, which cancelEmptyOrder treats as
            // nothing to do and which makes mergeTables and moveTable return false.
            order = null;
        }

        cursor.close();
        return order;
    }

    /**
     * The REAL sum is rounded up, so quantities 2.5 and 1 give 4 and a half unit counts as 1. An
     * order with no lines gives 0.
     */
    public final int getOrderQuantity(int orderId) {
        SQLiteDatabase db = ((WellaDorDbHelper) this.target).getReadableDatabase();
        this.ensureTables();
        Cursor cursor = db.rawQuery("SELECT IFNULL(SUM(qte),0) FROM table_commande_detail WHERE id_commande=?", new String[]{String.valueOf(orderId)});
        int quantity = cursor.moveToFirst() ? (int) Math.ceil(cursor.getDouble(0)) : 0;
        cursor.close();
        return quantity;
    }

    /**
     * Returns all tables from the helper whose id differs from tableId; an id that matches no
     * table returns them all.
     */
    public final ArrayList getItemsExcept(int tableId) {
        ArrayList items = new ArrayList();
        for (TableItem item : ((WellaDorDbHelper) this.target).getTables()) {
            if (item.id != tableId) {
                items.add(item);
            }
        }

        return items;
    }

    @Override
    public final void onSuccess() {
        // Kinds 3 and 4 post a BackgroundTask carrying this instance, and kinds 5 to 7 post a
        // ReceiptPrintTask with a fixed success text on their own activity.
        switch (this.kind) {
            case 3:
                ((DetailRapportActivity) this.target).runOnUiThread(new BackgroundTask(0, this));
                return;
            case 4:
                ((HistoriqueTicketActivity) this.target).runOnUiThread(new BackgroundTask(1, this));
                return;
            case 5: {
                Activity activity = (RapportAchatIngredientActivity) this.target;
                activity.runOnUiThread(new ReceiptPrintTask(activity, 9, "Ticket rapport achat imprim\u00e9"));
                return;
            }
            case 6: {
                Activity activity = (RapportConsommationActivity) this.target;
                activity.runOnUiThread(new ReceiptPrintTask(activity, 13, "Ticket consommation imprim\u00e9"));
                return;
            }
            case 7: {
                Activity activity = (RapportStockIngredientActivity) this.target;
                activity.runOnUiThread(new ReceiptPrintTask(activity, 14, "Ticket bilan stock imprim\u00e9"));
                return;
            }
            case 9: {
                // A kind 9 instance wraps the manager that launched the second print, so the
                // activity comes from that manager's target.
                Activity activity = (UsbAttachActivity) ((TableOrderManager) this.target).target;
                activity.runOnUiThread(new BackgroundTask(9, activity));
                return;
            }
            default:
                // For the default kind, success of the first print starts another print on the
                // same activity, with a kind 9 wrapper around this instance as its callback. Only
                // after that print ends, in success or error, does the activity get BackgroundTask
                // 9.
                PrinterHelper.print((UsbAttachActivity) this.target, new TableOrderManager(9, this));
                return;
        }
    }

    @Override
    public final void onError(String message) {
        // Kinds 3 and 4 pass the raw message on, and kinds 5 to 7 prefix it with 'Erreur
        // impression : ' and use the same task codes as on success.
        switch (this.kind) {
            case 3:
                ((DetailRapportActivity) this.target).runOnUiThread(new ReceiptPrintTask(this, 3, message));
                return;
            case 4:
                ((HistoriqueTicketActivity) this.target).runOnUiThread(new ReceiptPrintTask(this, 5, message));
                return;
            case 5: {
                Activity activity = (RapportAchatIngredientActivity) this.target;
                String text = "Erreur impression : " + message;
                activity.runOnUiThread(new ReceiptPrintTask(activity, 9, text));
                return;
            }
            case 6: {
                Activity activity = (RapportConsommationActivity) this.target;
                String text = "Erreur impression : " + message;
                activity.runOnUiThread(new ReceiptPrintTask(activity, 13, text));
                return;
            }
            case 7: {
                Activity activity = (RapportStockIngredientActivity) this.target;
                String text = "Erreur impression : " + message;
                activity.runOnUiThread(new ReceiptPrintTask(activity, 14, text));
                return;
            }
            case 9: {
                Activity activity = (UsbAttachActivity) ((TableOrderManager) this.target).target;
                activity.runOnUiThread(new BackgroundTask(9, activity));
                return;
            }
            // An error on the first print posts the same task the follow-up print ends with, so
            // the second print is skipped.
            default: {
                Activity activity = (UsbAttachActivity) this.target;
                activity.runOnUiThread(new BackgroundTask(9, activity));
                return;
            }
        }
    }

    /**
     * Merges the source table's open order into the destination's: every detail line is re-pointed
     * to the destination order, the source order becomes 'fusionnee', the destination total is
     * recomputed, and the tables become 'libre' and 'occupe'. It returns false if the source has
     * no open order and hands off to moveTable if the destination has none.
     */
    public final boolean mergeTables(int source, int destination, String destinationName) {
        WellaDorDbHelper dbSession = (WellaDorDbHelper) this.target;
        SQLiteDatabase db = dbSession.getWritableDatabase();
        this.ensureTables();
        Commande sourceOrder = this.findOpenOrder(source);
        if (sourceOrder == null) {
            return false;
        } else {
            Commande destinationOrder = this.findOpenOrder(destination);
            if (destinationOrder == null) {
                return this.moveTable(source, destination, destinationName);
            } else {
                ContentValues detailValues = new ContentValues();
                detailValues.put("id_commande", destinationOrder.orderId);
                db.update("table_commande_detail", detailValues, "id_commande=?", new String[]{String.valueOf(sourceOrder.orderId)});
                // The destination's printed bill no longer holds every line, as on a move.
                ContentValues billValues = new ContentValues();
                billValues.put("note_client_imprimee", 0);
                db.update("table_commande", billValues, "id_commande=?", new String[]{String.valueOf(destinationOrder.orderId)});
                ContentValues statusValues = new ContentValues();
                statusValues.put("statut", "fusionnee");
                db.update("table_commande", statusValues, "id_commande=?", new String[]{String.valueOf(sourceOrder.orderId)});
                // This must run after the lines are re-pointed, because it sums the destination's
                // lines as they now stand rather than adding the two old totals.
                this.updateOrderTotal(destinationOrder.orderId);
                dbSession.updateTableState(source, "libre");
                dbSession.updateTableState(destination, "occupe");
                return true;
            }
        }
    }

    /**
     * Moves the open order itself to another table by rewriting its table id and name and clearing
     * its printed flag, while its lines stay attached to the same order id. If the destination
     * already has an open order, mergeTables handles the request instead.
     */
    public final boolean moveTable(int source, int destination, String destinationName) {
        WellaDorDbHelper dbSession = (WellaDorDbHelper) this.target;
        SQLiteDatabase db = dbSession.getWritableDatabase();
        this.ensureTables();
        Commande sourceOrder = this.findOpenOrder(source);
        if (sourceOrder == null) {
            return false;
        } else {
            Commande destinationOrder = this.findOpenOrder(destination);
            if (destinationOrder != null) {
                return this.mergeTables(source, destination, destinationName);
            } else {
                ContentValues values = new ContentValues();
                values.put("id_table", destination);
                values.put("nom_table", destinationName);
                values.put("note_client_imprimee", 0);
                db.update("table_commande", values, "id_commande=?", new String[]{String.valueOf(sourceOrder.orderId)});
                dbSession.updateTableState(source, "libre");
                dbSession.updateTableState(destination, "occupe");
                return true;
            }
        }
    }

    /**
     * Creates both tables if they are absent, then adds the four later columns to databases made
     * before those columns existed; IF NOT EXISTS and the column check leave the schema unchanged
     * on repeated calls.
     */
    public final void ensureTables() {
        SQLiteDatabase db = ((WellaDorDbHelper) this.target).getWritableDatabase();
        db.execSQL("CREATE TABLE IF NOT EXISTS table_commande (id_commande INTEGER PRIMARY KEY AUTOINCREMENT, id_table INTEGER, nom_table TEXT, date_ouverture TEXT, heure_ouverture TEXT, total REAL DEFAULT 0, statut TEXT DEFAULT 'ouverte', note_client_imprimee INTEGER DEFAULT 0, caissier TEXT DEFAULT '', type_commande TEXT DEFAULT 'SUR_PLACE')");
        db.execSQL("CREATE TABLE IF NOT EXISTS table_commande_detail (id_detail INTEGER PRIMARY KEY AUTOINCREMENT, id_commande INTEGER, code_produit TEXT, designation TEXT, qte REAL, prix REAL, total_ligne REAL, message_produit TEXT DEFAULT '', imprime_cuisine INTEGER DEFAULT 0, statut_cuisine TEXT DEFAULT 'EN_ATTENTE', date_statut_cuisine TEXT DEFAULT '')");
        addColumnIfMissing(db, "table_commande", "caissier", "TEXT DEFAULT ''");
        addColumnIfMissing(db, "table_commande", "type_commande", "TEXT DEFAULT 'SUR_PLACE'");
        addColumnIfMissing(db, "table_commande_detail", "statut_cuisine", "TEXT DEFAULT 'EN_ATTENTE'");
        addColumnIfMissing(db, "table_commande_detail", "date_statut_cuisine", "TEXT DEFAULT ''");
    }

    public static void addColumnIfMissing(SQLiteDatabase db, String table, String column, String type) {
        Cursor c = null;
        try {
            c = db.rawQuery("PRAGMA table_info(" + table + ")", null);
            boolean found = false;
            while (c.moveToNext()) {
                if (column.equals(c.getString(c.getColumnIndexOrThrow("name")))) {
                    found = true;
                    break;
                }
            }
            // The column is added only when no existing name matches; the match uses Java equals,
            // so it is case-sensitive.
            if (!found) {
                db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + column + " " + type);
            }
        } catch (Exception e) {
            // Erreur ignorée.
        } finally {
            if (c != null) c.close();
        }
    }

    /**
     * Returns the lines of every open order, joined with the order's table name, cashier, type and
     * opening time, sorted by order and then by line. A null filter or 'TOUS' returns every
     * kitchen status, and any other value keeps only lines with exactly that status.
     */
    public final ArrayList loadKitchenLines(String statusFilter) {
        SQLiteDatabase db = ((WellaDorDbHelper) this.target).getReadableDatabase();
        this.ensureTables();
        ArrayList lines = new ArrayList();
        StringBuilder sql = new StringBuilder("SELECT d.id_detail, d.id_commande, d.designation, d.qte, d.message_produit, d.statut_cuisine, c.id_table, c.nom_table, c.caissier, c.type_commande, c.heure_ouverture FROM table_commande_detail d  INNER JOIN table_commande c ON d.id_commande=c.id_commande WHERE c.statut='ouverte' ");
        ArrayList args = new ArrayList();
        if (statusFilter != null && !"TOUS".equals(statusFilter)) {
            sql.append(" AND d.statut_cuisine=? ");
            args.add(statusFilter);
        }

        sql.append(" ORDER BY c.id_commande ASC, d.id_detail ASC");
        // The filter is bound as a parameter, and with no filter the argument array is empty.
        Cursor cursor = db.rawQuery(sql.toString(), (String[]) args.toArray(new String[0]));
        if (cursor.moveToFirst()) {
            do {
                KitchenLine line = new KitchenLine();
                line.detailId = cursor.getInt(0);
                line.orderId = cursor.getInt(1);
                line.designation = cursor.getString(2);
                line.quantity = cursor.getDouble(3);
                line.message = cursor.getString(4);
                line.kitchenStatus = cursor.getString(5);
                // These indices follow the SELECT column order; id_table is read but not kept.
                cursor.getInt(6);
                line.tableName = cursor.getString(7);
                line.cashier = cursor.getString(8);
                line.orderType = cursor.getString(9);
                line.openingTime = cursor.getString(10);
                lines.add(line);
            } while (cursor.moveToNext());
        }

        cursor.close();
        return lines;
    }

    /**
     * The order id and table id are applied separately, so the caller must pass the order's own
     * table for the right table to be freed.
     */
    public final void markPaid(int orderId, int tableId) {
        WellaDorDbHelper dbSession = (WellaDorDbHelper) this.target;
        SQLiteDatabase db = dbSession.getWritableDatabase();
        this.ensureTables();
        ContentValues values = new ContentValues();
        values.put("statut", "payee");
        db.update("table_commande", values, "id_commande=?", new String[]{String.valueOf(orderId)});
        dbSession.updateTableState(tableId, "libre");
    }

    /**
     * Returns an order's lines in id order; when unprintedOnly is true, only lines whose
     * imprime_cuisine is 0 are returned.
     */
    public final ArrayList loadDetails(int orderId, boolean unprintedOnly) {
        SQLiteDatabase db = ((WellaDorDbHelper) this.target).getReadableDatabase();
        this.ensureTables();
        ArrayList details = new ArrayList();
        ArrayList args = new ArrayList();
        args.add(String.valueOf(orderId));
        Cursor cursor = db.query("table_commande_detail", null, unprintedOnly ? "id_commande=? AND imprime_cuisine=0" : "id_commande=?", (String[]) args.toArray(new String[0]), null, null, "id_detail ASC");
        if (cursor.moveToFirst()) {
            do {
                CartLine item = new CartLine();
                item.detailId = cursor.getInt(cursor.getColumnIndexOrThrow("id_detail"));
                cursor.getInt(cursor.getColumnIndexOrThrow("id_commande"));
                item.reference = cursor.getString(cursor.getColumnIndexOrThrow("code_produit"));
                item.name = cursor.getString(cursor.getColumnIndexOrThrow("designation"));
                item.quantity = cursor.getDouble(cursor.getColumnIndexOrThrow("qte"));
                item.unitPrice = cursor.getDouble(cursor.getColumnIndexOrThrow("prix"));
                item.total = cursor.getDouble(cursor.getColumnIndexOrThrow("total_ligne"));
                item.note = cursor.getString(cursor.getColumnIndexOrThrow("message_produit"));
                cursor.getInt(cursor.getColumnIndexOrThrow("imprime_cuisine"));
                details.add(item);
            } while (cursor.moveToNext());
        }

        cursor.close();
        return details;
    }
}
