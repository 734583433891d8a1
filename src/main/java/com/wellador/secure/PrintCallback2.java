package com.wellador.secure;

/** Result of a print job. */
public interface PrintCallback2 {
    void onSuccess();

    void onError(String message);
}
