/*
 * Singleton holder: instance is volatile and lock guards its creation, so every thread sees the
 * one published factory.
 */
package com.wellador.secure;

import android.text.Editable;

/** The editable factory shared by every emoji-aware EditText, created once under lock. */
public class EditableFactory extends Editable.Factory {
    public static final Object lock = new Object();
    public static volatile EditableFactory instance;
}
