/*
 * A mutable record whose public fields callers fill and read directly. Prices and stock are
 * doubles, so stock can hold fractional quantities.
 */
package com.wellador.secure;

/** A row of the produit table. */
public class Product {
    public int id;
    public String barcode;
    public String designation;
    public int familyId;
    public String photo;
    public double purchasePrice;
    public double salePrice;
    public double stock;
    public double minStock;
    public boolean manageStock;
    public boolean active;
    public boolean useMessages;
}
