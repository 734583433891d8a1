/*
 * Holds one priced option with its flags and builds its display label.
 */
package com.wellador.secure;

import java.util.Locale;

public final class PricedText {
    public String designation;
    public double price;
    public int id;
    public boolean singleChoice;
    public boolean active;
    public boolean mandatory;

    public final String getDisplayLabel() {
        // A positive price is appended with two decimals in the default locale, so 5 gives "Name
        // (+5.00 DH)"; a zero or negative price shows the name alone.
        if (this.price > 0.0) {
            return this.designation + " (+" + String.format(Locale.getDefault(), "%.2f", this.price) + " DH)";
        }
        return this.designation;
    }
}
