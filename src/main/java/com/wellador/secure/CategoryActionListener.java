package com.wellador.secure;

/** Receives taps and long presses on a family chip (CartAdapter family mode). */
public interface CategoryActionListener {
    void onFamilySelected(Category family);

    void onFamilyLongClick(Category family);
}
