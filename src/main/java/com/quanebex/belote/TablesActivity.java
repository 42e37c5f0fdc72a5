/*
 * Table-selection screen. It logs a view event, loads player settings from the UserInfo
 * preferences, applies a stored language and background, and makes sure a player id is saved. It
 * then builds eight table labels in four rows of two. Tapping one stores its number as idTable in
 * the same preferences, opens TableActivity and closes this screen; back goes to MainActivity.
 */
package com.quanebex.belote;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Locale;
import java.util.Random;

public class TablesActivity extends AppCompatActivity
{
    private FirebaseAnalytics mFirebaseAnalytics;
    private Bundle mItemParams;
    private SharedPreferences prefs;
    /**
     * Filled from preferences in onCreate, with p3 when nothing is stored.
     */
    public String pOrder;
    private int statusBarHeight;
    //bg
    private int idBackground = 0;
    private int intTotalMancheNous = 0;
    private int intTotalMancheEux = 0;
    private int intNbMancheNous = 0;
    private int intNbMancheEux = 0;
    private String prefVotreNom="";
    private String rankForce="";

    private String label = "";
    private int nbTables = 8;
    private boolean flag = false;
    private TableLayout tl;
    private int W = 220;
    private int H = 243;
    private ImageView cards[] = new ImageView[32];
    private TextView cardsT[] = new TextView[32];
    private int idx = -1;

    private int mar = 100;
    private int decX = 0;
    private int decY = 0;

    private int idJoueur = 0;

    @Override
    public void onBackPressed() {
        Intent a = getIntent();
        // Back starts MainActivity explicitly and finishes this screen rather than returning
        // through the back stack.
        startActivity(new Intent(TablesActivity.this, MainActivity.class));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tables);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        statusBarHeight = 0;
        // The platform dimension is looked up by name; if it is not found the id is 0 and the
        // height stays 0.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) statusBarHeight = getResources().getDimensionPixelSize(resourceId);

        mItemParams = new Bundle();
        mItemParams.putString(FirebaseAnalytics.Param.ITEM_NAME, "TABLES");
        mItemParams.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "TABLES");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, mItemParams);
        prefs = getSharedPreferences("UserInfo", Context.MODE_PRIVATE);

        rankForce = getIntent().getStringExtra("rankForce");

        // -1 marks no saved choice, which leads to a random background below.
        idBackground = prefs.getInt("prefBackground",-1);
        intTotalMancheNous = prefs.getInt("intTotalMancheNous",0);
        intTotalMancheEux = prefs.getInt("intTotalMancheEux",0);
        intNbMancheNous = prefs.getInt("intNbMancheNous",0);
        intNbMancheEux = prefs.getInt("intNbMancheEux",0);

        pOrder = prefs.getString("pOrder","p3").toString();
        prefVotreNom = prefs.getString("prefVotreNom", "GUEST");

        String languageToLoad = prefs.getString("prefLangue",""); // your language
        // An empty stored language keeps the device locale; otherwise the default locale and
        // resource configuration change for strings resolved after this point.
        if(!languageToLoad.equals("")){
            Locale locale = new Locale(languageToLoad);
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        }

        RelativeLayout backgroundLayout = findViewById(R.id.relativeLayout);

        int resId;
        if (idBackground==-1) {
            Random generator = new Random();
            // nextInt(4) gives 0 to 3, so one of background0 to background3 is used; a draw of 2
            // picks background2.
            int random_num = generator.nextInt(4);
            resId = getResources().getIdentifier("background" + random_num, "mipmap", getPackageName());
        } else{
            resId = getResources().getIdentifier("background"+idBackground, "mipmap", getPackageName());
        }
        // Create drawable from resource ID
        Drawable drawable = getResources().getDrawable(resId);
        backgroundLayout.setBackground(drawable);
        idJoueur = prefs.getInt("idJoueur", 0);
        // getInt returns 0 for a missing id, so 0 also means not yet assigned. nextInt(99999)
        // yields 0 to 99998, so a draw of 0 stores 0 and a new id is drawn on the next launch.
        if (idJoueur==0){// no ID yet in the prefs --> creation of a random ID
            final Random myRandom = new Random();
            idJoueur = myRandom.nextInt(99999);

            prefs = getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("idJoueur", idJoueur);
            // commit writes synchronously, so the id is stored before the screen goes on.
            editor.commit();
        }


        tl= findViewById(R.id.tableLayout);
        tl.setPadding(10,10,10,10);
        // i takes the values 1, 3, 5 and 7; each pass builds one row holding tables i and i+1,
        // giving tables 1 to 8.
        for (int i=1;i<8; i=i+2){

            TableRow tr = new TableRow(this);
            String color = "#ffffff";
            // True for i = 3 and i = 7, so the second and fourth rows are grey and the first and
            // third white.
            if ((i+1)%4==0){
                color = "#d9d5dc";
            }

            TableRow tr2 = new TableRow(this);

            final TextView textView = new TextView(this);
            textView.setText("");
            textView.setTextSize(20);
            textView.setGravity(Gravity.CENTER);
            textView.setText("Table "+i);
            textView.setTextColor(Color.BLACK);
            textView.setTextSize(24);
            textView.setPadding(10,10,10,10);

            // The row id is the odd table number, for example 3 for the row holding tables 3 and
            // 4.
            tr.setId(i);
            tr.setBackgroundColor(Color.parseColor(color));
            tr.setPadding(10,10,10,10);

            // Zero width with weight 0.5 makes the two labels share the row's width equally.
            tr.addView(textView, new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.5f));
            // A final copy of the loop counter lets both listeners capture it; the first label
            // uses it as is and the second adds 1.
            final int finalI = i;
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent a = new Intent(TablesActivity.this, TableActivity.class);
                    // The table number travels through preferences rather than an Intent extra;
                    // commit completes the write before TableActivity starts.
                    prefs = getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putInt("idTable", finalI);
                    editor.commit();
                    startActivity(a);
                    finish();
                }
            });
            final TextView textView2 = new TextView(this);
            textView2.setText("");
            textView2.setTextSize(20);
            textView2.setGravity(Gravity.CENTER);
            textView2.setText("Table "+(i+1));
            textView2.setTextColor(Color.BLACK);
            textView2.setTextSize(24);
            textView2.setPadding(10,10,10,10);


            tr.setId(i);
            tr.setBackgroundColor(Color.parseColor(color));
            tr.setPadding(10,10,10,10);

            tr.addView(textView2, new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.5f));
            textView2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent a = new Intent(TablesActivity.this, TableActivity.class);
                    prefs = getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();
                    // The second label of each pair stores the even table number, for example 8
                    // when finalI is 7.
                    editor.putInt("idTable", (finalI+1));
                    editor.commit();
                    startActivity(a);
                    finish();
                }
            });

            // add to the main table
            tl.addView(tr);
        }


    }
}
