/*
 * Builds the menu screen that opens after login. It sends the user back to LoginActivity when no
 * session is active. Otherwise it opens the database helper, fills the header with the shop name,
 * the user and the current time, and shows only the menu buttons that the session's permissions
 * allow. A main-thread Handler reposts the clockUpdater task on create and resume and removes it
 * on pause. Button labels follow the language stored in the ticket settings, and translateView,
 * translateLabel and chooseLocalized translate a view tree's French strings by exact text match.
 */
package com.wellador.retail;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.wellador.secure.AppSession;
import com.wellador.secure.BackgroundTask;
import com.wellador.secure.MenuActionListener;
import com.wellador.secure.PrinterHelper;
import com.wellador.secure.ShopSettings;
import com.wellador.secure.WellaDorDbHelper;
import com.wellador.secure.TextHelper;
import com.wellador.secure.UserInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MainActivity extends AppCompatActivity {

    /**
     * Parallel to LANGUAGE_CODES: the label at index i goes with the code at index i, so both
     * arrays must be reordered together.
     */
    public static final String[] LANGUAGE_LABELS = {"Français", "English"};
    public static final String[] LANGUAGE_CODES = {"FR", "EN"};
    /**
     * Currency symbol choices, kept in the order given here.
     */
    public static final String[] CURRENCY_SYMBOLS = {"DH","MAD","€","$","DA","DZD","DT","TND","LD","LYD","E£","EGP","CFA","XOF","XAF","MRU","₦","NGN","₵","GHS","GNF","SLE","KSh","KES","UGX","TZS","ETB","R","ZAR","P","BWP","ZMW","ZiG"};
    /**
     * Parallel to FONT_SIZE_VALUES by index, like the language arrays above.
     */
    public static final String[] FONT_SIZE_LABELS = {"Normal", "Moyen", "Grande"};
    public static final String[] FONT_SIZE_VALUES = {"NORMAL", "MOYEN", "GRANDE"};

    public TextView titleView;
    public TextView dateView;
    public TextView userInfoView;

    public Button dineInButton;
    public Button takeAwayButton;
    public Button deliveryButton;

    public Button productsButton;
    public Button stockInButton;
    public Button familiesButton;
    public Button reportsButton;
    public Button settingsButton;
    public Button usersButton;
    public Button ticketHistoryButton;
    public Button kitchenButton;
    public Button logoutButton;

    public Button ingredientsButton;
    public Button recipeSheetButton;
    public Button ingredientPurchaseButton;
    public Button consumptionReportButton;
    public Button purchaseReportButton;
    public Button stockBalanceButton;
    public Button sendReportButton;

    /**
     * Set only after the login check in onCreate passes, so it stays null when the activity
     * redirects to login.
     */
    public WellaDorDbHelper database;
    public Handler handler;
    /**
     * Posted to the main-thread handler, so it is a Runnable; its constructor arguments are passed
     * through unchanged.
     */
    public BackgroundTask clockUpdater;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is inflated before the session check, so even a redirected launch sets
        // content once before finishing.
        setContentView(R.layout.activity_main);

        // With no active session the activity hands off to LoginActivity and returns before any
        // field is initialized, so none of the later setup runs.
        if (!AppSession.isLoggedIn()) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            return;
        }

        database = new WellaDorDbHelper(this);
        database.reapplyMigrations();

        PrinterHelper.checkUsbPrinter(this);

        // A main-looper Handler lets clockUpdater run on the UI thread, where it can touch views.
        handler = new Handler(Looper.getMainLooper());
        clockUpdater = new BackgroundTask(4, this);

        titleView = findViewById(R.id.tvTitre);
        dateView = findViewById(R.id.tvDate);
        userInfoView = findViewById(R.id.tvUserInfo);

        dineInButton = findViewById(R.id.btnSurPlace);
        takeAwayButton = findViewById(R.id.btnEmporter);
        deliveryButton = findViewById(R.id.btnLivraison);

        productsButton = findViewById(R.id.btnProduits);
        stockInButton = findViewById(R.id.btnEntreesStock);
        familiesButton = findViewById(R.id.btnFamilles);
        reportsButton = findViewById(R.id.btnRapports);
        settingsButton = findViewById(R.id.btnParametres);
        usersButton = findViewById(R.id.btnUsers);
        ticketHistoryButton = findViewById(R.id.btnHistoriqueTickets);
        kitchenButton = findViewById(R.id.btnCuisine);

        ingredientsButton = findViewById(R.id.btnIngredients);
        recipeSheetButton = findViewById(R.id.btnFicheTechnique);
        ingredientPurchaseButton = findViewById(R.id.btnAchatIngredients);
        consumptionReportButton = findViewById(R.id.btnRapportConsommation);
        purchaseReportButton = findViewById(R.id.btnRapportAchatIngredients);
        stockBalanceButton = findViewById(R.id.btnStockIngredients);
        sendReportButton = findViewById(R.id.btnEnvoyerRapportEmail);

        logoutButton = findViewById(R.id.btnDeconnexion);

        ShopSettings ticketSettings = database.getTicketSettings();
        // When no settings row is returned, the title keeps whatever text the layout defines.
        if (ticketSettings != null) {
            titleView.setText(ticketSettings.shopName);
        }

        UserInfo currentUser = AppSession.currentUser;
        if (currentUser != null) {
            // Shows "username (role)", for example "user1 (admin)".
            userInfoView.setText(currentUser.username + " (" + currentUser.role + ")");
        }

        // Shows day/month/year and a 24-hour clock, formatted in the device's default locale.
        String currentTime = TextHelper.formatNow(new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault()));
        dateView.setText(currentTime);

        // Removing before posting keeps at most one queued copy of clockUpdater, even if this runs
        // again for the same handler.
        if (handler != null && clockUpdater != null) {
            handler.removeCallbacks(clockUpdater);
            handler.post(clockUpdater);
        }

        // Labels are set from code and overwrite the layout's text. In this class this is the only
        // call, so a language change shows up on the next onCreate.
        updateButtonLabels();

        // Hide buttons based on permissions
        if (!AppSession.hasPermission("vente")) {
            // GONE also removes the button from layout, so the remaining buttons close up.
            dineInButton.setVisibility(View.GONE);
        }
        // The take away and delivery buttons are always hidden
        takeAwayButton.setVisibility(View.GONE);
        deliveryButton.setVisibility(View.GONE);

        if (!AppSession.hasPermission("produit")) {
            productsButton.setVisibility(View.GONE);
        }
        // Stock entry is gated on the same "produit" key as the products button, so both show or
        // hide together.
        if (!AppSession.hasPermission("produit")) {
            stockInButton.setVisibility(View.GONE);
        }
        if (!AppSession.hasPermission("famille")) {
            familiesButton.setVisibility(View.GONE);
        }
        if (!AppSession.hasPermission("rapport")) {
            reportsButton.setVisibility(View.GONE);
        }
        if (!AppSession.hasPermission("parametres")) {
            settingsButton.setVisibility(View.GONE);
        }
        if (!AppSession.hasPermission("historique_ticket")) {
            ticketHistoryButton.setVisibility(View.GONE);
        }
        
        // The Kitchen button is always hidden
        kitchenButton.setVisibility(View.GONE);

        if (!AppSession.hasPermission("ingredients")) {
            ingredientsButton.setVisibility(View.GONE);
        }
        if (!AppSession.hasPermission("fiche_technique")) {
            recipeSheetButton.setVisibility(View.GONE);
        }
        if (!AppSession.hasPermission("achat_ingredients")) {
            ingredientPurchaseButton.setVisibility(View.GONE);
        }
        if (!AppSession.hasPermission("rapport_conso_ingredients")) {
            consumptionReportButton.setVisibility(View.GONE);
        }
        if (!AppSession.hasPermission("rapport_achat_ingredients")) {
            purchaseReportButton.setVisibility(View.GONE);
        }
        if (!AppSession.hasPermission("bilan_stock_ingredients")) {
            stockBalanceButton.setVisibility(View.GONE);
        }
        // Visibility of the send-report button depends on both a permission and the clock; see
        // isReportTimeReached.
        refreshSendReportVisibility();

        // Admin status alone controls the users button, independently of any permission key.
        if (!AppSession.isAdmin()) {
            usersButton.setVisibility(View.GONE);
        }

        // Each listener is told apart only by its integer. Codes 0 to 15 are each used once here,
        // so changing a number changes which action that button runs. Take-away, delivery and
        // kitchen get no listener.
        dineInButton.setOnClickListener(new MenuActionListener(this, 7));
        productsButton.setOnClickListener(new MenuActionListener(this, 8));

        stockInButton.setOnClickListener(new MenuActionListener(this, 9));
        familiesButton.setOnClickListener(new MenuActionListener(this, 10));
        reportsButton.setOnClickListener(new MenuActionListener(this, 11));
        settingsButton.setOnClickListener(new MenuActionListener(this, 12));
        usersButton.setOnClickListener(new MenuActionListener(this, 13));
        ticketHistoryButton.setOnClickListener(new MenuActionListener(this, 14));
        
        ingredientsButton.setOnClickListener(new MenuActionListener(this, 15));
        recipeSheetButton.setOnClickListener(new MenuActionListener(this, 0));
        ingredientPurchaseButton.setOnClickListener(new MenuActionListener(this, 1));
        consumptionReportButton.setOnClickListener(new MenuActionListener(this, 2));
        purchaseReportButton.setOnClickListener(new MenuActionListener(this, 3));
        stockBalanceButton.setOnClickListener(new MenuActionListener(this, 4));
        // Only this button is null-checked before wiring, matching the null guard in
        // refreshSendReportVisibility.
        if (sendReportButton != null) {
            sendReportButton.setOnClickListener(new MenuActionListener(this, 5));
        }

        logoutButton.setOnClickListener(new MenuActionListener(this, 6));
    }

    @Override
    public final void onPause() {
        super.onPause();
        if (handler != null && clockUpdater != null) {
            // Stops the queued clock update so it does not run while the activity is paused;
            // onResume posts it again.
            handler.removeCallbacks(clockUpdater);
        }
        PrinterHelper.setActive(this, false);
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Rechecks the session on each return to the screen, so an ended session redirects to
        // login here too.
        if (!AppSession.isLoggedIn()) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            return;
        }

        String currentTime = TextHelper.formatNow(new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault()));
        dateView.setText(currentTime);

        if (handler != null && clockUpdater != null) {
            handler.removeCallbacks(clockUpdater);
            handler.post(clockUpdater);
        }

        // Re-evaluated on each resume, so the button appears once the report time passes and the
        // user comes back to this screen.
        refreshSendReportVisibility();
    }

    public final String chooseLocalized(String fr, String en, String ar) {
        // French is the default when settings are missing, blank or fail to load. For example, a
        // stored " en " is trimmed and upper-cased to "EN" and picks the English text.
        String lang = "FR";
        try {
            ShopSettings settings = database.getTicketSettings();
            if (settings != null && settings.getLanguage() != null && !settings.getLanguage().trim().isEmpty()) {
                lang = settings.getLanguage().trim().toUpperCase(Locale.ROOT);
            }
        } catch (Exception ignored) {
        }

        if ("EN".equals(lang)) {
            return en;
        }
        if ("AR".equals(lang)) {
            return ar;
        }
        // Any code other than EN or AR, including FR, returns the French text.
        return fr;
    }

    // Accepts "HH:mm", "HHhmm", "HHh" or "HH"; returns minutes since midnight or -1
    public static int parseTimeToMinutes(String value) {
        if (value == null) return -1;
        try {
            // Lower-casing first lets "H" work like "h". For example, "8h30" becomes "8:30" and
            // gives 8*60+30 = 510.
            String normalized = value.trim().toLowerCase(Locale.ROOT).replace("h", ":");
            // Handles the "HHh" form: "20h" becomes "20:" and then "20:00", giving 1200.
            if (normalized.endsWith(":")) normalized = normalized + "00";
            // Handles a bare hour: "14" becomes "14:00", giving 840.
            if (!normalized.contains(":")) normalized = normalized + ":00";
            String[] parts = normalized.split(":");
            int hour = Integer.parseInt(parts[0].trim());
            int minute = parts.length > 1 ? Integer.parseInt(parts[1].trim()) : 0;
            // Out-of-range values such as "25:00" or "10:75" yield -1 rather than wrapping.
            if (hour < 0 || hour > 23 || minute < 0 || minute > 59) return -1;
            return hour * 60 + minute;
        } catch (Exception ignored) {
            return -1;
        }
    }

    public final void refreshSendReportVisibility() {
        // Without this button in the layout there is nothing to update.
        if (sendReportButton == null) return;
        boolean shouldShow = AppSession.hasPermission("envoyer_rapport_mail") && isReportTimeReached();
        sendReportButton.setVisibility(shouldShow ? View.VISIBLE : View.GONE);
    }

    public final void updateButtonLabels() {
        ShopSettings settings = null;
        try {
            settings = database.getTicketSettings();
        } catch (Exception ignored) {
        }
        // The language is normalized the same way as in chooseLocalized, but only EN has its own
        // branch here. AR and any other code get the French labels.
        String lang = settings != null && settings.getLanguage() != null && !settings.getLanguage().trim().isEmpty()
                ? settings.getLanguage().trim().toUpperCase(Locale.ROOT) : "FR";

        // Every button is null-checked, so a layout that lacks one of these ids does not break the
        // others.
        if ("EN".equals(lang)) {
            if (dineInButton != null) dineInButton.setText("RETAIL SALE");
            if (takeAwayButton != null) takeAwayButton.setText("TAKE AWAY");
            if (deliveryButton != null) deliveryButton.setText("DELIVERY");
            if (kitchenButton != null) kitchenButton.setText("KITCHEN");
            if (productsButton != null) productsButton.setText("PRODUCTS / STOCK");
            if (stockInButton != null) stockInButton.setText("STOCK IN / SUPPLIERS");
            if (familiesButton != null) familiesButton.setText("CATEGORIES");
            if (reportsButton != null) reportsButton.setText("SALES\nREPORT");
            if (settingsButton != null) settingsButton.setText("SETTINGS");
            if (usersButton != null) usersButton.setText("USERS");
            if (ticketHistoryButton != null) ticketHistoryButton.setText("TICKET HISTORY");
            if (ingredientsButton != null) ingredientsButton.setText("INGREDIENTS (OPTION)");
            if (recipeSheetButton != null) recipeSheetButton.setText("RECIPE SHEET");
            if (ingredientPurchaseButton != null) ingredientPurchaseButton.setText("INGREDIENT PURCHASE");
            if (consumptionReportButton != null) consumptionReportButton.setText("CONSUMPTION REPORT");
            if (purchaseReportButton != null) purchaseReportButton.setText("PURCHASE REPORT");
            if (stockBalanceButton != null) stockBalanceButton.setText("STOCK BALANCE");
            if (sendReportButton != null) sendReportButton.setText("SEND\nREPORT MAIL");
            if (logoutButton != null) logoutButton.setText("LOGOUT");
            // Returning here keeps the French assignments below from overwriting the English ones.
            return;
        }

        if (dineInButton != null) dineInButton.setText("VENTE DÉTAIL");
        if (takeAwayButton != null) takeAwayButton.setText("A EMPORTER");
        if (deliveryButton != null) deliveryButton.setText("LIVRAISON");
        if (kitchenButton != null) kitchenButton.setText("CUISINE");
        if (productsButton != null) productsButton.setText("PRODUITS / STOCK");
        if (stockInButton != null) stockInButton.setText("ENTRÉES STOCK / FOURNISSEURS");
        if (familiesButton != null) familiesButton.setText("FAMILLES");
        if (reportsButton != null) reportsButton.setText("RAPPORT DE\nVENTE");
        if (settingsButton != null) settingsButton.setText("PARAMÈTRES");
        if (usersButton != null) usersButton.setText("UTILISATEURS");
        if (ticketHistoryButton != null) ticketHistoryButton.setText("HISTORIQUE TICKETS");
        if (ingredientsButton != null) ingredientsButton.setText("INGRÉDIENTS (OPTION)");
        if (recipeSheetButton != null) recipeSheetButton.setText("FICHE TECHNIQUE");
        if (ingredientPurchaseButton != null) ingredientPurchaseButton.setText("ACHAT INGRÉDIENTS");
        if (consumptionReportButton != null) consumptionReportButton.setText("CONSO. INGRÉDIENTS");
        if (purchaseReportButton != null) purchaseReportButton.setText("RAPPORT ACHATS");
        if (stockBalanceButton != null) stockBalanceButton.setText("BILAN STOCK ING.");
        if (sendReportButton != null) sendReportButton.setText("ENVOYER\nRAPPORT MAIL");
        if (logoutButton != null) logoutButton.setText("Déconnexion");
    }

    public final boolean isReportTimeReached() {
        try {
            ShopSettings settings = database.getTicketSettings();
            // With no settings the time defaults to "20:00". A null time from settings makes
            // parseTimeToMinutes return -1 and reaches the same fallback below.
            String scheduled = settings != null ? settings.getTime() : "20:00";
            int scheduledMinutes = parseTimeToMinutes(scheduled);
            // Falls back to 20:00
            if (scheduledMinutes < 0) scheduledMinutes = 1200;
            // The current time is formatted as HH:mm and parsed with the same helper, so both
            // sides are in minutes since midnight.
            String now = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date());
            int nowMinutes = parseTimeToMinutes(now);
            // This is a same-day comparison. With 20:00 (1200), 19:59 (1199) gives false and 20:00
            // gives true. After midnight the count restarts at 0, so the result is false again
            // until the scheduled time.
            return nowMinutes >= scheduledMinutes;
        } catch (Exception e) {
            // Any failure hides the send-report button, because refreshSendReportVisibility then
            // sees false.
            return false;
        }
    }

    public final String translateLabel(String fr) {
        // Strings are matched exactly against the French originals, and each match reads settings
        // again through chooseLocalized.
        if (fr == null) return null;

        if ("Nom magasin".equals(fr)) return chooseLocalized("Nom magasin", "Store name", "اسم المحل");
        if ("Adresse".equals(fr)) return chooseLocalized("Adresse", "Address", "العنوان");
        if ("Téléphone".equals(fr)) return chooseLocalized("Téléphone", "Phone", "الهاتف");
        if ("Message merci".equals(fr)) return chooseLocalized("Message merci", "Thank you message", "رسالة الشكر");
        if ("Utiliser messages".equals(fr)) return chooseLocalized("Utiliser messages", "Use messages", "استعمال الرسائل");
        if ("Message global par défaut".equals(fr)) return chooseLocalized("Message global par défaut", "Default global message", "رسالة عامة افتراضية");
        if ("Largeur ticket".equals(fr)) return chooseLocalized("Largeur ticket", "Ticket width", "عرض التذكرة");
        if ("Symbole monnaie".equals(fr)) return chooseLocalized("Symbole monnaie", "Currency symbol", "رمز العملة");
        if ("Langue".equals(fr)) return chooseLocalized("Langue", "Language", "اللغة");
        if ("IP imprimante ticket client".equals(fr)) return chooseLocalized("IP imprimante ticket client", "Customer ticket printer IP", "عنوان طابعة تذكرة الزبون");
        if ("Port imprimante client".equals(fr)) return chooseLocalized("Port imprimante client", "Customer printer port", "منفذ طابعة الزبون");
        if ("Utiliser ticket cuisine".equals(fr)) return chooseLocalized("Utiliser ticket cuisine", "Use kitchen ticket", "استعمال تذكرة المطبخ");
        if ("Utiliser plan de salle".equals(fr)) return chooseLocalized("Utiliser plan de salle", "Use floor plan", "استعمال مخطط القاعة");
        if ("Activer lecteur code-barres USB externe (mode clavier HID)".equals(fr)) return chooseLocalized("Activer lecteur code-barres USB externe (mode clavier HID)", "Enable external USB barcode reader (HID keyboard mode)", "تفعيل قارئ باركود USB خارجي");
        if ("Table : imprimer ticket client à chaque ajout".equals(fr)) return chooseLocalized("Table : imprimer ticket client à chaque ajout", "Table: print customer ticket on each add", "الطاولة: طباعة تذكرة الزبون عند كل إضافة");
        if ("Cuisine : imprimer seulement les nouveaux articles".equals(fr)) return chooseLocalized("Cuisine : imprimer seulement les nouveaux articles", "Kitchen: print only new items", "المطبخ: طباعة المنتجات الجديدة فقط");
        if ("Cuisine : même imprimante que ticket client".equals(fr)) return chooseLocalized("Cuisine : même imprimante que ticket client", "Kitchen: same printer as customer ticket", "المطبخ: نفس طابعة تذكرة الزبون");
        if ("IP imprimante cuisine (si différente)".equals(fr)) return chooseLocalized("IP imprimante cuisine (si différente)", "Kitchen printer IP (if different)", "عنوان طابعة المطبخ إذا كانت مختلفة");
        if ("Port imprimante cuisine".equals(fr)) return chooseLocalized("Port imprimante cuisine", "Kitchen printer port", "منفذ طابعة المطبخ");
        if ("Tester".equals(fr)) return chooseLocalized("Tester", "Test", "اختبار");
        if ("Annuler".equals(fr)) return chooseLocalized("Annuler", "Cancel", "إلغاء");
        if ("Enregistrer".equals(fr)) return chooseLocalized("Enregistrer", "Save", "حفظ");
        if ("Facultatif".equals(fr)) return chooseLocalized("Facultatif", "Optional", "اختياري");
        if ("Rapport par email".equals(fr)) return chooseLocalized("Rapport par email", "Report by email", "التقرير عبر البريد");
        if ("Activer envoi rapport PDF par email".equals(fr)) return chooseLocalized("Activer envoi rapport PDF par email", "Enable PDF report by email", "تفعيل إرسال التقرير PDF عبر البريد");
        if ("Email destinataire".equals(fr)) return chooseLocalized("Email destinataire", "Recipient email", "البريد الإلكتروني للمرسل إليه");
        if ("Heure d'envoi rapport".equals(fr)) return chooseLocalized("Heure d'envoi rapport", "Report sending time", "وقت إرسال التقرير");
        if ("Envoyer rapport maintenant".equals(fr)) return chooseLocalized("Envoyer rapport maintenant", "Send report now", "إرسال التقرير الآن");
        if ("Obliger Internet à chaque ouverture (contrôle date réelle)".equals(fr)) return chooseLocalized("Obliger Internet à chaque ouverture (contrôle date réelle)", "Require Internet at every startup (real date check)", "إجبار الإنترنت عند كل تشغيل للتحقق من التاريخ الحقيقي");
        // These two values are returned unchanged in every language.
        if ("name@mail.example".equals(fr)) return "name@mail.example";
        if ("20:00".equals(fr)) return "20:00";
        // Text without a matching entry, including text already translated, is returned as it is.
        // This means running translateView twice leaves the labels unchanged.
        return fr;
    }

    public final void translateView(View view) {
        if (view == null) return;

        // Button and EditText extend TextView, so their text and hints are translated as well.
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            CharSequence text = tv.getText();
            if (text != null) {
                // The text is reset even when the translation equals the original.
                tv.setText(translateLabel(text.toString()));
            }
            CharSequence hint = tv.getHint();
            if (hint != null) {
                tv.setHint(translateLabel(hint.toString()));
            }
        }

        // The walk is recursive and depth-first, so every descendant at any nesting depth is
        // visited.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                translateView(group.getChildAt(i));
            }
        }
    }

}
