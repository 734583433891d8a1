package com.wellador.secure;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Printing and utility statics. This branch holds the members of the start area: the daily report
 * by email and the backup export.
 */
public class PrinterHelper {

    public PrinterHelper() {
    }

    /** The day's report with the stored settings (main-menu button). */
    public static void sendDailyReport(Activity activity, WellaDorDbHelper db) {
        ShopSettings settings = db.getTicketSettings();
        sendDailyReport(activity, db, settings != null ? settings : new ShopSettings());
    }

    /**
     * Builds today's sales report (the figures of the sales report for the day, all cashiers) as
     * a PDF and hands it to a mail app addressed to the settings' report recipient.
     */
    public static void sendDailyReport(Activity activity, WellaDorDbHelper db, ShopSettings settings) {
        String day = TextHelper.formatNow(new SimpleDateFormat("yyyy-MM-dd", Locale.US));
        List<String> lines = buildDailyReport(db, settings, day);
        try {
            File pdf = new File(activity.getCacheDir(), "rapport_" + day + ".pdf");
            writePdf(lines, pdf);
            Uri uri = FileProvider.getUriForFile(activity, "com.wellador.retail.fileprovider", pdf);
            Intent send = new Intent(Intent.ACTION_SEND);
            send.setType("application/pdf");
            String recipient = settings.reportEmail == null ? "" : settings.reportEmail.trim();
            send.putExtra(Intent.EXTRA_EMAIL, new String[]{recipient});
            send.putExtra(Intent.EXTRA_SUBJECT, lines.get(0));
            send.putExtra(Intent.EXTRA_TEXT, lines.get(2) + "\n" + lines.get(3));
            send.putExtra(Intent.EXTRA_STREAM, uri);
            send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivity(Intent.createChooser(send, "Envoyer le rapport"));
        } catch (Exception e) {
            Toast.makeText(activity, "Erreur rapport PDF: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /** The report text, line by line: title, shop, totals, sold products, payment modes, sales. */
    public static List<String> buildDailyReport(WellaDorDbHelper db, ShopSettings settings, String day) {
        boolean en = "EN".equals(settings.getLanguage());
        String currency = settings.getCurrency();
        double total = db.sumSalesByDate(day, day, "TOUS");
        int count = db.countSalesByDate(day, day, "TOUS");
        double average = count > 0 ? total / count : 0.0;
        List<String> lines = new ArrayList<>();
        lines.add((en ? "Daily sales report " : "Rapport journalier des ventes ") + day);
        lines.add(settings.shopName == null ? "" : settings.shopName);
        lines.add(String.format(Locale.getDefault(), "Total: %.2f %s", total, currency));
        lines.add(String.format(Locale.getDefault(), en ? "Tickets: %d   Avg cart: %.2f %s" : "Tickets: %d   Panier moy: %.2f %s", count, average, currency));
        lines.add("");
        lines.add(en ? "=== SOLD PRODUCTS ===" : "=== PRODUITS VENDUS ===");
        ArrayList<String[]> products = db.getTopProductsByDate(day, day, "TOUS", 100);
        if (products.isEmpty()) lines.add(en ? "No sales for this period." : "Aucune vente sur cette periode.");
        for (String[] p : products) {
            lines.add(String.format(Locale.getDefault(), "%-30s %8s %10s", p[0], p[1], p[2]));
        }
        lines.add("");
        lines.add(en ? "=== PAYMENT MODES ===" : "=== MODES DE PAIEMENT ===");
        for (String[] p : db.getPaymentTotals(day, day, "TOUS")) {
            lines.add(String.format(Locale.getDefault(), "%-30s %10s", p[0], p[1]));
        }
        lines.add("");
        lines.add(en ? "=== SALES DETAIL ===" : "=== DETAIL DES VENTES ===");
        for (Sale sale : db.getSalesByDate(day, day, "TOUS")) {
            lines.add(String.format(Locale.getDefault(), "#%s  %s  %s  %.2f %s  %s", sale.getTicketLabel(), sale.time, sale.cashier, sale.total, currency, sale.paymentMode));
        }
        return lines;
    }

    static void writePdf(List<String> lines, File out) throws Exception {
        PdfDocument document = new PdfDocument();
        Paint paint = new Paint();
        paint.setTextSize(10f);
        int pageNumber = 1;
        PdfDocument.Page page = document.startPage(new PdfDocument.PageInfo.Builder(595, 842, pageNumber).create());
        float y = 40f;
        for (String line : lines) {
            if (y > 810f) {
                document.finishPage(page);
                page = document.startPage(new PdfDocument.PageInfo.Builder(595, 842, ++pageNumber).create());
                y = 40f;
            }
            page.getCanvas().drawText(line, 36f, y, paint);
            y += 14f;
        }
        document.finishPage(page);
        OutputStream os = new FileOutputStream(out);
        try {
            document.writeTo(os);
        } finally {
            os.close();
            document.close();
        }
    }

    /** Documents/WellaDorRetailBackup/retail_save_export.db, the file export writes and import reads. */
    public static File backupFile() {
        return new File(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "WellaDorRetailBackup"), "retail_save_export.db");
    }

    /**
     * Copies the database file to the backup file; overwrite false keeps an existing backup.
     * Returns true when the copy was made.
     */
    public static boolean exportBackup(Context context, boolean overwrite) {
        try {
            // The write-ahead log is folded into the database file first, so the copy is whole.
            WellaDorDbHelper db = new WellaDorDbHelper(context);
            Cursor c = db.getWritableDatabase().rawQuery("PRAGMA wal_checkpoint(FULL)", null);
            c.moveToFirst();
            c.close();
            db.close();
            File target = backupFile();
            if (target.exists() && !overwrite) return false;
            File dir = target.getParentFile();
            if (!dir.exists() && !dir.mkdirs()) return false;
            copyFile(context.getDatabasePath("supercaisseretail.db"), target);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static void copyFile(File from, File to) throws Exception {
        InputStream in = new FileInputStream(from);
        try {
            OutputStream out = new FileOutputStream(to);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }
}
