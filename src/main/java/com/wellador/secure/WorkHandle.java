/*
 * A queued job's intent, together with the call that reports the job finished.
 */
package com.wellador.secure;

import android.content.Intent;

/** One queued piece of work: its intent, and how to report it done. */
public interface WorkHandle {
    Intent getIntent();

    void complete();
}
