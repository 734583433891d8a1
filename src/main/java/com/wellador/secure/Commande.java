/*
 * Plain data holder for one open table order: id, opening time, running total, receipt flag and
 * cashier.
 */
package com.wellador.secure;

/** An open order of a table (a table_commande row), as TableOrderManager.findOpenOrder reads it. */
public class Commande {
    public int orderId;
    public String openingTime;
    public double total;
    public boolean receiptPrinted;
    public String cashier;
}
