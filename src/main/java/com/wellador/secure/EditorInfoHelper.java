/*
 * Sets which rich-content MIME types an editor accepts on the given EditorInfo.
 */
package com.wellador.secure;

import android.view.inputmethod.EditorInfo;

public abstract class EditorInfoHelper {

    public static void setContentMimeTypes(EditorInfo editorInfo, String[] contentMimeTypes) {
        editorInfo.contentMimeTypes = contentMimeTypes;
    }
}
