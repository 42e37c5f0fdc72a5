/*
 * Sets up one multiplayer belote deal when the activity is created. It reads saved scores and
 * options from the UserInfo preferences and reads the seat and start mode from the launching
 * Intent. It then takes a 32-card order from the Intent, from a shuffle or from a fixed challenge
 * table, and deals the first twenty cards into four hand lists that playedCards holds together.
 * Next it builds the table: background, opponents' card images, the suit-choice strip and, when
 * capotMode is set, a bid stepper with a coinche button. Timed callbacks follow: a fade-in of six
 * back images once layout is done, a hand redraw after longDelay, and the choice strip two seconds
 * later. sendGameAction is called at the very end of onCreate, before any of those callbacks fire.
 */
package com.quanebex.belote;

import E1.h_2;
import E1.i_2;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.google.firebase.analytics.FirebaseAnalytics;
import g.b_2;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import java.util.Random;

    /**
     * Keeps the whole table state in fields that onCreate fills from preferences, the Intent and
     * the deal. Later code works on these fields, so the order in which onCreate assigns them
     * matters.
     */
    public class MultiActivity extends b_2
    {
        /**
         * The rule and display switches below are all overwritten from preferences in onCreate, so
         * their initial values only hold until that runs. A challenge level greater than 0 then
         * forces isCoinche, isAnnonce and isAnnonceFaitChuter on.
         */
        private boolean isDisplayScore = true;
        boolean isOrdiCause = true;
        private boolean isCoinche = false;
        private boolean isAnnonce = false;
        private boolean isAnnonceFaitChuter = false;
        private boolean isPartenairePrendRarement = false;
        /**
         * Set to true only by the coinche button handler, which also sets passTurns to 3.
         */
        private boolean coinched = false;
        /**
         * Replaced in onCreate by the saved name. A saved name of exactly "GUEST" becomes "GUEST"
         * plus three digits, and that new name is stored.
         */
        private String playerName = "";
        /**
         * Filled in onCreate with the four hand lists in the order dealtHandSouth, handWest,
         * handNorth, eastPileCards, so indexes 0 to 3 pick a hand. It holds the same list objects,
         * not copies, so a change to a hand list shows through here.
         */
        private ArrayList playedCards = new ArrayList();
        private int currentTurn = 0;
        /**
         * Taken from the card at deal position 20. The value minus its remainder by 8, divided by
         * 8, gives 0 for cards 0–7, 1 for 8–15, 2 for 16–23 and 3 for 24–31.
         */
        int suitIndex = 0;
        /**
         * Set to 3 when the coinche button is pressed.
         */
        int passTurns = 0;
        private boolean showCards = false;
        /**
         * Each score or win count comes in a pair, such as gameScoreUs with totalMancheUs and
         * winsUs with mancheWinsUs. Both fields of a pair start from the same saved preference
         * value.
         */
        private int gameScoreUs = 0;
        private int totalMancheUs = 0;
        private int gameScoreThem = 0;
        private int totalMancheThem = 0;
        private int winsUs = 0;
        private int mancheWinsUs = 0;
        private int winsThem = 0;
        private int mancheWinsThem = 0;
        /**
         * Read from prefTimePlayCard and capped at 500, so a saved 800 becomes 500 while 300 stays
         * 300.
         */
        private int animDuration = 300;
        private int delayMillis = 1000;
        private int selectedIndex = -1;
        /**
         * Milliseconds onCreate waits before it redraws the player's hand. The choice strip
         * appears 2000 ms after that, so with this default it shows 4500 ms after onCreate.
         */
        private int longDelay = 2500;
        /**
         * 0 means no challenge. Levels 1 to 10 each load a fixed 32-card order in onCreate, and
         * any other positive level leaves the order empty.
         */
        private int defiLevel = 0;
        /**
         * Starts as the saved numPlayerChooseEdit value and is replaced from mode when startMode
         * is 0. Only seat 0 gets the welcome text and the delayed call that shows the choice
         * strip.
         */
        private int playerIndex = 0;
        private int playerChoice = 0;
        /**
         * These defaults keep a 167:243 width-to-height ratio. onCreate recomputes both from a 130
         * dp height while keeping the same ratio.
         */
        private int cardWidth = 167;
        private int cardHeight2 = 243;
        /**
         * Read from prefMaxAtout, default 5. Any value above 3 adds the two extra choice images
         * with ids 4 and 5 to the choice strip.
         */
        private int maxAtout = 0;
        private boolean isAdvanceCards = true;
        private boolean isTotalPoint162 = true;
        private boolean isBeloteFaitChuter = false;
        /**
         * Picks the "background" plus index mipmap. The saved default of -1 makes onCreate choose
         * index 0 to 3 at random.
         */
        private int backgroundIndex = 0;
        private int partiesPlayed = 0;
        /**
         * Starting number shown in the bid box. The minus button never takes the bid below
         * targetScore + 10 once it is above that.
         */
        int targetScore = 70;
        /**
         * mode comes from the numMultiplayer extra and startMode from numStartMultiplayer, both
         * defaulting to 0. Together they choose the seat, whether the deal is made here, and which
         * action name goes to sendGameAction.
         */
        private int mode = 0;
        private int startMode = 0;

        /**
         * Height in pixels of the system status bar, or 0 when the platform dimension cannot be
         * found.
         */
        private int statusBarHeight;
        private int screenWidth;
        private int screenHeight;

        /**
         * Each hand list holds card values 0 to 31. The eight ImageViews after each list are that
         * hand's slots, matched by position: view 1 shows element 0, view 2 element 1, and so on.
         */
        private ArrayList dealtHandSouth;
        public ImageView cardSlot1;
        public ImageView cardSlot2;
        public ImageView cardSlot3;
        public ImageView cardSlot4;
        public ImageView cardSlot5;
        public ImageView cardSlot6;
        public ImageView cardSlot7;
        public ImageView cardSlot8;
        private ArrayList handWest;
        public ImageView westCard1;
        public ImageView westCard2;
        public ImageView westCard3;
        public ImageView westCard4;
        public ImageView westCard5;
        public ImageView westCard6;
        public ImageView westCard7;
        public ImageView westCard8;
        private ArrayList handNorth;
        public ImageView northCard1;
        public ImageView northCard2;
        public ImageView northCard3;
        public ImageView northCard4;
        public ImageView northCard5;
        public ImageView northCard6;
        public ImageView northCard7;
        public ImageView northCard8;
        private ArrayList eastPileCards;
        public ImageView eastCard1;
        public ImageView eastCard2;
        public ImageView eastCard3;
        public ImageView eastCard4;
        public ImageView eastCard5;
        public ImageView eastCard6;
        public ImageView eastCard7;
        public ImageView eastCard8;
        /**
         * Shows the card at deal position 20 when capotMode is off.
         */
        public ImageView deckImage;

        /**
         * Point at the same four list objects as dealtHandSouth, handWest, handNorth and
         * eastPileCards. A later reassignment of one of those fields does not move these
         * references.
         */
        private ArrayList hand0;
        private ArrayList hand1;
        private ArrayList hand2;
        private ArrayList hand3;
        /**
         * Replaced in onCreate by a 40-entry list that starts filled with -1.
         */
        private ArrayList cardPositions;
        /**
         * Deal order of card values: position i is the i-th card dealt. Positions 0 to 19 fill the
         * four five-card hands, 20 is the turned card, and 21 to 31 are used only by the capot
         * deal.
         */
        private ArrayList cardValues3;
        private ArrayList deck;
        private ArrayList roundScores;
        private ArrayList bidValues;
        private ArrayList pendingCards;
        private ArrayList animationQueue;
        /**
         * Reset to false in onCreate before dealing. When true, the deal and the layout switch to
         * eight cards per hand and the bid stepper is built.
         */
        boolean capotMode;

        private RelativeLayout gameLayout;
        private ImageView cardImage1;
        private ImageView cardImage2;
        private ImageView cardImage3;
        private ImageView cardImage4;
        private ImageView cardImage5;
        private ImageView cardImage6;
        /**
         * trumpIcon and infoText share one row at the top left of gameLayout. infoText also
         * receives the " COINCHE ! " notice.
         */
        ImageView trumpIcon;
        TextView infoText;
        TextView infoText2;
        private TextView statusText;
        private LinearLayout actionLayout;
        private ImageView choiceView0;
        private ImageView choiceView1;
        private ImageView choiceView2;
        private ImageView choiceView3;
        private ImageView choiceView4;
        private ImageView choiceView7;
        private ImageView allTrumpButton;
        private LinearLayout bottomCardLayout;
        private ImageView slot8Image;
        private ImageView slot9Image;
        private ImageView coincheButton;
        private Drawable cardDrawable;
        TextView bidLabel;
        /**
         * Created in onCreate with this activity, then given the size h_2.i and the unit id from
         * the banner_proposed string.
         */
        private i_2 adHelper;
        private String lastMessage;

        /**
         * Holds either a number or the text "CAPOT". Both stepper handlers check for "CAPOT"
         * before they parse, because Integer.parseInt would throw on it.
         */
        private TextView bidValueText;
        TextView bidLogText;
        private FirebaseAnalytics analytics;

        private SharedPreferences preferences;

        /**
         * Runs the whole table setup in a fixed order. Views are looked up after setContentView,
         * ids are set before other views use them in layout rules, and fields read by click
         * handlers are assigned before any click can arrive.
         */
        @Override
        protected void onCreate(Bundle savedInstanceState)
        {
            super.onCreate(savedInstanceState);
            // Must come first, because every findViewById below searches this inflated layout.
            setContentView(R.layout.fondec_multiactivity);

            // Sets the App_Language user property to the display name of the default locale as it
            // is at this point, before any saved prefLangue is applied further down.
            analytics  =  FirebaseAnalytics.getInstance(this);
            analytics.setUserProperty("App_Language",  Locale.getDefault().getDisplayLanguage());
            // Collections.nCopies gives an immutable list, and copying it into an ArrayList makes
            // set() possible. The copy starts with 40 entries of -1.
            cardPositions  =  new ArrayList(Collections.nCopies(40, -1));

            DisplayMetrics metrics = new DisplayMetrics();
            // Fills metrics with the display size in pixels. The width and height are used later
            // to scale a picture background and to centre the back images.
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            screenWidth = metrics.widthPixels;
            screenHeight = metrics.heightPixels;

            // Card height is 130 dp turned into pixels, and width keeps the 167:243 ratio with
            // integer division. For example, density 2.0 gives height 260 and width 260*167/243 =
            // 178, and density 3.0 gives 390 and 268.
            cardHeight2 = (int) (getResources().getDisplayMetrics().density * 130.0f);
            cardWidth = cardHeight2 * 167 / 243;
            statusBarHeight  =  0;
            // getIdentifier returns 0 when the platform has no such dimension, which the check
            // below treats as a status bar height of 0.
            int resourceId = getResources()
                    .getIdentifier("status_bar_height", "dimen", "android");

            if (resourceId > 0) {
                statusBarHeight = getResources().getDimensionPixelSize(resourceId);
            }

            // The six back images are animated in three pairs: cardImage1 with cardImage5,
            // cardImage2 with cardImage6, and cardImage3 with cardImage4.
            cardImage1 = findViewById(R.id.joueurBack1);
            cardImage5 = findViewById(R.id.joueurBack2);
            cardImage2 = findViewById(R.id.joueurBack3);
            cardImage6 = findViewById(R.id.joueurBack6);
            cardImage3 = findViewById(R.id.joueurBack4);
            cardImage4 = findViewById(R.id.joueurBack5);

            // Posting to the view queue runs this after the first layout pass. Only then do
            // getHeight and getLocationOnScreen give real values; before layout both would be 0
            // and the centring offsets would be wrong.
            cardImage1.post(new Runnable() {
                @Override
                public void run() {
                    cardImage1.setVisibility(View.VISIBLE);
                    cardImage5.setVisibility(View.VISIBLE);

                    int[] location = new int[2];
                    cardImage1.getLocationOnScreen(location);

                    // The vertical offset moves the view's top to (screenHeight - height) / 2. For
                    // example, top 1500, screen 1920 and height 260 give -1500 + 830 = -670. With
                    // no duration set, this move takes effect at once inside the set and is held
                    // by fill-after.
                    TranslateAnimation animation1 = new TranslateAnimation(0, 300,
                            0, -location[1] + (screenHeight - cardImage1.getHeight()) / 2);
                    animation1.setFillAfter(true);

                    int[] location1 = new int[2];
                    cardImage1.getLocationOnScreen(location1);
                    cardImage5.getLocationOnScreen(location1);
                    TranslateAnimation animation2 = new TranslateAnimation(0, 300,
                            0, -location[1] + (screenHeight - cardImage5.getHeight()) / 2);
                    animation2.setFillAfter(true);

                    // A 1000 ms slide of -270 px is combined with the instant +300 px shift. The
                    // card fades in starting 300 px to the right and settles 30 px to the right of
                    // its layout position.
                    Animation animation3 = new TranslateAnimation(0, -270, 0, 0);
                    animation3.setDuration(1000);

                    AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
                    alphaAnimation.setDuration(1000);
                    alphaAnimation.setFillAfter(true);

                    // AnimationSet(true) shares one interpolator among its children and combines
                    // their transforms. Fill-after on the set keeps the final offset once the
                    // animations end, since the views never actually move.
                    AnimationSet animationSet1 = new AnimationSet(true);
                    animationSet1.addAnimation(alphaAnimation);
                    animationSet1.addAnimation(animation1);
                    animationSet1.addAnimation(animation3);
                    animationSet1.setFillAfter(true);
                    cardImage1.startAnimation(animationSet1);

                    AnimationSet animationSet2 = new AnimationSet(true);
                    animationSet2.addAnimation(alphaAnimation);
                    animationSet2.addAnimation(animation2);
                    animationSet2.addAnimation(animation3);
                    animationSet2.setFillAfter(true);
                    cardImage5.startAnimation(animationSet2);

                    cardImage2.setVisibility(View.VISIBLE);
                    cardImage6.setVisibility(View.VISIBLE);

                    int[] location2 = new int[2];
                    int[] location3 = new int[2];
                    cardImage2.getLocationOnScreen(location2);
                    cardImage6.getLocationOnScreen(location3);

                    // The second pair jumps up 100 px, then slides down 90 px over 1000 ms, so it
                    // ends 10 px above its layout position. The two cards start 200 ms and 100 ms
                    // after the call.
                    Animation animation4 = new TranslateAnimation(0, 0, 0, -100);
                    animation4.setFillAfter(true);

                    Animation animation5 = new TranslateAnimation(0, 0, 0, -100);
                    animation5.setFillAfter(true);

                    Animation animation6 = new TranslateAnimation(0, 0, 0, 90);
                    animation6.setDuration(1000);

                    AlphaAnimation alphaAnimation2 = new AlphaAnimation(0, 1);
                    alphaAnimation2.setDuration(1000);
                    alphaAnimation2.setFillAfter(true);

                    AnimationSet animationSet3 = new AnimationSet(true);
                    animationSet3.addAnimation(alphaAnimation2);
                    animationSet3.addAnimation(animation4);
                    animationSet3.addAnimation(animation6);
                    animationSet3.setFillAfter(true);
                    animationSet3.setStartOffset(200);
                    cardImage2.startAnimation(animationSet3);

                    AnimationSet animationSet4 = new AnimationSet(true);
                    animationSet4.addAnimation(alphaAnimation2);
                    animationSet4.addAnimation(animation5);
                    animationSet4.addAnimation(animation6);
                    animationSet4.setFillAfter(true);
                    animationSet4.setStartOffset(100);
                    cardImage6.startAnimation(animationSet4);

                    cardImage3.setVisibility(View.VISIBLE);
                    cardImage4.setVisibility(View.VISIBLE);

                    int[] location4 = new int[2];
                    int[] location5 = new int[2];
                    cardImage3.getLocationOnScreen(location4);
                    cardImage4.getLocationOnScreen(location5);

                    // The third pair mirrors the first: it appears 300 px to the left, centred
                    // vertically, and slides 270 px right to end 30 px left of its layout
                    // position. Both cards start after 200 ms.
                    TranslateAnimation animation7 = new TranslateAnimation(0, -300, 0,
                            -location4[1] + (screenHeight - cardImage3.getHeight()) / 2);
                    animation7.setFillAfter(true);

                    TranslateAnimation animation8 = new TranslateAnimation(0, -300, 0,
                            -location4[1] + (screenHeight - cardImage3.getHeight()) / 2);
                    animation8.setFillAfter(true);

                    Animation animation9 = new TranslateAnimation(0, 270, 0, 0);
                    animation9.setDuration(1000);

                    AlphaAnimation alphaAnimation3 = new AlphaAnimation(0, 1);
                    alphaAnimation3.setDuration(1000);
                    alphaAnimation3.setFillAfter(true);

                    AnimationSet animationSet5 = new AnimationSet(true);
                    animationSet5.addAnimation(alphaAnimation3);
                    animationSet5.addAnimation(animation7);
                    animationSet5.addAnimation(animation9);
                    animationSet5.setFillAfter(true);
                    animationSet5.setStartOffset(200);
                    cardImage3.startAnimation(animationSet5);

                    AnimationSet animationSet6 = new AnimationSet(true);
                    animationSet6.addAnimation(alphaAnimation3);
                    animationSet6.addAnimation(animation8);
                    animationSet6.addAnimation(animation9);
                    animationSet6.setFillAfter(true);
                    animationSet6.setStartOffset(200);
                    cardImage4.startAnimation(animationSet6);
                }
            });

            // Mode 0 is the private mode, so UserInfo is readable only by this app. The same
            // preference object is used for every read below and for the name write.
            preferences = getSharedPreferences("UserInfo", 0);
            getIntent();
            // Each saved score and win count is copied into both fields of its pair. A fresh
            // install reads 0 for all of them.
            gameScoreUs = preferences.getInt("intTotalMancheNous", 0);
            totalMancheUs = gameScoreUs;
            gameScoreThem = preferences.getInt("intTotalMancheEux", 0);
            totalMancheThem = gameScoreThem;
            playerIndex = preferences.getInt("numPlayerChooseEdit", 0);
            Intent intent = getIntent();
            mode = intent.getIntExtra("numMultiplayer", 0);
            int gameStartMode = intent.getIntExtra("numStartMultiplayer", 0);
            startMode = gameStartMode;

            // When startMode is 0, the seat comes from mode: 0 gives seat 0, 1 gives 3, 2 gives 2
            // and 3 gives 1. Any other pair of values keeps the saved numPlayerChooseEdit seat.
            if (gameStartMode == 0 && mode == 0) {
                playerIndex = 0;
            } else if (gameStartMode == 0 && mode == 1) {
                playerIndex = 3;
            } else if (gameStartMode == 0 && mode == 2) {
                playerIndex = 2;
            } else if (gameStartMode == 0 && mode == 3) {
                playerIndex = 1;
            }

            // Keeps a copy of the resolved seat, taken after the mode mapping and before any later
            // change to playerIndex.
            playerChoice = playerIndex;

            winsUs = preferences.getInt("intNbMancheNous", 0);
            mancheWinsUs = winsUs;
            winsThem = preferences.getInt("intNbMancheEux", 0);
            mancheWinsThem = winsThem;

            maxAtout = preferences.getInt("prefMaxAtout", 5);
            animDuration = preferences.getInt("prefTimePlayCard", 300);
            // Longer saved times are clamped to 500 ms, while shorter ones pass through unchanged.
            animDuration = (animDuration >= 500 ? 500 : animDuration);
            delayMillis  =  preferences.getInt("prefTimeChooseAtout", 1000);
            backgroundIndex = preferences.getInt("prefBackground", -1);

            partiesPlayed = preferences.getInt("prefNbParties", 0);
            playerName  =  preferences.getString("prefVotreNom", "GUEST");

            // Only the exact default "GUEST" is replaced. nextInt(899) + 100 gives 100 to 998, for
            // example "GUEST417". Saving it means later launches read that name back and skip this
            // branch.
            if (playerName.equals("GUEST")) {
                int randomNumber = new Random().nextInt(899) + 100;
                playerName = "GUEST"+randomNumber;
                preferences  =  getSharedPreferences("UserInfo", 0);
                SharedPreferences.Editor editor  =  preferences.edit();

                editor.putString("prefVotreNom", playerName);
                // commit writes synchronously, so the new name is stored before onCreate goes on.
                editor.commit();
            }

            String language  =  preferences.getString("prefLangue", "");

            // An empty prefLangue keeps the device locale. Otherwise the default locale and the
            // base context resources are switched, which affects strings looked up after this
            // point, such as the getString calls below. The layout was inflated earlier.
            if (!language.equals("")) {
                Locale locale  =  new Locale(language);
                Locale.setDefault(locale);

                Configuration config  =  new Configuration();
                config.locale = locale;
                getBaseContext().getResources().updateConfiguration(config,
                        getBaseContext().getResources().getDisplayMetrics());
            }

            adHelper  =  new i_2(this);
            adHelper.setAdSize(h_2.i);
            adHelper.setAdUnitId(getString(R.string.banner_proposed));

            // The launching Intent may carry a serializable card order, for example the one
            // received for a joined game. That order is used as it is, unless a challenge level
            // replaces it below.
            cardValues3  =  (ArrayList) intent.getSerializableExtra("cards");
            
            if (cardValues3 == null) {
                cardValues3  =  new ArrayList();

                // With no order supplied, a start mode of 0 builds and shuffles the values 0 to
                // 31. Any other start mode leaves the list empty, so every later read of a
                // position depends on an order having been supplied.
                if (startMode == 0) {
                    for (int i = 0; i < 32; i++) {
                        cardValues3.add(i);
                    }
                    Collections.shuffle(cardValues3);
                }
            }

            isDisplayScore  =  preferences.getBoolean("isDisplayScore", true);
            isTotalPoint162  =  preferences.getBoolean("prefIsTotalPoint162", true);
            isOrdiCause  =  preferences.getBoolean("prefIsOrdiCause", true);
            isAdvanceCards = preferences.getBoolean("prefIsAdsvanceCards", true);
            isBeloteFaitChuter  =  preferences.getBoolean("prefIsBeloteFaitChuter", true);
            isCoinche = preferences.getBoolean("prefIsCoinche", false);
            isPartenairePrendRarement  =  preferences.getBoolean("prefIsPartenairePrendRarement", false);

            // Coinche always scores on a 162-point total, whatever prefIsTotalPoint162 held.
            if (isCoinche) {
                isTotalPoint162 = true;
            }

            isAnnonce = preferences.getBoolean("prefIsAnnonce", false);
            isAnnonceFaitChuter = preferences.getBoolean("prefIsAnnonceFaitChuter", false);
            defiLevel = preferences.getInt("defi", 0);
            
            // Challenges are played with coinche and announcements on, using a fixed deck order
            if (defiLevel > 0) {
                isCoinche  =  true;
                isAnnonce = true;
                isAnnonceFaitChuter = true;
                // The order is cleared first, so a level outside 1 to 10 ends with an empty list.
                // Each level block below copies its fixed 32 values in sequence, so the same
                // challenge always deals the same hands.
                cardValues3 = new ArrayList();

                if (defiLevel == 1) {
                    int[] defi1Cards = new int[] {0, 5, 21, 1, 29, 28, 27, 9, 11, 4, 20,
                            2, 12, 17, 14, 19, 24, 18, 31, 8, 7, 10, 13, 22, 26, 30, 25,
                            16, 6, 15, 23, 3};
                    cardValues3  =  new ArrayList();
                    
                    for (int i = 0; i < 32; i++) {
                        int index  =  defi1Cards[i];
                        cardValues3.add(index);
                    }
                }

                if (defiLevel == 2) {
                    int[] defi2Cards = new int[] {10, 5, 9, 20, 19, 27, 6, 28, 26, 12, 18,
                            7, 8, 4, 0, 1, 16, 31, 13, 29, 2, 15, 22, 21, 17, 14, 30, 11,
                            24, 3, 23, 25};
                    cardValues3  =  new ArrayList();
                    
                    for (int i = 0; i < 32; i++) {
                        int index  =  defi2Cards[i];
                        cardValues3.add(index);
                    }
                }

                if (defiLevel == 3) {
                    int[] defi3Cards = new int[] {3, 11, 14, 10, 8, 0, 15, 20, 25, 6, 30,
                            28, 18, 19, 26, 13, 31, 1, 12, 29, 27, 21, 7, 24, 9, 23, 2,
                            16, 17, 5, 4, 22};
                    cardValues3  =  new ArrayList();
                    
                    for (int i = 0; i < 32; i++) {
                        int index  =  defi3Cards[i];
                        cardValues3.add(index);
                    }
                }

                if (defiLevel == 4) {
                    int[] defi4Cards = new int[] {11, 10, 5, 18, 4, 3, 27, 23, 22, 9, 13,
                            29, 16, 6, 20, 2, 8, 0, 1, 19, 17, 12, 26, 31, 25, 24, 7, 28,
                            14, 21, 30, 15};
                    cardValues3  =  new ArrayList();
                    
                    for (int i = 0; i < 32; i++) {
                        int index  =  defi4Cards[i];
                        cardValues3.add(index);
                    }
                }

                if (defiLevel == 5) {
                    int[] defi5Cards = new int[] {22, 9, 4, 29, 27, 28, 16, 1, 0, 21, 26,
                            24, 10, 20, 6, 8, 5, 2, 3, 19, 25, 15, 18, 11, 12, 30, 31, 13,
                            23, 7, 14, 17};
                    cardValues3  =  new ArrayList();
                    
                    for (int i = 0; i < 32; i++) {
                        int index  =  defi5Cards[i];
                        cardValues3.add(index);
                    }
                }

                if (defiLevel == 6) {
                    int[] defi6Cards = new int[] {20, 22, 6, 29, 3, 11, 5, 0, 13, 4, 1, 21,
                            23, 10, 9, 24, 19, 8, 30, 27, 12, 14, 18, 28, 31, 25, 7, 16, 
                            15, 26, 2, 17};
                    cardValues3  =  new ArrayList();
                    
                    for (int i = 0; i < 32; i++) {
                        int index  =  defi6Cards[i];
                        cardValues3.add(index);
                    }
                }

                if (defiLevel == 7) {
                    int[] defi7Cards = new int[] {11, 30, 3, 25, 4, 16, 27, 15, 31, 23, 7,
                            20, 21, 17, 8, 18, 26, 0, 9, 12, 28, 2, 29, 1, 10, 13, 24, 6,
                            5, 22, 19, 14};
                    cardValues3  =  new ArrayList();
                    
                    for (int i = 0; i < 32; i++) {
                        int index  =  defi7Cards[i];
                        cardValues3.add(index);
                    }
                }

                if (defiLevel == 8) {
                    int[] defi8Cards = new int[] {10, 25, 7, 21, 12, 24, 15, 3, 30, 18, 14,
                            28, 19, 1, 16, 5, 9, 11, 29, 26, 20, 6, 2, 27, 22, 17, 4, 13, 
                            23, 31, 0, 8};
                    cardValues3  =  new ArrayList();
                    
                    for (int i = 0; i < 32; i++) {
                        int index  =  defi8Cards[i];
                        cardValues3.add(index);
                    }
                }

                if (defiLevel == 9) {
                    int[] defi9Cards = new int[] {3, 10, 25, 2, 7, 4, 22, 21, 31, 0, 5, 8,
                            17, 18, 19, 27, 28, 23, 14, 15, 29, 20, 30, 24, 1, 16, 26, 11,
                            12, 6, 13, 9};
                    cardValues3  =  new ArrayList();
                    
                    for (int i = 0; i < 32; i++) {
                        int index  =  defi9Cards[i];
                        cardValues3.add(index);
                    }
                }

                if (defiLevel == 10) {
                    int[] defi10Cards = new int[] {24, 18, 31, 11, 30, 4, 1, 13, 8, 14, 28,
                            25, 26, 19, 10, 2, 0, 15, 3, 12, 27, 21, 17, 20, 23, 7, 22, 9,
                            5, 16, 29, 6};
                    cardValues3  =  new ArrayList();
                    
                    for (int i = 0; i < 32; i++) {
                        int index  =  defi10Cards[i];
                        cardValues3.add(index);
                    }
                }
            }

            // Every new activity deals the five-card phase with the opponents' card widths left as
            // laid out. The capotMode and showCards branches below read these two values.
            capotMode = false;
            preferences.getBoolean("isDebug", false);
            showCards  =  false;
            int gh = gameScoreUs;

            // A level_up event is logged only at the start of a new game total after at least one
            // won manche. For example, winsUs 2 with gameScoreUs 0 sends level "MANCHENOUS2".
            if (winsUs > 0 && gh == 0) {
                Bundle params = new Bundle();
                params.putString("level", "MANCHENOUS" + winsUs);
                analytics.logEvent("level_up", params);
            }

            // An empty prefPicturePath uses a built-in background: the saved index when it is not
            // -1, otherwise a random one. A non-empty path loads that picture, and falls back to
            // the built-in set if the file cannot be decoded.
            String picturePath  =  preferences.getString("prefPicturePath", "");
            gameLayout  =  (RelativeLayout) findViewById(R.id.PliLayout);
            
            if (picturePath.equals("")) {
                if (backgroundIndex != -1) {
                    resourceId = getResources().getIdentifier("background" + backgroundIndex,
                            "mipmap", getPackageName());
                } else {
                    // nextInt(4) returns 0 to 3, so the mipmap name is background0 to background3.
                    int randomBackgroundIndex = new Random().nextInt(4);
                    resourceId = getResources().getIdentifier("background" + randomBackgroundIndex,
                            "mipmap", getPackageName());
                }
                gameLayout.setBackground(getResources().getDrawable(resourceId));
            } else {
                Bitmap originalBitmap = BitmapFactory.decodeFile(picturePath);
                
                if (originalBitmap != null) {
                    // The bitmap is stretched to the full display size, then darkened. Multiplying
                    // by 0xFF333333 scales each colour channel to 0x33/0xFF, about 20%. Any
                    // exception is ignored, leaving whatever background the inflated layout had.
                    try {
                        Bitmap scaledBitmap = Bitmap.createScaledBitmap(originalBitmap, screenWidth,
                                screenHeight, true);
                        BitmapDrawable scaledDrawable = new BitmapDrawable(getApplicationContext()
                                .getResources(), scaledBitmap);
                        gameLayout.setBackground(scaledDrawable);
                        gameLayout.getBackground().setColorFilter(0xFF333333, PorterDuff.Mode.MULTIPLY);
                    } catch (Exception e) {
                    }
                } else {
                    // A null decode, for an unreadable or missing file, falls back to the same
                    // built-in choice as the empty-path case.
                    if (backgroundIndex != -1) {
                        resourceId = getResources().getIdentifier("background" + backgroundIndex,
                                "mipmap", getPackageName());
                    } else {
                        int randomBackgroundIndex = new Random().nextInt(4);
                        resourceId = getResources().getIdentifier("background" + randomBackgroundIndex,
                                "mipmap", getPackageName());
                    }
                    gameLayout.setBackground(getResources().getDrawable(resourceId));
                }
            }

            infoText2  =  (TextView) findViewById(2131231232);

            if (playerIndex == 0) {
                // The welcome string is formatted with the player's name and shown only for seat
                // 0.
                infoText2.setText(getString(2131624047, playerName));
            }

            // The 32 hand slots and the deck image are looked up by numeric resource id, in slot
            // order: eight south slots, then west, north and east.
            cardSlot1  =  (ImageView) findViewById(2131230959);
            cardSlot2  =  (ImageView) findViewById(2131230960);
            cardSlot3  =  (ImageView) findViewById(2131230961);
            cardSlot4  =  (ImageView) findViewById(2131230962);
            cardSlot5  =  (ImageView) findViewById(2131230963);
            cardSlot6  =  (ImageView) findViewById(2131230964);
            cardSlot7  =  (ImageView) findViewById(2131230965);
            cardSlot8  =  (ImageView) findViewById(2131230966);
            westCard1  =  (ImageView) findViewById(2131230967);
            westCard2  =  (ImageView) findViewById(2131230968);
            westCard3  =  (ImageView) findViewById(2131230969);
            westCard4  =  (ImageView) findViewById(2131230974);
            westCard5  =  (ImageView) findViewById(2131230975);
            westCard6  =  (ImageView) findViewById(2131230976);
            westCard7  =  (ImageView) findViewById(2131230977);
            westCard8  =  (ImageView) findViewById(2131230978);
            northCard1  =  (ImageView) findViewById(2131230979);
            northCard2  =  (ImageView) findViewById(2131230980);
            northCard3  =  (ImageView) findViewById(2131230981);
            northCard4  =  (ImageView) findViewById(2131230982);
            northCard5  =  (ImageView) findViewById(2131230983);
            northCard6  =  (ImageView) findViewById(2131230984);
            northCard7  =  (ImageView) findViewById(2131230985);
            northCard8  =  (ImageView) findViewById(2131230986);
            eastCard1  =  (ImageView) findViewById(2131230987);
            eastCard2  =  (ImageView) findViewById(2131230988);
            eastCard3  =  (ImageView) findViewById(2131230989);
            eastCard4  =  (ImageView) findViewById(2131230990);
            eastCard5  =  (ImageView) findViewById(2131230991);
            eastCard6  =  (ImageView) findViewById(2131230992);
            eastCard7  =  (ImageView) findViewById(2131230993);
            eastCard8  =  (ImageView) findViewById(2131230994);
            deckImage  =  (ImageView) findViewById(2131230995);

            // New empty lists replace the field values on every onCreate, so nothing carries over
            // from a previous instance.
            dealtHandSouth  =  new ArrayList();
            handWest  =  new ArrayList();
            handNorth  =  new ArrayList();
            eastPileCards  =  new ArrayList();
            deck  =  new ArrayList();
            roundScores  =  new ArrayList();
            bidValues = new ArrayList();
            pendingCards  =  new ArrayList();
            animationQueue  =  new ArrayList();

            // The order of these adds fixes the seat index of each hand in playedCards, from 0 for
            // dealtHandSouth to 3 for eastPileCards.
            playedCards.add(dealtHandSouth);
            playedCards.add(handWest);
            playedCards.add(handNorth);
            playedCards.add(eastPileCards);

            // Only mode 0 deals here. Cards go three at a time in seat order, so south gets
            // positions 0–2, west 3–5, north 6–8 and east 9–11.
            if (mode == 0) {
                dealtHandSouth.add(0, cardValues3.get(0));
                dealtHandSouth.add(1, cardValues3.get(1));
                dealtHandSouth.add(2, cardValues3.get(2));
                handWest.add(0, cardValues3.get(3));
                handWest.add(1, cardValues3.get(4));
                handWest.add(2, cardValues3.get(5));
                handNorth.add(0, cardValues3.get(6));
                handNorth.add(1, cardValues3.get(7));
                handNorth.add(2, cardValues3.get(8));
                eastPileCards.add(0, cardValues3.get(9));
                eastPileCards.add(1, cardValues3.get(10));
                eastPileCards.add(2, cardValues3.get(11));
                // The second round gives two cards each: south 12–13, west 14–15, north 16–17,
                // east 18–19. Each hand then has five cards, and position 20 is left for the
                // turned card.
                dealtHandSouth.add(3, cardValues3.get(12));
                dealtHandSouth.add(4, cardValues3.get(13));
                handWest.add(3, cardValues3.get(14));
                handWest.add(4, cardValues3.get(15));
                handNorth.add(3, cardValues3.get(16));
                handNorth.add(4, cardValues3.get(17));
                eastPileCards.add(3, cardValues3.get(18));
                eastPileCards.add(4, cardValues3.get(19));
            }

            // The capot deal adds three more cards each from positions 20 to 31, in the same seat
            // order, filling indexes 5 to 7 of every hand.
            if (capotMode) {
                dealtHandSouth.add(5, cardValues3.get(20));
                dealtHandSouth.add(6, cardValues3.get(21));
                dealtHandSouth.add(7, cardValues3.get(22));
                handWest.add(5, cardValues3.get(23));
                handWest.add(6, cardValues3.get(24));
                handWest.add(7, cardValues3.get(25));
                handNorth.add(5, cardValues3.get(26));
                handNorth.add(6, cardValues3.get(27));
                handNorth.add(7, cardValues3.get(28));
                eastPileCards.add(5, cardValues3.get(29));
                eastPileCards.add(6, cardValues3.get(30));
                eastPileCards.add(7, cardValues3.get(31));
            }

            // These are aliases of the same four list objects, not copies.
            hand0  =  dealtHandSouth;
            hand1  =  handWest;
            hand2  =  handNorth;
            hand3  =  eastPileCards;

            // -2 is WRAP_CONTENT. ALIGN_PARENT_RIGHT is a yes-or-no rule, so any non-zero value,
            // here infoText2's id, counts as true and pins the status row to the right edge.
            RelativeLayout.LayoutParams relativeLayoutTableLayoutParams1 =
                    new RelativeLayout.LayoutParams(-2, -2);
            relativeLayoutTableLayoutParams1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
                    infoText2.getId());

            statusText  =  new TextView(this);
            statusText.setId(99);
            statusText.clearAnimation();

            // A non-zero seat shows "Start : " and the number. Seat 0 shows the name, shortened to
            // "S : " plus the name when it has ten or more characters. For example, "GUEST417" has
            // 8 characters and gives "Start : GUEST417".
            if (playerIndex > 0) {
                statusText.setText("Start : " + playerIndex + " ");
            } else if (playerName.length() < 10) {
                statusText.setText("Start : " + playerName);
            } else {
                statusText.setText("S : " + playerName);
            }

            statusText.setBackgroundColor(Color.parseColor("#00000000"));
            statusText.setTextColor(Color.parseColor("#FFFFFF"));

            LinearLayout tableLayout1  =  new LinearLayout(this);
            tableLayout1.addView(statusText);
            tableLayout1.setLayoutParams(relativeLayoutTableLayoutParams1);
            // Because the row is added last at this point, it draws above the views already in
            // gameLayout.
            tableLayout1.bringToFront();
            gameLayout.addView(tableLayout1);

            // With equal weight 1, the first five slots share the row width evenly.
            cardSlot1.setLayoutParams(new LinearLayout.LayoutParams
                    (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
            cardSlot2.setLayoutParams(new LinearLayout.LayoutParams
                    (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
            cardSlot3.setLayoutParams(new LinearLayout.LayoutParams
                    (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
            cardSlot4.setLayoutParams(new LinearLayout.LayoutParams
                    (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
            cardSlot5.setLayoutParams(new LinearLayout.LayoutParams
                    (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));

            int numCardsToShow;
            if (capotMode) {
                cardSlot6.setLayoutParams(new LinearLayout.LayoutParams
                        (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
                cardSlot7.setLayoutParams(new LinearLayout.LayoutParams
                        (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
                cardSlot8.setLayoutParams(new LinearLayout.LayoutParams
                        (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
                setPlayer0Cards(dealtHandSouth, 8);
                numCardsToShow = 8;
            } else {
                // Without capot, slots 6 to 8 get weight 0, so they take no share of the spare
                // width and the five dealt cards spread across the row.
                cardSlot6.setLayoutParams(new LinearLayout.LayoutParams
                        (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.0f));
                cardSlot7.setLayoutParams(new LinearLayout.LayoutParams
                        (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.0f));
                cardSlot8.setLayoutParams(new LinearLayout.LayoutParams
                        (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.0f));
                setPlayer0Cards(dealtHandSouth, 5);
                numCardsToShow = 5;
            }

            // Opponents' cards are drawn only when this device dealt. The loops read the first
            // numCardsToShow entries of each hand, so each hand must hold at least that many
            // cards.
            if (mode == 0) {
                for (int i = 0; i < numCardsToShow; i++) {
                    // The image name is "c" plus the card value, for example c12. An unknown name
                    // makes getIdentifier return 0, and getDrawable then throws
                    // Resources.NotFoundException.
                    resourceId = getResources().getIdentifier("c"+ handWest.get(i),
                            "mipmap", getPackageName());
                    cardDrawable  =  getResources().getDrawable(resourceId);

                    if (i == 0) {
                        westCard1.setImageDrawable(cardDrawable);
                        // The tag stores the card value on the view, so the value can be read back
                        // from the image later.
                        westCard1.setTag(handWest.get(i));
                        // With showCards on, each drawn opponent card is narrowed to 100 px.
                        if (showCards) {
                            westCard1.getLayoutParams().width = 100;
                        }
                    }

                    if (i == 1) {
                        westCard2.setImageDrawable(cardDrawable);
                        westCard2.setTag(handWest.get(i));
                        if (showCards) {
                            westCard2.getLayoutParams().width = 100;
                        }
                    }

                    if (i == 2) {
                        westCard3.setImageDrawable(cardDrawable);
                        westCard3.setTag(handWest.get(i));
                        if (showCards) {
                            westCard3.getLayoutParams().width = 100;
                        }
                    }

                    if (i == 3) {
                        westCard4.setImageDrawable(cardDrawable);
                        westCard4.setTag(handWest.get(i));
                        if (showCards) {
                            westCard4.getLayoutParams().width = 100;
                        }
                    }

                    if (i == 4) {
                        westCard5.setImageDrawable(cardDrawable);
                        westCard5.setTag(handWest.get(i));
                        if (showCards) {
                            westCard5.getLayoutParams().width = 100;
                        }
                    }

                    if (i == 5) {
                        westCard6.setImageDrawable(cardDrawable);
                        westCard6.setTag(handWest.get(i));
                        if (showCards) {
                            westCard6.getLayoutParams().width = 100;
                        }
                    }

                    if (i == 6) {
                        westCard7.setImageDrawable(cardDrawable);
                        westCard7.setTag(handWest.get(i));
                        if (showCards) {
                            westCard7.getLayoutParams().width = 100;
                        }
                    }

                    if (i == 7) {
                        westCard8.setImageDrawable(cardDrawable);
                        westCard8.setTag(handWest.get(i));
                        if (showCards) {
                            westCard8.getLayoutParams().width = 100;
                        }
                    }
                }

                // Same drawing as for handWest, but for handNorth into the north slot views.
                for (int i = 0; i < numCardsToShow; i++) {
                    resourceId = getResources().getIdentifier("c" + handNorth.get(i),
                            "mipmap", getPackageName());
                    cardDrawable  =  getResources().getDrawable(resourceId);

                    if (i == 0) {
                        northCard1.setImageDrawable(cardDrawable);
                        northCard1.setTag(handNorth.get(i));
                        if (showCards) {
                            northCard1.getLayoutParams().width = 100;
                        }
                    }

                    if (i == 1) {
                        northCard2.setImageDrawable(cardDrawable);
                        northCard2.setTag(handNorth.get(i));
                        if (showCards) {
                            northCard2.getLayoutParams().width = 100;
                        }
                    }

                    if (i == 2) {
                        northCard3.setImageDrawable(cardDrawable);
                        northCard3.setTag(handNorth.get(i));
                        if (showCards) {
                            northCard3.getLayoutParams().width = 100;
                        }
                    }

                    if (i == 3) {
                        northCard4.setImageDrawable(cardDrawable);
                        northCard4.setTag(handNorth.get(i));
                        if (showCards) {
                            northCard4.getLayoutParams().width = 100;
                        }
                    }

                    if (i == 4) {
                        northCard5.setImageDrawable(cardDrawable);
                        northCard5.setTag(handNorth.get(i));
                        if (showCards) {
                            northCard5.getLayoutParams().width = 100;
                        }
                    }

                    if (i == 5) {
                        northCard6.setImageDrawable(cardDrawable);
                        northCard6.setTag(handNorth.get(i));
                        if (showCards) {
                            northCard6.getLayoutParams().width = 100;
                        }
                    }

                    if (i == 6) {
                        northCard7.setImageDrawable(cardDrawable);
                        northCard7.setTag(handNorth.get(i));
                        if (showCards) {
                            northCard7.getLayoutParams().width = 100;
                        }
                    }

                    if (i == 7) {
                        northCard8.setImageDrawable(cardDrawable);
                        northCard8.setTag(handNorth.get(i));
                        if (showCards) {
                            northCard8.getLayoutParams().width = 100;
                        }
                    }
                }

                // Same drawing again for eastPileCards into the east slot views.
                for (int i = 0; i < numCardsToShow; i++) {
                    resourceId = getResources().getIdentifier("c" + eastPileCards.get(i),
                            "mipmap", getPackageName());
                    cardDrawable  =  getResources().getDrawable(resourceId);

                    if (i == 0) {
                        eastCard1.setImageDrawable(cardDrawable);
                        eastCard1.setTag(eastPileCards.get(i));
                        if (showCards) {
                            eastCard1.getLayoutParams().width = 100;
                        }
                    }

                    if (i == 1) {
                        eastCard2.setImageDrawable(cardDrawable);
                        eastCard2.setTag(eastPileCards.get(i));
                        if (showCards) {
                            eastCard2.getLayoutParams().width = 100;
                        }
                    }

                    if (i == 2) {
                        eastCard3.setImageDrawable(cardDrawable);
                        eastCard3.setTag(eastPileCards.get(i));
                        if (showCards) {
                            eastCard3.getLayoutParams().width = 100;
                        }
                    }

                    if (i == 3) {
                        eastCard4.setImageDrawable(cardDrawable);
                        eastCard4.setTag(eastPileCards.get(i));
                        if (showCards) {
                            eastCard4.getLayoutParams().width = 100;
                        }
                    }

                    if (i == 4) {
                        eastCard5.setImageDrawable(cardDrawable);
                        eastCard5.setTag(eastPileCards.get(i));
                        if (showCards) {
                            eastCard5.getLayoutParams().width = 100;
                        }
                    }

                    if (i == 5) {
                        eastCard6.setImageDrawable(cardDrawable);
                        eastCard6.setTag(eastPileCards.get(i));
                        if (showCards) {
                            eastCard6.getLayoutParams().width = 100;
                        }
                    }

                    if (i == 6) {
                        eastCard7.setImageDrawable(cardDrawable);
                        eastCard7.setTag(eastPileCards.get(i));
                        if (showCards) {
                            eastCard7.getLayoutParams().width = 100;
                        }
                    }

                    if (i == 7) {
                        eastCard8.setImageDrawable(cardDrawable);
                        eastCard8.setTag(eastPileCards.get(i));
                        if (showCards) {
                            eastCard8.getLayoutParams().width = 100;
                        }
                    }
                }
            }

            bidLabel  =  (TextView) findViewById(2131230996);

            // Both views start with no click handler, so touching the turned card or the bid label
            // does nothing during this setup.
            deckImage.setOnClickListener(null);
            bidLabel.setOnClickListener(null);

            choiceView7  =  new ImageView(this);
            choiceView0  =  new ImageView(this);
            choiceView2  =  new ImageView(this);
            choiceView1  =  new ImageView(this);
            choiceView3  =  new ImageView(this);
            choiceView7  =  new ImageView(this);
            choiceView4  =  new ImageView(this);
            allTrumpButton  =  new ImageView(this);

            RelativeLayout.LayoutParams relativeLayoutTableLayoutParams2 =
                    new RelativeLayout.LayoutParams(-2, -2);
            RelativeLayout.LayoutParams relativeLayoutTableLayoutParams3 =
                    new RelativeLayout.LayoutParams(-2, -2);

            // Horizontal strip of choice images drawn on the border drawable. Its params are set
            // twice, and only the final RelativeLayout params apply once it is added to
            // gameLayout.
            actionLayout  =  new LinearLayout(this);
            actionLayout.setOrientation(LinearLayout.HORIZONTAL);
            actionLayout.setBackgroundResource(R.drawable.border);
            actionLayout.getId();
            LinearLayout.LayoutParams tableLayoutTableLayoutParams2 =
                    new LinearLayout.LayoutParams(-2, -2);
            tableLayoutTableLayoutParams2.setMargins(1, 1, 1, 1);

            // The strip is centred in gameLayout and is 100 px tall. CENTER_IN_PARENT takes -1 as
            // true, and the centring rules likewise treat the deck image id as true.
            relativeLayoutTableLayoutParams2.addRule(RelativeLayout.BELOW, deckImage.getId());
            relativeLayoutTableLayoutParams2.addRule(RelativeLayout.CENTER_HORIZONTAL, deckImage.getId());
            relativeLayoutTableLayoutParams2.addRule(RelativeLayout.CENTER_VERTICAL, deckImage.getId());
            relativeLayoutTableLayoutParams2.height = 100;
            relativeLayoutTableLayoutParams2.addRule(RelativeLayout.CENTER_IN_PARENT, -1);

            // The four suit images color0 to color3 get view ids 0 to 3, matching the order in
            // which they appear in the strip.
            resourceId = getResources().getIdentifier("color0", "mipmap",
                    getPackageName());
            Drawable drawable1  =  getResources().getDrawable(resourceId);
            LinearLayout.LayoutParams tableLayoutTableLayoutParams3 =
                    new LinearLayout.LayoutParams(-2, -2);
            tableLayoutTableLayoutParams3.setMargins(1, 1, 1, 1);
            choiceView0.setLayoutParams(tableLayoutTableLayoutParams3);
            choiceView0.setImageDrawable(drawable1);
            actionLayout.setLayoutParams(tableLayoutTableLayoutParams2);
            choiceView0.setId(0);
            actionLayout.addView(choiceView0);

            resourceId = getResources().getIdentifier("color1", "mipmap",
                    getPackageName());
            Drawable drawable2  =  getResources().getDrawable(resourceId);
            LinearLayout.LayoutParams tableLayoutTableLayoutParams4 =
                    new LinearLayout.LayoutParams(-2, -2);
            tableLayoutTableLayoutParams4.setMargins(1, 1, 1, 1);
            choiceView1.setLayoutParams(tableLayoutTableLayoutParams4);
            choiceView1.setImageDrawable(drawable2);
            choiceView1.setId(1);
            actionLayout.addView(choiceView1);

            resourceId = getResources().getIdentifier("color2", "mipmap",
                    getPackageName());
            Drawable drawable3  =  getResources().getDrawable(resourceId);
            LinearLayout.LayoutParams tableLayoutTableLayoutParams5 =
                    new LinearLayout.LayoutParams(-2, -2);
            tableLayoutTableLayoutParams5.setMargins(1, 1, 1, 1);
            choiceView2.setLayoutParams(tableLayoutTableLayoutParams5);
            choiceView2.setImageDrawable(drawable3);
            choiceView2.setId(2);
            actionLayout.addView(choiceView2);

            resourceId = getResources().getIdentifier("color3", "mipmap",
                    getPackageName());
            Drawable drawable4  =  getResources().getDrawable(resourceId);
            LinearLayout.LayoutParams tableLayoutTableLayoutParams6 =
                    new LinearLayout.LayoutParams(-2, -2);
            tableLayoutTableLayoutParams6.setMargins(1, 1, 1, 1);
            choiceView3.setLayoutParams(tableLayoutTableLayoutParams6);
            choiceView3.setImageDrawable(drawable4);
            choiceView3.setId(3);
            actionLayout.addView(choiceView3);

            // Suit of the turned-up card (8 cards per suit)
            suitIndex = (((int) cardValues3.get(20) - (int) cardValues3.get(20) % 8) / 8);
            
            // suitIndex, just above, removes the remainder before dividing; for example, card 19
            // gives (19 - 3) / 8 = 2. With maxAtout above 3, which the default 5 satisfies, the
            // colorsa and colorta images are added with ids 4 and 5.
            if (maxAtout > 3) {
                resourceId = getResources().getIdentifier("colorsa", "mipmap", getPackageName());
                Drawable drawable5  =  getResources().getDrawable(resourceId);
                LinearLayout.LayoutParams tableLayoutTableLayoutParams7 =
                        new LinearLayout.LayoutParams(-2, -2);
                tableLayoutTableLayoutParams7.setMargins(1, 1, 1, 1);
                choiceView4.setLayoutParams(tableLayoutTableLayoutParams7);
                choiceView4.setImageDrawable(drawable5);
                choiceView4.setId(4);
                actionLayout.addView(choiceView4);

                resourceId = getResources().getIdentifier("colorta", "mipmap", getPackageName());
                Drawable drawable6  =  getResources().getDrawable(resourceId);
                LinearLayout.LayoutParams tableLayoutTableLayoutParams8 =
                        new LinearLayout.LayoutParams(-2, -2);
                tableLayoutTableLayoutParams8.setMargins(1, 1, 1, 1);
                allTrumpButton.setLayoutParams(tableLayoutTableLayoutParams8);
                allTrumpButton.setImageDrawable(drawable6);
                allTrumpButton.setId(5);
                actionLayout.addView(allTrumpButton);
            }

            // The pass image is always added last in the strip and gets no id of its own here.
            resourceId = getResources().getIdentifier("colorpasse", "mipmap", getPackageName());
            Drawable drawable7  =  getResources().getDrawable(resourceId);
            LinearLayout.LayoutParams tableLayoutTableLayoutParams9 =
                    new LinearLayout.LayoutParams(-2, -2);
            tableLayoutTableLayoutParams9.setMargins(1, 1, 1, 1);
            choiceView7.setLayoutParams(tableLayoutTableLayoutParams9);
            choiceView7.setImageDrawable(drawable7);
            actionLayout.addView(choiceView7);

            // These final params place the strip in gameLayout. Id 999 is set before the bid
            // stepper's ABOVE rule refers to it.
            actionLayout.setLayoutParams(relativeLayoutTableLayoutParams2);
            actionLayout.setId(999);
            gameLayout.addView(actionLayout);

            // Id 9999 lets bidLogText position itself above this layout. The three views are
            // created in every mode, but are configured and added to the screen only when
            // capotMode is set.
            bottomCardLayout  =  new LinearLayout(this);
            bottomCardLayout.setId(9999);
            bidValueText  =  new TextView(this);
            bidLogText  =  new TextView(this);
            coincheButton  =  new ImageView(this);

            if (capotMode) {
                relativeLayoutTableLayoutParams3.addRule(RelativeLayout.BELOW,
                        infoText2.getId());
                relativeLayoutTableLayoutParams3.addRule(RelativeLayout.CENTER_HORIZONTAL,
                        infoText2.getId());

                bottomCardLayout.setOrientation(LinearLayout.HORIZONTAL);
                bottomCardLayout.setBackgroundResource(R.drawable.border);

                // The minus image shares slot8Image's final margin params with the plus image. Its
                // id 0 only needs to be unique among the views of this layout.
                resourceId = getResources().getIdentifier("coinchemoins", "mipmap", getPackageName());
                Drawable drawable8  =  getResources().getDrawable(resourceId);
                LinearLayout.LayoutParams tableLayoutTableLayoutParams10 =
                        new LinearLayout.LayoutParams(-2, -2);
                tableLayoutTableLayoutParams10.setMargins(1, 1, 1, 1);
                slot8Image  =  new ImageView(this);
                slot8Image.setLayoutParams(tableLayoutTableLayoutParams10);
                slot8Image.setImageDrawable(drawable8);
                slot8Image.setId(0);
                LinearLayout.LayoutParams tableLayoutTableLayoutParams11 =
                        new LinearLayout.LayoutParams(-2, -2);
                tableLayoutTableLayoutParams11.setMargins(1, 1, 1, 1);
                slot8Image.setLayoutParams(tableLayoutTableLayoutParams11);
                bottomCardLayout.addView(slot8Image);

                // From "CAPOT" the bid drops to 150. Otherwise it drops by 10 only while it is
                // above targetScore + 10. With targetScore 70, 90 becomes 80, but 80 and the
                // starting 70 stay unchanged.
                slot8Image.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view) {
                        String value;

                        if (bidValueText.getText().equals("CAPOT")) {
                            value  =  "150";
                            bidValueText.setText(value);
                        } else if (Integer.parseInt(bidValueText.getText().toString()) > (targetScore + 10)) {
                            value  =  (Integer.parseInt(bidValueText.getText().toString()) - 10) + "";
                            bidValueText.setText(value);
                        }
                    }
                });

                slot9Image  =  new ImageView(this);
                resourceId = getResources().getIdentifier("coincheplus", "mipmap",
                        getPackageName());
                Drawable drawable9  =  getResources().getDrawable(resourceId);
                slot9Image.setLayoutParams(tableLayoutTableLayoutParams11);
                slot9Image.setImageDrawable(drawable9);
                slot9Image.setId(1);
                bottomCardLayout.addView(slot9Image);

                // The bid rises by 10 while it is below 160, except that 150 becomes "CAPOT". For
                // example, 140 goes to 150, then to CAPOT. Once it shows "CAPOT" this button does
                // nothing.
                slot9Image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String value;

                        if (!bidValueText.getText().equals("CAPOT")
                                && Integer.parseInt(bidValueText.getText().toString()) < 160) {
                            if (Integer.parseInt(bidValueText.getText().toString()) == 150) {
                                value = "CAPOT";
                                bidValueText.setText(value);
                            } else {
                                value = (Integer.parseInt(bidValueText.getText().toString()) + 10)
                                        + "";
                                bidValueText.setText(value);
                            }
                        }
                    }
                });

                bidValueText.setBackgroundColor(Color.parseColor("#00000000"));
                bidValueText.setTextColor(Color.parseColor("#FFFFFF"));
                // The stepper starts at targetScore, 70 by default, shown in 25sp white text.
                bidValueText.setText(targetScore + "");
                bidValueText.setTextSize(25);
                // -1 is MATCH_PARENT, so the number fills the row height and is centred
                // vertically. The coinche image reuses these same params.
                LinearLayout.LayoutParams tableLayoutTableLayoutParams12 =
                        new LinearLayout.LayoutParams(-2, -1);
                tableLayoutTableLayoutParams12.gravity = Gravity.CENTER_VERTICAL;
                bidValueText.setLayoutParams(tableLayoutTableLayoutParams12);
                bottomCardLayout.addView(bidValueText);

                resourceId = getResources().getIdentifier("coinche", "mipmap", getPackageName());
                Drawable drawable10  =  getResources().getDrawable(resourceId);
                coincheButton.setLayoutParams(tableLayoutTableLayoutParams12);
                coincheButton.setImageDrawable(drawable10);
                bottomCardLayout.addView(coincheButton);

                // infoText is only assigned further down in onCreate, but a click can only arrive
                // after onCreate returns, so infoText is set by then. Setting passTurns to 3
                // before updateBidButtons(0) means that call sees the new value.
                coincheButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        infoText.setText(infoText.getText() + " COINCHE ! ");
                        coinched = true;
                        passTurns = 3;
                        updateBidButtons(0);
                    }
                });

                RelativeLayout.LayoutParams relativeLayoutTableLayoutParams4 =
                        new RelativeLayout.LayoutParams(-2, -2);
                relativeLayoutTableLayoutParams4.setMargins(1, 1, 1, 1);
                // The stepper sits just above the choice strip, centred, 100 px tall, and starts
                // invisible.
                relativeLayoutTableLayoutParams4.addRule(RelativeLayout.ABOVE, actionLayout.getId());
                relativeLayoutTableLayoutParams4.addRule(RelativeLayout.CENTER_HORIZONTAL, actionLayout.getId());
                relativeLayoutTableLayoutParams4.height = 100;
                bottomCardLayout.setLayoutParams(relativeLayoutTableLayoutParams4);
                bottomCardLayout.setVisibility(View.INVISIBLE);
                gameLayout.addView(bottomCardLayout);

                bidLogText.setBackgroundColor(Color.parseColor("#00000000"));
                bidLogText.setTextColor(Color.parseColor("#FFFFFF"));
                bidLogText.setText("");
                bidLogText.setTextSize(13);
                // This semi-opaque black replaces the transparent background set two lines
                // earlier. An alpha of 0xA9 is about 66%, which keeps the white 13sp log text
                // readable over the table.
                bidLogText.setBackgroundColor(Color.parseColor("#A9000000"));
                RelativeLayout.LayoutParams relativeLayoutTableLayoutParams5 =
                        new RelativeLayout.LayoutParams(-2, -2);
                relativeLayoutTableLayoutParams5.setMargins(1, 1, 1, 1);
                // The log sits just above the stepper. It also starts invisible with empty text.
                relativeLayoutTableLayoutParams5.addRule(RelativeLayout.ABOVE, bottomCardLayout.getId());
                relativeLayoutTableLayoutParams5.addRule(RelativeLayout.CENTER_HORIZONTAL, bottomCardLayout.getId());
                bidLogText.setGravity(Gravity.CENTER);
                bidLogText.setLayoutParams(relativeLayoutTableLayoutParams5);
                bidLogText.setVisibility(View.INVISIBLE);
                gameLayout.addView(bidLogText);
            }

            RelativeLayout.LayoutParams relativeLayoutTableLayoutParams6 =
                    new RelativeLayout.LayoutParams(-2, -2);

            // ALIGN_PARENT_LEFT, with a non-zero id counted as true, pins the info row to the left
            // edge, opposite the status row.
            relativeLayoutTableLayoutParams6.addRule(RelativeLayout.ALIGN_PARENT_LEFT,
                    infoText2.getId());

            infoText  =  new TextView(this);
            infoText.clearAnimation();
            infoText.setTextSize(12);
            infoText.setBackgroundColor(Color.parseColor("#00000000"));
            infoText.setTextColor(Color.parseColor("#FFFFFF"));

            LinearLayout tableLayout2  =  new LinearLayout(this);
            tableLayout2.addView(infoText);
            // The trump icon follows the info text in the same row. No image is set on it during
            // onCreate.
            trumpIcon  =  new ImageView(this);
            tableLayout2.addView(trumpIcon);
            tableLayout2.setLayoutParams(relativeLayoutTableLayoutParams6);
            tableLayout2.bringToFront();
            gameLayout.addView(tableLayout2);

            // Without capot, the card at position 20 is shown face up on the deck image, so the
            // order must hold at least 21 entries.
            if (!capotMode) {
                resourceId = getResources().getIdentifier("c" + cardValues3.get(20), "mipmap",
                        getPackageName());
                cardDrawable  =  getResources().getDrawable(resourceId);
                deckImage.setImageDrawable(cardDrawable);
            }

            // After longDelay, the player's hand is passed through rotateHand and redrawn with the
            // same card count as the deal.
            new Handler().postDelayed(new Runnable()
            {
                @Override
                public void run() {
                    // Only the dealtHandSouth field is reassigned here. hand0 and playedCards keep
                    // whatever list object they already held.
                    dealtHandSouth = rotateHand(dealtHandSouth, -1);

                    int numCardsToShow;

                    if (capotMode) {
                        numCardsToShow = 8;
                    } else {
                        numCardsToShow = 5;
                    }
                    setPlayer0Cards(dealtHandSouth, numCardsToShow);

                    new Handler().postDelayed(new Runnable()
                    {
                        @Override
                        public void run() {
                            // Two seconds after the redraw, only seat 0 gets updateBidButtons with
                            // its own seat index.
                            if (playerIndex == 0) {
                                updateBidButtons(playerIndex);
                            }
                        }
                    }, 2000);
                }
            }, longDelay);

            // Runs at once, before either delayed callback. A mode equal to startMode sends
            // "ajoutJeu" and any other pair sends "lectureJeu", each with -1 as the second
            // argument.
            sendGameAction(mode == startMode ? "ajoutJeu" : "lectureJeu", -1);
        }

    }
