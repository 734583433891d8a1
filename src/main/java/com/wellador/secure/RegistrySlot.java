package com.wellador.secure;

/** The slot a SlotRegistry keeps for one key; callers hold it by identity. */
public final class RegistrySlot {
}
