/*
 * Pairs an emoji's metadata table with a cached glyph verdict that EmojiProcessor.hasGlyph fills
 * in once. isDefaultEmoji reads field 6, and an absent field (offset 0) counts as not default.
 */
package com.wellador.secure;

/** One emoji: its metadata table and whether the font draws it (0 unchecked, 1 no, 2 yes). */
public class EmojiMetadata {
    public final FlatTable item;
    public int glyphState;

    public EmojiMetadata(FlatTable item) {
        this.item = item;
    }

    public FlatTable getMetadataItem() {
        return item;
    }

    /** Whether the emoji shows as an emoji without a variation selector. */
    public boolean isDefaultEmoji() {
        int offset = item.fieldOffset(6);
        return offset != 0 && item.buffer.get(offset + item.position) != 0;
    }
}
