/*
 * Only afterTextChanged acts: it calls searchProduits on the activity after every edit. The other
 * two callbacks do nothing.
 */
package com.wellador.secure;

import android.text.Editable;
import android.text.TextWatcher;

import com.wellador.retail.ProduitActivity;

/** Kind 3: the product search field; each change reruns the search. */
public final class ProductSearchWatcher implements TextWatcher {
    public final ProduitActivity activity;
    public final int kind;

    public ProductSearchWatcher(ProduitActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // Runs once per edit, so every typed or deleted character starts a new search.
        activity.searchProduits();
    }
}
