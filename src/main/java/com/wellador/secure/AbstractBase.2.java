package com.wellador.secure;

/**
 * Empty abstract type; subclasses inherit nothing beyond Object.
 */
public abstract class AbstractBase
{
}
