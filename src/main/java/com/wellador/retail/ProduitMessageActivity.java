/*
 * Lets the user pick a product and tick which messages apply to it, along with two flags,
 * mandatory and single choice. onCreate loads both lists once from the database helper, builds the
 * screen in code, and fills a spinner and a multi-choice list whose positions match products and
 * messages. loadAssignments resets the ticks and flags from the stored assignment of the product
 * at a given index. It runs for the first product at start-up, and spinner changes go to
 * ProductSelectListener built with this activity. Back and save are wired to
 * AffectationButtonListener with tags 0 and 1.
 */
package com.wellador.retail;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.wellador.secure.AffectationButtonListener;
import com.wellador.secure.ProductSelectListener;
import com.wellador.secure.PricedText;
import com.wellador.secure.Product;
import com.wellador.secure.WellaDorDbHelper;

import java.util.ArrayList;

/**
 * ProduitMessageActivity
 * Ecran d'affectation des messages aux produits.
 */
public class ProduitMessageActivity extends AppCompatActivity {
    public static final int DEFAULT_VALUE=0;
    public Spinner productSpinner;
    public ListView messageList;
    public CheckBox mandatoryCheckBox;
    public CheckBox singleChoiceCheckBox;
    public WellaDorDbHelper database;
    /**
     * Fetched once in onCreate, so spinner position i is element i; it is not refreshed while the
     * screen stays open.
     */
    public ArrayList products;
    /**
     * Fetched once as well; a message added elsewhere appears only when this activity is created
     * again.
     */
    public ArrayList messages;

    @Override
    public final void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        database=new WellaDorDbHelper(this);

        // products holds the result of getAllProducts and messages the result of getAllMessages.
        // The spinner lists the first, and the checkable list the second.
        products=database.getAllProducts();
        messages=database.getAllMessages();

        LinearLayout layout=new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(16,16,16,16);

        Button backButton=new Button(this);
        backButton.setText("\u2190 Retour");

        TextView title=new TextView(this);
        title.setText("AFFECTATION MESSAGES AUX PRODUITS");
        title.setTextSize(22);

        productSpinner=new Spinner(this);
        mandatoryCheckBox=new CheckBox(this);
        mandatoryCheckBox.setText("Choix obligatoire");
        singleChoiceCheckBox=new CheckBox(this);
        singleChoiceCheckBox.setText("Choix unique (un seul message)");
        messageList=new ListView(this);
        Button saveButton=new Button(this);
        saveButton.setText("Enregistrer affectation");

        layout.addView(backButton);
        layout.addView(title);
        layout.addView(productSpinner);
        layout.addView(mandatoryCheckBox);
        layout.addView(singleChoiceCheckBox);
        layout.addView(messageList,new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,0,1));
        layout.addView(saveButton);
        setContentView(layout);

        ArrayList productTitles=new ArrayList();
        for(int i=0;i<products.size();i++){
            Product product=(Product)products.get(i);
            // Only the designation is shown, so two products with the same name look alike in the
            // spinner.
            productTitles.add(product.designation);
        }
        ArrayAdapter productAdapter=new ArrayAdapter(this,android.R.layout.simple_spinner_dropdown_item,productTitles);
        productSpinner.setAdapter(productAdapter);

        // Titles keep the order of messages, so list position j is element j; loadAssignments
        // relies on this.
        ArrayList<String> messageTitles=new ArrayList<>();
        for(int i=0;i<messages.size();i++){
            PricedText message=(PricedText)messages.get(i);
            messageTitles.add(message.getDisplayLabel());
        }
        // Multiple choice mode is what lets loadAssignments keep several rows ticked at once
        // through setItemChecked.
        messageList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        ArrayAdapter messageAdapter=new ArrayAdapter(this,android.R.layout.simple_list_item_multiple_choice,messageTitles);
        messageList.setAdapter(messageAdapter);

        // Selection changes go through ProductSelectListener, tagged 3.
        productSpinner.setOnItemSelectedListener(new ProductSelectListener(3,this));
        backButton.setOnClickListener(new AffectationButtonListener(this,0));
        saveButton.setOnClickListener(new AffectationButtonListener(this,1));

        // With no products the spinner is empty, nothing is loaded, and every box stays unchecked.
        if(!products.isEmpty()){
            loadAssignments(0);
        }
    }

    public final void loadAssignments(int productIndex){
        // Out-of-range indexes, including -1 for no selection, are ignored and leave the current
        // ticks as they were.
        if(productIndex<0 || productIndex>=products.size()){
            return;
        }
        Product product=(Product)products.get(productIndex);
        ArrayList assigned=database.getProductMessages(product.id);
        // All rows are cleared first so ticks from the product shown before do not remain.
        for(int i=0;i<messageList.getCount();i++){
            messageList.setItemChecked(i,false);
        }
        // The nested search costs assigned times messages comparisons, e.g. 3 assigned among 40
        // messages is at most 120 id checks.
        for(int i=0;i<assigned.size();i++){
            PricedText assignedMessage=(PricedText)assigned.get(i);
            for(int j=0;j<messages.size();j++){
                PricedText message=(PricedText)messages.get(j);
                // Matched by id. An assigned message absent from messages stays unchecked.
                if(message.id==assignedMessage.id){
                    messageList.setItemChecked(j,true);
                    break;
                }
            }
        }
        // The boxes show this product's own flags, so a re-save keeps them.
        mandatoryCheckBox.setChecked(!assigned.isEmpty() && ((PricedText)assigned.get(0)).mandatory);
        singleChoiceCheckBox.setChecked(!assigned.isEmpty() && ((PricedText)assigned.get(0)).singleChoice);
    }
}
