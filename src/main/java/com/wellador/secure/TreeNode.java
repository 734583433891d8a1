/*
 * Holds links to the neighbouring nodes; both stay null until they are set.
 */
package com.wellador.secure;

/** A node of a doubly linked entry list, walked by TreeNodeIterator. */
public class TreeNode {
    public TreeNode next;
    public TreeNode previous;
}
