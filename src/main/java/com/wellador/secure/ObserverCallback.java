package com.wellador.secure;

/** Called back by a ListenerRegistry. */
public interface ObserverCallback {
}
