package com.wellador.secure;

/*
 * Interface marqueur.
 */
public interface ContentMarker {
}
