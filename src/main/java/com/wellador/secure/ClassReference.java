/*
 * Pairs a Class with a resolver that is always DefaultResolver.INSTANCE.
 */
package com.wellador.secure;

public final class ClassReference {

  public final Class<?> type;
  public final Resolver resolver;

  public ClassReference(Class<?> type) {
    this.type = type;
    this.resolver = DefaultResolver.INSTANCE;
  }
}
