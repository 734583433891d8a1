package com.wellador.secure;

/**
 * The logged-in session. On this branch it holds only the member the stock and purchase screens
 * read; the start area's AppSession (login, rights) replaces it at the merge.
 */
public final class AppSession {
    /** The user who logged in, or null. */
    public static UserInfo currentUser;

    private AppSession() {
    }
}
