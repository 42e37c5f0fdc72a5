/*
 * Shows the player's saved game statistics grouped by day, as one text view per day beside a view
 * of labels. onCreate reads six slash-separated strings from the "UserInfo" preferences, where
 * index i of each describes the same game. It walks them in stored order and adds each game to the
 * daily counters held in the fields. When the date changes, showDayStats turns those counters into
 * a view, and onCreate then resets them, so the counters and currentDate must be filled before
 * each call. At most six days are shown.
 */
package com.quanebex.belote;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class StatsActivity extends AppCompatActivity {
    private SharedPreferences prefs;
    private LinearLayout statsLayout;
    /**
     * Daily counters, filled by the loop in onCreate and read by showDayStats; background holds
     * the background preference.
     */
    private int background = 0, teamContractsTaken = 0, gamesPlayed = 0, myPoints = 0, pointsUs = 0, myContractsTaken = 0, teamContractCount = 0, successfulContracts = 0, failedContracts = 0;
    /**
     * Date key of the day being gathered; empty until the first game is read.
     */
    private String currentDate = "";

    public void showDayStats() {
        DateFormat originalFormat = new SimpleDateFormat("yyMMdd");
        Date shownDate = new Date();
        try {
            // currentDate is a six-digit yyMMdd key. If it fails to parse, the current date stays
            // in shownDate and is shown instead.
            shownDate = originalFormat.parse(this.currentDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The year is dropped: only day and month are shown, joined by a slash.
        String targetFormat = "dd/MM";
        SimpleDateFormat formatter = new SimpleDateFormat(targetFormat);
        String formattedDate = formatter.format(shownDate);

        TextView tvRow = new TextView(this);
        tvRow.setTextColor(Color.WHITE);
        tvRow.setGravity(Gravity.CENTER);
        // These lines must stay in the same order as the labels built in onCreate, which start
        // with a blank line so they sit beside the date.
        tvRow.setText(formattedDate+"\n"+this.gamesPlayed+"\n"+this.myContractsTaken+"\n"+this.teamContractsTaken+"\n"+this.successfulContracts+"\n"+this.failedContracts+"\n"+this.pointsUs+"\n"+this.myPoints);

        // Each call appends one more text view to statsLayout, so days appear in the order they
        // are shown.
        statsLayout.addView(tvRow);
    }

    @Override
    public void onBackPressed() {
        // Back always opens MainActivity and closes this screen, rather than returning to whatever
        // screen opened it.
        Intent intent = new Intent(this, MainActivity.class);

        startActivity(intent);
        finish();

        return;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stats);

        this.statsLayout = findViewById(R.id.statsLayout);
        ScrollView scrollView = findViewById(R.id.scrollViewStats);
        scrollView.setVisibility(View.VISIBLE);
        this.statsLayout.setPadding(20,20,20,20);

        prefs = getSharedPreferences("UserInfo", MODE_PRIVATE);

        // -1 means no background was chosen: one of background0 to background3 is then picked at
        // random each time the screen opens.
        this.background = prefs.getInt("prefBackground", -1);
        RelativeLayout backgroundLayout = findViewById(R.id.background_layout);
        int backgroundId = 0;
        if (this.background==-1){
            Random random = new Random();
            int backgroundNumber = random.nextInt(4);
            backgroundId = getResources().getIdentifier("background"+backgroundNumber, "mipmap", getPackageName());
        } else {
            backgroundId = getResources().getIdentifier("background"+this.background, "mipmap", getPackageName());
        }
        backgroundLayout.setBackground(getResources().getDrawable(backgroundId));

        String langue = prefs.getString("prefLangue", "");
        // An empty language setting keeps the device language; Locale.setDefault also sets the
        // default that the SimpleDateFormat instances in showDayStats use.
        if (!langue.equals("")){
            Locale locale = new Locale(langue);
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(config,
                    getBaseContext().getResources().getDisplayMetrics());
        }

        // Each preference holds one value per game separated by "/", in matching order; if any of
        // the six is missing, only the labels are shown.
        String cumulDate = prefs.getString("prefStatDate", null);
        String cumulEquipeGagne = prefs.getString("prefStatEquipeGagne", null);
        String cumulPointJoueur = prefs.getString("prefStatPointJoueur0", null);
        String cumulPointNous = prefs.getString("prefStatPointNous", null);
        String cumulJoueurPris = prefs.getString("prefStatJoueurPris", null);
        String cumulEquipePris = prefs.getString("prefStatEquipePris", null);

        // Starting from the empty string means the first game never counts as a date change, so
        // nothing is shown before a day has been gathered.
        this.currentDate = "";

        TextView tvRow0 = new TextView(this);
        tvRow0.setTextColor(Color.WHITE);
        // The order of these labels has to match the values joined in showDayStats.
        tvRow0.setText("\nParties jouées\nContrats pris par vous\nContrats pris par votre équipe\n   dont réussis par votre équipe\n   dont chutés par votre équipe\nPoints gagnés par votre équipe\n   dont Points gagnés par vous");

        this.statsLayout.addView(tvRow0);

        if (cumulDate != null
                && cumulEquipeGagne != null
                && cumulPointJoueur != null
                && cumulPointNous != null
                && cumulJoueurPris != null
                && cumulEquipePris != null){
            // Only the date list sets how many games are read; a shorter list simply stops
            // counting for the later games.
            List<String> myDateList = new ArrayList<String>(Arrays.asList(cumulDate.split("/")));
            List<String> myEquipeGagneList = new ArrayList<String>(Arrays.asList(cumulEquipeGagne.split("/")));
            List<String> myPointJoueurList = new ArrayList<String>(Arrays.asList(cumulPointJoueur.split("/")));
            List<String> myPointNousList = new ArrayList<String>(Arrays.asList(cumulPointNous.split("/")));
            List<String> myJoueurPrisList = new ArrayList<String>(Arrays.asList(cumulJoueurPris.split("/")));
            List<String> myEquipePrisList = new ArrayList<String>(Arrays.asList(cumulEquipePris.split("/")));
            int cpt = 0;
            // Example: dates A, A, B, C show A (two games) at index 2 and B at index 3, and C is
            // left for the call after the loop. The break comes after the sixth day is shown and
            // before game i is counted, so that game and any later ones are dropped.
            for(int i = 0 ; i < myDateList.size() ; i++) {
                // A new day starts: show the previous day's stats and reset the daily counters
                if (!myDateList.get(i).equals(this.currentDate) && this.currentDate != ""){
                    showDayStats();
                    this.gamesPlayed = 0;
                    this.myContractsTaken = 0;
                    this.teamContractsTaken = 0;
                    this.successfulContracts = 0;
                    this.failedContracts = 0;
                    this.pointsUs = 0;
                    this.myPoints = 0;
                    if (++cpt > 5) break;
                }
                this.gamesPlayed++;
                // "N" in the team-taken list counts as a contract taken by the team, and "0" in
                // the player-taken list as one taken by this player.
                if (myEquipePrisList.size() > i && myEquipePrisList.get(i).equals("N"))
                    this.teamContractsTaken++;
                if (myJoueurPrisList.size() > i && myJoueurPrisList.get(i).equals("0"))
                    this.myContractsTaken++;
                // Points are summed with Integer.parseInt, so each entry must be a decimal
                // integer.
                if (myPointJoueurList.size() > i)
                    this.myPoints += Integer.parseInt(myPointJoueurList.get(i));
                if (myPointNousList.size() > i)
                    this.pointsUs += Integer.parseInt(myPointNousList.get(i));
                // A team contract counts as made when the winner entry is "N" and as failed when
                // it is "E"; any other winner value counts as neither.
                if (myEquipePrisList.size() > i && myEquipeGagneList.size() > i) {
                    if (myEquipePrisList.get(i).equals("N") && myEquipeGagneList.get(i).equals("N"))
                        this.successfulContracts++;
                    if (myEquipePrisList.get(i).equals("N") && myEquipeGagneList.get(i).equals("E"))
                        this.failedContracts++;
                }
                this.currentDate = myDateList.get(i);
            }
            // The loop only shows a day when the date changes, so the last day gathered is shown
            // here, unless the loop stopped after showing its sixth day.
            if (cpt <= 5) showDayStats();
            // Writes the raw preference strings to the debug log, including prefStatPointPartie,
            // which is not read above.
            Log.d("prefstat", "*************");
            Log.d("prefStatDate", prefs.getString("prefStatDate", null));
            Log.d("prefStatEquipeGagne", prefs.getString("prefStatEquipeGagne", null));
            Log.d("prefStatPointJoueur0", prefs.getString("prefStatPointJoueur0", null));
            Log.d("prefStatPointNous", prefs.getString("prefStatPointNous", null));
            Log.d("prefStatPointPartie", prefs.getString("prefStatPointPartie", null));
            Log.d("prefStatJoueurPris", prefs.getString("prefStatJoueurPris", null));
            Log.d("prefStatEquipePris", prefs.getString("prefStatEquipePris", null));
        }
    }
}
