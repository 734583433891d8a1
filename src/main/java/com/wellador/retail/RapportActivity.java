/*
 * Shows a sales report screen backed by the database helper, with two paths chosen by the session
 * role. An admin picks a date range and a cashier, and refreshReport fills the totals, a
 * top-products text table, per-sale detail and three charts from day-based queries. Anyone else is
 * locked to the current 06:00-to-05:59 shift or to their open closure, and refreshDayStatus keeps
 * the status line and buttons in step with it. Shared fields carry state between steps:
 * updateDateRange sets the day and date-time bounds, and refreshReport sets cashier, topProducts
 * and saleList before the chart builders read them. Closure records arrive as string arrays that
 * showClosure, buildClotureText and the print methods read by fixed index, and many labels pass
 * through localize for French, English or Arabic.
 */
package com.wellador.retail;

import android.app.DatePickerDialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.wellador.secure.PrinterHelper;
import com.wellador.secure.WellaDorDbHelper;
import com.wellador.secure.ActionClickListener;
import com.wellador.secure.DateSetListener;
import com.wellador.secure.ConfirmClickListener;
import com.wellador.secure.SaleLine;
import com.wellador.secure.ReportPrintCallback;
import com.wellador.secure.ShopSettings;
import com.wellador.secure.Sale;
import androidx.appcompat.app.AlertDialog;
import com.wellador.secure.AppSession;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Screen for reports and cash-day closures. Its click handlers are ActionClickListener instances
 * built with this activity and an integer code, and each handler is expected to call back into the
 * public methods here.
 */
public class RapportActivity extends AppCompatActivity {

    /**
     * Created in onCreate before any query runs. Every report, closure, settings and language
     * lookup goes through it, so nothing here may be called before onCreate has set it.
     */
    public WellaDorDbHelper dbHelper;

    /**
     * Looked up in onCreate. dayStatusView may be absent from the layout, so every use of it is
     * null-checked; the other five are required, and the screen closes without them.
     */
    public TextView totalSalesView, ticketCountView, avgBasketView, topProductsView, salesListView, dayStatusView;
    public TextView startDateView, endDateView;
    public Spinner cashierSpinner;
    /**
     * Stay null unless all four closure buttons exist in the layout, which is why refreshDayStatus
     * null-checks them before changing their visibility.
     */
    public Button closeDayButton, lastClosureButton;

    /**
     * Null on the lite layout used below API 23; the chart methods only run when chartsEnabled is
     * true.
     */
    public BarChart topProductsChart;
    public PieChart paymentChart;
    public LineChart hourlyChart;

    /**
     * startDay/endDay hold yyyy-MM-dd bounds for day-based queries, and startDateTime/endDateTime
     * hold full timestamps for shift queries. updateDateRange fills one pair and nulls or
     * overwrites the other. cashier is set by refreshReport and later read by the payment and
     * hourly charts.
     */
    public String startDay, endDay, startDateTime, endDateTime, cashier;
    public Calendar startCalendar, endCalendar;
    /**
     * Turned on only when the full layout loads on API 23 or later. A failure in updateBarChart
     * turns it off again, so later refreshes skip all three charts.
     */
    public boolean chartsEnabled = false;

    /**
     * Used by the pie chart. The chart library picks colors by slice index modulo the array
     * length, so a seventh payment mode reuses the first color.
     */
    public static final int[] CHART_COLORS = {
            Color.rgb(21, 101, 192),   // Bleu
            Color.rgb(46, 125, 50),    // Vert
            Color.rgb(198, 40, 40),    // Rouge
            Color.rgb(255, 111, 0),    // Orange
            Color.rgb(106, 27, 154),   // Violet
            Color.rgb(0, 131, 143)     // Cyan
};

    /** Column widths of the closure history rows: number, cashier, opening, total. */
    public static final int[] COLUMN_WIDTHS = {6, 14, 20, 12};

    /** The closure last chosen in the closure history. */
    public String[] selectedClosure;

    /**
     * Plain setter, called from outside this class with a closure row in the same index layout
     * that buildClotureText reads.
     */
    public final void setSelectedClosure(String[] closure) {
        selectedClosure = closure;
    }

    /**
     * Raw lists filled by refreshReport in the admin branch. saleList holds Sale objects, and
     * topProducts holds String arrays of name, quantity and total that updateBarChart reads.
     */
    public ArrayList saleList;
    public ArrayList topProducts;

    /**
     * Every non-admin session counts as a seller, so the role test has two outcomes only.
     */
    public static boolean isSeller() {
        return !AppSession.isAdmin();
    }

    /**
     * Falls back to the literal "inconnu" when no user is logged in, and that literal is then used
     * as the cashier filter in queries.
     */
    public static String getCashierName() {
        if (!AppSession.hasCurrentUser()) return "inconnu";
        return AppSession.currentUser.username;
    }

    /**
     * A user who is neither admin nor holds the rapport_tous_caissiers permission always gets
     * their own name, whatever the spinner shows. Otherwise the spinner's current item is used,
     * and "TOUS" stands in when nothing is selected or the item text is blank.
     */
    public final String getSelectedCashier() {
        if (!AppSession.isAdmin() && !AppSession.hasPermission("rapport_tous_caissiers")) {
            return getCashierName();
        }
        Object selected = cashierSpinner == null ? null : cashierSpinner.getSelectedItem();
        String value = selected == null ? "TOUS" : selected.toString();
        if (value == null || value.trim().isEmpty()) return "TOUS";
        return value;
    }

    /**
     * Calendar.MONTH is zero-based, hence the +1: month index 2 prints as "03". Latin digits
     * (Locale.US), as the sales are stored, whatever the device locale.
     */
    public static String formatDate(Calendar c) {
        return String.format(Locale.US, "%04d-%02d-%02d",
                c.get(Calendar.YEAR),
                c.get(Calendar.MONTH) + 1,
                c.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Same output as formatDate; both names are used by the date-range code.
     */
    public static String formatDateValue(Calendar c) { return formatDate(c); }

    /**
     * Produces the yyyy-MM-dd HH:mm:ss text that the DateTime queries compare against, with Latin
     * digits and a 24-hour clock whatever the device locale.
     */
    public static String formatDateTime(Calendar c) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(c.getTime());
    }

    /** Shift runs from 06:00 to 05:59:59 the next day. */
    public static Calendar[] getShiftBounds() {
        // Before 06:00 the running shift began yesterday: at 03:30 on day D the start is day D-1
        // 06:00:00, while at 14:00 on day D it is day D 06:00:00.
        Calendar start = Calendar.getInstance();
        if (start.get(Calendar.HOUR_OF_DAY) < 6) start.add(Calendar.DAY_OF_MONTH, -1);
        start.set(Calendar.HOUR_OF_DAY, 6);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        // The end is derived from a clone so start keeps its value. Adding one day and taking away
        // one second gives 05:59:59 on the following day, so shifts on successive days never
        // overlap.
        Calendar end = (Calendar) start.clone();
        end.add(Calendar.DAY_OF_MONTH, 1);
        end.add(Calendar.SECOND, -1);
        return new Calendar[]{start, end};
    }

    /**
     * Must run before any query in refreshReport. lockDateFields goes first so a seller's
     * calendars and labels are snapped to the shift before the bounds are read.
     */
    public final void updateDateRange() {
        lockDateFields();
        if (isSeller()) {
            // Sellers query by exact timestamps so sales after midnight but before 06:00 count
            // toward the same shift. Their day strings are still set for the period text.
            Calendar[] bounds = getShiftBounds();
            startDay = formatDateValue(bounds[0]);
            endDay = formatDateValue(bounds[1]);
            startDateTime = formatDateTime(bounds[0]);
            endDateTime = formatDateTime(bounds[1]);
        } else {
            // Admins query whole calendar days taken from the picker calendars; the date-time pair
            // is nulled because the admin path uses only startDay and endDay.
            startDay = formatDate(startCalendar);
            endDay = formatDate(endCalendar);
            startDateTime = null;
            endDateTime = null;
        }
    }


    /**
     * Reads the language from the shop settings on every call. Any exception or a blank value
     * falls back to "FR", and the value is trimmed but not upper-cased.
     */
    public final String getLanguageCode() {
        try {
            ShopSettings s = dbHelper.getTicketSettings();
            if (s != null && s.getLanguage() != null && !s.getLanguage().trim().isEmpty()) return s.getLanguage().trim();
        } catch (Exception ignored) {}
        return "FR";
    }

    /**
     * Anything other than exactly "EN" or "AR" returns the French text, so "en" in lower case also
     * gives French.
     */
    public final String localize(String fr, String en, String ar) {
        String lang = getLanguageCode();
        if ("EN".equals(lang)) return en;
        if ("AR".equals(lang)) return ar;
        return fr;
    }

    /**
     * Walks the view tree depth-first and swaps each TextView whose text is exactly one of the
     * known French labels. Buttons extend TextView, so their captions are covered too. Text that
     * matches nothing is set back to itself unchanged.
     */
    public final void translate(View v) {
        if (v == null) return;
        if (v instanceof TextView) {
            TextView tv = (TextView) v;
            if (tv.getText() != null) {
                String text = tv.getText().toString();
                if ("\u2190 Retour".equals(text) || "Retour".equals(text)) tv.setText(localize("\u2190 Retour", "\u2190 Back", "\u2190 \u0631\u062c\u0648\u0639"));
                else if ("RAPPORTS & STATISTIQUES".equals(text)) tv.setText(localize(text, "REPORTS & STATISTICS", "\u0627\u0644\u062a\u0642\u0627\u0631\u064a\u0631 \u0648\u0627\u0644\u0625\u062d\u0635\u0627\u0626\u064a\u0627\u062a"));
                else if ("RAPPORTS".equals(text)) tv.setText(localize(text, "REPORTS", "\u0627\u0644\u062a\u0642\u0627\u0631\u064a\u0631"));
                else if ("Date début".equals(text)) tv.setText(localize(text, "Start date", "\u062a\u0627\u0631\u064a\u062e \u0627\u0644\u0628\u062f\u0627\u064a\u0629"));
                else if ("Date fin".equals(text)) tv.setText(localize(text, "End date", "\u062a\u0627\u0631\u064a\u062e \u0627\u0644\u0646\u0647\u0627\u064a\u0629"));
                else if ("Caissier".equals(text)) tv.setText(localize(text, "Cashier", "\u0627\u0644\u0628\u0627\u0626\u0639"));
                else if ("Afficher détails".equals(text)) tv.setText(localize(text, "Show details", "\u0639\u0631\u0636 \u0627\u0644\u062a\u0641\u0627\u0635\u064a\u0644"));
                else if ("Afficher détail journée".equals(text)) tv.setText(localize(text, "Show day details", "\u0639\u0631\u0636 \u062a\u0641\u0627\u0635\u064a\u0644 \u0627\u0644\u064a\u0648\u0645"));
                else if ("Imprimer ticket".equals(text)) tv.setText(localize(text, "Print ticket", "\u0637\u0628\u0627\u0639\u0629 \u0627\u0644\u062a\u0630\u0643\u0631\u0629"));
                else if ("Imprimer rapport".equals(text)) tv.setText(localize(text, "Print report", "\u0637\u0628\u0627\u0639\u0629 \u0627\u0644\u062a\u0642\u0631\u064a\u0631"));
                else if ("Clôturer".equals(text)) tv.setText(localize(text, "Close shift", "\u0625\u063a\u0644\u0627\u0642 \u0627\u0644\u0641\u062a\u0631\u0629"));
                else if ("Dernière clôture".equals(text)) tv.setText(localize(text, "Last closure", "\u0622\u062e\u0631 \u0625\u063a\u0644\u0627\u0642"));
                else if ("Historique clôtures".equals(text)) tv.setText(localize(text, "Closure history", "\u0633\u062c\u0644 \u0627\u0644\u0625\u063a\u0644\u0627\u0642\u0627\u062a"));
                else if ("Ouvrir journée".equals(text)) tv.setText(localize(text, "Open shift", "\u0641\u062a\u062d \u0627\u0644\u0641\u062a\u0631\u0629"));
                else if ("Journée caisse: aucune journée ouverte".equals(text)) tv.setText(localize(text, "Cash day: no open shift", "\u0644\u0627 \u062a\u0648\u062c\u062f \u0641\u062a\u0631\u0629 \u0645\u0641\u062a\u0648\u062d\u0629"));
                else if ("TOP PRODUITS (CA)".equals(text)) tv.setText(localize(text, "TOP PRODUCTS (SALES)", "\u0623\u0641\u0636\u0644 \u0627\u0644\u0645\u0646\u062a\u062c\u0627\u062a"));
                else if ("MODES DE PAIEMENT".equals(text)) tv.setText(localize(text, "PAYMENT METHODS", "\u0637\u0631\u0642 \u0627\u0644\u062f\u0641\u0639"));
                else if ("VENTES PAR HEURE".equals(text)) tv.setText(localize(text, "SALES BY HOUR", "\u0627\u0644\u0645\u0628\u064a\u0639\u0627\u062a \u062d\u0633\u0628 \u0627\u0644\u0633\u0627\u0639\u0629"));
                else if ("Produits vendus".equals(text)) tv.setText(localize(text, "Sold products", "\u0627\u0644\u0645\u0646\u062a\u062c\u0627\u062a \u0627\u0644\u0645\u0628\u0627\u0639\u0629"));
                else if ("Détail ventes".equals(text)) tv.setText(localize(text, "Sales details", "\u062a\u0641\u0627\u0635\u064a\u0644 \u0627\u0644\u0645\u0628\u064a\u0639\u0627\u062a"));
                else tv.setText(text);
            }
        }
        // A ViewGroup is not a TextView, so the first block does nothing for containers and this
        // block recurses into each child in order.
        if (v instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) v;
            for (int i = 0; i < vg.getChildCount(); i++) translate(vg.getChildAt(i));
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The chart layout is used only from API 23 (M) on. If looking up the charts throws, the
        // screen keeps the full layout but disables charts.
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            chartsEnabled = true;
            setContentView(R.layout.activity_rapport);
            try {
                topProductsChart = findViewById(R.id.chartTopProduits);
                paymentChart     = findViewById(R.id.chartModesPaiement);
                hourlyChart      = findViewById(R.id.chartVentesHeure);
            } catch (Exception e) {
                e.printStackTrace();
                chartsEnabled = false;
            }
        } else {
            chartsEnabled = false;
            // The lite layout has no chart views, so the three chart fields stay null here.
            setContentView(R.layout.activity_rapport_lite);
        }

        // Created before the view checks, since getLanguageCode in translate reads settings
        // through it.
        dbHelper = new WellaDorDbHelper(this);

        totalSalesView  = findViewById(R.id.tvTotalVentes);
        ticketCountView = findViewById(R.id.tvNbTickets);
        avgBasketView   = findViewById(R.id.tvPanierMoyen);
        topProductsView = findViewById(R.id.tvTopProduits);
        salesListView   = findViewById(R.id.tvListeVentes);
        dayStatusView   = findViewById(R.id.tvJourneeCaisse);
        startDateView   = findViewById(R.id.txtDateDebut);
        endDateView     = findViewById(R.id.txtDateFin);
        cashierSpinner  = findViewById(R.id.spCaissier);

        Button btnShow    = findViewById(R.id.btnAfficherDetails);
        View btnPrintJourn= findViewById(R.id.btnImprimerJournal);
        View btnPrint     = findViewById(R.id.btnImprimerRapport);
        View btnBack      = findViewById(R.id.btnRetourRapport);
        View btnOpenDay   = findViewById(R.id.btnOuvrirJournee);
        Button btnClose   = findViewById(R.id.btnCloturerJournee);
        Button btnLast    = findViewById(R.id.btnDerniereCloture);
        View btnHistory   = findViewById(R.id.btnHistoriqueClotures);

        // These twelve views are required; if any is missing the user is told and the activity
        // ends before a listener is set. The closure buttons and dayStatusView are optional and
        // handled further down.
        if (totalSalesView == null || ticketCountView == null || avgBasketView == null
                || topProductsView == null || salesListView == null
                || startDateView == null || endDateView == null || cashierSpinner == null
                || btnShow == null || btnPrintJourn == null || btnPrint == null || btnBack == null) {
            Toast.makeText(this, "Erreur layout rapport: veuillez remplacer activity_rapport_lite.xml", Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        // The average-basket line is hidden on every path, though refreshReport still writes its
        // text.
        avgBasketView.setVisibility(android.view.View.GONE);

        // Sellers get a day-detail caption, no print buttons and no charts. The caption is changed
        // before translate runs so that its French text is matched and localized.
        if (!AppSession.isAdmin()) {
            btnShow.setText("Afficher détail journée");
            btnPrintJourn.setVisibility(android.view.View.GONE);
            btnPrint.setVisibility(android.view.View.GONE);
            if (topProductsChart != null) topProductsChart.setVisibility(android.view.View.GONE);
            if (paymentChart != null) paymentChart.setVisibility(android.view.View.GONE);
            if (hourlyChart != null) hourlyChart.setVisibility(android.view.View.GONE);
        }

        // Runs once over the whole content view after the role-based caption changes; any text set
        // later is not passed through translate.
        translate(findViewById(android.R.id.content));
        if ("AR".equals(getLanguageCode())) getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        else getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);

        // Both calendars start at now. For sellers, lockDateFields just below replaces them with
        // the shift bounds.
        startCalendar = Calendar.getInstance();
        endCalendar   = Calendar.getInstance();
        refreshDateLabels();

        // Codes 0 and 1 tell the shared listener which date field was tapped.
        startDateView.setOnClickListener(new ActionClickListener(this, 0));
        endDateView.setOnClickListener(new ActionClickListener(this, 1));
        lockDateFields();

        ArrayList cashiers;
        // Users limited to their own figures see a one-item spinner with their name, and it is
        // disabled. getSelectedCashier ignores the spinner for them anyway.
        if (!AppSession.isAdmin() && !AppSession.hasPermission("rapport_tous_caissiers")) {
            cashiers = new ArrayList<String>();
            cashiers.add(getCashierName());
            cashierSpinner.setEnabled(false);
        } else {
            cashiers = dbHelper.getCashierNames();
            cashierSpinner.setEnabled(true);
        }
        // Raw ArrayList from the helper is passed straight in, so its items' toString values are
        // what getSelectedCashier later reads.
        ArrayAdapter adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, cashiers);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        cashierSpinner.setAdapter(adapter);

        btnShow.setOnClickListener(new ActionClickListener(this, 2));
        btnPrintJourn.setOnClickListener(new ActionClickListener(this, 3));
        btnPrint.setOnClickListener(new ActionClickListener(this, 4));

        // Closure controls are wired only when all four buttons exist. Otherwise closeDayButton
        // and lastClosureButton remain null and the closure codes 6 to 8 are never bound.
        if (btnOpenDay != null && btnClose != null && btnLast != null && btnHistory != null) {
            closeDayButton = btnClose;
            lastClosureButton = btnLast;
            // Ouverture automatique au premier ticket : le bouton manuel est caché.
            btnOpenDay.setVisibility(android.view.View.GONE);
            // Admins only browse the history of sellers' closures. Sellers get the close button,
            // and their status line is filled from their open closure.
            if (AppSession.isAdmin()) {
                btnClose.setVisibility(android.view.View.GONE);
                btnLast.setVisibility(android.view.View.GONE);
                btnHistory.setVisibility(android.view.View.VISIBLE);
                if (dayStatusView != null) dayStatusView.setText("Admin: historique des clôtures vendeurs");
            } else {
                btnClose.setVisibility(android.view.View.VISIBLE);
                btnHistory.setVisibility(android.view.View.GONE);
                refreshDayStatus();
            }
            btnClose.setOnClickListener(new ActionClickListener(this, 6));
            btnLast.setOnClickListener(new ActionClickListener(this, 7));
            btnHistory.setOnClickListener(new ActionClickListener(this, 8));
        }

        btnBack.setOnClickListener(new ActionClickListener(this, 5));
        // First load of the figures; for sellers this also ends with refreshDayStatus.
        refreshReport();
    }

    /**
     * Sellers are refused even though their fields are also disabled by lockDateFields, so a tap
     * that still reaches here does nothing.
     */
    public final void showDatePicker(final boolean isStart) {
        if (isSeller()) {
            Toast.makeText(this, "Le vendeur consulte uniquement sa journée caisse", Toast.LENGTH_SHORT).show();
            return;
        }
        final Calendar base = isStart ? startCalendar : endCalendar;
        Calendar useCal = base == null ? Calendar.getInstance() : base;
        // DateSetListener receives the calendar being edited and the start/end flag; a null field
        // falls back to a fresh calendar for the dialog's initial date.
        DatePickerDialog.OnDateSetListener listener = new DateSetListener(this, useCal, isStart);
        // DatePickerDialog takes the zero-based Calendar.MONTH directly, so no +1 is applied here,
        // unlike formatDate.
        new DatePickerDialog(this, listener, useCal.get(Calendar.YEAR), useCal.get(Calendar.MONTH), useCal.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * The labels use dd/MM/yyyy in the device locale for display only; the queries use the
     * yyyy-MM-dd strings built by formatDate. Null calendars are replaced by now before
     * formatting.
     */
    public final void refreshDateLabels() {
        if (startCalendar == null) startCalendar = Calendar.getInstance();
        if (endCalendar == null) endCalendar = Calendar.getInstance();

        if (startDateView != null) startDateView.setText(new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(startCalendar.getTime()));
        if (endDateView != null) endDateView.setText(new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(endCalendar.getTime()));
    }

    public final void lockDateFields() {
        // Seller calendars are clones of fresh shift bounds, so they are recomputed on every call
        // and follow the clock across 06:00. The dimmed, disabled fields show that the range
        // cannot be chosen.
        if (isSeller()) {
            Calendar[] bounds = getShiftBounds();
            startCalendar = (Calendar) bounds[0].clone();
            endCalendar = (Calendar) bounds[1].clone();
            refreshDateLabels();
            if (startDateView != null) { startDateView.setEnabled(false); startDateView.setAlpha(0.65f); }
            if (endDateView != null) { endDateView.setEnabled(false); endDateView.setAlpha(0.65f); }
        } else {
            if (startDateView != null) { startDateView.setEnabled(true); startDateView.setAlpha(1.0f); }
            if (endDateView != null) { endDateView.setEnabled(true); endDateView.setAlpha(1.0f); }
            refreshDateLabels();
        }
    }

    public final void refreshDayStatus() {
        // Admins have no personal cash day, so the status line set in onCreate is left as is.
        if (AppSession.isAdmin()) return;
        String caissier = getCashierName();
        String[] open = dbHelper.getOpenClotureInfo(caissier);
        // No open closure: the status explains that the day opens with the first ticket, and both
        // closure buttons stay visible.
        if (open == null) {
            if (dayStatusView != null) {
                dayStatusView.setText("Aucune journée ouverte. La journée s'ouvrira automatiquement au premier ticket.");
            }
            if (closeDayButton != null) closeDayButton.setVisibility(android.view.View.VISIBLE);
            if (lastClosureButton != null) lastClosureButton.setVisibility(android.view.View.VISIBLE);
            return;
        }
        // open[0] is the closure id and must be numeric; Long.parseLong throws
        // NumberFormatException otherwise. The count and total are summed from the sales linked to
        // that id.
        long clotureId = Long.parseLong(open[0]);
        double tot = dbHelper.sumSalesByCloture(clotureId);
        int count = dbHelper.countSalesByCloture(clotureId);
        if (dayStatusView != null) {
            // open[1] is shown as the day number, and open[3] with open[4] as the start date and
            // time.
            dayStatusView.setText("Journée caisse N°" + open[1] + " | Début " + open[3] + " " + open[4] + " | Tickets: " + count + " | Total: " + String.format(Locale.getDefault(), "%.2f %s", tot, getCurrencySymbol()));
        }
        if (closeDayButton != null) closeDayButton.setVisibility(android.view.View.VISIBLE);
        // Last closure is offered only until the open day has a ticket: a count of 0 shows it, and
        // a count of 3 hides it.
        if (lastClosureButton != null) lastClosureButton.setVisibility(count > 0 ? android.view.View.GONE : android.view.View.VISIBLE);
    }

    public final void refreshReport() {
        // Admin branch. updateDateRange runs first so the bounds match the current calendars, and
        // cashier is stored in the field that the payment and hourly charts read.
        if (AppSession.isAdmin()) {
            updateDateRange();
            cashier = getSelectedCashier();
            // Inside this branch isSeller() is false, so each of these choices takes the day-based
            // query over startDay and endDay.
            double total = isSeller() ? dbHelper.sumSalesByDateTime(startDateTime, endDateTime, cashier) : dbHelper.sumSalesByDate(startDay, endDay, cashier);
            int count = isSeller() ? dbHelper.countSalesByDateTime(startDateTime, endDateTime, cashier) : dbHelper.countSalesByDate(startDay, endDay, cashier);
            // Guards the division: a total of 150 over 4 tickets gives 37.5, and 0 tickets gives
            // 0.0 instead of NaN.
            double average = count > 0 ? total / count : 0.0;
            // The chart list is capped at 10 products, while the text table below asks for up to
            // 100.
            topProducts = isSeller() ? dbHelper.getTopProductsByDateTime(startDateTime, endDateTime, cashier, 10) : dbHelper.getTopProductsByDate(startDay, endDay, cashier, 10);
            saleList = isSeller() ? dbHelper.getSalesByDateTime(startDateTime, endDateTime, cashier) : dbHelper.getSalesByDate(startDay, endDay, cashier);

            totalSalesView.setText(String.format(Locale.getDefault(), localize("Total: %.2f %s", "Total: %.2f %s", "\u0627\u0644\u0645\u062c\u0645\u0648\u0639: %.2f %s"), total, getCurrencySymbol()));
            ticketCountView.setText(String.format(Locale.getDefault(), localize("Tickets: %d", "Tickets: %d", "\u0627\u0644\u062a\u0630\u0627\u0643\u0631: %d"), count));
            if (avgBasketView != null) avgBasketView.setText(String.format(Locale.getDefault(), localize("Panier moy: %.2f %s", "Avg cart: %.2f %s", "\u0645\u062a\u0648\u0633\u0637 \u0627\u0644\u0633\u0644\u0629: %.2f %s"), average, getCurrencySymbol()));

            // The three charts are drawn independently. Only a bar chart failure disables the
            // charts for later refreshes; payment and hourly failures are logged and the rest of
            // the report still fills.
            if (chartsEnabled) {
                try {
                    updateBarChart();
                } catch (Exception e) {
                    e.printStackTrace();
                    chartsEnabled = false;
                }
                try {
                    updatePaymentChart();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    updateHourlyChart();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Each row is a String array of name, quantity and total, already formatted by the
            // helper, so they are printed with %s rather than as numbers.
            List productRows = isSeller() ? dbHelper.getTopProductsByDateTime(startDateTime, endDateTime, cashier, 100) : dbHelper.getTopProductsByDate(startDay, endDay, cashier, 100);
            StringBuilder report = new StringBuilder();
            report.append(localize("=== PRODUITS VENDUS ===\n", "=== SOLD PRODUCTS ===\n", "=== \u0627\u0644\u0645\u0646\u062a\u062c\u0627\u062a \u0627\u0644\u0645\u0628\u0627\u0639\u0629 ===\n"));
            report.append(localize("Periode: ", "Period: ", "\u0627\u0644\u0641\u062a\u0631\u0629: "));
            report.append(isSeller() ? startDateTime : startDay).append(" -> ").append(isSeller() ? endDateTime : endDay).append("\n");
            report.append(localize("Caissier: ", "Cashier: ", "\u0627\u0644\u0628\u0627\u0626\u0639: ")).append(cashier).append("\n\n");
            if (productRows.isEmpty()) report.append(localize("Aucune vente sur cette periode.\n", "No sales for this period.\n", "\u0644\u0627 \u062a\u0648\u062c\u062f \u0645\u0628\u064a\u0639\u0627\u062a \u0641\u064a \u0647\u0630\u0647 \u0627\u0644\u0641\u062a\u0631\u0629.\n"));
            else {
                // Fixed-width columns of 22, 8 and 10 characters. Longer values are not cut, so a
                // 30-character name pushes its quantity and total to the right.
                report.append(String.format(Locale.getDefault(), "%-22s %8s %10s\n",
                        localize("Designation", "Description", "\u0627\u0644\u0635\u0646\u0641"),
                        localize("Qte", "Qty", "\u0627\u0644\u0643\u0645\u064a\u0629"),
                        localize("Total (", "Total (", "\u0627\u0644\u0645\u062c\u0645\u0648\u0639 (") + getCurrencySymbol() + ")"));
                report.append("----------------------------------------\n");
                for (Iterator it = productRows.iterator(); it.hasNext(); ) {
                    String[] p = (String[]) it.next();
                    report.append(String.format(Locale.getDefault(), "%-22s %8s %10s\n", p[0], p[1], p[2]));
                }
            }
            topProductsView.setText(report.toString());

            StringBuilder details = new StringBuilder();
            details.append(localize("=== DETAIL DES VENTES ===\n\n", "=== SALES DETAILS ===\n\n", "=== \u062a\u0641\u0627\u0635\u064a\u0644 \u0627\u0644\u0645\u0628\u064a\u0639\u0627\u062a ===\n\n"));
            // A null or empty sale list gives the single "no sales" line.
            if (saleList != null && !saleList.isEmpty()) {
                for (Iterator itSales = saleList.iterator(); itSales.hasNext(); ) {
                    Sale s = (Sale) itSales.next();
                    String saleCashier = s.cashier == null ? "" : s.cashier;
                    details.append(String.format(Locale.getDefault(), "Ticket #%s  %s %s  Total: %.2f %s\n  Paiement: %s  Client: %s  Caissier: %s\n",
                            s.getTicketLabel(), s.date, s.time, s.total, getCurrencySymbol(), s.paymentMode, s.client, saleCashier));
                    // One details query per sale, so a period with 50 sales runs 50 extra queries.
                    for (Iterator itL = dbHelper.getSaleDetails(s.id).iterator(); itL.hasNext(); ) {
                        SaleLine l = (SaleLine) itL.next();
                        details.append(String.format(Locale.getDefault(),
                                localize("    - %-25s Qte: %.2f  Prix: %.2f  Total: %.2f\n",
                                        "    - %-25s Qty: %.2f  Price: %.2f  Total: %.2f\n",
                                        "    - %-25s \u0627\u0644\u0643\u0645\u064a\u0629: %.2f  \u0627\u0644\u0633\u0639\u0631: %.2f  \u0627\u0644\u0645\u062c\u0645\u0648\u0639: %.2f\n"),
                                l.designation, l.quantity, l.price, l.lineTotal));
                    }
                    details.append("\n");
                }
            } else {
                details.append(localize("Aucune vente.\n", "No sales.\n", "\u0644\u0627 \u062a\u0648\u062c\u062f \u0645\u0628\u064a\u0639\u0627\u062a.\n"));
            }
            salesListView.setText(details.toString());
            // Returns before refreshDayStatus because admins have no day status to update.
            Toast.makeText(this, localize("Rapport mis a jour", "Report updated", "\u062a\u0645 \u062a\u062d\u062f\u064a\u062b \u0627\u0644\u062a\u0642\u0631\u064a\u0631"), Toast.LENGTH_SHORT).show();
            return;
        }

        // Seller branch. An open closure is reported by its id; otherwise the current shift window
        // is queried by timestamps.
        String caissier = getCashierName();
        String[] open = dbHelper.getOpenClotureInfo(caissier);

        // No open closure: totals, up to 200 products and the sales come from the shift window of
        // getShiftBounds, so sales made before 06:00 still belong to the previous day's shift.
        if (open == null) {
            Calendar[] bounds = getShiftBounds();
            String start = formatDateTime(bounds[0]);
            String end = formatDateTime(bounds[1]);
            double total = dbHelper.sumSalesByDateTime(start, end, caissier);
            int count = dbHelper.countSalesByDateTime(start, end, caissier);
            java.util.ArrayList shiftProducts = dbHelper.getTopProductsByDateTime(start, end, caissier, 200);
            java.util.ArrayList shiftSales = dbHelper.getSalesByDateTime(start, end, caissier);

            if (totalSalesView != null) totalSalesView.setText(String.format(Locale.getDefault(), "Total: %.2f %s", total, getCurrencySymbol()));
            if (ticketCountView != null) ticketCountView.setText(String.format(Locale.getDefault(), "Tickets: %d", count));

            StringBuilder products = new StringBuilder();
            products.append("=== JOURNEE CAISSE DU CAISSIER ").append(caissier).append(" ===\n");
            products.append("Période: ").append(start).append(" -> ").append(end).append("\n");
            products.append("Tickets: ").append(count).append("\nTotal: ").append(String.format(Locale.getDefault(), "%.2f %s", total, getCurrencySymbol())).append("\n");
            products.append("--------------------------------\n");
            if (shiftProducts.isEmpty()) products.append("Aucun produit vendu.\n");
            else {
                products.append("PRODUITS VENDUS\n");
                for (Iterator it = shiftProducts.iterator(); it.hasNext(); ) {
                    String[] p = (String[]) it.next();
                    // Product rows are printed as name, quantity and total in a single line each,
                    // without column padding.
                    products.append(p[0]).append("  Qte:").append(p[1]).append("  Total:").append(p[2]).append("\n");
                }
            }
            if (topProductsView != null) topProductsView.setText(products.toString());

            StringBuilder details = new StringBuilder();
            details.append("=== DETAIL JOURNEE DE CAISSIER ").append(caissier).append(" ===\n\n");
            if (shiftSales.isEmpty()) details.append("Aucune vente.\n");
            else {
                for (Iterator itSales = shiftSales.iterator(); itSales.hasNext(); ) {
                    Sale s = (Sale) itSales.next();
                    details.append(String.format(Locale.getDefault(), "Ticket #%s  %s %s  %.2f %s\n", s.getTicketLabel(), s.date, s.time, s.total, getCurrencySymbol()));
                    for (Iterator itL = dbHelper.getSaleDetails(s.id).iterator(); itL.hasNext(); ) {
                        SaleLine l = (SaleLine) itL.next();
                        details.append(String.format(Locale.getDefault(), "  - %s  x %.2f  = %.2f\n", l.designation, l.quantity, l.lineTotal));
                    }
                    details.append("\n");
                }
            }
            if (salesListView != null) salesListView.setText(details.toString());
        } else {
            // Open closure: figures are summed from sales linked to the closure id, not from a
            // time window, so a closure opened before 06:00 keeps all its tickets.
            long clotureId = Long.parseLong(open[0]);
            double total = dbHelper.sumSalesByCloture(clotureId);
            int count = dbHelper.countSalesByCloture(clotureId);

            if (totalSalesView != null) totalSalesView.setText(String.format(Locale.getDefault(), "Total: %.2f %s", total, getCurrencySymbol()));
            if (ticketCountView != null) ticketCountView.setText(String.format(Locale.getDefault(), "Tickets: %d", count));

            StringBuilder products = new StringBuilder();
            products.append("=== JOURNEE EN COURS DU CAISSIER ").append(caissier).append(" ===\n");
            products.append("N° journée: ").append(open[1]).append("\n");
            products.append("Début: ").append(open[3]).append(" ").append(open[4]).append("\n");
            products.append("Tickets: ").append(count).append("\nTotal: ").append(String.format(Locale.getDefault(), "%.2f %s", total, getCurrencySymbol())).append("\n");
            products.append("--------------------------------\n");
            java.util.ArrayList top = dbHelper.getTopProductsByCloture(clotureId);
            if (top.isEmpty()) products.append("Aucun produit vendu.\n");
            else {
                products.append("PRODUITS VENDUS\n");
                for (Iterator it = top.iterator(); it.hasNext(); ) {
                    String[] p = (String[]) it.next();
                    products.append(p[0]).append("  Qte:").append(p[1]).append("  Total:").append(p[2]).append("\n");
                }
            }
            if (topProductsView != null) topProductsView.setText(products.toString());

            String title = "=== DETAIL JOURNEE DE CAISSIER " + caissier + " / N°" + open[1] + " ===";
            // The sale list for an open closure is built by appendSalesList, which queries by
            // closure id rather than by date.
            appendSalesList(clotureId, title);
        }

        // Both seller paths end by updating the status line and the visibility of the closure
        // buttons.
        refreshDayStatus();
    }

    /**
     * Shows a chosen closure. The totals line comes from summing its sales, while the header text
     * comes from buildClotureText, which prints the ticket count and total stored in info[8] and
     * info[9].
     */
    public final void showClosure(String[] info) {
        long id = Long.parseLong(info[0]);
        double total = dbHelper.sumSalesByCloture(id);
        int count = dbHelper.countSalesByCloture(id);

        if (totalSalesView != null) totalSalesView.setText(String.format(Locale.getDefault(), "Total: %.2f %s", total, getCurrencySymbol()));
        if (ticketCountView != null) ticketCountView.setText(String.format(Locale.getDefault(), "Tickets: %d", count));

        String detail = buildClotureText(info);
        if (topProductsView != null) topProductsView.setText(detail);
        appendSalesList(id, "=== TICKETS DE LA CLOTURE N°" + info[1] + " ===");
    }

    /**
     * Printing needs the USB printer or a non-blank printer IP; without one the user is asked to configure it and
     * nothing is printed.
     */
    public final void printSelectedCloture(String[] info) {
        ShopSettings settings = dbHelper.getTicketSettings();
        if (settings == null || !settings.usbClientPrinter && (settings.printerIp == null || settings.printerIp.trim().isEmpty())) {
            Toast.makeText(this, "Veuillez configurer l'imprimante", Toast.LENGTH_LONG).show();
            return;
        }
        // The callback is built with this activity and code 0; printing is started and its result
        // is handled by the callback.
        PrinterHelper.printText(this, settings, buildClotureText(info), new ReportPrintCallback(this, 0));
    }

    /**
     * Reads the closure row by position: 0 id, 1 number, 2 cashier, 3 and 4 start date and time, 5
     * and 6 end date and time, 8 ticket count and 9 total. A row with fewer than ten entries
     * throws ArrayIndexOutOfBoundsException.
     */
    public final String buildClotureText(String[] info) {
        long clotureId = Long.parseLong(info[0]);
        StringBuilder sb = new StringBuilder();
        sb.append("*** CLOTURE JOURNEE CAISSE ***\n");
        sb.append("N° clôture: ").append(info[1]).append("\n");
        sb.append("Caissier: ").append(info[2]).append("\n");
        sb.append("Début: ").append(info[3]).append(" ").append(info[4]).append("\n");
        sb.append("Fin: ").append(info[5]).append(" ").append(info[6]).append("\n");
        sb.append("Tickets: ").append(info[8]).append("\n");
        sb.append("Total: ").append(info[9]).append(" ").append(getCurrencySymbol()).append("\n");
        sb.append("--------------------------------\n");
        // The product list comes from the database at call time, so the printed text reflects the
        // sales linked to the closure when it is built.
        java.util.ArrayList top = dbHelper.getTopProductsByCloture(clotureId);
        if (top.isEmpty()) sb.append("Aucun produit vendu.\n");
        else {
            sb.append("PRODUITS VENDUS\n");
            for (Iterator it = top.iterator(); it.hasNext(); ) {
                String[] p = (String[]) it.next();
                sb.append(p[0]).append("  Qte:").append(p[1]).append("  Total:").append(p[2]).append("\n");
            }
        }
        return sb.toString();
    }

    public final void confirmPrintCloture(final String[] info) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("Impression clôture");
        dialog.setMessage("Imprimer la clôture N°" + info[1] + " ?");
        // Only the positive button acts, through ConfirmClickListener with this activity, the
        // closure row and code 0. The negative button has no listener and just dismisses the
        // dialog.
        dialog.setPositiveButton("Imprimer", new ConfirmClickListener(this, info, 0));
        dialog.setNegativeButton("Non", null);
        dialog.show();
    }

    /**
     * Bars are placed at x = list index, so the axis formatter maps each index back to its product
     * label.
     */
    public final void updateBarChart() {
        try {
            ArrayList<BarEntry> entries = new ArrayList<>();
            ArrayList<String> labels    = new ArrayList<>();

            if (topProducts != null && !topProducts.isEmpty()) {
                for (int i = 0; i < topProducts.size(); i++) {
                    String[] r = (String[]) topProducts.get(i);
                    // r = {produitNom, qteTotal, totalCA}
                    entries.add(new BarEntry(i, NumberFormat.getInstance().parse(r[2]).floatValue()));
                    // Names longer than 15 characters keep their first 15 plus "...": a
                    // 20-character name becomes 18 characters.
                    labels.add(r[0].length() > 15 ? r[0].substring(0, 15) + "..." : r[0]);
                }
            }

            BarDataSet set = new BarDataSet(entries, "CA (" + getCurrencySymbol() + ")");
            set.setColors(ColorTemplate.MATERIAL_COLORS);
            set.setValueTextSize(10f);

            BarData data = new BarData(set);
            data.setBarWidth(0.8f);

            topProductsChart.setData(data);
            topProductsChart.getDescription().setEnabled(false);
            topProductsChart.getXAxis().setValueFormatter(new IndexAxisValueFormatter(labels));
            topProductsChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
            // Granularity 1 keeps the axis on whole indices so each label appears once per bar.
            topProductsChart.getXAxis().setGranularity(1f);
            topProductsChart.getXAxis().setTextSize(10f);
            topProductsChart.getAxisLeft().setTextSize(10f);
            topProductsChart.getAxisRight().setEnabled(false);
            topProductsChart.setFitBars(true);
            topProductsChart.animateY(800);
            topProductsChart.invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void updatePaymentChart() {
        try {
            // Each row is a payment mode label at [0] and an amount string at [1]; sellers query
            // by timestamps, other users by whole days.
            List totals = isSeller() ? dbHelper.getPaymentTotalsByDateTime(startDateTime, endDateTime, cashier) : dbHelper.getPaymentTotals(startDay, endDay, cashier);

            ArrayList<PieEntry> entries = new ArrayList<>();

            // An empty result still builds an empty data set, so the chart is reset rather than
            // keeping old slices.
            if (totals.isEmpty()) {
                // Graphique vide — juste pour afficher la structure
            } else {
                for (Iterator it = totals.iterator(); it.hasNext(); ) {
                    String[] r = (String[]) it.next();
                    entries.add(new PieEntry(NumberFormat.getInstance().parse(r[1]).floatValue(), r[0]));
                }
            }

            PieDataSet set = new PieDataSet(entries, localize("Modes de paiement", "Payment methods", "\u0637\u0631\u0642 \u0627\u0644\u062f\u0641\u0639"));
            set.setColors(CHART_COLORS);
            set.setValueTextSize(11f);
            // With percent values on, each slice shows its share of the sum: 300 in one mode and
            // 100 in another show as 75% and 25%.
            set.setValueFormatter(new PercentFormatter(paymentChart));
            set.setValueTextColor(Color.WHITE);

            PieData data = new PieData(set);

            paymentChart.setData(data);
            paymentChart.getDescription().setEnabled(false);
            paymentChart.setUsePercentValues(true);
            paymentChart.setDrawEntryLabels(true);
            paymentChart.setEntryLabelTextSize(11f);
            paymentChart.setEntryLabelColor(Color.DKGRAY);
            paymentChart.setCenterText(localize("Paiements", "Payments", "\u0627\u0644\u062f\u0641\u0639\u0627\u062a"));
            paymentChart.setCenterTextSize(12f);
            paymentChart.animateXY(800, 800);
            paymentChart.invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void updateHourlyChart() {
        try {
            // Each row holds an hour label at [0] and that hour's sales at [1]; points are placed
            // at x = list index, not at the hour number.
            List hourly = isSeller() ? dbHelper.getHourlySalesByDateTime(startDateTime, endDateTime, cashier) : dbHelper.getHourlySales(startDay, endDay, cashier);

            ArrayList<Entry> entries   = new ArrayList<>();
            ArrayList<String> labels   = new ArrayList<>();

            if (hourly.isEmpty()) {
                // Graphique vide structuré
            } else {
                for (int i = 0; i < hourly.size(); i++) {
                    String[] r = (String[]) hourly.get(i);
                    // r = {heure, caHoraire}
                    entries.add(new Entry(i, NumberFormat.getInstance().parse(r[1]).floatValue()));
                    // Only the first 5 characters of the label are kept: an 8-character label is
                    // shortened to 5, and a 2-character one is used whole.
                    labels.add(r[0].length() >= 5 ? r[0].substring(0, 5) : r[0]);
                }
            }

            LineDataSet set = new LineDataSet(entries, "CA par heure (" + getCurrencySymbol() + ")");
            set.setColor(Color.rgb(255, 111, 0));
            set.setCircleColor(Color.rgb(21, 101, 192));
            set.setLineWidth(2.5f);
            set.setCircleRadius(4f);
            set.setValueTextSize(9f);
            // Cubic Bezier mode draws a smooth curve through the points; the fill color and alpha
            // match the orange line.
            set.setMode(LineDataSet.Mode.CUBIC_BEZIER);
            set.setFillAlpha(50);
            set.setFillColor(Color.rgb(255, 111, 0));

            LineData data = new LineData(set);

            hourlyChart.setData(data);
            hourlyChart.getDescription().setEnabled(false);
            hourlyChart.getXAxis().setValueFormatter(new IndexAxisValueFormatter(labels));
            hourlyChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
            hourlyChart.getXAxis().setGranularity(1f);
            hourlyChart.getXAxis().setTextSize(9f);
            hourlyChart.getXAxis().setLabelRotationAngle(-45);
            hourlyChart.getAxisLeft().setTextSize(9f);
            hourlyChart.getAxisRight().setEnabled(false);
            hourlyChart.animateXY(800, 800);
            hourlyChart.invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds the ticket list of one closure straight from the vente table and writes it into
     * salesListView, replacing its text.
     */
    public final void appendSalesList(long clotureId, String title) {
        StringBuilder sb = new StringBuilder();
        sb.append(title).append("\n\n");
        java.util.ArrayList sales = new java.util.ArrayList<>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Called before the query so the closure-related columns exist in the table when the SQL
        // refers to them.
        WellaDorDbHelper.ensureClotureSchema(db);
        // Cancelled sales are skipped, with a null annule counted as not cancelled, and tickets
        // come out in id order.
        Cursor cursor = db.rawQuery("SELECT * FROM vente WHERE cloture_id=? AND IFNULL(annule,0)=0 ORDER BY id_vente ASC",
                new String[]{String.valueOf(clotureId)});
        if (cursor.moveToFirst()) {
            do {
                Sale sale = new Sale();
                // Required columns use getColumnIndexOrThrow; numero_ticket_jour and caissier may
                // be absent, and getColumnIndex returns -1 for them, so those fields keep their
                // defaults.
                sale.id = cursor.getInt(cursor.getColumnIndexOrThrow("id_vente"));
                int ticketIndex = cursor.getColumnIndex("numero_ticket_jour");
                if (ticketIndex >= 0) sale.dailyTicketNumber = cursor.getInt(ticketIndex);
                sale.date = cursor.getString(cursor.getColumnIndexOrThrow("date_vente"));
                sale.time = cursor.getString(cursor.getColumnIndexOrThrow("heure_vente"));
                sale.total = cursor.getDouble(cursor.getColumnIndexOrThrow("total"));
                sale.paymentMode = cursor.getString(cursor.getColumnIndexOrThrow("mode_paiement"));
                sale.client = cursor.getString(cursor.getColumnIndexOrThrow("client"));
                int cashierIndex = cursor.getColumnIndex("caissier");
                if (cashierIndex >= 0) sale.cashier = cursor.getString(cashierIndex);
                // The helper fills the customer-related fields of the sale from the same cursor
                // row.
                WellaDorDbHelper.readSaleCustomer(cursor, sale);
                sales.add(sale);
            } while (cursor.moveToNext());
        }
        // Closed after the loop; the Sale objects already hold copies of the row values.
        cursor.close();
        if (sales.isEmpty()) sb.append("Aucune vente.\n");
        else {
            for (Iterator itSales = sales.iterator(); itSales.hasNext(); ) {
                Sale s = (Sale) itSales.next();
                sb.append(String.format(Locale.getDefault(), "Ticket #%s  %s %s  %.2f %s\n", s.getTicketLabel(), s.date, s.time, s.total, getCurrencySymbol()));
                for (Iterator itL = dbHelper.getSaleDetails(s.id).iterator(); itL.hasNext(); ) {
                    SaleLine l = (SaleLine) itL.next();
                    sb.append(String.format(Locale.getDefault(), "  - %s  x %.2f  = %.2f\n", l.designation, l.quantity, l.lineTotal));
                }
                sb.append("\n");
            }
        }
        if (salesListView != null) salesListView.setText(sb.toString());
    }

    /**
     * Reads the settings on every call, so each formatted ticket line triggers a settings lookup.
     * Any exception or a blank currency falls back to "DH", and the value is trimmed.
     */
    public final String getCurrencySymbol() {
        try {
            ShopSettings s = dbHelper.getTicketSettings();
            if (s != null && s.getCurrency() != null && !s.getCurrency().trim().isEmpty()) return s.getCurrency().trim();
        } catch (Exception ignored) {}
        return "DH";
    }
}
