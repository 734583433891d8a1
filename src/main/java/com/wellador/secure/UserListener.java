package com.wellador.secure;

/** Marks the users screen as the owner of the user cards. */
public interface UserListener {
}
