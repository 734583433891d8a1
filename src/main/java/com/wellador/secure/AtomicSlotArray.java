package com.wellador.secure;

/**
 * Tableau atomique redimensionnable, lu via une référence volatile.
 */
public final class AtomicSlotArray {
	/**
	 * Each method reads this reference once, so it works on a single consistent array.
	 */
	private volatile java.util.concurrent.atomic.AtomicReferenceArray array;

	public AtomicSlotArray(int count) {
		array = new java.util.concurrent.atomic.AtomicReferenceArray
				(count);
	}

	public final int size() {
		return array.length();
	}

	public final Object get(int i) {
		java.util.concurrent.atomic.AtomicReferenceArray a = array;
		// An index past the end reads as null instead of throwing.
		return i < a.length() ? a.get(i) : null;
	}

	public final void put(int i, Object value) {
		// Copie locale de la référence volatile.
		java.util.concurrent.atomic.AtomicReferenceArray a = this.array;
		int desiredLength = a.length();
		if (i < desiredLength) {
			a.set(i, value);
			return;
		}
		// Nouvelle capacité : le double, ou au moins i + 1.
		desiredLength = desiredLength << 1;
		java.util.concurrent.atomic.AtomicReferenceArray np =
				new java.util.concurrent.atomic.AtomicReferenceArray
				((i + 1) < desiredLength ? desiredLength : (i + 1));
		for (int j = 0; j < a.length(); j++) np.set(j, a.get(j));
		// L'élément est écrit avant la publication du nouveau tableau.
		np.set(i, value);
		this.array = np;
	}
}
