/*
 * Holds the parameters of the running job under a shared lock, so readers and the stopping code
 * agree on them.
 */
package com.wellador.secure;

import android.app.job.JobParameters;

/** The running job of a work service: its parameters, guarded by lock (null once the job stops). */
public class JobServiceCompat {
    public final Object lock = new Object();
    public JobParameters params;
}
