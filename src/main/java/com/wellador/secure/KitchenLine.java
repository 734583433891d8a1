/*
 * Plain data for one kitchen-screen row: detailId names the order line whose status changes,
 * orderId the order it belongs to.
 */
package com.wellador.secure;

/** A line of an open table order as the kitchen screen shows it (TableOrderManager.loadKitchenLines). */
public class KitchenLine {
    public int detailId;
    public int orderId;
    public String designation;
    public double quantity;
    public String message;
    public String kitchenStatus;
    public String tableName;
    public String cashier;
    public String orderType;
    public String openingTime;
}
