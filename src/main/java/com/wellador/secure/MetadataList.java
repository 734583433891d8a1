package com.wellador.secure;

/** The root table of the emoji metadata file (field 4: its version). */
public class MetadataList extends MutableEmoji {
}
