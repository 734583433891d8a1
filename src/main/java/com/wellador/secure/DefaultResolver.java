/*
 * Identity resolver exposed as a singleton; the private constructor makes INSTANCE the only
 * object.
 */
package com.wellador.secure;

/** The default Resolver: a class resolves to itself. */
public final class DefaultResolver implements Resolver {
    public static final DefaultResolver INSTANCE = new DefaultResolver();

    private DefaultResolver() {
    }

    @Override
    public Class<?> resolve(Class<?> type) {
        return type;
    }
}
