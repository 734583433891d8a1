/*
 * Holds one trie level: children maps the next code point to a node, and get returns null when no
 * node follows that code point.
 */
package com.wellador.secure;

import android.util.SparseArray;

/** A node of the emoji trie: the emoji ending here, if any, and the next code points. */
public class EmojiNode {
    public final SparseArray<EmojiNode> children = new SparseArray<>(1);
    public EmojiMetadata metadata;

    public EmojiNode get(int codePoint) {
        return children.get(codePoint);
    }
}
