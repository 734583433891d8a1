/*
 * State machine over the emoji trie: while inside a candidate, check moves currentNode down one
 * edge per code point, and it goes back to the root when the path breaks. A candidate whose node
 * has metadata is flushed as a match only when the next code point cannot extend it, so the
 * longest sequence wins. The style selectors are handled apart: the text selector drops the
 * candidate, and the emoji selector is absorbed and remembered for hasCompleteSequence.
 */
package com.wellador.secure;

/**
 * Walks the emoji trie one code point at a time. check returns 1 (no match: move on), 2 (keep
 * going) or 3 (flushNode holds a complete emoji ending before this code point, which is then
 * checked again from the root).
 */
public final class EmojiMatcher {
    private static final int TEXT_STYLE = 0xFE0E;
    private static final int EMOJI_STYLE = 0xFE0F;

    public final EmojiNode root;
    public EmojiNode currentNode;
    public EmojiNode flushNode;
    /** 1 between emojis, 2 inside a candidate sequence. */
    public int state = 1;
    public int matchedCount;
    private int lastCodePoint;

    public EmojiMatcher(EmojiNode root) {
        this.root = root;
        this.currentNode = root;
    }

    public int check(int codePoint) {
        int action;
        EmojiNode node = currentNode.get(codePoint);
        if (state == 2) {
            if (node != null) {
                currentNode = node;
                matchedCount++;
                action = 2;
            } else if (codePoint == TEXT_STYLE) {
                action = reset();
            } else if (codePoint == EMOJI_STYLE) {
                action = 2;
            } else if (currentNode.metadata != null && (matchedCount > 1 || hasCompleteSequence())) {
                flushNode = currentNode;
                // reset runs before 3 is returned, so the caller's second check of the same code
                // point starts from the root; flushNode keeps the matched node.
                reset();
                action = 3;
            } else {
                action = reset();
            }
        } else if (node == null) {
            // In state 1 a code point with no trie edge is skipped at once.
            action = reset();
        } else {
            state = 2;
            currentNode = node;
            matchedCount = 1;
            action = 2;
        }
        // The update comes after the branches, so hasCompleteSequence, when called from check,
        // sees the code point checked before the current one.
        lastCodePoint = codePoint;
        return action;
    }

    /** A single code point counts as an emoji if it is one by default or was asked for as one. */
    public boolean hasCompleteSequence() {
        // currentNode.metadata must be non-null here; both callers check it before calling.
        return currentNode.metadata.isDefaultEmoji() || lastCodePoint == EMOJI_STYLE;
    }

    private int reset() {
        state = 1;
        currentNode = root;
        matchedCount = 0;
        return 1;
    }
}
