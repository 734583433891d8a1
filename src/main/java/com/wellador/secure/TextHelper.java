/*
 * Stateless helpers for the screens: the current time in a caller's format, joining strings,
 * reading a field's trimmed text, and turning a one-based attribute type into a zero-based value
 * kind.
 */
package com.wellador.secure;

import android.widget.TextView;
import java.text.SimpleDateFormat;
import java.util.Date;

/** Small text and date helpers shared by the screens. */
public final class TextHelper {
    private TextHelper() {
    }

    /** The current date and time in the given format. */
    public static String formatNow(SimpleDateFormat format) {
        return format.format(new Date());
    }

    /**
     * Joins the parts in order with no separator. No parts gives "", and a null part is appended
     * as the text "null".
     */
    public static String concat(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            sb.append(part);
        }
        return sb.toString();
    }

    /** The field's text, trimmed. */
    public static String textOf(TextView view) {
        // Because of the trim, a field holding only spaces reads as empty, and UserSaveListener
        // treats that as missing.
        return view.getText().toString().trim();
    }

    // Library role (constraint layout custom attributes, see StyleAttribute): the attribute types
    // are numbered from 1, the value kinds from 0 (int, float, colour, colour drawable, string,
    // boolean, dimension, reference).
    public static int kindOf(int type) {
        // Example: type 1 gives kind 0 (int), and type 3 gives kind 2 (colour).
        return type - 1;
    }
}
