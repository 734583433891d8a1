package com.wellador.secure;

public final class SlotRegistry {

	public final android.util.SparseArray entries =
			new android.util.SparseArray();

	public int counter = 0;
	public final java.util.Set seen =
			java.util.Collections.newSetFromMap(
					new java.util.IdentityHashMap());

	/**
	 * Retourne le slot associé à une clé ;
	 * s'il n'existe pas, un nouveau slot est créé.
	 */
	public final RegistrySlot getOrCreate(int keyValue) {
		// A missing key gets a new slot stored under it, so later calls return that same instance.
		RegistrySlot found = (RegistrySlot) entries.get(keyValue);
		if (found != null) return found;
		RegistrySlot slot = new RegistrySlot();
		entries.put(keyValue, slot);
		return slot;
	}
}
