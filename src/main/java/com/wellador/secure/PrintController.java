package com.wellador.secure;

import java.util.ArrayList;

/** Owner of the records a MenuFilter pops; its session may lock negative levels. */
public abstract class PrintController {
    public PrinterSession session;

    public abstract boolean filter(ArrayList records, ArrayList isRecordPop, int level, int mode);
}
