package com.wellador.secure;

/**
 * The outcome of one print job, as the print engine reports it (ThermalPrinter, TicketJournalTask).
 * Minimal version on the reports branch; the print area owns this interface.
 */
public interface PrintCallback2 {
    void onSuccess();

    void onError(String message);
}
