/*
 * Shows a kitchen display of order lines, grouped by order, with status filter buttons and
 * per-line status buttons. refreshOrders loads lines through TableOrderManager for the current
 * statusFilter and rebuilds the whole list. On each call it also compares the highest detail id
 * across all statuses with the last one seen, and calls playAlert when it grows. updateStatus
 * writes a new kitchen status and timestamp to table_commande_detail and then refreshes. A polling
 * task is posted to the main-thread handler on resume and removed on pause. Every visible label
 * goes through localize, which picks French, English or Arabic from the shop settings.
 */
package com.wellador.retail;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.wellador.secure.PayloadClickListener;
import com.wellador.secure.CuisineClickListener;
import com.wellador.secure.FocusRunnable;
import com.wellador.secure.KitchenLine;
import com.wellador.secure.OrderStatusListener;
import com.wellador.secure.PlatformCompat;
import com.wellador.secure.ShopSettings;
import com.wellador.secure.WellaDorDbHelper;
import com.wellador.secure.TableOrderManager;
import com.wellador.secure.TextHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class CuisineActivity extends AppCompatActivity {
    public static final int NO_ORDER_ID = 0;
    public TableOrderManager orderRepository;
    public WellaDorDbHelper dbHelper;
    public LinearLayout ordersContainer;
    /**
     * The current filter, passed to loadKitchenLines. It starts as "TOUS", the first entry of
     * statusFilters.
     */
    public String statusFilter = "TOUS";
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Highest detail id seen so far. firstLoad makes the first refresh only record it, so lines
     * that already exist when the screen opens do not trigger an alert.
     */
    public int lastMaxLineId = 0;
    public boolean firstLoad = true;
    /**
     * Time in milliseconds of the last alert that actually played. It is used by playAlert's 2000
     * ms throttle, and 0 lets the first alert through.
     */
    public long lastAlertTime = 0;
    public final FocusRunnable pollTask = new FocusRunnable(10, this);
    /**
     * The filter buttons are created in this order. statusLabel turns "TOUS" into the "all" label
     * through its fallback branch.
     */
    public final String[] statusFilters = {"TOUS", "EN_ATTENTE", "EN_PREPARATION", "PRET", "LIVRE"};

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        orderRepository = new TableOrderManager(this);
        dbHelper = new WellaDorDbHelper(this);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(8, 8, 8, 8);
        root.setBackgroundColor(0xfff5f5f5);

        LinearLayout top = new LinearLayout(this);
        top.setOrientation(LinearLayout.HORIZONTAL);
        top.setGravity(Gravity.CENTER_VERTICAL);
        top.setPadding(6, 6, 6, 6);

        Button back = new Button(this);
        // localize reads the language setting at the moment it is called, so labels built here
        // keep that language until the activity is recreated.
        back.setText(localize("\u2190 Retour", "\u2190 Back", "\u2190 \u0631\u062c\u0648\u0639"));
        back.setTextSize(13);

        TextView title = new TextView(this);
        title.setText(localize("CUISINE AVANC\u00c9E", "ADVANCED KITCHEN", "\u0627\u0644\u0645\u0637\u0628\u062e \u0627\u0644\u0645\u062a\u0642\u062f\u0645"));
        title.setTextSize(22);
        title.setGravity(Gravity.CENTER);
        title.setTypeface(null, Typeface.BOLD);

        Button refresh = new Button(this);
        refresh.setText(localize("Actualiser", "Refresh", "\u062a\u062d\u062f\u064a\u062b"));
        refresh.setTextSize(13);

        top.addView(back, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        top.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 2));
        top.addView(refresh, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(top);

        HorizontalScrollView filterScroll = new HorizontalScrollView(this);
        LinearLayout filterRow = new LinearLayout(this);
        filterRow.setOrientation(LinearLayout.HORIZONTAL);

        for (String status : statusFilters) {
            Button filter = new Button(this);
            filter.setText(statusLabel(status));
            filter.setTextSize(12);
            filter.setAllCaps(false);
            // Each filter button passes its own status string to the listener, together with the
            // code 0.
            filter.setOnClickListener(new PayloadClickListener(this, 0, status));
            filterRow.addView(filter, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        filterScroll.addView(filterRow);
        root.addView(filterScroll);

        ScrollView scroll = new ScrollView(this);
        ordersContainer = new LinearLayout(this);
        ordersContainer.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(ordersContainer);
        root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        setContentView(root);
        // Back and refresh share one listener type and are told apart by the codes 0 and 1.
        back.setOnClickListener(new CuisineClickListener(this, 0));
        refresh.setOnClickListener(new CuisineClickListener(this, 1));

        refreshOrders();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Any pending post of pollTask is removed before posting it again, so that resuming does
        // not queue a second copy from here. The handler runs on the main looper, so the task can
        // touch the views.
        handler.removeCallbacks(pollTask);
        handler.post(pollTask);
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Dropping the pending task while paused keeps it from running against a hidden screen.
        handler.removeCallbacks(pollTask);
    }

    public final void refreshOrders() {
        // Returns without doing anything if called before onCreate has created the container.
        if (ordersContainer == null) {
            return;
        }

        // The lines to display follow statusFilter, while the alert check below always scans every
        // status.
        ArrayList<KitchenLine> lines = orderRepository.loadKitchenLines(statusFilter);

        try {
            // The alert uses the largest detail id of all lines. For example, the first load sees
            // a maximum of 40, records it and does not alert. A later load sees 42, stores 42 and
            // calls playAlert. If it sees 40 again, nothing happens. Any exception here is
            // swallowed, so the list is still drawn.
            ArrayList<KitchenLine> all = orderRepository.loadKitchenLines("TOUS");
            int maxId = 0;
            for (KitchenLine line : all) {
                if (line.detailId > maxId) {
                    maxId = line.detailId;
                }
            }
            if (firstLoad) {
                lastMaxLineId = maxId;
                firstLoad = false;
            } else if (maxId > lastMaxLineId) {
                lastMaxLineId = maxId;
                playAlert();
            }
        } catch (Exception e) {
            // Alert checking fails silently
        }

        // The list is rebuilt completely on every refresh, including the status buttons and their
        // listeners.
        ordersContainer.removeAllViews();

        // With no lines for the current filter, a single centred message replaces the list and the
        // method returns early.
        if (lines.isEmpty()) {
            TextView empty = new TextView(this);
            empty.setText(localize("Aucune commande cuisine", "No kitchen orders", "\u0644\u0627 \u062a\u0648\u062c\u062f \u0637\u0644\u0628\u0627\u062a \u0644\u0644\u0645\u0637\u0628\u062e"));
            empty.setTextSize(22);
            empty.setGravity(Gravity.CENTER);
            empty.setPadding(20, 80, 20, 80);
            ordersContainer.addView(empty, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return;
        }

        // A header is added whenever orderId differs from the previous line's, and -1 ensures the
        // first line gets one. The lines must therefore arrive grouped by order, or one order
        // would show several headers.
        int currentOrderId = -1;
        for (KitchenLine line : lines) {
            if (line.orderId != currentOrderId) {
                currentOrderId = line.orderId;
                TextView header = new TextView(this);
                String customer = line.tableName == null ? "" : line.tableName;
                String cashier = line.cashier == null ? "" : line.cashier;
                String time = line.openingTime == null ? "" : line.openingTime;
                // A null order type counts as SUR_PLACE, and any type other than LIVRAISON or
                // A_EMPORTER also gets the dine-in label.
                String type = line.orderType == null ? "SUR_PLACE" : line.orderType;

                String label;
                if ("LIVRAISON".equals(type)) {
                    label = localize("LIVRAISON", "DELIVERY", "\u062a\u0648\u0635\u064a\u0644");
                } else if ("A_EMPORTER".equals(type)) {
                    label = localize("A EMPORTER", "TAKE AWAY", "\u0644\u0644\u0623\u062e\u0630");
                } else {
                    label = localize("SUR PLACE", "DINE IN", "\u062f\u0627\u062e\u0644 \u0627\u0644\u0645\u062d\u0644");
                }

                header.setText(localize("Commande ", "Order ", "\u0637\u0644\u0628 ") + line.orderId + " | " + customer + " | " + label
                        + "\n" + localize("Caissier: ", "Cashier: ", "\u0627\u0644\u0643\u0627\u0634\u064a\u0631: ") + cashier
                        + " | " + localize("Heure: ", "Time: ", "\u0627\u0644\u0648\u0642\u062a: ") + time);
                header.setTextSize(17);
                header.setTypeface(null, Typeface.BOLD);
                header.setTextColor(Color.WHITE);
                header.setBackgroundColor(0xff263238);
                header.setPadding(10, 10, 10, 10);
                ordersContainer.addView(header, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }

            LinearLayout item = new LinearLayout(this);
            item.setOrientation(LinearLayout.VERTICAL);
            item.setPadding(10, 10, 10, 10);

            // A null status is treated as EN_ATTENTE. Only the three other known statuses change
            // the background, to opaque ARGB colours. Everything else stays white.
            String status = line.kitchenStatus == null ? "EN_ATTENTE" : line.kitchenStatus;
            int bg = Color.WHITE;
            if ("EN_PREPARATION".equals(status)) {
                bg = 0xfffff3cd;
            } else if ("PRET".equals(status)) {
                bg = 0xffd4edda;
            } else if ("LIVRE".equals(status)) {
                bg = 0xffe2e3e5;
            }
            item.setBackgroundColor(bg);

            LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            itemParams.setMargins(0, 6, 0, 8);
            item.setLayoutParams(itemParams);

            TextView productText = new TextView(this);
            String productName = line.designation == null ? "" : line.designation;
            // The quantity is shown with two decimals in the device locale, so 2.0 with "Pizza"
            // becomes "2.00 x Pizza".
            productText.setText(String.format(Locale.getDefault(), "%.2f x %s", line.quantity, productName));
            productText.setTextSize(22);
            productText.setTypeface(null, Typeface.BOLD);
            productText.setTextColor(Color.BLACK);
            item.addView(productText);

            // Notes that are null or contain only whitespace are not shown at all.
            if (line.message != null && !line.message.trim().isEmpty()) {
                TextView noteText = new TextView(this);
                noteText.setText(localize("Note: ", "Note: ", "\u0645\u0644\u0627\u062d\u0638\u0629: ") + (line.message == null ? "" : line.message));
                noteText.setTextSize(18);
                noteText.setTextColor(0xffb00020);
                noteText.setTypeface(null, Typeface.BOLD);
                item.addView(noteText);
            }

            TextView statusText = new TextView(this);
            statusText.setText(localize("Statut: ", "Status: ", "\u0627\u0644\u062d\u0627\u0644\u0629: ") + statusLabel(line.kitchenStatus == null ? "EN_ATTENTE" : line.kitchenStatus));
            statusText.setTextSize(15);
            statusText.setTypeface(null, Typeface.BOLD);
            item.addView(statusText);

            LinearLayout actions = new LinearLayout(this);
            actions.setOrientation(LinearLayout.HORIZONTAL);

            Button prepare = new Button(this);
            prepare.setText(localize("Pr\u00e9paration", "Preparing", "\u062a\u062d\u0636\u064a\u0631"));
            prepare.setTextSize(12);
            // All three buttons get the same line object and differ only by the codes 0, 1 and 2
            // given to OrderStatusListener.
            prepare.setOnClickListener(new OrderStatusListener(this, line, 0));

            Button ready = new Button(this);
            ready.setText(localize("Pr\u00eat", "Ready", "\u062c\u0627\u0647\u0632"));
            ready.setTextSize(12);
            ready.setOnClickListener(new OrderStatusListener(this, line, 1));

            Button served = new Button(this);
            served.setText(localize("Livr\u00e9", "Delivered", "\u062a\u0645 \u0627\u0644\u062a\u0633\u0644\u064a\u0645"));
            served.setTextSize(12);
            served.setOnClickListener(new OrderStatusListener(this, line, 2));

            actions.addView(prepare, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            actions.addView(ready, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            actions.addView(served, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

            item.addView(actions);
            ordersContainer.addView(item);
        }
    }

    /**
     * Writes the new kitchen status and the current time for one detail row, shows the status
     * label in a toast, and then redraws the list, which also runs the new-line alert check.
     */
    public final void updateStatus(int orderDetailId, String status) {
        // The writable database comes from the repository's target, cast to WellaDorDbHelper.
        // ensureTables is called before the update touches table_commande_detail.
        SQLiteDatabase db = ((WellaDorDbHelper) orderRepository.target).getWritableDatabase();
        orderRepository.ensureTables();
        // The timestamp uses the pattern yyyy-MM-dd HH:mm:ss in the device locale.
        String now = TextHelper.formatNow(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()));
        ContentValues values = new ContentValues();
        values.put("statut_cuisine", status);
        values.put("date_statut_cuisine", now);
        // The update matches on id_detail. An id with no row changes nothing, and the toast and
        // refresh still run.
        db.update("table_commande_detail", values, "id_detail=?", new String[]{String.valueOf(orderDetailId)});
        Toast.makeText(this, statusLabel(status), Toast.LENGTH_SHORT).show();
        refreshOrders();
    }

    /**
     * Plays the notification sound, vibrates and shows a toast. Each step is optional, so a
     * failure in sound or vibration does not stop the others.
     */
    public final void playAlert() {
        long now = System.currentTimeMillis();
        // Throttle: an alert within 2000 ms of the last played one is dropped. For example, after
        // an alert at 10000 ms, a call at 11500 returns early and a call at 12000 plays.
        if (now - lastAlertTime < 2000) {
            return;
        }
        lastAlertTime = now;

        try {
            // If no default notification sound is available, the default alarm sound is tried
            // instead. A null ringtone is skipped.
            Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            if (uri == null) {
                uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
            }
            Ringtone ringtone = RingtoneManager.getRingtone(this, uri);
            if (ringtone != null) {
                ringtone.play();
            }
        } catch (Exception e) {
            // Sound is optional
        }

        try {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            if (vibrator != null) {
                // From Android O onward, vibration goes through PlatformCompat.createVibration().
                // Older versions use the 900 ms vibrate call.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    vibrator.vibrate(PlatformCompat.createVibration());
                } else {
                    vibrator.vibrate(900);
                }
            }
        } catch (Exception e) {
            // Vibration is optional
        }

        Toast.makeText(this, localize("Nouvelle commande cuisine", "New kitchen order", "\u0637\u0644\u0628 \u062c\u062f\u064a\u062f \u0644\u0644\u0645\u0637\u0628\u062e"), Toast.LENGTH_SHORT).show();
    }

    /**
     * Maps the four kitchen statuses to labels. Anything else, including "TOUS" and null, gets the
     * "all" label.
     */
    public final String statusLabel(String status) {
        if ("EN_ATTENTE".equals(status)) {
            return localize("En attente", "Pending", "\u0641\u064a \u0627\u0644\u0627\u0646\u062a\u0638\u0627\u0631");
        }
        if ("EN_PREPARATION".equals(status)) {
            return localize("En pr\u00e9paration", "Preparing", "\u0642\u064a\u062f \u0627\u0644\u062a\u062d\u0636\u064a\u0631");
        }
        if ("PRET".equals(status)) {
            return localize("Pr\u00eat", "Ready", "\u062c\u0627\u0647\u0632");
        }
        if ("LIVRE".equals(status)) {
            return localize("Livr\u00e9", "Delivered", "\u062a\u0645 \u0627\u0644\u062a\u0633\u0644\u064a\u0645");
        }
        return localize("Tous", "All", "\u0627\u0644\u0643\u0644");
    }

    /**
     * Returns one of the three given strings. The language setting is read from the shop settings
     * on every call.
     */
    public final String localize(String fr, String en, String ar) {
        String language = "FR";
        try {
            if (dbHelper != null) {
                ShopSettings settings = dbHelper.getTicketSettings();
                // French is the default when dbHelper is null, when the settings or their language
                // are missing or blank, or when reading them throws.
                if (settings != null && settings.getLanguage() != null && !settings.getLanguage().trim().isEmpty()) {
                    language = settings.getLanguage().trim();
                }
            }
        } catch (Exception e) {
            language = "FR";
        }

        // The comparison is exact after trimming, so " EN" selects English, but "en" or any other
        // value falls back to French.
        if ("EN".equals(language)) {
            return en;
        }
        if ("AR".equals(language)) {
            return ar;
        }
        return fr;
    }
}
