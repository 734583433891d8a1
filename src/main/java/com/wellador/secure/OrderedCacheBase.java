/*
 * Base class holding a map that keeps its entries in insertion order.
 */
package com.wellador.secure;

import java.util.LinkedHashMap;

abstract public
class OrderedCacheBase
{
    public final LinkedHashMap entries;

    public
    OrderedCacheBase()
    {
        entries = new LinkedHashMap();
    }
}
