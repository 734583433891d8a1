package com.wellador.secure;

/**
 * Plain base treatment: as a shape edge (ShapeModel), a straight edge; as the span factory of an
 * EmojiProcessor, the default one.
 */
public class ViewCompatBase {
}
