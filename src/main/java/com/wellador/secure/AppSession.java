package com.wellador.secure;

/**
 * Minimal version for the sale screen (the start helper owns the full class): the logged-in user
 * as login sets it, and the rights read from that user's droit_* flags. An admin has every right.
 */
public final class AppSession {
    public static UserInfo currentUser;
    public static boolean loggedIn;

    private AppSession() {
    }

    public static boolean isLoggedIn() {
        return loggedIn && currentUser != null;
    }

    public static boolean isAdmin() {
        return isLoggedIn() && currentUser.isAdmin();
    }

    /** The flag of column droit_&lt;right&gt; of the current user. */
    public static boolean hasPermission(String right) {
        if (!isLoggedIn()) return false;
        if (currentUser.isAdmin()) return true;
        UserInfo u = currentUser;
        switch (right) {
            case "vente": return u.canSell;
            case "historique_ticket": return u.canViewTicketHistory;
            case "annuler_ticket": return u.canCancelTicket;
            case "annuler_ligne": return u.canCancelLine;
            case "supplement_libre": return u.canAddFreeSupplement;
            case "remise_article": return u.canDiscountItem;
            case "remise_globale": return u.canDiscountGlobal;
            case "cuisine": return u.canUseKitchen;
            case "encaisser_table": return u.canCashTable;
            case "imprimer_note_table": return u.canPrintTableNote;
            case "modifier_table": return u.canEditTable;
            case "deplacer_commande": return u.canMoveOrder;
            case "fusionner_tables": return u.canMergeTables;
            case "separer_addition": return u.canSplitBill;
            default: return false;
        }
    }

    /** Reprinting a past ticket is a ticket-history right. */
    public static boolean canReprint() {
        return hasPermission("historique_ticket");
    }
}
