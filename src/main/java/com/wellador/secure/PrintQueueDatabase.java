/*
 * Keeps composed print payloads in a separate SQLite database until they are sent. Each job is
 * stored as PENDING with its destination key, transport, address and bytes. getPendingJobs returns
 * the jobs for one destination in insertion order, and markJobPrinted moves a job to PRINTED with
 * a timestamp, which isJobPrinted then checks. Each enqueue also deletes PRINTED jobs older than
 * seven days, so only recent history stays in the table. countPendingJobs counts across all
 * destinations.
 */
package com.wellador.secure;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/** Base SQLite de réserve pour les impressions déjà composées avant leur distribution. */
public final class PrintQueueDatabase extends SQLiteOpenHelper {
    public PrintQueueDatabase(Context context) {
        // Passing the application context keeps the helper from holding on to an activity.
        super(context.getApplicationContext(), "wellador_retail_print_queue.db", null, 1);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE print_job ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "label TEXT NOT NULL DEFAULT '', "
                + "destination_key TEXT NOT NULL, "
                + "transport TEXT NOT NULL, "
                + "ip TEXT NOT NULL DEFAULT '', "
                + "port INTEGER NOT NULL DEFAULT 9100, "
                + "payload BLOB NOT NULL, "
                + "state TEXT NOT NULL DEFAULT 'PENDING', "
                + "attempts INTEGER NOT NULL DEFAULT 0, "
                + "last_error TEXT NOT NULL DEFAULT '', "
                + "created_at INTEGER NOT NULL, "
                + "printed_at INTEGER NOT NULL DEFAULT 0)");
        // The first index matches the state filter in countPendingJobs; the second matches the
        // destination, state and id ordering used by getPendingJobs.
        db.execSQL("CREATE INDEX idx_print_job_pending ON print_job(state, id)");
        db.execSQL("CREATE INDEX idx_print_job_destination ON print_job(destination_key, state, id)");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Schéma en version 1 : aucune migration.
    }

    public final long enqueuePrintJob(String label,
                         String destinationKey,
                         String transport,
                         String ip,
                         int port,
                         byte[] payload) {
        // A null or empty payload throws before anything is written.
        if (payload == null || payload.length == 0) {
            throw new IllegalArgumentException("Aucune donnée à mettre en attente");
        }
        android.content.ContentValues values = new android.content.ContentValues();
        values.put("label", label == null ? "" : label);
        values.put("destination_key", destinationKey);
        values.put("transport", transport);
        values.put("ip", ip == null ? "" : ip);
        values.put("port", port);
        values.put("payload", payload);
        values.put("state", "PENDING");
        values.put("created_at", System.currentTimeMillis());
        // insertOrThrow raises an exception on failure, so the purge below only runs after a
        // successful insert.
        long id = getWritableDatabase().insertOrThrow("print_job", null, values);
        // Purge des tâches imprimées depuis plus de 7 jours
        long threshold = System.currentTimeMillis() - 604800000L;
        getWritableDatabase().delete("print_job",
                "state='PRINTED' AND printed_at>0 AND printed_at<?",
                new String[]{String.valueOf(threshold)});
        return id;
    }

    public final ArrayList<PendingPrintJob> getPendingJobs(String destinationKey) {
        ArrayList<PendingPrintJob> jobs = new ArrayList<PendingPrintJob>();
        // The cursor reads below use indices from this projection, so reordering the columns also
        // changes those reads.
        Cursor cursor = getReadableDatabase().query("print_job",
                new String[]{"id",
                        "destination_key",
                        "transport",
                        "ip",
                        "port",
                        "payload"},
                "state=? AND destination_key=?",
                new String[]{"PENDING", destinationKey},
                null,
                null,
                "id ASC");
        try {
            while (cursor.moveToNext()) {
                jobs.add(new PendingPrintJob(
                        cursor.getLong(0),
                        cursor.getString(2),
                        cursor.getString(3),
                        cursor.getInt(4),
                        cursor.getBlob(5)));
            }
        } finally {
            cursor.close();
        }
        return jobs;
    }

    public final int countPendingJobs() {
        Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT COUNT(*) FROM print_job WHERE state='PENDING'",
                null);
        try {
            // Returns 0 if the count row is somehow missing.
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * Indique si la tâche est déjà marquée comme imprimée.
     */
    public final boolean isJobPrinted(long jobId) {
        Cursor cursor = getReadableDatabase().query("print_job",
                new String[]{"state"},
                "id=?",
                new String[]{String.valueOf(jobId)},
                null,
                null,
                null);
        try {
            // An unknown id gives an empty cursor and therefore false.
            return cursor.moveToFirst()
                    && "PRINTED".equals(cursor.getString(0));
        } finally {
            cursor.close();
        }
    }

    public final void markJobPrinted(long jobId) {
        android.content.ContentValues values = new android.content.ContentValues();
        values.put("state", "PRINTED");
        values.put("last_error", "");
        values.put("printed_at", System.currentTimeMillis());
        // The update has no state condition, so it also re-stamps a job that is already PRINTED.
        // It clears last_error, and an unknown id simply updates no rows.
        getWritableDatabase().update("print_job", values,
                "id=?",
                new String[]{String.valueOf(jobId)});
    }
}
