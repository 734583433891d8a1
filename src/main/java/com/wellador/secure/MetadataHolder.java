package com.wellador.secure;

/**
 * Library role only (emoji metadata: the file's root table and the trie of emojis, see
 * EmojiInputConnection); the app's members are written by the sales area.
 */
public class MetadataHolder {
    public MetadataList metadataList;
    public EmojiNode root;
}
