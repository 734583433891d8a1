/*
 * Lists the product messages (option lines with a supplement price and an active flag) read from
 * the database helper, and offers a dialog to create or edit one. onCreate builds the whole screen
 * in code and creates the helper before anything reads it. It wires the three top buttons to
 * MessageButtonListener with tags 0, 1 and 2, hooks click and long-click on the list, and ends
 * with loadMessages. The messages field and the list rows share positions because loadMessages
 * fills both from the same fetch. Saving from the dialog is handed to SaveMessageListener.
 */
package com.wellador.retail;

import android.app.Dialog;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.wellador.secure.MessageButtonListener;
import com.wellador.secure.MessageItemClickListener;
import com.wellador.secure.MessageItemLongClickListener;
import com.wellador.secure.PricedText;
import com.wellador.secure.SaveMessageListener;
import com.wellador.secure.WellaDorDbHelper;

import java.util.ArrayList;
import java.util.Locale;

/**
 * MessageProduitActivity
 * Ecran de gestion des messages produits / options fast-food.
 */
public class MessageProduitActivity extends AppCompatActivity {
    public static final int DEFAULT_VALUE=0;
    public WellaDorDbHelper database;
    public ListView messageList;
    /**
     * Starts empty and is replaced, not appended to, on every loadMessages call; list row i is
     * always element i here.
     */
    public ArrayList messages=new ArrayList();

    /**
     * Opens the add/edit form. A null message means creation; otherwise the fields are prefilled
     * from it. SaveMessageListener gets the same reference, so null there also marks a new record.
     */
    public final void showMessageDialog(final PricedText existingMessage){
        final Dialog dialog=new Dialog(this);
        LinearLayout layout=new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(20,20,20,20);

        final EditText designationInput=new EditText(this);
        designationInput.setHint("Ex: Sans oignon / Double fromage");
        final EditText priceInput=new EditText(this);
        priceInput.setHint("Prix supplement, 0 si gratuit");
        // Shows a decimal keyboard only; the text is not parsed here, because SaveMessageListener
        // receives the EditText itself.
        priceInput.setInputType(android.text.InputType.TYPE_CLASS_NUMBER|android.text.InputType.TYPE_NUMBER_FLAG_DECIMAL);
        final CheckBox activeInput=new CheckBox(this);
        activeInput.setText("Actif");
        // Checked by default so a new message starts active; for an edit it is overwritten below
        // from the stored flag.
        activeInput.setChecked(true);
        Button saveButton=new Button(this);
        saveButton.setText("Enregistrer");

        layout.addView(designationInput);
        layout.addView(priceInput);
        layout.addView(activeInput);
        layout.addView(saveButton);
        dialog.setContentView(layout);
        dialog.setTitle(existingMessage==null?"Nouveau message":"Modifier message");

        // The price goes through String.valueOf, so 2.5 shows as "2.5" here, not in the
        // two-decimal form the list uses.
        if(existingMessage!=null){
            designationInput.setText(existingMessage.designation);
            priceInput.setText(String.valueOf(existingMessage.price));
            activeInput.setChecked(existingMessage.active);
        }

        // The listener gets the input views rather than their values, so it reads whatever is
        // typed at click time; it also holds the dialog.
        saveButton.setOnClickListener(new SaveMessageListener(this,designationInput,priceInput,existingMessage,activeInput,dialog));
        dialog.show();
    }

    /**
     * Refetches all messages and rebuilds the adapter from scratch, so an insert or edit shows
     * only after this runs again.
     */
    public final void loadMessages(){
        messages=database.getAllMessages();
        ArrayList titles=new ArrayList();
        for(int i=0;i<messages.size();i++){
            PricedText message=(PricedText)messages.get(i);
            // Example: "Double fromage", price 5, inactive gives "Double fromage   5.00 DH
            // [INACTIF]"; the decimal separator follows the device locale, so it may read 5,00.
            titles.add(message.designation+"   "+String.format(Locale.getDefault(),"%.2f DH",message.price)+(message.active ?"":"  [INACTIF]"));
        }
        ArrayAdapter adapter=new ArrayAdapter(this,android.R.layout.simple_list_item_1,titles);
        messageList.setAdapter(adapter);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Created first because loadMessages, run at the end of onCreate, reads from it.
        database=new WellaDorDbHelper(this);

        LinearLayout layout=new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(16,16,16,16);

        LinearLayout buttonsLayout=new LinearLayout(this);
        buttonsLayout.setOrientation(LinearLayout.HORIZONTAL);
        Button backButton=new Button(this);
        backButton.setText("\u2190 Retour");
        Button addButton=new Button(this);
        addButton.setText("+ Message");
        Button assignButton=new Button(this);
        assignButton.setText("Affecter aux produits");
        buttonsLayout.addView(backButton);
        buttonsLayout.addView(addButton);
        buttonsLayout.addView(assignButton);

        TextView title=new TextView(this);
        title.setText("MESSAGES PRODUITS / OPTIONS FAST-FOOD");
        title.setTextSize(22);
        title.setPadding(0,12,0,12);

        messageList=new ListView(this);

        layout.addView(buttonsLayout);
        layout.addView(title);
        // Height 0 with weight 1 gives the list all the space left under the buttons and title.
        layout.addView(messageList,new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,0,1));
        setContentView(layout);

        // One listener class serves all three buttons; the integer tag tells them apart.
        backButton.setOnClickListener(new MessageButtonListener(this,0));
        addButton.setOnClickListener(new MessageButtonListener(this,1));
        assignButton.setOnClickListener(new MessageButtonListener(this,2));
        messageList.setOnItemClickListener(new MessageItemClickListener(this));
        messageList.setOnItemLongClickListener(new MessageItemLongClickListener(this));
        // Must run after messageList exists, since loadMessages sets its adapter.
        loadMessages();
    }
}
