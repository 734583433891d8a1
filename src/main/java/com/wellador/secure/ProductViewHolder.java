package com.wellador.secure;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.wellador.retail.R;

/** A product card of the sale screen's grid (layout item_produit). */
public final class ProductViewHolder extends RecyclerView.ViewHolder {
    public final TextView nameText;
    public final TextView priceText;
    public final TextView stockText;
    public final ImageView imageView;

    public ProductViewHolder(View view) {
        super(view);
        nameText = view.findViewById(R.id.tvProduitNom);
        priceText = view.findViewById(R.id.tvProduitPrix);
        stockText = view.findViewById(R.id.tvProduitStock);
        imageView = view.findViewById(R.id.ivProduit);
    }
}
