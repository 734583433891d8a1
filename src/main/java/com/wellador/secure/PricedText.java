package com.wellador.secure;

import java.util.Locale;

public final class PricedText {
    public String label;
    public double extraPrice;
    public int quantity;
    public boolean isHidden;
    public boolean isDefault;
    public boolean isActive;

    public final String getDisplayLabel() {
        if (this.extraPrice > 0.0) {
            // Only a positive extra price is shown, with two decimals in the default locale.
            // Example: 5.5 gives "X (+5.50 DH)".
            return this.label + " (+" + String.format(Locale.getDefault(), "%.2f", this.extraPrice) + " DH)";
        }
        return this.label;
    }
}
