/*
 * Each call hands over the Product of the card that was touched.
 */
package com.wellador.secure;

/** The screen behind a product card: a tap and a long press on a product. */
public interface ProductActionListener {
    void onProductClick(Product product);

    void onProductLongClick(Product product);
}
