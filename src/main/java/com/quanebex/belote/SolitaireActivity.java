/*
 * Plays a one-player patience game with a 32-card deck. onCreate loads saved settings and stats,
 * sets the background, deals 22 cards into six columns and a draw pile, and starts a one-second
 * clock. A touch on a card starts a drag that carries that view. CardDragListener on the drop
 * target checks the move against the views' tags, places a new view there and updates foundations,
 * piles, jokers and the move count. State is shared through view tags and the deck, stockIds,
 * stockViews and cardViews lists. After each drop a win is checked, saved, posted by sendStats and
 * shown in an overlay.
 */
package com.quanebex.belote;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ClipData;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Board state lives mostly on the card views. Tag tagCarte holds the card id: 0-31, -1 for an
 * empty-column placeholder, -1000 for an empty foundation or discard. Tag tagCol holds the column:
 * 0-5 for the columns, 6 for the draw pile, 7 for the discard, 100-103 for the foundations. Tag
 * tagOrdre holds the depth within a column. Tag tagPioche marks the draw pile view, and tagPioche2
 * marks the discard and the cards lying on it.
 */
public class SolitaireActivity extends AppCompatActivity  {

    /**
     * Root layout that also receives every dealt and moved card view as a direct child, so new
     * cards are positioned by translation or by margins computed from window coordinates.
     */
    private RelativeLayout boardLayout ;

    private TextView timerText ;
    private TextView moveText ;
    private TextView jokerText ;
    /**
     * retryText and continueText are built anew each time the menu opens; the fields point at the
     * latest pair, which both resume handlers hide.
     */
    private TextView retryText ;
    private TextView continueText ;

    /**
     * Its thread only posts work to the UI thread once a second; it is cancelled when a win is
     * shown and again in onDestroy.
     */
    private Timer timer;

    private SharedPreferences prefs ;
    private FirebaseAnalytics analytics ;
    /**
     * Replaced by a fresh request after each resume, so the next time the banner is loaded it uses
     * a new request.
     */
    private AdRequest adRequest ;
    private AdView adView ;

    /**
     * Fixed card slots from the layout: the six column heads, the four foundations, the draw pile
     * and the discard pile. Their tags are set in onCreate and rewritten as play goes on.
     */
    public ImageView column0Card ;
    public ImageView column1Card ;
    public ImageView column2Card ;
    public ImageView column3Card ;
    public ImageView column4Card ;
    public ImageView column5Card ;
    public ImageView foundation0 ;
    public ImageView foundation1 ;
    public ImageView foundation2 ;
    public ImageView foundation3 ;
    public ImageView drawPile ;
    public ImageView discardPile ;

    /**
     * Scratch drawable reused for every image lookup; it holds whichever card or blank image was
     * loaded last and carries no state between uses.
     */
    private Drawable cardDrawable ;

    /**
     * Counts accepted drops only; on a win it becomes the stored best when no best is stored yet
     * or when it is lower.
     */
    private int moveCount = 0 ;
    /**
     * Values copied from the shared UserInfo preferences in onCreate; each Prev field keeps the
     * loaded value next to the working one.
     */
    private int totalMancheNous = 0, totalMancheNousPrev = 0 ;
    private int totalMancheEux = 0, nbMancheNous = 0, totalMancheEuxPrev = 0, nbMancheNousPrev = 0 ;
    private int nbMancheEux = 0, nbMancheEuxPrev = 0 ;
    private int timePlayCard = 400, timeChooseAtout = 500 ;
    private int numPlayerChoose = 0, numPlayerChoosePrev = 0 ;
    private int maxAtout = 0 ;
    /**
     * -1 means no fixed background was chosen, and onCreate then picks one of four at random.
     */
    private int backgroundIndex = 0 ;
    private int pendingScore = 0 ;
    private int nbParties = 0 ;
    /**
     * Index into deck of the card last shown on the draw pile. The deal leaves it at 21 while the
     * pile shows deck[6], so the first replacement is deck[22]; after a recycle it restarts at 0.
     */
    private int drawIndex = 0 ;
    /**
     * The status bar height is subtracted from window y coordinates wherever a card is placed on
     * the board.
     */
    private int screenWidth, screenHeight, statusBarHeight ;

    /**
     * Defaults to GUEST; sendStats may replace it with a name taken from the device's first Google
     * account before posting.
     */
    private String playerName = "" ;

    /**
     * Solitaire stats read once in onCreate. The win and new-deal handlers store these values plus
     * one, which stays correct because both of them restart the activity before another game is
     * counted.
     */
    private int totalMancheSolitaire = 0, perduMancheSolitaire = 0, gagneMancheSolitaire = 0, bestTimeSolitaire = 0, bestMvtSolitaire = 0 ;

    /**
     * Card ids in dealing order, either from the intent's cards extra or a shuffled 0-31; once the
     * draw pile runs out it is replaced by the ids collected in stockIds.
     */
    private ArrayList deck ;
    /**
     * Ids and views of the cards currently on the discard pile, in the order they were placed; a
     * recycle of the draw pile takes its new deck from stockIds and hides the stockViews.
     */
    private ArrayList stockIds = new ArrayList() ;
    private ArrayList stockViews = new ArrayList() ;
    /**
     * Every card view taking part in column bookkeeping, starting with the discard pile; it is
     * scanned to count the cards left in a column and to find the card to unlock.
     */
    private ArrayList cardViews;

    private boolean isDebug = false ;
    /**
     * Cleared while the menu is open; the clock keeps ticking and redrawing but adds no seconds
     * until a resume sets it again.
     */
    private boolean isTimerRunning = true ;
    private boolean isDisplayScore = true, isOrdiCause = true, isCoinche = false, isAnnonce = false, isAnnonceFaitChuter = false ;
    private boolean isTotalPoint162 = true ;
    private boolean isPendingEnd = false ;

    /**
     * Filled by the ranking response in sendStats and read once when the win screen is built; both
     * stay empty if no answer came before then.
     */
    private String positionText = "", positionTotalText = "" ;

    /**
     * Seconds counted by the clock while it runs; saved as the best time on a win when it beats
     * the stored one.
     */
    private int elapsedSeconds = 0 ;
    /**
     * A joker lets a card that isn't the draw pile's go onto the discard. Each such move uses one,
     * and none is ever given back.
     */
    private int jokerMax = 5, jokersLeft = 5 ;
    /**
     * Shared scratch for time formatting, written both by onCreate for the best time and by each
     * clock tick.
     */
    private int secondsPart, minutesPart, hoursPart ;

    /**
     * Back opens MainActivity and finishes this one; the game in progress is dropped without being
     * counted as a loss.
     */
    @Override
    public void onBackPressed() {

        Intent intentMain = new Intent(this, MainActivity.class) ;
        startActivity(intentMain) ;
        finish() ;

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The clock's thread would tick on after the screen is gone (back, a new deal, the
        // ranking link); a win has already cancelled it, and a second cancel does nothing.
        timer.cancel() ;
    }

    /**
     * Builds the whole game in one pass: it reads device and preference data, sets the background
     * and menu, wires the fixed slots, deals the cards and starts the clock. The stacked column
     * cards reach their places 750 ms later, so anything that needs their final position must wait
     * at least that long.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_solitaire);

        /* ========================== */
        /*          VARIABLES         */
        /* ========================== */

        statusBarHeight = 0;
        // Looked up by name among the platform's resources; when it is absent the offset stays 0.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }

        // Full display size in pixels; it is used to scale a custom background photo.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        screenWidth = displaymetrics.widthPixels ;
        screenHeight = displaymetrics.heightPixels ;

        // Logs one VIEW_ITEM event each time a game screen opens, with SOLITAIRE as name and
        // category.
        analytics = FirebaseAnalytics.getInstance(this) ;
        Bundle bundlePartie = new Bundle();
        bundlePartie.putString(FirebaseAnalytics.Param.ITEM_NAME, "SOLITAIRE");
        bundlePartie.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "SOLITAIRE");
        analytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundlePartie) ;

        /* ============================ */
        /*          ADMOB BANNIERE      */
        /* ============================ */

        adView = new AdView(getApplicationContext());
        // The banner is created here but is loaded and attached only when the menu or the win
        // screen shows it.
        adView.setAdSize(AdSize.BANNER);

        adView.setAdUnitId(getString(R.string.banner_run_id));
        adRequest = new AdRequest.Builder().build() ;

        /* ================================================== */
        /*          USER INFO IN GLOBAL PREFERENCES           */
        /* ================================================== */

        prefs = getSharedPreferences("UserInfo", MODE_PRIVATE);

        Intent intent = getIntent() ;
        totalMancheNous = prefs.getInt("intTotalMancheNous", 0) ;
        totalMancheNousPrev = totalMancheNous ;
        totalMancheEux = prefs.getInt("intTotalMancheEux", 0) ;
        totalMancheEuxPrev  = totalMancheEux ;
        numPlayerChoose = prefs.getInt("numPlayerChooseEdit", 0) ;
        numPlayerChoosePrev = numPlayerChoose ;
        nbMancheNous = prefs.getInt("intNbMancheNous", 0) ;
        nbMancheNousPrev = nbMancheNous ;
        nbMancheEux = prefs.getInt("intNbMancheEux", 0) ;
        nbMancheEuxPrev = nbMancheEux ;
        maxAtout = prefs.getInt("prefMaxAtout", 5) ;
        timePlayCard = prefs.getInt("prefTimePlayCard", 400) ;
        timeChooseAtout = prefs.getInt("prefTimeChooseAtout", 500) ;
        // -1 is the default when no background has been chosen.
        backgroundIndex = prefs.getInt("prefBackground", -1) ;
        nbParties = prefs.getInt("prefNbParties", 0) ;
        playerName = prefs.getString("prefVotreNom", "GUEST") ;
        totalMancheSolitaire = prefs.getInt("intTotalMancheSolitaire", 0) ;
        perduMancheSolitaire = prefs.getInt("intPerduMancheSolitaire", 0) ;
        gagneMancheSolitaire = prefs.getInt("intGagneMancheSolitaire", 0) ;
        bestTimeSolitaire = prefs.getInt("intBestTimeSolitaire", 0) ;
        bestMvtSolitaire = prefs.getInt("intBestMvtSolitaire", 0) ;

        TextView textStats = (TextView) findViewById(R.id.textStats) ;
        TextView textBestTime = (TextView) findViewById(R.id.textBestTime) ;
        TextView textBestMvt = (TextView) findViewById(R.id.textBestMvt) ;

        // The stats labels keep their layout text until at least one game has been recorded.
        if (totalMancheSolitaire > 0) {
            TextView stats = (TextView)findViewById(R.id.labelStats);
            stats.setText("STATS");
            textStats.setText(getString(R.string.stats_game, gagneMancheSolitaire, totalMancheSolitaire));
        }
        // Formats seconds as hours, minutes and two-digit seconds, dropping zero hours and
        // minutes: 3725 gives 1H 2m 05s and 65 gives 1m 05s. Hours wrap at 24 because of the % 24.
        if (bestTimeSolitaire > 0) {

            secondsPart = bestTimeSolitaire % 60 ;
            minutesPart = (bestTimeSolitaire / 60) % 60 ;
            hoursPart = (bestTimeSolitaire / 3600) % 24 ;

            String strSeconds = String.format("%02d", secondsPart)+"s" ;
            if (minutesPart > 0) {
                strSeconds = minutesPart+"m "+strSeconds ;
            }
            if (hoursPart > 0) {
                strSeconds = hoursPart+"H "+strSeconds ;
            }
            textBestTime.setText(getString(R.string.best_time, strSeconds));
        }
        if (bestMvtSolitaire > 0) {
            textBestMvt.setText(getString(R.string.best_mvt, bestMvtSolitaire));
        }

        // Applied after setContentView, so it can only affect strings looked up from here on; text
        // already inflated from the layout keeps its language.
        String langue = prefs.getString("prefLangue", "") ;
        if (!langue.equals("")) {
            Locale locale = new Locale(langue);
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(config,getBaseContext().getResources().getDisplayMetrics());
        }

        // The cards extra lets the caller supply a fixed order; otherwise the ids 0-31 are
        // shuffled. The deal below reads indices 0 to 21, so a supplied list needs at least 22
        // entries.
        deck = (ArrayList) intent.getSerializableExtra("cards") ;

        if (deck == null) {

            deck = new ArrayList();

            for (int i = 0; i < 32; i++) {
                deck.add(i);
            }

            Collections.shuffle(deck);
        }
        isDisplayScore = prefs.getBoolean("isDisplayScore", true) ;
        isTotalPoint162 = prefs.getBoolean("prefIsTotalPoint162", true) ;
        isOrdiCause = prefs.getBoolean("prefIsOrdiCause", true) ;
        isCoinche = prefs.getBoolean("prefIsCoinche", false) ;

        // Coinche play forces the 162-point total on, whatever the stored preference says.
        if (isCoinche == true) {
            isTotalPoint162 = true ;
        }
        isAnnonce = prefs.getBoolean("prefIsAnnonce", false) ;
        isAnnonceFaitChuter = prefs.getBoolean("prefIsAnnonceFaitChuter", false) ;

        isDebug = prefs.getBoolean("isDebug", false) ;

        // In debug mode the info box is set to 100 px high before the first layout.
        if (isDebug == true) {

            LinearLayout layoutbox = (LinearLayout) findViewById(R.id.linearLayoutBox);
            ViewGroup.LayoutParams params = layoutbox.getLayoutParams();
            params.height = 100;
        }

        // Logs a LEVEL_UP event named from the count, for example MANCHENOUS3, when games were
        // played but the total is still 0.
        if (nbMancheNous > 0 && totalMancheNous == 0) {

            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.LEVEL, "MANCHENOUS"+nbMancheNous);
            analytics.logEvent(FirebaseAnalytics.Event.LEVEL_UP, bundle);
        }

        String picturePath = prefs.getString("prefPicturePath", "") ;
        boardLayout = (RelativeLayout)findViewById(R.id.boardLayout) ;

        // With no custom photo path, a built-in mipmap background is used: the chosen one, or a
        // random one when none is chosen.
        if (picturePath.equals("")) {
            int resourceImg = -1 ;
            if (backgroundIndex != -1) {
                resourceImg = getResources().getIdentifier("background" + backgroundIndex, "mipmap", getPackageName());
            } else {
                Random rn = new Random() ;
                // nextInt(4) yields 0 to 3, so one of background0 to background3 is picked.
                int randomBackground = rn.nextInt(4);
                resourceImg = getResources().getIdentifier("background" + randomBackground, "mipmap", getPackageName());
            }
            boardLayout.setBackground(getResources().getDrawable(resourceImg));
        } else {

            // decodeFile returns null when the file can't be read or decoded, which leads to the
            // built-in fallback below.
            Bitmap bitmap = BitmapFactory.decodeFile(picturePath);
            if (bitmap != null) {

                // The photo is stretched to the full display size, ignoring its aspect ratio, and
                // the MULTIPLY colour filter darkens it so the cards stand out.
                Bitmap resized = Bitmap.createScaledBitmap(bitmap, screenWidth, screenHeight, true);
                BitmapDrawable background = new BitmapDrawable(getApplicationContext().getResources(), resized);
                boardLayout.setBackground(background);
                boardLayout.getBackground().setColorFilter(0xFF333333, PorterDuff.Mode.MULTIPLY);

            } else {

                int resourceImg = -1 ;
                if (backgroundIndex != -1) {
                    resourceImg = getResources().getIdentifier("background" + backgroundIndex, "mipmap", getPackageName());
                } else {
                    Random rn = new Random() ;
                    int randomBackground = rn.nextInt(4);
                    resourceImg = getResources().getIdentifier("background" + randomBackground, "mipmap", getPackageName());
                }
                boardLayout.setBackground(getResources().getDrawable(resourceImg));
            }
        }

        /* ====================================== */
        /*          MENU BANNER + MENU BOX        */
        /* ====================================== */

        /* ==================== */
        /*         menu         */
        /* ==================== */

        final TextView menuText = (TextView) findViewById(R.id.menuBox) ;

        // Opens the pause menu. It stops the clock from counting, then lays a dim cover, the joker
        // line, continue, new deal and the ad banner over the board. Each tap builds a new set of
        // views, and the resume handlers hide them with GONE rather than removing them.
        menuText.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {

                isTimerRunning = false ;

                RelativeLayout.LayoutParams returnParams;
                returnParams = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                );
                returnParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                returnParams.addRule(RelativeLayout.CENTER_VERTICAL);
                returnParams.addRule(RelativeLayout.ABOVE);

                // A clickable full-screen cover takes the taps meant for the board beneath while
                // the menu is shown.
                final TextView transparentCover =  new TextView(getApplicationContext());
                transparentCover.setBackgroundColor(Color.parseColor("#52000000"));
                transparentCover.bringToFront();
                transparentCover.setClickable(true);

                RelativeLayout.LayoutParams closeParams;
                closeParams = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );

                closeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                closeParams.setMargins(0, 40, 0, 0);

                final TextView closeText = new TextView(getApplicationContext());
                closeText.setTextColor(Color.WHITE);
                closeText.setBackgroundColor(Color.parseColor("#52000000"));
                closeText.bringToFront();
                closeText.setGravity(Gravity.CENTER);
                // Ids 89, 91 and 90 let the RelativeLayout BELOW rules stack the joker line,
                // continue and new deal in that order from the top, with the banner under new
                // deal.
                closeText.setId(89);

                // With jokers left, the line only shows the count and resumes play exactly like
                // continue; jokersLeft itself changes only through discard moves in the drag
                // listener.
                if (jokersLeft > 0) {

                    closeText.setTextSize(20);
                    closeText.setTypeface(null, Typeface.BOLD);
                    closeText.setText(getString(R.string.joker_play, jokersLeft));

                    closeText.setOnClickListener(new View.OnClickListener() {
                        public void onClick(final View v) {

                            isTimerRunning = true ;
                            transparentCover.setVisibility(View.GONE);
                            retryText.setVisibility(View.GONE);
                            continueText.setVisibility(View.GONE);
                            closeText.setVisibility(View.GONE);
                            adView.setVisibility(View.GONE);

                            // A new request for the next time the banner is loaded.
                            adRequest = new AdRequest.Builder().build() ;
                        }
                    });
                } else {

                    // With no jokers left, the line shows the limit and ignores taps, so only
                    // continue or new deal close the menu.
                    closeText.setTextSize(25);
                    closeText.setTypeface(null, Typeface.BOLD);
                    closeText.setText(getString(R.string.joker_over, jokerMax));

                    closeText.setOnClickListener(new View.OnClickListener() {
                        public void onClick(final View v) {}
                    });
                }

                RelativeLayout.LayoutParams continueParams;
                continueParams = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );

                continueParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                continueParams.addRule(RelativeLayout.BELOW, closeText.getId());
                continueParams.setMargins(0, 50, 0, 0);

                continueText = new TextView(getApplicationContext());
                continueText.setTextSize(18);
                continueText.setText(getString(R.string.continue_game));
                continueText.setTextColor(Color.WHITE);
                continueText.setBackgroundColor(Color.parseColor("#52000000"));
                continueText.bringToFront();
                continueText.setGravity(Gravity.CENTER);
                continueText.setId(91);

                continueText.setOnClickListener(new View.OnClickListener() {
                    public void onClick(final View v) {

                        isTimerRunning = true ;
                        transparentCover.setVisibility(View.GONE);
                        retryText.setVisibility(View.GONE);
                        continueText.setVisibility(View.GONE);
                        closeText.setVisibility(View.GONE);
                        adView.setVisibility(View.GONE);

                        adRequest = new AdRequest.Builder().build() ;
                    }
                });

                RelativeLayout.LayoutParams retryParams;
                retryParams = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );

                retryParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                retryParams.addRule(RelativeLayout.CENTER_VERTICAL);
                retryParams.addRule(RelativeLayout.BELOW, continueText.getId());
                retryParams.setMargins(0, 30, 0, 0);

                retryText = new TextView(getApplicationContext());
                retryText.setTextSize(18);
                retryText.setText(getString(R.string.new_deal));
                retryText.setTextColor(Color.WHITE) ;
                retryText.setBackgroundColor(Color.parseColor("#52000000"));
                retryText.bringToFront();
                retryText.setGravity(Gravity.CENTER);
                retryText.setId(90);

                // A new deal counts as a played and lost game. Both counters are saved from their
                // values at start plus one, then the activity restarts itself with no cards extra,
                // so a fresh shuffle is dealt.
                retryText.setOnClickListener(new View.OnClickListener() {
                    public void onClick(final View v) {

                        prefs = getSharedPreferences("UserInfo", MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefs.edit();

                        editor.putInt("intTotalMancheSolitaire", totalMancheSolitaire+1);
                        editor.putInt("intPerduMancheSolitaire", perduMancheSolitaire+1);
                        editor.commit();

                        Intent intent = new Intent(SolitaireActivity.this, SolitaireActivity.class);
                        startActivity(intent) ;
                        finish() ;
                    }
                });

                // The banner may already be attached from an earlier menu; it is taken off first
                // so it can be added again with new rules, since a view can have only one parent.
                boardLayout.removeView(adView) ;

                RelativeLayout.LayoutParams adViewParams = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                );
                adViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                adViewParams.addRule(RelativeLayout.BELOW, retryText.getId());

                // The ad is loaded with the request built at start or by the last resume.
                adView.loadAd(adRequest);

                // The views are added in this order, so each later one is drawn above the cover.
                boardLayout.addView(transparentCover, returnParams);
                boardLayout.addView(retryText, retryParams);
                boardLayout.addView(continueText, continueParams);
                boardLayout.addView(closeText, closeParams);

                adView.setVisibility(View.VISIBLE);
                boardLayout.addView(adView, adViewParams);
            }
        });

        /* ========================== */
        /*          VARIABLES         */
        /* ========================== */

        timerText = (TextView) findViewById(R.id.timerBox) ;
        moveText = (TextView) findViewById(R.id.moveBox) ;
        jokerText = (TextView) findViewById(R.id.jokerBox) ;

        column0Card = (ImageView)findViewById(R.id.colonne0) ;
        column1Card = (ImageView)findViewById(R.id.colonne1) ;
        column2Card = (ImageView)findViewById(R.id.colonne2) ;
        column3Card = (ImageView)findViewById(R.id.colonne3) ;
        column4Card = (ImageView)findViewById(R.id.colonne4) ;
        column5Card = (ImageView)findViewById(R.id.colonne5) ;
        drawPile = (ImageView)findViewById(R.id.pioche) ;
        discardPile = (ImageView)findViewById(R.id.pioche2) ;

        foundation0 = (ImageView)findViewById(R.id.foundation0) ;
        foundation1 = (ImageView)findViewById(R.id.foundation1) ;
        foundation2 = (ImageView)findViewById(R.id.foundation2) ;
        foundation3 = (ImageView)findViewById(R.id.foundation3) ;

        // d000 is the blank card image. The foundations and the discard start blank with id tag
        // -1000, and each gets its own drag listener so cards can be dropped on it.
        int resourceID = getResources().getIdentifier("d000", "mipmap", getPackageName());
        cardDrawable = getResources().getDrawable((resourceID));
        foundation0.setOnDragListener(new CardDragListener());
        foundation0.setTag(R.id.tagCarte, -1000);
        foundation0.setImageDrawable((cardDrawable));
        // Column tags 100-103 identify the foundations in the drop rules and in the win check.
        foundation0.setTag(R.id.tagCol,Integer.valueOf(100));

        foundation1.setOnDragListener(new CardDragListener());
        foundation1.setTag(R.id.tagCarte, -1000);
        foundation1.setImageDrawable((cardDrawable));
        foundation1.setTag(R.id.tagCol,Integer.valueOf(101));

        foundation2.setOnDragListener(new CardDragListener());
        foundation2.setTag(R.id.tagCarte, -1000);
        foundation2.setImageDrawable((cardDrawable));
        foundation2.setTag(R.id.tagCol,Integer.valueOf(102));

        foundation3.setOnDragListener(new CardDragListener());
        foundation3.setTag(R.id.tagCarte, -1000);
        foundation3.setImageDrawable((cardDrawable));
        foundation3.setTag(R.id.tagCol,Integer.valueOf(103));

        // The discard is column 7 and carries tagPioche2 1, which makes any drop on it follow the
        // draw-pile rules.
        discardPile.setOnDragListener(new CardDragListener());
        discardPile.setTag(R.id.tagCarte, -1000);
        discardPile.setTag(R.id.tagPioche2, 1);
        discardPile.setImageDrawable((cardDrawable));
        discardPile.setTag(R.id.tagCol,Integer.valueOf(7));

        // The discard pile is listed first so that column scans see it as well.
        cardViews = new ArrayList();
        cardViews.add(discardPile);

        // Deals deck indices 0-21: 0-5 go to the six column heads, 6 to the draw pile, and 7-21
        // become new views stacked under the heads, so column k ends with k+1 cards (21 in all,
        // plus the draw card). Only the last card of each column gets touch and drag listeners; a
        // covered card becomes playable when the card below it leaves.
        for (int i = 0; i < 22; i++) {

            // Each card image is picked by name, d followed by the id, from the mipmap resources.
            int id = getResources().getIdentifier("d"+deck.get(i), "mipmap", getPackageName());
            cardDrawable = getResources().getDrawable((id));

            if (i == 0) {
                column0Card.setImageDrawable((cardDrawable));
                column0Card.setTag(R.id.tagCarte,deck.get(i));
                column0Card.setTag(R.id.tagCol, Integer.valueOf(0));
                column0Card.setTag(R.id.tagOrdre, Integer.valueOf(0));
                // Column 0 holds a single card, so its head is playable at once; heads 1-5 are
                // covered and get listeners only when uncovered.
                column0Card.setOnTouchListener(new CardTouchListener());
                column0Card.setOnDragListener(new CardDragListener());
                cardViews.add(column0Card);
            }
            if (i == 1) {
                column1Card.setImageDrawable((cardDrawable));
                column1Card.setTag(R.id.tagCarte,deck.get(i));
                column1Card.setTag(R.id.tagCol, Integer.valueOf(1));
                column1Card.setTag(R.id.tagOrdre, Integer.valueOf(0));
                cardViews.add(column1Card);
            }
            if (i == 2) {
                column2Card.setImageDrawable((cardDrawable));
                column2Card.setTag(R.id.tagCarte,deck.get(i));
                column2Card.setTag(R.id.tagCol, Integer.valueOf(2));
                column2Card.setTag(R.id.tagOrdre, Integer.valueOf(0));
                cardViews.add(column2Card);
            }
            if (i == 3) {
                column3Card.setImageDrawable((cardDrawable));
                column3Card.setTag(R.id.tagCarte,deck.get(i));
                column3Card.setTag(R.id.tagCol, Integer.valueOf(3));
                column3Card.setTag(R.id.tagOrdre, Integer.valueOf(0));
                cardViews.add(column3Card);
            }
            if (i == 4) {
                column4Card.setImageDrawable((cardDrawable));
                column4Card.setTag(R.id.tagCarte,deck.get(i));
                column4Card.setTag(R.id.tagCol, Integer.valueOf(4));
                column4Card.setTag(R.id.tagOrdre, Integer.valueOf(0));
                cardViews.add(column4Card);
            }

            if (i == 5) {
                column5Card.setImageDrawable((cardDrawable));
                column5Card.setTag(R.id.tagCarte,deck.get(i));
                column5Card.setTag(R.id.tagCol, Integer.valueOf(5));
                column5Card.setTag(R.id.tagOrdre, Integer.valueOf(0));
                cardViews.add(column5Card);
            }

            if (i == 6) {
                drawPile.setImageDrawable((cardDrawable));
                // tagPioche 1 marks the one view that drags from the draw pile; the drop handler
                // uses it to advance drawIndex instead of removing the view.
                drawPile.setTag(R.id.tagPioche, 1);
                drawPile.setTag(R.id.tagCarte, deck.get(i));
                drawPile.setTag(R.id.tagCol, Integer.valueOf(6));
                drawPile.setOnTouchListener(new CardTouchListener());
                cardViews.add(drawPile);
            }

            // New views start at the board's top left; the delayed runnable moves them under their
            // column head.
            if (i == 7) {
                final ImageView card = new ImageView(getApplicationContext());
                card.setTag(R.id.tagCarte,deck.get(i));
                card.setTag(R.id.tagCol, 1);
                card.setTag(R.id.tagOrdre, 1);
                card.setImageDrawable((cardDrawable));
                card.setOnTouchListener(new CardTouchListener());
                card.setOnDragListener(new CardDragListener());
                cardViews.add(card);
                boardLayout.addView(card);
                // The 750 ms delay gives the layout time to be measured, so the head's window
                // position and the tableau height hold real values. Each card sits its order times
                // (tableau height / 3 + 10) below the head: with a 600 px tableau, order 2 lands
                // 420 px lower.
                new Handler().postDelayed(new Runnable() {
                    public void run() {

                        int[] pos = new int[2];
                        column1Card.getLocationInWindow(pos);
                        int colx = pos[0];
                        int coly = pos[1];

                        card.animate().translationX(colx).start();
                        card.animate().translationY(coly+(-statusBarHeight)+((findViewById(R.id.tableauLayout).getHeight()/3)+10)).start();
                    }
                }, 750);
            }

            // Covered cards get no listeners here; the drop handler adds them once the card with
            // the next order has left the column.
            if (i == 8) {
                final ImageView card = new ImageView(getApplicationContext());
                card.setTag(R.id.tagCarte,deck.get(i));
                card.setTag(R.id.tagCol, 2);
                card.setTag(R.id.tagOrdre, 1);
                card.setImageDrawable((cardDrawable));
                cardViews.add(card);
                boardLayout.addView(card);
                new Handler().postDelayed(new Runnable() {
                    public void run() {

                        int[] pos = new int[2];
                        column2Card.getLocationInWindow(pos);
                        int colx = pos[0];
                        int coly = pos[1];

                        card.animate().translationX(colx).start();
                        card.animate().translationY(coly+(-statusBarHeight)+((findViewById(R.id.tableauLayout).getHeight()/3)+10)).start();
                    }
                }, 750);
            }

            if (i == 9) {
                final ImageView card = new ImageView(getApplicationContext());
                card.setTag(R.id.tagCarte,deck.get(i));
                card.setTag(R.id.tagCol, 2);
                card.setTag(R.id.tagOrdre, 2);
                card.setImageDrawable((cardDrawable));
                card.setOnTouchListener(new CardTouchListener());
                card.setOnDragListener(new CardDragListener());
                cardViews.add(card);
                boardLayout.addView(card);
                new Handler().postDelayed(new Runnable() {
                    public void run() {

                        int[] pos = new int[2];
                        column2Card.getLocationInWindow(pos);
                        int colx = pos[0];
                        int coly = pos[1];

                        card.animate().translationX(colx).start();
                        card.animate().translationY(coly+(-statusBarHeight)+(((findViewById(R.id.tableauLayout).getHeight()/3)+10)*2)).start();
                    }
                }, 750);
            }

            if (i == 10) {
                final ImageView card = new ImageView(getApplicationContext());
                card.setTag(R.id.tagCarte,deck.get(i));
                card.setTag(R.id.tagCol, 3);
                card.setTag(R.id.tagOrdre, 1);
                card.setImageDrawable((cardDrawable));
                cardViews.add(card);
                boardLayout.addView(card);
                new Handler().postDelayed(new Runnable() {
                    public void run() {

                        int[] pos = new int[2];
                        column3Card.getLocationInWindow(pos);
                        int colx = pos[0];
                        int coly = pos[1];

                        card.animate().translationX(colx).start();
                        card.animate().translationY(coly+(-statusBarHeight)+((findViewById(R.id.tableauLayout).getHeight()/3)+10)).start();
                    }
                }, 750);
            }

            if (i == 11) {
                final ImageView card = new ImageView(getApplicationContext());
                card.setTag(R.id.tagCarte,deck.get(i));
                card.setTag(R.id.tagCol, 3);
                card.setTag(R.id.tagOrdre, 2);
                card.setImageDrawable((cardDrawable));
                cardViews.add(card);
                boardLayout.addView(card);
                new Handler().postDelayed(new Runnable() {
                    public void run() {

                        int[] pos = new int[2];
                        column3Card.getLocationInWindow(pos);
                        int colx = pos[0];
                        int coly = pos[1];

                        card.animate().translationX(colx).start();
                        card.animate().translationY(coly+(-statusBarHeight)+(((findViewById(R.id.tableauLayout).getHeight()/3)+10)*2)).start();
                    }
                }, 750);
            }

            if (i == 12) {
                final ImageView card = new ImageView(getApplicationContext());
                card.setTag(R.id.tagCarte,deck.get(i));
                card.setTag(R.id.tagCol, 3);
                card.setTag(R.id.tagOrdre, 3);
                card.setImageDrawable((cardDrawable));
                card.setOnTouchListener(new CardTouchListener());
                card.setOnDragListener(new CardDragListener());
                cardViews.add(card);
                boardLayout.addView(card);
                new Handler().postDelayed(new Runnable() {
                    public void run() {

                        int[] pos = new int[2];
                        column3Card.getLocationInWindow(pos);
                        int colx = pos[0];
                        int coly = pos[1];

                        card.animate().translationX(colx).start();
                        card.animate().translationY(coly+(-statusBarHeight)+(((findViewById(R.id.tableauLayout).getHeight()/3)+10)*3)).start();
                    }
                }, 750);
            }

            if (i == 13) {
                final ImageView card = new ImageView(getApplicationContext());
                card.setTag(R.id.tagCarte,deck.get(i));
                card.setTag(R.id.tagCol, 4);
                card.setTag(R.id.tagOrdre, 1);
                card.setImageDrawable((cardDrawable));
                cardViews.add(card);
                boardLayout.addView(card);
                new Handler().postDelayed(new Runnable() {
                    public void run() {

                        int[] pos = new int[2];
                        column4Card.getLocationInWindow(pos);
                        int colx = pos[0];
                        int coly = pos[1];

                        card.animate().translationX(colx).start();
                        card.animate().translationY(coly+(-statusBarHeight)+((findViewById(R.id.tableauLayout).getHeight()/3)+10)).start();
                    }
                }, 750);
            }

            if (i == 14) {
                final ImageView card = new ImageView(getApplicationContext());
                card.setTag(R.id.tagCarte,deck.get(i));
                card.setTag(R.id.tagCol, 4);
                card.setTag(R.id.tagOrdre, 2);
                card.setImageDrawable((cardDrawable));
                cardViews.add(card);
                boardLayout.addView(card);
                new Handler().postDelayed(new Runnable() {
                    public void run() {

                        int[] pos = new int[2];
                        column4Card.getLocationInWindow(pos);
                        int colx = pos[0];
                        int coly = pos[1];

                        card.animate().translationX(colx).start();
                        card.animate().translationY(coly+(-statusBarHeight)+(((findViewById(R.id.tableauLayout).getHeight()/3)+10)*2)).start();
                    }
                }, 750);
            }

            if (i == 15) {
                final ImageView card = new ImageView(getApplicationContext());
                card.setTag(R.id.tagCarte,deck.get(i));
                card.setTag(R.id.tagCol, 4);
                card.setTag(R.id.tagOrdre, 3);
                card.setImageDrawable((cardDrawable));
                cardViews.add(card);
                boardLayout.addView(card);
                new Handler().postDelayed(new Runnable() {
                    public void run() {

                        int[] pos = new int[2];
                        column4Card.getLocationInWindow(pos);
                        int colx = pos[0];
                        int coly = pos[1];

                        card.animate().translationX(colx).start();
                        card.animate().translationY(coly+(-statusBarHeight)+(((findViewById(R.id.tableauLayout).getHeight()/3)+10)*3)).start();
                    }
                }, 750);
            }

            if (i == 16) {
                final ImageView card = new ImageView(getApplicationContext());
                card.setTag(R.id.tagCarte,deck.get(i));
                card.setTag(R.id.tagCol, 4);
                card.setTag(R.id.tagOrdre, 4);
                card.setImageDrawable((cardDrawable));
                card.setOnTouchListener(new CardTouchListener());
                card.setOnDragListener(new CardDragListener());
                cardViews.add(card);
                boardLayout.addView(card);
                new Handler().postDelayed(new Runnable() {
                    public void run() {

                        int[] pos = new int[2];
                        column4Card.getLocationInWindow(pos);
                        int colx = pos[0];
                        int coly = pos[1];

                        card.animate().translationX(colx).start();
                        card.animate().translationY(coly+(-statusBarHeight)+(((findViewById(R.id.tableauLayout).getHeight()/3)+10)*4)).start();
                    }
                }, 750);
            }

            if (i == 17) {
                final ImageView card = new ImageView(getApplicationContext());
                card.setTag(R.id.tagCarte,deck.get(i));
                card.setTag(R.id.tagCol, 5);
                card.setTag(R.id.tagOrdre, 1);
                card.setImageDrawable((cardDrawable));
                cardViews.add(card);
                boardLayout.addView(card);
                new Handler().postDelayed(new Runnable() {
                    public void run() {

                        int[] pos = new int[2];
                        column5Card.getLocationInWindow(pos);
                        int colx = pos[0];
                        int coly = pos[1];

                        card.animate().translationX(colx).start();
                        card.animate().translationY(coly+(-statusBarHeight)+((findViewById(R.id.tableauLayout).getHeight()/3)+10)).start();
                    }
                }, 750);
            }

            if (i == 18) {
                final ImageView card = new ImageView(getApplicationContext());
                card.setTag(R.id.tagCarte,deck.get(i));
                card.setTag(R.id.tagCol, 5);
                card.setTag(R.id.tagOrdre, 2);
                card.setImageDrawable((cardDrawable));
                cardViews.add(card);
                boardLayout.addView(card);
                new Handler().postDelayed(new Runnable() {
                    public void run() {

                        int[] pos = new int[2];
                        column5Card.getLocationInWindow(pos);
                        int colx = pos[0];
                        int coly = pos[1];

                        card.animate().translationX(colx).start();
                        card.animate().translationY(coly+(-statusBarHeight)+(((findViewById(R.id.tableauLayout).getHeight()/3)+10)*2)).start();
                    }
                }, 750);
            }

            if (i == 19) {
                final ImageView card = new ImageView(getApplicationContext());
                card.setTag(R.id.tagCarte,deck.get(i));
                card.setTag(R.id.tagCol, 5);
                card.setTag(R.id.tagOrdre, 3);
                card.setImageDrawable((cardDrawable));
                cardViews.add(card);
                boardLayout.addView(card);
                new Handler().postDelayed(new Runnable() {
                    public void run() {

                        int[] pos = new int[2];
                        column5Card.getLocationInWindow(pos);
                        int colx = pos[0];
                        int coly = pos[1];

                        card.animate().translationX(colx).start();
                        card.animate().translationY(coly+(-statusBarHeight)+(((findViewById(R.id.tableauLayout).getHeight()/3)+10)*3)).start();
                    }
                }, 750);
            }

            if (i == 20) {
                final ImageView card = new ImageView(getApplicationContext());
                card.setTag(R.id.tagCarte,deck.get(i));
                card.setTag(R.id.tagCol, 5);
                card.setTag(R.id.tagOrdre, 4);
                card.setImageDrawable((cardDrawable));
                cardViews.add(card);
                boardLayout.addView(card);
                new Handler().postDelayed(new Runnable() {
                    public void run() {

                        int[] pos = new int[2];
                        column5Card.getLocationInWindow(pos);
                        int colx = pos[0];
                        int coly = pos[1];

                        card.animate().translationX(colx).start();
                        card.animate().translationY(coly+(-statusBarHeight)+(((findViewById(R.id.tableauLayout).getHeight()/3)+10)*4)).start();
                    }
                }, 750);
            }

            if (i == 21) {
                final ImageView card = new ImageView(getApplicationContext());
                card.setTag(R.id.tagCarte,deck.get(i));
                card.setTag(R.id.tagCol, 5);
                card.setTag(R.id.tagOrdre, 5);
                card.setImageDrawable((cardDrawable));
                card.setOnTouchListener(new CardTouchListener());
                card.setOnDragListener(new CardDragListener());
                cardViews.add(card);
                boardLayout.addView(card);
                new Handler().postDelayed(new Runnable() {
                    public void run() {

                        int[] pos = new int[2];
                        column5Card.getLocationInWindow(pos);
                        int colx = pos[0];
                        int coly = pos[1];

                        card.animate().translationX(colx).start();
                        card.animate().translationY(coly+(-statusBarHeight)+(((findViewById(R.id.tableauLayout).getHeight()/3)+10)*5)).start();
                    }
                }, 750);
            }

        }

        // The next draw after the deal shows deck[22], the first card not dealt onto the table.
        drawIndex = 21 ;

        // First tick after 1000 ms, then every 1000 ms. Each tick shows the current value before
        // adding to it, so the first display is 00s and the text trails the counter by one second.
        timer = new Timer() ;
        timer.scheduleAtFixedRate(new TimerTask(){
            @Override
            public void run(){
                // The timer runs on its own thread, so the text update is posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        secondsPart = elapsedSeconds % 60 ;
                        minutesPart = (elapsedSeconds / 60) % 60 ;
                        hoursPart = (elapsedSeconds / 3600) % 24 ;

                        String strSeconds = String.format("%02d", secondsPart)+"s" ;
                        if (minutesPart > 0) {
                            strSeconds = minutesPart+"m "+strSeconds ;
                        }
                        if (hoursPart > 0) {
                            strSeconds = hoursPart+"H "+strSeconds ;
                        }
                        timerText.setText(getString(R.string.timeElapsed,strSeconds));

                        if (isTimerRunning == true) {
                            elapsedSeconds++ ;
                        }
                    }
                });
            }
        }, 1000, 1000);
    }

    /**
     * Attached to each slot and each playable card. Every event returns true so the view keeps
     * receiving the drag; all the work happens on ACTION_DROP, where v is the drop target and the
     * local state is the dragged view.
     */
    class CardDragListener implements View.OnDragListener {

        @Override
        public boolean onDrag(View v, DragEvent event) {

            String toastText = "";

            switch(event.getAction()) {
                case DragEvent.ACTION_DRAG_STARTED:
                    break;
                case DragEvent.ACTION_DRAG_ENTERED:
                    break;
                case DragEvent.ACTION_DRAG_LOCATION:
                    break;
                case DragEvent.ACTION_DRAG_EXITED:
                    break;
                case DragEvent.ACTION_DROP:
                    // Both names refer to the same view, the one CardTouchListener passed as local
                    // state.
                    View draggedView = (View)event.getLocalState();
                    final ImageView currentImageView = (ImageView) event.getLocalState();

                    // A NullPointerException from a missing view or tag is caught and printed,
                    // leaving whatever changes were made before it.
                    try {

                        final Drawable currentDrawable = currentImageView.getDrawable();
                        final ImageView target = (ImageView) v;
                        // The dragged view is not moved: a new view with the same image takes its
                        // place at the target, while the old one is removed, turned into a
                        // placeholder, or, for the draw pile, refilled further down.
                        ImageView newCardView = new ImageView(getApplicationContext());

                        newCardView.setImageDrawable(currentDrawable);
                        newCardView.setOnTouchListener(new CardTouchListener());
                        newCardView.setOnDragListener(new CardDragListener());

                        RelativeLayout.LayoutParams cardParams = null;

                        cardParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        // Tags that aren't set keep -100. A foundation, for example, has no order
                        // tag, so a card placed on it gets order -99.
                        Integer tagPiocheDeplacee = -100, tagCarteDeplacee = -100, tagCarteTarget = -100, tagColDeplacee = -100, tagColTarget = -100;
                        Integer tagOrdreDeplacee = -100, tagOrdreTarget = -100, tagPioche2Deplacee = -100, tagPioche2Target = -100;

                        if (currentImageView.getTag(R.id.tagPioche) != null) { tagPiocheDeplacee = (Integer) currentImageView.getTag(R.id.tagPioche); }
                        if (currentImageView.getTag(R.id.tagPioche2) != null) { tagPioche2Deplacee = (Integer) currentImageView.getTag(R.id.tagPioche2); }
                        if (currentImageView.getTag(R.id.tagCarte) != null) { tagCarteDeplacee = (Integer) currentImageView.getTag(R.id.tagCarte); }
                        if (currentImageView.getTag(R.id.tagCol) != null) { tagColDeplacee = (Integer) currentImageView.getTag(R.id.tagCol); }
                        if (currentImageView.getTag(R.id.tagOrdre) != null) { tagOrdreDeplacee = (Integer) currentImageView.getTag(R.id.tagOrdre); }

                        if (target.getTag(R.id.tagCarte) != null) { tagCarteTarget = (Integer) target.getTag(R.id.tagCarte); }
                        if (target.getTag(R.id.tagCol) != null) { tagColTarget = (Integer) target.getTag(R.id.tagCol); }
                        if (target.getTag(R.id.tagPioche2) != null) { tagPioche2Target = (Integer) target.getTag(R.id.tagPioche2); }
                        if (target.getTag(R.id.tagOrdre) != null) { tagOrdreTarget = (Integer) target.getTag(R.id.tagOrdre); }

                        Log.d("DEPLACEMENT", "tagCarteDeplacee :"+tagCarteDeplacee);
                        Log.d("DEPLACEMENT", "tagPiocheDeplacee:"+tagPiocheDeplacee);
                        Log.d("DEPLACEMENT", "tagColDeplacee   :"+tagColDeplacee);
                        Log.d("DEPLACEMENT", "tagCarteTarget   :" + tagCarteTarget);
                        Log.d("DEPLACEMENT", "tagPioche2Target :" + tagPioche2Target);
                        Log.d("DEPLACEMENT", "tagColTarget     :" + tagColTarget);

                        String go = "KO" ;
                        int[] pos = new int[2];
                        // The target's window position is the default anchor for the new card.
                        target.getLocationInWindow(pos);
                        int colx = pos[0];
                        int coly = pos[1];

                        // The tableau's top y is where a card dropped on an empty column is
                        // placed.
                        findViewById(R.id.tableauLayout).getLocationInWindow(pos);
                        int colOffset = pos[1];

                        // On a foundation the card is placed on the foundation slot itself, even
                        // when the drop landed on a card already lying there.
                        if (tagColTarget == 100) {

                            findViewById(R.id.foundation0).getLocationInWindow(pos);
                            colx = pos[0];
                            coly = pos[1];
                            cardParams.setMargins(colx, coly-statusBarHeight, 0, 0);

                        } else if (tagColTarget == 101) {

                            findViewById(R.id.foundation1).getLocationInWindow(pos);
                            colx = pos[0];
                            coly = pos[1];
                            cardParams.setMargins(colx, coly-statusBarHeight, 0, 0);

                        } else if (tagColTarget == 102) {

                            findViewById(R.id.foundation2).getLocationInWindow(pos);
                            colx = pos[0];
                            coly = pos[1];
                            cardParams.setMargins(colx, coly-statusBarHeight, 0, 0);

                        } else if (tagColTarget == 103) {

                            findViewById(R.id.foundation3).getLocationInWindow(pos);
                            colx = pos[0];
                            coly = pos[1];
                            cardParams.setMargins(colx, coly-statusBarHeight, 0, 0);

                        } else {

                            // -1 marks an empty-column placeholder, so the card goes to the
                            // tableau's top at that column's x. On the discard the new card takes
                            // the target's position and covers it. On a column card it goes one
                            // step, tableau height / 3 + 10, below the target.
                            if (tagCarteTarget == -1) {

                                cardParams.setMargins(colx, colOffset - statusBarHeight, 0, 0);

                            } else {

                                if (tagPioche2Target == 1) {

                                    cardParams.setMargins(colx, coly - statusBarHeight, 0, 0);

                                } else {

                                    cardParams.setMargins(colx, coly - statusBarHeight + (findViewById(R.id.tableauLayout).getHeight() / 3) + 10, 0, 0);
                                }
                            }
                        }

                        // Card ids run 0-31, eight per suit: id % 8 == 0 starts a foundation, (id + 1) % 8 == 0 may fill an empty column
                        if (tagPioche2Target == 1 && tagPiocheDeplacee == 1) {
                            // A draw-pile card is accepted onto the discard whenever it is dropped
                            // there, at no cost.
                            go = "PIOCHE VERIF";

                        } else if (tagPioche2Target == 1 && tagPiocheDeplacee != 1 && jokersLeft > 0) {
                            // Any other card may go onto the discard only while a joker is left;
                            // the joker is taken further down.
                            go = "PIOCHE DESSUS";

                        } else if(tagColTarget == 100 && (tagCarteDeplacee%8 == 0) && (tagCarteTarget == -1000)) {
                            // An empty foundation (-1000) accepts only ids where id % 8 == 0, that
                            // is 0, 8, 16 or 24.
                            go = "AS FOUND 1";
                        } else if(tagColTarget == 100 && (tagCarteDeplacee == tagCarteTarget+1) && (tagCarteDeplacee%8 != 0)) {
                            // A foundation with a top card accepts the next id in the same block
                            // of eight: on 9 only 10 fits. The % 8 != 0 test stops 8 from going on
                            // 7.
                            go = "DEBUT FOUND 1";
                        } else if(tagColTarget == 101 && (tagCarteDeplacee%8 == 0) && (tagCarteTarget == -1000)) {
                            go = "AS FOUND 2";
                        } else if(tagColTarget == 101 && (tagCarteDeplacee == tagCarteTarget+1) && (tagCarteDeplacee%8 != 0)) {
                            go = "DEBUT FOUND 2";
                        } else if(tagColTarget == 102 && (tagCarteDeplacee%8 == 0) && (tagCarteTarget == -1000)) {
                            go = "AS FOUND 3";
                        } else if(tagColTarget == 102 && (tagCarteDeplacee == tagCarteTarget+1) && (tagCarteDeplacee%8 != 0)) {
                            go = "DEBUT FOUND 3";
                        } else if(tagColTarget == 103 && (tagCarteDeplacee%8 == 0) && (tagCarteTarget == -1000)) {
                            go = "AS FOUND 4";
                        } else if(tagColTarget == 103 && (tagCarteDeplacee == tagCarteTarget+1) && (tagCarteDeplacee%8 != 0)) {
                            go = "DEBUT FOUND 4";

                        } else if((tagCarteTarget == -1) && ((tagCarteDeplacee+1)%8 == 0)) {
                            // An empty column accepts only ids 7, 15, 23 or 31, where (id + 1) % 8
                            // == 0.
                            go = "ROI TABLEAU";
                        } else if((tagCarteDeplacee + 9 == tagCarteTarget) && ((tagCarteDeplacee < 8)||(tagCarteDeplacee > 15))) {
                            // The four tableau rules compare ids across blocks of eight. Here the
                            // target is 9 higher, and the moved id is below 8 or above 15: 3 goes
                            // on 12 and 18 on 27.
                            go = "2 CARTES TABLEAU";
                        } else if((tagCarteDeplacee +17 == tagCarteTarget)) {
                            // Here the target is 17 higher, with no limit on the moved id: 3 goes
                            // on 20 and 12 on 29.
                            go = "3 CARTES TABLEAU";
                        } else if((tagCarteDeplacee-7 == tagCarteTarget) && ((tagCarteDeplacee > 23)&&(tagCarteDeplacee != 31) || ((tagCarteDeplacee > 7)&&(tagCarteDeplacee < 15)))) {
                            // Here the target is 7 lower. Because && binds before ||, the moved id
                            // must be 24-30 or 8-14: 10 goes on 3 and 26 on 19.
                            go = "4 CARTES TABLEAU";
                        } else if((tagCarteDeplacee-15 == tagCarteTarget)) {
                            // Here the target is 15 lower: 20 goes on 5 and 30 on 15.
                            go = "5 CARTES TABLEAU";
                        }

                        // The rules are tried in order and the first match sets go to a label
                        // other than KO; only that difference is tested here.
                        if (!go.equals("KO")) {

                            Log.d("DEPLACEMENT OK", tagCarteDeplacee+" sur "+tagCarteTarget);
                            moveCount++ ;
                            // %03d pads the count to three digits, so 7 shows as 007.
                            moveText.setText(getString(R.string.mvtCount,String.format("%03d",moveCount)));

                            // This is the same test as the joker rule, so a joker is spent only on
                            // moves accepted by it. With 1 left the count turns bold, and at 0 it
                            // also turns red.
                            if (tagPioche2Target == 1 && tagPiocheDeplacee != 1 && jokersLeft > 0) {
                                jokersLeft = jokersLeft - 1 ;
                                if (jokersLeft < 2) {
                                    jokerText.setTypeface(null, Typeface.BOLD);
                                }
                                if (jokersLeft == 0) {
                                    jokerText.setTextColor(Color.RED);
                                }
                                jokerText.setText("Joker : "+jokersLeft);
                            }
                            // Raises the target foundation's top id to the card just placed. The
                            // foundation view's own tag is what later drops and the win check
                            // read, even when the drop landed on a card lying on it.
                            if(tagColTarget == 100 && (tagCarteDeplacee%8 == 0) && (tagCarteTarget == -1000)) {
                                foundation0.setTag(R.id.tagCarte, tagCarteDeplacee);
                            }
                            if(tagColTarget == 100 && (tagCarteDeplacee == tagCarteTarget+1)) {
                                foundation0.setTag(R.id.tagCarte, tagCarteDeplacee);
                            }
                            if(tagColTarget == 101 && (tagCarteDeplacee%8 == 0) && (tagCarteTarget == -1000)) {
                                foundation1.setTag(R.id.tagCarte, tagCarteDeplacee);
                            }
                            if(tagColTarget == 101 && (tagCarteDeplacee == tagCarteTarget+1)) {
                                foundation1.setTag(R.id.tagCarte, tagCarteDeplacee);
                            }
                            if(tagColTarget == 102 && (tagCarteDeplacee%8 == 0) && (tagCarteTarget == -1000)) {
                                foundation2.setTag(R.id.tagCarte, tagCarteDeplacee);
                            }
                            if(tagColTarget == 102 && (tagCarteDeplacee == tagCarteTarget+1)) {
                                foundation2.setTag(R.id.tagCarte, tagCarteDeplacee);
                            }
                            if(tagColTarget == 103 && (tagCarteDeplacee%8 == 0) && (tagCarteTarget == -1000)) {
                                foundation3.setTag(R.id.tagCarte, tagCarteDeplacee);
                            }
                            if(tagColTarget == 103 && (tagCarteDeplacee == tagCarteTarget+1)) {
                                foundation3.setTag(R.id.tagCarte, tagCarteDeplacee);
                            }

                            // A card taken off a foundation lowers its top: removing 10 leaves 9,
                            // while removing a block's first id, such as 8, leaves -1000.
                            if(tagColDeplacee == 100 && (tagCarteDeplacee%8 == 0)) {
                                foundation0.setTag(R.id.tagCarte,-1000);
                            }
                            if(tagColDeplacee == 100 && (tagCarteDeplacee%8 != 0)) {
                                foundation0.setTag(R.id.tagCarte,tagCarteDeplacee-1);
                            }
                            if(tagColDeplacee == 101 && (tagCarteDeplacee%8 == 0)) {
                                foundation1.setTag(R.id.tagCarte,-1000);
                            }
                            if(tagColDeplacee == 101 && (tagCarteDeplacee%8 != 0)) {
                                foundation1.setTag(R.id.tagCarte,tagCarteDeplacee-1);
                            }
                            if(tagColDeplacee == 102 && (tagCarteDeplacee%8 == 0)) {
                                foundation2.setTag(R.id.tagCarte,-1000);
                            }
                            if(tagColDeplacee == 102 && (tagCarteDeplacee%8 != 0)) {
                                foundation2.setTag(R.id.tagCarte,tagCarteDeplacee-1);
                            }
                            if(tagColDeplacee == 103 && (tagCarteDeplacee%8 == 0)) {
                                foundation3.setTag(R.id.tagCarte,-1000);
                            }
                            if(tagColDeplacee == 103 && (tagCarteDeplacee%8 != 0)) {
                                foundation3.setTag(R.id.tagCarte,tagCarteDeplacee-1);
                            }

                            // Draw-pile drags skip this, since the pile view stays where it is and
                            // is refilled below. Any other drag either leaves a placeholder in its
                            // source column or removes the dragged view.
                            if (tagPiocheDeplacee != 1) {

                                int numCardColonne = 0 ;

                                // Foundations are left out, so numCardColonne stays 0 for them and
                                // the view is simply removed.
                                if (tagColDeplacee != 100 && tagColDeplacee != 101 && tagColDeplacee != 102 && tagColDeplacee != 103) {

                                    Log.d("DEPLACEMENT", "tagColDeplacee"+tagColDeplacee+"/"+tagOrdreDeplacee);

                                    // Counts the views sharing the source column, the moved one
                                    // included, and gives touch and drag listeners to the card
                                    // whose order is one less, the card just uncovered.
                                    for (int i = 0; i < cardViews.size(); i++) {

                                        ImageView scanCardView = (ImageView) cardViews.get(i);
                                        Integer scanOrd = (Integer) scanCardView.getTag(R.id.tagOrdre);
                                        // getTag returns Object, so == compares references here.
                                        // It matches because the column values are small Integers
                                        // boxed through Integer.valueOf, which hands out shared
                                        // instances from -128 to 127.
                                        if (scanCardView.getTag(R.id.tagCol) == tagColDeplacee) {

                                            numCardColonne = numCardColonne + 1 ;
                                        }
                                        // Views without an order tag, such as the fixed slots, are
                                        // counted but never unlocked.
                                        if (!(tagOrdreDeplacee == null || scanOrd == null)) {

                                            if (scanCardView.getTag(R.id.tagCol) == tagColDeplacee && scanOrd == tagOrdreDeplacee-1) {

                                                scanCardView.setOnTouchListener(new CardTouchListener());
                                                scanCardView.setOnDragListener(new CardDragListener());
                                            }
                                        }
                                        Log.d("DEPLACEMENT", "CARTE "+i);
                                        Log.d("DEPLACEMENT", "___tagCarte"+i+" :" + scanCardView.getTag(R.id.tagCarte));
                                        Log.d("DEPLACEMENT", "   tagCol    :" + scanCardView.getTag(R.id.tagCol));
                                        Log.d("DEPLACEMENT", "   tagOrdre  :" + scanCardView.getTag(R.id.tagOrdre));
                                    }
                                    Log.d("DEPLACEMENT", "numCardColonne/tagColDeplacee :"+numCardColonne+"/"+tagColDeplacee);
                                }

                                // The moved card was alone in its column. Its view isn't removed;
                                // it becomes the empty-column placeholder, with id -1, the blank
                                // image and no touch listener, so that only a card with (id + 1) %
                                // 8 == 0 can later be dropped on it.
                                if (numCardColonne == 1) {
                                    Log.d("DEPLACEMENT", "AJOUTER CARTE VIDE COL :"+tagColDeplacee);
                                    int resourceID = getResources().getIdentifier("d000", "mipmap", getPackageName());
                                    cardDrawable = getResources().getDrawable((resourceID));
                                    currentImageView.setImageDrawable((cardDrawable));
                                    currentImageView.setOnTouchListener(null);
                                    currentImageView.setTag(R.id.tagCarte,-1);
                                    currentImageView.setTag(R.id.tagCol, tagColDeplacee);
                                    // The view is added here a second time, and the remove further
                                    // down takes out only the first occurrence, so it stays listed
                                    // in its column.
                                    cardViews.add(currentImageView);

                                } else {

                                    // Removes the original view from the board, since the new view
                                    // added below replaces it. An Error is logged here; a
                                    // NullPointerException from a missing parent reaches the outer
                                    // catch.
                                    try {
                                        ((ViewGroup) draggedView.getParent()).removeView(draggedView);
                                    } catch (Error e) {
                                        Log.e("Error getParent !!!!","");
                                    }
                                }
                            }

                            // The new view takes the moved id, the target's column and the next
                            // order, so later unlocks and drops read it as the column's last card.
                            newCardView.setTag(R.id.tagCarte,tagCarteDeplacee);
                            newCardView.setTag(R.id.tagCol,tagColTarget);
                            newCardView.setTag(R.id.tagOrdre,tagOrdreTarget+1);

                            // Cards put on the discard join the stock lists in order, so a later
                            // recycle of the draw pile deals them again in that order.
                            if (tagPioche2Target == 1) {

                                newCardView.setTag(R.id.tagPioche2,1);
                                stockIds.add(Integer.valueOf(tagCarteDeplacee));
                                stockViews.add(newCardView);
                            }
                            // A card taken from the discard leaves the stock lists. The cast makes
                            // remove look up the Integer value rather than treat it as an index.
                            if (tagPioche2Deplacee == 1) {

                                newCardView.setTag(R.id.tagPioche2,-1);
                                stockIds.remove((Integer)currentImageView.getTag(R.id.tagCarte));
                                stockViews.remove(currentImageView);
                            }

                            for(int i=0; i < stockIds.size(); i++) {
                                Log.d("PIOCHE", stockIds.get(i) + "");
                            }

                            // The target is now covered, so a column card with an order tag loses
                            // its touch listener and can't be dragged from under the new card.
                            // Foundations (100-103), the discard (7) and the draw pile (no order
                            // tag) keep theirs.
                            if (tagOrdreTarget > -1 && tagColTarget > -1 && tagColTarget < 7) {
                                target.setOnTouchListener(null);
                            }

                            // The moved view is replaced in cardViews by the new one, which is
                            // then drawn on top of the board.
                            cardViews.remove(currentImageView);
                            cardViews.add(newCardView);
                            newCardView.bringToFront();
                            boardLayout.addView(newCardView, cardParams);

                            // Refills the pile after a draw-pile card is played. Until the last
                            // index is reached the next id is shown; after the last, the pile
                            // turns blank, stops dragging and waits for a tap to recycle the
                            // discard.
                            if (tagPiocheDeplacee == 1) {

                                if (drawIndex < deck.size()-1) {
                                    drawIndex++;
                                    int id = getResources().getIdentifier("d" + deck.get(drawIndex), "mipmap", getPackageName());
                                    cardDrawable = getResources().getDrawable((id));

                                    drawPile.setImageDrawable((cardDrawable));
                                    drawPile.setTag(R.id.tagCarte, deck.get(drawIndex));
                                    drawPile.setTag(R.id.tagPioche, 1);

                                } else {
                                    // The pile shows blank but keeps the last id in its tag;
                                    // removing its touch listener is what stops it from being
                                    // dragged again.
                                    int resourceID = getResources().getIdentifier("d000", "mipmap", getPackageName());
                                    cardDrawable = getResources().getDrawable((resourceID));
                                    drawPile.setImageDrawable((cardDrawable));
                                    drawPile.setTag(R.id.tagCarte, deck.get(drawIndex));
                                    drawPile.setTag(R.id.tagPioche, 1);
                                    drawPile.setOnTouchListener(null);

                                    // Tapping the empty pile makes the discard ids the new deck,
                                    // in the order they were discarded, and starts again at index
                                    // 0. With an empty discard nothing is shown and the listener
                                    // stays, so a later tap tries again.
                                    drawPile.setOnClickListener(new View.OnClickListener() {
                                        public void onClick(View v) {

                                            deck.clear();
                                            deck = new ArrayList(stockIds);
                                            stockIds.clear();
                                            drawIndex = 0;

                                            if (deck.size() > 0) {

                                                int id = getResources().getIdentifier("d" + deck.get(drawIndex), "mipmap", getPackageName());
                                                cardDrawable = getResources().getDrawable((id));

                                                drawPile.setImageDrawable((cardDrawable));
                                                drawPile.setTag(R.id.tagCarte, deck.get(drawIndex));
                                                drawPile.setTag(R.id.tagPioche, 1);

                                                // currentImageView is the draw pile itself here,
                                                // since a drag from the pile carries the pile view.
                                                // Swapping the click listener for touch and drag
                                                // listeners makes it draggable again.
                                                currentImageView.setOnClickListener(null);
                                                currentImageView.setOnTouchListener(new CardTouchListener());
                                                currentImageView.setOnDragListener(new CardDragListener());

                                                // The old discard views are hidden, and the discard
                                                // slot shows blank again, brought in front of them
                                                // with its drag listener renewed.
                                                for (int i = 0; i < stockViews.size(); i++) {
                                                    ImageView scanCardView = (ImageView) stockViews.get(i);
                                                    scanCardView.setVisibility(View.GONE);
                                                }

                                                int resourceID = getResources().getIdentifier("d000", "mipmap", getPackageName());
                                                cardDrawable = getResources().getDrawable((resourceID));
                                                discardPile.setImageDrawable((cardDrawable));
                                                discardPile.setOnDragListener(new CardDragListener());
                                                discardPile.bringToFront();

                                            }
                                        }
                                    });
                                }
                            }

                        } else {

                            // A refused move changes nothing on the board. A toast names the
                            // broken rule, the first matching case being chosen, with betMalus as
                            // the fallback.
                            Log.d("DEPLACEMENT KO", tagCarteDeplacee+" sur "+tagCarteTarget);

                            toastText = getString(R.string.betMalus) ;

                            // Wrong first card on an empty foundation.
                            if ((tagColTarget == 100 || tagColTarget == 101 || tagColTarget == 102 || tagColTarget == 103) && (tagCarteDeplacee%8 != 0) && (tagCarteTarget == -1000)) {

                                toastText = getString(R.string.betMalFound1) ;

                            } else if ((tagColTarget == 100 || tagColTarget == 101 || tagColTarget == 102 || tagColTarget == 103) && (tagCarteDeplacee != tagCarteTarget+1) && (tagCarteDeplacee%8 != 0)) {

                                // Not the next id of the foundation's block.
                                toastText = getString(R.string.betMalFound2) ;

                            } else if ((tagCarteTarget == -1) && ((tagCarteDeplacee+1)%8 != 0)) {

                                // An empty column was offered a card other than 7, 15, 23 or 31.
                                toastText = getString(R.string.betMalFound3) ;

                            } else if (tagPioche2Target == 1) {

                                // A refused drop on the discard; given the rules above, this means
                                // a card other than the draw pile's with no jokers left.
                                toastText = getString(R.string.betMalPioche) ;

                            } else if(tagCarteTarget != -1) {

                                // Any other refused drop on a card.
                                toastText = getString(R.string.betMalFound) ;

                            }

                            // The default toast view is restyled with a transparent background and
                            // white, 18sp, centred text.
                            Toast toast = Toast.makeText(getApplicationContext(), toastText, Toast.LENGTH_SHORT);
                            LinearLayout toastLayout = (LinearLayout) toast.getView();

                            // A text toast has no view on Android 11 and later (for an app that
                            // targets them): it is then shown as the system draws it.
                            if (toastLayout != null) toastLayout.setBackgroundColor(Color.TRANSPARENT);

                            if (toastLayout != null && toastLayout.getChildCount() > 0) {
                                TextView toastTV = (TextView) toastLayout.getChildAt(0);
                                toastTV.setBackgroundColor(Color.TRANSPARENT);
                                toastTV.setTextColor(Color.WHITE);
                                toastTV.setTextSize(18);
                                toastTV.setMaxWidth(1500);
                                toastTV.setGravity(Gravity.CENTER);
                            }

                            toast.show();
                        }

                    } catch(NullPointerException e) {
                        e.printStackTrace();
                    }

                    // All four foundations end on a king: the game is won
                    if ( foundation0.getTag(R.id.tagCarte) != null && ((Integer)foundation0.getTag(R.id.tagCarte)+1)%8 == 0 &&
                            foundation1.getTag(R.id.tagCarte) != null && ((Integer)foundation1.getTag(R.id.tagCarte)+1)%8 == 0 &&
                            foundation2.getTag(R.id.tagCarte) != null && ((Integer)foundation2.getTag(R.id.tagCarte)+1)%8 == 0 &&
                            foundation3.getTag(R.id.tagCarte) != null && ((Integer)foundation3.getTag(R.id.tagCarte)+1)%8 == 0)
                    {

                        // An empty foundation's -1000 gives (-999) % 8 == -7 in Java, so only top
                        // cards 7, 15, 23 or 31 satisfy the check. The check runs after every
                        // drop, accepted or refused.
                        // The result is saved first, so that the stats sent include this win.
                        prefs = getSharedPreferences("UserInfo", MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefs.edit();

                        // The stored values are the ones read at start plus one. A best is
                        // replaced when none is stored (0) or when the new one is lower.
                        editor.putInt("intTotalMancheSolitaire", totalMancheSolitaire+1);
                        editor.putInt("intGagneMancheSolitaire", gagneMancheSolitaire+1);

                        if (bestTimeSolitaire == 0 || elapsedSeconds < bestTimeSolitaire) {
                            editor.putInt("intBestTimeSolitaire",elapsedSeconds);
                        }
                        if (bestMvtSolitaire == 0 || moveCount < bestMvtSolitaire) {
                            editor.putInt("intBestMvtSolitaire",moveCount);
                        }
                        editor.commit();

                        sendStats();

                        // The win screen waits 1500 ms. The rank line then shows whatever the
                        // ranking response has filled in by then, or the initial values if no
                        // answer has arrived yet.
                        new Handler().postDelayed(new Runnable() {
                            // Builds the win overlay. The analytics name carries the saved win
                            // count, for example SOLITAIRE G:12.
                            public void run() {

                                Bundle bundlePartie = new Bundle();
                                bundlePartie.putString(FirebaseAnalytics.Param.ITEM_NAME, "SOLITAIRE G:"+prefs.getInt("intGagneMancheSolitaire", 0));
                                bundlePartie.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "SOLITAIRE");
                                analytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundlePartie);

                                // Stopping the clock here freezes the displayed time; the best
                                // time was saved when the win was found, 1500 ms earlier.
                                timer.cancel() ;

                                RelativeLayout.LayoutParams returnParams;
                                returnParams = new RelativeLayout.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT,
                                        ViewGroup.LayoutParams.MATCH_PARENT
                                );

                                returnParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                                returnParams.addRule(RelativeLayout.CENTER_VERTICAL);
                                returnParams.addRule(RelativeLayout.ABOVE);

                                TextView transparentCover =  new TextView(getApplicationContext());
                                transparentCover.setBackgroundColor(Color.parseColor("#52000000"));
                                transparentCover.bringToFront();
                                transparentCover.setClickable(true);

                                boardLayout.addView(transparentCover, returnParams);

                                TextView winText = new TextView(getApplicationContext());

                                RelativeLayout.LayoutParams winParams;
                                winParams = new RelativeLayout.LayoutParams(
                                        ViewGroup.LayoutParams.WRAP_CONTENT,
                                        ViewGroup.LayoutParams.WRAP_CONTENT
                                );
                                winParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                                winParams.addRule(RelativeLayout.CENTER_VERTICAL);
                                winText.setTextSize(35);
                                winText.setText(getString(R.string.solitaire_win));
                                winText.setTextColor(Color.WHITE);
                                winText.bringToFront();
                                winText.setGravity(Gravity.CENTER);
                                winText.setId(191);

                                // Tapping the win text restarts the activity with a new shuffled
                                // deal.
                                winText.setOnClickListener(new View.OnClickListener() {
                                    public void onClick(final View v) {

                                        Intent intent = new Intent(SolitaireActivity.this, SolitaireActivity.class);
                                        startActivity(intent) ;
                                        finish() ;
                                    }
                                });

                                boardLayout.addView(winText, winParams);

                                RelativeLayout.LayoutParams rankParams;

                                TextView rankText = new TextView(getApplicationContext());
                                rankText.setTextSize(18);
                                // The rank text is set once here; a response that arrives later
                                // doesn't change it.
                                rankText.setText(getString(R.string.rank_status,positionText,positionTotalText));
                                rankText.setTextColor(Color.WHITE);
                                rankText.bringToFront();
                                rankText.setGravity(Gravity.CENTER);
                                rankText.setId(192);

                                rankParams = new RelativeLayout.LayoutParams(
                                        ViewGroup.LayoutParams.WRAP_CONTENT,
                                        ViewGroup.LayoutParams.WRAP_CONTENT
                                );

                                rankParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                                rankParams.addRule(RelativeLayout.CENTER_VERTICAL);
                                rankParams.addRule(RelativeLayout.BELOW,winText.getId());
                                rankParams.setMargins(0, 40, 0, 0);

                                boardLayout.addView(rankText, rankParams);

                                // Opens the rankings with rankForce set to solitaire and closes
                                // the game.
                                rankText.setOnClickListener(new View.OnClickListener() {
                                    public void onClick(final View v) {

                                        Intent intent = new Intent(SolitaireActivity.this, RankActivity.class);
                                        intent.putExtra("rankForce", "solitaire");
                                        startActivity(intent);
                                        finish() ;
                                   }
                                });

                                // As in the menu, the banner is taken off before being added again
                                // with the win screen's layout rules.
                                boardLayout.removeView(adView) ;

                                adView.setVisibility(View.VISIBLE) ;

                                RelativeLayout.LayoutParams adViewParams = new RelativeLayout.LayoutParams(
                                        ViewGroup.LayoutParams.WRAP_CONTENT,
                                        ViewGroup.LayoutParams.WRAP_CONTENT
                                );
                                adViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                                adViewParams.addRule(RelativeLayout.CENTER_VERTICAL);
                                adViewParams.addRule(RelativeLayout.BELOW, rankText.getId());
                                adViewParams.setMargins(0, 40, 0, 0);

                                adView.loadAd(adRequest);

                                boardLayout.addView(adView, adViewParams);

                            }
                        }, 1500);
                    }
                    break;
                case DragEvent.ACTION_DRAG_ENDED:
                    break;
                default:
                    break;
            }
            return true;
        }
    }

    /**
     * Starts a drag on the first touch-down and passes the touched view as local state, which is
     * how CardDragListener finds the card being moved; the clip data is empty. Other motion events
     * are not consumed.
     */
    private final class CardTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                ClipData data = ClipData.newPlainText("", "");
                View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(view);
                view.startDrag(data, shadowBuilder, view, 0);
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Posts the saved solitaire stats with Volley and, when a reply comes, stores the player's
     * position and total for the win screen. Failures are only printed.
     */
    protected void sendStats() {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://www.ranking.example/puzzle.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // Expects an object with a positions array, of which only the first entry's
                    // position and positionTotal strings are used. A missing key or a malformed
                    // body throws JSONException and leaves the previous texts.
                    JSONObject jsonResponse = new JSONObject(response);
                    JSONArray jsonArray = jsonResponse.getJSONArray("positions");
                    positionText = jsonArray.getJSONObject(0).getString("position");
                    positionTotalText = jsonArray.getJSONObject(0).getString("positionTotal");
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        }) {
            // Builds the form fields when the request is sent.
            @Override
            protected Map<String, String> getParams() {

                // A GUEST name is replaced by the part before the at sign of the first Google
                // account on the device, with its first letter uppercased: an account starting abc
                // gives Abc. An empty first part makes substring throw, which the catch absorbs,
                // keeping GUEST. The new name stays in the field for later sends.
                if (playerName.equals("GUEST")) {
                    try {
                        AccountManager manager = AccountManager.get(getApplicationContext());
                        Account[] accounts = manager.getAccountsByType("com.google");
                        List<String> possibleEmails = new LinkedList<String>();

                        for (Account account : accounts) {
                            possibleEmails.add(account.name);
                        }

                        if (!possibleEmails.isEmpty() && possibleEmails.get(0) != null) {

                            String mailFinal = possibleEmails.get(0);
                            String[] mailTexte = mailFinal.split("@");

                            if (mailTexte.length > 0 && mailTexte[0] != null) {

                                playerName = mailTexte[0].substring(0, 1).toUpperCase() + mailTexte[0].substring(1);
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Reads the preferences rather than the fields, so the values committed on the win
                // are sent; these locals shadow the fields of the same names.
                int gagneMancheSolitaire = prefs.getInt("intGagneMancheSolitaire", 0) ;
                int totalMancheSolitaire = prefs.getInt("intTotalMancheSolitaire", 0) ;
                int bestTimeSolitaire = prefs.getInt("intBestTimeSolitaire", 0) ;
                int bestMvtSolitaire = prefs.getInt("intBestMvtSolitaire", 0) ;

                // The four stats are sent alongside fixed values and the solitaire origin and
                // flavour.
                Map<String, String> parameters = new HashMap<String, String>();
                parameters.put("fb_id","");
                parameters.put("fb_name", playerName);
                parameters.put("fb_uri", "");
                parameters.put("p3", gagneMancheSolitaire+"");
                parameters.put("p4", totalMancheSolitaire+"");
                parameters.put("p5", "0");
                parameters.put("p23",bestTimeSolitaire+"");
                parameters.put("p24",bestMvtSolitaire+"");
                parameters.put("p25","0");
                parameters.put("fb_orig", "solitaire");
                parameters.put("flavor", "solitaire");

                return parameters;
            }
        } ;
        // A new request queue is created on each call.
        Volley.newRequestQueue(this).add(stringRequest) ;
    }
}
