package com.wellador.secure;

import java.util.ArrayList;

/** Decides whether records are taken from the first list into the second (see MenuFilter). */
public interface ItemFilter {
    boolean matches(ArrayList records, ArrayList isRecordPop);
}
