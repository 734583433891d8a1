/*
 * An abstract Resources subclass whose constructor passes a single null argument to the superclass
 * constructor.
 */
package com.wellador.secure;

import android.content.res.Resources;

public abstract class BaseResources extends Resources
{
    protected BaseResources()
    { super(null); }
}
