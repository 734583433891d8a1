/*
 * Holds a context that can be replaced across threads, through a volatile field, plus a listener
 * set that can be iterated while others add to it or remove from it.
 */
package com.wellador.secure;

import android.content.Context;

import java.util.concurrent.CopyOnWriteArraySet;

public final
class ContextHolder
{
    public final CopyOnWriteArraySet listeners;
    public volatile Context context = null;

    public
    ContextHolder()
    {
        listeners = new CopyOnWriteArraySet();
    }
}
