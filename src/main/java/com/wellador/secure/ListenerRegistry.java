/*
 * Groups a dispatcher with a listener list, a callback slot and a dispatching flag that starts
 * false.
 */
package com.wellador.secure;

import java.util.concurrent.CopyOnWriteArrayList;

public final class ListenerRegistry {
   public ObserverCallback callback;
   public boolean dispatching;
   public final Dispatcher dispatcher;
   /**
    * Copy-on-write, so it can be iterated while listeners are added or removed.
    */
   public final CopyOnWriteArrayList listeners;

   public ListenerRegistry(final Dispatcher dispatcher) {
      this.dispatcher = dispatcher;
      CopyOnWriteArrayList list = new CopyOnWriteArrayList();
      this.listeners = list;
      this.dispatching = false;
   }
}
