/*
 * A plain data holder for one sale detail line; every field is public and nothing here checks or
 * derives a value.
 */
package com.wellador.secure;

/** A row of the vente_detail table. */
public class SaleLine {
    public int id;
    public int productId;
    public String designation;
    public double quantity;
    public double price;
    public double lineTotal;
    public String productMessage;
    public double discountAmount;
    public String discountType;
    public double discountValue;
    public int freeSupplement;
}
