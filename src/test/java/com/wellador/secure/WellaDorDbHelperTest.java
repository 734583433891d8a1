/*
 * Exercises WellaDorDbHelper against Robolectric's SQLite: the fresh schema and seed rows,
 * upgrading a hand-built version-3 file, sale saving with per-day ticket numbers, closures and
 * stock, refusal without partial writes, and round trips of settings, products and users. Each
 * test creates its own helper and the @After hook closes it. Products are inserted straight into
 * produit with a fixed sale price of 10, sales always carry a total of 15, and lines cost 10 each.
 * Objects are compared through reflection over their public fields.
 */
package com.wellador.secure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The data layer through the real helper on Robolectric's SQLite. */
@RunWith(RobolectricTestRunner.class)
public class WellaDorDbHelperTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private WellaDorDbHelper helper;

    @After
    public void close() {
        if (helper != null) helper.close();
    }

    @Test
    public void newDatabaseHasSchemaAndSeedRows() {
        helper = new WellaDorDbHelper(app);
        SQLiteDatabase db = helper.getWritableDatabase();
        // Lists every table in the schema, so a missing CREATE fails with that table's name as the
        // message.
        Set<String> tables = names(db.rawQuery("SELECT name FROM sqlite_master WHERE type='table'", null));
        for (String t : new String[]{"famille", "imprimante_cuisine", "produit", "vente", "vente_detail", "cloture_journee",
                "message_produit", "produit_message", "parametre_ticket", "salle_table", "ingredient", "fiche_technique",
                "achat_ingredient", "achat_ingredient_detail", "utilisateur", "fournisseur", "entree_stock_produit"}) {
            assertTrue(t, tables.contains(t));
        }
        // The fresh schema must already carry columns that the upgrade path also adds, such as
        // annule.
        assertTrue(columns(db, "vente").contains("annule"));

        ArrayList<UserInfo> users = helper.getAllUsers();
        // Seeding creates three users in a fixed order: admin first with full settings rights but
        // restaurant rights off, then the seller caissier1.
        assertEquals(3, users.size());
        assertEquals("admin", users.get(0).username);
        assertTrue(users.get(0).isAdmin() && users.get(0).canEditSettings);
        assertFalse("restaurant rights are off", users.get(0).canDineIn);
        assertEquals("caissier1", users.get(1).username);
        assertEquals("VENDEUR", users.get(1).role);
        assertTrue(users.get(1).canSell && !users.get(1).canEditSettings);

        ShopSettings s = helper.getTicketSettings();
        assertEquals("WellaDor Retail", s.shopName);
        assertEquals(80, s.ticketWidth);
        assertEquals(9100, s.printerPort);
        assertFalse(s.useFloorPlan || s.useKitchenTicket || s.usbClientPrinter);

        ArrayList<Category> families = helper.getFamilies();
        assertEquals(1, families.size());
        assertEquals("Divers", families.get(0).name);
        ArrayList<TableItem> plan = helper.getTables();
        // Twelve seeded tables; the last one is named "Table 12" and sits at (590, 290).
        assertEquals(12, plan.size());
        assertEquals("Table 12", plan.get(11).name);
        assertEquals(590, plan.get(11).positionX);
        assertEquals(290, plan.get(11).positionY);
        assertEquals(1, helper.getKitchenPrinters().size());
    }

    @Test
    public void oldDatabaseGetsMissingColumnsOnUpgrade() {
        // Uses the same file name the helper opens, so the helper finds this old database instead
        // of creating a new one.
        File file = app.getDatabasePath("supercaisseretail.db");
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        // A minimal early schema without the later columns, so every column asserted after the
        // upgrade must come from onUpgrade.
        old.execSQL("CREATE TABLE famille (id_famille INTEGER PRIMARY KEY AUTOINCREMENT, nom_famille TEXT NOT NULL, image_famille TEXT)");
        old.execSQL("CREATE TABLE produit (id_produit INTEGER PRIMARY KEY AUTOINCREMENT, code_barre TEXT, designation TEXT NOT NULL,"
                + " famille_id INTEGER, photo_produit TEXT, prix_vente REAL, actif INTEGER DEFAULT 1)");
        old.execSQL("CREATE TABLE vente (id_vente INTEGER PRIMARY KEY AUTOINCREMENT, date_vente TEXT, heure_vente TEXT, total REAL,"
                + " mode_paiement TEXT, client TEXT, caissier TEXT)");
        old.execSQL("CREATE TABLE vente_detail (id_detail INTEGER PRIMARY KEY AUTOINCREMENT, id_vente INTEGER, id_produit INTEGER,"
                + " designation TEXT, qte REAL, prix REAL, total_ligne REAL)");
        old.execSQL("CREATE TABLE parametre_ticket (id_param INTEGER PRIMARY KEY AUTOINCREMENT, nom_magasin TEXT, adresse TEXT,"
                + " telephone TEXT, message_merci TEXT, largeur_ticket INTEGER DEFAULT 58, printer_ip TEXT, printer_port INTEGER DEFAULT 9100)");
        old.execSQL("CREATE TABLE utilisateur (id_user INTEGER PRIMARY KEY AUTOINCREMENT, username TEXT NOT NULL UNIQUE,"
                + " password TEXT NOT NULL, role TEXT NOT NULL, droit_vente INTEGER DEFAULT 1, droit_produit INTEGER DEFAULT 0,"
                + " droit_famille INTEGER DEFAULT 0, droit_rapport INTEGER DEFAULT 0, droit_parametres INTEGER DEFAULT 0)");
        old.execSQL("INSERT INTO parametre_ticket (nom_magasin, printer_ip) VALUES ('Ancien magasin', '127.0.0.1')");
        old.execSQL("INSERT INTO utilisateur (username, password, role, droit_parametres) VALUES ('admin', '1234', 'ADMIN', 1)");
        old.execSQL("INSERT INTO produit (code_barre, designation, prix_vente) VALUES ('111', 'Eau', 5)");
        // Version 3 makes the helper run its upgrade steps up to version 12; the rows inserted
        // above must survive them.
        old.setVersion(3);
        old.close();

        helper = new WellaDorDbHelper(app);
        SQLiteDatabase db = helper.getWritableDatabase();
        assertEquals(12, db.getVersion());
        assertTrue(columns(db, "parametre_ticket").containsAll(Arrays.asList(
                "utiliser_messages", "taille_police_ticket", "imprimante_client_usb", "symbole_monnaie", "langue_app")));
        assertTrue(columns(db, "vente").containsAll(Arrays.asList("numero_ticket_jour", "cloture_id", "annule", "type_commande")));
        assertTrue(columns(db, "vente_detail").contains("supplement_libre"));
        assertTrue(columns(db, "produit").containsAll(Arrays.asList("stock_actuel", "gerer_stock", "utiliser_messages_produit")));
        assertTrue(columns(db, "utilisateur").contains("droit_separer_addition"));
        assertTrue(columns(db, "famille").contains("imprimante_cuisine_id"));
        // The upgrade also seeds one kitchen printer, as on a fresh install.
        assertEquals(1, helper.getKitchenPrinters().size());

        ShopSettings s = helper.getTicketSettings();
        assertEquals("Ancien magasin", s.shopName);
        // Columns added to the existing settings row take the defaults FR and MOYEN, while the old
        // shop name is kept.
        assertEquals("FR", s.getLanguage());
        assertEquals("MOYEN", s.getSize());
        // Three users are expected after the upgrade even though only admin existed, so seeding
        // fills in the others.
        assertEquals(3, helper.getAllUsers().size());
        Product water = helper.getProductByBarcode("111");
        assertTrue(water.manageStock);
        db.execSQL("UPDATE produit SET stock_actuel=3");
        assertTrue(helper.saveSale(sale("2026-12-15", "admin"), lines(line(water.id, 1))) > 0);
        // Stock is forced to 3, one unit is sold, and 2 must remain, which shows stock is taken on
        // the upgraded schema.
        assertEquals(2, helper.getProductById(water.id).stock, 1e-9);
    }

    @Test
    public void saveSaleNumbersTicketsOpensClosureAndTakesStock() {
        helper = new WellaDorDbHelper(app);
        // Cola starts at 5 with stock managed; the bag starts at 0 with stock not managed.
        int cola = product("1", "Cola", 5, true);
        int bag = product("2", "Sac", 0, false);

        Sale first = sale("2026-12-15", "caissier1");
        long id1 = helper.saveSale(first, lines(line(cola, 2)));
        Sale second = sale("2026-12-15", "caissier1");
        long id2 = helper.saveSale(second, lines(line(cola, 1), line(bag, 4)));
        Sale nextDay = sale("2026-12-16", "caissier2");
        long id3 = helper.saveSale(nextDay, lines(line(cola, 1)));

        assertTrue(id1 > 0 && id2 > id1 && id3 > id2);
        // saveSale writes the number into the Sale passed in: two sales on the first day get 1 and
        // 2, and the next day starts again at 1.
        assertEquals(1, first.dailyTicketNumber);
        assertEquals(2, second.dailyTicketNumber);
        assertEquals(1, nextDay.dailyTicketNumber);
        // Cola goes 5 - 2 - 1 - 1 = 1.
        assertEquals(1, helper.getProductById(cola).stock, 1e-9);
        // Four bags were sold, yet the stock stays at 0 because it is not managed.
        assertEquals("unmanaged stock is not taken", 0, helper.getProductById(bag).stock, 1e-9);
        assertEquals(2, helper.getSaleDetails((int) id2).size());

        // Each cashier gets an open closure of their own; index 0 of the array is read as its id
        // and index 7 as its state.
        String[] closure = helper.getOpenClotureInfo("caissier1");
        assertEquals("OUVERTE", closure[7]);
        long clotureId = Long.parseLong(closure[0]);
        assertEquals(2, helper.countSalesByCloture(clotureId));
        // 30 = 15 + 15 from the sales' own totals, not the line totals (20 and 50), so the sum
        // uses the stored sale total.
        assertEquals(30, helper.sumSalesByCloture(clotureId), 1e-9);
        String[] other = helper.getOpenClotureInfo("caissier2");
        assertNotEquals(closure[0], other[0]);
        assertEquals("2", other[1]);
    }

    @Test
    public void saveSaleThatCannotBeStoredWritesNothing() {
        helper = new WellaDorDbHelper(app);
        int cola = product("1", "Cola", 5, true);
        SQLiteDatabase db = helper.getWritableDatabase();

        // Each line of 3 fits a stock of 5 on its own, but together they need 6, so the check must
        // add up lines for the same product; the helper returns -2.
        assertEquals(-2, helper.saveSale(sale("2026-12-15", "caissier1"), lines(line(cola, 3), line(cola, 3))));
        // A trigger that aborts every insert into vente forces the storage failure, which returns
        // -1.
        db.execSQL("CREATE TRIGGER refuse_vente BEFORE INSERT ON vente BEGIN SELECT RAISE(ABORT, 'refus'); END");
        assertEquals(-1, helper.saveSale(sale("2026-12-15", "caissier1"), lines(line(cola, 1))));

        // Neither refusal may leave a stock change, detail rows or a newly opened closure behind.
        assertEquals(5, helper.getProductById(cola).stock, 1e-9);
        assertEquals(0, DatabaseUtils.queryNumEntries(db, "vente_detail"));
        assertEquals(0, DatabaseUtils.queryNumEntries(db, "cloture_journee"));
    }

    @Test
    public void settingsWrittenAreReadBack() throws Exception {
        helper = new WellaDorDbHelper(app);
        ShopSettings s = helper.getTicketSettings();
        // Every public boolean is flipped from its loaded value, so each one is saved with a value
        // different from what was stored.
        for (Field f : ShopSettings.class.getFields()) {
            if (f.getType() == boolean.class) f.setBoolean(s, !f.getBoolean(s));
        }
        s.shopName = "Boutique";
        s.address = "1 rue";
        s.phone = "0600";
        s.thankYouMessage = "Merci";
        s.ticketWidth = 58;
        s.printerIp = "127.0.0.1";
        s.printerPort = 9101;
        s.kitchenPrinterIp = "127.0.0.1";
        s.kitchenPrinterPort = 9102;
        s.defaultGlobalMessage = "Bon appétit";
        s.reportEmail = "caisse@example.com";
        s.setTime("21:30");
        s.setSize("GRANDE");
        s.setCurrency("EUR");
        s.setLanguage("EN");
        helper.updateTicketSettings(s);
        assertSameFields(s, helper.getTicketSettings());
    }

    @Test
    public void productIsFoundByBarcode() {
        helper = new WellaDorDbHelper(app);
        product("6111000000011", "Lait", 3, true);
        // The helper gives every product a price of 10, so a sale price of 10 here only proves the
        // row was read back.
        int id = product("6111000000028", "Pain", 7, true);
        Product p = helper.getProductByBarcode("6111000000028");
        assertEquals(id, p.id);
        assertEquals("Pain", p.designation);
        assertEquals(10, p.salePrice, 1e-9);
        assertEquals(7, p.stock, 1e-9);
        // An unknown barcode yields null, not an empty product.
        assertNull(helper.getProductByBarcode("000"));
    }

    @Test
    public void userKeepsHisRightsOnInsertAndUpdate() throws Exception {
        helper = new WellaDorDbHelper(app);
        UserInfo u = new UserInfo();
        u.username = "vendeur3";
        u.password = "333";
        u.role = "VENDEUR";
        u.rfidUid = "04A1B2";
        boolean on = true;
        for (Field f : UserInfo.class.getFields()) {
            // Rights alternate false, true, false and so on, so two neighbouring rights saved into
            // each other's columns would be caught.
            if (f.getType() == boolean.class) f.setBoolean(u, on = !on);
        }
        u.id = (int) helper.insertUser(u);
        assertTrue(u.id > 0);
        assertSameFields(u, find(u.username));

        for (Field f : UserInfo.class.getFields()) {
            // Every right is inverted before the update, so updateUser must write each one, not
            // just the password.
            if (f.getType() == boolean.class) f.setBoolean(u, !f.getBoolean(u));
        }
        u.password = "444";
        helper.updateUser(u);
        assertSameFields(u, find(u.username));
    }

    private UserInfo find(String username) {
        // Linear search by username; null when absent, which makes assertSameFields fail at its
        // assertNotNull.
        for (UserInfo u : helper.getAllUsers()) if (username.equals(u.username)) return u;
        return null;
    }

    private int product(String barcode, String name, double stock, boolean manageStock) {
        ContentValues v = new ContentValues();
        v.put("code_barre", barcode);
        v.put("designation", name);
        v.put("prix_vente", 10);
        v.put("stock_actuel", stock);
        v.put("gerer_stock", manageStock ? 1 : 0);
        // Inserted directly through ContentValues with a price of 10; the returned row id is the
        // product id the tests use (-1 if SQLite rejects the row).
        return (int) helper.getWritableDatabase().insert("produit", null, v);
    }

    private static Sale sale(String date, String cashier) {
        Sale s = new Sale();
        s.date = date;
        s.time = "10:00:00";
        // Fixed total of 15 whatever the lines add up to, which the closure sum above relies on.
        s.total = 15;
        s.paymentMode = "Espèces";
        s.client = "Client comptant";
        s.cashier = cashier;
        s.orderType = "VENTE_COMPTOIR";
        return s;
    }

    private static SaleLine line(int productId, double qty) {
        SaleLine l = new SaleLine();
        l.productId = productId;
        l.designation = "article " + productId;
        l.quantity = qty;
        l.price = 10;
        // The line total is 10 x qty, so with line(cola, 2) it is 20.
        l.lineTotal = 10 * qty;
        return l;
    }

    private static ArrayList<SaleLine> lines(SaleLine... items) {
        return new ArrayList<>(Arrays.asList(items));
    }

    private static Set<String> columns(SQLiteDatabase db, String table) {
        Cursor c = db.rawQuery("PRAGMA table_info(" + table + ")", null);
        Set<String> names = new HashSet<>();
        while (c.moveToNext()) names.add(c.getString(c.getColumnIndexOrThrow("name")));
        c.close();
        return names;
    }

    private static Set<String> names(Cursor c) {
        Set<String> names = new HashSet<>();
        while (c.moveToNext()) names.add(c.getString(0));
        c.close();
        return names;
    }

    private static void assertSameFields(Object expected, Object actual) throws Exception {
        assertNotNull(actual);
        for (Field f : expected.getClass().getFields()) {
            // Compares every public field by equals on its boxed value, using the field name as
            // the failure message; only fields declared public are checked.
            assertEquals(f.getName(), f.get(expected), f.get(actual));
        }
    }
}
