package com.wellador.secure;

/** Work that DeferredRunnable runs later. */
public interface PrintWorker {
    void execute();
}
