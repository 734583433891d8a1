package com.wellador.secure;

/** The metadata table of one emoji (field 6: default emoji style, field 8: SDK it was added in). */
public class FlatTable extends MutableEmoji {
}
