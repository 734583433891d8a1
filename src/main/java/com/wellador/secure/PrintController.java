package com.wellador.secure;

import java.util.ArrayList;

/** Owner of the records a MenuFilter pops; its session may lock negative levels. */
public abstract class PrintController {
    public PrinterSession session;

    public abstract boolean filter(ArrayList l1, ArrayList l2, int level, int mode);
}
