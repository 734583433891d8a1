/*
 * Plain data row whose total is derived by recalculate from quantity, unit price, option prices
 * and the discount fields. The three-argument constructor recalculates at once. After changing any
 * input a caller must call recalculate again, since total is not updated on its own.
 */
package com.wellador.secure;

import java.util.ArrayList;
import java.util.List;

/**
 * A line of the sale cart, also a row of table_commande_detail read back by TableOrderManager.
 * total = quantity x (unitPrice + option extras) - discount, the discount kept between 0 and the
 * gross amount.
 */
public class CartLine {
    public int detailId;
    public int productId;
    public String name;
    public double quantity = 1.0;
    public double unitPrice;
    public double total;
    public String note = "";
    public String reference;
    public List options = new ArrayList();
    /** Line discount amount, derived from discountType and discountValue by recalculate. */
    public double discount;
    /** "POURCENTAGE", "MONTANT" or "" (no discount). */
    public String discountType = "";
    public double discountValue;
    public boolean freeExtra;

    public CartLine() {
    }

    public CartLine(int productId, String name, double unitPrice) {
        this.productId = productId;
        this.name = name;
        this.unitPrice = unitPrice;
        recalculate();
    }

    public final void recalculate() {
        double extras = 0.0;
        if (options != null) {
            for (Object option : options) {
                // Each option must be a PricedText, or the cast throws ClassCastException.
                extras += ((PricedText) option).price;
            }
        }
        double gross = quantity * (unitPrice + extras);
        // A null or blank type, or a value of zero or less, means no discount.
        if (discountType == null || discountType.trim().isEmpty() || discountValue <= 0) {
            discount = 0.0;
        } else if ("POURCENTAGE".equalsIgnoreCase(discountType)) {
            // Quantity 2 at 10.00 with 15 percent gives a gross of 20.00, a discount of 3.00 and a
            // total of 17.00.
            discount = gross * discountValue / 100.0;
        } else {
            // Any other non-blank type is taken as a fixed amount.
            discount = discountValue;
        }
        if (discount < 0) discount = 0.0;
        // Clamping keeps total between 0 and gross: an amount of 25.00 on a gross of 20.00 gives a
        // total of 0.
        if (discount > gross) discount = gross;
        total = gross - discount;
    }
}
