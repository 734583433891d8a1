/*
 * Adapts a BackStackHost to the ItemFilter interface: matches passes its record lists straight to
 * the host, with the level given at construction and a fixed mode. Level and mode are final, so
 * one filter always asks the host the same question.
 */
package com.wellador.secure;

import java.util.ArrayList;

/*
 * ItemFilter qui délègue à BackStackHost.filter(records, isRecordPop, level, mode),
 * sauf pour un niveau négatif lorsque la session est verrouillée.
 */
public final class BackStackPopFilter implements ItemFilter {

    public final BackStackHost host;
    public final int level;
    public final int mode;

    public BackStackPopFilter(final BackStackHost host, final int level) {
        this.host = host;
        this.level = level;
        // mode is always 1 for this filter.
        this.mode = 1;
    }

    @Override
    public final boolean matches(final ArrayList records, final ArrayList isRecordPop) {
        // A negative level is refused while the session is locked. With no session the check is
        // skipped and the controller decides.
        if (host.session != null && level < 0 && host.session.getState().isLocked()) {
            return false;
        }
        return host.filter(records, isRecordPop, level, mode);
    }
}
