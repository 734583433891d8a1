/*
 * Holds the session fragment and the abstract filter call that BackStackPopFilter delegates to
 * once its session check passes.
 */
package com.wellador.secure;

import java.util.ArrayList;

/**
 * Owner of the back stack a BackStackPopFilter pops; for a negative level the filter first asks
 * its session, a fragment.
 */
public abstract class BackStackHost {
    public FragmentEntry session;

    public abstract boolean filter(ArrayList records, ArrayList isRecordPop, int level, int mode);
}
