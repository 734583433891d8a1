package com.wellador.secure;

/**
 * The logged-in session, as LoginActivity sets it. Minimal version on the reports branch with the
 * members the report screens call; the start area owns this class.
 */
public final class AppSession {
    public static UserInfo currentUser;
    public static boolean loggedIn;

    private AppSession() {
    }

    public static boolean hasCurrentUser() {
        return currentUser != null;
    }

    public static boolean isAdmin() {
        return currentUser != null && currentUser.isAdmin();
    }

    /** The droit_<key> flag of the current user; false without a user or for an unknown key. */
    public static boolean hasPermission(String key) {
        UserInfo u = currentUser;
        if (u == null || key == null) return false;
        switch (key) {
            case "vente": return u.canSell;
            case "rapport": return u.canViewReports;
            case "rapport_tous_caissiers": return u.canViewAllCashierReports;
            case "historique_ticket": return u.canViewTicketHistory;
            case "annuler_ticket": return u.canCancelTicket;
            case "annuler_ligne": return u.canCancelLine;
            case "rapport_conso_ingredients": return u.canViewIngredientUsageReport;
            case "rapport_achat_ingredients": return u.canViewIngredientPurchaseReport;
            case "bilan_stock_ingredients": return u.canViewIngredientStockReport;
            default: return false;
        }
    }

    public static boolean isEnabled(String key) {
        return hasPermission(key);
    }
}
