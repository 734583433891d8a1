/*
 * Callback that appends back-stack records and their pop flags to two parallel lists, so index i
 * in one matches index i in the other.
 */
package com.wellador.secure;

import java.util.ArrayList;

/**
 * Adds the records of a back-stack operation to the first list and, for each, whether it pops to
 * the second (see BackStackPopFilter).
 */
public interface ItemFilter {
    boolean matches(ArrayList records, ArrayList isRecordPop);
}
