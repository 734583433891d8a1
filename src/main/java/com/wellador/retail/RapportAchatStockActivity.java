/*
 * Builds a purchase and stock report screen entirely in code, with no layout resource. The filter
 * bar holds a date range that starts on the first day of the current month and ends today, a
 * supplier spinner, and two mode buttons. Every change of mode or supplier goes through
 * loadReport, which checks the dates and then calls loadCumulative or loadDetailed depending on
 * the shared cumulative flag. Each loader clears the table, adds a header row, runs its query and
 * shows the running totals in totalText.
 */
package com.wellador.retail;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.wellador.secure.WellaDorDbHelper;
import com.wellador.secure.TextHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Rapport achats et stock basé sur entree_stock_produit et produit.
 */
public class RapportAchatStockActivity extends AppCompatActivity{
 /**
  * Sentinel id kept at spinner position 0. The loaders add the supplier clause only when the
  * selected id is greater than this value.
  */
 public static final int ALL_SUPPLIERS = 0;
 public WellaDorDbHelper dbHelper;
 public EditText startDate;
 public EditText endDate;
 public Spinner supplierSpinner;
 public TableLayout table;
 public TextView totalText;
 // true : cumul par article avec stock actuel, false : détail des entrées
 public boolean cumulative = false;
 /**
  * Runs parallel to the spinner labels: spinner position i selects supplierIds.get(i). The list
  * must be rebuilt together with the adapter so that the two stay aligned.
  */
 public final ArrayList<Integer> supplierIds = new ArrayList<>();

 @Override public final void onCreate(Bundle savedInstanceState) {
  super.onCreate(savedInstanceState);
  dbHelper = new WellaDorDbHelper(this);
  // Runs on the writable database before loadSuppliers reads suppliers. Each loader calls it again
  // on the readable handle before its own query.
  WellaDorDbHelper.createSupplierTables(dbHelper.getWritableDatabase());
  setTitle("Rapport achats / stock");
  LinearLayout root = new LinearLayout(this);
  root.setOrientation(LinearLayout.VERTICAL);
  root.setPadding(12, 10, 12, 10);
  root.setBackgroundColor(0xFFF3F5F7);
  TextView title = createCell("RAPPORT ACHATS ET STOCK UNITAIRE");
  title.setTextSize(22.0f);
  title.setGravity(Gravity.CENTER);
  title.setTextColor(0xFF0D47A1);
  root.addView(title);
  Calendar c = Calendar.getInstance();
  // Moves today's date back to the 1st of the same month, so the default range covers the current
  // month up to today.
  c.set(Calendar.DAY_OF_MONTH, 1);
  SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
  LinearLayout filter = new LinearLayout(this);
  filter.setOrientation(LinearLayout.HORIZONTAL);
  filter.setGravity(Gravity.CENTER_VERTICAL);
  startDate = editDate(sdf.format(c.getTime()));
  endDate = editDate(TextHelper.formatNow(sdf));
  supplierSpinner = new Spinner(this);
  Button btnDetailed = new Button(this);
  btnDetailed.setText("DÉTAILLÉ");
  Button btnSummary = new Button(this);
  btnSummary.setText("CUMULÉ / STOCK");
  Button btnBack = new Button(this);
  btnBack.setText("RETOUR");
  filter.addView(createCell("Du"));
  filter.addView(startDate, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
  filter.addView(createCell("Au"));
  filter.addView(endDate, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
  filter.addView(createCell("Fournisseur"));
  filter.addView(supplierSpinner, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 2));
  filter.addView(btnDetailed);
  filter.addView(btnSummary);
  filter.addView(btnBack);
  root.addView(filter);
  totalText = createCell("Total achats : 0.00");
  totalText.setTextSize(18.0f);
  totalText.setGravity(Gravity.CENTER);
  root.addView(totalText);
  table = new TableLayout(this);
  HorizontalScrollView hs = new HorizontalScrollView(this);
  hs.addView(table);
  ScrollView sv = new ScrollView(this);
  sv.addView(hs);
  // A height of 0 with weight 1 gives the scroll area all leftover vertical space. The horizontal
  // scroll view inside it lets wide tables scroll sideways.
  root.addView(sv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
  setContentView(root);
  // The mode stays in the field, so later spinner selections reload in whichever mode was chosen
  // last.
  btnDetailed.setOnClickListener(v -> {
   cumulative = false;
   loadReport();
  });
  btnSummary.setOnClickListener(v -> {
   cumulative = true;
   loadReport();
  });
  btnBack.setOnClickListener(v -> finish());
  // The adapter is set before the listener is attached. Android may still report the first
  // selection on layout, which reloads the report once more.
  loadSuppliers();
  supplierSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
   @Override public void onItemSelected(AdapterView<?> parent, View view, int position, long id) { loadReport(); }
   @Override public void onNothingSelected(AdapterView<?> parent) {}
  });
  loadReport();
 }

 private EditText editDate(String value) {
  EditText e = new EditText(this);
  e.setText(value);
  e.setSingleLine(true);
  return e;
 }
 /**
  * Position 0 is always the "all suppliers" entry. Cursor column 0 gives the id and column 1 gives
  * the label.
  */
 private void loadSuppliers() {
  supplierIds.clear();
  ArrayList<String> labels = new ArrayList<>();
  supplierIds.add(ALL_SUPPLIERS);
  labels.add("Tous les fournisseurs");
  Cursor c = dbHelper.getActiveSuppliers();
  while (c.moveToNext()) {
   supplierIds.add(c.getInt(0));
   labels.add(c.getString(1));
  }
  c.close();
  supplierSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, labels));
 }
 public final int selectedSupplierId() {
  // Returns ALL_SUPPLIERS when the spinner is missing, when nothing is selected (position -1), or
  // when the position is beyond supplierIds.
  int position = supplierSpinner == null ? -1 : supplierSpinner.getSelectedItemPosition();
  return position >= 0 && position < supplierIds.size() ? supplierIds.get(position) : ALL_SUPPLIERS;
 }
 public final void loadReport() {
  // Guards calls made before onCreate has built the views.
  if (startDate == null || endDate == null || table == null) return;
  String start = TextHelper.textOf(startDate);
  String end = TextHelper.textOf(endDate);
  // Only the length is checked, so any 10-character text passes. A 9-character entry shows the
  // toast and leaves the previous table as it was.
  if (start.length() != 10 || end.length() != 10) {
   Toast.makeText(this, "Dates attendues au format AAAA-MM-JJ", Toast.LENGTH_LONG).show();
   return;
  }
  if (cumulative) loadCumulative(start, end);
  else loadDetailed(start, end);
 }
 private void loadCumulative(String start, String end) {
  table.removeAllViews();
  addRow(true, "Code-barres", "Article", "Qté achetée", "Prix moyen/U", "Total achats", "Stock actuel", "Dernier prix achat", "Valeur stock actuel");
  int supplierId = selectedSupplierId();
  // The average price is a weighted average, SUM(total)/SUM(qty). For example, 2 units totalling
  // 20 plus 3 units totalling 45 give 65/5 = 13. The LEFT JOIN keeps entries that have no matching
  // product and shows 0 for their stock and price. The optional supplier clause sits between WHERE
  // and GROUP BY, so its placeholder comes third.
  String sql = TextHelper.concat("SELECT e.code_barre,e.designation,SUM(e.quantite) AS qte_achetee,CASE WHEN SUM(e.quantite)=0 THEN 0 ELSE SUM(e.total_achat)/SUM(e.quantite) END AS prix_moyen,SUM(e.total_achat) AS total_achat,IFNULL(p.stock_actuel,0) AS stock_actuel,IFNULL(p.prix_achat,0) AS dernier_prix,IFNULL(p.stock_actuel,0)*IFNULL(p.prix_achat,0) AS valeur_stock FROM entree_stock_produit e LEFT JOIN produit p ON p.id_produit=e.produit_id WHERE e.date_entree BETWEEN ? AND ?", supplierId > ALL_SUPPLIERS ? " AND e.fournisseur_id=?" : "", " GROUP BY e.produit_id,e.code_barre,e.designation,p.stock_actuel,p.prix_achat ORDER BY e.designation");
  SQLiteDatabase db = dbHelper.getReadableDatabase();
  WellaDorDbHelper.createSupplierTables(db);
  // The argument array must match the number of placeholders: three with a supplier filter, two
  // without.
  Cursor c = db.rawQuery(sql, supplierId > ALL_SUPPLIERS ? new String[]{start,end,String.valueOf(supplierId)} : new String[]{start,end});
  int rows=0; double qte=0,total=0,valeur=0;
  while(c.moveToNext()) {
   // The footer sums columns 2, 4 and 7 on the client, row by row.
   rows++; qte+=c.getDouble(2); total+=c.getDouble(4); valeur+=c.getDouble(7);
   addRow(false,c.getString(0),c.getString(1),amount(c.getDouble(2)),amount(c.getDouble(3)),amount(c.getDouble(4)),amount(c.getDouble(5)),amount(c.getDouble(6)),amount(c.getDouble(7)));
  }
  c.close();
  totalText.setText("Articles : "+rows+" — Quantité achetée : "+amount(qte)+" — Total achats : "+amount(total)+" — Valeur stock : "+amount(valeur));
 }
 private void loadDetailed(String start, String end) {
  table.removeAllViews();
  addRow(true,"Date","N° entrée","Fournisseur","Code-barres","Article","Qté achetée","Prix/U","Total achat","Stock après","Référence");
  int supplierId = selectedSupplierId();
  // Lists the newest entries first, and id_entree breaks ties between entries on the same date.
  String sql = TextHelper.concat("SELECT date_entree,code_entree,fournisseur_nom,code_barre,designation,quantite,prix_achat_unitaire,total_achat,stock_apres,reference_achat FROM entree_stock_produit WHERE date_entree BETWEEN ? AND ?", supplierId > ALL_SUPPLIERS ? " AND fournisseur_id=?" : "", " ORDER BY date_entree DESC,id_entree DESC");
  SQLiteDatabase db = dbHelper.getReadableDatabase();
  WellaDorDbHelper.createSupplierTables(db);
  Cursor c = db.rawQuery(sql, supplierId > ALL_SUPPLIERS ? new String[]{start,end,String.valueOf(supplierId)} : new String[]{start,end});
  int rows=0; double qte=0,total=0;
  while(c.moveToNext()) {
   rows++; qte+=c.getDouble(5); total+=c.getDouble(7);
   addRow(false,c.getString(0),c.getString(1),c.getString(2),c.getString(3),c.getString(4),amount(c.getDouble(5)),amount(c.getDouble(6)),amount(c.getDouble(7)),amount(c.getDouble(8)),c.getString(9));
  }
  c.close();
  totalText.setText("Détail : "+rows+" entrée(s) — Quantité : "+amount(qte)+" — Total achats : "+amount(total));
 }
 /**
  * Null values show as empty cells. Header rows get a grey background and bold text, and every
  * cell is at least 115 px wide.
  */
 public final void addRow(boolean header, String... values) {
  TableRow row = new TableRow(this);
  if (header) row.setBackgroundColor(0xFFCFD8DC);
  for (String value : values) {
   TextView cell = createCell(value == null ? "" : value);
   cell.setTextSize(13.0f);
   cell.setMinWidth(115);
   cell.setPadding(8,8,8,8);
   if (header) cell.setTypeface(null, Typeface.BOLD);
   row.addView(cell);
  }
  table.addView(row);
 }
 public final TextView createCell(String value) {
  TextView t = new TextView(this);
  t.setText(value);
  t.setTextSize(15.0f);
  t.setTextColor(0xFF263238);
  t.setPadding(6,6,6,6);
  return t;
 }
 /**
  * Uses the device locale, so under a French locale 1234.5 appears as "1234,50".
  */
 public final String amount(double value) { return String.format(Locale.getDefault(),"%.2f",value); }
}
