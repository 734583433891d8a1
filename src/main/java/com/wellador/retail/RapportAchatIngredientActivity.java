/*
 * Shows ingredient purchases between two dates typed as text, either one row per purchase line or
 * one row per ingredient with summed quantity, average unit price and summed total. The footer
 * holds the grand total of the rows shown. The cumulative flag picks the mode, and refreshReport
 * rebuilds the table from a fresh query on each call. The three buttons use RapportButtonListener
 * with tags 0 to 2. onCreate ensures the ingredient schema, fills both dates with today and shows
 * the first report. The remaining helpers format numbers and text: money with two decimals,
 * quantities with three, and trimmed or centered strings for fixed-width output.
 */
package com.wellador.retail;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.wellador.secure.RapportButtonListener;
import com.wellador.secure.WellaDorDbHelper;
import com.wellador.secure.TextHelper;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * RapportAchatIngredientActivity
 * Rapport des achats d'ingredients.
 */
public class RapportAchatIngredientActivity extends AppCompatActivity {
    public static final int DEFAULT_VALUE=0;
    public TextView totalView;
    public TableLayout table;
    public WellaDorDbHelper database;
    public EditText fromDateInput;
    public EditText toDateInput;
    /**
     * False at start, so the first report shown is the detailed one.
     */
    public boolean cumulative=false;

    @Override
    public final void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        database=new WellaDorDbHelper(this);
        // Runs before refreshReport so the first query finds its tables.
        database.ensureIngredientSchema();
        setTitle("Rapport achat ingrédients");

        LinearLayout layout=new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(12,12,12,12);

        TextView title=new TextView(this);
        title.setText("RAPPORT ACHAT INGRÉDIENTS");
        title.setTextSize(22);
        title.setGravity(Gravity.CENTER);
        title.setPadding(4,4,4,12);
        layout.addView(title);

        // yyyy-MM-dd with US digits sorts correctly as plain text, which the SQL BETWEEN relies
        // on; the default range is today to today.
        String today=TextHelper.formatNow(new SimpleDateFormat("yyyy-MM-dd",Locale.US));
        LinearLayout filters=new LinearLayout(this);
        filters.setOrientation(LinearLayout.HORIZONTAL);
        filters.setGravity(Gravity.CENTER_VERTICAL);
        filters.setPadding(0,4,0,4);

        fromDateInput=new EditText(this);
        fromDateInput.setText(today);
        fromDateInput.setSingleLine(true);

        toDateInput=new EditText(this);
        toDateInput.setText(today);
        toDateInput.setSingleLine(true);

        Button detailedButton=new Button(this);
        detailedButton.setText("DÉTAILLÉ");
        Button totalButton=new Button(this);
        totalButton.setText("CUMULÉ");
        Button printButton=new Button(this);
        printButton.setText("IMPRIMER");
        // Kept in a field so refreshReport can update the footer total.
        totalView=makeLabel("Total : 0.00");
        filters.addView(makeLabel("Du"));
        filters.addView(fromDateInput,new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT,1));
        filters.addView(makeLabel("Au"));
        filters.addView(toDateInput,new LinearLayout.LayoutParams(0,ViewGroup.LayoutParams.WRAP_CONTENT,1));
        filters.addView(detailedButton);
        filters.addView(totalButton);
        filters.addView(printButton);
        filters.addView(totalView,new LinearLayout.LayoutParams(0,ViewGroup.LayoutParams.WRAP_CONTENT,1));
        layout.addView(filters);

        ScrollView scrollView=new ScrollView(this);
        table=new TableLayout(this);
        table.setStretchAllColumns(true);
        scrollView.addView(table);
        // Height 0 with weight 1 lets the scrolling table fill the space under the filter row.
        layout.addView(scrollView,new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,0,1));
        setContentView(layout);
        detailedButton.setOnClickListener(new RapportButtonListener(this,0));
        totalButton.setOnClickListener(new RapportButtonListener(this,1));
        printButton.setOnClickListener(new RapportButtonListener(this,2));

        refreshReport();
    }

    public final void refreshReport(){
        double total=0;
        // Cumulative mode returns early; the detailed branch below repeats the same clear, header,
        // query and sum steps with other columns.
        if(cumulative){
            table.removeAllViews();
            TableRow header=new TableRow(this);
            header.addView(makeCell("Ingrédient"));
            header.addView(makeCell("Unité"));
            header.addView(makeCell("Qté achetée"));
            header.addView(makeCell("Prix moyen"));
            header.addView(makeCell("Total achat"));
            table.addView(header);
            SQLiteDatabase readableDatabase=database.getReadableDatabase();
            WellaDorDbHelper.createIngredientTables(readableDatabase);
            // The dates go in as bind arguments and BETWEEN includes both bounds. Grouping by
            // id_ingredient keeps same-named ingredients apart, and one ingredient bought in two
            // units gives two rows. The average price is not weighted: 1 at 10 plus 9 at 20 shows
            // 15.00, while the total is 190.00.
            Cursor cursor=readableDatabase.rawQuery("SELECT d.nom_ingredient, d.unite, SUM(d.qte) AS qte_achetee, AVG(d.prix_unitaire) AS prix_moyen, SUM(d.total_ligne) AS total_achat FROM achat_ingredient_detail d INNER JOIN achat_ingredient a ON a.id_achat=d.id_achat WHERE a.date_achat BETWEEN ? AND ? GROUP BY d.id_ingredient, d.nom_ingredient, d.unite ORDER BY d.nom_ingredient",new String[]{fromDateInput.getText().toString(),toDateInput.getText().toString()});
            while(cursor.moveToNext()){
                // Column 4 is total_achat; the footer total is the sum of the rows shown.
                double lineTotal=cursor.getDouble(4);
                total+=lineTotal;
                TableRow row=new TableRow(this);
                row.addView(makeCell(cursor.getString(0)));
                row.addView(makeCell(cursor.getString(1)));
                row.addView(makeCell(formatQuantity(cursor.getDouble(2))));
                row.addView(makeCell(formatMoney(cursor.getDouble(3))));
                row.addView(makeCell(formatMoney(lineTotal)));
                table.addView(row);
            }
            cursor.close();
            totalView.setText("Total : "+formatMoney(total));
            return;
        }

        table.removeAllViews();
        TableRow header=new TableRow(this);
        header.addView(makeCell("Date"));
        header.addView(makeCell("Achat"));
        header.addView(makeCell("Fournisseur"));
        header.addView(makeCell("Ingrédient"));
        header.addView(makeCell("Unité"));
        header.addView(makeCell("Qté"));
        header.addView(makeCell("Prix"));
        header.addView(makeCell("Total"));
        table.addView(header);
        SQLiteDatabase readableDatabase=database.getReadableDatabase();
        WellaDorDbHelper.createIngredientTables(readableDatabase);
        // Newest purchase date first, then the higher purchase id first within the same date.
        Cursor cursor=readableDatabase.rawQuery("SELECT a.date_achat, a.code_achat, a.fournisseur, d.nom_ingredient, d.unite, d.qte, d.prix_unitaire, d.total_ligne FROM achat_ingredient a INNER JOIN achat_ingredient_detail d ON a.id_achat=d.id_achat WHERE a.date_achat BETWEEN ? AND ? ORDER BY a.date_achat DESC, a.id_achat DESC",new String[]{fromDateInput.getText().toString(),toDateInput.getText().toString()});
        while(cursor.moveToNext()){
            double lineTotal=cursor.getDouble(7);
            total+=lineTotal;
            TableRow row=new TableRow(this);
            // The first five columns, date, code, supplier, ingredient and unit, are shown as
            // stored text.
            for(int i=0;i<5;i++) row.addView(makeCell(cursor.getString(i)));
            row.addView(makeCell(formatQuantity(cursor.getDouble(5))));
            row.addView(makeCell(formatMoney(cursor.getDouble(6))));
            row.addView(makeCell(formatMoney(lineTotal)));
            table.addView(row);
        }
        cursor.close();
        totalView.setText("Total : "+formatMoney(total));
    }

    /**
     * Builds a string of length hyphens, e.g. 5 gives "-----"; zero or a negative length gives an
     * empty string.
     */
    public final String dashLine(int length){
        StringBuilder builder=new StringBuilder();
        for(int i=0;i<length;i++){
            builder.append('-');
        }
        return builder.toString();
    }

    /** Remplace les lettres accentuees par leur equivalent sans accent. */
    public final String removeAccents(String text){
        // Null gives an empty string. Each listed letter maps to one character, so the length
        // never changes, and accented letters not listed pass through.
        if(text==null){
            return "";
        }
        return text.replace('\u00c9','E').replace('\u00c8','E').replace('\u00ca','E').replace('\u00cb','E')
                .replace('\u00e9','e').replace('\u00e8','e').replace('\u00ea','e').replace('\u00eb','e')
                .replace('\u00c0','A').replace('\u00c2','A').replace('\u00e0','a').replace('\u00e2','a')
                .replace('\u00d9','U').replace('\u00db','U').replace('\u00f9','u').replace('\u00fb','u')
                .replace('\u00ce','I').replace('\u00cf','I').replace('\u00ee','i').replace('\u00ef','i')
                .replace('\u00d4','O').replace('\u00d6','O').replace('\u00f4','o').replace('\u00f6','o')
                .replace('\u00c7','C').replace('\u00e7','c');
    }

    /**
     * A label with extra padding of 8 on each side, used for both header and data cells.
     */
    public final TextView makeCell(String text){
        TextView view=makeLabel(text);
        view.setPadding(8,8,8,8);
        return view;
    }

    /** Centre le texte (tronque a la largeur) en le precedant d'espaces. */
    public final String centerText(int width,String text){
        // Example: width 10 and "Total" gives padding (10-5)/2 = 2, so "  Total"; no trailing
        // spaces are added, and longer text is cut by truncate first.
        String value=truncate(width,text==null?"":text);
        int padding=Math.max(0,(width-value.length())/2);
        StringBuilder builder=new StringBuilder();
        for(int i=0;i<padding;i++){
            builder.append(' ');
        }
        return builder.append(value).toString();
    }

    /**
     * Null gives an empty string; the text is trimmed before cutting, so "  abcdef " with width 4
     * gives "abcd".
     */
    public final String truncate(int width,String text){
        if(text==null){
            return "";
        }
        String trimmed=text.trim();
        return trimmed.length()>width?trimmed.substring(0,width):trimmed;
    }

    /**
     * Two decimals in the device locale, so the separator may be a comma; 3.456 gives 3.46.
     */
    public final String formatMoney(double value){
        return String.format(Locale.getDefault(),"%.2f",value);
    }

    /**
     * Three decimals in the device locale, e.g. 2.5 gives 2.500.
     */
    public final String formatQuantity(double value){
        return String.format(Locale.getDefault(),"%.3f",value);
    }

    /**
     * Base style for every text on this screen, size 16 with small padding; makeCell and totalView
     * build on it.
     */
    public final TextView makeLabel(String text){
        TextView label=new TextView(this);
        label.setText(text);
        label.setTextSize(16);
        label.setPadding(6,4,6,4);
        return label;
    }
}
