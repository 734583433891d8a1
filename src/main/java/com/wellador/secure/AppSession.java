package com.wellador.secure;

/**
 * The logged-in session: LoginActivity sets currentUser and loggedIn, logout clears them. Rights
 * are the user's droit_* flags as WellaDorDbHelper.readUser reads them; they apply to the admin
 * too (the admin row is seeded with some of them off), and only the users screen asks for the
 * ADMIN role itself.
 */
public class AppSession {
    public static UserInfo currentUser;
    public static boolean loggedIn;

    public AppSession() {
    }

    public static boolean isLoggedIn() {
        return loggedIn && currentUser != null;
    }

    public static boolean hasCurrentUser() {
        return currentUser != null;
    }

    public static boolean isAdmin() {
        return currentUser != null && currentUser.isAdmin();
    }

    /** The right named by the droit_ column without its prefix, e.g. "vente" for droit_vente. */
    public static boolean hasPermission(String key) {
        UserInfo u = currentUser;
        if (!loggedIn || u == null || key == null) return false;
        switch (key) {
            case "vente": return u.canSell;
            case "produit": return u.canManageProducts;
            case "famille": return u.canManageFamilies;
            case "rapport": return u.canViewReports;
            case "rapport_tous_caissiers": return u.canViewAllCashierReports;
            case "parametres": return u.canEditSettings;
            case "historique_ticket": return u.canViewTicketHistory;
            case "annuler_ticket": return u.canCancelTicket;
            case "annuler_ligne": return u.canCancelLine;
            case "historique_annulation": return u.canViewCancelHistory;
            case "supplement_libre": return u.canAddFreeSupplement;
            case "remise_article": return u.canDiscountItem;
            case "remise_globale": return u.canDiscountGlobal;
            case "gestion_messages_produit": return u.canManageProductMessages;
            case "sur_place": return u.canDineIn;
            case "a_emporter": return u.canTakeaway;
            case "livraison": return u.canDeliver;
            case "cuisine": return u.canUseKitchen;
            case "ingredients": return u.canManageIngredients;
            case "fiche_technique": return u.canManageRecipes;
            case "achat_ingredients": return u.canBuyIngredients;
            case "rapport_conso_ingredients": return u.canViewIngredientUsageReport;
            case "rapport_achat_ingredients": return u.canViewIngredientPurchaseReport;
            case "bilan_stock_ingredients": return u.canViewIngredientStockReport;
            case "envoyer_rapport_mail": return u.canSendReportMail;
            case "encaisser_table": return u.canCashTable;
            case "imprimer_note_table": return u.canPrintTableNote;
            case "modifier_table": return u.canEditTable;
            case "deplacer_commande": return u.canMoveOrder;
            case "fusionner_tables": return u.canMergeTables;
            case "separer_addition": return u.canSplitBill;
            default: return false;
        }
    }

    /**
     * No droit_ column names reprinting; the other reprint (from the ticket history) is reached
     * with the ticket-history right, so the same right is used here.
     */
    public static boolean canReprint() {
        return hasPermission("historique_ticket");
    }
}
