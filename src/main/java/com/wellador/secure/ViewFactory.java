package com.wellador.secure;

/** Makes the IntSource in use (see DefaultViewFactory). */
public abstract class ViewFactory {
    public abstract IntSource create();
}
