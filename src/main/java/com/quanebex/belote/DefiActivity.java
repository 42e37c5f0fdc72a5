/*
 * Shows ten challenges with the player's best score, the top score and the top scorer's name, and
 * opens a challenge only once every earlier one has been passed. onCreate builds ten rows with
 * fixed view ids, then loadChallengeList posts the player name, and its callback fills the cells
 * by looking those ids up. For row n, id n is the player's score, 50+n the label, 100+n the top
 * score, 200+n the name and 1000+n the row. Choosing a row writes its number as defi in the
 * UserInfo preferences and opens PlayActivity.
 */
package com.quanebex.belote;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import com.google.firebase.FirebaseApp;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import com.google.firebase.appcheck.FirebaseAppCheck;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DefiActivity extends androidx.appcompat.app.AppCompatActivity {
    /**
     * A value of -1 from prefBackground means one of background0 to background3 is picked at
     * random on each opening.
     */
    private int backgroundIndex = 0;
    /**
     * Shared loop counter, running 1 to rowCount while rows are built and then from 0 while the
     * response is read. Click handlers copy it into a local i because the field keeps changing
     * after they are created.
     */
    private int currentRow = 0;
    private String playerName = "";
    private SharedPreferences prefs;
    /**
     * maxReturn, maxReturnName and maxLogReturn hold the values of the response entry being
     * processed; a negative score means none is recorded.
     */
    private int maxReturn;
    private String maxReturnName = "";
    private int maxLogReturn;
    /**
     * Number of challenge rows. challengeLabels has one extra slot so it can be indexed from 1 to
     * rowCount, which leaves slot 0 empty.
     */
    private int rowCount = 10;
    private TextView[] challengeLabels = new TextView[rowCount + 1];
    private FirebaseAnalytics mFirebaseAnalytics;
    private Bundle bundle;
    /**
     * A new queue is created on each call to loadChallengeList and stopped in onDestroy.
     */
    private RequestQueue requestQueue;

    /**
     * Must run after the rows exist, because both callbacks find cells by the ids onCreate
     * assigns. Volley delivers its callbacks on the main thread, so they can change the views
     * directly.
     */
    protected void loadChallengeList() {

        // Request a string response from the provided URL.
        String url = "https://scores.example/beloteDefiList.php";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String responseString) {
                        try {
                            // Let's break up the chunks of data returned
                            JSONObject obj = new JSONObject(responseString);
                            // Entry k of positions fills row k+1 and carries maxReturn,
                            // nomMaxReturn and maxLogReturn. With more than rowCount entries,
                            // findViewById returns null, and the NullPointerException caught below
                            // ends the loop at that point.
                            JSONArray positions = obj.getJSONArray("positions");

                            // Once a challenge is not passed, the following ones stay locked
                            boolean isAvailable = true;
                            for (currentRow = 0; currentRow < positions.length(); currentRow++) {

                                maxReturn = positions.getJSONObject(currentRow).getInt("maxReturn");
                                maxReturnName = positions.getJSONObject(currentRow).getString("nomMaxReturn");
                                maxLogReturn = positions.getJSONObject(currentRow).getInt("maxLogReturn");

                                TextView tv1 = findViewById(currentRow + 1);
                                if (maxLogReturn >= 0) {
                                    tv1.setText(maxLogReturn + " pts");
                                } else {
                                    tv1.setText("-");
                                }
                                tv1.setTypeface(null, Typeface.BOLD);

                                TextView tv2 = findViewById(currentRow + 100 + 1);

                                if (maxReturn >= 0) {
                                    // The gap is shown only when the player's own score is below
                                    // the top. A top of 120 and an own score of 90 gives "120
                                    // (+30)", while an own score of -1 or one equal to the top
                                    // gives "120".
                                    if (maxLogReturn > -1 && maxReturn > maxLogReturn) {
                                        tv2.setText(maxReturn + " (+" + (maxReturn - maxLogReturn) + ")");
                                    } else {
                                        tv2.setText("" + maxReturn);
                                    }
                                } else {
                                    tv2.setText("-");
                                }

                                TextView tv3 = findViewById(currentRow + 200 + 1);

                                if (!maxReturnName.isEmpty()) {
                                    // Names longer than 15 characters are cut to their first 15;
                                    // shorter names are shown whole.
                                    int endIndex = 15;
                                    if (maxReturnName.length() < endIndex) {
                                        endIndex = maxReturnName.length();
                                    }
                                    tv3.setText("" + maxReturnName.substring(0, endIndex));
                                } else {
                                    tv3.setText("-");
                                }

                                int i = currentRow;
                                // Only the rows up to and including the first failed challenge get
                                // a click handler. For row 0, this replaces the listener set in
                                // onCreate.
                                if (currentRow == 0 || isAvailable) {
                                    TableRow challengeRow = findViewById(currentRow + 1000 + 1);
                                    challengeRow.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            Intent intent = new Intent(DefiActivity.this, PlayActivity.class);
                                            prefs = getSharedPreferences("UserInfo", MODE_PRIVATE);
                                            SharedPreferences.Editor editor = prefs.edit();
                                            // i is 0-based, so the stored challenge number is
                                            // 1-based and matches the labels. commit writes
                                            // synchronously, so PlayActivity finds the value when
                                            // it starts.
                                            editor.putInt("defi", i + 1);
                                            editor.commit();
                                            startActivity(intent);
                                            finish();

                                        }
                                    });
                                    // A challenge counts as failed when the own score is more than
                                    // 40 below the top. A top of 120 with an own score of 70 fails
                                    // because 70 < 80, while 85 passes. No own score (-1) against
                                    // a top of 100 fails, but -1 against -1 passes, since -1 < -41
                                    // is false.
                                    if (maxLogReturn < maxReturn - 40) {
                                        TextView challengeLabel = findViewById(currentRow + 50 + 1);
                                        challengeLabel.setTextColor(Color.RED);
                                        challengeLabel.setTextSize(22);
                                        isAvailable = false;
                                    }

                                } else {
                                    // Locked row: the label is greyed, the own score is hidden and
                                    // the top score shows as "?". The name cell keeps the value
                                    // set above, and no click handler is added.
                                    TextView challengeLabel = findViewById(currentRow + 50 + 1);
                                    challengeLabel.setTypeface(null, Typeface.NORMAL);
                                    challengeLabel.setTextColor(Color.GRAY);
                                    challengeLabel.setTextSize(16);
                                    TextView tv = findViewById(currentRow + 1);
                                    tv.setText("-");
                                    tv.setTextColor(Color.GRAY);
                                    TextView tv2Lock = findViewById(currentRow + 100 + 1);
                                    tv2Lock.setText("?");
                                }
                            }
                        } catch (JSONException | NullPointerException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The ids here are already 1-based, unlike on the success path. Tapping the
                // message restarts this screen, which sends a fresh request.
                for (int i = 1; i < rowCount + 1; i++) {
                    TextView tv = findViewById(i);
                    tv.setText("Connexion à internet impossible");
                    tv.setTextSize(16);
                    tv.setGravity(Gravity.CENTER);
                    tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(DefiActivity.this, DefiActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    });
                    TextView tv2 = findViewById(i + 100);
                    tv2.setGravity(Gravity.CENTER);
                    tv2.setText("-");
                    TextView tv3 = findViewById(i + 200);
                    tv3.setGravity(Gravity.CENTER);
                    tv3.setText("-");
                    // Row 1 keeps its label and the click handler from onCreate, while every later
                    // label is greyed out and reads Bloquer.
                    if (i > 1) {
                        TextView tv4 = findViewById(i + 50);
                        tv4.setTypeface(null, Typeface.NORMAL);
                        tv4.setTextColor(Color.GRAY);
                        tv4.setText("Bloquer");
                    }
                }
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Volley calls this when it builds the POST body. For a guest, the name becomes
                // the part of the first Google account before '@', with its first letter
                // upper-cased. An empty part makes substring throw; the catch absorbs it and the
                // name stays "GUEST". The name is a local copy: this runs on Volley's thread while
                // onCreate still reads the field for the account prompt.
                String playerName = DefiActivity.this.playerName;
                if (playerName.equals("GUEST")) {
                    try {
                        AccountManager accountManager = AccountManager.get(getApplicationContext());
                        Account account[] = accountManager.getAccountsByType("com.google");
                        List<String> possibleEmails = new LinkedList<>();

                        for (Account a : account) {
                            possibleEmails.add(a.name);
                        }

                        if (!possibleEmails.isEmpty() && possibleEmails.get(0) != null) {
                            String email = possibleEmails.get(0);
                            String[] parts = email.split("@");

                            if (parts.length > 0 && parts[0] != null)
                                playerName = parts[0].substring(0, 1).toUpperCase() + parts[0].substring(1);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The POST body carries only the name field.
                Map<String, String> params = new HashMap<>();
                params.put("name", playerName);

                return params;
            }

        };
        // Add the request to the RequestQueue.
        requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The queue's threads end with this screen; each creation starts its own queue.
        if (requestQueue != null) requestQueue.stop();
    }

    /**
     * Back always goes to MainActivity and closes this screen, instead of returning to whatever
     * screen was below.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_defi);

        // App Check needs the default Firebase app initialised first; Play Integrity is then
        // installed as its provider.
        FirebaseApp.initializeApp(this);
        FirebaseAppCheck.getInstance().installAppCheckProviderFactory(com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory.getInstance());

        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);

        // Crashlytics on
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);

        // Logs one view_item event tagged DEFI each time the screen is created.
        bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "DEFI");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);

        prefs = getSharedPreferences("UserInfo", MODE_PRIVATE);
        playerName = prefs.getString("prefVotreNom", "GUEST");
        //Obtenir le background
        backgroundIndex = prefs.getInt("prefBackground", -1);

        // Obtenir le layout parent
        RelativeLayout parentLayout = findViewById(R.id.parentLayout);

        int resID;
        // nextInt(4) gives 0 to 3, so a random pick selects background0 through background3. A
        // stored index needs a matching backgroundN mipmap, because getIdentifier returns 0 for an
        // unknown name and getDrawable then throws.
        if (backgroundIndex == -1) {

            //Set up random background index
            int min = 0;
            int max = 3;

            Random r = new Random();
            int backgroundNumber = r.nextInt(max - min + 1) + min;

            // Set background
            resID = getResources().getIdentifier("background" + backgroundNumber, "mipmap", getPackageName());
        } else {
            // Set background
            resID = getResources().getIdentifier("background" + backgroundIndex, "mipmap", getPackageName());
        }
        Drawable drawable = getResources().getDrawable(resID);
        parentLayout.setBackground(drawable);

        TableLayout tableLayout = findViewById(R.id.defiTable);
        final ScrollView scrollview = findViewById(R.id.scrollView1);
        scrollview.setVisibility(View.VISIBLE);

        tableLayout.setPadding(20, 20, 20, 20);

        TableRow header = new TableRow(this);
        TableRow headerRow = new TableRow(this);

        TextView tv = new TextView(this);
        tv.setTypeface(null, Typeface.BOLD);
        tv.setText(getString(R.string.challenge));
        tv.setTextSize(18);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.WHITE);
        headerRow.setPadding(20, 20, 20, 20);
        // Each cell has zero width and weight 0.25, so the four header cells, like the four cells
        // of every row, split the width into equal quarters.
        headerRow.addView(tv, new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 0.25f));

        TextView tv1 = new TextView(this);
        tv1.setTypeface(null, Typeface.BOLD);
        tv1.setText("Mon meilleur score");
        tv1.setTextSize(18);
        tv1.setGravity(Gravity.CENTER);
        tv1.setTextColor(Color.WHITE);
        headerRow.setPadding(20, 20, 20, 20);
        headerRow.addView(tv1, new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 0.25f));

        TextView tv2 = new TextView(this);
        tv2.setTypeface(null, Typeface.BOLD);
        tv2.setText("Meilleur score");
        tv2.setTextSize(18);
        tv2.setGravity(Gravity.CENTER);
        tv2.setTextColor(Color.WHITE);
        headerRow.setPadding(20, 20, 20, 20);
        headerRow.addView(tv2, new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 0.25f));

        TextView tv3 = new TextView(this);
        tv3.setTypeface(null, Typeface.BOLD);
        tv3.setText("Pseudo");
        tv3.setTextSize(18);
        tv3.setGravity(Gravity.CENTER);
        tv3.setTextColor(Color.WHITE);
        headerRow.setPadding(20, 20, 20, 20);
        headerRow.addView(tv3, new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 0.25f));

        tableLayout.addView(headerRow);

        String color = "#d9d5dc";

        // Challenges creation
        for (currentRow = 1; currentRow <= rowCount; currentRow++) {

            int i = currentRow;
            int id1 = currentRow;
            int id50 = 50 + currentRow;
            int id100 = 100 + currentRow;
            int id200 = 200 + currentRow;
            int id1000 = 1000 + currentRow;

            // Color row
            if (currentRow % 2 == 0) {
                color = "#d9d5dc";
            } else {
                color = "#ffffff";
            }

            /* Create a new row to be added. */
            final TableRow row = new TableRow(this);

            // The tag holds the challenge number, which the row 1 click handler reads back.
            challengeLabels[currentRow] =  new TextView(this);
            challengeLabels[currentRow].setTag(currentRow);
            challengeLabels[currentRow].setText(getString(R.string.challenge_label) + " " + currentRow);
            challengeLabels[currentRow].setTextSize(20);
            challengeLabels[currentRow].setTypeface(null, Typeface.BOLD);
            challengeLabels[currentRow].setTextColor(Color.BLACK);
            challengeLabels[currentRow].setId(id50);
            challengeLabels[currentRow].setGravity(Gravity.CENTER);
            row.addView(challengeLabels[currentRow], new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 0.25f));

            TextView tv4 = new TextView(this);
            tv4.setId(id1);
            tv4.setTextSize(18);
            tv4.setTextColor(Color.BLACK);
            tv4.setGravity(Gravity.CENTER);
            row.addView(tv4, new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 0.25f));

            TextView tv5 = new TextView(this);
            tv5.setId(id100);
            tv5.setTextSize(16);
            tv5.setTextColor(Color.BLACK);
            tv5.setGravity(Gravity.CENTER);
            row.addView(tv5, new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 0.25f));

            TextView tv6 = new TextView(this);
            tv6.setId(id200);
            tv6.setTextSize(16);
            tv6.setTextColor(Color.BLACK);
            tv6.setGravity(Gravity.CENTER);
            row.addView(tv6, new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 0.25f));

            // Only challenge 1 can be clicked before the server answers; the response or error
            // callback decides the rest.
            if (currentRow == 1) {
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent(DefiActivity.this, PlayActivity.class);
                        prefs = getSharedPreferences("UserInfo", MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putInt("defi", (int) challengeLabels[i].getTag());
                        editor.commit();
                        startActivity(intent);
                        finish();
                    }
                });
            }

            row.setBackgroundColor(Color.parseColor(color));
            row.setPadding(20, 20, 20, 20);

            row.setGravity(Gravity.CENTER);

            row.setId(id1000);
            /* Add row to TableLayout. */
            tableLayout.addView(row);
        }

        // The score cells stay empty until one of the request's callbacks fills them.
        loadChallengeList();

        final TextView addAnAccount = findViewById(R.id.get_an_account);
        // Uses contains, so any stored name with GUEST in it gets the prompt, while getParams
        // checks for an exact match.
        if (playerName.contains("GUEST")) {
            addAnAccount.setTextSize(17);
            addAnAccount.setText("> " + getString(R.string.get_an_account));
            // Fades between 70% and full opacity over 1.8 seconds, back and forth without end.
            Animation anim = new AlphaAnimation(0.70f, 1.0f);
            anim.setDuration(1800); //You can manage the blinking time with this parameter
            anim.setRepeatMode(Animation.REVERSE);
            anim.setRepeatCount(Animation.INFINITE);
            addAnAccount.startAnimation(anim);
            // Opens ParamActivity and closes this screen.
            addAnAccount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent intent;

                    // Go to the right class
                    intent = new Intent(getApplicationContext(), ParamActivity.class);

                    // Send intent
                    startActivity(intent);
                    finish();
                }
            });
        } else {
            addAnAccount.setVisibility(View.GONE);
        }

    }
}
