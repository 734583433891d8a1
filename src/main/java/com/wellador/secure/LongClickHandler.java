/*
 * Handles long presses for four kinds of list rows, chosen by kind: 0 a category, 1 a cart line, 2
 * a product, and any other value a user. Each branch casts the adapter and payload to that kind's
 * types and forwards to the adapter's listener, doing nothing when no listener is set. Every
 * branch returns true, so the long press is always consumed.
 */
package com.wellador.secure;

import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.wellador.retail.UserActivity;
import com.wellador.retail.VenteActivity;

public final class LongClickHandler implements View.OnLongClickListener {
   /**
    * Chooses the branch in onLongClick; it must match the types of the owner and payload passed
    * in.
    */
   public final int kind;
   public final RecyclerView.Adapter owner;
   public final Object payload;

   public LongClickHandler(final RecyclerView.Adapter adapter, final Object payload, final int kind) {
      this.kind = kind;
      this.owner = adapter;
      this.payload = payload;
   }

   @Override
   public final boolean onLongClick(final View view) {
      if (kind != 0) {
         if (kind != 1) {
            if (kind != 2) {
               ItemListAdapter userAdapter = (ItemListAdapter) owner;
               UserInfo user = (UserInfo) payload;
               UserListener userListener = (UserListener) userAdapter.owner;
               if (userListener != null) {
                  UserActivity userActivity = (UserActivity) userListener;
                  String message;
                  // Two accounts are protected: the admin name is compared exactly, the
                  // maintenance name ignoring case.
                  if (!"admin".equals(user.username)) {
                     if (!"usermaintenance".equalsIgnoreCase(user.username)) {
                        AlertDialog.Builder dialog = new AlertDialog.Builder(userActivity);
                        dialog.setTitle("Supprimer");
                        StringBuilder text = new StringBuilder("Supprimer l'utilisateur \"");
                        text.append(user.username);
                        text.append("\" ?");
                        dialog.setMessage(text.toString());
                        // Deletion happens only if the user confirms; Non just closes the dialog.
                        dialog.setPositiveButton("Oui", new DeleteConfirmListener(userActivity, user, 8));
                        dialog.setNegativeButton("Non", null);
                        dialog.show();
                        return true;
                     }

                     message = "Compte maintenance automatique : suppression interdite";
                  } else {
                     message = "Impossible de supprimer l'admin par défaut";
                  }

                  // Reached only for the two protected accounts, which get an explanatory toast
                  // instead of a dialog.
                  Toast.makeText(userActivity, message, Toast.LENGTH_LONG).show();
               }

               return true;
            } else {
               ItemListAdapter productAdapter = (ItemListAdapter) owner;
               Product product = (Product) payload;
               ProductActionListener productListener = (ProductActionListener) productAdapter.owner;
               if (productListener != null) {
                  productListener.onProductLongClick(product);
               }

               return true;
            }
         } else {
            CartAdapter cartAdapter = (CartAdapter) owner;
            RecyclerView.ViewHolder holder = (RecyclerView.ViewHolder) payload;
            // The holder's position is read at press time; -1 means the holder has no position and
            // nothing is edited.
            int position = holder.getPosition();
            CartLineListener lineListener = (CartLineListener) cartAdapter.listener;
            if (lineListener != null && position != -1) {
               ((VenteActivity) lineListener).editLineDiscount(position);
            }

            return true;
         }
      } else {
         // Here the owner is a CartAdapter too, but its listener is used as a category listener.
         CartAdapter categoryAdapter = (CartAdapter) owner;
         Category category = (Category) payload;
         CategoryActionListener categoryListener = (CategoryActionListener) categoryAdapter.listener;
         if (categoryListener != null) {
            categoryListener.onFamilyLongClick(category);
         }

         return true;
      }
   }
}
