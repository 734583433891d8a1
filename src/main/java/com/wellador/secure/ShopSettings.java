/*
 * Holds one row of ticket and shop settings, with field defaults that apply to a new object. The
 * language, size, currency and time accessors map null or blank text to a default. Language and
 * size are further limited to a fixed set of values. No method checks ports, widths, addresses or
 * e-mail text.
 */
package com.wellador.secure;

/**
 * Plain holder for ticket printer settings. Fields are public, so the clean-up done by the getters
 * and setters only applies to callers that go through them.
 */
public final class ShopSettings {
    public int id;
    public String shopName;
    public String address;
    public String phone;
    public String thankYouMessage;
    public int ticketWidth;
    public String printerIp;
    public int printerPort;
    public boolean useKitchenTicket = true;
    public boolean kitchenSamePrinter = true;
    public String kitchenPrinterIp = "";
    /**
     * 9100 is also the fallback the settings dialog uses when the kitchen port text does not
     * parse.
     */
    public int kitchenPrinterPort = 9100;
    public boolean useMessages = true;
    public String defaultGlobalMessage = "";
    public boolean clientTicketOnEachTableAdd = false;
    public boolean useFloorPlan = true;
    public boolean kitchenNewItemsOnly = true;
    public String currency = "DH";
    public String language = "FR";
    public boolean reportMailEnabled = false;
    public String reportEmail = "";
    /**
     * Default report hour; the same value replaces null or blank text in getTime and setTime.
     */
    public String time = "20:00";
    public boolean doubleClientTicket = false;
    public boolean hideBarcodeOnSale = false;
    public boolean defaultKeyboardDisabled = true;
    /**
     * Read through getSize, this must be NORMAL, MOYEN or GRANDE, or it reads as MOYEN.
     */
    public String size = "MOYEN";
    public boolean sameItemNewLine = true;
    public boolean internetRequiredAtOpening = false;
    public boolean allowMultiCashierTable = false;
    public boolean usbClientPrinter = false;

    // Seules EN et AR sont reconnues, toute autre valeur donne FR.
    public final String getLanguage() {
        if (language == null || language.trim().isEmpty()) {
            return "FR";
        }
        // Trims and upper-cases before matching, so " en " gives "EN" and "de" gives "FR".
        String upper = language.trim().toUpperCase();
        return "EN".equals(upper) || "AR".equals(upper) ? upper : "FR";
    }

    public final void setLanguage(String language) {
        // Stores the same value the getter would return, so later reads of the field are already
        // normalised.
        if (language == null || language.trim().isEmpty()) {
            this.language = "FR";
        } else {
            String upper = language.trim().toUpperCase();
            this.language = "EN".equals(upper) || "AR".equals(upper) ? upper : "FR";
        }
    }

    public final String getTime() {
        // Null or whitespace-only gives "20:00". Anything else is returned trimmed, and its format
        // is never checked.
        return time == null || time.trim().isEmpty() ? "20:00" : time.trim();
    }

    // Seules NORMAL, MOYEN et GRANDE sont reconnues, toute autre valeur donne MOYEN.
    public final String getSize() {
        if (size == null || size.trim().isEmpty()) {
            return "MOYEN";
        }
        // Trims and upper-cases first, so " normal " reads as "NORMAL".
        String upper = size.trim().toUpperCase();
        return "NORMAL".equals(upper) || "MOYEN".equals(upper) || "GRANDE".equals(upper) ? upper : "MOYEN";
    }

    public final void setTime(String time) {
        // " 09:30 " is stored as "09:30", while "abc" is stored unchanged.
        this.time = time == null || time.trim().isEmpty() ? "20:00" : time.trim();
    }

    public final String getCurrency() {
        // Returns the stored value untrimmed, while setCurrency trims before storing.
        return currency == null || currency.trim().isEmpty() ? "DH" : currency;
    }

    public final void setSize(String size) {
        if (size == null || size.trim().isEmpty()) {
            this.size = "MOYEN";
        } else {
            String upper = size.trim().toUpperCase();
            // " grande " is stored as "GRANDE", and "xl" is stored as "MOYEN".
            this.size = "NORMAL".equals(upper) || "MOYEN".equals(upper) || "GRANDE".equals(upper) ? upper : "MOYEN";
        }
    }

    public final void setCurrency(String currency) {
        // " MAD " is stored as "MAD", and blank text is stored as "DH".
        this.currency = currency == null || currency.trim().isEmpty() ? "DH" : currency.trim();
    }
}
