/*
 * Shows a leaderboard read from the Firestore collection "classementL", keeping entries whose
 * "date" is no older than a stored number of days, sorted in descending order on a chosen column
 * with a second column to break ties. onCreate reads the "UserInfo" preferences (language,
 * background, sort key pOrder, display name, fb_id), starts the Firebase services and then calls
 * buildRankTable. buildRankTable builds a clickable header row and starts the query; when results
 * arrive it adds one row per document, marks the player's row, fills the position label and
 * scrolls towards the player. A header click saves a new sort key and restarts the activity, so
 * the order carries over to later visits. A Remote Config fetch then stores the day window for the
 * next build and puts either a share message or an update prompt in the version text.
 */
package com.quanebex.belote;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TableRow.LayoutParams;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.squareup.picasso.Picasso;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.internal.CallbackManagerImpl;

import com.google.firebase.appcheck.FirebaseAppCheck;

import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory;

import com.google.firebase.FirebaseApp;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

public class RankActivity extends AppCompatActivity {
    /**
     * Created in onCreate; onActivityResult passes every result it receives to this manager.
     */
    private CallbackManager callbackManager;
    /**
     * Shared handle on the "UserInfo" preferences. Many methods and listeners reassign it to the
     * same file before they read or write.
     */
    public SharedPreferences preferences;
    /**
     * Read from "fb_id" in onCreate, "" when nothing is stored; an empty value is one of the two
     * conditions for the new-player prompt.
     */
    public String fbid;
    // Facebook profile picture URL; never set in this class, so the default avatars are used
    private String profilePictureUrl;
    /**
     * Firestore field used as the primary descending sort. Only the four header listeners change
     * it, through the stored preference; the default is "nbManchesGL".
     */
    public String pOrder;
    /**
     * Row under construction: first the header, then each result row in turn, because the query
     * callback replaces it for every document.
     */
    private TableRow tableRow;
    /**
     * Pixel height of the system status bar, or 0; subtracted along with 400 px when computing the
     * scroll target.
     */
    private int status_bar_height;
    private FirebaseAnalytics firebaseAnalytics;
    private Bundle bundle;
    /**
     * Shown before the Firestore query starts. The success path dismisses it at the start of its
     * work; the failure listener dismisses it on error.
     */
    private ProgressDialog progressDialog;
    /**
     * -1 means no stored choice, so onCreate picks one of four backgrounds at random.
     */
    private int prefBackground = 0;
    private int intTotalMancheNous = 0;
    private int intTotalMancheEux = 0;
    private int intNbMancheNous = 0;
    private int intNbMancheEux = 0;
    /**
     * Display name from "prefVotreNom", "GUEST" by default. buildRankTable can replace a guest
     * name with the account name, and every result pseudo is compared with it while ignoring case.
     */
    private String affname = "";
    /**
     * Value of the "rankForce" extra, null when the extra is absent. Null or "belote" selects the
     * points labels; any other value selects the "s" labels.
     */
    private String mode_de_jeu = "";
    /**
     * 0-based index of the player's row, -1 until a row matches; decides which message the
     * position label shows.
     */
    private int positionJoueur = -1;
    /**
     * Holds the name view of the most recent result row, or null before any row exists; the second
     * scroll runnable reads it.
     */
    private TextView userNameTextView = null;
    /**
     * Name views of the rows that take the second naming branch, in table order; the first one is
     * the scroll target.
     */
    private ArrayList<TextView> myNameViews = new ArrayList<>();
    /**
     * Installed versionCode, left at 0 if the package lookup fails; onResume puts it in the screen
     * name.
     */
    private int appVersionCode = 0;

    /**
     * Returns true only when there is an active network that reports both available and connected.
     * Any exception thrown along the way is printed and gives false.
     */
    public static boolean isNetworkAvailable(Context context) {

        try
        {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(CONNECTIVITY_SERVICE);
            if (connectivityManager.getActiveNetworkInfo() != null
                    && connectivityManager.getActiveNetworkInfo().isAvailable()
                    && connectivityManager.getActiveNetworkInfo().isConnected())
            {
                return true;
            } else
            {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Builds the header row right away, then adds the data rows asynchronously from the query
     * callback. It relies on onCreate having set pOrder and affname, because both are dereferenced
     * without null checks. The header weights add up to 1.0 (0.05 + 0.15 + 0.4 + 4 × 0.1).
     */
    void buildRankTable() {

        // Both hold string resource ids for the two points headers and are chosen from
        // mode_de_jeu.
        int lostLabel;
        int wonLabel = 0;

        TableLayout table = findViewById(R.id.table);

        tableRow = new TableRow(this);

        // Blank cell above the rank column.
        TextView tv0 = new TextView(this);
        tableRow.addView(tv0, new LayoutParams(0,
                LayoutParams.WRAP_CONTENT, 0.05f));

        // Blank cell above the avatar column.
        TextView tvImage = new TextView(this);
        tableRow.addView(tvImage, new LayoutParams(0,
                LayoutParams.WRAP_CONTENT, 0.15f));

        // Empty bold white cell above the name column, carrying the largest header weight (0.4).
        TextView tv = new TextView(this);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.WHITE);
        tv.setTypeface(null, Typeface.BOLD);
        tableRow.addView(tv,
                new LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.4f));

        // Header for games won; a click re-sorts on nbManchesGL.
        TextView tv2 = new TextView(this);
        tv2.setTypeface(null, Typeface.BOLD);
        tv2.setText(getString(R.string.manche_gagnees_long));
        tv2.setGravity(Gravity.CENTER);
        tv2.setTextColor(Color.WHITE);
        // onCreate reads the sort key only from the "pOrder" preference and never from the intent
        // extra, so the preference write is what changes the order.
        tv2.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(RankActivity.this, RankActivity.class);
                i.putExtra("pOrder", "nbManchesGL");
                preferences = RankActivity.this.getSharedPreferences("UserInfo", MODE_PRIVATE);
                SharedPreferences.Editor edit = preferences.edit();
                edit.putString("pOrder", "nbManchesGL");
                // commit writes synchronously, so the key is stored before the new instance's
                // onCreate reads it; finish then stops the old screen from staying on the back
                // stack.
                edit.commit();
                startActivity(i);
                finish();
            }
        });
        tableRow.addView(tv2, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.1f));
        // The row is attached to the table before tv3 and the two points columns are added. They
        // still appear because the same tableRow object keeps receiving views.
        table.addView(tableRow);

        TextView tv3 = new TextView(this);
        tv3.setTypeface(null, Typeface.BOLD);
        tv3.setText(getString(R.string.manche_perdues_long));
        tv3.setGravity(Gravity.CENTER);
        tv3.setTextColor(Color.WHITE);
        // Same restart pattern as the other headers, this time sorting on games lost.
        tv3.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(RankActivity.this, RankActivity.class);
                i.putExtra("pOrder", "nbManchesPL");
                preferences = RankActivity.this.getSharedPreferences("UserInfo", MODE_PRIVATE);
                SharedPreferences.Editor edit = preferences.edit();
                edit.putString("pOrder", "nbManchesPL");
                edit.commit();
                startActivity(i);
                finish();
            }
        });
        tableRow.addView(tv3, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.1f));

        // Reused for two headers: points won first, then, after reassignment, points lost.
        TextView tv1 = new TextView(this);

        // && binds tighter than ||, so the test means "equals belote ignoring case, or is null".
        // Null and "belote" get the points wording; any other mode gets the "s" wording.
        if (this.mode_de_jeu != null && this.mode_de_jeu.equalsIgnoreCase("belote")
                || this.mode_de_jeu == null) {
            wonLabel = R.string.pts_manche_gagnees;
        } else {
            wonLabel = R.string.s_gagnees;
        }
        tv1.setText(getString(wonLabel));
        tv1.setGravity(Gravity.CENTER);
        tv1.setTextColor(Color.WHITE);
        tv1.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(RankActivity.this, RankActivity.class);
                i.putExtra("pOrder", "pointsGagnesL");
                preferences = RankActivity.this.getSharedPreferences("UserInfo", MODE_PRIVATE);
                SharedPreferences.Editor edit = preferences.edit();
                edit.putString("pOrder", "pointsGagnesL");
                edit.commit();
                startActivity(i);
                finish();
            }
        });
        tableRow.addView(tv1, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.1f));
        // The first view is already in the row, so reassigning the variable only starts the next
        // cell.
        tv1 = new TextView(this);

        if (this.mode_de_jeu != null && this.mode_de_jeu.equalsIgnoreCase("belote")
                || this.mode_de_jeu == null) {
            lostLabel = R.string.pts_manche_perdues;
        } else {
            lostLabel = R.string.s_perdues;
        }
        tv1.setText(getString(lostLabel));
        tv1.setGravity(Gravity.CENTER);
        tv1.setTextColor(Color.WHITE);
        // Header for points lost; a click re-sorts on pointsPerdusL.
        tv1.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(RankActivity.this, RankActivity.class);
                i.putExtra("pOrder", "pointsPerdusL");
                preferences = RankActivity.this.getSharedPreferences("UserInfo", MODE_PRIVATE);
                SharedPreferences.Editor edit = preferences.edit();
                edit.putString("pOrder", "pointsPerdusL");
                edit.commit();
                startActivity(i);
                finish();
            }
        });
        tableRow.addView(tv1, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.1f));

        preferences = getSharedPreferences("UserInfo", MODE_PRIVATE);
        // "" when no id is stored. It is final so the query callback can capture it, and each
        // document's "id" is compared against it to find the player's own row.
        final String fbid_for_my_rank = preferences.getString("fb_id", "");

        // A guest takes the name part of the first Google account on the device
        if (this.affname.equals("GUEST")) {
            // Index used to walk the account array.
            int i = 0;
            try {
                // Any exception from the account lookup or from the name handling below is
                // printed, and affname stays "GUEST".
                Account[] accounts = AccountManager.get(getApplicationContext()).getAccountsByType("com.google");
                List<String> emailList = new LinkedList<String>();
                int length = accounts.length;
                while (i < length) {
                    emailList.add(accounts[i].name);
                    i++;
                }
                // Only the first account counts. If the part before "@" is "xyz", affname becomes
                // "Xyz". A name that begins with "@" leaves an empty part, so substring throws and
                // the catch keeps "GUEST".
                if (!emailList.isEmpty() && emailList.get(0) != null) {
                    String[] parts = emailList.get(0).split("@");
                    if (parts.length > 0 && parts[0] != null) {
                        this.affname = parts[0].substring(0, 1).toUpperCase() + parts[0].substring(1);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The dialog is shown before the asynchronous query and dismissed when it succeeds or fails.
        this.progressDialog = new ProgressDialog(this, R.style.Theme_Custom_NoActionBar);
        this.progressDialog.show();

        FirebaseFirestore db = FirebaseFirestore.getInstance();
        Task<QuerySnapshot> rankTask;
        // The sort column comes straight from pOrder, so it must be one of the numeric fields
        // written by the header listeners.
        String sortField = this.pOrder;
        String tieField;
        // The tie-breaker is the games-won count when sorting by points won, and points won in
        // every other case. For example, with pOrder "pointsPerdusL", two rows with equal points
        // lost are ordered by points won.
        if (sortField.equals("pointsGagnesL")) {
            tieField = "nbManchesGL";
        } else {
            tieField = "pointsGagnesL";
        }
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());

        preferences = getSharedPreferences("UserInfo", MODE_PRIVATE);
        // Moves back by the stored window, 14 days when Remote Config has not yet saved a value,
        // to get the oldest date still shown.
        cal.add(Calendar.DAY_OF_YEAR, -preferences.getInt("nbJoursClassment", 14));

        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        // A yyyyMMdd string sorts the same way as the dates it stands for, so if the stored "date"
        // uses the same format, the range filter keeps entries from the cut-off day onward.
        String dateNbJours = sdf.format(cal.getTime());


        // The "date" field is compared with the cut-off dateNbJours. Both orderings are descending,
        // so the highest value of pOrder comes first.
        rankTask = db.collection("classementL").whereGreaterThanOrEqualTo("date", dateNbJours).orderBy(sortField, Query.Direction.DESCENDING).orderBy(tieField, Query.Direction.DESCENDING)
            .get();

        // Registered without an executor, so the callback runs on the main thread and can build
        // views directly.
        rankTask.addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {

            @Override
            public void onComplete(Task<QuerySnapshot> task) {
                // 0-based index of the current document. Because of the update at the end of the
                // loop, it equals the number of rows once the loop ends.
                int compteur = 0;
                String id;
                String nbManchesGL;
                String nbManchesPL;
                String pointsGagnesL;
                String pointsPerdusL;
                String pseudo;
                String avatar;
                String couleurJoueur;
                int avatar_picture_resourceId;

                // onComplete also runs for failed tasks; that case does nothing here, and the
                // failure listener closes the dialog.
                if (task.isSuccessful()) {
                    RankActivity.this.progressDialog.dismiss();
                    preferences = RankActivity.this.getSharedPreferences("UserInfo", MODE_PRIVATE);
                    // Local numeric player id, 0 when unset; compared as text with each document's
                    // "id".
                    int prefId = preferences.getInt("prefId", 0);
                    Log.d("FirebaseCrashlytics","documentAGO >>>");

                    for (DocumentSnapshot document : task.getResult()) {

                        id = document.getString("id");

                        // Concatenating with "" turns a missing field, which gives a null Long,
                        // into the text "null" rather than throwing.
                        nbManchesGL = "" + document.getLong("nbManchesGL");
                        nbManchesPL = "" + document.getLong("nbManchesPL");
                        pointsGagnesL = "" + document.getLong("pointsGagnesL");
                        pointsPerdusL = "" + document.getLong("pointsPerdusL");

                        // The code below calls isEmpty, length and substring on pseudo, so each
                        // document is expected to carry a string "pseudo".
                        pseudo = document.getString("pseudo");
                        avatar = document.getString("avatar");
                        document.getString("date");

                        // A fresh row for each document; it is added to the table at the end of
                        // the loop body.
                        RankActivity.this.tableRow = new TableRow(RankActivity.this.getApplicationContext());

                        // Rows alternate grey on even indexes and white on odd ones. The player's
                        // own row turns green below.
                        String couleurLigne = "#d9d5dc";

                        if (compteur % 2 == 0) {
                            couleurLigne = "#d9d5dc";
                        } else {
                            couleurLigne = "#ffffff";
                        }

                        // 1-based rank shown to the user, e.g. compteur 0 shows "1".
                        int rang = compteur + 1;
                        TextView tv_position = new TextView(RankActivity.this.getApplicationContext());
                        tv_position.setText(rang + "");
                        tv_position.setGravity(Gravity.CENTER);
                        // Height in pixels, which gives the rank cells a fixed row height.
                        tv_position.setHeight(75);

                        // Rank size tiers: ranks 1–5 use 22 and bold, 6–10 use 19, 11–20 use 17,
                        // and the rest use 15. For example, compteur 9 is rank 10 and gets 19.
                        if (compteur < 5) {
                            tv_position.setTextSize(22);
                            tv_position.setTypeface(null, Typeface.BOLD);
                        } else if (compteur < 10) {
                            tv_position.setTextSize(19);
                        } else if (compteur < 20) {
                            tv_position.setTextSize(17);
                        } else if (compteur >= 20) {
                            tv_position.setTextSize(15);
                        }

                        // A match with the stored fb_id makes the rank bold and sets the row
                        // colour to green. Only non-matching rows get black rank text explicitly.
                        if (fbid_for_my_rank.equals(id)) {
                            tv_position.setTypeface(null, Typeface.BOLD);
                            couleurLigne = "#ccffcc";
                        } else {
                            tv_position.setTextColor(Color.BLACK);
                        }

                        // The data row weights add up to 0.97 (0.06 + 0.15 + 0.36 + 4 × 0.1),
                        // close to the header's 1.0.
                        RankActivity.this.tableRow.addView(tv_position, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.06f));
                        // Three avatar paths: the named mipmap from "avatar" when present;
                        // otherwise a colour avatar chosen by the pseudo's first letter; or, when
                        // a usable profile URL is set, a downloaded picture.
                        if (avatar == null || avatar.equalsIgnoreCase("")) {

                            if (RankActivity.this.profilePictureUrl == null || RankActivity.this.profilePictureUrl.equals("") || RankActivity.this.profilePictureUrl.equals("https://graph.facebook.com/1000000000000000/picture?height=50&width=50&migration_overrides=%7Boctober_2012%3Atrue%7D")) {

                                // Default avatar colour chosen from the first letter of the pseudo
                                if (pseudo.isEmpty()) {
                                    // For example, "kappa" starts with K and gets color1, "zulu"
                                    // gets color3, and an empty pseudo also falls to color3.
                                    couleurJoueur = "color3";
                                } else if (pseudo.substring(0, 1).equalsIgnoreCase("A") || pseudo.substring(0, 1).equalsIgnoreCase("B") || pseudo.substring(0, 1).equalsIgnoreCase("C") || pseudo.substring(0, 1).equalsIgnoreCase("D") || pseudo.substring(0, 1).equalsIgnoreCase("E") || pseudo.substring(0, 1).equalsIgnoreCase("F")) {
                                    couleurJoueur = "color0";
                                } else if (pseudo.substring(0, 1).equalsIgnoreCase("G") || pseudo.substring(0, 1).equalsIgnoreCase("H") || pseudo.substring(0, 1).equalsIgnoreCase("I") || pseudo.substring(0, 1).equalsIgnoreCase("J") || pseudo.substring(0, 1).equalsIgnoreCase("K") || pseudo.substring(0, 1).equalsIgnoreCase("L")) {
                                    couleurJoueur = "color1";
                                } else if (pseudo.substring(0, 1).equalsIgnoreCase("M") || pseudo.substring(0, 1).equalsIgnoreCase("N") || pseudo.substring(0, 1).equalsIgnoreCase("O") || pseudo.substring(0, 1).equalsIgnoreCase("P") || pseudo.substring(0, 1).equalsIgnoreCase("Q") || pseudo.substring(0, 1).equalsIgnoreCase("R")) {
                                    couleurJoueur = "color2";
                                } else {
                                    couleurJoueur = "color3";
                                }
                                // Looks up the mipmap by its name, color0 to color3, at run time.
                                int defaultAvatar = RankActivity.this.getResources().getIdentifier(couleurJoueur, "mipmap", RankActivity.this.getPackageName());
                                Drawable avatar_drawable = RankActivity.this.getResources().getDrawable(defaultAvatar);
                                ImageView imgView = new ImageView(RankActivity.this.getApplicationContext());
                                imgView.setImageDrawable(avatar_drawable);
                                // addView below replaces these LinearLayout params, so the cell
                                // ends up 50 px tall with weight 0.15.
                                imgView.setLayoutParams(new LinearLayout.LayoutParams(20, 20));

                                RankActivity.this.tableRow.addView(imgView, new LayoutParams(0, 50, 0.15f));

                            } else {
                                try {

                                    ImageView imageView = new ImageView(RankActivity.this.getApplicationContext());
                                    imageView.setBackgroundResource(R.drawable.trophy_border_rank);
                                    // Picasso loads asynchronously and fills the view later,
                                    // cropped to fill a 100 × 100 size.
                                    Picasso.get()
                                        .load(RankActivity.this.profilePictureUrl)
                                        .centerCrop()
                                        .resize(100, 100)
                                        .into(imageView);
                                    imageView.setBackgroundResource(R.drawable.trophy_border_rank);
                                    RankActivity.this.tableRow.setBackgroundColor(Color.parseColor(couleurLigne));
                                    RankActivity.this.tableRow.addView(imageView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.15f));
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        } else {
                            try {
                                // getIdentifier returns 0 when no mipmap has the stored avatar
                                // name.
                                avatar_picture_resourceId = RankActivity.this.getResources().getIdentifier(avatar, "mipmap", RankActivity.this.getPackageName());
                                ImageView imgView = new ImageView(RankActivity.this.getApplicationContext());
                                imgView.setImageResource(avatar_picture_resourceId);
                                imgView.setLayoutParams(new LinearLayout.LayoutParams((int) RankActivity.this.getResources().getDimension(R.dimen.avatar_dimen), (int) RankActivity.this.getResources().getDimension(R.dimen.avatar_dimen)));
                                RankActivity.this.tableRow.addView(imgView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.15f));
                                // Every path further down sets the row background to couleurLigne
                                // again, so this red does not show in the finished row.
                                RankActivity.this.tableRow.setBackgroundColor(Color.RED);
                                // The height is applied after addView, so it changes the TableRow
                                // params installed by addView and fixes the avatar cell at the
                                // avatar_dimen size.
                                imgView.getLayoutParams().height = (int) RankActivity.this.getResources().getDimension(R.dimen.avatar_dimen);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // Names longer than 20 characters are cut down, e.g. a 25-character pseudo
                        // keeps its first 20.
                        int limite = pseudo.length();

                        if (limite > 20) {
                            limite = 20;
                        }
                        String pseudoCourt = pseudo.substring(0, limite);

                        RankActivity.this.userNameTextView = new TextView(RankActivity.this.getApplicationContext());

                        // Name size tiers follow the rank tiers, but the player's row, matched by
                        // fb_id or by pseudo, is always 24 and bold.
                        if (compteur < 5 || fbid_for_my_rank.equals(id) || RankActivity.this.affname.equalsIgnoreCase(pseudo)) {
                            RankActivity.this.userNameTextView.setTextSize(24);
                            RankActivity.this.userNameTextView.setTypeface(null, Typeface.BOLD);
                        } else if (compteur < 10) {
                            RankActivity.this.userNameTextView.setTextSize(19);
                        } else if (compteur < 20) {
                            RankActivity.this.userNameTextView.setTextSize(17);
                        } else if (compteur >= 20) {
                            RankActivity.this.userNameTextView.setTextSize(15);
                        }

                        // prefId is compared as text, so an id that is missing or too long for an
                        // int (a social-network id) matches no one. Rows of the local prefId or of a
                        // pseudo equal to affname take the second branch.
                        if (!("" + prefId).equals(id) && !RankActivity.this.affname.equalsIgnoreCase(pseudo)) {
                            // Capitalises the first letter and leaves an empty name as it is, e.g.
                            // "kappa" shows "Kappa".
                            RankActivity.this.userNameTextView.setText(pseudoCourt.isEmpty() ? pseudoCourt : pseudoCourt.substring(0, 1).toUpperCase() + pseudoCourt.substring(1));
                            // The branch condition already rules out a pseudo equal to affname, so
                            // here only an fb_id match makes the name red and records the
                            // position.
                            if (fbid_for_my_rank.equals(id) || RankActivity.this.affname.equalsIgnoreCase(pseudo)) {
                                RankActivity.this.userNameTextView.setTextColor(Color.parseColor("#FF0000"));
                                // The player's 0-based row index is kept for the position text
                                // shown after the loop.
                                RankActivity.this.positionJoueur = compteur;
                                RankActivity.this.userNameTextView.setTypeface(null, Typeface.BOLD);
                                couleurLigne = "#ccffcc";

                            } else {
                                RankActivity.this.userNameTextView.setTextColor(Color.BLACK);
                            }
                            // Names in the top five are bold even when they are not the player's.
                            if (compteur < 5) {
                                RankActivity.this.userNameTextView.setTypeface(null, Typeface.BOLD);
                            }

                            // Applied after couleurLigne may have turned green, so the player's
                            // row keeps the highlight.
                            RankActivity.this.tableRow.setBackgroundColor(Color.parseColor(couleurLigne));
                            RankActivity.this.tableRow.setGravity(Gravity.CENTER);
                            RankActivity.this.tableRow.addView(RankActivity.this.userNameTextView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.36f));

                        } else {
                            // Only rows taking this branch enter myNameViews. The scroll below targets
                            // the first of them.
                            RankActivity.this.myNameViews.add(RankActivity.this.userNameTextView);
                            RankActivity.this.userNameTextView.setText(pseudoCourt.isEmpty() ? pseudoCourt : pseudoCourt.substring(0, 1).toUpperCase() + pseudoCourt.substring(1));
                            if (fbid_for_my_rank.equals(id) || RankActivity.this.affname.equalsIgnoreCase(pseudo)) {
                                RankActivity.this.userNameTextView.setTextColor(Color.parseColor("#FF0000"));
                                RankActivity.this.positionJoueur = compteur;
                                RankActivity.this.userNameTextView.setTypeface(null, Typeface.BOLD);
                                couleurLigne = "#ccffcc";

                            } else {
                                RankActivity.this.userNameTextView.setTextColor(Color.BLACK);
                            }

                            // Every row in this branch gets the large bold name, whatever its
                            // rank.
                            RankActivity.this.userNameTextView.setTextSize(24);
                            RankActivity.this.userNameTextView.setTypeface(null, Typeface.BOLD);
                            // A tap on the player's own name restarts this screen; a tap elsewhere
                            // on the row opens ParamActivity through the row listener.
                            if (RankActivity.this.affname.equalsIgnoreCase(pseudo)) {
                                RankActivity.this.userNameTextView.setOnClickListener(new OnClickListener() {
                                    public void onClick(View v) {
                                        Intent intent = new Intent(RankActivity.this.getApplicationContext(), RankActivity.class);
                                        RankActivity.this.startActivity(intent);
                                        RankActivity.this.finish();
                                    }
                                });
                            }

                            RankActivity.this.tableRow.setBackgroundColor(Color.parseColor(couleurLigne));

                            RankActivity.this.tableRow.setGravity(Gravity.CENTER);
                            RankActivity.this.tableRow.addView(RankActivity.this.userNameTextView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.36f));
                            RankActivity.this.tableRow.setOnClickListener(new OnClickListener() {
                                public void onClick(View v) {
                                    Intent intent = new Intent(RankActivity.this.getApplicationContext(), ParamActivity.class);
                                    RankActivity.this.startActivity(intent);
                                    RankActivity.this.finish();
                                }
                            });
                        }

                        // Games-won cell. Unlike the other number cells, it turns red when the id
                        // matches the local prefId, not the fb_id.
                        TextView tvNbManches = new TextView(RankActivity.this.getApplicationContext());
                        tvNbManches.setText(nbManchesGL);
                        tvNbManches.setTextSize(18);
                        tvNbManches.setTypeface(null, Typeface.BOLD);
                        tvNbManches.setGravity(Gravity.CENTER);
                        tvNbManches.setTextColor(Color.BLACK);
                        if (("" + prefId).equals(id)) {
                            tvNbManches.setTextColor(Color.parseColor("#FF0000"));
                        }

                        RankActivity.this.tableRow.setBackgroundColor(Color.parseColor(couleurLigne));
                        RankActivity.this.tableRow.setGravity(Gravity.CENTER);
                        RankActivity.this.tableRow.addView(tvNbManches, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.1f));

                        // Games-lost cell, red on the fb_id match.
                        tvNbManches = new TextView(RankActivity.this.getApplicationContext());
                        tvNbManches.setText(nbManchesPL);
                        tvNbManches.setTextSize(18);
                        tvNbManches.setTypeface(null, Typeface.BOLD);
                        tvNbManches.setGravity(Gravity.CENTER);
                        tvNbManches.setTextColor(Color.BLACK);
                        if (fbid_for_my_rank.equals(id)) {
                            tvNbManches.setTextColor(Color.parseColor("#FF0000"));
                        }

                        RankActivity.this.tableRow.setBackgroundColor(Color.parseColor(couleurLigne));
                        RankActivity.this.tableRow.setGravity(Gravity.CENTER);
                        RankActivity.this.tableRow.addView(tvNbManches, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.1f));

                        TextView tvPoints = new TextView(RankActivity.this.getApplicationContext());
                        tvPoints.setTextColor(Color.BLACK);

                        // Won-points suffix: " pts" for null or "belote", and " s" for any other
                        // mode.
                        if (RankActivity.this.mode_de_jeu == null || !RankActivity.this.mode_de_jeu.equalsIgnoreCase("belote")) {

                            if (RankActivity.this.mode_de_jeu == null) {
                                tvPoints.setText("" + pointsGagnesL + " pts");
                            } else {
                                tvPoints.setText(pointsGagnesL + " s");
                            }
                        } else {
                            tvPoints.setText(pointsGagnesL + " pts");
                        }

                        tvPoints.setGravity(Gravity.CENTER);
                        if (fbid_for_my_rank.equals(id)) {
                            tvPoints.setTextColor(Color.parseColor("#FF0000"));
                        }

                        RankActivity.this.tableRow.setBackgroundColor(Color.parseColor(couleurLigne));
                        RankActivity.this.tableRow.addView(tvPoints, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.1f));

                        tvPoints = new TextView(RankActivity.this.getApplicationContext());
                        tvPoints.setTextColor(Color.BLACK);
                        // Lost-points suffix: " pts" for null or "belote", and no suffix for any
                        // other mode.
                        if (RankActivity.this.mode_de_jeu == null || !RankActivity.this.mode_de_jeu.equalsIgnoreCase("belote")) {

                            if (RankActivity.this.mode_de_jeu == null) {
                                tvPoints.setText(pointsPerdusL + " pts");
                            } else {
                                tvPoints.setText(pointsPerdusL + "");
                            }
                        } else {
                            tvPoints.setText(pointsPerdusL + " pts");
                        }

                        tvPoints.setGravity(Gravity.CENTER);
                        if (fbid_for_my_rank.equals(id)) {
                            tvPoints.setTextColor(Color.parseColor("#FF0000"));
                        }

                        RankActivity.this.tableRow.setBackgroundColor(Color.parseColor(couleurLigne));
                        RankActivity.this.tableRow.addView(tvPoints, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.1f));

                        // With no stored fb_id, every row whose id is not "" is drawn at 80 %
                        // opacity.
                        if (!fbid_for_my_rank.equals(id) && fbid_for_my_rank.equals("")) {
                            RankActivity.this.tableRow.setAlpha(0.8f);
                        }
                        // The table border resource is set again for every row, so it is in place
                        // as soon as the first row appears.
                        table.addView(RankActivity.this.tableRow);
                        table.setBackgroundResource(R.drawable.trophy_border_rank);
                        // Same as incrementing the counter; with 30 documents it ends at 30.
                        compteur = rang;
                    }

                    // positionJoueur is 0-based and compteur holds the row count after the loop.
                    // For example, 4 with 30 rows shows "5/30". -1 (no row of mine) shows a pulsing
                    // invitation that opens PlayActivity.
                    if (RankActivity.this.positionJoueur >= 0) {
                        TextView pos = RankActivity.this.findViewById(R.id.position);
                        pos.setText(RankActivity.this.getString(R.string.position) + (RankActivity.this.positionJoueur + 1) + "/" + compteur);
                        pos.setTextColor(Color.parseColor("#FFFF9D9D"));

                        // Fades the position text between 70 % and full opacity.
                        Animation anim = new AlphaAnimation(0.7f, 1.0f);
                        anim.setDuration(1500);
                        // The alpha swings between 0.7 and 1.0 every 1.5 s for as long as the view
                        // lives.
                        anim.setRepeatMode(Animation.REVERSE);
                        anim.setRepeatCount(Animation.INFINITE);
                        pos.startAnimation(anim);
                    } else {
                        TextView pos = RankActivity.this.findViewById(R.id.position);
                        // No row matched the player, so the label invites them to play instead of
                        // showing a position.
                        pos.setText(RankActivity.this.getString(R.string.defi_nouveaulong));
                        pos.setTextColor(Color.parseColor("#FFFF9D9D"));
                        pos.setTextSize(26);
                        AnimationSet animSet = new AnimationSet(true);
                        // The text scales around its own centre between 90 % and 100 %.
                        Animation scale = new ScaleAnimation(0.9f, 1.0f, 0.9f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                        scale.setDuration(2000);
                        scale.setRepeatMode(Animation.REVERSE);
                        scale.setRepeatCount(Animation.INFINITE);
                        animSet.addAnimation(scale);
                        pos.startAnimation(animSet);
                        pos.setGravity(Gravity.CENTER);
                        pos.setTypeface(null, Typeface.BOLD);
                        // Places the icon to the right of the text.
                        pos.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.new_dark, 0);

                        pos.setOnClickListener(new OnClickListener() {
                            public void onClick(View v) {
                                Intent intent = new Intent(RankActivity.this.getApplicationContext(), PlayActivity.class);
                                RankActivity.this.startActivity(intent);
                                RankActivity.this.finish();
                            }
                        });
                    }

                    // Posting defers the scroll until after this callback returns on the UI
                    // thread, when the new rows have a chance to be laid out.
                    final ScrollView sv = RankActivity.this.findViewById(R.id.scrollV);
                    sv.post(new Runnable() {
                        public void run() {
                            int[] location = new int[2];
                            if (RankActivity.this.myNameViews != null && RankActivity.this.myNameViews.size() > 0) {
                                RankActivity.this.myNameViews.get(0).getLocationOnScreen(location);
                                // Worked example: the name at y = 1500 with a 60 px status bar
                                // scrolls to 1500 − 60 − 400 = 1040. A y of 460 or less is used as
                                // it is.
                                int scrollPosition = location[1];
                                if (scrollPosition > RankActivity.this.status_bar_height + 400) {
                                    scrollPosition = scrollPosition - RankActivity.this.status_bar_height - 400;
                                }
                                sv.smoothScrollTo(0, scrollPosition);
                            }
                            sv.setSmoothScrollingEnabled(true);
                        }
                    });
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            // Logs the error and closes the dialog; the table keeps only its header row.
            public void onFailure(Exception e) {
                String message = e.toString();
                Log.e("FirebaseCrashlytics", "ERREURonFailure>>>" + message);
                RankActivity.this.progressDialog.dismiss();

            }
        });


        // Posted right after the query starts, when no result row exists yet. The runnable uses
        // whatever userNameTextView holds when it runs; if that is still null, it only enables
        // smooth scrolling.
        final ScrollView sv = RankActivity.this.findViewById(R.id.scrollV);
        sv.post(new Runnable() {
            public void run() {
                int[] location = new int[2];

                if (RankActivity.this.userNameTextView != null) {
                    // Uses window coordinates, while the scroll in the result callback uses screen
                    // coordinates.
                    RankActivity.this.userNameTextView.getLocationInWindow(location);
                    int scrollPosition = location[1];
                    if (scrollPosition > RankActivity.this.status_bar_height + 400) {
                        scrollPosition = scrollPosition - RankActivity.this.status_bar_height - 400;
                    }
                    sv.smoothScrollTo(0, scrollPosition);
                }
                sv.setSmoothScrollingEnabled(true);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode();
        // The superclass handles the result first; then it is forwarded to the Facebook callback
        // manager.
        super.onActivityResult(requestCode, resultCode, data);
        // callbackManager is created in onCreate, before any result can arrive here.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back always goes to MainActivity and closes this screen, rather than returning to
        // whatever screen opened it.
        Intent intentRank = new Intent(RankActivity.this, MainActivity.class);
        startActivity(intentRank);
        RankActivity.this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Hides the status bar for this screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_rank);

        // Initialises Firebase before App Check, Analytics, Crashlytics and Firestore are used
        // below.
        FirebaseApp.initializeApp(this);

        // Installs Play Integrity App Check before buildRankTable sends its Firestore query.
        FirebaseAppCheck.getInstance().installAppCheckProviderFactory(PlayIntegrityAppCheckProviderFactory.getInstance());

        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        firebaseAnalytics.setAnalyticsCollectionEnabled(true);

        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);

        try {
            // The installed version is stored for the screen name logged in onResume.
            appVersionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        callbackManager = CallbackManager.Factory.create();

        status_bar_height = 0;

        // The system status bar height is looked up by name. It stays 0 when not found and is used
        // as the scroll offset in buildRankTable.
        int resourceIdStatusBar = getResources().getIdentifier("status_bar_height",
                "dimen", "android");
        if (resourceIdStatusBar > 0) {
            status_bar_height = getResources().getDimensionPixelSize(resourceIdStatusBar);
        }

        bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "CLASSEMENT_ANN");
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "CLASSEMENT_ANN");
        // Logs a view_item event for the ranking screen once per onCreate.
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "CLASSEMENT");

        preferences = getSharedPreferences("UserInfo", MODE_PRIVATE);
        // Null when the starting intent has no "rankForce" extra; buildRankTable treats null like
        // "belote".
        mode_de_jeu = getIntent().getStringExtra("rankForce");

        //background
        prefBackground = preferences.getInt("prefBackground", -1);

        intTotalMancheNous = preferences.getInt("intTotalMancheNous", 0);
        intTotalMancheEux = preferences.getInt("intTotalMancheEux", 0);
        intNbMancheNous = preferences.getInt("intNbMancheNous", 0);
        intNbMancheEux = preferences.getInt("intNbMancheEux", 0);

        // Read here so buildRankTable sorts by the key saved by the last header click.
        pOrder = preferences.getString("pOrder", "nbManchesGL");

        // "GUEST" is the default name and is tested in buildRankTable and below.
        this.affname = preferences.getString("prefVotreNom", "GUEST");
        String lang = preferences.getString("prefLangue", "");
        // An empty value keeps the system language. Otherwise the default locale and resources are
        // switched, so strings fetched later, such as the headers in buildRankTable, use the
        // chosen language.
        if (!lang.equals("")) {
            Locale locale = new Locale(lang);
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        }

        RelativeLayout rel = findViewById(R.id.rank_layout);

        // nextInt(4) gives 0 to 3, so a random screen uses background0 to background3; a stored
        // choice n uses backgroundN.
        if (prefBackground == -1) {
            Random r = new Random();
            int prefBackgroundNumber = r.nextInt(4);
            int resourceId = getResources().getIdentifier("background" + prefBackgroundNumber, "mipmap", getPackageName());
            rel.setBackground(getResources().getDrawable(resourceId));
        } else {
            int resourceId = getResources().getIdentifier("background" + prefBackground, "mipmap", getPackageName());
            rel.setBackground(getResources().getDrawable(resourceId));
        }

        TextView positionLabel = RankActivity.this.findViewById(R.id.position);
        positionLabel.setTextColor(Color.WHITE);

        fbid = preferences.getString("fb_id", "");

        TextView userName = RankActivity.this.findViewById(R.id.userName);

        // The new-player prompt appears only when no fb_id is stored and the name contains
        // "GUEST"; a tap opens ParamActivity.
        if (fbid.equals("")) {
            if (this.affname.contains("GUEST")) {
                userName.setTextColor(Color.WHITE);
                userName.setText(getString(R.string.nouveau_joueur));
                userName.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        Intent i = new Intent(RankActivity.this.getApplicationContext(), ParamActivity.class);
                        RankActivity.this.startActivity(i);
                        RankActivity.this.finish();
                    }
                });
            }
        }

        isNetworkAvailable(getApplicationContext());
        // The table is built before Remote Config finishes, so it uses the day window stored by an
        // earlier run.
        buildRankTable();

        final FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();

        // A fetch within an hour of the previous one can be answered from the cache.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(3600)
                .build();
        remoteConfig.setConfigSettingsAsync(configSettings);

        final Map<String, Object> remoteConfigDefaults = new HashMap();
        // The local default is stored under "appVersion".
        remoteConfigDefaults.put("appVersion", 435);
        remoteConfig.setDefaultsAsync(remoteConfigDefaults);

        remoteConfig.fetch()
                .addOnCompleteListener(new OnCompleteListener() {
                    @Override
                    public void onComplete(Task task) {


                        // The version text gets a padding of 5 px above and below whatever the
                        // fetch result.
                        final TextView tvVersion = RankActivity.this.findViewById(R.id.versionMessage);
                        tvVersion.setPadding(0, 5, 0, 5);

                        if (task.isSuccessful()) {
                            // Activates the fetched values before they are read below.
                            remoteConfig.activate();

                            // The table was already queried by buildRankTable with the previously stored day
                            // count. This value only affects the next buildRankTable.
                            // Integer.valueOf throws NumberFormatException if the remote long does
                            // not fit in an int.
                            long nbJoursClassment = remoteConfig.getLong("nbJoursClassment");

                            preferences = getSharedPreferences("UserInfo", MODE_PRIVATE);
                            SharedPreferences.Editor edit = preferences.edit();
                            // The new window is saved for the next buildRankTable.
                            edit.putInt("nbJoursClassment", Integer.valueOf("" + nbJoursClassment));
                            edit.commit();


                            long versionCodeRemote = remoteConfig.getLong("versionCode");
                            String versionNameRemote = remoteConfig.getString("versionName");
                            try {

                                PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                                int currentVersionL;
                                String versionNameL;
                                currentVersionL = pInfo.versionCode;
                                versionNameL = pInfo.versionName;

                                Log.d("FirebaseCrashlytics", "versionCodeRemote="+versionCodeRemote);
                                Log.d("FirebaseCrashlytics", "currentVersionL="+currentVersionL);


                                // Worked example: remote 450 with installed 440 shows the update
                                // prompt, and remote 440 with installed 440 shows the thank-you
                                // text. A remote value of 435 always shows the thank-you text.
                                if (versionCodeRemote == 435 || versionCodeRemote <= currentVersionL) {


                                    Random rand = new Random();
                                    int randomMessageMenu = rand.nextInt(4);
                                    int randomMessage;

                                    if (randomMessageMenu == 0) {
                                        randomMessage = R.string.merci_encouragements;
                                    } else if (randomMessageMenu == 1) {
                                        randomMessage = R.string.merci_encouragements;
                                    } else if (randomMessageMenu == 2) {
                                        randomMessage = R.string.merci_encouragements;
                                    } else {
                                        randomMessage = R.string.merci_encouragements;
                                    }

                                    tvVersion.setText(getString(randomMessage));

                                    tvVersion.setTextColor(Color.WHITE);


                                    tvVersion.setOnClickListener(new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Shares a plain message: the subject and body come
                                            // from string resources, and the store page address
                                            // follows the body after a space.
                                            Intent shareIntent = new Intent();
                                            shareIntent.setAction(Intent.ACTION_SEND);
                                            shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(2131624265));
                                            shareIntent.putExtra(Intent.EXTRA_TEXT, getString(2131624264) + " "
                                                    + Html.fromHtml("https://play.google.com/store/apps/details?id=com.quanebex.belote"));
                                            shareIntent.setType("text/html");
                                            // A chooser lets the user pick which app sends the
                                            // message.
                                            startActivity(Intent.createChooser(shareIntent, "Send to friend"));
                                        }
                                    });

                                } else {

                                    // The update message is formatted with the installed and
                                    // remote version names.
                                    tvVersion.setText(RankActivity.this.getString(R.string.nouvelle_version, versionNameL, versionNameRemote));
                                    // ArgbEvaluator blends each colour channel separately. Plain
                                    // int interpolation would pass through unrelated colours
                                    // between pink and white. The cycle lasts 3 s and reverses
                                    // forever.
                                    ObjectAnimator anim = ObjectAnimator.ofInt(tvVersion, "textColor", new int[]{
                                            Color.parseColor("#FFFF9D9D"),
                                            Color.WHITE});
                                    anim.setEvaluator(new ArgbEvaluator());
                                    anim.setDuration(3000);
                                    anim.setRepeatMode(ValueAnimator.REVERSE);
                                    anim.setRepeatCount(ValueAnimator.INFINITE);
                                    anim.start();

                                    tvVersion.setOnClickListener(new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            try {
                                                // Opens the store app first; if no app handles
                                                // market links, it falls back to the web store page.
                                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.quanebex.belote")));
                                            } catch (ActivityNotFoundException anfe) {
                                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.quanebex.belote")));
                                            }
                                        }
                                    });
                                }
                            } catch (PackageManager.NameNotFoundException e) {
                                e.printStackTrace();
                            }
                        } else {

                            // The fetch failed, so one of four welcome messages is picked at
                            // random (0–3). A tap opens the store page.
                            Random rand = new Random();
                            int randomMessageMenu = rand.nextInt(4);
                            int randomMessage;
                            if (randomMessageMenu == 0) {
                                randomMessage = R.string.message_bienvenue_jouez;
                            } else if (randomMessageMenu == 1) {
                                randomMessage = R.string.like_text;
                            } else if (randomMessageMenu == 2) {
                                randomMessage = R.string.message_bienvenue;
                            } else {
                                randomMessage = R.string.fond_menu_text;
                            }

                            tvVersion.setText(getString(randomMessage));

                            tvVersion.setTextColor(Color.WHITE);

                            tvVersion.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.quanebex.belote")));
                                    } catch (ActivityNotFoundException anfe) {
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.quanebex.belote")));
                                    }
                                }
                            });


                        }
                    }
                });
    }

    /**
     * Logs a screen view on every resume, e.g. versionCode 440 gives the screen name "SN
     * CLASSEMENT_V440".
     */
    @Override
    public void onResume() {
        super.onResume();

        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "SN CLASSEMENT_V" + appVersionCode);
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, RankActivity.class.toString());
        FirebaseAnalytics.getInstance(this).logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
    }
}
