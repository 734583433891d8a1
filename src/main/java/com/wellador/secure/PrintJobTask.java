/*
 * Called either with a job id for one destination, or with a null key and -1 for the whole queue,
 * as PrinterHelper.print does. The single-job path decides success by asking PrintQueueDatabase
 * whether jobId is marked printed after the flush, not by the flush result, which only supplies
 * the error text. Any exception, including one from the database, ends in a single onError call
 * with ThermalPrinter's message.
 */
package com.wellador.secure;

import android.content.Context;

/**
 * Runs on the AsyncTask pool after a job was queued: flushes its destination (older jobs first,
 * permission prompts allowed), then tells the callback whether that job is printed. With a null
 * destination key it flushes every destination that has pending jobs, without prompts, and
 * reports the first error.
 */
public final class PrintJobTask implements Runnable {
    public final Context context;
    public final String destinationKey;
    public final long jobId;
    public final PrintResultCallback callback;

    public PrintJobTask(Context context, String destinationKey, long jobId, PrintResultCallback callback) {
        this.context = context;
        this.destinationKey = destinationKey;
        this.jobId = jobId;
        this.callback = callback;
    }

    @Override
    public final void run() {
        try {
            if (destinationKey == null) {
                // countPending guards flushAll, so an empty queue reports success through an empty
                // FlushResult without calling flushAll.
                FlushResult result = ThermalPrinter.countPending(context) > 0
                        ? ThermalPrinter.flushAll(context)
                        : new FlushResult();
                String error = (String) result.error;
                if (error == null || error.isEmpty()) {
                    callback.onSuccess();
                } else {
                    callback.onError(error);
                }
                return;
            }
            FlushResult result = ThermalPrinter.flushPending(context, destinationKey, true);
            boolean printed;
            // Opened for each run and closed in finally, so the database handle is released even
            // when the lookup throws.
            PrintQueueDatabase store = new PrintQueueDatabase(context);
            try {
                printed = store.isJobPrinted(jobId);
            } finally {
                store.close();
            }
            if (printed) {
                callback.onSuccess();
            } else {
                String error = (String) result.error;
                // A job that is not printed but has no error text is still queued, and the fixed
                // text reports that it is waiting.
                callback.onError(error == null || error.isEmpty() ? "Ticket en attente" : error);
            }
        } catch (Exception error) {
            callback.onError(ThermalPrinter.errorMessage(error));
        }
    }
}
