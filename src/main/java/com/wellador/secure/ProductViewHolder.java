/*
 * Finds the card's four views once, when the holder is created, so binding a product only sets
 * text and images on these fields. Each id must exist in the card layout, or its field is null.
 */
package com.wellador.secure;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.wellador.retail.R;

/** One product card of item_produit. */
public final class ProductViewHolder extends RecyclerView.ViewHolder {
    public final TextView nameText;
    public final TextView priceText;
    public final TextView stockText;
    public final ImageView imageView;

    public ProductViewHolder(View view) {
        super(view);
        nameText = view.findViewById(R.id.tvNomProduitItem);
        priceText = view.findViewById(R.id.tvPrixProduitItem);
        stockText = view.findViewById(R.id.tvStockProduitItem);
        imageView = view.findViewById(R.id.ivProduitItem);
    }
}
