package com.wellador.secure;

import java.util.Iterator;

/**
 * Subclasses must be DirectionalIterator, whose direction 0 walks through previous and any other
 * value walks through next.
 */
public abstract class TreeNodeIterator implements Iterator,
		NodeRemovalListener {

	/**
	 * Nœud renvoyé par le prochain appel à next().
	 */
	public TreeNode nextNode;
	public TreeNode stop;

	public TreeNodeIterator(TreeNode utilNode, TreeNode stopNode) {
		this.stop = stopNode;
		nextNode = utilNode;
	}

	@Override
	public final boolean hasNext() {
		return nextNode != null;
	}

	@Override
	public final Object next() {
		TreeNode n = nextNode;
		nextNode = findNext();
		return n;
	}

	@Override
	/**
	 * Met à jour l'itérateur quand un nœud est retiré.
	 */
	public final void onNodeRemoved(TreeNode node) {
		// Removing a node that is both stop and next ends the iteration.
		if (stop == node && node == nextNode) {
			nextNode = null;
			stop = null;
		}
		// A removed stop moves one node back toward the walk, so the range shrinks.
		if (stop == node) {
			switch (((DirectionalIterator) this).direction) {
				case 0:
					stop = stop.next;
					break;
				default:
					stop = stop.previous;
					break;
			}
		}
		// Le nœud suivant a été retiré : on avance.
		if (nextNode == node) nextNode = findNext();
	}

	public final TreeNode findNext() {
		// The walk ends after stop itself has been returned.
		if (nextNode != stop && stop != null) {
			switch (((DirectionalIterator) this).direction) {
				case 0:
					return nextNode.previous;
				default:
					return nextNode.next;
			}
		}
		return null;
	}
}
