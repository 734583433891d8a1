/*
 * Base for popup menu presenters. A click in the popup's list finds the menu adapter, unwrapping a
 * header wrapper when there is one, and asks that adapter's menu to perform the clicked item's
 * action with this popup as presenter. Static helpers measure the widest item view, capped at a
 * maximum, and check whether any visible item has an icon. The submenu, attach and item-selected
 * callbacks do nothing or return false, and subclasses supply the configuration setters.
 */
package com.wellador.secure;

import android.content.Context;
import android.graphics.Rect;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.PopupWindow;

import androidx.appcompat.view.menu.MenuItemImpl;

public abstract class PopupMenuBase implements MenuCallback, MenuItemClickListener, AdapterView.OnItemClickListener {
    public Rect epicenterBounds;

    @Override
    public final void onItemClick(
            AdapterView adapterView, View view, int position, long id) {
        // Récupère l'adaptateur depuis la liste.
        ListAdapter listAdapter = (ListAdapter) adapterView.getAdapter();

        // Déballe le HeaderViewListAdapter si le popup utilise un adaptateur wrapping.
        MenuAdapter adapter;
        if (listAdapter instanceof HeaderViewListAdapter) {
            HeaderViewListAdapter hvla = (HeaderViewListAdapter) listAdapter;
            adapter = (MenuAdapter) hvla.getWrappedAdapter();
        } else {
            adapter = (MenuAdapter) listAdapter;
        }
        // The item comes from the list's own adapter, so with a header wrapper the position also
        // counts any header rows.
        Object itemObj = listAdapter.getItem(position);
        MenuItem item = (MenuItem) itemObj;
        // Déclenche l'action sur l'item via le menu de l'adaptateur.
        adapter.menu.performItemAction(item, this, !(this instanceof NestedPopupMenu) ? 0 : 4);
    }

    /*
     * Mesure la largeur max des items d'un adaptateur de menu, plafonnée à maxWidth.
     */
    public static int measureItemWidth(final MenuAdapter adapter, final Context context, final int maxWidth) {
        // Mode 0 is UNSPECIFIED, so each item view reports its natural width with no constraint.
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, 0);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, 0);

        int nLastW = 0;
        // A single FrameLayout is created for the first item and reused as the parent passed to
        // getView for every item.
        FrameLayout itemParent = null;
        int prevType = 0;
        View itemView = null;
        int n = adapter.getCount();
        for (int i = 0; i < n; i++) {
            int itemType = adapter.getItemViewType(i);
            // Une vue ne peut être réutilisée que pour un item du même type.
            if (itemType != prevType) {
                prevType = itemType;
                itemView = null;
            }
            if (itemParent == null) {
                itemParent = new FrameLayout(context);
            }
            itemView = adapter.getView(i, itemView, itemParent);
            itemView.measure(widthMeasureSpec, heightMeasureSpec);
            int nW = itemView.getMeasuredWidth();
            // Early exit once any item reaches the cap; with maxWidth 300 and widths 120 then 310,
            // it returns 300 without measuring later items.
            if (nW >= maxWidth) {
                return maxWidth;
            }
            if (nW > nLastW) {
                nLastW = nW;
            }
        }
       // An empty adapter returns 0.
       return nLastW;
    }

    /*
     * Vérifie qu'au moins un item visible du menu a une icône.
     */
    public static boolean hasVisibleIcons(final MenuBuilder menu) {
        // Returns false for an empty menu, and items with an icon that are hidden do not count.
        int size = menu.size();
        for (int i = 0; i < size; i++) {
            final MenuItem item = menu.getItem(i);
            if (item.isVisible() && item.getIcon() != null) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final boolean onSubMenuSelected(final MenuItemImpl menu) {
        return false;
    }

    @Override
    public final void attach(final Context context, final MenuBuilder menu) {
    }

    @Override
    public final boolean onItemSelected(final MenuItemImpl selected) {
        return false;
    }

    public abstract void setMenu(MenuBuilder menu);

    public abstract void setAnchorView(View anchorView);

    public abstract void setForceShowIcon(boolean forceShow);

    public abstract void setGravity(int gravity);

    public abstract void setHorizontalOffset(int offset);

    public abstract void setOnDismissListener(PopupWindow.OnDismissListener listener);

    public abstract void setShowTitle(boolean showTitle);

    public abstract void setVerticalOffset(int offset);
}
