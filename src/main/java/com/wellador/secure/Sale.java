/*
 * A plain data holder for one sale, with public unchecked fields and one method that picks which
 * number labels the ticket.
 */
package com.wellador.secure;

/** A row of the vente table. */
public class Sale {
    public int id;
    public int dailyTicketNumber;
    public String date;
    public String time;
    public double total;
    public String paymentMode;
    public String client;
    public String cashier;
    public String globalMessage;
    public double subtotal;
    public double globalDiscount;
    public String globalDiscountType;
    public double supplementTotal;
    public String orderType;
    public String customerName;
    public String customerPhone;
    public String customerAddress;

    /** The ticket number shown to the user: the day's number, or the sale id before one was given. */
    public String getTicketLabel() {
        // A dailyTicketNumber of 0 or below falls back to id, so number 7 shows "7", while 0 with
        // id 152 shows "152".
        return String.valueOf(dailyTicketNumber > 0 ? dailyTicketNumber : id);
    }
}
