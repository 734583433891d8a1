/*
 * Shared holder whose fields are used according to its role: owner for the print callback,
 * metadataList and root for emoji metadata.
 */
package com.wellador.secure;

/**
 * Library role: emoji metadata (the file's root table and the trie of emojis, see
 * EmojiConfigHelper). App role: the table customer bill's print callback, whose owner is the
 * sale screen (BackgroundTask 12, ReceiptPrintTask 19).
 */
public class MetadataHolder {
    public Object owner;
    public MetadataList metadataList;
    public EmojiNode root;
}
