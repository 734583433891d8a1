/*
 * Keeps the whole point-of-sale SQLite database for the app: creating the schema, upgrading it in
 * place, and serving every read and write the screens need. onCreate builds all tables and seeds
 * one settings row, twelve floor tables, one kitchen printer, an admin, two cashiers and a
 * fallback family. onUpgrade and reapplyMigrations instead run idempotent steps (CREATE TABLE IF
 * NOT EXISTS, addColumnIfMissing, existence checks), so any older schema converges on the same
 * shape. Most public methods repeat the schema step they depend on before querying, so callers
 * never need to migrate first. Several one-time data corrections are gated by flags in the
 * "wellador_migrations" SharedPreferences.
 */
package com.wellador.secure;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class WellaDorDbHelper extends SQLiteOpenHelper {

    public static final int NONE = 0;
    /**
     * Application context, not whatever context was passed in, so the helper can outlive an
     * Activity; it is used only to open the "wellador_migrations" SharedPreferences that record
     * one-time data corrections.
     */
    public final Context appContext;

    public WellaDorDbHelper(Context context) {
        // The version number passed here is what SQLiteOpenHelper compares with the stored
        // user_version: a fresh file goes through onCreate, and any older stored version goes
        // through onUpgrade.
        super(context, "supercaisseretail.db", null, 12);
        appContext = context.getApplicationContext();

    }

    /**
     * Runs once, on an empty database file. Order matters: tables are created before the inserts
     * that fill them, vente exists before createIngredientTables adds its annule column, and
     * clearDefaultRights runs last so it overrides the values inserted just above it.
     */
    @Override
    public final void onCreate(SQLiteDatabase database) {
        // imprimante_cuisine_id links a family to a row of imprimante_cuisine; 0 means no kitchen
        // printer, and getFamilyPrinter returns null for that case.
        database.execSQL("CREATE TABLE famille (" +
                "id_famille INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "nom_famille TEXT NOT NULL, " +
                "image_famille TEXT, " +
                "imprimante_cuisine_id INTEGER DEFAULT 0)");

        // ✅ Imprimante cuisine par défaut
        database.execSQL("CREATE TABLE IF NOT EXISTS imprimante_cuisine (" +
                "id_imprimante INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "nom_imprimante TEXT NOT NULL, " +
                "ip TEXT NOT NULL, " +
                "port INTEGER DEFAULT 9100, " +
                "active INTEGER DEFAULT 1)");
        // Seeds exactly one kitchen printer so the printer list is never empty on a new install;
        // createPrinterTable repeats this seed on existing databases whenever the table is empty.
        ContentValues defaultImprCuisine = new ContentValues();
        defaultImprCuisine.put("nom_imprimante", "Cuisine défaut");
        defaultImprCuisine.put("ip", "192.168.1.101");
        defaultImprCuisine.put("port", 9100);
        defaultImprCuisine.put("active", 1);
        database.insert("imprimante_cuisine", null, defaultImprCuisine);

        // gerer_stock = 1 means stock_actuel is checked and decremented on sale; any other value
        // lets the product sell regardless of stock (see saveSale and decrementStock).
        database.execSQL("CREATE TABLE produit (" +
                "id_produit INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "code_barre TEXT, " +
                "designation TEXT NOT NULL, " +
                "famille_id INTEGER, " +
                "photo_produit TEXT, " +
                "prix_achat REAL DEFAULT 0, " +
                "prix_vente REAL, " +
                "stock_actuel REAL DEFAULT 0, " +
                "stock_minimum REAL DEFAULT 0, " +
                "gerer_stock INTEGER DEFAULT 1, " +
                "actif INTEGER DEFAULT 1, " +
                "utiliser_messages_produit INTEGER DEFAULT 0)");

        // The annule column is not declared here: createIngredientTables adds it a few steps later
        // in onCreate, and every report filters on IFNULL(annule,0)=0. New rows default
        // type_commande to VENTE_COMPTOIR, while migrateSettingsColumns adds the column with
        // SUR_PLACE on older databases.
        database.execSQL("CREATE TABLE vente (" +
                "id_vente INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "numero_ticket_jour INTEGER DEFAULT 0, " +
                "date_vente TEXT, " +
                "heure_vente TEXT, " +
                "total REAL, " +
                "mode_paiement TEXT, " +
                "client TEXT, " +
                "caissier TEXT, " +
                "message_global TEXT DEFAULT '', " +
                "sous_total REAL DEFAULT 0, " +
                "remise_globale REAL DEFAULT 0, " +
                "type_remise_globale TEXT DEFAULT '', " +
                "supplement_total REAL DEFAULT 0, " +
                "type_commande TEXT DEFAULT 'VENTE_COMPTOIR', " +
                "client_nom TEXT DEFAULT '', " +
                "client_tel TEXT DEFAULT '', " +
                "client_adresse TEXT DEFAULT '', " +
                "cloture_id INTEGER DEFAULT 0)");

        // ══ CLÔTURE JOURNÉE ══
        database.execSQL("CREATE TABLE IF NOT EXISTS cloture_journee ("
            + "id_cloture INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "numero_cloture INTEGER, "
            + "caissier TEXT, "
            + "date_debut TEXT, "
            + "heure_debut TEXT, "
            + "date_fin TEXT DEFAULT '', "
            + "heure_fin TEXT DEFAULT '', "
            + "statut TEXT DEFAULT 'OUVERTE', "
            + "nb_tickets INTEGER DEFAULT 0, "
            + "total REAL DEFAULT 0)");

        // The foreign key is only declared; SQLite checks it only when foreign-key enforcement is
        // switched on for the connection, which nothing here does.
        database.execSQL("CREATE TABLE vente_detail (" +
                "id_detail INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "id_vente INTEGER, " +
                "id_produit INTEGER, " +
                "designation TEXT, " +
                "qte REAL, " +
                "prix REAL, " +
                "total_ligne REAL, " +
                "message_produit TEXT DEFAULT '', " +
                "remise_montant REAL DEFAULT 0, " +
                "type_remise TEXT DEFAULT '', " +
                "remise_valeur REAL DEFAULT 0, " +
                "supplement_libre INTEGER DEFAULT 0, " +
                "FOREIGN KEY(id_vente) REFERENCES vente(id_vente))");

        // Message tables are created through the shared helper so that onCreate, onUpgrade and
        // migrateSettingsColumns all produce the same definition.
        createMessageTables(database);

        // Holds the shop settings as a single row; getTicketSettings reads the first row and
        // updateTicketSettings writes by id_param, so the code expects exactly one row.
        database.execSQL("CREATE TABLE parametre_ticket (" +
                "id_param INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "nom_magasin TEXT, " +
                "adresse TEXT, " +
                "telephone TEXT, " +
                "message_merci TEXT, " +
                "largeur_ticket INTEGER DEFAULT 58, " +
                "printer_ip TEXT, " +
                "printer_port INTEGER DEFAULT 9100, " +
                "utiliser_ticket_cuisine INTEGER DEFAULT 0, " +
                "cuisine_meme_imprimante INTEGER DEFAULT 1, " +
                "printer_cuisine_ip TEXT DEFAULT '', " +
                "printer_cuisine_port INTEGER DEFAULT 9100, " +
                "utiliser_messages INTEGER DEFAULT 0, " +
                "message_global_defaut TEXT DEFAULT '', " +
                "ticket_client_chaque_ajout_table INTEGER DEFAULT 0, " +
                "utiliser_plan_salle INTEGER DEFAULT 0, " +
                "cuisine_seulement_nouveaux_articles INTEGER DEFAULT 1, " +
                "rapport_mail_actif INTEGER DEFAULT 0, " +
                "rapport_email TEXT DEFAULT '', " +
                "rapport_heure_envoi TEXT DEFAULT '20:00', " +
                "double_ticket_client INTEGER DEFAULT 0, " +
                "masquer_codebarre_vente INTEGER DEFAULT 0, " +
                "clavier_defaut_desactive INTEGER DEFAULT 1, " +
                "clic_meme_article_nouvelle_ligne INTEGER DEFAULT 0, " +
                "taille_police_ticket TEXT DEFAULT 'MOYEN', " +
                "obligation_internet_ouverture INTEGER DEFAULT 1, " +
                "autoriser_table_multi_caissier INTEGER DEFAULT 0, " +
                "imprimante_client_usb INTEGER DEFAULT 0, " +
                "symbole_monnaie TEXT DEFAULT 'DH', " +
                "langue_app TEXT DEFAULT 'FR')");
        // Seeds the single settings row. Some of these values are overwritten moments later by
        // applyDefaultSettings and clearDefaultRights, for example
        // cuisine_seulement_nouveaux_articles ends up 0 even though 1 is inserted here.
        ContentValues setting = new ContentValues();
        setting.put("nom_magasin", "WellaDor Retail");
        setting.put("adresse", "Adresse du magasin");
        setting.put("telephone", "Tél: 000-000-000");
        setting.put("message_merci", "Merci de votre visite !");
        setting.put("largeur_ticket", 80);
        setting.put("printer_ip", "192.168.1.100");
        setting.put("printer_port", 9100);
        setting.put("utiliser_ticket_cuisine", 0);
        setting.put("cuisine_meme_imprimante", 1);
        setting.put("printer_cuisine_ip", "");
        setting.put("printer_cuisine_port", 9100);
        setting.put("utiliser_messages", 0);
        setting.put("message_global_defaut", "");
        setting.put("ticket_client_chaque_ajout_table", 0);
        setting.put("utiliser_plan_salle", 0);
        setting.put("cuisine_seulement_nouveaux_articles", 1);
        setting.put("rapport_mail_actif", 0);
        setting.put("rapport_email", "");
        setting.put("rapport_heure_envoi", "20:00");
        setting.put("double_ticket_client", 0);
        setting.put("masquer_codebarre_vente", 0);
        setting.put("clavier_defaut_desactive", 1);
        setting.put("clic_meme_article_nouvelle_ligne", 0);
        setting.put("taille_police_ticket", "MOYEN");
        setting.put("obligation_internet_ouverture", 1);
        setting.put("autoriser_table_multi_caissier", 0);
        setting.put("imprimante_client_usb", 0);
        setting.put("symbole_monnaie", "DH");
        setting.put("langue_app", "FR");
        database.insert("parametre_ticket", null, setting);
        database.execSQL("CREATE TABLE IF NOT EXISTS salle_table (" +
                "id_table INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "nom_table TEXT NOT NULL, " +
                "taille TEXT DEFAULT 'MOYENNE', " +
                "etat TEXT DEFAULT 'libre', " +
                "position_table INTEGER DEFAULT 0, " +
                "position_x INTEGER DEFAULT 0, " +
                "position_y INTEGER DEFAULT 0)");
        // Lays the twelve tables out in a grid of four columns and three rows, 190 units apart
        // horizontally and 135 vertically. For i = 6: x = 20 + (5 % 4) * 190 = 210 and y = 20 + (5
        // / 4) * 135 = 155; for i = 12: x = 590 and y = 290.
        for (int i = 1; i <= 12; i++) {
            ContentValues table = new ContentValues();
            table.put("nom_table", "Table " + i);
            table.put("taille", "MOYENNE");
            table.put("etat", "libre");
            table.put("position_table", i);
            table.put("position_x", 20 + ((i - 1) % 4) * 190);
            table.put("position_y", 20 + ((i - 1) / 4) * 135);
            database.insert("salle_table", null, table);
        }

        // Besides the ingredient tables, this call adds the annule column to vente, which the
        // CREATE TABLE above does not declare.
        createIngredientTables(database);

        // username is UNIQUE, so inserting a second user with the same name fails and insert
        // returns -1; ensureCashierUser checks by username before inserting for this reason.
        database.execSQL("CREATE TABLE utilisateur (" +
                "id_user INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "username TEXT NOT NULL UNIQUE, " +
                "password TEXT NOT NULL, " +
                "role TEXT NOT NULL, " +
                "droit_vente INTEGER DEFAULT 1, " +
                "droit_produit INTEGER DEFAULT 0, " +
                "droit_famille INTEGER DEFAULT 0, " +
                "droit_rapport INTEGER DEFAULT 0, " +
                "droit_rapport_tous_caissiers INTEGER DEFAULT 0, " +
                "droit_parametres INTEGER DEFAULT 0, " +
                "droit_historique_ticket INTEGER DEFAULT 0, " +
                "droit_annuler_ticket INTEGER DEFAULT 0, " +
                "droit_annuler_ligne INTEGER DEFAULT 0, " +
                "droit_historique_annulation INTEGER DEFAULT 0, " +
                "droit_supplement_libre INTEGER DEFAULT 0, " +
                "droit_remise_article INTEGER DEFAULT 0, " +
                "droit_remise_globale INTEGER DEFAULT 0, " +
                "droit_gestion_messages_produit INTEGER DEFAULT 0, " +
                "utiliser_rfid INTEGER DEFAULT 0, " +
                "rfid_uid TEXT DEFAULT '', " +
                "fermer_session_apres_ticket INTEGER DEFAULT 0, " +
                "droit_sur_place INTEGER DEFAULT 0, " +
                "droit_a_emporter INTEGER DEFAULT 0, " +
                "droit_livraison INTEGER DEFAULT 0, " +
                "droit_cuisine INTEGER DEFAULT 0, " +
                "droit_ingredients INTEGER DEFAULT 0, " +
                "droit_fiche_technique INTEGER DEFAULT 0, " +
                "droit_achat_ingredients INTEGER DEFAULT 0, " +
                "droit_rapport_conso_ingredients INTEGER DEFAULT 0, " +
                "droit_rapport_achat_ingredients INTEGER DEFAULT 0, " +
                "droit_bilan_stock_ingredients INTEGER DEFAULT 0, " +
                "droit_envoyer_rapport_mail INTEGER DEFAULT 0, " +
                "droit_encaisser_table INTEGER DEFAULT 0, " +
                "droit_imprimer_note_table INTEGER DEFAULT 0, " +
                "droit_modifier_table INTEGER DEFAULT 0, " +
                "droit_deplacer_commande INTEGER DEFAULT 0, " +
                "droit_fusionner_tables INTEGER DEFAULT 0, " +
                "droit_separer_addition INTEGER DEFAULT 0)");

        // Compte ADMIN par défaut (sans les droits restaurant / table)
        ContentValues admin = new ContentValues();
        // The admin is granted every back-office right but none of the dine-in, takeaway,
        // delivery, kitchen or table rights; clearDefaultRights would reset those anyway.
        admin.put("username", "admin");
        admin.put("password", "1234");
        admin.put("role", "ADMIN");
        admin.put("droit_vente", 1);
        admin.put("droit_produit", 1);
        admin.put("droit_famille", 1);
        admin.put("droit_rapport", 1);
        admin.put("droit_rapport_tous_caissiers", 1);
        admin.put("droit_parametres", 1);
        admin.put("droit_historique_ticket", 1);
        admin.put("droit_annuler_ticket", 1);
        admin.put("droit_annuler_ligne", 1);
        admin.put("droit_historique_annulation", 1);
        admin.put("droit_supplement_libre", 1);
        admin.put("droit_remise_article", 1);
        admin.put("droit_remise_globale", 1);
        admin.put("droit_gestion_messages_produit", 1);
        admin.put("droit_sur_place", 0);
        admin.put("droit_a_emporter", 0);
        admin.put("droit_livraison", 0);
        admin.put("droit_cuisine", 0);
        admin.put("droit_ingredients", 1);
        admin.put("droit_fiche_technique", 1);
        admin.put("droit_achat_ingredients", 1);
        admin.put("droit_rapport_conso_ingredients", 1);
        admin.put("droit_rapport_achat_ingredients", 1);
        admin.put("droit_bilan_stock_ingredients", 1);
        admin.put("droit_envoyer_rapport_mail", 1);
        admin.put("droit_encaisser_table", 0);
        admin.put("droit_imprimer_note_table", 0);
        admin.put("droit_modifier_table", 0);
        admin.put("droit_deplacer_commande", 0);
        admin.put("droit_fusionner_tables", 0);
        admin.put("droit_separer_addition", 0);
        database.insert("utilisateur", null, admin);

        // Passing false applies the standard retail settings unconditionally, instead of
        // consulting the one-time preference flag as reapplyMigrations does.
        applyDefaultSettings(database, false);

        // créer les tables fournisseur + entree_stock_produit
        createSupplierTables(database);

        // créer les deux caissiers par défaut
        ensureCashierUser(database, "caissier1", "111");
        // Both cashiers are inserted only if no user with that username exists yet, so the same
        // call can be repeated safely from onUpgrade and reapplyMigrations.
        ensureCashierUser(database, "caissier2", "222");

        // créer la famille par défaut
        seedDefaultFamilyIfEmpty(database);

        // désactiver les options et droits restaurant / table
        clearDefaultRights(database);
    }

    /**
     * The old and new version numbers are ignored: every step is written to be repeatable, so the
     * same sequence upgrades a database from any earlier version. Any exception stops the
     * remaining steps and is swallowed, and SQLiteOpenHelper still records the new version
     * afterwards.
     */
    @Override
    public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        try {
            // migrateSettingsColumns runs first because it alters vente, vente_detail, produit and
            // parametre_ticket, and later steps such as clearDefaultRights update columns it adds.
            migrateSettingsColumns(database);
            migrateProductColumns(database);
            migrateUserRights(database);
            // Must come before clearDefaultRights, which writes famille.imprimante_cuisine_id;
            // this call adds that column on databases that predate it.
            createPrinterTable(database);
            createIngredientTables(database);
            createSupplierTables(database);
            // Same definition as in onCreate and ensureClotureSchema; IF NOT EXISTS makes it a
            // no-op on databases that already have the table.
            database.execSQL("CREATE TABLE IF NOT EXISTS cloture_journee ("
            + "id_cloture INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "numero_cloture INTEGER, caissier TEXT, "
            + "date_debut TEXT, heure_debut TEXT, "
            + "date_fin TEXT DEFAULT '', heure_fin TEXT DEFAULT '', "
            + "statut TEXT DEFAULT 'OUVERTE', "
            + "nb_tickets INTEGER DEFAULT 0, total REAL DEFAULT 0)");
            createMessageTables(database);
            // ✅ Créer les 2 caissiers si pas encore en base
            ensureCashierUser(database, "caissier1", "111");
            // A cashier that was deleted or renamed is inserted again on every upgrade, because
            // the check is only by username.
            ensureCashierUser(database, "caissier2", "222");
            // Inserts the fallback family only when both famille and produit are empty, so an
            // upgraded shop with data is left alone.
            seedDefaultFamilyIfEmpty(database);
            // désactiver les options et droits restaurant / table
            clearDefaultRights(database);
        } catch (Exception e) {
            // ignore migration errors
        }
    }

    /**
     * Reruns the upgrade steps against the live database, for use outside SQLiteOpenHelper's
     * version check. Unlike onUpgrade, errors are not caught here, and applyDefaultSettings runs
     * only once per install thanks to its preference flag.
     */
    public final void reapplyMigrations() {
        SQLiteDatabase database = getWritableDatabase();
        // Each of these steps is idempotent, so calling reapplyMigrations repeatedly leaves the
        // schema unchanged after the first run.
        migrateSettingsColumns(database);
        migrateProductColumns(database);
        migrateUserRights(database);
        createPrinterTable(database);
        createSupplierTables(database);
        // With true, the standard settings are forced only the first time, then the flag
        // "parametres_standard_commerce_detail_v1" stops later calls from overwriting the user's
        // choices.
        applyDefaultSettings(database, true);
        ensureCashierUser(database, "caissier1", "111");
        ensureCashierUser(database, "caissier2", "222");
        seedDefaultFamilyIfEmpty(database);
        // désactiver les options et droits restaurant / table
        clearDefaultRights(database);
    }

    public final void migrateSettingsColumns(SQLiteDatabase database) {
        addColumnIfMissing(database, "parametre_ticket", "utiliser_ticket_cuisine", "INTEGER DEFAULT 0");
        addColumnIfMissing(database, "parametre_ticket", "cuisine_meme_imprimante", "INTEGER DEFAULT 1");
        addColumnIfMissing(database, "parametre_ticket", "printer_cuisine_ip", "TEXT DEFAULT ''");
        addColumnIfMissing(database, "parametre_ticket", "printer_cuisine_port", "INTEGER DEFAULT 9100");
        addColumnIfMissing(database, "parametre_ticket", "utiliser_messages", "INTEGER DEFAULT 0");
        addColumnIfMissing(database, "parametre_ticket", "message_global_defaut", "TEXT DEFAULT ''");
        addColumnIfMissing(database, "vente", "message_global", "TEXT DEFAULT ''");
        addColumnIfMissing(database, "vente", "sous_total", "REAL DEFAULT 0");
        addColumnIfMissing(database, "vente", "remise_globale", "REAL DEFAULT 0");
        addColumnIfMissing(database, "vente", "type_remise_globale", "TEXT DEFAULT ''");
        addColumnIfMissing(database, "vente", "supplement_total", "REAL DEFAULT 0");
        // Rows that existed before this column get SUR_PLACE, whereas tables created by onCreate
        // default to VENTE_COMPTOIR.
        addColumnIfMissing(database, "vente", "type_commande", "TEXT DEFAULT 'SUR_PLACE'");
        addColumnIfMissing(database, "vente", "client_nom", "TEXT DEFAULT ''");
        addColumnIfMissing(database, "vente", "client_tel", "TEXT DEFAULT ''");
        addColumnIfMissing(database, "vente", "client_adresse", "TEXT DEFAULT ''");
        addColumnIfMissing(database, "vente", "cloture_id", "INTEGER DEFAULT 0");
        addColumnIfMissing(database, "vente", "numero_ticket_jour", "INTEGER DEFAULT 0");
        database.execSQL("CREATE TABLE IF NOT EXISTS cloture_journee ("
            + "id_cloture INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "numero_cloture INTEGER, caissier TEXT, date_debut TEXT, heure_debut TEXT, "
            + "date_fin TEXT DEFAULT '', heure_fin TEXT DEFAULT '', "
            + "statut TEXT DEFAULT 'OUVERTE', nb_tickets INTEGER DEFAULT 0, total REAL DEFAULT 0)");
        addColumnIfMissing(database, "vente_detail", "message_produit", "TEXT DEFAULT ''");
        addColumnIfMissing(database, "vente_detail", "remise_montant", "REAL DEFAULT 0");
        addColumnIfMissing(database, "vente_detail", "type_remise", "TEXT DEFAULT ''");
        addColumnIfMissing(database, "vente_detail", "remise_valeur", "REAL DEFAULT 0");
        addColumnIfMissing(database, "vente_detail", "supplement_libre", "INTEGER DEFAULT 0");
        addColumnIfMissing(database, "produit", "utiliser_messages_produit", "INTEGER DEFAULT 0");
        createMessageTables(database);
        addColumnIfMissing(database, "parametre_ticket", "ticket_client_chaque_ajout_table", "INTEGER DEFAULT 0");
        // The default here is 1, unlike the 0 used in onCreate; on the upgrade and reapply paths
        // clearDefaultRights sets the value to 0 afterwards.
        addColumnIfMissing(database, "parametre_ticket", "utiliser_plan_salle", "INTEGER DEFAULT 1");
        addColumnIfMissing(database, "parametre_ticket", "cuisine_seulement_nouveaux_articles", "INTEGER DEFAULT 1");
        addColumnIfMissing(database, "parametre_ticket", "rapport_mail_actif", "INTEGER DEFAULT 0");
        addColumnIfMissing(database, "parametre_ticket", "rapport_email", "TEXT DEFAULT ''");
        addColumnIfMissing(database, "parametre_ticket", "rapport_heure_envoi", "TEXT DEFAULT '20:00'");
        addColumnIfMissing(database, "parametre_ticket", "double_ticket_client", "INTEGER DEFAULT 0");
        addColumnIfMissing(database, "parametre_ticket", "masquer_codebarre_vente", "INTEGER DEFAULT 0");
        addColumnIfMissing(database, "parametre_ticket", "clavier_defaut_desactive", "INTEGER DEFAULT 1");
        addColumnIfMissing(database, "parametre_ticket", "clic_meme_article_nouvelle_ligne", "INTEGER DEFAULT 0");
        // forcer OFF une seule fois
        try {
            // Forces clic_meme_article_nouvelle_ligne to 0 on every settings row, once per
            // install. The flag is written only after the update succeeds, so a failure leaves it
            // unset and the update is retried on the next call.
            SharedPreferences prefs = appContext.getSharedPreferences("wellador_migrations", Context.MODE_PRIVATE);
            if (!prefs.getBoolean("clic_meme_article_nouvelle_ligne_force_false_v1", false)) {
                ContentValues off = new ContentValues();
                off.put("clic_meme_article_nouvelle_ligne", 0);
                database.update("parametre_ticket", off, null, null);
                prefs.edit().putBoolean("clic_meme_article_nouvelle_ligne_force_false_v1", true).apply();
            }
        } catch (Exception ignored) { }
        // forcer clavier caché ON une seule fois
        try {
            // Same one-time pattern, forcing the keyboard-hidden option to 1 on every row; the key
            // is separate from the previous one, so each correction is tracked on its own.
            SharedPreferences prefs = appContext.getSharedPreferences("wellador_migrations", Context.MODE_PRIVATE);
            if (!prefs.getBoolean("clavier_defaut_desactive_force_true_v2", false)) {
                ContentValues on = new ContentValues();
                on.put("clavier_defaut_desactive", 1);
                database.update("parametre_ticket", on, null, null);
                prefs.edit().putBoolean("clavier_defaut_desactive_force_true_v2", true).apply();
            }
        } catch (Exception ignored) { }
        // créer/migrer la taille de police ticket et appliquer MOYEN si ancienne valeur vide
        addColumnIfMissing(database, "parametre_ticket", "taille_police_ticket", "TEXT DEFAULT 'MOYEN'");
        try {
            // Normalises only empty, null or NORMAL font sizes to MOYEN (the UPPER() makes
            // "normal" match too); rows holding any other size keep their value. It also runs
            // once, after the column is guaranteed to exist.
            SharedPreferences prefs = appContext.getSharedPreferences("wellador_migrations", Context.MODE_PRIVATE);
            if (!prefs.getBoolean("taille_police_ticket_moyen_v1", false)) {
                ContentValues medium = new ContentValues();
                medium.put("taille_police_ticket", "MOYEN");
                database.update("parametre_ticket", medium, "taille_police_ticket IS NULL OR taille_police_ticket='' OR UPPER(taille_police_ticket)='NORMAL'", null);
                prefs.edit().putBoolean("taille_police_ticket_moyen_v1", true).apply();
            }
        } catch (Exception ignored) { }
        addColumnIfMissing(database, "parametre_ticket", "obligation_internet_ouverture", "INTEGER DEFAULT 1");
        addColumnIfMissing(database, "parametre_ticket", "autoriser_table_multi_caissier", "INTEGER DEFAULT 0");
        addColumnIfMissing(database, "parametre_ticket", "imprimante_client_usb", "INTEGER DEFAULT 0");
        addColumnIfMissing(database, "parametre_ticket", "symbole_monnaie", "TEXT DEFAULT 'DH'");
        addColumnIfMissing(database, "parametre_ticket", "langue_app", "TEXT DEFAULT 'FR'");
    }

    /**
     * All three statements use IF NOT EXISTS, so the method can be called before every message
     * query without cost. produit_message is the link between a product and a message, and
     * ticket_message stores the messages chosen on a sale line.
     */
    public static void createMessageTables(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS message_produit (" +
                "id_message INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "designation TEXT NOT NULL, " +
                "prix REAL DEFAULT 0, " +
                "actif INTEGER DEFAULT 1)");
        db.execSQL("CREATE TABLE IF NOT EXISTS produit_message (" +
                "id_produit_message INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "id_produit INTEGER NOT NULL, " +
                "id_message INTEGER NOT NULL, " +
                "obligatoire INTEGER DEFAULT 0, " +
                "choix_unique INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE IF NOT EXISTS ticket_message (" +
                "id_ticket_message INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "id_vente INTEGER, " +
                "id_detail INTEGER, " +
                "id_produit INTEGER, " +
                "message TEXT, " +
                "prix REAL DEFAULT 0)");
    }

    /**
     * Also adds vente.annule, so calling this on any path guarantees the cancellation column the
     * reports filter on. famille_ingredient.nom_famille and ingredient.code_ingredient are UNIQUE,
     * which addIngredientFamily relies on to skip duplicates.
     */
    public static void createIngredientTables(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS famille_ingredient (" +
                "id_famille_ingredient INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "nom_famille TEXT NOT NULL UNIQUE)");
        db.execSQL("CREATE TABLE IF NOT EXISTS ingredient (" +
                "id_ingredient INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "code_ingredient TEXT UNIQUE, " +
                "nom_ingredient TEXT NOT NULL, " +
                "famille_ingredient_id INTEGER DEFAULT 0, " +
                "unite_mesure TEXT DEFAULT 'UNITE', " +
                "prix_par_unite_temporaire REAL DEFAULT 0, " +
                "stock_actuel REAL DEFAULT 0, " +
                "actif INTEGER DEFAULT 1)");
        db.execSQL("CREATE TABLE IF NOT EXISTS fiche_technique (" +
                "id_fiche INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "id_produit INTEGER NOT NULL, " +
                "id_ingredient INTEGER NOT NULL, " +
                "unite TEXT DEFAULT 'UNITE', " +
                "valeur_utilisee REAL DEFAULT 0)");
        db.execSQL("CREATE TABLE IF NOT EXISTS achat_ingredient (" +
                "id_achat INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "code_achat TEXT UNIQUE, " +
                "date_achat TEXT, " +
                "heure_achat TEXT, " +
                "fournisseur TEXT, " +
                "total REAL DEFAULT 0, " +
                "caissier TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS achat_ingredient_detail (" +
                "id_detail_achat INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "id_achat INTEGER, " +
                "id_ingredient INTEGER, " +
                "nom_ingredient TEXT, " +
                "unite TEXT, " +
                "qte REAL DEFAULT 0, " +
                "prix_unitaire REAL DEFAULT 0, " +
                "total_ligne REAL DEFAULT 0)");
        addColumnIfMissing(db, "vente", "annule", "INTEGER DEFAULT 0");
    }

    /** Crée les tables fournisseur + entree_stock_produit si absentes. */
    public static void createSupplierTables(SQLiteDatabase db) {
        // The three indexes below match the columns entree_stock_produit is filtered by: date,
        // product and supplier.
        db.execSQL("CREATE TABLE IF NOT EXISTS fournisseur ("
                + "id_fournisseur INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "nom_fournisseur TEXT NOT NULL, "
                + "telephone TEXT DEFAULT '', "
                + "adresse TEXT DEFAULT '', "
                + "actif INTEGER DEFAULT 1)");

        db.execSQL("CREATE TABLE IF NOT EXISTS entree_stock_produit ("
                + "id_entree INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "code_entree TEXT NOT NULL, "
                + "date_entree TEXT NOT NULL, "
                + "heure_entree TEXT NOT NULL, "
                + "fournisseur_id INTEGER DEFAULT 0, "
                + "fournisseur_nom TEXT DEFAULT '', "
                + "produit_id INTEGER NOT NULL, "
                + "code_barre TEXT DEFAULT '', "
                + "designation TEXT NOT NULL, "
                + "quantite REAL NOT NULL, "
                + "prix_achat_unitaire REAL DEFAULT 0, "
                + "total_achat REAL DEFAULT 0, "
                + "stock_avant REAL DEFAULT 0, "
                + "stock_apres REAL DEFAULT 0, "
                + "reference_achat TEXT DEFAULT '', "
                + "utilisateur TEXT DEFAULT '')");

        db.execSQL("CREATE INDEX IF NOT EXISTS idx_entree_stock_date "
                + "ON entree_stock_produit(date_entree)");
        db.execSQL("CREATE INDEX IF NOT EXISTS idx_entree_stock_produit "
                + "ON entree_stock_produit(produit_id)");
        db.execSQL("CREATE INDEX IF NOT EXISTS idx_entree_stock_fournisseur "
                + "ON entree_stock_produit(fournisseur_id)");
    }

    // ─── FOURNISSEURS ────────────────────────────────────────────────────

    /** Retourne un Cursor des fournisseurs actifs. */
    public final Cursor getActiveSuppliers() {
        // Ensures the supplier tables exist before querying, so the call also works on a database
        // that never went through onUpgrade. The caller owns the returned Cursor and must close
        // it; the list is sorted case-insensitively by name.
        SQLiteDatabase db = getReadableDatabase();
        createSupplierTables(db);
        return db.query("fournisseur",
                new String[]{"id_fournisseur","nom_fournisseur","telephone","adresse"},
                "actif=1", null, null, null, "nom_fournisseur COLLATE NOCASE ASC");
    }

    /** Code de la prochaine entrée de stock produit (ENT-date-numéro). */
    public static String nextStockEntryCode(SQLiteDatabase db) {
        // The number is a prediction based on the largest existing id and reserves nothing, so two
        // calls before an insert return the same code.
        Cursor c = db.rawQuery("SELECT IFNULL(MAX(id_entree),0)+1 FROM entree_stock_produit", null);
        int id = c.moveToFirst() ? c.getInt(0) : 1;
        c.close();
        Locale locale = Locale.US;
        // Locale.US keeps the padded counter in ASCII digits. For id 12 the counter part is
        // "00012", and the method returns "ENT-", the date in yyyyMMdd, "-" and that counter.
        return String.format(locale, "ENT-%s-%05d", TextHelper.formatNow(new SimpleDateFormat("yyyyMMdd", locale)), id);
    }

    // ─── CLÔTURE JOURNÉE ──────────────────────────────────────────────────────

    public static void ensureClotureSchema(SQLiteDatabase db) {
        // Both vente columns are added before the table is created, so getOrOpenCloture and the
        // clôture reports can filter on cloture_id and annule on any database.
        addColumnIfMissing(db, "vente", "cloture_id", "INTEGER DEFAULT 0");
        addColumnIfMissing(db, "vente", "annule", "INTEGER DEFAULT 0");
        db.execSQL("CREATE TABLE IF NOT EXISTS cloture_journee ("
                + "id_cloture INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "numero_cloture INTEGER, "
                + "caissier TEXT, "
                + "date_debut TEXT, "
                + "heure_debut TEXT, "
                + "date_fin TEXT DEFAULT '', "
                + "heure_fin TEXT DEFAULT '', "
                + "statut TEXT DEFAULT 'OUVERTE', "
                + "nb_tickets INTEGER DEFAULT 0, "
                + "total REAL DEFAULT 0)");
    }

    /** Retourne l'id_cloture ouverte du caissier, ou la crée automatiquement. */
    public static long getOrOpenCloture(SQLiteDatabase db, String caissier) {
        // Schema is ensured first because this can be reached from saveSale on a database that
        // never ran the clôture migration.
        ensureClotureSchema(db);
        // A null or blank cashier is grouped under "inconnu"; getOpenClotureInfo applies the same
        // substitution, so both methods find the same clôture.
        if (caissier == null || caissier.trim().isEmpty()) caissier = "inconnu";
        // If several clôtures are OUVERTE for the same cashier, the one with the highest id wins.
        Cursor c = db.query("cloture_journee",
                new String[]{"id_cloture"},
                "caissier=? AND statut='OUVERTE'",
                new String[]{caissier}, null, null, "id_cloture DESC", "1");
        long id = 0;
        if (c.moveToFirst()) id = c.getLong(0);
        c.close();
        if (id > 0) return id;

        // Calculer le numero
        Cursor nc = db.rawQuery("SELECT IFNULL(MAX(numero_cloture),0)+1 FROM cloture_journee", null);
        int numero = 1;
        if (nc.moveToFirst()) numero = nc.getInt(0);
        nc.close();

        ContentValues cv = new ContentValues();
        cv.put("numero_cloture", numero);
        cv.put("caissier", caissier);
        // The start date and time use the device's default locale and clock; the same instant
        // serves both fields only approximately, since new Date() is called twice.
        cv.put("date_debut", new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date()));
        cv.put("heure_debut", new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(new Date()));
        cv.put("date_fin", ""); cv.put("heure_fin", "");
        cv.put("statut", "OUVERTE");
        cv.put("nb_tickets", 0); cv.put("total", 0);
        // Returns the new row id, or -1 if the insert fails; saveSale stores that value as
        // cloture_id unchanged.
        return db.insert("cloture_journee", null, cv);
    }

    /** Infos de la clôture ouverte du caissier */
    public final String[] getOpenClotureInfo(String caissier) {
        // Returns null when the cashier has no open clôture; otherwise the array has the layout
        // produced by clotureToStrings.
        SQLiteDatabase db = getReadableDatabase();
        ensureClotureSchema(db);
        String safeCaissier = (caissier == null || caissier.trim().isEmpty()) ? "inconnu" : caissier;
        Cursor c = db.query("cloture_journee", null,
                "caissier=? AND statut='OUVERTE'", new String[]{safeCaissier},
                null, null, "id_cloture DESC", "1");
        String[] result = null;
        if (c.moveToFirst()) result = clotureToStrings(c);
        c.close();
        return result;
    }

    /** Nombre de tickets non annulés d'une clôture */
    public final int countSalesByCloture(long clotureId) {
        // The count is taken live from vente rather than from the stored nb_tickets column, and
        // cancelled sales (annule = 1) are left out.
        SQLiteDatabase db = getReadableDatabase();
        ensureClotureSchema(db);
        Cursor c = db.rawQuery("SELECT COUNT(*) FROM vente WHERE cloture_id=? AND IFNULL(annule,0)=0",
                new String[]{String.valueOf(clotureId)});
        int count = c.moveToFirst() ? c.getInt(0) : 0;
        c.close(); return count;
    }

    /** CA total d'une clôture */
    public final double sumSalesByCloture(long clotureId) {
        // IFNULL turns the SUM of an empty set into 0, so a clôture with no sales reports 0.
        SQLiteDatabase db = getReadableDatabase();
        ensureClotureSchema(db);
        Cursor c = db.rawQuery("SELECT IFNULL(SUM(total),0) FROM vente WHERE cloture_id=? AND IFNULL(annule,0)=0",
                new String[]{String.valueOf(clotureId)});
        double sum = c.moveToFirst() ? c.getDouble(0) : 0;
        c.close(); return sum;
    }

    /** Produits vendus pendant une clôture */
    public final ArrayList<String[]> getTopProductsByCloture(long clotureId) {
        // Returns up to 200 rows of designation, quantity and revenue, sorted by quantity sold.
        // Grouping is by both id_produit and designation, so the same product recorded under two
        // designations appears as two rows.
        ArrayList<String[]> result = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        ensureClotureSchema(db);
        Cursor c = db.rawQuery(
                "SELECT vd.designation, SUM(vd.qte) as total_qte, SUM(vd.total_ligne) as total_ca"
                + " FROM vente_detail vd"
                + " INNER JOIN vente v ON vd.id_vente = v.id_vente"
                + " WHERE v.cloture_id=? AND IFNULL(v.annule,0)=0"
                + " GROUP BY vd.id_produit, vd.designation"
                + " ORDER BY total_qte DESC LIMIT ?",
                new String[]{String.valueOf(clotureId), String.valueOf(200)});
        // Quantities and amounts are formatted with the default locale, so the decimal separator
        // follows the device language (2.50 versus 2,50).
        while (c.moveToNext())
            result.add(new String[]{c.getString(0),
                String.format(Locale.getDefault(), "%.2f", c.getDouble(1)),
                String.format(Locale.getDefault(), "%.2f", c.getDouble(2))});
        c.close(); return result;
    }

    /** Convertit la ligne courante de cloture_journee en tableau de chaînes */
    public static String[] clotureToStrings(Cursor c) {
        // Fixed layout: 0 id, 1 number, 2 cashier, 3 start date, 4 start time, 5 end date, 6 end
        // time, 7 status, 8 stored ticket count, 9 stored total with two decimals.
        // getColumnIndexOrThrow makes this fail fast if the cursor lacks one of these columns.
        return new String[]{
            String.valueOf(c.getLong(c.getColumnIndexOrThrow("id_cloture"))),
            String.valueOf(c.getInt(c.getColumnIndexOrThrow("numero_cloture"))),
            c.getString(c.getColumnIndexOrThrow("caissier")),
            c.getString(c.getColumnIndexOrThrow("date_debut")),
            c.getString(c.getColumnIndexOrThrow("heure_debut")),
            c.getString(c.getColumnIndexOrThrow("date_fin")),
            c.getString(c.getColumnIndexOrThrow("heure_fin")),
            c.getString(c.getColumnIndexOrThrow("statut")),
            String.valueOf(c.getInt(c.getColumnIndexOrThrow("nb_tickets"))),
            String.format(Locale.getDefault(), "%.2f", c.getDouble(c.getColumnIndexOrThrow("total")))
        };
    }

     /**
      * The caissier argument "TOUS" (the first entry of getCashierNames) or null means every
      * cashier. BETWEEN on text is an inclusive string comparison, so the range is chronological
      * only when stored dates and bounds share a fixed-width, year-first format.
      */
     public final int countSalesByDate(String dateDebut, String dateFin, String caissier) {
        SQLiteDatabase db = getReadableDatabase();
        String sql; String[] args;
        // Every report method repeats this branch, adding the cashier filter and its bound
        // argument only when a specific name is given.
        if (caissier == null || caissier.equals("TOUS")) {
            sql = "SELECT COUNT(*) FROM vente WHERE date_vente BETWEEN ? AND ? AND IFNULL(annule,0)=0";
            args = new String[]{dateDebut, dateFin};
        } else {
            sql = "SELECT COUNT(*) FROM vente WHERE date_vente BETWEEN ? AND ? AND IFNULL(annule,0)=0 AND caissier = ?";
            args = new String[]{dateDebut, dateFin, caissier};
        }
        Cursor cursor = db.rawQuery(sql, args);
        int count = 0;
        if (cursor.moveToFirst()) count = cursor.getInt(0);
        cursor.close();
        return count;
    }

    /**
     * Cancelled sales are excluded, and the result comes from cursor.getDouble on the single SUM
     * row.
     */
    public final double sumSalesByDate(String dateDebut, String dateFin, String caissier) {
        SQLiteDatabase db = getReadableDatabase();
        String sql; String[] args;
        if (caissier == null || caissier.equals("TOUS")) {
            sql = "SELECT SUM(total) FROM vente WHERE date_vente BETWEEN ? AND ? AND IFNULL(annule,0)=0";
            args = new String[]{dateDebut, dateFin};
        } else {
            sql = "SELECT SUM(total) FROM vente WHERE date_vente BETWEEN ? AND ? AND IFNULL(annule,0)=0 AND caissier = ?";
            args = new String[]{dateDebut, dateFin, caissier};
        }
        Cursor cursor = db.rawQuery(sql, args);
        double total = 0;
        if (cursor.moveToFirst()) total = cursor.getDouble(0);
        cursor.close();
        return total;
    }

    /**
     * Same aggregation as getTopProductsByCloture but over a date range with a caller-chosen
     * limit, sorted by quantity sold.
     */
    public final ArrayList<String[]> getTopProductsByDate(String dateDebut, String dateFin, String caissier, int limit) {
        ArrayList<String[]> result = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        String sql; String[] args;
        if (caissier == null || caissier.equals("TOUS")) {
            sql = "SELECT vd.designation, SUM(vd.qte) as total_qte, SUM(vd.total_ligne) as total_ca "
                    + "FROM vente_detail vd "
                    + "INNER JOIN vente v ON vd.id_vente = v.id_vente "
                    + "WHERE v.date_vente BETWEEN ? AND ? AND IFNULL(v.annule,0)=0 "
                    + "GROUP BY vd.id_produit, vd.designation "
                    + "ORDER BY total_qte DESC LIMIT ?";
            args = new String[]{dateDebut, dateFin, String.valueOf(limit)};
        } else {
            sql = "SELECT vd.designation, SUM(vd.qte) as total_qte, SUM(vd.total_ligne) as total_ca "
                    + "FROM vente_detail vd "
                    + "INNER JOIN vente v ON vd.id_vente = v.id_vente "
                    + "WHERE v.date_vente BETWEEN ? AND ? AND IFNULL(v.annule,0)=0 AND v.caissier = ? "
                    + "GROUP BY vd.id_produit, vd.designation "
                    + "ORDER BY total_qte DESC LIMIT ?";
            args = new String[]{dateDebut, dateFin, caissier, String.valueOf(limit)};
        }
        Cursor cursor = db.rawQuery(sql, args);
        if (cursor.moveToFirst()) {
            do {
                result.add(new String[]{
                        cursor.getString(0),
                        String.format(Locale.getDefault(), "%.2f", cursor.getDouble(1)),
                        String.format(Locale.getDefault(), "%.2f", cursor.getDouble(2))
                });
            } while (cursor.moveToNext());
        }
        cursor.close();
        return result;
    }

    /**
     * Groups by the exact heure_vente text, so one row is produced per distinct stored time, not
     * per clock hour; each row holds that time, its revenue formatted with two decimals, and its
     * ticket count.
     */
    public final ArrayList<String[]> getHourlySales(String dateDebut, String dateFin, String caissier) {
        ArrayList<String[]> result = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        String sql; String[] args;
        if (caissier == null || caissier.equals("TOUS")) {
            sql = "SELECT heure_vente, SUM(total), COUNT(*) FROM vente WHERE date_vente BETWEEN ? AND ? AND IFNULL(annule,0)=0 GROUP BY heure_vente ORDER BY heure_vente ASC";
            args = new String[]{dateDebut, dateFin};
        } else {
            sql = "SELECT heure_vente, SUM(total), COUNT(*) FROM vente WHERE date_vente BETWEEN ? AND ? AND IFNULL(annule,0)=0 AND caissier = ? GROUP BY heure_vente ORDER BY heure_vente ASC";
            args = new String[]{dateDebut, dateFin, caissier};
        }
        Cursor cursor = db.rawQuery(sql, args);
        if (cursor.moveToFirst()) {
            do {
                result.add(new String[]{
                        cursor.getString(0),
                        String.format(Locale.getDefault(), "%.2f", cursor.getDouble(1)),
                        String.valueOf(cursor.getInt(2))
                });
            } while (cursor.moveToNext());
        }
        cursor.close();
        return result;
    }

    /**
     * The bounds are compared with date_vente, a space and heure_vente joined together, so they
     * must be written in that same shape; a sale with a null heure_vente produces a null key and
     * is never matched.
     */
    public final ArrayList<String[]> getHourlySalesByDateTime(String dateTimeDebut, String dateTimeFin, String caissier) {
        ArrayList<String[]> result = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        String sql; String[] args;
        if (caissier == null || caissier.equals("TOUS")) {
            // Grouping is only by heure_vente, so sales at the same time on different days inside
            // the range fall into one row.
            sql = "SELECT heure_vente, SUM(total), COUNT(*) FROM vente WHERE (date_vente || ' ' || heure_vente) BETWEEN ? AND ? AND IFNULL(annule,0)=0 GROUP BY heure_vente ORDER BY date_vente ASC, heure_vente ASC";
            args = new String[]{dateTimeDebut, dateTimeFin};
        } else {
            sql = "SELECT heure_vente, SUM(total), COUNT(*) FROM vente WHERE (date_vente || ' ' || heure_vente) BETWEEN ? AND ? AND IFNULL(annule,0)=0 AND caissier = ? GROUP BY heure_vente ORDER BY date_vente ASC, heure_vente ASC";
            args = new String[]{dateTimeDebut, dateTimeFin, caissier};
        }
        Cursor cursor = db.rawQuery(sql, args);
        if (cursor.moveToFirst()) {
            do {
                result.add(new String[]{
                        cursor.getString(0),
                        String.format(Locale.getDefault(), "%.2f", cursor.getDouble(1)),
                        String.valueOf(cursor.getInt(2))
                });
            } while (cursor.moveToNext());
        }
        cursor.close();
        return result;
    }

    /**
     * Same combined date-and-time filter as getHourlySalesByDateTime, returning the revenue of
     * non-cancelled sales.
     */
    public final double sumSalesByDateTime(String dateTimeDebut, String dateTimeFin, String caissier) {
        SQLiteDatabase db = getReadableDatabase();
        String sql; String[] args;
        if (caissier == null || caissier.equals("TOUS")) {
            sql = "SELECT SUM(total) FROM vente WHERE (date_vente || ' ' || heure_vente) BETWEEN ? AND ? AND IFNULL(annule,0)=0";
            args = new String[]{dateTimeDebut, dateTimeFin};
        } else {
            sql = "SELECT SUM(total) FROM vente WHERE (date_vente || ' ' || heure_vente) BETWEEN ? AND ? AND IFNULL(annule,0)=0 AND caissier = ?";
            args = new String[]{dateTimeDebut, dateTimeFin, caissier};
        }
        Cursor cursor = db.rawQuery(sql, args);
        double total = 0;
        if (cursor.moveToFirst()) total = cursor.getDouble(0);
        cursor.close();
        return total;
    }

    /**
     * Counts the non-cancelled sales whose combined date and time falls inside the inclusive
     * range.
     */
    public final int countSalesByDateTime(String dateTimeDebut, String dateTimeFin, String caissier) {
        SQLiteDatabase db = getReadableDatabase();
        String sql; String[] args;
        if (caissier == null || caissier.equals("TOUS")) {
            sql = "SELECT COUNT(*) FROM vente WHERE (date_vente || ' ' || heure_vente) BETWEEN ? AND ? AND IFNULL(annule,0)=0";
            args = new String[]{dateTimeDebut, dateTimeFin};
        } else {
            sql = "SELECT COUNT(*) FROM vente WHERE (date_vente || ' ' || heure_vente) BETWEEN ? AND ? AND IFNULL(annule,0)=0 AND caissier = ?";
            args = new String[]{dateTimeDebut, dateTimeFin, caissier};
        }
        Cursor cursor = db.rawQuery(sql, args);
        int count = 0;
        if (cursor.moveToFirst()) count = cursor.getInt(0);
        cursor.close();
        return count;
    }

    /**
     * Date-and-time variant of getTopProductsByDate: filtering and grouping are the same, only the
     * range test uses the combined key.
     */
    public final ArrayList<String[]> getTopProductsByDateTime(String dateTimeDebut, String dateTimeFin, String caissier, int limit) {
        ArrayList<String[]> result = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        String sql; String[] args;
        if (caissier == null || caissier.equals("TOUS")) {
            sql = "SELECT vd.designation, SUM(vd.qte) as total_qte, SUM(vd.total_ligne) as total_ca "
                    + "FROM vente_detail vd "
                    + "INNER JOIN vente v ON vd.id_vente = v.id_vente "
                    + "WHERE (v.date_vente || ' ' || v.heure_vente) BETWEEN ? AND ? AND IFNULL(v.annule,0)=0 "
                    + "GROUP BY vd.id_produit, vd.designation "
                    + "ORDER BY total_qte DESC LIMIT ?";
            args = new String[]{dateTimeDebut, dateTimeFin, String.valueOf(limit)};
        } else {
            sql = "SELECT vd.designation, SUM(vd.qte) as total_qte, SUM(vd.total_ligne) as total_ca "
                    + "FROM vente_detail vd "
                    + "INNER JOIN vente v ON vd.id_vente = v.id_vente "
                    + "WHERE (v.date_vente || ' ' || v.heure_vente) BETWEEN ? AND ? AND IFNULL(v.annule,0)=0 AND v.caissier = ? "
                    + "GROUP BY vd.id_produit, vd.designation "
                    + "ORDER BY total_qte DESC LIMIT ?";
            args = new String[]{dateTimeDebut, dateTimeFin, caissier, String.valueOf(limit)};
        }
        Cursor cursor = db.rawQuery(sql, args);
        if (cursor.moveToFirst()) {
            do {
                result.add(new String[]{
                        cursor.getString(0),
                        String.format(Locale.getDefault(), "%.2f", cursor.getDouble(1)),
                        String.format(Locale.getDefault(), "%.2f", cursor.getDouble(2))
                });
            } while (cursor.moveToNext());
        }
        cursor.close();
        return result;
    }

    /**
     * One row per payment mode with its revenue; a null mode_paiement forms its own group and is
     * returned as a null string.
     */
    public final ArrayList<String[]> getPaymentTotals(String dateDebut, String dateFin, String caissier) {
        ArrayList<String[]> result = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        String sql; String[] args;
        if (caissier == null || caissier.equals("TOUS")) {
            sql = "SELECT mode_paiement, SUM(total) FROM vente WHERE date_vente BETWEEN ? AND ? AND IFNULL(annule,0)=0 GROUP BY mode_paiement";
            args = new String[]{dateDebut, dateFin};
        } else {
            sql = "SELECT mode_paiement, SUM(total) FROM vente WHERE date_vente BETWEEN ? AND ? AND IFNULL(annule,0)=0 AND caissier = ? GROUP BY mode_paiement";
            args = new String[]{dateDebut, dateFin, caissier};
        }
        Cursor cursor = db.rawQuery(sql, args);
        if (cursor.moveToFirst()) {
            do {
                result.add(new String[]{
                        cursor.getString(0),
                        String.format(Locale.getDefault(), "%.2f", cursor.getDouble(1))
                });
            } while (cursor.moveToNext());
        }
        cursor.close();
        return result;
    }

    /**
     * Date-and-time variant of getPaymentTotals, with the same grouping by payment mode.
     */
    public final ArrayList<String[]> getPaymentTotalsByDateTime(String dateTimeDebut, String dateTimeFin, String caissier) {
        ArrayList<String[]> result = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        String sql; String[] args;
        if (caissier == null || caissier.equals("TOUS")) {
            sql = "SELECT mode_paiement, SUM(total) FROM vente WHERE (date_vente || ' ' || heure_vente) BETWEEN ? AND ? AND IFNULL(annule,0)=0 GROUP BY mode_paiement";
            args = new String[]{dateTimeDebut, dateTimeFin};
        } else {
            sql = "SELECT mode_paiement, SUM(total) FROM vente WHERE (date_vente || ' ' || heure_vente) BETWEEN ? AND ? AND IFNULL(annule,0)=0 AND caissier = ? GROUP BY mode_paiement";
            args = new String[]{dateTimeDebut, dateTimeFin, caissier};
        }
        Cursor cursor = db.rawQuery(sql, args);
        if (cursor.moveToFirst()) {
            do {
                result.add(new String[]{
                        cursor.getString(0),
                        String.format(Locale.getDefault(), "%.2f", cursor.getDouble(1))
                });
            } while (cursor.moveToNext());
        }
        cursor.close();
        return result;
    }

    /**
     * Returns the new vente id, -1 when the vente insert fails, or -2 when a stock-managed product
     * is missing or short. Any return before setTransactionSuccessful rolls everything back,
     * including a clôture opened inside the transaction.
     */
    public final long saveSale(Sale sale, ArrayList<SaleLine> details) {
        SQLiteDatabase db = getWritableDatabase();
        // Migrations run before the transaction starts, so the columns written below are certain
        // to exist even on a database that skipped onUpgrade.
        migrateSettingsColumns(db);
        migrateProductColumns(db);
        migrateUserRights(db);

        // The stock check, the clôture lookup, the vente row, the stock decrements and the detail
        // rows either all commit or none do.
        db.beginTransaction();
        try {
            // Quantités demandées par produit, vérifiées avant tout enregistrement
            HashMap<Integer, Double> needed = new HashMap<>();
            // Lines for the same product are summed before checking stock: two lines of product 5
            // with quantities 2 and 3 are checked as 5 against stock_actuel. Lines with productId
            // 0 or less are free lines and skip stock entirely.
            for (SaleLine detail : details) {
                if (detail.productId > 0) {
                    double old = needed.containsKey(detail.productId) ? needed.get(detail.productId) : 0;
                    needed.put(detail.productId, old + detail.quantity);
                }
            }
            // The check covers every product before anything is written, so a short product
            // refuses the whole sale instead of leaving it half recorded.
            for (Map.Entry<Integer, Double> item : needed.entrySet()) {
                Cursor check = db.query("produit", new String[]{"stock_actuel", "gerer_stock"}, "id_produit=?",
                        new String[]{String.valueOf(item.getKey())}, null, null, null);
                // Produit introuvable : vente refusée
                boolean canSell = false;
                // If no product row is found, canSell stays false and the sale is refused with -2.
                if (check.moveToFirst()) {
                    int manage = check.getInt(1);
                    // The 0.000001 tolerance absorbs floating-point drift: a stock of 4.9999995
                    // still covers a requested 5.
                    double current = check.getDouble(0);
                    // Si gérer_stock = 0, on autorise TOUJOURS la vente
                    canSell = manage != 1 || current + 0.000001 >= item.getValue();
                }
                check.close();
                // Returning here skips setTransactionSuccessful, and the finally block's
                // endTransaction then rolls back.
                if (!canSell) return -2;
            }

            // Calcul numéro de ticket journalier
            Cursor nextTicketCursor = db.rawQuery(
                "SELECT CASE WHEN IFNULL(MAX(numero_ticket_jour),0) > 0 THEN IFNULL(MAX(numero_ticket_jour),0) + 1 ELSE COUNT(*) + 1 END FROM vente WHERE date_vente=?",
                new String[]{sale.date});
            // The SQL continues from the highest daily number for sale.date; if every existing row
            // that day still has 0, it falls back to the row count plus one. For example, three
            // rows numbered 0 give 4, and a maximum of 7 gives 8.
            int nextTicket = 1;
            if (nextTicketCursor.moveToFirst()) nextTicket = nextTicketCursor.getInt(0);
            nextTicketCursor.close();
            // Guards against a non-positive result so the first ticket of a day is always numbered
            // at least 1.
            if (nextTicket <= 0) nextTicket = 1;
            // Written back into the caller's Sale object so the printed ticket can show the same
            // number that is stored.
            sale.dailyTicketNumber = nextTicket;

            ContentValues saleValues = new ContentValues();
            saleValues.put("date_vente", sale.date);
            saleValues.put("numero_ticket_jour", nextTicket);
            saleValues.put("heure_vente", sale.time);
            saleValues.put("total", sale.total);
            saleValues.put("mode_paiement", sale.paymentMode);
            saleValues.put("client", sale.client);
            saleValues.put("caissier", sale.cashier);
            saleValues.put("message_global", sale.globalMessage);
            saleValues.put("sous_total", sale.subtotal);
            saleValues.put("remise_globale", sale.globalDiscount);
            saleValues.put("type_remise_globale", sale.globalDiscountType);
            saleValues.put("supplement_total", sale.supplementTotal);

            // Order type and customer fields are written as given; a null value stores NULL
            // instead of the column default.
            saleValues.put("type_commande", sale.orderType);
            saleValues.put("client_nom", sale.customerName);
            saleValues.put("client_tel", sale.customerPhone);
            saleValues.put("client_adresse", sale.customerAddress);
            // Lier à la clôture ouverte du caissier
            long clotureId = getOrOpenCloture(db, sale.cashier);
            // clotureId comes from getOrOpenCloture just above, which opens a new clôture for this
            // cashier when none is OUVERTE; that insert belongs to the same transaction.
            saleValues.put("cloture_id", clotureId);
            long saleId = db.insert("vente", null, saleValues);
            // A failed vente insert aborts the sale before any stock is touched.
            if (saleId == -1) return -1;

            for (SaleLine detail : details) {
                if (detail.productId > 0) {
                    // Stock is decremented line by line; the aggregate check above makes failure
                    // here unlikely, but a false result still rolls the whole sale back.
                    boolean stockOk = decrementStock(db, detail.productId, detail.quantity);
                    if (!stockOk) return -2;
                }
                // Lines with productId 0 or less are still stored as details; they only skip the
                // stock update.
                ContentValues detailValues = new ContentValues();
                detailValues.put("id_vente", saleId);
                detailValues.put("id_produit", detail.productId);
                detailValues.put("designation", detail.designation);
                detailValues.put("qte", detail.quantity);
                detailValues.put("prix", detail.price);
                detailValues.put("total_ligne", detail.lineTotal);
                detailValues.put("message_produit", detail.productMessage);
                detailValues.put("remise_montant", detail.discountAmount);
                detailValues.put("type_remise", detail.discountType);
                detailValues.put("remise_valeur", detail.discountValue);
                detailValues.put("supplement_libre", detail.freeSupplement);
                // The result of the detail insert is not checked, so a failing line does not stop
                // the sale.
                db.insert("vente_detail", null, detailValues);
            }

            // Reached only when every check passed; endTransaction in the finally block then
            // commits.
            db.setTransactionSuccessful();
            return saleId;
        } finally {
            // Runs on every path, committing or rolling back according to whether
            // setTransactionSuccessful was reached.
            db.endTransaction();
        }
    }

    /**
     * Migrates the rights columns first so readUser finds every column; users are returned sorted
     * by username.
     */
    public final ArrayList<UserInfo> getAllUsers() {
        ArrayList<UserInfo> userList = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        migrateUserRights(db);
        Cursor cursor = db.query("utilisateur", null, null, null, null, null, "username ASC");
        if (cursor.moveToFirst()) {
            do {
                userList.add(readUser(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return userList;
    }

    /**
     * Writes every right as 0 or 1, and stores a null rfidUid as an empty string. Returns the new
     * id, or -1 when the insert fails, for example on a duplicate username.
     */
    public final long insertUser(UserInfo user) {
        SQLiteDatabase db = getWritableDatabase();
        migrateUserRights(db);
        ContentValues values = new ContentValues();
        values.put("username", user.username);
        values.put("password", user.password);
        values.put("role", user.role);
        values.put("droit_vente", user.canSell ? 1 : 0);
        values.put("droit_produit", user.canManageProducts ? 1 : 0);
        values.put("droit_famille", user.canManageFamilies ? 1 : 0);
        values.put("droit_rapport", user.canViewReports ? 1 : 0);
        values.put("droit_rapport_tous_caissiers", user.canViewAllCashierReports ? 1 : 0);
        values.put("droit_parametres", user.canEditSettings ? 1 : 0);
        values.put("droit_historique_ticket", user.canViewTicketHistory ? 1 : 0);
        values.put("droit_annuler_ticket", user.canCancelTicket ? 1 : 0);
        values.put("droit_annuler_ligne", user.canCancelLine ? 1 : 0);
        values.put("droit_historique_annulation", user.canViewCancelHistory ? 1 : 0);
        values.put("droit_supplement_libre", user.canAddFreeSupplement ? 1 : 0);
        values.put("droit_remise_article", user.canDiscountItem ? 1 : 0);
        values.put("droit_remise_globale", user.canDiscountGlobal ? 1 : 0);
        values.put("droit_gestion_messages_produit", user.canManageProductMessages ? 1 : 0);
        values.put("utiliser_rfid", user.useRfid ? 1 : 0);
        values.put("rfid_uid", user.rfidUid == null ? "" : user.rfidUid);
        values.put("fermer_session_apres_ticket", user.closeSessionAfterTicket ? 1 : 0);
        values.put("droit_sur_place", user.canDineIn ? 1 : 0);
        values.put("droit_a_emporter", user.canTakeaway ? 1 : 0);
        values.put("droit_livraison", user.canDeliver ? 1 : 0);
        values.put("droit_cuisine", user.canUseKitchen ? 1 : 0);
        values.put("droit_ingredients", user.canManageIngredients ? 1 : 0);
        values.put("droit_fiche_technique", user.canManageRecipes ? 1 : 0);
        values.put("droit_achat_ingredients", user.canBuyIngredients ? 1 : 0);
        values.put("droit_rapport_conso_ingredients", user.canViewIngredientUsageReport ? 1 : 0);
        values.put("droit_rapport_achat_ingredients", user.canViewIngredientPurchaseReport ? 1 : 0);
        values.put("droit_bilan_stock_ingredients", user.canViewIngredientStockReport ? 1 : 0);
        values.put("droit_envoyer_rapport_mail", user.canSendReportMail ? 1 : 0);
        values.put("droit_encaisser_table", user.canCashTable ? 1 : 0);
        values.put("droit_imprimer_note_table", user.canPrintTableNote ? 1 : 0);
        values.put("droit_modifier_table", user.canEditTable ? 1 : 0);
        values.put("droit_deplacer_commande", user.canMoveOrder ? 1 : 0);
        values.put("droit_fusionner_tables", user.canMergeTables ? 1 : 0);
        values.put("droit_separer_addition", user.canSplitBill ? 1 : 0);
        return db.insert("utilisateur", null, values);
    }

    /**
     * Overwrites every column of the row matching user.id, including password and all rights;
     * clearDefaultRights resets the restaurant and table rights the next time onUpgrade or
     * reapplyMigrations runs.
     */
    public final void updateUser(UserInfo user) {
        SQLiteDatabase db = getWritableDatabase();
        migrateUserRights(db);
        ContentValues values = new ContentValues();
        values.put("username", user.username);
        values.put("password", user.password);
        values.put("role", user.role);
        values.put("droit_vente", user.canSell ? 1 : 0);
        values.put("droit_produit", user.canManageProducts ? 1 : 0);
        values.put("droit_famille", user.canManageFamilies ? 1 : 0);
        values.put("droit_rapport", user.canViewReports ? 1 : 0);
        values.put("droit_rapport_tous_caissiers", user.canViewAllCashierReports ? 1 : 0);
        values.put("droit_parametres", user.canEditSettings ? 1 : 0);
        values.put("droit_historique_ticket", user.canViewTicketHistory ? 1 : 0);
        values.put("droit_annuler_ticket", user.canCancelTicket ? 1 : 0);
        values.put("droit_annuler_ligne", user.canCancelLine ? 1 : 0);
        values.put("droit_historique_annulation", user.canViewCancelHistory ? 1 : 0);
        values.put("droit_supplement_libre", user.canAddFreeSupplement ? 1 : 0);
        values.put("droit_remise_article", user.canDiscountItem ? 1 : 0);
        values.put("droit_remise_globale", user.canDiscountGlobal ? 1 : 0);
        values.put("droit_gestion_messages_produit", user.canManageProductMessages ? 1 : 0);
        values.put("utiliser_rfid", user.useRfid ? 1 : 0);
        values.put("rfid_uid", user.rfidUid == null ? "" : user.rfidUid);
        values.put("fermer_session_apres_ticket", user.closeSessionAfterTicket ? 1 : 0);
        values.put("droit_sur_place", user.canDineIn ? 1 : 0);
        values.put("droit_a_emporter", user.canTakeaway ? 1 : 0);
        values.put("droit_livraison", user.canDeliver ? 1 : 0);
        values.put("droit_cuisine", user.canUseKitchen ? 1 : 0);
        values.put("droit_ingredients", user.canManageIngredients ? 1 : 0);
        values.put("droit_fiche_technique", user.canManageRecipes ? 1 : 0);
        values.put("droit_achat_ingredients", user.canBuyIngredients ? 1 : 0);
        values.put("droit_rapport_conso_ingredients", user.canViewIngredientUsageReport ? 1 : 0);
        values.put("droit_rapport_achat_ingredients", user.canViewIngredientPurchaseReport ? 1 : 0);
        values.put("droit_bilan_stock_ingredients", user.canViewIngredientStockReport ? 1 : 0);
        values.put("droit_envoyer_rapport_mail", user.canSendReportMail ? 1 : 0);
        values.put("droit_encaisser_table", user.canCashTable ? 1 : 0);
        values.put("droit_imprimer_note_table", user.canPrintTableNote ? 1 : 0);
        values.put("droit_modifier_table", user.canEditTable ? 1 : 0);
        values.put("droit_deplacer_commande", user.canMoveOrder ? 1 : 0);
        values.put("droit_fusionner_tables", user.canMergeTables ? 1 : 0);
        values.put("droit_separer_addition", user.canSplitBill ? 1 : 0);
        db.update("utilisateur", values, "id_user=?", new String[]{String.valueOf(user.id)});
    }

    /**
     * "TOUS" is always the first entry and is the value the report methods treat as every cashier.
     */
    public final ArrayList<String> getCashierNames() {
        ArrayList<String> cashiers = new ArrayList<>();
        cashiers.add("TOUS");
        SQLiteDatabase db = getReadableDatabase();
        // Names come only from recorded sales, not from utilisateur, so a cashier appears only
        // after their first sale.
        Cursor cursor = db.query(true, "vente", new String[]{"caissier"}, "caissier IS NOT NULL", null, "caissier", null, "caissier", null);
        if (cursor.moveToFirst()) {
            do {
                String name = cursor.getString(0);
                // Skips empty names and anything already listed, which also means a cashier
                // literally named "TOUS" would never be listed separately.
                if (name != null && !name.isEmpty() && !cashiers.contains(name)) cashiers.add(name);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return cashiers;
    }

    /**
     * Unlike the aggregate reports, this list includes cancelled sales; newest id first.
     */
    public final ArrayList<Sale> getSalesByDate(String dateDebut, String dateFin, String caissier) {
        ArrayList<Sale> list = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        migrateSettingsColumns(db);
        String sql; String[] args;
        if (caissier == null || caissier.equals("TOUS")) {
            sql = "SELECT * FROM vente WHERE date_vente BETWEEN ? AND ? ORDER BY id_vente DESC";
            args = new String[]{dateDebut, dateFin};
        } else {
            sql = "SELECT * FROM vente WHERE date_vente BETWEEN ? AND ? AND caissier = ? ORDER BY id_vente DESC";
            args = new String[]{dateDebut, dateFin, caissier};
        }
        Cursor cursor = db.rawQuery(sql, args);
        if (cursor.moveToFirst()) {
            do {
                Sale item = new Sale();
                item.id = cursor.getInt(cursor.getColumnIndexOrThrow("id_vente"));
                // Optional columns are read through getColumnIndex so that rows from an older
                // schema keep the Sale field defaults instead of throwing.
                int ticketJourIndex = cursor.getColumnIndex("numero_ticket_jour");
                if (ticketJourIndex >= 0) item.dailyTicketNumber = cursor.getInt(ticketJourIndex);
                item.date = cursor.getString(cursor.getColumnIndexOrThrow("date_vente"));
                item.time = cursor.getString(cursor.getColumnIndexOrThrow("heure_vente"));
                item.total = cursor.getDouble(cursor.getColumnIndexOrThrow("total"));
                item.paymentMode = cursor.getString(cursor.getColumnIndexOrThrow("mode_paiement"));
                item.client = cursor.getString(cursor.getColumnIndexOrThrow("client"));
                int caissierIndex = cursor.getColumnIndex("caissier");
                if (caissierIndex >= 0) item.cashier = cursor.getString(caissierIndex);
                int msgIndex = cursor.getColumnIndex("message_global");
                if (msgIndex >= 0) item.globalMessage = cursor.getString(msgIndex);
                int sousTotalIndex = cursor.getColumnIndex("sous_total");
                if (sousTotalIndex >= 0) item.subtotal = cursor.getDouble(sousTotalIndex);
                int remiseIndex = cursor.getColumnIndex("remise_globale");
                if (remiseIndex >= 0) item.globalDiscount = cursor.getDouble(remiseIndex);
                int typeRemiseIndex = cursor.getColumnIndex("type_remise_globale");
                if (typeRemiseIndex >= 0) item.globalDiscountType = cursor.getString(typeRemiseIndex);
                int suppIndex = cursor.getColumnIndex("supplement_total");
                if (suppIndex >= 0) item.supplementTotal = cursor.getDouble(suppIndex);

                // Order type and customer fields are read by the shared helper, with the same
                // tolerance for missing columns.
                readSaleCustomer(cursor, item);
                list.add(item);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }

    /**
     * Same mapping as getSalesByDate but filtered on the combined date-and-time key, newest first.
     */
    public final ArrayList<Sale> getSalesByDateTime(String dateTimeDebut, String dateTimeFin, String caissier) {
        ArrayList<Sale> list = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        migrateSettingsColumns(db);
        String sql; String[] args;
        if (caissier == null || caissier.equals("TOUS")) {
            // Sorting by date, then time, then id keeps sales recorded in the same second in a
            // stable order.
            sql = "SELECT * FROM vente WHERE (date_vente || ' ' || heure_vente) BETWEEN ? AND ? ORDER BY date_vente DESC, heure_vente DESC, id_vente DESC";
            args = new String[]{dateTimeDebut, dateTimeFin};
        } else {
            sql = "SELECT * FROM vente WHERE (date_vente || ' ' || heure_vente) BETWEEN ? AND ? AND caissier = ? ORDER BY date_vente DESC, heure_vente DESC, id_vente DESC";
            args = new String[]{dateTimeDebut, dateTimeFin, caissier};
        }
        Cursor cursor = db.rawQuery(sql, args);
        if (cursor.moveToFirst()) {
            do {
                Sale item = new Sale();
                item.id = cursor.getInt(cursor.getColumnIndexOrThrow("id_vente"));
                int ticketJourIndex = cursor.getColumnIndex("numero_ticket_jour");
                if (ticketJourIndex >= 0) item.dailyTicketNumber = cursor.getInt(ticketJourIndex);
                item.date = cursor.getString(cursor.getColumnIndexOrThrow("date_vente"));
                item.time = cursor.getString(cursor.getColumnIndexOrThrow("heure_vente"));
                item.total = cursor.getDouble(cursor.getColumnIndexOrThrow("total"));
                item.paymentMode = cursor.getString(cursor.getColumnIndexOrThrow("mode_paiement"));
                item.client = cursor.getString(cursor.getColumnIndexOrThrow("client"));
                int caissierIndex = cursor.getColumnIndex("caissier");
                if (caissierIndex >= 0) item.cashier = cursor.getString(caissierIndex);
                int msgIndex = cursor.getColumnIndex("message_global");
                if (msgIndex >= 0) item.globalMessage = cursor.getString(msgIndex);
                int sousTotalIndex = cursor.getColumnIndex("sous_total");
                if (sousTotalIndex >= 0) item.subtotal = cursor.getDouble(sousTotalIndex);
                int remiseIndex = cursor.getColumnIndex("remise_globale");
                if (remiseIndex >= 0) item.globalDiscount = cursor.getDouble(remiseIndex);
                int typeRemiseIndex = cursor.getColumnIndex("type_remise_globale");
                if (typeRemiseIndex >= 0) item.globalDiscountType = cursor.getString(typeRemiseIndex);
                int suppIndex = cursor.getColumnIndex("supplement_total");
                if (suppIndex >= 0) item.supplementTotal = cursor.getDouble(suppIndex);

                readSaleCustomer(cursor, item);
                list.add(item);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }

    /**
     * Loads every line of a sale in storage order; optional columns keep the SaleLine defaults
     * when absent.
     */
    public final ArrayList<SaleLine> getSaleDetails(int saleId) {
        ArrayList<SaleLine> list = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        migrateSettingsColumns(db);
        // migrateSettingsColumns above guarantees the vente_detail columns read below exist on
        // older databases.
        Cursor cursor = db.query("vente_detail", null, "id_vente=?", new String[]{String.valueOf(saleId)}, null, null, null);
        if (cursor.moveToFirst()) {
            do {
                SaleLine item = new SaleLine();
                item.id = cursor.getInt(cursor.getColumnIndexOrThrow("id_detail"));
                cursor.getInt(cursor.getColumnIndexOrThrow("id_vente"));
                item.productId = cursor.getInt(cursor.getColumnIndexOrThrow("id_produit"));
                item.designation = cursor.getString(cursor.getColumnIndexOrThrow("designation"));
                item.quantity = cursor.getDouble(cursor.getColumnIndexOrThrow("qte"));
                item.price = cursor.getDouble(cursor.getColumnIndexOrThrow("prix"));
                item.lineTotal = cursor.getDouble(cursor.getColumnIndexOrThrow("total_ligne"));
                int msgIndex = cursor.getColumnIndex("message_produit");
                if (msgIndex >= 0) item.productMessage = cursor.getString(msgIndex);
                int remiseIndex = cursor.getColumnIndex("remise_montant");
                if (remiseIndex >= 0) item.discountAmount = cursor.getDouble(remiseIndex);
                int typeRemiseIndex = cursor.getColumnIndex("type_remise");
                if (typeRemiseIndex >= 0) item.discountType = cursor.getString(typeRemiseIndex);
                int remiseValeurIndex = cursor.getColumnIndex("remise_valeur");
                if (remiseValeurIndex >= 0) item.discountValue = cursor.getDouble(remiseValeurIndex);
                int suppIndex = cursor.getColumnIndex("supplement_libre");
                if (suppIndex >= 0) item.freeSupplement = cursor.getInt(suppIndex);

                list.add(item);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }

    /**
     * Returns all messages, active or not, sorted by designation; the table is created first so an
     * empty list comes back on databases without it.
     */
    public final ArrayList<PricedText> getAllMessages() {
        SQLiteDatabase db = getReadableDatabase();
        createMessageTables(db);
        ArrayList<PricedText> list = new ArrayList<>();
        Cursor cursor = db.query("message_produit", null, null, null, null, null, "designation ASC");
        if (cursor.moveToFirst()) {
            do {
                list.add(readProductMessage(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }

    /**
     * Only active messages linked to the product are returned, together with the link's mandatory
     * and single-choice flags.
     */
    public final ArrayList<PricedText> getProductMessages(int productId) {
        SQLiteDatabase db = getReadableDatabase();
        createMessageTables(db);
        ArrayList<PricedText> list = new ArrayList<>();
        // m.* supplies the id_message, designation, prix and actif columns that readProductMessage
        // requires.
        String sql = "SELECT m.*, pm.obligatoire, pm.choix_unique " +
                "FROM message_produit m " +
                "INNER JOIN produit_message pm  ON m.id_message = pm.id_message " +
                "WHERE pm.id_produit=? AND m.actif=1 " +
                "ORDER BY m.designation";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(productId)});
        if (cursor.moveToFirst()) {
            do {
                PricedText item = readProductMessage(cursor);
                // The flags come from produit_message, so the same message can be mandatory for
                // one product and optional for another.
                item.mandatory = cursor.getInt(cursor.getColumnIndexOrThrow("obligatoire")) == 1;
                item.singleChoice = cursor.getInt(cursor.getColumnIndexOrThrow("choix_unique")) == 1;
                list.add(item);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }

    /**
     * Requires id_message, designation, prix and actif on the cursor; getColumnIndexOrThrow throws
     * if any is missing.
     */
    public static PricedText readProductMessage(Cursor cursor) {
        PricedText message = new PricedText();
        message.id = cursor.getInt(cursor.getColumnIndexOrThrow("id_message"));
        message.designation = cursor.getString(cursor.getColumnIndexOrThrow("designation"));
        message.price = cursor.getDouble(cursor.getColumnIndexOrThrow("prix"));
        message.active = cursor.getInt(cursor.getColumnIndexOrThrow("actif")) == 1;
        return message;
    }

    /**
     * Each field is set only when its column exists, so rows from a schema without customer
     * columns keep the Sale defaults.
     */
    public static void readSaleCustomer(Cursor c, Sale item) {
        int ti = c.getColumnIndex("type_commande");
        if (ti >= 0) item.orderType = c.getString(ti);
        int cn = c.getColumnIndex("client_nom");
        if (cn >= 0) item.customerName = c.getString(cn);
        int tel = c.getColumnIndex("client_tel");
        if (tel >= 0) item.customerPhone = c.getString(tel);
        int adr = c.getColumnIndex("client_adresse");
        if (adr >= 0) item.customerAddress = c.getString(adr);
    }

    /**
     * Returns null when parametre_ticket has no row; otherwise only the first row is read.
     */
    public final ShopSettings getTicketSettings() {
        SQLiteDatabase db = getReadableDatabase();
        migrateSettingsColumns(db);
        // Settings columns are migrated before reading, so the absent-column fallbacks below apply
        // only if a column could not be added.
        Cursor cursor = db.query("parametre_ticket", null, null, null, null, null, null);
        ShopSettings data = null;
        if (cursor.moveToFirst()) {
            data = new ShopSettings();
            data.id = cursor.getInt(cursor.getColumnIndexOrThrow("id_param"));
            data.shopName = cursor.getString(cursor.getColumnIndexOrThrow("nom_magasin"));
            data.address = cursor.getString(cursor.getColumnIndexOrThrow("adresse"));
            data.phone = cursor.getString(cursor.getColumnIndexOrThrow("telephone"));
            data.thankYouMessage = cursor.getString(cursor.getColumnIndexOrThrow("message_merci"));
            data.ticketWidth = cursor.getInt(cursor.getColumnIndexOrThrow("largeur_ticket"));
            data.printerIp = cursor.getString(cursor.getColumnIndexOrThrow("printer_ip"));
            data.printerPort = cursor.getInt(cursor.getColumnIndexOrThrow("printer_port"));
            int indexCuisine = cursor.getColumnIndex("utiliser_ticket_cuisine");
            // The fallbacks differ by column: an absent column reads as true for flags such as
            // kitchen ticket, same printer, messages, floor plan, new items only, hide barcode and
            // internet required, and as false for the others.
            data.useKitchenTicket = indexCuisine < 0 || cursor.getInt(indexCuisine) == 1;
            int indexMemeImprimante = cursor.getColumnIndex("cuisine_meme_imprimante");
            data.kitchenSamePrinter = indexMemeImprimante < 0 || cursor.getInt(indexMemeImprimante) == 1;
            int indexCuisineIp = cursor.getColumnIndex("printer_cuisine_ip");
            data.kitchenPrinterIp = indexCuisineIp < 0 ? "" : cursor.getString(indexCuisineIp);
            int indexCuisinePort = cursor.getColumnIndex("printer_cuisine_port");
            data.kitchenPrinterPort = indexCuisinePort < 0 ? 9100 : cursor.getInt(indexCuisinePort);
            int indexUseMessages = cursor.getColumnIndex("utiliser_messages");
            data.useMessages = indexUseMessages < 0 || cursor.getInt(indexUseMessages) == 1;
            int indexGlobalMsg = cursor.getColumnIndex("message_global_defaut");
            data.defaultGlobalMessage = indexGlobalMsg < 0 ? "" : cursor.getString(indexGlobalMsg);
            int indexClientPerTable = cursor.getColumnIndex("ticket_client_chaque_ajout_table");
            // For these options only a stored 1 counts as enabled; an absent column or any other
            // value reads as false.
            data.clientTicketOnEachTableAdd = indexClientPerTable >= 0 && cursor.getInt(indexClientPerTable) == 1;
            int indexTablePlan = cursor.getColumnIndex("utiliser_plan_salle");
            data.useFloorPlan = indexTablePlan < 0 || cursor.getInt(indexTablePlan) == 1;
            int indexKitchenNewOnly = cursor.getColumnIndex("cuisine_seulement_nouveaux_articles");
            data.kitchenNewItemsOnly = indexKitchenNewOnly < 0 || cursor.getInt(indexKitchenNewOnly) == 1;
            int indexReportMail = cursor.getColumnIndex("rapport_mail_actif");
            data.reportMailEnabled = indexReportMail >= 0 && cursor.getInt(indexReportMail) == 1;
            int indexReportEmail = cursor.getColumnIndex("rapport_email");
            String reportEmail = indexReportEmail < 0 ? "" : cursor.getString(indexReportEmail);
            data.reportEmail = reportEmail == null ? "" : reportEmail.trim();
            int indexReportTime = cursor.getColumnIndex("rapport_heure_envoi");
            // The raw stored value is handed to the ShopSettings setter, with "20:00" used when
            // the column is absent.
            data.setTime(indexReportTime < 0 ? "20:00" : cursor.getString(indexReportTime));
            int indexDouble = cursor.getColumnIndex("double_ticket_client");
            data.doubleClientTicket = indexDouble >= 0 && cursor.getInt(indexDouble) == 1;
            int indexBarcode = cursor.getColumnIndex("masquer_codebarre_vente");
            // Note the inverted fallback: when the column is missing, the barcode is treated as
            // hidden.
            data.hideBarcodeOnSale = indexBarcode < 0 || cursor.getInt(indexBarcode) == 1;
            int indexDefaultKeyboard = cursor.getColumnIndex("clavier_defaut_desactive");
            data.defaultKeyboardDisabled = indexDefaultKeyboard >= 0 && cursor.getInt(indexDefaultKeyboard) == 1;
            int indexSameLineSale = cursor.getColumnIndex("clic_meme_article_nouvelle_ligne");
            data.sameItemNewLine = indexSameLineSale >= 0 && cursor.getInt(indexSameLineSale) == 1;
            int indexFontSize = cursor.getColumnIndex("taille_police_ticket");
            data.setSize(indexFontSize < 0 ? "MOYEN" : cursor.getString(indexFontSize));
            int indexInternet = cursor.getColumnIndex("obligation_internet_ouverture");
            data.internetRequiredAtOpening = indexInternet < 0 || cursor.getInt(indexInternet) == 1;
            int indexMultiUser = cursor.getColumnIndex("autoriser_table_multi_caissier");
            data.allowMultiCashierTable = indexMultiUser >= 0 && cursor.getInt(indexMultiUser) == 1;
            int indexClientUsb = cursor.getColumnIndex("imprimante_client_usb");
            data.usbClientPrinter = indexClientUsb >= 0 && cursor.getInt(indexClientUsb) == 1;
            int indexCurrency = cursor.getColumnIndex("symbole_monnaie");
            data.setCurrency(indexCurrency < 0 ? "DH" : cursor.getString(indexCurrency));
            int indexLanguage = cursor.getColumnIndex("langue_app");
            data.setLanguage(indexLanguage < 0 ? "FR" : cursor.getString(indexLanguage));
        }
        cursor.close();
        return data;
    }

    /**
     * Writes every setting back to the row whose id_param matches data.id; if no row has that id,
     * nothing changes. The report email is trimmed and null becomes an empty string, matching what
     * getTicketSettings reads.
     */
    public final void updateTicketSettings(ShopSettings data) {
        SQLiteDatabase db = getWritableDatabase();
        migrateSettingsColumns(db);
        ContentValues values = new ContentValues();
        values.put("nom_magasin", data.shopName);
        values.put("adresse", data.address);
        values.put("telephone", data.phone);
        values.put("message_merci", data.thankYouMessage);
        values.put("largeur_ticket", data.ticketWidth);
        values.put("printer_ip", data.printerIp);
        values.put("printer_port", data.printerPort);
        values.put("utiliser_ticket_cuisine", data.useKitchenTicket ? 1 : 0);
        values.put("cuisine_meme_imprimante", data.kitchenSamePrinter ? 1 : 0);
        values.put("printer_cuisine_ip", data.kitchenPrinterIp);
        values.put("printer_cuisine_port", data.kitchenPrinterPort);
        values.put("utiliser_messages", data.useMessages ? 1 : 0);
        values.put("message_global_defaut", data.defaultGlobalMessage);
        values.put("ticket_client_chaque_ajout_table", data.clientTicketOnEachTableAdd ? 1 : 0);
        values.put("utiliser_plan_salle", data.useFloorPlan ? 1 : 0);
        values.put("cuisine_seulement_nouveaux_articles", data.kitchenNewItemsOnly ? 1 : 0);
        values.put("rapport_mail_actif", data.reportMailEnabled ? 1 : 0);
        values.put("rapport_email", data.reportEmail == null ? "" : data.reportEmail.trim());
        values.put("rapport_heure_envoi", data.getTime());
        values.put("double_ticket_client", data.doubleClientTicket ? 1 : 0);
        values.put("masquer_codebarre_vente", data.hideBarcodeOnSale ? 1 : 0);
        values.put("clavier_defaut_desactive", data.defaultKeyboardDisabled ? 1 : 0);
        values.put("clic_meme_article_nouvelle_ligne", data.sameItemNewLine ? 1 : 0);
        values.put("taille_police_ticket", data.getSize());
        values.put("obligation_internet_ouverture", data.internetRequiredAtOpening ? 1 : 0);
        values.put("autoriser_table_multi_caissier", data.allowMultiCashierTable ? 1 : 0);
        values.put("imprimante_client_usb", data.usbClientPrinter ? 1 : 0);
        values.put("symbole_monnaie", data.getCurrency());
        values.put("langue_app", data.getLanguage());
        db.update("parametre_ticket", values, "id_param=?", new String[]{String.valueOf(data.id)});
    }

    public final ArrayList<TableItem> getTables() {
        // A writable database is needed because seedRestaurantTables may create the table, add
        // columns or insert the default twelve tables before reading.
        SQLiteDatabase db = getWritableDatabase();
        seedRestaurantTables(db);
        ArrayList<TableItem> list = new ArrayList<>();
        Cursor cursor = db.query("salle_table", null, null, null, null, null, "position_table ASC, id_table ASC");
        if (cursor.moveToFirst()) {
            do {
                TableItem item = new TableItem();
                item.id = cursor.getInt(cursor.getColumnIndexOrThrow("id_table"));
                item.name = cursor.getString(cursor.getColumnIndexOrThrow("nom_table"));
                item.size = cursor.getString(cursor.getColumnIndexOrThrow("taille"));
                item.state = cursor.getString(cursor.getColumnIndexOrThrow("etat"));
                item.position = cursor.getInt(cursor.getColumnIndexOrThrow("position_table"));
                item.positionX = cursor.getInt(cursor.getColumnIndexOrThrow("position_x"));
                item.positionY = cursor.getInt(cursor.getColumnIndexOrThrow("position_y"));
                // A table still at 0,0 is placed in the default grid from its position: position 6
                // gives index 5, x = 210 and y = 155. A position of 0 or less is treated as 1,
                // giving 20,20.
                if (item.positionX == 0 && item.positionY == 0) {
                    int idx = Math.max(1, item.position) - 1;
                    item.positionX = 20 + (idx % 4) * 190;
                    item.positionY = 20 + (idx / 4) * 135;
                }
                list.add(item);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }

    /**
     * Idempotent: the table and columns are created only when missing, and the twelve default
     * tables are inserted only when salle_table is completely empty.
     */
    public static void seedRestaurantTables(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS salle_table (" +
                "id_table INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "nom_table TEXT NOT NULL, " +
                "taille TEXT DEFAULT 'MOYENNE', " +
                "etat TEXT DEFAULT 'libre', " +
                "position_table INTEGER DEFAULT 0, " +
                "position_x INTEGER DEFAULT 0, " +
                "position_y INTEGER DEFAULT 0)");
        // Adds the coordinate columns to a salle_table that predates them; the CREATE above does
        // nothing when the table already exists.
        addColumnIfMissing(db, "salle_table", "position_x", "INTEGER DEFAULT 0");
        addColumnIfMissing(db, "salle_table", "position_y", "INTEGER DEFAULT 0");
        Cursor c = null;
        try {
            c = db.rawQuery("SELECT COUNT(*) FROM salle_table", null);
            int count = 0;
            if (c.moveToFirst()) count = c.getInt(0);
            // Uses the same grid formula as onCreate, so seeded tables line up identically
            // whichever path creates them.
            if (count == 0) {
                for (int i = 1; i <= 12; i++) {
                    ContentValues values = new ContentValues();
                    values.put("nom_table", "Table " + i);
                    values.put("taille", "MOYENNE");
                    values.put("etat", "libre");
                    values.put("position_table", i);
                    values.put("position_x", 20 + ((i - 1) % 4) * 190);
                    values.put("position_y", 20 + ((i - 1) / 4) * 135);
                    db.insert("salle_table", null, values);
                }
            }
        } catch (Exception ignored) {
        } finally {
            if (c != null) c.close();
        }
    }

    /**
     * Makes sure the table exists first, then sets etat for one table; an unknown id updates
     * nothing.
     */
    public final void updateTableState(int id, String etat) {
        SQLiteDatabase db = getWritableDatabase();
        seedRestaurantTables(db);
        ContentValues values = new ContentValues();
        values.put("etat", etat);
        db.update("salle_table", values, "id_table=?", new String[]{String.valueOf(id)});
    }

    /**
     * Returns null when no product has this id.
     */
    public final Product getProductById(int id) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query("produit", null, "id_produit=?", new String[]{String.valueOf(id)}, null, null, null);
        Product data = null;
        if (cursor.moveToFirst()) data = readProduct(cursor);
        cursor.close();
        return data;
    }

    /**
     * Returns the first matching product, or null; if several products share a barcode, which one
     * comes first is not defined by the query.
     */
    public final Product getProductByBarcode(String codeBarre) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query("produit", null, "code_barre=?", new String[]{codeBarre}, null, null, null);
        Product data = null;
        if (cursor.moveToFirst()) data = readProduct(cursor);
        cursor.close();
        return data;
    }

    /**
     * Matches the text anywhere in the designation or the barcode; SQLite's LIKE ignores case for
     * ASCII letters, and a % or _ typed by the user acts as a wildcard. Inactive products are
     * included.
     */
    public final ArrayList<Product> searchProducts(String search) {
        ArrayList<Product> list = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        // Wraps the search text in % on both sides so the match can start anywhere.
        String like = TextHelper.concat("%", search, "%");
        Cursor cursor = db.rawQuery(
                "SELECT * FROM produit WHERE designation LIKE ? " +
                        " OR code_barre LIKE ? " +
                        " ORDER BY designation ASC",
                new String[]{like, like});
        if (cursor.moveToFirst()) {
            do {
                list.add(readProduct(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }

    /**
     * Every product, active or not, sorted by designation.
     */
    public final ArrayList<Product> getAllProducts() {
        ArrayList<Product> list = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query("produit", null, null, null, null, null, "designation ASC");
        if (cursor.moveToFirst()) {
            do {
                list.add(readProduct(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }

    /**
     * Returns the number of rows updated: 1 on success, 0 when no product has data.id, or -1 when
     * an exception is raised.
     */
    public final int updateProduct(Product data) {
        try {
            SQLiteDatabase db = getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("code_barre", data.barcode);
            values.put("designation", data.designation);
            values.put("famille_id", data.familyId);
            values.put("photo_produit", data.photo);
            values.put("prix_achat", data.purchasePrice);
            values.put("prix_vente", data.salePrice);
            values.put("stock_actuel", data.stock);
            values.put("stock_minimum", data.minStock);
            values.put("gerer_stock", data.manageStock ? 1 : 0);
            values.put("actif", data.active ? 1 : 0);
            values.put("utiliser_messages_produit", data.useMessages ? 1 : 0);
            // All listed columns are overwritten, including stock_actuel, so this call replaces
            // any stock change made since the product was loaded.
            int rows = db.update("produit", values, "id_produit=?", new String[]{String.valueOf(data.id)});
            return rows;
        } catch (Exception e) {
            e.getMessage(); 
            return -1;
        }
    }

    public final ArrayList<Category> getFamilies() {
        ArrayList<Category> list = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        // Called for its side effects: it guarantees the imprimante_cuisine_id column exists on
        // famille and seeds a kitchen printer if the printer table is empty.
        createPrinterTable(db);
        Cursor cursor = db.query("famille", null, null, null, null, null, "nom_famille ASC");
        if (cursor.moveToFirst()) {
            do {
                Category data = new Category();
                data.id = cursor.getInt(cursor.getColumnIndexOrThrow("id_famille"));
                data.name = cursor.getString(cursor.getColumnIndexOrThrow("nom_famille"));
                data.image = cursor.getString(cursor.getColumnIndexOrThrow("image_famille"));
                int idx = cursor.getColumnIndex("imprimante_cuisine_id");
                if (idx >= 0) data.kitchenPrinterId = cursor.getInt(idx);
                list.add(data);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }

    /**
     * id_produit, code_barre, designation, famille_id, photo_produit, prix_vente and actif are
     * required; the stock and purchase-price columns are optional and fall back to Product's
     * defaults.
     */
    public static Product readProduct(Cursor cursor) {
        Product product = new Product();
        product.id = cursor.getInt(cursor.getColumnIndexOrThrow("id_produit"));
        product.barcode = cursor.getString(cursor.getColumnIndexOrThrow("code_barre"));
        product.designation = cursor.getString(cursor.getColumnIndexOrThrow("designation"));
        product.familyId = cursor.getInt(cursor.getColumnIndexOrThrow("famille_id"));
        product.photo = cursor.getString(cursor.getColumnIndexOrThrow("photo_produit"));
        int achatIndex = cursor.getColumnIndex("prix_achat");
        if (achatIndex >= 0) product.purchasePrice = cursor.getDouble(achatIndex);
        product.salePrice = cursor.getDouble(cursor.getColumnIndexOrThrow("prix_vente"));
        int stockIndex = cursor.getColumnIndex("stock_actuel");
        if (stockIndex >= 0) product.stock = cursor.getDouble(stockIndex);
        int minStockIndex = cursor.getColumnIndex("stock_minimum");
        if (minStockIndex >= 0) product.minStock = cursor.getDouble(minStockIndex);
        int gererStockIndex = cursor.getColumnIndex("gerer_stock");
        // When gerer_stock is absent the product is treated as stock-managed, matching the
        // column's DEFAULT 1.
        product.manageStock = gererStockIndex < 0 || cursor.getInt(gererStockIndex) == 1;
        product.active = cursor.getInt(cursor.getColumnIndexOrThrow("actif")) == 1;
        int msgIndex = cursor.getColumnIndex("utiliser_messages_produit");
        if (msgIndex >= 0) product.useMessages = cursor.getInt(msgIndex) == 1;
        return product;
    }

    /**
     * The original rights columns are read with getColumnIndexOrThrow, while the ones added by
     * migrateUserRights go through getIntColumn, which reads a missing column as 0 (right not
     * granted).
     */
    public static UserInfo readUser(Cursor cursor) {
        UserInfo user = new UserInfo();
        user.id = cursor.getInt(cursor.getColumnIndexOrThrow("id_user"));
        user.username = cursor.getString(cursor.getColumnIndexOrThrow("username"));
        user.password = cursor.getString(cursor.getColumnIndexOrThrow("password"));
        user.role = cursor.getString(cursor.getColumnIndexOrThrow("role"));
        user.canSell = cursor.getInt(cursor.getColumnIndexOrThrow("droit_vente")) == 1;
        user.canManageProducts = cursor.getInt(cursor.getColumnIndexOrThrow("droit_produit")) == 1;
        user.canManageFamilies = cursor.getInt(cursor.getColumnIndexOrThrow("droit_famille")) == 1;
        user.canViewReports = cursor.getInt(cursor.getColumnIndexOrThrow("droit_rapport")) == 1;
        // Only the value 1 grants a right; 0, a missing column or any other integer all read as
        // false.
        user.canViewAllCashierReports = getIntColumn(cursor, "droit_rapport_tous_caissiers") == 1;
        user.canEditSettings = cursor.getInt(cursor.getColumnIndexOrThrow("droit_parametres")) == 1;
        user.canViewTicketHistory = getIntColumn(cursor, "droit_historique_ticket") == 1;
        user.canCancelTicket = getIntColumn(cursor, "droit_annuler_ticket") == 1;
        user.canCancelLine = getIntColumn(cursor, "droit_annuler_ligne") == 1;
        user.canViewCancelHistory = getIntColumn(cursor, "droit_historique_annulation") == 1;
        user.canAddFreeSupplement = getIntColumn(cursor, "droit_supplement_libre") == 1;
        user.canDiscountItem = getIntColumn(cursor, "droit_remise_article") == 1;
        user.canDiscountGlobal = getIntColumn(cursor, "droit_remise_globale") == 1;
        user.canManageProductMessages = getIntColumn(cursor, "droit_gestion_messages_produit") == 1;
        user.useRfid = getIntColumn(cursor, "utiliser_rfid") == 1;
        int rfidIndex = cursor.getColumnIndex("rfid_uid");
        user.rfidUid = rfidIndex < 0 ? "" : cursor.getString(rfidIndex);
        user.closeSessionAfterTicket = getIntColumn(cursor, "fermer_session_apres_ticket") == 1;
        user.canDineIn = getIntColumn(cursor, "droit_sur_place") == 1;
        user.canTakeaway = getIntColumn(cursor, "droit_a_emporter") == 1;
        user.canDeliver = getIntColumn(cursor, "droit_livraison") == 1;
        user.canUseKitchen = getIntColumn(cursor, "droit_cuisine") == 1;
        user.canManageIngredients = getIntColumn(cursor, "droit_ingredients") == 1;
        user.canManageRecipes = getIntColumn(cursor, "droit_fiche_technique") == 1;
        user.canBuyIngredients = getIntColumn(cursor, "droit_achat_ingredients") == 1;
        user.canViewIngredientUsageReport = getIntColumn(cursor, "droit_rapport_conso_ingredients") == 1;
        user.canViewIngredientPurchaseReport = getIntColumn(cursor, "droit_rapport_achat_ingredients") == 1;
        user.canViewIngredientStockReport = getIntColumn(cursor, "droit_bilan_stock_ingredients") == 1;
        user.canSendReportMail = getIntColumn(cursor, "droit_envoyer_rapport_mail") == 1;
        user.canCashTable = getIntColumn(cursor, "droit_encaisser_table") == 1;
        user.canPrintTableNote = getIntColumn(cursor, "droit_imprimer_note_table") == 1;
        user.canEditTable = getIntColumn(cursor, "droit_modifier_table") == 1;
        user.canMoveOrder = getIntColumn(cursor, "droit_deplacer_commande") == 1;
        user.canMergeTables = getIntColumn(cursor, "droit_fusionner_tables") == 1;
        user.canSplitBill = getIntColumn(cursor, "droit_separer_addition") == 1;
        return user;
    }

    /**
     * Returns 0 when the column is absent; a NULL value goes through cursor.getInt.
     */
    public static int getIntColumn(Cursor cursor, String columnName) {
        int index = cursor.getColumnIndex(columnName);
        return index < 0 ? 0 : cursor.getInt(index);
    }

    // ── MODULE INGRÉDIENTS / FICHES TECHNIQUES / ACHATS ──
    public final String nextIngredientCode() {
        // The number is MAX(id_ingredient) + 1 padded to six digits: with a largest id of 42 the
        // code is ING000043. It predicts the next id but reserves nothing.
        SQLiteDatabase db = getReadableDatabase(); createIngredientTables(db);
        Cursor c = db.rawQuery("SELECT IFNULL(MAX(id_ingredient),0) + 1 FROM ingredient", null);
        int id = 1; if (c.moveToFirst()) id = c.getInt(0); c.close();
        return String.format(Locale.getDefault(), "ING%06d", id);
    }

    /**
     * name must not be null, because it is trimmed before storing.
     */
    public final void addIngredientFamily(String name) {
        SQLiteDatabase db = getWritableDatabase(); createIngredientTables(db); ContentValues cv = new ContentValues(); cv.put("nom_famille", name.trim());
        // nom_famille is UNIQUE, so CONFLICT_IGNORE skips a name that already exists instead of
        // failing; surrounding spaces are stripped first, so " Epices" and "Epices" count as the
        // same name.
        db.insertWithOnConflict("famille_ingredient", null, cv, SQLiteDatabase.CONFLICT_IGNORE);
    }

    /**
     * Builds "ACH", the current date in yyyyMMdd, a dash and MAX(id_achat) + 1 padded to four
     * digits, so a largest id of 6 gives a suffix of 0007; ids above 9999 simply grow wider.
     */
    public final String nextPurchaseCode() { SQLiteDatabase db = getReadableDatabase(); createIngredientTables(db); String d = TextHelper.formatNow(new SimpleDateFormat("yyyyMMdd", Locale.getDefault())); Cursor c=db.rawQuery("SELECT IFNULL(MAX(id_achat),0) + 1 FROM achat_ingredient",null); int id=1; if(c.moveToFirst()) id=c.getInt(0); c.close(); return "ACH"+d+"-"+String.format(Locale.getDefault(),"%04d",id); }

    /** Rapport de stock ingrédients :
     * Qte achetee = achats, Qte consommee = ventes * fiche technique,
     * Difference stock = achats - consommation, Valeur achat / consommee / difference.
     */
    public final Cursor getIngredientStockReport(String dateDebut, String dateFin) {
        // Purchases and consumption are aggregated in two separate subqueries and LEFT JOINed, so
        // ingredients with no activity in the range still appear with zeros. The caller owns the
        // returned Cursor and must close it.
        SQLiteDatabase db = getReadableDatabase();
        createIngredientTables(db);
        String sql =
            "SELECT "
            + "i.code_ingredient AS code_ingredient, "
            + "i.nom_ingredient AS nom_ingredient, "
            + "i.unite_mesure AS unite_mesure, "
            + "IFNULL(i.stock_actuel,0) AS stock_actuel, "
            + "IFNULL(a.qte_achetee,0) AS qte_achetee, "
            + "IFNULL(c.qte_consomme,0) AS qte_consomme, "
            + "(IFNULL(a.qte_achetee,0) - IFNULL(c.qte_consomme,0)) AS difference_stock, "
            + "IFNULL(i.prix_par_unite_temporaire,0) AS prix_unitaire, "
            + "IFNULL(a.valeur_achat,0) AS valeur_achat, "
            + "IFNULL(c.valeur_consomme,0) AS valeur_consomme, "
            + "((IFNULL(a.qte_achetee,0) - IFNULL(c.qte_consomme,0)) * IFNULL(i.prix_par_unite_temporaire,0)) AS difference_valeur "
            + "FROM ingredient i "
            + "LEFT JOIN ( "
                + "SELECT d.id_ingredient AS id_ing, "
                + "        SUM(d.qte) AS qte_achetee, "
                + "        SUM(d.total_ligne) AS valeur_achat "
                + "FROM achat_ingredient_detail d "
                + "INNER JOIN achat_ingredient ah ON ah.id_achat=d.id_achat "
                + "WHERE ah.date_achat BETWEEN ? AND ? "
                + "GROUP BY d.id_ingredient "
            + ") a ON a.id_ing=i.id_ingredient "
            + "LEFT JOIN ( "
                + "SELECT ft.id_ingredient AS id_ing, "
                + "        SUM(vd.qte * ft.valeur_utilisee) AS qte_consomme, "
                + "        SUM(vd.qte * ft.valeur_utilisee * IFNULL(i2.prix_par_unite_temporaire,0)) AS valeur_consomme "
                + "FROM vente_detail vd "
                + "INNER JOIN vente v ON vd.id_vente=v.id_vente "
                + "INNER JOIN fiche_technique ft ON vd.id_produit=ft.id_produit "
                + "INNER JOIN ingredient i2 ON ft.id_ingredient=i2.id_ingredient "
                + "WHERE v.date_vente BETWEEN ? AND ? AND IFNULL(v.annule,0)=0 "
                + "GROUP BY ft.id_ingredient "
            + ") c ON c.id_ing=i.id_ingredient "
            + "WHERE IFNULL(i.actif,1)=1 "
            + "ORDER BY i.nom_ingredient";
        // The bound arguments follow the placeholders in order: the first pair limits purchase
        // dates, the second limits sale dates. For example, 10 bought for 50 and 4 units sold of a
        // recipe using 0.5 each at price 5 give consumption 2, consumed value 10, difference 8 and
        // difference value 40.
        return db.rawQuery(sql, new String[]{dateDebut, dateFin, dateDebut, dateFin});
    }

    /**
     * Opens the writable database and creates the ingredient tables and vente.annule if they are
     * missing.
     */
    public final void ensureIngredientSchema() { createIngredientTables(getWritableDatabase()); }

    /**
     * With false, the standard retail settings are written to every parametre_ticket row. With
     * true, that happens only the first time, guarded by a preference flag. Any exception is
     * swallowed, and the flag is then left unset.
     */
    public final void applyDefaultSettings(SQLiteDatabase db, boolean onlyIfVersionChanged) {
        try {
            // The recursive call with false does the actual update; the flag is saved only after
            // it returns.
            if (onlyIfVersionChanged) {
                SharedPreferences prefs = appContext.getSharedPreferences("wellador_migrations", Context.MODE_PRIVATE);
                boolean already = prefs.getBoolean("parametres_standard_commerce_detail_v1", false);
                if (!already) {
                    applyDefaultSettings(db, false);
                    prefs.edit().putBoolean("parametres_standard_commerce_detail_v1", true).apply();
                }
                return;
            }
            // Only these columns are reset; the shop name, address, phone and thank-you message
            // keep their stored values.
            ContentValues values = new ContentValues();
            values.put("utiliser_messages", 0);
            values.put("utiliser_ticket_cuisine", 0);
            values.put("masquer_codebarre_vente", 0);
            values.put("clavier_defaut_desactive", 1);
            values.put("utiliser_plan_salle", 0);
            values.put("cuisine_seulement_nouveaux_articles", 0);
            values.put("cuisine_meme_imprimante", 0);
            values.put("largeur_ticket", 80);
            values.put("symbole_monnaie", "DH");
            values.put("langue_app", "FR");
            values.put("printer_ip", "192.168.1.100");
            values.put("printer_port", 9100);
            values.put("printer_cuisine_port", 9100);
            values.put("rapport_mail_actif", 0);
            values.put("rapport_email", "");
            values.put("rapport_heure_envoi", "20:00");
            values.put("clic_meme_article_nouvelle_ligne", 0);
            values.put("taille_police_ticket", "MOYEN");
            values.put("autoriser_table_multi_caissier", 0);
            values.put("imprimante_client_usb", 0);
            // No WHERE clause, so every settings row gets these values.
            db.update("parametre_ticket", values, null, null);
        } catch (Exception ignored) {
        }
    }

    /**
     * Adds the stock and purchase-price columns to produit on databases that predate them;
     * gerer_stock defaults to 1, so existing products become stock-managed.
     */
    public static void migrateProductColumns(SQLiteDatabase database) {
        addColumnIfMissing(database, "produit", "prix_achat", "REAL DEFAULT 0");
        addColumnIfMissing(database, "produit", "stock_actuel", "REAL DEFAULT 0");
        addColumnIfMissing(database, "produit", "stock_minimum", "REAL DEFAULT 0");
        addColumnIfMissing(database, "produit", "gerer_stock", "INTEGER DEFAULT 1");
    }

    /**
     * All the rights added here default to 0, so existing users gain no new permission through the
     * migration.
     */
    public static void migrateUserRights(SQLiteDatabase database) {
        addColumnIfMissing(database, "utilisateur", "droit_rapport_tous_caissiers", "INTEGER DEFAULT 0");
        addColumnIfMissing(database, "utilisateur", "droit_historique_ticket", "INTEGER DEFAULT 0");
        addColumnIfMissing(database, "utilisateur", "droit_annuler_ticket", "INTEGER DEFAULT 0");
        addColumnIfMissing(database, "utilisateur", "droit_annuler_ligne", "INTEGER DEFAULT 0");
        addColumnIfMissing(database, "utilisateur", "droit_historique_annulation", "INTEGER DEFAULT 0");
        addColumnIfMissing(database, "utilisateur", "droit_supplement_libre", "INTEGER DEFAULT 0");
        addColumnIfMissing(database, "utilisateur", "droit_remise_article", "INTEGER DEFAULT 0");
        addColumnIfMissing(database, "utilisateur", "droit_remise_globale", "INTEGER DEFAULT 0");
        addColumnIfMissing(database, "utilisateur", "droit_gestion_messages_produit", "INTEGER DEFAULT 0");
        addColumnIfMissing(database, "utilisateur", "utiliser_rfid", "INTEGER DEFAULT 0");
        addColumnIfMissing(database, "utilisateur", "rfid_uid", "TEXT DEFAULT ''");
        addColumnIfMissing(database, "utilisateur", "fermer_session_apres_ticket", "INTEGER DEFAULT 0");
        addColumnIfMissing(database, "utilisateur", "droit_sur_place", "INTEGER DEFAULT 0");
        addColumnIfMissing(database, "utilisateur", "droit_a_emporter", "INTEGER DEFAULT 0");
        addColumnIfMissing(database, "utilisateur", "droit_livraison", "INTEGER DEFAULT 0");
        addColumnIfMissing(database, "utilisateur", "droit_cuisine", "INTEGER DEFAULT 0");
        addColumnIfMissing(database, "utilisateur", "droit_ingredients", "INTEGER DEFAULT 0");
        addColumnIfMissing(database, "utilisateur", "droit_fiche_technique", "INTEGER DEFAULT 0");
        addColumnIfMissing(database, "utilisateur", "droit_achat_ingredients", "INTEGER DEFAULT 0");
        addColumnIfMissing(database, "utilisateur", "droit_rapport_conso_ingredients", "INTEGER DEFAULT 0");
        addColumnIfMissing(database, "utilisateur", "droit_rapport_achat_ingredients", "INTEGER DEFAULT 0");
        addColumnIfMissing(database, "utilisateur", "droit_bilan_stock_ingredients", "INTEGER DEFAULT 0");
        addColumnIfMissing(database, "utilisateur", "droit_envoyer_rapport_mail", "INTEGER DEFAULT 0");
        addColumnIfMissing(database, "utilisateur", "droit_encaisser_table", "INTEGER DEFAULT 0");
        addColumnIfMissing(database, "utilisateur", "droit_imprimer_note_table", "INTEGER DEFAULT 0");
        addColumnIfMissing(database, "utilisateur", "droit_modifier_table", "INTEGER DEFAULT 0");
        addColumnIfMissing(database, "utilisateur", "droit_deplacer_commande", "INTEGER DEFAULT 0");
        addColumnIfMissing(database, "utilisateur", "droit_fusionner_tables", "INTEGER DEFAULT 0");
        addColumnIfMissing(database, "utilisateur", "droit_separer_addition", "INTEGER DEFAULT 0");
        // Also brings vente up to date, because saveSale and the reports rely on annule and
        // numero_ticket_jour and call this method.
        addColumnIfMissing(database, "vente", "annule", "INTEGER DEFAULT 0");
        addColumnIfMissing(database, "vente", "numero_ticket_jour", "INTEGER DEFAULT 0");
        // Cancellations are logged per ticket or per line; id_detail defaults to 0, which the
        // default suggests marks an entry not tied to a single line.
        database.execSQL("CREATE TABLE IF NOT EXISTS ticket_annulation (" +
                "id_annulation INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "id_vente INTEGER, " +
                "id_detail INTEGER DEFAULT 0, " +
                "type_annulation TEXT, " +
                "date_annulation TEXT, " +
                "heure_annulation TEXT, " +
                "utilisateur TEXT, " +
                "designation TEXT, " +
                "montant REAL DEFAULT 0, " +
                "motif TEXT)");
        database.execSQL("CREATE TABLE IF NOT EXISTS rfid_log (" +
                "id_rfid_log INTEGER PRIMARY KEY AUTOINCREMENT, uid TEXT, utilisateur TEXT, date_scan TEXT, heure_scan TEXT, action TEXT)");
    }

    /**
     * Switches off the kitchen, table and floor-plan options on every settings row, removes every
     * family's kitchen printer, and revokes the restaurant and table rights from every user. It
     * runs at the end of onCreate, onUpgrade and reapplyMigrations, so any of these values set in
     * between is reset on the next run.
     */
    public static void clearDefaultRights(SQLiteDatabase db) {
        try {
            // parametre_ticket : rien n'est coché par défaut
            ContentValues settings = new ContentValues();
            settings.put("utiliser_ticket_cuisine", 0);
            settings.put("utiliser_plan_salle", 0);
            settings.put("ticket_client_chaque_ajout_table", 0);
            settings.put("cuisine_seulement_nouveaux_articles", 0);
            settings.put("cuisine_meme_imprimante", 0);
            settings.put("autoriser_table_multi_caissier", 0);
            // A failure in any of these three updates skips the updates after it, and the
            // exception is swallowed.
            db.update("parametre_ticket", settings, null, null);
            // famille : pas d'imprimante cuisine par défaut
            ContentValues fam = new ContentValues();
            fam.put("imprimante_cuisine_id", 0);
            // Setting 0 means no kitchen printer for every family, so getFamilyPrinter returns
            // null until a printer is assigned again.
            db.update("famille", fam, null, null);

            // utilisateur : droits restaurant / table désactivés pour tous
            ContentValues users = new ContentValues();
            users.put("droit_sur_place", 0);
            users.put("droit_a_emporter", 0);
            users.put("droit_livraison", 0);
            users.put("droit_cuisine", 0);
            users.put("droit_encaisser_table", 0);
            users.put("droit_imprimer_note_table", 0);
            users.put("droit_modifier_table", 0);
            users.put("droit_deplacer_commande", 0);
            users.put("droit_fusionner_tables", 0);
            users.put("droit_separer_addition", 0);
            // Applies to every row in utilisateur, including the admin.
            db.update("utilisateur", users, null, null);
        } catch (Exception ignored) {
        }
    }


    /**
     * Inserts the "Divers" family with no image and no kitchen printer; this method does not check
     * for duplicates, so callers go through seedDefaultFamilyIfEmpty.
     */
    public static void insertDefaultFamily(SQLiteDatabase db) {
        ContentValues values = new ContentValues();
        values.put("nom_famille", "Divers");
        values.put("image_famille", "");
        values.put("imprimante_cuisine_id", 0);
        db.insert("famille", null, values);
    }

    /**
     * Counts both families and products before inserting; a failed count leaves the counts at 0
     * only if the failure happens before an exception is raised, since any exception skips the
     * insert.
     */
    public static void seedDefaultFamilyIfEmpty(SQLiteDatabase db) {
        Cursor familleCursor = null;
        Cursor produitCursor = null;

        try {
            familleCursor = db.rawQuery("SELECT COUNT(*) FROM famille", null);

            int familleCount = 0;
            if (familleCursor.moveToFirst()) {
                familleCount = familleCursor.getInt(0);
            }

            produitCursor = db.rawQuery("SELECT COUNT(*) FROM produit", null);

            int produitCount = 0;
            if (produitCursor.moveToFirst()) {
                produitCount = produitCursor.getInt(0);
            }

            // The fallback family is added only when both tables are empty, so a database with
            // products but no family gets nothing.
            if (familleCount <= 0 && produitCount <= 0) {
                insertDefaultFamily(db);
            }

        } catch (Exception e) {
            // erreur ignorée
        } finally {
            if (familleCursor != null) familleCursor.close();
            if (produitCursor != null) produitCursor.close();
        }
    }

    /**
     * Inserts a seller only if no user has this username; any failure, such as missing columns, is
     * swallowed and leaves the table unchanged.
     */
    public static void ensureCashierUser(SQLiteDatabase db, String username, String password) {
        Cursor cursor = null;
        try {
            cursor = db.query("utilisateur",
                    new String[]{"id_user"},
                    "username=?",
                    new String[]{username},
                    null,
                    null,
                    null,
                    "1");
            // The cursor is closed and set to null right away, so the finally block does not close
            // it a second time.
            boolean exists = cursor.moveToFirst();
            cursor.close();
            cursor = null;

            if (exists) return;

            ContentValues values = new ContentValues();
            values.put("username", username);
            values.put("password", password);
            // Cashiers can sell and view reports but have none of the other rights.
            values.put("role", "VENDEUR");
            values.put("droit_vente", 1);
            values.put("droit_produit", 0);
            values.put("droit_famille", 0);
            values.put("droit_rapport", 1);
            values.put("droit_rapport_tous_caissiers", 0);
            values.put("droit_parametres", 0);
            values.put("droit_historique_ticket", 0);
            values.put("droit_annuler_ticket", 0);
            values.put("droit_annuler_ligne", 0);
            values.put("droit_historique_annulation", 0);
            values.put("droit_supplement_libre", 0);
            values.put("droit_remise_article", 0);
            values.put("droit_remise_globale", 0);
            values.put("droit_gestion_messages_produit", 0);
            values.put("utiliser_rfid", 0);
            values.put("rfid_uid", "");
            values.put("fermer_session_apres_ticket", 0);
            values.put("droit_sur_place", 0);
            values.put("droit_a_emporter", 0);
            values.put("droit_livraison", 0);
            values.put("droit_cuisine", 0);
            values.put("droit_ingredients", 0);
            values.put("droit_fiche_technique", 0);
            values.put("droit_achat_ingredients", 0);
            values.put("droit_rapport_conso_ingredients", 0);
            values.put("droit_rapport_achat_ingredients", 0);
            values.put("droit_bilan_stock_ingredients", 0);
            values.put("droit_envoyer_rapport_mail", 0);
            values.put("droit_encaisser_table", 0);
            values.put("droit_imprimer_note_table", 0);
            values.put("droit_modifier_table", 0);
            values.put("droit_deplacer_commande", 0);
            values.put("droit_fusionner_tables", 0);
            values.put("droit_separer_addition", 0);
            db.insert("utilisateur", null, values);
        } catch (Exception ignored) {
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    /**
     * Returns false when the product is missing or its stock is too low, true when the product is
     * not stock-managed (nothing is written), and otherwise the result of the update.
     */
    public static boolean decrementStock(SQLiteDatabase db, int productId, double qty) {
        Cursor cursor = db.query("produit",
                new String[]{"stock_actuel", "gerer_stock"},
                "id_produit=?",
                new String[]{String.valueOf(productId)},
                null, null, null);
        // A missing product counts as a failure, which makes saveSale roll back with -2.
        if (!cursor.moveToFirst()) {
            cursor.close();
            return false;
        }
        double stock = cursor.getDouble(0);
        int gerer = cursor.getInt(1);
        cursor.close();
        // Si gérer stock est off, on autorise la vente
        if (gerer != 1) return true;
        // Same tolerance as saveSale: with a stock of 2.0, a quantity of 2.0000005 still passes,
        // and the stock becomes slightly negative.
        if (stock + 0.000001 < qty) return false;
        ContentValues values = new ContentValues();
        values.put("stock_actuel", stock - qty);
        // The new value is computed in Java from the read value and written back; success means
        // exactly one row changed.
        return db.update("produit", values, "id_produit=?", new String[]{String.valueOf(productId)}) == 1;
    }

    /**
     * Counterpart of decrementStock for putting stock back; it reports nothing and does nothing
     * for unknown or non-managed products.
     */
    public static void incrementStock(SQLiteDatabase db, int productId, double qty) {
        // Ignores non-positive ids and quantities, so free lines and zero or negative amounts
        // never change stock.
        if (productId <= 0 || qty <= 0) return;
        Cursor cursor = db.query("produit",
                new String[]{"stock_actuel", "gerer_stock"},
                "id_produit=?",
                new String[]{String.valueOf(productId)},
                null, null, null);
        if (!cursor.moveToFirst()) {
            cursor.close();
            return;
        }
        double stock = cursor.getDouble(0);
        int gerer = cursor.getInt(1);
        cursor.close();
        // Products with gerer_stock other than 1 are left untouched, just as decrementStock does
        // not reduce them.
        if (gerer != 1) return;
        ContentValues values = new ContentValues();
        values.put("stock_actuel", stock + qty);
        db.update("produit", values, "id_produit=?", new String[]{String.valueOf(productId)});
    }

    public static void addColumnIfMissing(SQLiteDatabase db, String table, String column, String definition) {
        Cursor cursor = null;
        boolean exists = false;
        try {
            // The table name is concatenated into the statement because SQLite does not accept a
            // bound parameter here; callers pass constant names.
            cursor = db.rawQuery("PRAGMA table_info(" + table + ")", null);
            while (cursor.moveToNext()) {
                if (column.equals(cursor.getString(cursor.getColumnIndexOrThrow("name")))) {
                    exists = true;
                    break;
                }
            }
            // definition is appended verbatim, so it must be a valid column type with its DEFAULT
            // clause; SQLite then fills existing rows with that default.
            if (!exists) db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + column + " " + definition);
        } catch (Exception ignored) {
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    /**
     * Creates the kitchen printer table, adds the family's printer column, and seeds the default
     * printer whenever the table is empty.
     */
    public static void createPrinterTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS imprimante_cuisine (" +
                "id_imprimante INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "nom_imprimante TEXT NOT NULL, " +
                "ip TEXT NOT NULL, " +
                "port INTEGER DEFAULT 9100, " +
                "active INTEGER DEFAULT 1)");

        // Done here because getFamilies and getFamilyPrinter read imprimante_cuisine_id and call
        // this method beforehand.
        addColumnIfMissing(db, "famille", "imprimante_cuisine_id", "INTEGER DEFAULT 0");

        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT COUNT(*) FROM imprimante_cuisine", null);

            int count = 0;
            if (cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }

            // Seeding depends only on the row count, so deleting every printer brings the default
            // one back on the next call.
            if (count == 0) {
                ContentValues values = new ContentValues();
                values.put("nom_imprimante", "Cuisine défaut");
                values.put("ip", "192.168.1.101");
                values.put("port", 9100);
                values.put("active", 1);
                db.insert("imprimante_cuisine", null, values);
            }
        } catch (Exception ignored) {
        } finally {
            if (cursor != null) cursor.close();
        }
    }


    /**
     * Returns every printer, active or not, sorted by name.
     */
    public final ArrayList<PrinterConfig> getKitchenPrinters() {
        SQLiteDatabase db = getReadableDatabase();
        createPrinterTable(db);
        ArrayList<PrinterConfig> list = new ArrayList<>();
        Cursor cursor = db.query("imprimante_cuisine", null, null, null, null, null, "nom_imprimante ASC");
        if (cursor.moveToFirst()) {
            do {
                PrinterConfig printer = new PrinterConfig();
                // The printer's id is stored in the type field of PrinterConfig.
                printer.type = cursor.getInt(cursor.getColumnIndexOrThrow("id_imprimante"));
                printer.name = cursor.getString(cursor.getColumnIndexOrThrow("nom_imprimante"));
                printer.host = cursor.getString(cursor.getColumnIndexOrThrow("ip"));
                printer.port = cursor.getInt(cursor.getColumnIndexOrThrow("port"));
                cursor.getInt(cursor.getColumnIndexOrThrow("active"));
                list.add(printer);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }

    /**
     * Returns null when the family does not exist, has no printer (id 0 or less), or its printer
     * is missing or inactive.
     */
    public final PrinterConfig getFamilyPrinter(int familleId) {
        SQLiteDatabase db = getReadableDatabase();
        createPrinterTable(db);

        Category famille = null;
        Cursor fc = db.query("famille", null, "id_famille=?", new String[]{String.valueOf(familleId)}, null, null, null);
        if (fc.moveToFirst()) {
            famille = new Category();
            famille.id = fc.getInt(fc.getColumnIndexOrThrow("id_famille"));
            famille.name = fc.getString(fc.getColumnIndexOrThrow("nom_famille"));
            famille.image = fc.getString(fc.getColumnIndexOrThrow("image_famille"));
            int idx = fc.getColumnIndex("imprimante_cuisine_id");
            if (idx >= 0) famille.kitchenPrinterId = fc.getInt(idx);
        }
        fc.close();

        // A kitchenPrinterId of 0 is the default set by clearDefaultRights and
        // insertDefaultFamily, and means no kitchen printing for that family.
        if (famille == null || famille.kitchenPrinterId <= 0) return null;

        db = getReadableDatabase();
        createPrinterTable(db);

        PrinterConfig printer = null;
        // Only an active printer is returned, so deactivating a printer turns off kitchen printing
        // for every family linked to it.
        Cursor cursor = db.query("imprimante_cuisine", null, "id_imprimante=? AND active=1", new String[]{String.valueOf(famille.kitchenPrinterId)}, null, null, null);
        if (cursor.moveToFirst()) {
            printer = new PrinterConfig();
            printer.type = cursor.getInt(cursor.getColumnIndexOrThrow("id_imprimante"));
            printer.name = cursor.getString(cursor.getColumnIndexOrThrow("nom_imprimante"));
            printer.host = cursor.getString(cursor.getColumnIndexOrThrow("ip"));
            printer.port = cursor.getInt(cursor.getColumnIndexOrThrow("port"));
            cursor.getInt(cursor.getColumnIndexOrThrow("active"));
        }
        cursor.close();
        return printer;
    }

}
