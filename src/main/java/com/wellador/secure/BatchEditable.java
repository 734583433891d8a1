package com.wellador.secure;

/** Editable text that can group several changes into one batch. */
public interface BatchEditable {
    void beginBatchEdit();

    void endBatchEdit();
}
