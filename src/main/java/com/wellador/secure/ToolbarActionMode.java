package com.wellador.secure;

import android.content.Context;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.ActionBarContextView;

import java.lang.ref.WeakReference;

/**
 * Action mode shown in the owner's actionModeView. It is its own menu's callback, so item clicks
 * and menu invalidation come back here.
 */
public final
class ToolbarActionMode extends BaseActionMode implements MenuBuilderCallback
{
    public final ActionModeOwner owner;
    public final Context context;
    public ActionModeHandler callback;
    public final ActionMenuModel menu;
    public WeakReference customViewRef;

    public
    ToolbarActionMode(final ActionModeOwner owner, final Context context, final ActionModeHandlerWrapper callback)
    {
        super();

        this.owner = owner;
        this.context = context;
        this.callback = callback;

        final ActionMenuModel menu = new ActionMenuModel(context);
        menu.menuMode = 1;

        this.menu = menu;
        // Set after the menu is fully built, so menu events reach this mode.
        menu.callback = this;
    }

    @Override
    public final ActionMenuModel getMenu()
    {
        return menu;
    }

    @Override
    public final void setTitleRes(final int resId)
    {
        setTitle(owner.context.getResources().getString(resId));
    }

    @Override
    public final CharSequence getTitle()
    {
        return owner.actionModeView.getTitle();
    }

    @Override
    public final void setTitle(final CharSequence title)
    {
        owner.actionModeView.setTitle(title);
    }

    @Override
    public final void setSubtitleRes(final int resId)
    {
        setSubtitle(owner.context.getResources().getString(resId));
    }

    @Override
    public final CharSequence getSubtitle()
    {
        return owner.actionModeView.getSubtitle();
    }

    @Override
    public final void setSubtitle(final CharSequence subtitle)
    {
        owner.actionModeView.setSubtitle(subtitle);
    }

    @Override
    public final void setCustomView(final View view)
    {
        owner.actionModeView.setCustomView(view);
        // Held weakly so this mode does not keep the view alive; getCustomView returns null once
        // the view is collected.
        customViewRef = new WeakReference<>(view);
    }

    @Override
    public final MenuInflater getMenuInflater()
    {
        // A new inflater on every call, bound to this mode's context rather than the owner's.
        return new CompatMenuInflater(context);
    }

    @Override
    public final void invalidate()
    {
        // Only the mode currently installed on the owner refreshes its menu; a finished or
        // replaced mode does nothing.
        if (owner.actionMode != this) {
            return;
        }

        final ActionMenuModel menu = this.menu;
        // stopDispatch sits in finally, so dispatch resumes even if onPrepareActionMode throws.
        menu.startDispatch();

        try {
            callback.onPrepareActionMode(this, menu);
        } finally {
            menu.stopDispatch();
        }
    }

    @Override
    public final void finish()
    {
        final ActionModeOwner owner = this.owner;
        // Finishing twice, or finishing a mode the owner has already replaced, is a no-op.
        if (owner.actionMode != this) {
            return;
        }

        // An inactive owner gets onDestroyActionMode right away; an active one only stores this
        // mode and its callback as pending, and the callback is not called here.
        if (!owner.isActive) {
            callback.onDestroyActionMode(this);

        } else {
            owner.pendingActionMode = this;
            owner.pendingCallback = callback;
        }

        // With callback null, later item clicks return false and onMenuInvalidated returns early.
        callback = null;
        owner.setActionModeClosing(false);

        final ActionBarContextView actionModeView = owner.actionModeView;
        if (actionModeView.k == null) {
            actionModeView.e();
        }

        owner.overlayLayout.setHideOnContentScrollEnabled(owner.hideOnContentScroll);
        // Cleared last: until here owner.actionMode still equals this, and afterwards invalidate
        // and finish return at once.
        owner.actionMode = null;
    }

    @Override
    public final View getCustomView()
    {
        return customViewRef == null ? null : (View) customViewRef.get();
    }

    @Override
    public final boolean onMenuItemSelected(final ActionMenuModel menu, final MenuItem item)
    {
        final ActionModeHandler callback = this.callback;
        // After finish the callback is null and the click is reported as not handled.
        return callback != null ? callback.onActionItemClicked(this, item) : false;
    }

    @Override
    public final void onMenuInvalidated(final ActionMenuModel menu)
    {
        // Nothing to refresh once the mode has finished.
        if (callback == null) {
            return;
        }

        invalidate();
        final OverflowMenuPresenter overflowMenu =
                owner.actionModeView.d;

        if (overflowMenu != null) {
            overflowMenu.hideOverflowMenu();
        }
    }

    @Override
    public final boolean isTitleOptional()
    {
        return owner.actionModeView.s;
    }

    @Override
    public final void setTitleOptional(final boolean titleOptional)
    {
        this.titleOptional = titleOptional;
        owner.actionModeView.setTitleOptional(titleOptional);
    }
}
