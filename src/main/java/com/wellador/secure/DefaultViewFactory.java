package com.wellador.secure;

/*
 * ViewFactory qui crée un DefaultIntSource.
 */
public class DefaultViewFactory extends ViewFactory {

    @Override
    public final IntSource create() {
        // Each call returns a fresh DefaultIntSource. Nothing is cached or shared.
        DefaultIntSource rnd = new DefaultIntSource();
        return rnd;
    }
}
