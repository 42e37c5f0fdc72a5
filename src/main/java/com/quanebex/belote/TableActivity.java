/*
 * Lobby for one four-seat online table: it shows who sits where and lets the player take a seat,
 * leave or launch the game. onCreate builds seat views with ids 1 to 4 and a hidden launch row
 * with id 5, then a Timer calls sendAction every 4 seconds on its own thread. The response
 * listener redraws the seats from the server's "users" list, records this player's seat and the
 * logins, and moves a non-host player to MultiActivity once the host has launched. Back, the
 * launch row, the join path and onDestroy each cancel the timer.
 */
package com.quanebex.belote;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TableActivity extends androidx.appcompat.app.AppCompatActivity {
    private int background = 0, totalMancheUs = 0, totalMancheThem = 0, nbMancheUs = 0, nbMancheThem = 0;
    public String order;
    private Bundle eventParams;
    private RelativeLayout background_layout;
    private FirebaseAnalytics mFirebaseAnalytics;

    private SharedPreferences prefs;
    private String playerName = "", rankForce = "", placeholder = "";
    private int maxPlayers = 8;
    private boolean started = false;
    private int cardWidth = 220, cardHeight = 243;
    private ImageView[] cardImages = new ImageView[32];
    private TextView[] cardLabels = new TextView[32];
    private int selectedIndex = -1, cardSpacing = 100, pendingCount = 0, lastIndex = 0;
    // tick and playerPosition pass between the timer's thread (the polls) and the main thread.
    private volatile int tick;
    private TableLayout tablelayout;
    private Timer timer;
    // One queue for all of this screen's requests: each new queue starts five threads that never end.
    private RequestQueue queue;
    private volatile int playerPosition = -1;
    // The seats' logins as the last answer showed them ("" for an empty seat), for the launch.
    private String[] logins = {"", "", "", ""};
    private int statusBarHeight;

    /**
     * Sends one request for this table. action is the code the server receives ("" for a poll, "1"
     * to take a seat, "10" when the host launches, "11" after joining, "-1" when leaving), and
     * position is a seat index from 0 to 3, or -1. It can be called from the timer's thread;
     * Volley delivers the answer on the main thread, where the seat views are changed.
     */
    protected void sendAction(final String action, final int position) {
        Response.Listener responseListener = new Response.Listener() {
            @Override
            public void onResponse(Object object) {
                handleResponse((String) object);
            }

            public void handleResponse(String response) {
                try {
                    // Seat 1 is rebound on every answer to show the launch row and claim position
                    // 0, and clicking it is the only way that row becomes visible; if seat 1 turns
                    // out to be occupied, the loop below clears this listener again.
                    TextView textBtn = findViewById(1);
                    textBtn.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            TableRow launchBtn = findViewById(5);
                            launchBtn.setVisibility(View.VISIBLE);
                            sendAction("1", 0);
                        }
                    });

                    boolean inJ1 = false, inJ2 = false, inJ3 = false, inJ4 = false;
                    JSONObject jsonObj = new JSONObject(response);

                    // The answer to "-1" (leaving) does not redraw the seats, because Back has
                    // already closed the screen.
                    if (jsonObj.has("users") && !jsonObj.isNull("users") && !action.equals("-1")) {
                        JSONArray users = jsonObj.getJSONArray("users");
                        // A fresh array is built on each answer, so a seat that is no longer
                        // listed goes back to "".
                        logins = new String[] {"", "", "", ""};

                        for (int i = 0; i < users.length(); i++) {
                            int idJoueur = users.getJSONObject(i).getInt("idJoueur");
                            String loginJoueur = users.getJSONObject(i).getString("loginJoueur");
                            String maj = users.getJSONObject(i).getString("maj");
                            String actionJoueur = users.getJSONObject(i).getString("actionJoueur");
                            int positionJoueur = users.getJSONObject(i).getInt("positionJoueur");
                            // positionJoueur is used as an index into the four seats and, plus 1,
                            // as a view id, so it must be 0 to 3.
                            logins[positionJoueur] = loginJoueur;

                            int myId = prefs.getInt("idJoueur", 0);
                            // The host launched the game: join it at our position
                            if (actionJoueur.equals("10") && myId==idJoueur && positionJoueur>0){
                                timer.cancel();
                                int idTable = prefs.getInt("idTable", -1);
                                sendAction("11", -1);
                                Intent intent = new Intent(TableActivity.this, MultiActivity.class);
                                intent.putExtra("numMultiplayer", positionJoueur);
                                intent.putExtra("numStartMultiplayer", 0);
                                intent.putExtra("idTable", idTable);
                                startActivity(intent);
                                finish();
                            }
                            // playerPosition stays -1 until an answer lists this player's id; the
                            // timer then sends the known seat with each poll.
                            if (idJoueur==myId) {
                                playerPosition = positionJoueur;
                            }
                            TextView textBtn2 = findViewById(positionJoueur+1);
                            // The name gains one dot on each side per poll and wraps every four
                            // polls: tick 5 gives 5 % 4 = 1, shown as ".login.".
                            if (tick%4==0)
                                textBtn2.setText(loginJoueur+"\n"+"(Prêt)");
                            if (tick%4==1)
                                textBtn2.setText("."+loginJoueur+"."+"\n"+"(Prêt)");
                            if (tick%4==2)
                                textBtn2.setText(".."+loginJoueur+".."+"\n"+"(Prêt)");
                            if (tick%4==3)
                                textBtn2.setText("..."+loginJoueur+"..."+"\n"+"(Prêt)");
                            textBtn2.setTextSize(22);
                            textBtn2.setTextColor(Color.WHITE);
                            // An occupied seat can no longer be clicked.
                            textBtn2.setOnClickListener(null);
                            textBtn2.setTypeface(null, Typeface.BOLD);
                            if (positionJoueur==0)
                                inJ1 = true;
                            if (positionJoueur==1)
                                inJ2 = true;
                            if (positionJoueur==2)
                                inJ3 = true;
                            if (positionJoueur==3)
                                inJ4 = true;
                        }
                        // Each seat missing from the list is reset to its label and made clickable
                        // again; seat 1 shows the launch row when taken, and the others hide it.
                        if (!inJ1){
                            TextView btn = findViewById(1);
                            btn.setText("JOUEUR 1");
                            btn.setTypeface(null, Typeface.NORMAL);
                            btn.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    TableRow launchBtn = findViewById(5);
                                    launchBtn.setVisibility(View.VISIBLE);
                                    sendAction("1", 0);
                                }
                            });
                        }
                        if (!inJ2){
                            TextView btn = findViewById(2);
                            btn.setText("JOUEUR 2");
                            btn.setTypeface(null, Typeface.NORMAL);
                            btn.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    TableRow launchBtn = findViewById(5);
                                    launchBtn.setVisibility(View.GONE);
                                    sendAction("1", 1);
                                }
                            });
                        }
                        if (!inJ3){
                            TextView btn = findViewById(3);
                            btn.setText("JOUEUR 3");
                            btn.setTypeface(null, Typeface.NORMAL);
                            btn.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    TableRow launchBtn = findViewById(5);
                                    launchBtn.setVisibility(View.GONE);
                                    sendAction("1", 2);
                                }
                            });
                        }
                        if (!inJ4){
                            TextView btn = findViewById(4);
                            btn.setText("JOUEUR 4");
                            btn.setTypeface(null, Typeface.NORMAL);
                            btn.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    TableRow launchBtn = findViewById(5);
                                    launchBtn.setVisibility(View.GONE);
                                    sendAction("1", 3);
                                }
                            });
                        }
                    }
                } catch (JSONException e) {
                    // A NullPointerException from a view that is not found is caught and printed
                    // like a JSON error, and the rest of the answer is skipped.
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        };


        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The message appears only when tick modulo 5 is 1 at the time of the failure,
                // e.g. ticks 1, 6 and 11, so while the network stays down it appears about once
                // every 20 seconds rather than on each failed poll.
                if (tick%5==1) {
                    Toast toast = Toast.makeText(getApplicationContext(), "Aucune connexion internet.\nAssurez-vous que le Wifi / Les données mobiles soient actives et réessayez.", Toast.LENGTH_LONG);
                    ViewGroup group = (LinearLayout) toast.getView();
                    // A text toast has no view on Android 11 and later (for an app that targets
                    // them): it is then shown as the system draws it.
                    if (group != null) {
                        TextView tv = (TextView) ((ViewGroup) toast.getView()).getChildAt(0);
                        tv.setTextSize(16);
                        if (group.getChildCount() > 0) {
                            TextView textView = (TextView) group.getChildAt(0);
                            textView.setGravity(Gravity.CENTER);
                            textView.setTextColor(Color.BLACK);
                        }
                    }
                    toast.show();
                }
            }
        };

        // The fields from getParams are sent as a form-encoded POST body.
        StringRequest multiRequest = new StringRequest(Request.Method.POST, "https://www.cardgame.example/beloteJoueurs.php", responseListener, errorListener) {
            @Override
            protected Map getParams() {
                Map params = new HashMap();
                // getParams runs when Volley builds the body, so the table, player id and name are
                // read from the preferences at send time; a missing name is sent as "GUEST".
                int idTable = prefs.getInt("idTable", -1);
                int idJoueur = prefs.getInt("idJoueur", 0);
                String loginJoueur = prefs.getString("prefVotreNom", "GUEST");
                params.put("idTable", ""+idTable);
                params.put("idJoueur", ""+idJoueur);
                params.put("loginJoueur", loginJoueur);
                params.put("actionJoueur", action);
                params.put("positionJoueur", ""+position);
                return params;
            }
        };
        queue.add(multiRequest);
    }

    @Override
    public void onBackPressed() {
        Intent intent = getIntent();
        // Tells the server the player is leaving, then stops the polling and opens TablesActivity
        // in place of this screen.
        sendAction("-1", -1);
        timer.cancel();
        intent = new Intent(this, TablesActivity.class);

        startActivity(intent);
        finish();

        return;
    }

    @Override
    protected void onDestroy() {
        // Destroyed without Back or a launch (a rotation, or the system reclaiming it): the
        // polling stops with this screen, and a new screen starts its own.
        timer.cancel();
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_table);

        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        statusBarHeight = 0;
        // The platform's status bar height in pixels, left at 0 if the resource cannot be found.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }

        eventParams = new Bundle();
        // Logs a view_item event for this screen to Firebase Analytics.
        eventParams.putString(FirebaseAnalytics.Param.ITEM_NAME, "TABLE");
        eventParams.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "TABLE");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, eventParams);

        prefs = getSharedPreferences("UserInfo", MODE_PRIVATE);

        Intent intent = getIntent();
        rankForce = intent.getStringExtra("rankForce");

        this.background = prefs.getInt("prefBackground", -1);

        this.totalMancheUs = prefs.getInt("intTotalMancheNous", 0);
        this.totalMancheThem = prefs.getInt("intTotalMancheEux", 0);
        this.nbMancheUs = prefs.getInt("intNbMancheNous", 0);
        this.nbMancheThem = prefs.getInt("intNbMancheEux", 0);

        this.order = prefs.getString("pOrder", "p3").toString();

        playerName = prefs.getString("prefVotreNom", "MOI");
        // A player still named "MOI" gets "MOI" plus a number from 1000 to 9998 (nextInt(8999)
        // gives 0 to 8998), e.g. 0 gives "MOI1000". It is saved at once, so the requests'
        // loginJoueur uses it too.
        if (playerName.equals("MOI")) {
            Random random = new Random();
            playerName = "MOI"+(random.nextInt(8999) + 1000);
            prefs = getSharedPreferences("UserInfo", MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("prefVotreNom", playerName);
            editor.commit();
        }

        String langue = prefs.getString("prefLangue", "");
        // An empty language setting keeps the device language; otherwise the locale is applied to
        // the base context's resources.
        if (!langue.equals("")){
            Locale locale = new Locale(langue);
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(config,
                    getBaseContext().getResources().getDisplayMetrics());
        }

        background_layout = findViewById(R.id.background_layout);
        int future_background = 0;
        // -1 means no background was chosen: one of background0 to background3 is then picked at
        // random.
        if (this.background==-1){
            Random random = new Random();
            int id_background = random.nextInt(4);
            future_background = getResources().getIdentifier("background"+id_background, "mipmap", getPackageName());
        } else {
            future_background = getResources().getIdentifier("background"+this.background, "mipmap", getPackageName());
        }
        background_layout.setBackground(getResources().getDrawable(future_background));

        // Initialiser la table
        this.tablelayout = findViewById(R.id.tableTable);

        this.tablelayout.setPadding(30,30,30,30);

        TableRow tr = new TableRow(this);
        TableRow tr0 = new TableRow(this);
        TextView tv0 = new TextView(this);
        tv0.setText("");
        tv0.setTextSize(14);
        tv0.setGravity(Gravity.CENTER);
        int idTable = prefs.getInt("idTable", 0);
        // The title shows the table id from the preferences, or 0 if none has been stored.
        tv0.setText("Table "+idTable);
        tv0.setTextSize(26);
        tv0.setTextColor(Color.BLACK);
        tr0.setBackgroundColor(Color.parseColor("#ffffff"));

        tr0.setGravity(Gravity.CENTER);
        tr0.addView(tv0, new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.25f));

        this.tablelayout.addView(tr0);

        TextView seat1Btn = new TextView(getApplicationContext());
        seat1Btn.setText("JOUEUR 1"+"\n\n");
        seat1Btn.setId(1);
        seat1Btn.setTextSize(20);
        seat1Btn.setTextColor(Color.WHITE);
        seat1Btn.setGravity(Gravity.CENTER);
        seat1Btn.setPadding(30, 30 , 30, 30);
        // Seat 1 does nothing until the first answer arrives and handleResponse gives it its
        // listener.
        seat1Btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            }
        });

        TableRow trJ1J2 = new TableRow(getApplicationContext());
        trJ1J2.setGravity(Gravity.CENTER);
        trJ1J2.addView(seat1Btn, new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.5f));

        TextView seat2Btn = new TextView(getApplicationContext());
        seat2Btn.setText("JOUEUR 2"+"\n\n");
        seat2Btn.setId(2);
        seat2Btn.setTextSize(20);
        seat2Btn.setTextColor(Color.WHITE);
        seat2Btn.setGravity(Gravity.CENTER);
        seat2Btn.setPadding(30, 30 , 30, 30);
        // Taking seat 2, 3 or 4 hides the launch row, which only seat 1 can show.
        seat2Btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                TableRow launchBtn = findViewById(5);
                launchBtn.setVisibility(View.GONE);
                sendAction("1", 1);
            }
        });
        trJ1J2.setGravity(Gravity.CENTER);
        trJ1J2.addView(seat2Btn, new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.5f));
        this.tablelayout.addView(trJ1J2);

        TextView seat3Btn = new TextView(getApplicationContext());
        seat3Btn.setText("JOUEUR 3"+"\n\n");
        seat3Btn.setId(3);
        seat3Btn.setTextSize(20);
        seat3Btn.setTextColor(Color.WHITE);
        seat3Btn.setGravity(Gravity.CENTER);
        seat3Btn.setPadding(30, 30 , 30, 30);
        seat3Btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                TableRow launchBtn = findViewById(5);
                launchBtn.setVisibility(View.GONE);
                sendAction("1", 2);
            }
        });

        // Seats 3 and 4 share the second row, and each takes half its width through the weight
        // 0.5.
        TableRow trJ3J4 = new TableRow(getApplicationContext());
        trJ3J4.addView(seat3Btn, new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.5f));

        TextView seat4Btn = new TextView(getApplicationContext());
        seat4Btn.setText("JOUEUR 4");
        seat4Btn.setId(4);
        seat4Btn.setTextSize(20);
        seat4Btn.setTextColor(Color.WHITE);
        seat4Btn.setGravity(Gravity.CENTER);
        seat4Btn.setPadding(30, 30 , 30, 30);
        seat4Btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                TableRow launchBtn = findViewById(5);
                launchBtn.setVisibility(View.GONE);
                sendAction("1", 3);
            }
        });
        trJ3J4.addView(seat4Btn, new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.5f));
        this.tablelayout.addView(trJ3J4);

        TableRow tr0J5 = new TableRow(this);
        TextView launchLabel = new TextView(this);
        launchLabel.setTypeface(null, Typeface.BOLD);
        launchLabel.setTextSize(20);
        launchLabel.setGravity(Gravity.CENTER);
        launchLabel.setText("LANCER LA PARTIE >");
        launchLabel.setTextSize(26);
        launchLabel.setTextColor(Color.BLACK);
        launchLabel.setPadding(30, 30 , 30, 30);
        TableRow launchBtn = new TableRow(getApplicationContext());
        launchBtn.setBackgroundColor(Color.parseColor("#ffffff"));

        launchBtn.setGravity(Gravity.CENTER);
        // Hidden until this player clicks seat 1.
        launchBtn.setVisibility(View.GONE);
        launchBtn.setId(5);
        launchBtn.addView(launchLabel, new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1f));
        // Stops the polls, then sends "10"; the host always enters MultiActivity as player 0 and
        // passes the logins from the last answer.
        launchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timer.cancel();
                sendAction("10", -1);
                Intent intent = new Intent(TableActivity.this, MultiActivity.class);
                intent.putExtra("numMultiplayer", 0);
                intent.putExtra("numStartMultiplayer", 0);
                intent.putExtra("idTable", idTable);
                intent.putExtra("logins", logins);
                startActivity(intent);
                finish();
            }
        });
        this.tablelayout.addView(launchBtn);

        // Poll the table state every 4 seconds
        queue = Volley.newRequestQueue(this);
        // The queue is built before the timer because the first run has a delay of 0 and adds a
        // request straight away.
        timer = new Timer();
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // Runs on the timer's thread; tick is raised after the request is queued, so the
                // first poll goes out while tick is still 0.
                sendAction("", playerPosition);
                tick++;
            }
        }, 0, 4000);
    }
}
