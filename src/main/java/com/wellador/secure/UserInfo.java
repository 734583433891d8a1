/*
 * Plain holder for one user: identity, role, one flag per right, and the RFID and session options.
 * Every field is public and mutable, so the screens fill and read them directly.
 */
package com.wellador.secure;

/** A row of the utilisateur table: the account and its rights. */
public class UserInfo {
    public int id;
    public String username;
    public String password;
    public String role;
    /**
     * UserSaveListener fills the rights from its dialog. It never touches canDineIn, canTakeaway,
     * canDeliver, canUseKitchen or the table rights from canCashTable to canSplitBill, so these
     * stay false on a new user and keep their values when a user is edited.
     */
    public boolean canSell;
    public boolean canManageProducts;
    public boolean canManageFamilies;
    public boolean canViewReports;
    public boolean canViewAllCashierReports;
    public boolean canEditSettings;
    public boolean canViewTicketHistory;
    public boolean canCancelTicket;
    public boolean canCancelLine;
    public boolean canViewCancelHistory;
    public boolean canAddFreeSupplement;
    public boolean canDiscountItem;
    public boolean canDiscountGlobal;
    public boolean canManageProductMessages;
    public boolean canDineIn;
    public boolean canTakeaway;
    public boolean canDeliver;
    public boolean canUseKitchen;
    public boolean canManageIngredients;
    public boolean canManageRecipes;
    public boolean canBuyIngredients;
    public boolean canViewIngredientUsageReport;
    public boolean canViewIngredientPurchaseReport;
    public boolean canViewIngredientStockReport;
    public boolean canSendReportMail;
    public boolean canCashTable;
    public boolean canPrintTableNote;
    public boolean canEditTable;
    public boolean canMoveOrder;
    public boolean canMergeTables;
    public boolean canSplitBill;
    public boolean useRfid;
    public String rfidUid;
    public boolean closeSessionAfterTicket;

    public boolean isAdmin() {
        // The constant comes first, so a null role gives false. The match is exact and
        // case-sensitive, so "admin" does not count.
        return "ADMIN".equals(role);
    }
}
