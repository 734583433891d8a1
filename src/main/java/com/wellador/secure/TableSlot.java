package com.wellador.secure;

import java.util.ArrayList;

/** The views kept for one key of a SlotRegistry. */
public final class TableSlot {
    public final ArrayList views = new ArrayList();
}
