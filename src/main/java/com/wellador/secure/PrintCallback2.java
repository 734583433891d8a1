package com.wellador.secure;

/** Outcome of a print job: ThermalPrinter and the print tasks call one of the two. */
public interface PrintCallback2 {
    void onSuccess();

    void onError(String message);
}
