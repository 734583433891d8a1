/*
 * Holds the logged-in user in static fields and answers right checks by mapping each right key to
 * one UserInfo flag. The rest of the class is a set of static helpers for styling: material colour
 * lookups, corner and edge factories, and sRGB-to-XYZ constants with a linearize helper. These
 * helpers use no session state.
 */
package com.wellador.secure;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.material.color.MaterialColors;
import com.google.android.material.resources.MaterialResources;
import com.wellador.retail.R;

/**
 * The logged-in session: LoginActivity sets currentUser and loggedIn, logout clears them. Rights
 * are the user's droit_* flags as WellaDorDbHelper.readUser reads them; they apply to the admin
 * too (the admin row is seeded with some of them off), and only the users screen asks for the
 * ADMIN role itself.
 */
public class AppSession {
    /**
     * Static, so every screen in the process shares them; a new process starts with null and
     * false, which fails every check below.
     */
    public static UserInfo currentUser;
    public static boolean loggedIn;

    public AppSession() {
    }

    public static boolean isLoggedIn() {
        // Both are needed, so a user set without loggedIn still counts as logged out.
        return loggedIn && currentUser != null;
    }

    public static boolean hasCurrentUser() {
        return currentUser != null;
    }

    public static boolean isAdmin() {
        // Null-safe; UserInfo.isAdmin decides the role.
        return currentUser != null && currentUser.isAdmin();
    }

    /** The right named by the droit_ column without its prefix, e.g. "vente" for droit_vente. */
    public static boolean hasPermission(String key) {
        UserInfo u = currentUser;
        // No session, a null key or any unknown key returns false, so a misspelt key denies the
        // right instead of granting it.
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

    // --- library role: constraint layout custom attributes (StyleAttribute) ---
    public static final int[] STYLE_ATTRS = R.styleable.CustomAttribute;

    // --- library role: material colours (MaterialRadioButton) ---
    public static int getColor(View view, int colorAttribute) {
        // Plain delegations to the material library, kept here so callers use one class.
        return MaterialColors.getColor(view, colorAttribute);
    }

    public static int layer(float overlayAlpha, int backgroundColor, int overlayColor) {
        // The arguments are reordered: callers pass alpha first, while MaterialColors.layer takes
        // it last.
        return MaterialColors.layer(backgroundColor, overlayColor, overlayAlpha);
    }

    public static TypedArray obtainStyledAttributes(Context context, AttributeSet attrs, int[] styleable,
            int defStyleAttr, int defStyleRes) {
        return context.obtainStyledAttributes(attrs, styleable, defStyleAttr, defStyleRes);
    }

    public static ColorStateList getColorStateList(Context context, TypedArray attributes, int index) {
        return MaterialResources.getColorStateList(context, attributes, index);
    }

    // --- library role: shape corner and edge treatments (ShapeModel) ---
    /** Corner family 1 is cut; every other family is rounded. */
    public static AppSession createCorner(int cornerFamily) {
        // For example 1 gives a CutCorner, while 0, 2 or any other value gives a RoundedCorner.
        return cornerFamily == 1 ? new CutCorner() : new RoundedCorner();
    }

    public static ViewCompatBase createEdge() {
        return new ViewCompatBase();
    }

    // --- library role: colour state lists with lStar (ColorStateListInflater) ---
    public static final int[] ITEM_ATTRS = R.styleable.ColorStateListItem;

    /** Linear sRGB to CIE XYZ (D65). */
    public static final float[][] SRGB_TO_XYZ = {
            {0.41233895f, 0.35762064f, 0.18051042f},
            {0.2126f, 0.7152f, 0.0722f},
            {0.01932141f, 0.11916382f, 0.95034478f}};

    /**
     * XYZ of the D65 white with Y scaled to 100, matching the 0..100 scale that linearize returns.
     */
    public static final float[] WHITE_POINT_D65 = {95.047f, 100.0f, 108.883f};

    /** An sRGB component (0..255) as linear light on a 0..100 scale. */
    public static float linearize(int rgbComponent) {
        // For example 255 maps to 100 and 0 maps to 0; values between follow the sRGB transfer
        // curve, not a straight line.
        return (float) com.google.android.material.color.utilities.ColorUtils.linearized(rgbComponent);
    }
}
