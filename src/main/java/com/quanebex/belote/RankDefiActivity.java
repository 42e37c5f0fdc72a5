/*
 * Shows the leaderboard for one numbered challenge, read from the Firestore collection "defi" plus
 * that number and sorted by points, highest first. onCreate reads the challenge number from the
 * launching intent and the player's details from the "UserInfo" preferences. It then builds a
 * white header row in a new table added to R.id.container, starts the query and shows a progress
 * dialog. The query callback appends one row per document to the R.id.table view with rank,
 * avatar, name, points and date, and highlights and links the rows that belong to the local
 * player. The buttons return to PlayActivity or reopen this screen for the previous challenge
 * number, and the back key returns to MainActivity after clearing the stored challenge number.
 */
package com.quanebex.belote;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.squareup.picasso.Picasso;

import androidx.appcompat.app.AppCompatActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class RankDefiActivity extends AppCompatActivity{

    private CallbackManager callbackManager;
    /**
     * Background choice read from "prefBackground"; -1 means a random image from background0 to
     * background3 is picked on each launch.
     */
    private int backgroundIndex=0;
    private int totalHandsUs =0;
    private int totalHandsThem =0;
    private int handCountUs=0;
    private int handCountThem=0;
    public String pOrder;
    /**
     * Stored player name, "GUEST" by default, compared case-insensitively with each document's
     * pseudo to give that row a green background and a bold rank.
     */
    private String playerName="";
    private String rankForce="";

    /**
     * Zero-based position (rank minus one) of the row marked in red as the player's; each matching
     * row overwrites it, so the last match wins.
     */
    private int myRowIndex=0;
    /**
     * Name cell of the last row whose id equals myId, kept so the prefPopupNousParam click can
     * scroll to it; it stays null when no such row exists.
     */
    private TextView myNameView=null;

    public SharedPreferences userPrefs;
    private Calendar calendar;
    /**
     * Numeric player id from "prefId", compared with each document's "id" field to find the
     * player's own row.
     */
    private int myId;
    private boolean isCoinche=false;
    /**
     * Challenge number from the "defiQ" extra; 0 makes loadRanking use the current day of the
     * month instead.
     */
    private int defiNumber=1;
    private ProgressDialog loadingDialog;
    private int statusBarHeight;

    private FirebaseAnalytics mFirebaseAnalytics;
    private Bundle bundle;
    /**
     * Column weights shared by the header and the data rows; the header's second cell takes
     * avatarWeight + nameWeight (0.55), so its four cells line up with the five data columns.
     */
    private float rankWeight=0.05f;
    private float avatarWeight=0.15f;
    private float nameWeight=0.4f;
    private float pointsWeight=0.1f;
    private float dateWeight=0.2f;

    /**
     * Stored "fb_id" value, compared as text with each document id, for example "123456" against
     * id 123456, as a second way to mark the player's row.
     */
    public String fbId;
    private String avatarUrl;

    /**
     * Fetches every document of one challenge collection and turns each into a table row, in
     * descending point order, so the first document is rank 1.
     */
    protected void loadRanking(){
        FirebaseFirestore db = FirebaseFirestore.getInstance();
        int dayOfMonth=Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        // Collection name example: defiNumber 7 queries "defi7"; defiNumber 0 on the 14th of the
        // month queries "defi14".
        db.collection("defi"+ ((defiNumber!=0)?defiNumber:dayOfMonth)).orderBy("point", Query.Direction.DESCENDING ).get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
            @Override
            public void onComplete(Task<QuerySnapshot> task) {
                if (task.isSuccessful()) {
                    // This callback runs later on the main thread, after onCreate has assigned
                    // loadingDialog, so that assignment must stay in onCreate. Only a successful
                    // query builds rows; a failed one only dismisses the dialog.
                    loadingDialog.dismiss();
                    Log.d("FirebaseCrashlytics", "documentAGO >>>");
                    // One-based rank counter raised once per document, so equal scores still get
                    // different consecutive ranks.
                    int i = 0;
                    for (QueryDocumentSnapshot document : task.getResult()) {
                        i++;
                        Log.d("FirebaseCrashlytics", "documentAGO" + document.getId() + " => " + document.getData());
                        TableLayout table = findViewById(R.id.table);
                        TableRow row = new TableRow(getApplicationContext());
                        TextView tv = new TextView(getApplicationContext());

                        // Math.toIntExact throws ArithmeticException for an id outside the int
                        // range rather than silently wrapping it.
                        int userId = Math.toIntExact(document.getLong("id"));
                        String points = "" + document.getLong("point");
                        String pseudo = document.getString("pseudo");
                        String avatar = document.getString("avatar");
                        String lastCalcDate=document.getString("date");

                        row = new TableRow(getApplicationContext());
                        // Stripe colour: i = 1, 3, 5 give grey because (i - 1) % 2 == 0, and even
                        // ranks give white.
                        String couleurFond = ((i - 1) % 2 == 0) ? "#d9d5dc" : "#ffffff";
                        //Style
                        tv = new TextView(getApplicationContext());
                        // Rank cell size tiers: ranks 1–5 are bold at size 20, 6–20 use 19, 21–99
                        // use 17, and 100 and above use 15.
                        tv.setText(String.valueOf(i));
                        tv.setTextSize(20);
                        tv.setGravity(Gravity.CENTER);
                        tv.setHeight(75);
                        if (i <= 5) {
                            tv.setTypeface(null, Typeface.BOLD);
                        } else if (i <= 20) {
                            tv.setTextSize(19);
                        } else if (i <= 99) {
                            tv.setTextSize(17);

                        } else if (i >= 100) {
                            tv.setTextSize(15);
                        }
                        // background of the name and points cells; stays green while the row is highlighted
                        String rowColor = "#ccffcc";
                        // Making couleurFond green as well means the row ends up green whichever
                        // branch later copies couleurFond into rowColor.
                        if (playerName.equalsIgnoreCase(pseudo)) {
                            tv.setTypeface(null, Typeface.BOLD);
                            couleurFond = "#ccffcc";
                        } else {
                            tv.setTextColor(Color.BLACK);
                        }
                        row.addView(tv, new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, rankWeight));
                        //Style
                        //Avatar

                        if (!avatar.equalsIgnoreCase("")) {
                            try {
                                int avatarResId = getResources().getIdentifier(avatar, "mipmap", getPackageName());
                                ImageView imageView = new ImageView(getApplicationContext());
                                imageView.setImageResource(avatarResId);
                                imageView.setLayoutParams(
                                        (myId == userId) ?
                                                new LinearLayout.LayoutParams((int) getResources().getDimension(R.dimen.avatarMe), (int) getResources().getDimension(R.dimen.avatarMe))
                                                :
                                                new LinearLayout.LayoutParams((int) getResources().getDimension(R.dimen.avatar), (int) getResources().getDimension(R.dimen.avatar))
                                );

                                // Adding the view with TableRow.LayoutParams replaces the
                                // LinearLayout params set just above, which is why the height is
                                // set again on the next lines.
                                row.addView(imageView, new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, avatarWeight));
                                // This red background is temporary: the name and points steps
                                // below always call setBackgroundColor with rowColor.
                                row.setBackgroundColor(Color.RED);
                                imageView.getLayoutParams().height = (myId == userId) ? (int) getResources().getDimension(R.dimen.avatarMe) : (int) getResources().getDimension(R.dimen.avatar);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else if(avatarUrl!=null && !avatarUrl.equalsIgnoreCase(""))  {
                            try {
                                ImageView imageView = new ImageView(getApplicationContext());
                                imageView.setBackgroundResource(R.drawable.co_triangle_opa);
                                Picasso.get().load(avatarUrl).centerCrop().resize(100, 100).into(imageView);
                                imageView.setBackgroundResource(R.drawable.co_triangle_opa);
                                row.setBackgroundColor(Color.parseColor(couleurFond));
                                row.addView(imageView, new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, avatarWeight));
                            }catch (Exception e) {
                                e.printStackTrace();
                            }
                        }else{

                            // An empty placeholder keeps five cells in every row, so the weighted
                            // columns stay aligned with the other rows.
                            row.addView(new ImageView(getApplicationContext()), new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, avatarWeight));

                        }
                        //Avatar

                        //Nom
                        int maxNameLength = 20;
                        // Names longer than 20 characters are cut to their first 20; shorter names
                        // are kept whole.
                        String shortName = pseudo.length() > maxNameLength ? pseudo.substring(0, maxNameLength) : pseudo;



                        // Row whose stored id matches this device's id: it gets its own name view,
                        // updates the summary line and opens the settings screen when tapped.
                        if (myId == userId) {
                            myNameView = new TextView(getApplicationContext());

                            // Capitalises only the first letter and leaves the rest unchanged, for
                            // example "bob" → "Bob"; a one-character name is shown as it is.
                            if(shortName.length()>1) {
                                myNameView.setText(shortName.substring(0, 1).toUpperCase() + shortName.substring(1));
                            }else{
                                myNameView.setText(shortName);
                            }
                            myNameView.setTextSize(20);
                            // Red bold text and myRowIndex are set only when fbId or the player
                            // name also matches; otherwise the row falls back to its stripe
                            // colour.
                            if((fbId.equals("" + userId)) || (playerName.equalsIgnoreCase(pseudo))){
                                myNameView.setTextColor(Color.parseColor("#FF0000"));
                                myRowIndex=i-1;
                                myNameView.setTypeface(null, Typeface.BOLD);
                            }else {
                                myNameView.setTextColor(Color.BLACK);
                                rowColor=couleurFond;
                            }
                            if(i<=5){
                                myNameView.setTypeface(null, Typeface.BOLD);
                            }
                            // Summary line reads the nous_param text, the pseudo and the rank
                            // followed by a slash, for example "… alice : 12/".
                            TextView tvNousParam = findViewById(R.id.prefPopupNousParam);
                            tvNousParam.setText(getString(R.string.nous_param)+ " "+pseudo+" : "+i+"/");
                            if (!avatar.equalsIgnoreCase("")){
                                // The default "avatar0" turns the moiAvatar text into a prompt to
                                // customise the avatar, which pulses between 98% and 100% scale
                                // around its centre and repeats in reverse for ever.
                                if(avatar.equalsIgnoreCase("avatar0")){
                                    TextView tvAvatar = findViewById(R.id.moiAvatar);
                                    tvAvatar.setText(getString(R.string.personnaliser_avatar));
                                    AnimationSet as = new AnimationSet(true);
                                    Animation sa = new ScaleAnimation(
                                            0.98f, 1f,
                                            0.99f, 1f,
                                            Animation.RELATIVE_TO_SELF, 0.5f,
                                            Animation.RELATIVE_TO_SELF, 0.5f);
                                    sa.setDuration(1000);
                                    sa.setRepeatMode(Animation.REVERSE);
                                    sa.setRepeatCount(Animation.INFINITE);
                                    as.addAnimation(sa);
                                    tvAvatar.startAnimation(as);

                                    tvAvatar.setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View view) {
                                            // Opens the settings screen and closes this one, so
                                            // returning from settings does not come back to this
                                            // leaderboard.
                                            Intent i = new Intent(getApplicationContext(), ParamActivity.class);
                                            startActivity(i);
                                            finish();
                                        }
                                    });
                                }
                            }

                            // Scrolls the leaderboard towards the player's name: for a screen y
                            // above 800 px it scrolls to y − 300 (1500 → 1200); otherwise it
                            // scrolls to the top.
                            tvNousParam.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View view) {
                                    ScrollView scrollView=findViewById(R.id.svRank);
                                    int[] xy = new int[2];
                                    if(myNameView!=null) {
                                        myNameView.getLocationOnScreen(xy);
                                        if(xy[1] > 800) {
                                            scrollView.smoothScrollTo(0, xy[1]-300);
                                        }else{

                                            scrollView.smoothScrollTo(0, 0);
                                        }
                                    }
                                    scrollView.setSmoothScrollingEnabled(true);
                                }
                            });

                            if(playerName.equalsIgnoreCase(pseudo)){

                            }
                            // rowColor is still green here unless the else branch above replaced
                            // it with the stripe colour.
                            row.setBackgroundColor(Color.parseColor(rowColor));
                            row.setGravity(Gravity.CENTER);
                            row.addView(myNameView, new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, nameWeight));
                            // Tapping the player's own row opens the settings screen and closes
                            // this one.
                            row.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    Intent i = new Intent(getApplicationContext(), ParamActivity.class);
                                    startActivity(i);
                                    finish();
                                }
                            });
                        } else {

                            tv = new TextView(getApplicationContext());
                            // The isEmpty check avoids substring(0,1) failing on an empty name;
                            // other names get a capital first letter.
                            tv.setText(shortName.isEmpty() ? shortName : shortName.substring(0,1).toUpperCase() + shortName.substring(1));
                            tv.setTextSize(20);
                            // Rows from other ids can still be marked red when their id equals the
                            // stored fbId.
                            if((fbId.equals("" + userId))){
                                tv.setTextColor(Color.parseColor("#FF0000"));
                                myRowIndex=i-1;
                                tv.setTypeface(null, Typeface.BOLD);
                            }else{
                                tv.setTextColor(Color.BLACK);
                                rowColor=couleurFond;
                            }
                            if (i <= 5) {
                                tv.setTypeface(null, Typeface.BOLD);
                            }
                            row.setBackgroundColor(Color.parseColor(rowColor));
                            row.setGravity(Gravity.CENTER);
                            row.addView(tv, new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, nameWeight));
                        }
                        //Nom
                        //Points
                        tv = new TextView(getApplicationContext());
                        tv.setText(points);
                        tv.setTextSize(18);
                        tv.setTypeface(null, Typeface.BOLD);
                        tv.setGravity(Gravity.CENTER);
                        tv.setTextColor(Color.BLACK);
                        // Points appear in red only for the row whose id equals myId, whatever the
                        // name or fbId match.
                        if(myId==userId){
                            tv.setTextColor(Color.parseColor("#FF0000"));
                        }
                        row.setBackgroundColor(Color.parseColor(rowColor));
                        row.setGravity(Gravity.CENTER);
                        row.addView(tv, new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, pointsWeight));
                        //Points

                        //Date
                        tv = new TextView(getApplicationContext());
                        // Converts the stored "yyyyMMdd" text to "dd/MM/yyyy"; a ParseException
                        // leaves the cell empty, but the cell is still added so the columns stay
                        // aligned.
                        SimpleDateFormat sdfApiEntree = new SimpleDateFormat("yyyyMMdd");
                        SimpleDateFormat sdfSortie = new SimpleDateFormat("dd/MM/yyyy");
                        try {
                            Date result =  sdfApiEntree.parse(lastCalcDate);
                            tv.setText(sdfSortie.format(result));
                        } catch (ParseException f) {
                        }

                        tv.setGravity(Gravity.CENTER);

                        row.addView(tv, new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, dateWeight));
                        //Date

                        table.addView(row);
                        // Set again on every pass; the background stays the same drawable.
                        table.setBackgroundResource(R.drawable.co_triangle_opa);

                    }
                } else {
                    // On failure only the dialog is closed, so the screen keeps just the header
                    // row.
                    loadingDialog.dismiss();
                }
            }
        });
    }

    /**
     * Writes 0 to the "defiQ" preference with a synchronous commit before passing -1 as the extra,
     * so MainActivity sees both values when it starts.
     */
    @Override
    public void onBackPressed() {

        Intent nextIntent = new Intent(this, MainActivity.class);
        userPrefs = getSharedPreferences("UserInfo", MainActivity.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = userPrefs.edit();
        prefsEditor.putInt("defiQ",0);
        prefsEditor.commit();

        nextIntent.putExtra("defiQ", -1);
        startActivity(nextIntent);
        finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView; calling it after the content is
        // set throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE); // hide title bar
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_rank_defi);
        calendar = Calendar.getInstance();
// Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
        this.callbackManager = CallbackManager.Factory.create();
        statusBarHeight=0;
        // getIdentifier returns 0 when the platform has no such dimension, so statusBarHeight then
        // stays 0.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
        // Logs a VIEW_ITEM analytics event with this screen's item name and category once per
        // creation.
        bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "CLASSEMENT_DEFI");
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "CLASSEMENT_DEFI");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);
        FirebaseFirestore db = FirebaseFirestore.getInstance();
        Intent i= getIntent();
        // With no extra defiNumber is 0; the title then shows 0 while loadRanking reads the
        // day-of-month collection.
        defiNumber =i.getIntExtra("defiQ",0);
        rankForce=i.getStringExtra("rankForce");
        userPrefs = getSharedPreferences("UserInfo", MainActivity.MODE_PRIVATE);
        backgroundIndex= userPrefs.getInt("prefBackground",-1);
        totalHandsUs =userPrefs.getInt("intTotalMancheNous",0);
        totalHandsThem =userPrefs.getInt("intTotalMancheEux",0);
        handCountUs =userPrefs.getInt("intNbMancheNous",0);
        handCountThem=userPrefs.getInt("intNbMancheEux",0);
        pOrder=userPrefs.getString("pOrder","p3");

        playerName=userPrefs.getString("prefVotreNom","GUEST");
        fbId=userPrefs.getString("fb_id","");

        isCoinche=userPrefs.getBoolean("prefIsCoinche",false);


        TextView title=findViewById(R.id.rankTextTitle);
        title.setText(getString(R.string.rank)+" "+defiNumber);


        TextView retourbutton=findViewById(R.id.retour);
        // Returns to PlayActivity with the same challenge number, stored both in preferences and
        // as an extra.
        retourbutton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), PlayActivity.class);
                userPrefs = getSharedPreferences("UserInfo", MainActivity.MODE_PRIVATE);
                SharedPreferences.Editor prefsEditor = userPrefs.edit();
                prefsEditor.putInt("defiQ",defiNumber);
                prefsEditor.commit();
                i.putExtra("defiQ", defiNumber);
                startActivity(i);
                finish();
            }
        });

        TextView suivantbutton=findViewById(R.id.suivant);
        // Reopens this screen for the previous challenge number, wrapping below 1 to 31: 5 → 4, 1
        // → 31, and 0 → -1 → 31.
        suivantbutton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), RankDefiActivity.class);
                userPrefs = getSharedPreferences("UserInfo", MainActivity.MODE_PRIVATE);
                SharedPreferences.Editor prefsEditor = userPrefs.edit();
                defiNumber--;
                if(defiNumber<1){
                    defiNumber=31;
                }
                prefsEditor.putInt("defiQ",defiNumber);
                prefsEditor.commit();
                i.putExtra("defiQ", defiNumber);
                startActivity(i);
                finish();
            }
        });
        // Animation clignotnat
        AnimationSet as = new AnimationSet(true);
        Animation sa=null;
        sa = new ScaleAnimation(
                0.9f, 1f,
                0.9f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        sa.setDuration(1000);
        sa.setRepeatMode(Animation.REVERSE);
        sa.setRepeatCount(Animation.INFINITE);
        as.addAnimation(sa);

        retourbutton.startAnimation(as);

        retourbutton.setGravity(Gravity.CENTER);
        retourbutton.setTypeface(null, Typeface.BOLD);
        // Places the arrow icon to the right of the return text.
        retourbutton.setCompoundDrawablesWithIntrinsicBounds( 0, 0, R.mipmap.arrow_right, 0);


        // A missing id (0) is replaced by nextInt(899999) + 100000, a value from 100000 to 999998,
        // and saved so later launches reuse it.
        myId= userPrefs.getInt("prefId",0);
        if(myId==0) {
            Random rand = new Random();
            myId = rand.nextInt(999999 - 100000) + 100000;
            userPrefs = getSharedPreferences("UserInfo", MainActivity.MODE_PRIVATE);
            SharedPreferences.Editor prefsEditor = userPrefs.edit();
            prefsEditor.putInt("prefId", myId);
            prefsEditor.commit();
        }
        // An empty "prefLangue" keeps the system language; otherwise the stored code becomes the
        // default locale and the base context's configuration.
        String langue= userPrefs.getString("prefLangue","");
        if(!langue.equals("")) {
            Locale locale = new Locale(langue);
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(config,
                    getBaseContext().getResources().getDisplayMetrics());
        }
        RelativeLayout rl=findViewById(R.id.svRoot);
        int id;
        // nextInt(4) gives 0 to 3, so a random choice picks one of background0 to background3.
        if(backgroundIndex==-1) {
            Random r = new Random();
            int backgroundNumber=r.nextInt(4 - 0) + 0;
            id = getResources().getIdentifier("background"+backgroundNumber, "mipmap", getPackageName());
        }else{
            id = getResources().getIdentifier("background"+backgroundIndex, "mipmap", getPackageName());
        }
        rl.setBackground(getResources().getDrawable(id));

        // Header table built in code; it goes into R.id.container, separately from the R.id.table
        // view that the query fills.
        TableLayout table = new TableLayout(this);
        TableRow row = new TableRow(this);
        TextView tv= new TextView(getApplicationContext());
        tv.setText("Pos");
        tv.setTypeface(null, Typeface.BOLD);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.WHITE);
        row.addView(tv, new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, rankWeight));

        tv= new TextView(getApplicationContext());
        tv.setText("BELOTEUR");
        tv.setTypeface(null, Typeface.BOLD);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.WHITE);
        row.addView(tv, new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, avatarWeight+nameWeight));

        tv= new TextView(getApplicationContext());
        tv.setText("Points");
        tv.setTypeface(null, Typeface.BOLD);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.WHITE);
        tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
            }
        });

        row.addView(tv, new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, pointsWeight));
        tv= new TextView(getApplicationContext());
        tv.setTypeface(null, Typeface.BOLD);
        tv.setText(this.getString(R.string.date));
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.WHITE);
        tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
            }
        });

        row.addView(tv, new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, dateWeight));
        table.addView(row);
        table.setBackgroundResource(R.drawable.co_triangle_opa);
        LinearLayout v1 = findViewById(R.id.container);
        v1.addView(table);

        // The query starts before the dialog below is created; its callback closes that dialog on
        // both success and failure.
        loadRanking();

        // The dialog stays on screen until the query finishes, since nothing else in the activity
        // dismisses it.
        loadingDialog = new ProgressDialog(this,R.style.Base_ThemeOverlay_AppCompat_Dialog_Alert);
        loadingDialog.show();
    }

    /**
     * Logs a SCREEN_VIEW event on every resume, so returning to this screen from another app
     * counts again.
     */
    @Override
    public void onResume(){
        super.onResume();
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "SN CLASSEMENT DEFI");
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, RankDefiActivity.class.toString());
        FirebaseAnalytics.getInstance(RankDefiActivity.this).logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
    }

}
