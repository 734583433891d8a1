package com.wellador.secure;

/** Receives taps and long presses on a product card (ItemListAdapter2 product mode). */
public interface ProductActionListener {
    void onProductClick(Product product);

    void onProductLongClick(Product product);
}
