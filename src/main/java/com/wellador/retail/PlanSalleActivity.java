/*
 * Draws the floor plan: each stored table becomes a TextView placed by margins inside
 * planContainer, sized by its size class and colored by the state of its open order. renderTables
 * clears and rebuilds the container from the database in onCreate and again in every onResume.
 * Touches on each box go to a TableDragTouchListener bound to this activity and that table.
 * canOpenTable decides whether the current user may open a table that already has an open order.
 */
package com.wellador.retail;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.wellador.secure.AppSession;
import com.wellador.secure.Commande;
import com.wellador.secure.TableItem;
import com.wellador.secure.PlanButtonListener;
import com.wellador.secure.ShopSettings;
import com.wellador.secure.WellaDorDbHelper;
import com.wellador.secure.TableDragTouchListener;
import com.wellador.secure.TableOrderManager;
import com.wellador.secure.TextHelper;

import java.util.ArrayList;
import java.util.Locale;

/**
 * PlanSalleActivity
 * Plan visuel des tables/salles avec drag visuel et ouverture de table.
 */
public class PlanSalleActivity extends AppCompatActivity {

    public static final int DEFAULT_VALUE=0;

    public float dragOffsetX,dragOffsetY;
    public WellaDorDbHelper db;
    public TableOrderManager tableOrders;
    public FrameLayout planContainer;
    public boolean dragging=false;
    public long pressStartMs=0L;

    @Override
    public final void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // The layout must contain planContainer and the three buttons; otherwise findViewById
        // returns null and the setOnClickListener calls below throw.
        setContentView(R.layout.activity_plan_salle);
        db=new WellaDorDbHelper(this);
        tableOrders=new TableOrderManager(this);
        planContainer=findViewById(R.id.planContainer);
        Button backButton=findViewById(R.id.btnRetourPlanSalle);
        Button addButton=findViewById(R.id.btnAjouterTableSalle);
        Button refreshButton=findViewById(R.id.btnRafraichirPlanSalle);

        backButton.setOnClickListener(new PlanButtonListener(this,0));
        addButton.setOnClickListener(new PlanButtonListener(this,1));
        refreshButton.setOnClickListener(new PlanButtonListener(this,2));

        renderTables();
    }

    /**
     * onResume also runs after onCreate, so the first display renders the plan twice.
     */
    @Override public final void onResume(){ super.onResume(); renderTables(); }

    public final void renderTables(){
        // Each pass starts from an empty container, so boxes from the previous pass never pile up.
        planContainer.removeAllViews();
        ArrayList tables=db.getTables();
        for(int i=0;i<tables.size();i++){
            final TableItem table=(TableItem)tables.get(i);
            final TextView box=new TextView(this);
            Commande order=tableOrders.findOpenOrder(table.id);
            // A missing size counts as MOYENNE. Example: "Table 12" with PETITE gives "T12 P"; any
            // size other than PETITE or GRANDE gives " M".
            String size=table.size==null?"MOYENNE":table.size;
            String sizeTag="PETITE".equalsIgnoreCase(size)?" P":"GRANDE".equalsIgnoreCase(size)?" G":" M";
            String base=table.name.replace("Table ","T")+sizeTag;
            int items=0;

            if(order!=null){
                items=tableOrders.getOrderQuantity(order.orderId);
                // Commande vide: la table est liberee
                if(items<=0 || order.total<=0.0001d){
                    // Rendering has a side effect: an open order with no items or a total of
                    // 0.0001 or less is passed to cancelEmptyOrder. table.state is changed only on
                    // this in-memory copy.
                    tableOrders.cancelEmptyOrder(table.id);
                    table.state="libre";
                    order=null;
                }
            }

            String text;
            if(order!=null){
                // Occupied box lines: label, total in DH, item count, the server name when not
                // blank, then the opening time.
                text=base+"\n"+String.format(Locale.getDefault(),"%.2f DH",order.total);
                text+="\nArt: "+items;
                String server=order.cashier==null?"":order.cashier;
                if(!server.trim().isEmpty()){
                    text+="\n"+server;
                }
                text+="\n"+order.openingTime;
            }else{
                text=TextHelper.concat(base,"\nLIBRE");
            }

            box.setText(text);
            box.setTextColor(Color.WHITE);
            box.setTextSize(13);
            box.setGravity(Gravity.CENTER);
            box.setPadding(6,6,6,6);

            // The color follows the order, not table.state: no order is libre, a printed receipt
            // is note, anything else is occupe; libre keeps the default triple.
            String state=order!=null?(order.receiptPrinted?"note":"occupe"):"libre";
            int r=25,g=135,b=84;
            if("occupe".equalsIgnoreCase(state)){ r=220;g=53;b=69; }
            else if("note".equalsIgnoreCase(state)){ r=13;g=110;b=253; }
            box.setBackgroundColor(Color.rgb(r,g,b));

            // Box size in pixels by size class: PETITE 130x90, GRANDE 230x150, null or anything
            // else 180x120.
            int w=table.size==null?180:"PETITE".equalsIgnoreCase(table.size)?130:"GRANDE".equalsIgnoreCase(table.size)?230:180;
            int h=table.size==null?120:"PETITE".equalsIgnoreCase(table.size)?90:"GRANDE".equalsIgnoreCase(table.size)?150:120;
            FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(w,h);
            // Sans position enregistree: grille de 4 colonnes selon le numero de table
            int gridColumn=(table.position-1)%4;
            // Example: position 6 gives column 1 and row 1, so the fallback origin is 20+190 = 210
            // and 20+140 = 160.
            int gridRow=(table.position-1)/4;
            // A negative stored coordinate counts as unset (the DB helper already puts a table with
            // no position, x and y both 0, in its grid slot), so a table dragged to an edge stays there.
            int dx=table.positionX>=0?table.positionX:20+gridColumn*190;
            int dy=table.positionY>=0?table.positionY:20+gridRow*140;
            params.leftMargin=dx;
            params.topMargin=dy;
            box.setLayoutParams(params);

            // A new listener per box, each bound to the TableItem object of this pass.
            box.setOnTouchListener(new TableDragTouchListener(this,table));
            planContainer.addView(box);
        }
    }

    /**
     * True when the table has no open order, when allowMultiCashierTable is set in the ticket settings, or for an
     * admin. Otherwise only the server named on the order may open it, compared ignoring case. An
     * order with no server name is open to anyone.
     */
    public final boolean canOpenTable(TableItem table){
        Commande order=tableOrders.findOpenOrder(table.id);
        if(order==null){
            return true;
        }
        // Settings are read only when an open order exists; a null settings object counts as the
        // option being off.
        ShopSettings settings=db.getTicketSettings();
        boolean enabled=settings!=null && settings.allowMultiCashierTable;
        if(enabled || AppSession.isAdmin()){
            return true;
        }
        String owner=(order.cashier==null?"":order.cashier).trim();
        // A user who is not logged in, or with a null current user, is compared as "inconnu" and
        // refused for any order naming another server.
        String current=AppSession.isLoggedIn() && AppSession.currentUser!=null?AppSession.currentUser.username:"inconnu";
        if(!owner.isEmpty() && !owner.equalsIgnoreCase(current)){
            // The refusal is shown here as a long toast naming the owner, before false is
            // returned.
            Toast.makeText(this,"Table occupée par "+owner+". Ouverture interdite pour "+current,Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }
}
