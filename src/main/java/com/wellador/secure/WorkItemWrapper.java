/*
 * Wraps one JobWorkItem of a job service, exposing its intent and marking it complete.
 */
package com.wellador.secure;

import android.app.job.JobParameters;
import android.app.job.JobWorkItem;
import android.content.Intent;

public final class WorkItemWrapper implements WorkHandle {
    public final JobServiceCompat service;
    public final JobWorkItem workItem;

    @Override
    public final void complete() {
        // Completion runs under the service lock and is skipped when the service's params are
        // null.
        synchronized (service.lock) {
            JobParameters params = service.params;
            if (params != null) {
                params.completeWork(workItem);
            }
        }
    }

    @Override
    public final Intent getIntent() {
        return workItem.getIntent();
    }

    public WorkItemWrapper(JobServiceCompat jobService, JobWorkItem jobWorkItem) {
        this.service = jobService;
        this.workItem = jobWorkItem;
    }
}
