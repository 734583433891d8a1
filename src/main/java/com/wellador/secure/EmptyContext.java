package com.wellador.secure;

import java.io.Serializable;

/**
 * A context with no elements: fold returns the initial value, get always returns null, and
 * removing a key returns the same instance.
 */
public final class EmptyContext implements ExecutionContext, Serializable {
    public static final EmptyContext INSTANCE = new EmptyContext();

    @Override // com.wellador.secure.ExecutionContext
    public final Object fold(Object obj, Block block) {
        return obj;
    }

    @Override // com.wellador.secure.ExecutionContext
    public final ContextElement get(ContextKey key) {
        // The key must not be null even though the lookup always fails.
        Preconditions.checkParameterNotNull(key, "key");
        return null;
    }

    @Override
    public final int hashCode() {
        return 0;
    }

    @Override // com.wellador.secure.ExecutionContext
    public final ExecutionContext minusKey(ContextKey key) {
        Preconditions.checkParameterNotNull(key, "key");
        return this;
    }

    @Override
    public final String toString() {
        return "EmptyCoroutineContext";
    }
}
