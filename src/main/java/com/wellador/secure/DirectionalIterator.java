/*
 * Adds a fixed direction to the start and stop nodes that TreeNodeIterator holds; the direction
 * cannot change after construction.
 */
package com.wellador.secure;

/** A TreeNodeIterator walking one way: direction 0 through previous, any other through next. */
public class DirectionalIterator extends TreeNodeIterator {
    public final int direction;

    public DirectionalIterator(TreeNode start, TreeNode stop, int direction) {
        super(start, stop);
        this.direction = direction;
    }
}
