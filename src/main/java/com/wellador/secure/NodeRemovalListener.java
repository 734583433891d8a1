/*
 * Callback that lets an iterator move past a node being removed from its list.
 */
package com.wellador.secure;

/** Told when a node leaves the list, so an iterator over it can step past. */
public interface NodeRemovalListener {
    void onNodeRemoved(TreeNode node);
}
