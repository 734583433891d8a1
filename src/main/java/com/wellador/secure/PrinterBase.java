/*
 * Adds nothing to PrinterHelper: its empty body only names an abstract subtype of it.
 */
package com.wellador.secure;

public abstract class PrinterBase extends com.wellador.secure.PrinterHelper {}
