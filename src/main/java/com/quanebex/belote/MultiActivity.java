/*
 * Holds the state of a four-player belote table screen: slot views for the local hand and three
 * other hands, hands as lists of card numbers, trick lists, scores, seats and delays. The helpers
 * shown check the network, and render the card table plus the local hand into a bitmap. That
 * bitmap is saved as a JPEG in app storage and offered to a share chooser through a FileProvider
 * URI. Four hand setters turn each card number into the mipmap drawable named "c" plus that
 * number, place it into fixed slot views in order, and tag each view with its card. All setters
 * write the shared field cardFace as the drawable in progress.
 */
package com.quanebex.belote;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.facebook.CallbackManager;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareButton;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.appinvite.AppInviteInvitation;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;


public class MultiActivity extends AppCompatActivity {
    private RelativeLayout mainLayout;
    /**
     * The eight hand slots that attachClickForTag checks in order against a card value.
     */
    public ImageView cardSlot1;
    public ImageView cardSlot2;
    public ImageView cardSlot3;
    TextView infoTextView;
    public ImageView cardSlot4;
    ImageView bidIconView;
    public ImageView cardSlot5;
    private ImageView trumpIconView;
    public ImageView cardSlot6;
    public ImageView cardSlot7;
    private LinearLayout topLayout;
    public ImageView cardSlot8;
    private LinearLayout middleLayout;
    public ImageView player1Card1;
    private LinearLayout bottomLayout;
    public ImageView player1Card2;
    private TextView messageTextView;
    public ImageView player1Card3;
    private SharedPreferences sharedpref;
    public ImageView player1Card4;
    private int savedState;
    public ImageView player1Card5;
    public ImageView player1Card6;
    public ImageView player1Card7;
    private Canvas canvas;
    public ImageView player1Card8;
    private ImageView tableCardView1;
    private TableLayout cardTable;
    public ImageView player2Card1;
    private ImageView tableCardView2;
    private ImageView markerView1;
    public ImageView player2Card2;
    private ArrayList deckCards;
    private ImageView tableCardView3;
    private ImageView markerView2;
    public ImageView player2Card3;
    private ImageView tableCardView4;
    private ImageView markerView3;
    public ImageView player2Card4;
    private ImageView tableCardView5;
    private ImageView markerView4;
    public ImageView player2Card5;
    private ImageView tableCardView6;
    private ImageView markerView5;
    private Runnable pendingTask;
    public ImageView player2Card6;
    private ImageView tableCardView7;
    private ImageView markerView6;
    public ImageView player2Card7;
    private ImageView tableCardView8;
    private int offsetX;
    public ImageView player2Card8;
    private ImageView tableCardView9;
    private int offsetY;
    public ImageView player3Card1;
    private ImageView tableCardView10;
    private LinearLayout cardRowLayout;
    public ImageView player3Card2;
    private TextView titleTextView;
    public ImageView player3Card3;
    private ArrayList team1Cards;
    /**
     * Chooses how many local cards the screenshot draws: 8 when set, otherwise 5.
     *
     * Picks the width subtracted before centring in drawCardBitmap: 800 when set, 500 otherwise.
     *
     * Switches to the numeric bid mode: taking listeners read a bid value from bidValueText, every
     * choice stays offered, and four passes with no taker restart the deal without a second round.
     *
     * When true, bindCards keeps the four existing hand lists and only redraws them. The lists
     * must then already have been built by an earlier deal, or null reaches the setPlayerNCards
     * methods.
     *
     * When true, the response extends each hand to eight cards from indices 20 to 31 instead of
     * showing index 20 as the face-up deck card.
     *
     * Reset to false in onCreate before dealing. When true, the deal and the layout switch to
     * eight cards per hand and the bid stepper is built.
     */
    boolean capotMode;
    public ImageView player3Card4;
    private ArrayList team2Cards;
    public ImageView player3Card5;
    public ImageView player3Card6;
    private ArrayList trickCards;
    private TextView scoreTextView;
    public ImageView player3Card7;
    private ArrayList trumpCards;
    private LinearLayout bannerLayout;
    public ImageView player3Card8;
    private ArrayList remainingCards;
    private AdView bannerView;
    public ImageView spareCardView;
    private ArrayList discardCards;
    private FirebaseAnalytics firebaseAnalytics;
    /**
     * Last drawable resolved by any of the four hand setters. It is kept between iterations and
     * calls, so a slot filled without a fresh lookup shows whatever was resolved before.
     */
    private Drawable cardFace;
    private ArrayList sortedCards;
    private String gameId;
    TextView pointsTextView;
    private ArrayList hintCards;
    private String playerId;
    private TextView statusTextView;
    private ArrayList bidCards;
    private int roundNumber;
    TextView turnTextView;
    private ArrayList historyCards;
    private int dealNumber;
    private Integer selectedCard;
    private TableRow scoreRow;
    private TranslateAnimation cardAnimation;
    private TextView labelTextView1;
    private TextView labelTextView2;
    private TextView labelTextView3;
    TextView timerTextView;
    private int dealer = 0;
    private int currentPlayer = 0;
    private int firstPlayer = 0;
    private boolean gameOver = false;
    private boolean soundOn = true;
    boolean animationsOn = true;
    private boolean bidDone = false;
    private boolean waitingForPlayer = false;
    private boolean roundEnded = false;
    private boolean beloteAnnounced = false;
    private boolean rebeloteAnnounced = false;
    private String hostName = "";
    private String guestName = "";
    private String partnerName = "";
    private String opponentName1 = "";
    private String opponentName2 = "";
    private String roomCode = "";
    private String lastBid = "";
    private String statusMessage = "";
    private boolean connected = false;
    private int[] cardLocation = new int[2];
    private ArrayList northTricks = new ArrayList<>();
    private ArrayList eastTricks = new ArrayList<>();
    private ArrayList southTricks = new ArrayList<>();
    private ArrayList westTricks = new ArrayList<>();
    private ArrayList tableCards = new ArrayList<>();
    private ArrayList northPlayed = new ArrayList<>();
    private ArrayList eastPlayed = new ArrayList<>();
    private ArrayList southPlayed = new ArrayList<>();
    private ArrayList westPlayed = new ArrayList<>();
    private ArrayList animatedViews = new ArrayList<>();
    private ArrayList pendingMoves = new ArrayList<>();
    private int scoreNorthSouth = 0;
    private int scoreEastWest = 0;
    private int totalNorthSouth = 0;
    private int totalEastWest = 0;
    int clickCount = 0;
    int playedCount = 0;
    /**
     * Seat that played card 29, or -1 until it is played. In phase 3 this is compared with
     * card30Player in the same way the other pairs are compared.
     */
    int card29Player = -1;
    int trickCount = 0;
    boolean isPaused = false;
    private int annonceNorth = 0;
    private int annonceEast = 0;
    private int annonceSouth = 0;
    private int annonceWest = 0;
    private int belotePointsUs = 0;
    private int belotePointsThem = 0;
    private int capotCount = 0;
    private int litigePoints = 0;
    private int animationDelay = 300;
    private int playDelay = 1000;
    /**
     * Passed with roundScoreThem as the second and third format arguments of the share text.
     *
     * Deal score per team. It is reset to 0 before the scoring branches, adjusted by the doubling
     * row, added to the game totals and saved in the statistics.
     */
    int ourTotal = 0;
    private int roundScoreThem = 0;
    private int lastCardNorth = -1;
    private int lastCardEast = -1;
    private int lastCardSouth = -1;
    private int lastCardWest = -1;
    private int winnerCard = -1;
    private int winnerPlayer = -1;
    private int leadCard = -1;
    private int leadSuit = -1;
    private int dealDelay = 1500;
    private int moveDelay = 700;
    private int endTrickDelay = 2500;
    private int tableLeft = 0;
    private int tableTop = 0;
    private int tableRight = 0;
    private int tableBottom = 0;
    private int handLeft = 0;
    private int handTop = 0;
    private int handRight = 0;
    private int handBottom = 0;
    /**
     * Pixel size every card bitmap is scaled to in drawCardBitmap; addCardView uses the width and
     * a quarter of the height (243 / 4 = 60 px) for its strip.
     *
     * Pixel width, and cardHeight the height, forced on a card view in playCard before its
     * translation is measured.
     *
     * These defaults keep a 167:243 width-to-height ratio. onCreate recomputes both from a 130
     * dp height while keeping the same ratio.
     */
    private int cardWidth = 167;
    private int screenWidth = 0;
    private int screenHeight = 0;
    /**
     * Height in pixels of the system status bar, or 0 when the platform dimension cannot be
     * found.
     */
    private int statusBarHeight = 0;
    private boolean canPlay = true;
    private boolean canBid = true;
    private boolean isBidding = false;
    /**
     * findMelds sets this to true whenever any meld matches, and showRoundDialog reads it to
     * decide whether to show the panel; nothing shown here sets it back to false.
     */
    private boolean meldFound = false;
    private boolean isAnimating = false;
    private boolean hasTrump = false;
    private boolean isLastTrick = false;
    /**
     * Read by the choiceView3 listener: at 3 that listener goes straight to bindCards(0). onCreate
     * sets it with maxAtout, the highest choice offered.
     */
    private int passCount = 0;
    private int coincheLevel = 0;
    private int surcoincheLevel = 0;
    private int takerIndex = -1;
    int iconSize = 70;
    private String serverMessage = "";
    private int cardsPerHand = 8;
    private boolean isHost = false;
    private int reconnectCount = 0;
    private int waitCount = 0;
    private int northSeat = -1;
    private int eastSeat = -1;
    private int southSeat = -1;
    private int westSeat = -1;
    private int hostSeat = -1;
    private int guestSeat = -1;
    private int mySeat = -1;
    private int playerCount = 0;
    private int bidNorth = -1;
    private int bidEast = -1;
    private int bidSouth = -1;
    private int bidWest = -1;
    private int trumpNorth = -1;
    private int trumpEast = -1;
    private int trumpSouth = -1;
    private int trumpWest = -1;
    boolean isOnline = false;
    private String nameNorth = "";
    private String nameEast = "";
    private String nameSouth = "";
    private String nameWest = "";
    private String idNorth = "";
    private String idEast = "";
    private String idSouth = "";
    private String idWest = "";
    boolean hasLeft = false;
    boolean isFinished = false;
    private int maxCoinche = 2;
    private int maxRounds = 6;
    private int roundsToWin = 2;
    private android.widget.RelativeLayout gameLayout;
    /**
     * Anchor view: the help label is placed below and right-aligned to it, and it receives the
     * turn message at the end of each refresh.
     *
     * Shows whose turn is awaited. It is filled from a string resource formatted with that
     * player's login and their seat offset from this client.
     *
     * Its id is passed as the subject of the alignment rule for each floating score label built in
     * showRoundScore.
     */
    TextView statusLine;
    private android.widget.ImageView backImage5;
    /**
     * Replaced by a new TextView on every refresh, so any code reading it before the replacement
     * sees the previous call's label.
     */
    private TextView helpButton;
    private LinearLayout meldLayout;
    private int roundCount;
    /**
     * Compared with the group of the first card; the value 5 is treated separately, both when
     * choosing a branch and when picking rows in the overlay.
     *
     * Card block index: attachClickForRow arms tags phase*8 to phase*8+7, and buildCandidates sets
     * it to trumpSuit, so a trumpSuit of -1 gives the range -8 to -1.
     *
     * Chooses the block of card numbers unlockCards checks, phase*8 to phase*8+7. The value 5
     * switches to the block of the first card in cardIds instead.
     *
     * Overwritten with resetPhase at every deal, so its starting value of 0 holds only until the
     * first bindCards call.
     *
     * In findMelds only the tie break reads it, where it selects the block of card values phase*8
     * to phase*8+6; on a tie, a value of 4 or more always gives "".
     *
     * Selects the suit in choosePlayCard: 5 means the suit of the first held card, and any other
     * value is itself used as the suit index.
     *
     * Chooses which belote pairs are tested: values 0 to 3 test one pair each and 5 tests all
     * four. Any other value adds no belote.
     *
     * Compared with suit numbers 0 to 3 to name the trump suit; the values 4 and 5 never equal a
     * suit and select their own leading and discard tables.
     *
     * Selects the scoring rules: 0 to 3 name the block of eight card ids that gets the raised
     * values (id == phase*8+4 scores 20, id == phase*8+2 scores 14), while 4 and 5 use their own
     * fixed tables.
     */
    private int phase = 0;
    private boolean cardPlayed = false;
    private int moveCount = 0;
    public ImageView extraCardView1;
    public ImageView extraCardView2;
    private ImageView sideView1;
    private ImageView sideView2;
    private ImageView sideView3;
    private ImageView sideView4;
    private ImageView sideView5;
    private int cardHeight = 243;
    /**
     * Set with groupD by buildCandidates for each handled trumpSuit; for example trumpSuit 2
     * gives 0, 1, 3 and -1.
     *
     * groupA, groupB, groupC and groupD are used in playCard only as suit numbers, tried in
     * that order when a master card is led.
     */
    private int groupA = 0;
    private int groupB = 0;
    private int groupC = 0;
    private int groupD = 0;
    /**
     * Cards absent from this list count as playable for the attachClick methods; its size also
     * anchors the index setHandTag writes to.
     *
     * Ids still in this list are never raised or made clickable by the first branch, and its size
     * drives both the help label text and the overlay contents.
     *
     * Has no initializer, so it must be assigned before findNeededCard reaches its deck tests.
     *
     * Card order used by the "next deal" link, which cuts it and passes it on. It needs at least
     * 32 entries, because subList(numShuffle, 32) throws on a shorter list; entries after index 31
     * are dropped from the cut deck.
     *
     * Each card drawn on the table is appended here. The choice rules read deck.contains(c) as
     * "card c can no longer win". Its size being exactly five, together with announcesEnabled, also
     * sends play to showRoundDialog.
     *
     * Its size is checked against 32 when a trick is scored, so it must be set before
     * showRoundScore runs.
     */
    private ArrayList<Integer> deck;
    /**
     * Written by setHandTag with List.set, so it must already hold an element at the computed
     * index. Replaced in onCreate by a 40-entry list that starts filled with -1.
     *
     * Cards of each trick, flattened in groups of four: indexes i to i+3 belong to trick i/4 and
     * to the four columns J0 to J3. The loop reads indexes 0 to 31, so fewer entries throw.
     * Negative entries are shown as plain numbers instead of card views.
     */
    private ArrayList<Integer> trickHistory;
    /**
     * Shared result list: buildCandidates replaces it, then each collectCandidates call appends to
     * this same list and returns it.
     *
     * Points at the list of the player last scanned by a call-finding method; it is the same list
     * object held in playedCards, not a copy, so changes through it change that player's cards.
     */
    private ArrayList<Integer> candidateList;
    /**
     * Set from isNetworkAvailable at the start of buildScoreboard; outside challenge mode it
     * decides whether loadRankInfo is called.
     */
    private boolean hasNetwork = false;
    private int dealerIndex2 = 0;
    /**
     * -1 while nobody has taken; 0 to 3 for choiceView0 to choiceView3, 4 for noTrumpButton and
     * 5 for allTrumpButton. Outside capot mode, only choices with a higher index are offered.
     *
     * Trump selector. Value 4 shows the "colorsa" image and 5 the "colorta" image, and both select
     * the 120 and 258 point bases when fullPoints is false. Values 0 to 3 show "color" plus the
     * index, and -1 shows "color0".
     *
     * Set to trumpSuit when a trump holder is first seen, or when the server is waiting on this
     * seat.
     */
    int bestBid = -1;
    TextView infoText;
    /**
     * trumpIcon and infoText share one row at the top left of gameLayout. infoText also
     * receives the " COINCHE ! " notice.
     */
    ImageView trumpIcon;
    /**
     * Container hidden at the start of every deal, together with bottomCardLayout, bidLogText and
     * the choice views.
     */
    private LinearLayout actionLayout;
    private LinearLayout bottomCardLayout;
    /**
     * Bid choice views. Their click listeners are removed while the server is waiting on another
     * seat, so no choice can be sent out of turn.
     */
    private ImageView passButton;
    private ImageView noTrumpButton;
    private ImageView allTrumpButton;
    private ImageView choiceView3;
    private ImageView choiceView2;
    private ImageView choiceView1;
    private ImageView choiceView0;
    private int roundState;
    private ImageView coincheButton;
    /**
     * Holds either a number or the text "CAPOT". Both stepper handlers check for "CAPOT"
     * before they parse, because Integer.parseInt would throw on it.
     */
    private TextView bidValueText;
    /**
     * Hidden together with the action layouts while another seat is awaited.
     */
    TextView bidLogText;
    /**
     * Sent as the login field that belongs to this client's seat only.
     *
     * The value "GUEST" is swapped for a name taken from the device's Google account the first
     * time a request builds its parameters, and the new name then stays in this field for later
     * requests.
     *
     * Replaced in onCreate by the saved name. A saved name of exactly "GUEST" becomes "GUEST"
     * plus three digits, and that new name is stored.
     */
    String playerName = "";
    /**
     * While nobody has taken and allPassed is false, only the choice whose index equals suitIndex
     * (0 to 3) is offered next to pass.
     *
     * Taken from the card at deal position 20. The value minus its remainder by 8, divided by
     * 8, gives 0 for cards 0–7, 1 for 8–15, 2 for 16–23 and 3 for 24–31.
     */
    int suitIndex = 0;
    /**
     * Counts passes since the latest take; every taking listener resets it to 0 and the pass
     * listener increments it.
     *
     * Set to 3 when the coinche button is pressed.
     */
    int passTurns = 0;
    /**
     * Reset to 0 by every taking listener; in capot mode coincheButton is shown only when this is
     * 1 or 3.
     *
     * Seat of the player who took the contract. Values 0 and 2 put our team on the contract and 1
     * and 3 the other team. It is also passed as a format argument to the outcome strings and
     * saved in the taker statistics.
     *
     * Compared with seat numbers when choosing whether to lead trumps: the seat equal to it and
     * the seat across from it, (num + 2) % 4, are the ones that lead trumps.
     *
     * Trump holder's seat relative to this client, in the range 0 to 3, passed to
     * updateBidButtons.
     */
    int takerSeat = 0;
    /**
     * Set once after a full round of four passes with no taker; from then on every choice is
     * offered for a second round.
     */
    boolean allPassed = false;
    /**
     * Delay in milliseconds before RevealCardTask runs for a non-zero action.
     */
    int delayMillis = 1000;
    /**
     * Last text read from bidValueText by a take in capot mode; it is appended to the log, status
     * and info texts.
     */
    private String bidValue = "";
    /**
     * Sent as numJoueurAtout on every sendGameAction request; updateBidButtons sets it.
     */
    int lastAction = -1;
    private ImageView backImage1;
    private ImageView backImage3;
    /**
     * Seat returned by pickCardValue for a finished trick. Above 0 that seat leads next through
     * playCard; 0 goes to refreshBoard instead.
     */
    private Integer trickWinner = 0;
    private int capotThem = 0;
    /**
     * Replaced by a fresh TextView on every showRoundScore call, so this field holds only the most
     * recent label.
     */
    private TextView statusText;
    private String currentBid;
    private ArrayList cardValues4;
    private int dealingPlayer;
    /**
     * Value copied into phase when a deal starts. It stays at -1 unless other code changes it.
     */
    int resetPhase = -1;
    private int trickStarter = 0;
    /**
     * Current seat number. Every save stores the next seat as playerIndex + 1, wrapping from 3
     * back to 0.
     *
     * Starts as the saved numPlayerChooseEdit value and is replaced from mode when startMode
     * is 0. Only seat 0 gets the welcome text and the delayed call that shows the choice
     * strip.
     */
    private int playerIndex = 0;
    /**
     * Used by buildScoreboard as the padding, in pixels, on every side of each table row.
     */
    private int rowPadding = 8;
    /**
     * Copied into lastPlayerId just before the mode-0 table action is sent.
     *
     * Seat named in the waiting message and copied into lastPlayerId before each table read; its
     * passFlag decides the length of the wait.
     *
     * sendTableAction sets it from the numMultiplayerWait value of each reply, the seat awaited.
     */
    int activePlayer = -1;
    int lastPlayerId = -1;
    /**
     * For each trick, the player number 0 to 3 whose running total receives that trick's points
     * from trickPoints. Entries past its size leave the winner cell empty.
     */
    private ArrayList trickWinners;
    private int turnIndex;
    /**
     * Cards already placed in a meld during a scoring pass, one list per player; findMelds skips
     * any run whose first card is in any of the four lists.
     */
    private ArrayList announced0 = new ArrayList<>();
    private ArrayList announced1 = new ArrayList<>();
    private ArrayList announced2 = new ArrayList<>();
    private ArrayList announced3 = new ArrayList<>();
    /**
     * The four hand lists as showRoundDialog gathers them; their index in hands is the player
     * number. Hands 0 and 2 form side "N", whose points go to extraOurs, and hands 1 and 3 form
     * side "E", whose points go to extraTheirs.
     */
    private ArrayList hands = new ArrayList<>();
    /**
     * Meld points gained in showRoundDialog by side N (extraOurs) and side E (extraTheirs); they
     * are only ever added to there.
     *
     * buildScoreboard gives them their own row when either is positive and counts them toward the
     * contract check when coinched is set.
     *
     * Added to the bonus figure shown in brackets, but never to ourPoints or pointsThem.
     */
    private int extraOurs = 0;
    private int extraTheirs = 0;
    /**
     * Starting value of targetScore; findMeldIndex applies every rule while targetScore is below
     * SCORE_SMALL, only the stricter ones below SCORE_BIG, and none at SCORE_BIG or above.
     */
    private static final int SCORE_PASS = 70;
    private static final int SCORE_SMALL = 100;
    private static final int SCORE_BIG = 110;
    /**
     * When phase equals this, pickCardToPlay takes its suit from the first card in cardIds; any
     * other phase value is used directly as the suit.
     */
    private static final int PHASE_PLAY = 5;
    /**
     * When passCount equals this, both call-finding methods cap the highest call they scan at 3,
     * so only the four suit calls 0 to 3 can come back.
     */
    private static final int PASS_ALL = 3;
    /**
     * Call numbers that getSuitName maps to text; the call-finding methods return values in this
     * same 0 to 5 range.
     */
    private static final int CALL_SPADES = 0;
    private static final int CALL_HEARTS = 1;
    private static final int CALL_DIAMONDS = 2;
    private static final int CALL_CLUBS = 3;
    private static final int CALL_NO_TRUMP = 4;
    private static final int CALL_ALL_TRUMP = 5;
    /**
     * Card ids are suit * 8 + offset, so this is the width of one suit in the id space; id 29 is
     * suit 3, offset 5.
     */
    private static final int CARDS_PER_PLAYER = 8;
    /**
     * findNeededCard compares cardIds.size() with this; with exactly three cards in cardIds, the
     * beat-the-strongest branch and the size-based shortcuts apply.
     */
    private static final int CARDS_TO_DEAL = 3;
    /**
     * Used as plain numbers: 5 is both the CALL_ALL_TRUMP result and the bound on the range start
     * before call 4 is tried; 6 and 7 are used as card offsets; 3 is both an offset and the
     * highest suit index.
     */
    private static final int MELD_HEART_LOWER = 5;
    private static final int MELD_CLUB_UPPER = 6;
    private static final int MELD_SPADE_UPPER = 3;
    private static final int MELD_SPADE_LOWER = 7;
    private FirebaseAnalytics analytics;
    /**
     * Of the two call-finding methods only findMeldIndex reads it; the starting value 70 passes
     * both the below-100 and below-110 tests, so every rule there is live.
     *
     * The bid button shows targetScore + 10, so the default 70 offers 80. A take in capot mode
     * replaces it with the parsed button value, or 162 for CAPOT.
     *
     * Contract value in counting mode. It is added to a made contract's score and shown in the
     * outcome label; the value 162 also raises our capot to 500 and gives the other team 250
     * whenever they scored.
     *
     * Starting number shown in the bid box. The minus button never takes the bid below
     * targetScore + 10 once it is above that.
     */
    int targetScore = SCORE_PASS;
    private LinearLayout actionBar;
    private TextView actionButton;
    /**
     * When true, player index 2 skips several of the weaker combinations in both call-finding
     * methods. onCreate reads it from prefIsPartenairePrendRarement (the partner rarely takes).
     */
    private boolean partnerTakesRarely = false;
    /**
     * Passed as the "cards" extra when a tap on infoText restarts the screen, and when the
     * scoreboard's continue link restarts it with the saved scores.
     *
     * Dealt cards read by position. Indices 0 to 19 make up the first two rounds. Indices 20 to 31
     * are read only when the list holds more than 21 entries, and index 20 is always read again at
     * the end of bindCards.
     *
     * findMeldEnd counts element 20 as held by the scanned player for the length of its scan.
     *
     * Flat list of card values, mirrored one-to-one with the server fields c00 to c31. Responses
     * overwrite it with set(), which replaces entries and never appends, so it must already hold
     * at least 22 entries (32 when the second block is sent).
     *
     * Deal order of card values: position i is the i-th card dealt. Positions 0 to 19 fill the
     * four five-card hands, 20 is the turned card, and 21 to 31 are used only by the capot
     * deal.
     */
    ArrayList<Integer> dealOrder; // valeurs des 32 cartes pour échanges multiplayer
    private ArrayList dealtCards;
    int tableCard = -1; // numero de carte sur le tapis
    /**
     * Last tapisWait value received; it is copied into previousTableWait just before each
     * overwrite.
     */
    int tableWait = -1;
    private int tableJoueur = -1;
    /**
     * Filled only from server responses.
     */
    private int numAtout = -1;
    private int numJoueurAtout = -1;
    private TableRow tr;
    private int isMultiplayer = -1;
    /**
     * Seat index read by getParams, set with mode in onCreate. It picks which loginN/idJoueurN
     * pair carries the local player, and it is also sent as both numJoueurAtout and
     * numMultiplayerWait.
     */
    private int tableJoueurAtout = 0;
    private String playerId0 = "";
    private String playerId1 = "";
    private String playerId2 = "";
    private String playerId3 = "";
    /**
     * Supplies idTable and idJoueur for each request, and both default to 0 when absent.
     */
    SharedPreferences preferences;
    /**
     * Reassigned from getSharedPreferences("UserInfo", 0) inside each click handler and before the
     * statistics block, so it holds whichever lookup ran last.
     *
     * Supplies idTable and idJoueur, which are read again each time the request parameters are
     * built; 0 is used when a key is absent.
     *
     * Used with a null check nowhere, so it must be assigned before either request builds its
     * parameters, because getParams reads counters from it.
     */
    private SharedPreferences prefs;
    private ImageView cardImage;
    private ImageView logoImage;
    /**
     * Selects the contract scoring mode. When true, the taker must reach targetScore, a won
     * contract adds targetScore on top of the points, capot is worth 250 or 500, and a detail row
     * with the sums is shown. When false, the taker only needs at least as many points as the
     * other side, and capot is worth 100. onCreate sets it with isCoinche.
     */
    boolean countingEnabled;
    /**
     * Seat number of each card appended to deck, kept in the same order as deck.
     *
     * Read in the trick loop with the same index as trickHistory. When the list is not empty, its
     * value at a trick's first index (0 to 3) picks the one column drawn with style 1 instead of
     * 15.
     */
    private ArrayList deckSeats;
    /**
     * Created in onCreate with this activity, then given the size AdSize.BANNER and the unit id
     * from the banner_proposed string.
     */
    private AdView adHelper;
    /**
     * Working references reused for every row. After buildScoreboard they point at the last row
     * and cells it built, not at any particular row.
     */
    private TableRow tableRow;
    private TextView cellLabel;
    private TextView cellRight;
    /**
     * Together with surcoinched, picks which bonuses count toward the contract check; see the
     * four-way branch that sets totalUs and totalThem. onCreate reads it from
     * prefIsAnnonceFaitChuter (announcements count toward the contract), and surcoinched from
     * prefIsBeloteFaitChuter (belote counts).
     */
    private boolean coinched = false;
    /**
     * When true, an extra row doubles the winning team's deal score and cuts the losing team down
     * to its belote bonus. The doubled values also replace ourTotal and roundScoreThem for the
     * totals and statistics that follow.
     *
     * Set to true only by the coinche button handler, which also sets passTurns to 3.
     */
    private boolean coinchePressed = false;
    /**
     * Trick points won by our team in this deal. A value of 0 gives the other team the capot
     * bonus, and pointsThem works the same way for us.
     */
    private int ourPoints = 0;
    private int pointsThem = 0;
    /**
     * Overwritten by buildScoreboard with the totals compared against each other (or against
     * targetScore) to decide whether the contract was made; totalThem is the other team's figure.
     */
    private int totalUs = 0;
    private int totalThem = 0;
    /**
     * Cumulative game scores before this deal. The first table row appears only when their sum is
     * positive, and the totals row adds the deal scores to them.
     *
     * Each score or win count comes in a pair, such as gameScoreUs with totalMancheUs and
     * winsUs with mancheWinsUs. Both fields of a pair start from the same saved preference
     * value.
     */
    private int gameScoreUs = 0;
    /**
     * Values the continue link saves as intTotalMancheNous and intTotalMancheEux, unchanged by
     * buildScoreboard; the statistics block saves the newly computed totals under the same keys
     * instead.
     */
    private int totalMancheUs = 0;
    private int gameScoreThem = 0;
    private int totalMancheThem = 0;
    /**
     * Games won per team. buildScoreboard increments each when that team's new total passes 1500
     * while strictly ahead, and both are saved as intNbMancheNous and intNbMancheEux.
     */
    private int winsUs = 0;
    /**
     * Saved unchanged by the continue link under the same win-count keys that the statistics block
     * fills from winsUs and winsThem.
     */
    private int mancheWinsUs = 0;
    private int winsThem = 0;
    private int mancheWinsThem = 0;
    /**
     * The four pairs card5Player/card6Player, card13Player/card14Player, card21Player/card22Player
     * and card29Player/card30Player are compared for belote. When both members of a pair hold the
     * same seat, that seat's team gains 20.
     *
     * card5Player through card30Player, with card29Player for id 29, keep the seat that played
     * rank 5 or rank 6 of each suit (ids 5, 6, 13, 14, 21, 22, 29, 30); each stays -1 until that
     * card is drawn.
     *
     * Each field is set to 0 when the local player plays the card with that ID; card29Player
     * plays this role for card 29. The IDs are offsets 5 and 6 within each block of eight, e.g. 13
     * % 8 = 5 and 14 % 8 = 6.
     *
     * These fields hold the seat, 0 to 3, that played the card with the matching id, or -1 if it
     * has not been played; two equal values mean one seat held both cards of a pair.
     */
    private int card5Player = -1;
    private int card6Player = -1;
    private int card13Player = -1;
    private int card14Player = -1;
    private int card21Player = -1;
    private int card22Player = -1;
    private int card30Player = -1;
    /**
     * When positive, buildScoreboard ends with challenge-mode navigation and submitDefiScore
     * instead of the next-deal links, statistics and persistence.
     *
     * The current challenge level, where 0 means no challenge; it is sent to the server, chooses
     * where Back leads, and is capped at 10 for unlocking.
     *
     * 0 means no challenge. Levels 1 to 10 each load a fixed 32-card order in onCreate, and
     * any other positive level leaves the order empty.
     */
    int defiLevel = 0;
    /**
     * Belote bonus per team, raised by 20 for each matching pair. buildScoreboard adds to it
     * without resetting it first, so a second call on the same state counts belote again.
     *
     * Scratch bonus totals, rebuilt and then cleared to 0 inside each showRoundScore call.
     */
    private int bonusUs = 0;
    private int bonusThem = 0;
    /**
     * Belote points held by seat 0 alone, added to that player's personal score in the statistics.
     */
    private int belotePoints = 0;
    private int playerChoice = 0;
    /**
     * Capot bonus per team. It is assigned rather than added when a team scored no trick points,
     * and buildScoreboard does not reset it, so a value set earlier survives.
     */
    private int capotUs = 0;
    /**
     * When false, a failed contract with bestBid 4 or 5 gives the winning side a base of 120
     * or 258 instead of 162, and phases 4 and 5 fall through to the trump-style table in
     * showRoundScore instead of their own tables. onCreate reads it from prefIsTotalPoint162.
     */
    private boolean fullPoints = true;
    private boolean surcoinched = false;
    private int partiesPlayed = 0;
    private String rowColor = "";
    /**
     * lastLeadA is the seat the server says it is waiting on (numMultiplayerWait). lastLeadB keeps
     * the previous value and stays -1 until the first delayed runnable has run, which marks the
     * first poll.
     */
    private int lastLeadA = -1;
    private int lastLeadB = -1;
    private boolean isRoundOver=false;
    private int tableOffsetY;
    /**
     * Hand of seat 0, index 0 of playedCards; playCard never removes from it, unlike the other
     * three hands.
     *
     * Tested one eight-id group at a time to choose a branch; when exactly one id is left, that id
     * is selected at once.
     *
     * South hand for the current deal. bindCards replaces it with a new list unless capotMode is
     * set, and afterwards with the list returned by buildCandidates.
     *
     * Each list is rebuilt from dealOrder on every response for seats 1 to 3. It holds five
     * cards, or eight when capotMode adds the last three.
     *
     * Each hand list holds card values 0 to 31. Its eight slot views (cardSlot1 to cardSlot8 here,
     * westCard1, northCard1 and eastCard1 onwards for the other hands) are matched by position:
     * view 1 shows element 0, view 2 element 1, and so on.
     */
    private ArrayList<Integer> dealtHandSouth;
    private ImageView playerImage;
    private int dealCount;
    /**
     * Hand of seat 1, index 1 of playedCards; a card drawn for seat 1 is removed from it by value.
     */
    private ArrayList<Integer> handWest;
    /**
     * Hand of seat 2, index 2 of playedCards; a card drawn for seat 2 is removed from it by value.
     */
    private ArrayList<Integer> handNorth;
    /**
     * Hand of seat 3, index 3 of playedCards; a card drawn for seat 3 is removed from it by value.
     *
     * East hand, built in the same way as the other three hands.
     */
    private ArrayList<Integer> eastPileCards;
    /**
     * Cards of suit phase drawn so far. Added to the count of trumps in one hand, it shows whether
     * any of the eight cards of that suit are still held by other seats.
     */
    private ArrayList<Integer> playedTrumps;
    private AdView adView;
    public ImageView dealerImage;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Scratch drawable reused for every card image loaded in the response handler.
     */
    private Drawable cardDrawable;
    private ArrayList savedCards;
    private String infoText1;
    private ArrayList otherCards;
    private int scoreTotal;
    private TextView scoreText1;
    private TextView scoreText2;
    /**
     * Read from prefIsAnnonce: when set, showRoundDialog (the announcements) runs once five cards
     * are down.
     */
    private boolean announcesEnabled = false;
    /**
     * Views of the cards on the table in play order. cardIds and cardSeats run parallel to it.
     * Its size, 0 to 4, tells whether a trick is starting, under way or complete.
     *
     * Its size, 1 to 4, selects the setHandTag branch; any other size writes nothing.
     *
     * Holds the views moved by animateCardsAway. animX, animY and cardSeats are read
     * at the same index i, so each must hold at least as many entries as this list, or get throws
     * IndexOutOfBoundsException.
     */
    private ArrayList<ImageView> cardViews = new ArrayList<>();
    /**
     * Ids of the cards on the table; index 0 is the led card, whose suit is the one to follow.
     *
     * refreshBoard reads only element 0; its group becomes seatPlayer.
     *
     * unlockCards reads only entry 0, and only in phase 5, where it fixes the block of eight that
     * it walks.
     *
     * pickCardToPlay reads element 0 when phase is PHASE_PLAY, so the list must hold at least one
     * id then.
     *
     * Read as parallel to cardSeats: the value for an id sits at the same index.
     *
     * Card ids of the trick being scored; each id's rank is id % 8.
     */
    private ArrayList<Integer> cardIds = new ArrayList<>();
    /**
     * Translation given to each animated card, one x here and one y in animY per card, in play
     * order. animateCardsAway reads them as the starting x and y of each card's slide, which ends
     * offsetX and offsetY further along.
     */
    private ArrayList<Integer> animX = new ArrayList<>();
    private ArrayList<Integer> animY = new ArrayList<>();
    /**
     * Seat that played each entry of cardIds. findPreferredCardIndex returns an index into these
     * lists, and this list turns that index into a seat.
     *
     * An entry of 0 makes the matching card take the deck image away with it. Entries are unboxed,
     * so a null entry throws NullPointerException.
     */
    private ArrayList<Integer> cardSeats = new ArrayList<>();
    /**
     * Rebuilt before each decision as the four hands in seat order, so get(num) is the hand of the
     * seat choosing, not cards already played.
     *
     * One ArrayList of card ids per player index; every method here treats
     * playedCards.get(playerIndex) as the cards that player can choose from.
     *
     * Filled in onCreate with the four hand lists in the order dealtHandSouth, handWest,
     * handNorth, eastPileCards, so indexes 0 to 3 pick a hand. It holds the same list objects,
     * not copies, so a change to a hand list shows through here.
     */
    private ArrayList<ArrayList<Integer>> playedCards = new ArrayList<>();
    private int sequenceCount = 0;
    int playerTurn = -1;
    /**
     * Length in milliseconds of each card translation; it is also added to the pause before the
     * next seat acts.
     *
     * Read from prefTimePlayCard and capped at 500, so a saved 800 becomes 500 while 300 stays
     * 300.
     */
    private int animDuration = 300;
    /**
     * Milliseconds between showing a finished trick's score and sweeping its cards away.
     */
    private int delay = 1500;
    /**
     * Extra milliseconds before the next seat acts. It drops to animDuration once seat 3 plays
     * into an unfinished trick and is never raised again in this code.
     */
    private int wait = 700;
    private int stateValue = 0;
    /**
     * Set for a seat that could not follow a trump lead. The trump-leading rule keeps leading
     * trumps only while some opposing seat is not flagged. refreshBoard sets seat 0's flag; nothing
     * resets the flags.
     */
    private boolean outOfTrumpPlayer0 = false;
    private boolean outOfTrumpPlayer1 = false;
    private boolean outOfTrumpPlayer2 = false;
    private boolean outOfTrumpPlayer3 = false;
    int offsetStep = 70;
    private int handSize = 8;
    private int pendingIndex = -1;
    /**
     * previousTableCard and previousTableWait hold the table values from before the latest parsed
     * entry, so comparing them with tableCard and tableWait shows whether the table changed
     * between two responses.
     *
     * The poll compares this with tableCard: equal values, or tableCard -1, mean nothing new;
     * different values mean a card arrived and must be drawn.
     */
    int previousTableCard = -1;
    /**
     * Seat whose card was just read, used only to pick the "Joué par" message.
     */
    int previousTableWait = -1;
    /**
     * chosenCard and chosenPlayer hold the pick made in playCard and are set just before
     * sendTableAction("ajoutCarte").
     *
     * With lastPlayerId they are the outgoing tapisCarte, tapisJoueur and tapisWait values, and -1
     * means the matching parameter is left out of the request.
     */
    int chosenCard = -1;
    int chosenPlayer = -1;
    /**
     * The value "0" for the active seat gives the short wait minWait; any other value gives
     * longTurnCount. sendTableAction sets them with playerId1..3, the seats' idJoueur: "0" is a
     * seat nobody holds, played by the computer.
     *
     * Compared with "0" in the delayed callback for activePlayer 1, 2 and 3 respectively, to
     * choose between the short and the long wait.
     */
    String passFlag1 = "";
    String passFlag2 = "";
    String passFlag3 = "";
    /**
     * When false, playCard only schedules a poll; when true, playCard acts once and clears it.
     */
    boolean awaitingTurn = false;
    /**
     * When awaitingTurn is true, true means choose a card and false means draw tableCard.
     */
    boolean trickStarted = false;
    /**
     * minWait and longTurnCount are the starting values of turnCount; polls run 3 seconds apart,
     * so each unit adds about 3 seconds.
     *
     * minWait and longTurnCount are the two values the delayed callback copies into turnCount,
     * short for a player whose pass flag is "0" and long otherwise.
     */
    private int minWait = 2;
    private int longTurnCount = 6;
    /**
     * Polls left before the wait runs out. The poll clamps it at 0 and shows it as
     * turnCount/minWait.
     */
    private int turnCount = 2;
    private boolean stateFlag = false;
    private Integer currentCardId;
    private ImageView backImage2;
    /**
     * Milliseconds between scoring a completed trick and animating its cards away.
     */
    private int delayBeforeNext = 1500;
    // Carte retournée
    /**
     * Shows the card at deal position 20 when capotMode is off.
     */
    public ImageView deckImage;
    // Cartes des mains de gauche, d'en face et de droite
    public ImageView westCard1, westCard2, westCard3, westCard4, westCard5, westCard6, westCard7, northCard1, northCard2, northCard3, northCard4, northCard5, northCard6, northCard7, eastCard1, eastCard2, eastCard3, eastCard4, eastCard5, eastCard6, eastCard7;
    /**
     * When true, the response handler draws the faces of the west, north and east hands and widens
     * those views to 100.
     *
     * When set, the three setPlayerNCards methods force each filled card view's layout width to
     * 100 pixels.
     */
    private boolean showCards = false; // Affichage des cartes des adversaires
    private int bidRound;
    // Envoi de l'action en cours de partie
    Handler handler;
    private Runnable pendingRunnable;
    /**
     * Absolute seat, 0 to 3. It selects which loginN/idJoueurN pair is sent and how the incoming
     * card indices are turned into south, west, north and east.
     *
     * Selects the dealing layout in bindCards (0 to 3). Only 0 also triggers the "updateJeu" table
     * action. Any other value leaves the fresh hand lists empty.
     *
     * A poll can run out into a card chosen here only while this is 0; otherwise the wait goes on.
     *
     * mode comes from the numMultiplayer extra and startMode from numStartMultiplayer, both
     * defaulting to 0. Together they choose the seat, whether the deal is made here, and which
     * action name goes to sendGameAction.
     */
    int mode = 0; // Position du joueur à la table
    /**
     * Stays -1 until the server reports a trump; any value above -1 ends polling and starts
     * binding.
     *
     * buildCandidates multiplies this by 8 to get the value collectCandidates compares against
     * each block; 5 gives 40, which every block treats as a match.
     */
    int trumpSuit = -1; // Atout annoncé
    private int trumpPlayer = -1; // Joueur qui a annoncé l'atout
    /**
     * Copied from trumpSuit and trumpPlayer at the end of each delayed runnable.
     */
    private int lastTrumpSuit = -1, lastTrumpPlayer = -1; // Numéro d'atout et joueur d'atout lus précédemment
    /**
     * Filled from login0 to login3 in the response (the players' at first from the host's launch);
     * used to name the seat being waited on.
     *
     * An empty login makes the status messages show that seat as "IA n".
     */
    private String loginPlayer0 = "", loginPlayer1 = "", loginPlayer2 = "", loginPlayer3 = ""; // Noms des joueurs

    // The login of a seat counted from seat 0; empty for a seat the host plays as a computer
    private String loginOf(int seat) {
        return seat == 0 ? loginPlayer0 : seat == 1 ? loginPlayer1 : seat == 2 ? loginPlayer2 : loginPlayer3;
    }
    /**
     * Set true by the delayed runnable when it first sees a trump holder.
     */
    boolean trumpReported = false;
    /**
     * Filled from the ranking response in loadRankInfo and passed in order as the nine format
     * arguments of the position_ string.
     */
    private String pendingMessage = "", playerTwoName = "", dayName0 = "",
            dayPts0 = "", bidWinnerName = "", dayPts1 = "", dayName2 = "", dayPts2 = "", dealerName = "";
    /**
     * bestScore and lastCard hold the maxReturn and maxJoueur values of the challenge response and
     * are compared with each other to decide an unlock.
     */
    private int bestScore, lastCard;
    private String isNewBest, lastMessage;
    /**
     * Each scored trick appends its point total here, in step with trickWinners, which receives
     * the winning seat. buildScoreboard shows them, indexed by trick number, in the "Pts" column
     * and adds them to plScore0 to plScore3.
     */
    private ArrayList trickPoints;
    private ArrayList cardList = new ArrayList<>();
    private int roundPoints = 0;
    private int targetIndex = -1;
    private int sourceIndex = -1;
    /**
     * The rule and display switches below are all overwritten from preferences in onCreate, so
     * their initial values only hold until that runs. A challenge level greater than 0 then
     * forces isCoinche (with countingEnabled), announcesEnabled and coinched on.
     */
    private boolean isDisplayScore = true;
    boolean isOrdiCause = true;
    private boolean isCoinche = false;
    /**
     * Milliseconds onCreate waits before it redraws the player's hand. The choice strip
     * appears 2000 ms after that, so with this default it shows 4500 ms after onCreate.
     */
    private int longDelay = 2500;
    /**
     * Read from prefMaxAtout, default 5. Any value above 3 adds the two extra choice images
     * with ids 4 and 5 to the choice strip.
     */
    int maxAtout = 0;
    private boolean isAdvanceCards = true;
    /**
     * Picks the "background" plus index mipmap. The saved default of -1 makes onCreate choose
     * index 0 to 3 at random.
     */
    private int backgroundIndex = 0;
    private int startMode = 0;
    public ImageView westCard8;
    public ImageView northCard8;
    public ImageView eastCard8;
    private ImageView backImage4;
    private ImageView backImage6;
    TextView infoText2;
    private ImageView minusButton;
    private ImageView plusButton;
    TextView bidLabel;

    // =========================================================================
    // Methodes utilitaires
    // =========================================================================

    public static boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // getActiveNetworkInfo is called up to three times; a null from the first call
            // short-circuits to false, and true needs the network to be both available and
            // connected.
            return connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isAvailable()
                    && connectivityManager.getActiveNetworkInfo().isConnected();
        } catch (Exception e) {
            // Any failure, such as a missing service, is reported as no network rather than thrown
            // to the caller.
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Builds a bitmap wider and taller than the card table, draws the table into it with the local
     * hand and a version line, saves it as a JPEG and opens a chooser to share it with score text.
     */
    private void shareBoardScreenshot() {
        try {
            final Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            String _pkg = getPackageName();
            try {
                // The output is padded by right on both sides and by top above the table. For
                // example, a 1000 by 800 table gives an 1100 by 950 bitmap with the table drawn at
                // (50, 150), leaving a 150-pixel band at the top for text.
                int top=150,right=50;
                // get the view you want to capture
                Bitmap bm = Bitmap.createBitmap(cardTable.getWidth() + 2 * right,
                        cardTable.getHeight() + top, Bitmap.Config.ARGB_8888);
                // The field canvas is pointed at the final bitmap before the card drawing calls
                // below. The local c starts on the same bitmap but is retargeted next.
                canvas = new Canvas(bm);
                Canvas c = new Canvas(bm);

                // Table
                Bitmap bmTable = Bitmap.createBitmap(cardTable.getWidth(),
                        cardTable.getHeight(), Bitmap.Config.ARGB_8888);
                // Retargeting c makes cardTable.draw render into a bitmap of exactly the table's
                // size, which is then copied onto the padded bitmap at offset (right, top).
                c.setBitmap(bmTable);
                cardTable.draw(c);
                canvas.drawBitmap(bmTable, right, top, null);

                // Player0
                if (capotMode) {
                    // Cards are read by index up to 8 or 5, so dealtHandSouth must hold at least that
                    // many when it is not empty. An empty hand simply draws no cards.
                    if (dealtHandSouth.size() > 0) {
                        for (int i = 0; i < 8; i++) {
                            drawCardBitmap((int) dealtHandSouth.get(i), i,1);
                        }
                    }
                } else {
                    if (dealtHandSouth.size() > 0) {
                        for (int i = 0; i < 5; i++) {
                            drawCardBitmap((int) dealtHandSouth.get(i), i,1);
                        }
                    }
                }

                // Canvas Text
                Paint paint = new Paint();
                paint.setAntiAlias(true);
                paint.setSubpixelText(true);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.WHITE);
                paint.setTextSize(55);
                // With CENTER alignment the x given below is the text's midpoint.
                paint.setTextAlign(Paint.Align.CENTER);

                // Version
                try {
                    PackageInfo packageInfo= getPackageManager().getPackageInfo(_pkg,0);
                    String version = "MaBelote v"+packageInfo.versionName.trim();
                    // Integer arithmetic places the midpoint at (width - 35) / 2. For an
                    // 1100-pixel bitmap that is 532. The baseline at y = 50 sits inside the
                    // 150-pixel top band.
                    canvas.drawText(version, (bm.getWidth()-35) / 2, 50, paint);

                } catch (PackageManager.NameNotFoundException e) {
                    // A missing package entry only drops the version line; saving and sharing
                    // still go ahead.
                    e.printStackTrace();
                }


                // No file when writing failed: nothing is shared rather than an old or partial image.
                File imagePath = saveBitmapToFile(bm);
                if (imagePath == null) return;

                // share it
                shareIntent.setType("text/html");

                // The authority passed is the package name. FileProvider resolves it against a
                // provider declared with that authority, and the file must lie under a path that
                // provider exposes.
                final Uri contentUri = FileProvider.getUriForFile(this,
                        getPackageName(), imagePath);

                getContentResolver().getType(contentUri);
                // The stream is attached before the subject and text, then set again below with
                // the same URI, so the extra holds that single URI.
                shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);

                // Subject joins two string resources with a space.
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_score_title) +" "+ getString(R.string.app_name));
                // The app_link resource is formatted with the package name, ourTotal and
                // roundScoreThem, then parsed as HTML. The same result is sent as both plain and
                // HTML text extras.
                shareIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(getString(R.string.app_link,_pkg,ourTotal,roundScoreThem)));
                shareIntent.putExtra(Intent.EXTRA_HTML_TEXT, Html.fromHtml(getString(R.string.app_link,_pkg,ourTotal,roundScoreThem)));
                shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                // Lets whichever app the user picks read the content URI without needing its own
                // access to the app's files.
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                shareIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                // The chooser title is the literal "send" rather than a string resource.
                startActivity(Intent.createChooser(shareIntent, "send"));

            } catch (final ActivityNotFoundException exception) {

                // Only a missing target activity is caught here and logged at debug level. The
                // user gets no message.
                Log.d("Error", "Error shareIntent " + exception);

            }
        } catch (final ActivityNotFoundException exception) {
            Log.d("Error", "Error shareIntent "+exception);
        }

    }

    private void showInfoDialog() {
        startActivityForResult(new AppInviteInvitation.IntentBuilder(getString(R.string.developer_email))
                .setMessage(getString(R.string.contact_info))
                .setDeepLink(Uri.parse(getString(R.string.eva_url)))
                .setCustomImage(Uri.parse(getString(R.string.gitlab_url)))
                .setCallToActionText(getString(R.string.copyright_info)).build(), 0);
    }

    private File saveBitmapToFile(Bitmap bmp) {

        // Images go to an "images" folder under the app's private files directory. Its parent
        // always exists, so a single mkdir is enough.
        File imagesFolder = new File(getFilesDir(), "images");
        if (!imagesFolder.exists())
            imagesFolder.mkdir();

        // Fixed file name: each share overwrites the previous screenshot instead of piling up
        // files.
        File file = new File(imagesFolder, "belote.jpg");

        // The stream is closed whatever happens.
        try (OutputStream out = new FileOutputStream(file)) {
            // JPEG at quality 100. JPEG has no alpha, so any transparent areas of the ARGB bitmap
            // are not kept as transparency. A write that fails gives no file.
            if (!bmp.compress(Bitmap.CompressFormat.JPEG, 100, out)) return null;
            out.flush();

        } catch (Exception e) {
            // Write failures are logged and give no file.
            Log.e("Err", "Error writing bitmap", e);
            return null;
        }

        return file;
    }

    /**
     * Fills up to idx local card slots from hand in order. For slots 1 to 5, idx must not exceed
     * hand.size(), because their tags read hand.get(i) with no size check. Slots 6 to 8 are filled
     * only when the hand is big enough.
     */
    protected void setPlayer0Cards(ArrayList hand,int idx){
        // Number of cards to show; none when the hand is empty
        int nbCards=idx;
        // An empty hand leaves every slot as it was; it does not clear them.
        if (hand.size()==0)
            nbCards= 0;

        for (int i=0;i<nbCards;i++)  {
            // Logs, and carries on, for any size other than 5 or 8 or more, once per loop pass.
            // For example, a 6-card hand with idx 6 logs six times.
            if ((hand.size()!=5) && (hand.size()<8)) {
                Log.e("Error","player0.size()<8 = "+hand.size());
            }
            // ADD Image values
            int resId;
            // A new drawable is looked up only while i is inside the hand. Otherwise cardFace keeps
            // the previous value.
            if (i <hand.size()) {

                // Card 12, for example, resolves the mipmap named "c12". If no such resource
                // exists, getIdentifier returns 0, and getDrawable then throws
                // Resources.NotFoundException.
                resId = getResources().getIdentifier("c" + hand.get(i), "mipmap", getPackageName());
                cardFace = getResources().getDrawable(resId);
            }

            if (i==0){
                cardSlot1.setImageDrawable(cardFace);
                cardSlot1.setTag(hand.get(i));
            }
            if (i==1){
                cardSlot2.setImageDrawable(cardFace);
                cardSlot2.setTag(hand.get(i));
            }
            if (i==2){
                cardSlot3.setImageDrawable(cardFace);
                cardSlot3.setTag(hand.get(i));
            }
            if (i==3){
                cardSlot4.setImageDrawable(cardFace);
                cardSlot4.setTag(hand.get(i));
            }
            if (i==4){
                cardSlot5.setImageDrawable(cardFace);
                cardSlot5.setTag(hand.get(i));
            }
            // The size checks on slots 6 to 8 let a 5-card hand be shown with idx 8. Slots 1 to 5
            // are filled, and slots 6 to 8 keep their earlier image and tag.
            if ((i==5)&&(hand.size()>=6)){
                cardSlot6.setImageDrawable(cardFace);
                cardSlot6.setTag(hand.get(i));

            }
            if ((i==6)&&(hand.size()>=7)){
                cardSlot7.setImageDrawable(cardFace);
                cardSlot7.setTag(hand.get(i));
            }
            if ((i==7)&&(hand.size()>=8)){
                cardSlot8.setImageDrawable(cardFace);
                cardSlot8.setTag(hand.get(i));
            }
        }
    }

    /**
     * Same slot filling for player 1's eight views, but with no size checks at all. idx must be at
     * most hand.size(), or hand.get(i) throws before any view is touched for that index.
     */
    protected void setPlayer1Cards(ArrayList hand,int idx){

        // Set cards Drawable player1
        int nbCards=idx;
        // Empty hand: nothing is drawn and the views keep their previous cards.
        if (hand.size()==0) {
            nbCards = 0;
        }
        for (int i=0;i<nbCards ;i++ ){

            // The drawable is resolved before the index checks, so values of idx above 8 still do
            // lookups but fill no view.
            int resId=getResources().getIdentifier("c"+hand.get(i),"mipmap",getPackageName());
            cardFace= getResources().getDrawable(resId);
            if (i==0){
                player1Card1.setImageDrawable(cardFace);
                player1Card1.setTag(hand.get(i));
                // The width is changed directly in the existing layout params. It takes effect on
                // the view's next layout pass, and it is never set back when showCards is false.
                if (showCards)
                    player1Card1.getLayoutParams().width = 100;

            }
            if (i==1){
                player1Card2.setImageDrawable(cardFace);
                player1Card2.setTag(hand.get(i));
                if (showCards)
                    player1Card2.getLayoutParams().width = 100;

            }
            if (i==2){
                player1Card3.setImageDrawable(cardFace);
                player1Card3.setTag(hand.get(i));
                if (showCards)
                    player1Card3.getLayoutParams().width = 100;

            }
            if (i==3){
                player1Card4.setImageDrawable(cardFace);
                player1Card4.setTag(hand.get(i));
                if (showCards)
                    player1Card4.getLayoutParams().width = 100;

            }
            if (i==4){
                player1Card5.setImageDrawable(cardFace);
                player1Card5.setTag(hand.get(i));
                if (showCards)
                    player1Card5.getLayoutParams().width = 100;
            }
            if (i==5){
                player1Card6.setImageDrawable(cardFace);
                player1Card6.setTag(hand.get(i));
                if (showCards)
                    player1Card6.getLayoutParams().width = 100;
            }
            if (i==6){
                player1Card7.setImageDrawable(cardFace);
                player1Card7.setTag(hand.get(i));
                if (showCards)
                    player1Card7.getLayoutParams().width = 100;
            }
            if (i==7){
                player1Card8.setImageDrawable(cardFace);
                player1Card8.setTag(hand.get(i));
                if (showCards)
                    player1Card8.getLayoutParams().width = 100;
            }
        }
    }

    /**
     * Mirror of setPlayer1Cards for player 2's eight views. The precondition is the same: idx must
     * not exceed hand.size() unless the hand is empty.
     */
    protected void setPlayer2Cards(ArrayList hand,int idx){

        // Set cards Drawable player2
        int nbCards=idx;
        if (hand.size()==0)
            nbCards= 0;
        // Slots are filled strictly by position: hand element i goes to player2Card(i+1) and is
        // also stored as that view's tag.
        for (int i=0;i<nbCards ;i++ ){
            int resId=getResources().getIdentifier("c"+hand.get(i),"mipmap",getPackageName());
            cardFace= getResources().getDrawable(resId);

            if (i==0){
                player2Card1.setImageDrawable(cardFace);
                player2Card1.setTag(hand.get(i));
                // Narrowing only happens while showCards is set; otherwise the view keeps whatever
                // width it had.
                if (showCards)
                    player2Card1.getLayoutParams().width = 100;

            }
            if (i==1){
                player2Card2.setImageDrawable(cardFace);
                player2Card2.setTag(hand.get(i));
                if (showCards)
                    player2Card2.getLayoutParams().width = 100;

            }
            if (i==2){
                player2Card3.setImageDrawable(cardFace);
                player2Card3.setTag(hand.get(i));
                if (showCards)
                    player2Card3.getLayoutParams().width = 100;

            }
            if (i==3){
                player2Card4.setImageDrawable(cardFace);
                player2Card4.setTag(hand.get(i));
                if (showCards)
                    player2Card4.getLayoutParams().width = 100;

            }
            if (i==4){
                player2Card5.setImageDrawable(cardFace);
                player2Card5.setTag(hand.get(i));
                if (showCards)
                    player2Card5.getLayoutParams().width = 100;
            }
            if (i==5){
                player2Card6.setImageDrawable(cardFace);
                player2Card6.setTag(hand.get(i));
                if (showCards)
                    player2Card6.getLayoutParams().width = 100;
            }
            if (i==6){
                player2Card7.setImageDrawable(cardFace);
                player2Card7.setTag(hand.get(i));
                if (showCards)
                    player2Card7.getLayoutParams().width = 100;
            }
            if (i==7){
                player2Card8.setImageDrawable(cardFace);
                player2Card8.setTag(hand.get(i));
                if (showCards)
                    player2Card8.getLayoutParams().width = 100;
            }
        }
    }

    /**
     * Mirror of setPlayer1Cards for player 3's eight views: an empty hand changes nothing, and
     * otherwise idx must be at most hand.size().
     */
    protected void setPlayer3Cards(ArrayList hand,int idx){
        // Set cards Drawable player3
        int nbCards=idx;
        if (hand.size()==0)
            nbCards= 0;
        for (int i=0;i<nbCards ;i++ ){
            // Each pass overwrites the shared field cardFace, so after the call it holds player 3's
            // last drawn card.
            int resId=getResources().getIdentifier("c"+hand.get(i),"mipmap",getPackageName());
            cardFace= getResources().getDrawable(resId);

            if (i==0){
                player3Card1.setImageDrawable(cardFace);
                // The tag stores the card number, so code reading the view later gets back the
                // list element, not a resource id.
                player3Card1.setTag(hand.get(i));
                if (showCards)
                    player3Card1.getLayoutParams().width = 100;

            }
            if (i==1){
                player3Card2.setImageDrawable(cardFace);
                player3Card2.setTag(hand.get(i));
                if (showCards)
                    player3Card2.getLayoutParams().width = 100;

            }
            if (i==2){
                player3Card3.setImageDrawable(cardFace);
                player3Card3.setTag(hand.get(i));
                if (showCards)
                    player3Card3.getLayoutParams().width = 100;

            }
            if (i==3){
                player3Card4.setImageDrawable(cardFace);
                player3Card4.setTag(hand.get(i));
                if (showCards)
                    player3Card4.getLayoutParams().width = 100;

            }
            if (i==4){
                player3Card5.setImageDrawable(cardFace);
                player3Card5.setTag(hand.get(i));
                if (showCards)
                    player3Card5.getLayoutParams().width = 100;
            }
            if (i==5){
                player3Card6.setImageDrawable(cardFace);
                player3Card6.setTag(hand.get(i));
                if (showCards)
                    player3Card6.getLayoutParams().width = 100;
            }
            if (i==6){
                player3Card7.setImageDrawable(cardFace);
                player3Card7.setTag(hand.get(i));
                if (showCards)
                    player3Card7.getLayoutParams().width = 100;
            }
            if (i==7){
                // The eighth slot is the last one; any index past 7 matches no branch.
                player3Card8.setImageDrawable(cardFace);
                player3Card8.setTag(hand.get(i));
                if (showCards)
                    player3Card8.getLayoutParams().width = 100;
            }
        }
    }

    /*
     * Each refresh decides which of the eight card views the player may tap, or hands the choice to
     * choosePlayCard and unlockCards. The decision rests on three things: the group of the first id in
     * cardIds, the current phase, and which ids of those groups are still in dealtHandSouth. The
     * refresh then rebuilds a small help label under statusLine. Tapping that label opens an overlay
     * holding four cards taken from the deck, one or two rows of hand cards and the rules text. Slot
     * tags, deck and dealtHandSouth all hold card ids, and the overlay reads them when it is tapped,
     * not when it is built.
     *
     * Card ids are read throughout as group * 8 + index, so id / 8 names a group and the ids from
     * group * 8 up to group * 8 + 7 are its eight cards.
     */

    /**
     * Chooses one of five mutually exclusive branches, then applies the trump flag check and the
     * single-card shortcut, rebuilds the help label, and finally sets the status text.
     */
    protected void refreshBoard() {
        // Seat of the first card in cardIds, or 100 when there is none
        int seatPlayer;
        if (cardIds.size() > 0) {
            // Integer division of the id by eight, done by removing the remainder first: id 19
            // gives (19 - 3) / 8 = 2. For non-negative ids this equals 19 / 8.
            seatPlayer = (cardIds.get(0) - cardIds.get(0) % 8) / 8;

        } else {
            seatPlayer = 100;
        }
        // First branch: the lead group is another group, phase is not 5, and dealtHandSouth still
        // holds at least one id of that group.
        if (seatPlayer != phase && phase != 5 && (dealtHandSouth.contains(seatPlayer * 8) == true || dealtHandSouth.contains(seatPlayer * 8 + 1) == true || dealtHandSouth.contains(seatPlayer * 8 + 2) == true || dealtHandSouth.contains(seatPlayer * 8 + 3) == true || dealtHandSouth.contains(seatPlayer * 8 + 4) == true || dealtHandSouth.contains(seatPlayer * 8 + 5) == true || dealtHandSouth.contains(seatPlayer * 8 + 6) == true || dealtHandSouth.contains(seatPlayer * 8 + 7) == true)
                ) {
            // Accepts only tags within the lead group (seat 2 accepts 16 to 23) that are not still
            // in the deck. Slots that fail the test keep whatever listener they already had. Each
            // slot's tag must already be an Integer for the int cast.
            if ((int) cardSlot1.getTag() >= seatPlayer * 8 && (int) cardSlot1.getTag() < seatPlayer * 8 + 8 && deck.contains((int) cardSlot1.getTag()) == false) {
                slideViewUp(cardSlot1);
                cardSlot1.setOnClickListener(new OnClickListener() {
                    public void onClick(View field) {
                        selectCard(cardSlot1);
                    }
                });
            }
            if ((int) cardSlot2.getTag() >= seatPlayer * 8 && (int) cardSlot2.getTag() < seatPlayer * 8 + 8 && deck.contains((int) cardSlot2.getTag()) == false) {
                slideViewUp(cardSlot2);
                cardSlot2.setOnClickListener(new OnClickListener() {
                    public void onClick(View field) {
                        selectCard(cardSlot2);
                    }
                });
            }
            if ((int) cardSlot3.getTag() >= seatPlayer * 8 && (int) cardSlot3.getTag() < seatPlayer * 8 + 8 && deck.contains((int) cardSlot3.getTag()) == false) {
                slideViewUp(cardSlot3);
                cardSlot3.setOnClickListener(new OnClickListener() {
                    public void onClick(View field) {
                        selectCard(cardSlot3);
                    }
                });
            }
            if ((int) cardSlot4.getTag() >= seatPlayer * 8 && (int) cardSlot4.getTag() < seatPlayer * 8 + 8 && deck.contains((int) cardSlot4.getTag()) == false) {
                slideViewUp(cardSlot4);
                cardSlot4.setOnClickListener(new OnClickListener() {
                    public void onClick(View field) {
                        selectCard(cardSlot4);
                    }
                });
            }
            if ((int) cardSlot5.getTag() >= seatPlayer * 8 && (int) cardSlot5.getTag() < seatPlayer * 8 + 8 && deck.contains((int) cardSlot5.getTag()) == false) {
                slideViewUp(cardSlot5);
                cardSlot5.setOnClickListener(new OnClickListener() {
                    public void onClick(View field) {
                        selectCard(cardSlot5);
                    }
                });
            }
            if ((int) cardSlot6.getTag() >= seatPlayer * 8 && (int) cardSlot6.getTag() < seatPlayer * 8 + 8 && deck.contains((int) cardSlot6.getTag()) == false) {
                slideViewUp(cardSlot6);
                cardSlot6.setOnClickListener(new OnClickListener() {
                    public void onClick(View field) {
                        selectCard(cardSlot6);
                    }
                });
            }
            if ((int) cardSlot7.getTag() >= seatPlayer * 8 && (int) cardSlot7.getTag() < seatPlayer * 8 + 8 && deck.contains((int) cardSlot7.getTag()) == false) {
                slideViewUp(cardSlot7);
                cardSlot7.setOnClickListener(new OnClickListener() {
                    public void onClick(View field) {
                        selectCard(cardSlot7);
                    }
                });
            }
            if ((int) cardSlot8.getTag() >= seatPlayer * 8 && (int) cardSlot8.getTag() < seatPlayer * 8 + 8 && deck.contains((int) cardSlot8.getTag()) == false) {
                slideViewUp(cardSlot8);
                cardSlot8.setOnClickListener(new OnClickListener() {
                    public void onClick(View field) {
                        selectCard(cardSlot8);
                    }
                });
            }
        } else if (seatPlayer < 100 && seatPlayer != phase && dealtHandSouth.contains(seatPlayer * 8) == false && dealtHandSouth.contains(seatPlayer * 8 + 1) == false && dealtHandSouth.contains(seatPlayer * 8 + 2) == false && dealtHandSouth.contains(seatPlayer * 8 + 3) == false && dealtHandSouth.contains(seatPlayer * 8 + 4) == false && dealtHandSouth.contains(seatPlayer * 8 + 5) == false && dealtHandSouth.contains(seatPlayer * 8 + 6) == false && dealtHandSouth.contains(seatPlayer * 8 + 7) == false) {
            // Second branch: the lead group belongs to another group and has no id left in
            // dealtHandSouth.
            Integer cardValue = pickCardValue();
            // The choice goes to choosePlayCard only when pickCardValue returns 1 or 3 and the
            // phase group still has an id; any other value leaves all eight slots open to taps.
            if ((cardValue == 1 || cardValue == 3) && (dealtHandSouth.contains(phase * 8) == true || dealtHandSouth.contains(phase * 8 + 1) == true || dealtHandSouth.contains(phase * 8 + 2) == true || dealtHandSouth.contains(phase * 8 + 3) == true || dealtHandSouth.contains(phase * 8 + 4) == true || dealtHandSouth.contains(phase * 8 + 5) == true || dealtHandSouth.contains(phase * 8 + 6) == true || dealtHandSouth.contains(phase * 8 + 7) == true)) {
                unlockCards(choosePlayCard());
            } else {
                // Here every slot gets a listener, matching or not, and none is raised by
                // slideViewUp.
                cardSlot1.setOnClickListener(new OnClickListener() {
                    public void onClick(View field) {
                        selectCard(cardSlot1);
                    }
                });
                cardSlot2.setOnClickListener(new OnClickListener() {
                    public void onClick(View field) {
                        selectCard(cardSlot2);
                    }
                });
                cardSlot3.setOnClickListener(new OnClickListener() {
                    public void onClick(View field) {
                        selectCard(cardSlot3);
                    }
                });
                cardSlot4.setOnClickListener(new OnClickListener() {
                    public void onClick(View field) {
                        selectCard(cardSlot4);
                    }
                });
                cardSlot5.setOnClickListener(new OnClickListener() {
                    public void onClick(View field) {
                        selectCard(cardSlot5);
                    }
                });
                cardSlot6.setOnClickListener(new OnClickListener() {
                    public void onClick(View field) {
                        selectCard(cardSlot6);
                    }
                });
                cardSlot7.setOnClickListener(new OnClickListener() {
                    public void onClick(View field) {
                        selectCard(cardSlot7);
                    }
                });
                cardSlot8.setOnClickListener(new OnClickListener() {
                    public void onClick(View field) {
                        selectCard(cardSlot8);
                    }
                });
            }
        } else if (phase == 5 && (dealtHandSouth.contains(seatPlayer * 8) == true || dealtHandSouth.contains(seatPlayer * 8 + 1) == true || dealtHandSouth.contains(seatPlayer * 8 + 2) == true || dealtHandSouth.contains(seatPlayer * 8 + 3) == true || dealtHandSouth.contains(seatPlayer * 8 + 4) == true || dealtHandSouth.contains(seatPlayer * 8 + 5) == true || dealtHandSouth.contains(seatPlayer * 8 + 6) == true || dealtHandSouth.contains(seatPlayer * 8 + 7) == true)) {
            // Checked after the first two branches; the first branch excludes phase 5, so with
            // phase 5 and a remaining lead-group id the choice always comes here.
            unlockCards(choosePlayCard());
        } else if (seatPlayer == phase && (dealtHandSouth.contains(phase * 8) == true || dealtHandSouth.contains(phase * 8 + 1) == true || dealtHandSouth.contains(phase * 8 + 2) == true || dealtHandSouth.contains(phase * 8 + 3) == true || dealtHandSouth.contains(phase * 8 + 4) == true || dealtHandSouth.contains(phase * 8 + 5) == true || dealtHandSouth.contains(phase * 8 + 6) == true || dealtHandSouth.contains(phase * 8 + 7) == true)) {
            // Fourth branch: the lead card is from the phase group itself and that group still has
            // ids, so play is chosen automatically.
            unlockCards(choosePlayCard());
        } else {
            // An empty cardIds normally lands here. Seat 100 fails the < 100 test of the second
            // branch, and the other branches would need ids 800 to 807 in dealtHandSouth.
            cardSlot1.setOnClickListener(new OnClickListener() {
                public void onClick(View field) {
                    selectCard(cardSlot1);
                }
            });
            cardSlot2.setOnClickListener(new OnClickListener() {
                public void onClick(View field) {
                    selectCard(cardSlot2);
                }
            });
            cardSlot3.setOnClickListener(new OnClickListener() {
                public void onClick(View field) {
                    selectCard(cardSlot3);
                }
            });
            cardSlot4.setOnClickListener(new OnClickListener() {
                public void onClick(View field) {
                    selectCard(cardSlot4);
                }
            });
            cardSlot5.setOnClickListener(new OnClickListener() {
                public void onClick(View field) {
                    selectCard(cardSlot5);
                }
            });
            cardSlot6.setOnClickListener(new OnClickListener() {
                public void onClick(View field) {
                    selectCard(cardSlot6);
                }
            });
            cardSlot7.setOnClickListener(new OnClickListener() {
                public void onClick(View field) {
                    selectCard(cardSlot7);
                }
            });
            cardSlot8.setOnClickListener(new OnClickListener() {
                public void onClick(View field) {
                    selectCard(cardSlot8);
                }
            });
        }
        // Independent of the branch chain above: the flag is raised when the lead group equals
        // phase and that group has run out of ids.
        if (seatPlayer == phase && dealtHandSouth.contains(phase * 8) == false && dealtHandSouth.contains(phase * 8 + 1) == false && dealtHandSouth.contains(phase * 8 + 2) == false && dealtHandSouth.contains(phase * 8 + 3) == false && dealtHandSouth.contains(phase * 8 + 4) == false && dealtHandSouth.contains(phase * 8 + 5) == false && dealtHandSouth.contains(phase * 8 + 6) == false && dealtHandSouth.contains(phase * 8 + 7) == false) {
            outOfTrumpPlayer0 = true;

        }
        // A single remaining entry is played right away on the slot holding it
        if (dealtHandSouth.size() == 1) {
            // At this point helpButton still refers to the label built by the previous refresh,
            // since the new one is created further down.
            helpButton.clearAnimation();
            helpButton.setText("");
            cardRowLayout = findViewById(R.id.game_layout_row);
            // 8 is View.GONE; the overlay is hidden before the last card is selected
            // automatically.
            cardRowLayout.setVisibility(View.GONE);
            // Slots are checked in order, and the first slot whose tag matches the remaining entry
            // wins; if no slot matches, nothing is selected.
            if (dealtHandSouth.get(0) == cardSlot1.getTag()) {
                selectCard(cardSlot1);
            } else if (dealtHandSouth.get(0) == cardSlot2.getTag()) {
                selectCard(cardSlot2);
            } else if (dealtHandSouth.get(0) == cardSlot3.getTag()) {
                selectCard(cardSlot3);
            } else if (dealtHandSouth.get(0) == cardSlot4.getTag()) {
                selectCard(cardSlot4);
            } else if (dealtHandSouth.get(0) == cardSlot5.getTag()) {
                selectCard(cardSlot5);
            } else if (dealtHandSouth.get(0) == cardSlot6.getTag()) {
                selectCard(cardSlot6);
            } else if (dealtHandSouth.get(0) == cardSlot7.getTag()) {
                selectCard(cardSlot7);
            } else if (dealtHandSouth.get(0) == cardSlot8.getTag()) {
                selectCard(cardSlot8);
            }
        }
        // Wrap-content params that place the new label below statusLine, aligned to its right
        // edge, with a 30 px margin on every side.
        android.widget.RelativeLayout.LayoutParams helpLabelParams = new android.widget.RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        helpLabelParams.addRule(android.widget.RelativeLayout.BELOW, statusLine.getId());
        helpLabelParams.addRule(android.widget.RelativeLayout.ALIGN_RIGHT, statusLine.getId());
        helpLabelParams.setMargins(30, 30, 30, 30);

        // The previous refresh's label is taken away first, so that one label is shown.
        if (helpButton != null) gameLayout.removeView((View) helpButton.getParent());
        helpButton = new TextView(MultiActivity.this);
        helpButton.clearAnimation();
        // The label shows " ? " only when the deck holds fewer than 29 ids; with 29 or more it has
        // empty text but still gets the click listener below.
        if (deck.size() < 29) {
            helpButton.setText(" ? ");

        } else {
            helpButton.setText("");
        }

        helpButton.setTextSize((float) 30);
        // ARGB colour: white at alpha 0x59 (89 of 255, about 35 percent opaque).
        helpButton.setTextColor(Color.parseColor("#59FFFFFF"));
        LinearLayout linearLayoutHelp = new LinearLayout(MultiActivity.this);
        linearLayoutHelp.addView(helpButton);
        linearLayoutHelp.setLayoutParams(helpLabelParams);
        gameLayout.addView(linearLayoutHelp);
        // The listener reads deck and phase when it is tapped, so the overlay reflects the state
        // at that moment, not at refresh time.
        helpButton.setOnClickListener(new OnClickListener() {
            public void onClick(View case_gone) {
                // Shows the last dealt cards, the hands and the rules over the disabled menu
                android.widget.LinearLayout layoutMenu = (android.widget.LinearLayout) MultiActivity.this.findViewById(R.id.game_layout_menu);
                // Menu buttons stay disabled while the overlay is open; only the close links built
                // below enable them again.
                for (int gl = 0; gl < layoutMenu.getChildCount(); gl++) {
                    View button = layoutMenu.getChildAt(gl);
                    button.setEnabled(false);
                }
                cardRowLayout = findViewById(R.id.game_layout_row);
                // 0 is View.VISIBLE; bringToFront keeps the overlay above the card views.
                cardRowLayout.setVisibility(View.VISIBLE);
                cardRowLayout.bringToFront();
                cardRowLayout.setBackgroundResource(R.drawable.dropshadownoir);
                // A fresh meld row is created, and removeAllViews clears the previous tap's
                // contents, so repeated taps do not stack rows.
                meldLayout = new LinearLayout(getApplicationContext());
                cardRowLayout.removeAllViews();

                // The four-card block needs at least four ids in the deck; with fewer, the close
                // link moves to one of the hand-row labels instead.
                if (deck.size() >= 4) {
                    TextView meldTitle = new TextView(getApplicationContext());
                    meldTitle.setText(getString(R.string.string_atout));
                    meldTitle.setTextSize((float) 22);
                    meldTitle.setTextColor(Color.parseColor("#FFFFFF"));
                    RelativeLayout meldHeader = new RelativeLayout(getApplicationContext());
                    meldHeader.addView(meldTitle);
                    TextView closeMeld = new TextView(getApplicationContext());
                    closeMeld.setText(getString(R.string.string_fermer));
                    closeMeld.setTextSize((float) 15);
                    closeMeld.setTextColor(Color.parseColor("#FFFFFF"));
                    meldHeader.addView(closeMeld);
                    cardRowLayout.addView(meldHeader);
                    // The params are read after addView into a RelativeLayout, which gives the
                    // TextView RelativeLayout params; read before that they would be null and the
                    // cast and setMargins would fail.
                    RelativeLayout.LayoutParams closeMeldParams = (RelativeLayout.LayoutParams) closeMeld.getLayoutParams();
                    closeMeldParams.setMargins(5, 5, 5, 5);
                    closeMeldParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    closeMeld.setLayoutParams(closeMeldParams);
                    // Closing hides the overlay and enables every menu button again, undoing the
                    // loop at the top of the tap handler.
                    closeMeld.setOnClickListener(new OnClickListener() {
                        public void onClick(View case_gone) {
                            cardRowLayout.setVisibility(View.GONE);
                            android.widget.LinearLayout layoutMenu = findViewById(R.id.game_layout_menu);
                            for (int gl = 0; gl < layoutMenu.getChildCount(); gl++) {
                                View button = layoutMenu.getChildAt(gl);
                                button.setEnabled(true);
                            }
                        }
                    });

                    // Index of the last card before size is rounded down to a multiple of four.
                    // Size 10 gives 10 - 1 - 2 = 7, so this block shows deck[4..7]; size 8 gives
                    // the same; size 4 gives deck[0..3]. The mipmap resource named "d" plus the id
                    // must exist, because getIdentifier returns 0 otherwise and getDrawable(0)
                    // throws.
                    int tempId1 = getResources().getIdentifier("d" + String.valueOf(deck.get(deck.size() - 1 - deck.size() % 4)), "mipmap", getPackageName());
                    Drawable image1 = getResources().getDrawable(tempId1);
                    ImageView cardImageTrump = new ImageView(getApplicationContext());
                    cardImageTrump.setImageDrawable(image1);
                    meldLayout.removeView(cardImageTrump);
                    meldLayout.addView(cardImageTrump);

                    int tempId2 = getResources().getIdentifier("d" + String.valueOf(deck.get(deck.size() - 2 - deck.size() % 4)), "mipmap", getPackageName());
                    Drawable image2 = getResources().getDrawable(tempId2);
                    cardImageTrump = new ImageView(getApplicationContext());
                    cardImageTrump.setImageDrawable(image2);
                    meldLayout.removeView(cardImageTrump);
                    // This view and the two after it are inserted at position 0, so the finished
                    // row runs left to right in ascending deck index, base - 3 up to base.
                    meldLayout.addView(cardImageTrump, 0);

                    int tempId3 = getResources().getIdentifier("d" + String.valueOf(deck.get(deck.size() - 3 - deck.size() % 4)), "mipmap", getPackageName());
                    Drawable image3 = getResources().getDrawable(tempId3);
                    cardImageTrump = new ImageView(getApplicationContext());
                    cardImageTrump.setImageDrawable(image3);
                    meldLayout.removeView(cardImageTrump);
                    meldLayout.addView(cardImageTrump, 0);

                    int tempId4 = getResources().getIdentifier("d" + String.valueOf(deck.get(deck.size() - 4 - deck.size() % 4)), "mipmap", getPackageName());
                    Drawable image4 = getResources().getDrawable(tempId4);
                    cardImageTrump = new ImageView(getApplicationContext());
                    cardImageTrump.setImageDrawable(image4);
                    meldLayout.removeView(cardImageTrump);
                    meldLayout.addView(cardImageTrump, 0);
                    meldLayout.setGravity(Gravity.CENTER);
                    LinearLayout.LayoutParams lpml = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    // A 15 px bottom margin separates the card block from the hand rows below it.
                    lpml.setMargins(0, 0, 0, 15);
                    meldLayout.setLayoutParams(lpml);
                    cardRowLayout.addView(meldLayout);
                }

                android.widget.LinearLayout firstRow = new android.widget.LinearLayout(getApplicationContext());
                android.widget.LinearLayout secondRow = new android.widget.LinearLayout(getApplicationContext());
                // Shared by both hand rows: wrap-content width and a fixed height of 90 pixels.
                android.widget.LinearLayout.LayoutParams lp14 = new android.widget.LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.WRAP_CONTENT, 90);
                // Maps phase to the first row's group: below 5 it is phase itself, 5 gives 3, and
                // above 5 the value stays -1 because the middle branch is empty.
                int selectedRowDisplay = -1;
                if (phase < 5) {
                    selectedRowDisplay = phase;
                } else if (phase != 5) {
                } else {
                    selectedRowDisplay = 3;
                }

                // With phase 4 this first row is skipped entirely, and the second row carries the
                // close link instead.
                if (selectedRowDisplay != 4) {
                    TextView yourrow = new TextView(getApplicationContext());
                    yourrow.setText(getString(R.string.string_tourdevous));
                    yourrow.setTextSize((float) 15);
                    yourrow.setTextColor(Color.parseColor("#FFFFFF"));
                    RelativeLayout labelRowYou = new RelativeLayout(getApplicationContext());
                    labelRowYou.addView(yourrow);
                    // A close link is added here only when there is no card block, because the
                    // card block's header already has one.
                    if (deck.size() < 4) {
                        TextView closeRowYou = new TextView(getApplicationContext());
                        closeRowYou.setText(getString(R.string.string_fermer));
                        closeRowYou.setTextSize((float) 15);
                        closeRowYou.setTextColor(Color.parseColor("#FFFFFF"));
                        labelRowYou.addView(closeRowYou);
                        RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) closeRowYou.getLayoutParams();
                        rl.setMargins(5, 5, 5, 5);
                        rl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        closeRowYou.setLayoutParams(rl);
                        closeRowYou.setOnClickListener(new OnClickListener() {
                            public void onClick(View case_gone) {
                                cardRowLayout.setVisibility(View.GONE);
                                android.widget.LinearLayout layoutMenu = findViewById(R.id.game_layout_menu);
                                for (int gl = 0; gl < layoutMenu.getChildCount(); gl++) {
                                    View button = layoutMenu.getChildAt(gl);
                                    button.setEnabled(true);
                                }
                            }
                        });
                    }
                    cardRowLayout.addView(labelRowYou);
                    // The call order sets the display order. With phase 2 the ids passed are 20,
                    // 18, 23, 19, 22, 21, 17, 16, each with 15 as the second argument.
                    addCardView(firstRow, selectedRowDisplay * 8 + 4, 15);
                    addCardView(firstRow, selectedRowDisplay * 8 + 2, 15);
                    addCardView(firstRow, selectedRowDisplay * 8 + 7, 15);
                    addCardView(firstRow, selectedRowDisplay * 8 + 3, 15);
                    addCardView(firstRow, selectedRowDisplay * 8 + 6, 15);
                    addCardView(firstRow, selectedRowDisplay * 8 + 5, 15);
                    addCardView(firstRow, selectedRowDisplay * 8 + 1, 15);
                    addCardView(firstRow, selectedRowDisplay * 8, 15);
                    firstRow.setLayoutParams(lp14);
                    firstRow.setGravity(Gravity.CENTER);
                    cardRowLayout.addView(firstRow);
                }

                // The second row appears only for phases below 5, so phase 5 shows just the
                // group-3 row.
                if (phase < 5) {
                    TextView thierrow = new TextView(getApplicationContext());
                    thierrow.setText(getString(R.string.string_tourdelautre));
                    thierrow.setTextSize((float) 15);
                    thierrow.setTextColor(Color.parseColor("#FFFFFF"));
                    RelativeLayout labelRowOpp1 = new RelativeLayout(getApplicationContext());
                    labelRowOpp1.addView(thierrow);
                    // A close link is needed here only when neither the card block nor the first
                    // row has one: a deck under four with phase 4.
                    if (deck.size() < 4 && selectedRowDisplay == 4) {
                        TextView closeRowOpp1 = new TextView(getApplicationContext());
                        closeRowOpp1.setText(getString(R.string.string_fermer));
                        closeRowOpp1.setTextSize((float) 15);
                        closeRowOpp1.setTextColor(Color.parseColor("#FFFFFF"));
                        labelRowOpp1.addView(closeRowOpp1);
                        RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) closeRowOpp1.getLayoutParams();
                        rl.setMargins(5, 5, 5, 5);
                        rl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        closeRowOpp1.setLayoutParams(rl);
                        closeRowOpp1.setOnClickListener(new OnClickListener() {
                            public void onClick(View case_gone) {
                                cardRowLayout.setVisibility(View.GONE);
                                android.widget.LinearLayout layoutMenu = findViewById(R.id.game_layout_menu);
                                for (int gl = 0; gl < layoutMenu.getChildCount(); gl++) {
                                    View button = layoutMenu.getChildAt(gl);
                                    button.setEnabled(true);
                                }
                            }
                        });
                    }

                    cardRowLayout.addView(labelRowOpp1);
                    // The second row's group is 1 when phase is 0 or 4, and 0 otherwise. So phase
                    // 0 shows groups 0 then 1, phase 1 shows groups 1 then 0, and phase 4 shows
                    // group 1 alone.
                    int secondRowGroup = 0;
                    if (phase == 0) {
                        secondRowGroup = 1;
                    } else if (phase == 4) {
                        secondRowGroup = 1;
                    }

                    // This row uses its own fixed order, 7, 3, 6, 5, 4, 2, 1, 0 within the group,
                    // unlike the first row.
                    addCardView(secondRow, secondRowGroup * 8 + 7, 15);
                    addCardView(secondRow, secondRowGroup * 8 + 3, 15);
                    addCardView(secondRow, secondRowGroup * 8 + 6, 15);
                    addCardView(secondRow, secondRowGroup * 8 + 5, 15);
                    addCardView(secondRow, secondRowGroup * 8 + 4, 15);
                    addCardView(secondRow, secondRowGroup * 8 + 2, 15);
                    addCardView(secondRow, secondRowGroup * 8 + 1, 15);
                    addCardView(secondRow, secondRowGroup * 8, 15);
                    secondRow.setLayoutParams(lp14);
                    secondRow.setGravity(Gravity.CENTER);
                    cardRowLayout.addView(secondRow);
                }

                TextView tvrules = new TextView(getApplicationContext());
                // -1 is 0xFFFFFFFF, opaque white.
                tvrules.setTextColor(-1);
                tvrules.setTextSize((float) 16);
                tvrules.setAlpha(1.0F);
                // Six string resources are joined first and then parsed as HTML, so markup may
                // span them.
                tvrules.setText(Html.fromHtml(
                        getString(R.string.string_rule_title)
                        + getString(R.string.string_rule_scoring)
                        + getString(R.string.string_rule_combat)
                        + getString(R.string.string_rule_brelan)
                        + getString(R.string.string_rule_belote)
                        + getString(R.string.string_rule_capot)
                ));
                // Added last, the ScrollView lets long rules text scroll below the card rows
                // inside the overlay.
                ScrollView svrules = new ScrollView(getApplicationContext());
                svrules.addView(tvrules);
                cardRowLayout.addView(svrules);
            }
        });
        // Set on every refresh, after whichever branch ran, including the branches that choose a
        // card automatically.
        statusLine.setText("A vous de jouer...");
    }

    /*
     * Manages a card table screen where cards are the integers 0 to 31 in four blocks of eight (0–7,
     * 8–15, 16–23, 24–31), each block handled as one suit. buildCandidates reads trumpSuit, copies it
     * into phase and sets the group fields, then fills candidateList by calling collectCandidates once
     * per block, in an order set by trumpSuit and by which blocks the given hand holds. The
     * attachClick methods arm ImageViews whose Integer tag is a card missing from the deck field: they
     * call slideViewUp and make a click call selectCard. drawCardBitmap and addCardView render the
     * images named "c" plus the card number. setHandTag writes a card into trickHistory at an index
     * derived from the sizes of deck and cardViews.
     *
     * Fields here are shared across methods; buildCandidates overwrites phase, and attachClickForRow
     * then uses it as the card block to arm.
     */

    // Adds the cards of the suit starting at 24 - offset that are in the given hand.
    // The order depends on whether that suit is the one at trumpOffset (or trumpOffset is 40).
    protected ArrayList collectCandidates(ArrayList deck, int offset, int trumpOffset) {
        // trumpOffset matches when it falls in this block or equals 40; for example offset 8 covers 16
        // to 23, so trumpOffset 16 (trumpSuit 2) matches there. The matching order takes the block's
        // fifth card first, then the third, eighth, fourth, seventh, sixth, second and first.
        if ((trumpOffset >= 24 - offset && trumpOffset < 32 - offset) || trumpOffset == 40) {

            // The check on candidateList keeps a card already added by an earlier call from
            // appearing twice.
            if ((deck.contains(28 - offset)) && (!candidateList.contains(28 - offset)))
                candidateList.add(28 - offset);


            if ((deck.contains(26 - offset)) && (!candidateList.contains(26 - offset)))
                candidateList.add(26 - offset);

            if ((deck.contains(31 - offset)) && (!candidateList.contains(31 - offset)))
                candidateList.add(31 - offset);

            if ((deck.contains(27 - offset)) && (!candidateList.contains(27 - offset)))
                candidateList.add(27 - offset);

            if ((deck.contains(30 - offset)) && (!candidateList.contains(30 - offset)))
                candidateList.add(30 - offset);

            if ((deck.contains(29 - offset)) && (!candidateList.contains(29 - offset)))
                candidateList.add(29 - offset);

            if ((deck.contains(25 - offset)) && (!candidateList.contains(25 - offset)))
                candidateList.add(25 - offset);

            if ((deck.contains(24 - offset)) && (!candidateList.contains(24 - offset)))
                candidateList.add(24 - offset);

        } else {

            // A non-matching block is taken as eighth, fourth, seventh, sixth, fifth, third,
            // second, first card, so 28 and 26 minus offset move behind 29.
            if ((deck.contains(31 - offset)) && (!candidateList.contains(31 - offset)))
                candidateList.add(31 - offset);

            if ((deck.contains(27 - offset)) && (!candidateList.contains(27 - offset)))
                candidateList.add(27 - offset);

            if ((deck.contains(30 - offset)) && (!candidateList.contains(30 - offset)))
                candidateList.add(30 - offset);

            if ((deck.contains(29 - offset)) && (!candidateList.contains(29 - offset)))
                candidateList.add(29 - offset);
            if ((deck.contains(28 - offset)) && (!candidateList.contains(28 - offset)))
                candidateList.add(28 - offset);


            if ((deck.contains(26 - offset)) && (!candidateList.contains(26 - offset)))
                candidateList.add(26 - offset);

            if ((deck.contains(25 - offset)) && (!candidateList.contains(25 - offset)))
                candidateList.add(25 - offset);

            if ((deck.contains(24 - offset)) && (!candidateList.contains(24 - offset)))
                candidateList.add(24 - offset);

        }
        // Returns the shared field itself, so callers assigning the result only reassign the same
        // list.
        return candidateList;
    }

    /**
     * Tag must be a non-null Integer, or the cast or unboxing throws.
     */
    protected void attachClickForRow(final ImageView cardView) {

        // Arms only a card in the phase block that is not in deck; phase 1 accepts tags 8 to 15. A
        // failed test leaves the view untouched, and a passing one replaces any earlier click
        // listener.
        if ((Integer) cardView.getTag()>= phase*8 && (Integer) cardView.getTag()< phase*8+8 && (!deck.contains((Integer) cardView.getTag())) ){

        slideViewUp(cardView);

        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectCard(cardView);
            }
        });
    }}

    /**
     * The hand parameter shadows the deck field, so only it is searched. Each handled trumpSuit
     * collects one block first, then two more in an order chosen by whether a probe block is
     * empty, then the rest; with trumpSuit 0 and no cards 16 to 23 the blocks come 0–7, 8–15,
     * 24–31, and with any of them present 0–7, 16–23, 24–31, 8–15. An unhandled trumpSuit returns
     * the fresh empty list and leaves phase and groups as they were.
     */
    protected ArrayList buildCandidates(ArrayList deck, int phase2) {
        candidateList = new ArrayList<>();

        // trumpSuit 0 to 3 gives 0, 8, 16 or 24; 4 gives 32 and -1 gives -8, which lie in no
        // block, so every block then uses the high-first order.
        int offset = trumpSuit * 8;

        bestBid = trumpSuit;


        if (trumpSuit ==4)
        {
            phase = trumpSuit;
            groupA = 0;
            groupB = 1;
            groupC = 2;
            groupD = 3;

            boolean collectedEarly = false;

            candidateList = collectCandidates(deck, 0, offset);

            // With none of cards 16 to 23 in the hand, block 8–15 is collected before 0–7;
            // otherwise 16–23 is collected here and 8–15 goes last. The flag records which path
            // ran so 8–15 is requested at the end only when it was skipped here.
            if ((!deck.contains(16)) && (!deck.contains(17)) && (!deck.contains(18)) && (!deck.contains(19)) &&
                    (!deck.contains(20)) && (!deck.contains(21)) && (!deck.contains(22)) && (!deck.contains(23))) {
                candidateList = collectCandidates(deck, 16, offset);
                collectedEarly = true;
            }

            else
            {
                candidateList = collectCandidates(deck, 8, offset);
                collectedEarly = false;
            }


            candidateList = collectCandidates(deck, 24, offset);

            if (!collectedEarly)
                candidateList = collectCandidates(deck, 16, offset);

        }
        else
        if (trumpSuit ==3)
        {
            phase = trumpSuit;
            groupA = 0;
            groupB = 1;
            groupC = 2;
            // Collection order is the same as for trumpSuit 4; only the groups and groupD
            // differ.
            groupD = -1;

            boolean collectedEarly = false;

            candidateList = collectCandidates(deck, 0, offset);

            if ((!deck.contains(16)) && (!deck.contains(17)) && (!deck.contains(18)) && (!deck.contains(19)) &&
                    (!deck.contains(20)) && (!deck.contains(21)) && (!deck.contains(22)) && (!deck.contains(23))) {
                candidateList = collectCandidates(deck, 16, offset);
                collectedEarly = true;
            }

            else
            {
                candidateList = collectCandidates(deck, 8, offset);
                collectedEarly = false;
            }


            candidateList = collectCandidates(deck, 24, offset);

            if (!collectedEarly)
                candidateList = collectCandidates(deck, 16, offset);

        }
        else
        if (trumpSuit ==2)
        {
            phase = trumpSuit;
            groupA = 0;
            groupB = 1;
            groupC = 3;
            groupD = -1;

            boolean collectedEarly = false;

            candidateList = collectCandidates(deck, 8, offset);

            // The probe here is block 24–31: with none of it, 0–7 follows 16–23 and 8–15 comes
            // last; otherwise 24–31, 8–15 and 0–7 follow.
            if ((!deck.contains(24)) && (!deck.contains(25)) && (!deck.contains(26)) && (!deck.contains(27)) &&
                    (!deck.contains(28)) && (!deck.contains(29)) && (!deck.contains(30)) && (!deck.contains(31))) {
                candidateList = collectCandidates(deck, 24, offset);
                collectedEarly = true;
            }

            else
            {
                candidateList = collectCandidates(deck, 0, offset);
                collectedEarly = false;
            }


            candidateList = collectCandidates(deck, 16, offset);

            if (!collectedEarly)
                candidateList = collectCandidates(deck, 24, offset);
        }
        else
        if (trumpSuit ==1)
        {
            phase = trumpSuit;
            groupA = 0;
            groupB = 2;
            groupC = 3;
            groupD = -1;

            boolean collectedEarly = false;

            candidateList = collectCandidates(deck, 16, offset);

            // Starting from 8–15, no cards 24 to 31 leads to 0–7 then 16–23; otherwise 24–31,
            // 16–23 and 0–7 follow.
            if ((!deck.contains(24)) && (!deck.contains(25)) && (!deck.contains(26)) && (!deck.contains(27)) &&
                    (!deck.contains(28)) && (!deck.contains(29)) && (!deck.contains(30)) && (!deck.contains(31))) {
                candidateList = collectCandidates(deck, 24, offset);
                collectedEarly = true;
            }

            else
            {
                candidateList = collectCandidates(deck, 0, offset);
                collectedEarly = false;
            }


            candidateList = collectCandidates(deck, 8, offset);

            if (!collectedEarly)
                candidateList = collectCandidates(deck, 24, offset);

        }
        else
        if (trumpSuit ==0)
        {
            phase = trumpSuit;
            groupA = 1;
            groupB = 2;
            groupC = 3;
            groupD = -1;

            boolean collectedEarly = false;

            candidateList = collectCandidates(deck, 24, offset);

            // Starting from 0–7, the probe on 16–23 decides whether 8–15 comes second or last,
            // with 24–31 between.
            if ((!deck.contains(16)) && (!deck.contains(17)) && (!deck.contains(18)) && (!deck.contains(19)) &&
                    (!deck.contains(20)) && (!deck.contains(21)) && (!deck.contains(22)) && (!deck.contains(23))) {
                candidateList = collectCandidates(deck, 16, offset);
                collectedEarly = true;
            }

            else
            {
                candidateList = collectCandidates(deck, 8, offset);
                collectedEarly = false;
            }


            candidateList = collectCandidates(deck, 0, offset);

            if (!collectedEarly)
                candidateList = collectCandidates(deck, 16, offset);

        }
        else
            if (trumpSuit==5 || trumpSuit==-1)
            {
                // Groups drop to -1; the block order matches trumpSuit 3 and 4, but offset 40
                // (trumpSuit 5) gives every block the fifth-card-first order while -8 gives
                // high-first.
                phase = trumpSuit;
                groupA = -1;
                groupB = -1;
                groupC = -1;
                groupD = -1;

                boolean collectedEarly = false;

                candidateList = collectCandidates(deck, 0, offset);

                if ((!deck.contains(16)) && (!deck.contains(17)) && (!deck.contains(18)) && (!deck.contains(19)) &&
                        (!deck.contains(20)) && (!deck.contains(21)) && (!deck.contains(22)) && (!deck.contains(23))) {
                    candidateList = collectCandidates(deck, 16, offset);
                    collectedEarly = true;
                }

                else
                {
                    candidateList = collectCandidates(deck, 8, offset);
                    collectedEarly = false;
                }


                candidateList = collectCandidates(deck, 24, offset);

                if (!collectedEarly)
                    candidateList = collectCandidates(deck, 16, offset);

            }

        return candidateList;

    }

    /**
     * Same test as attachClickForRow but on the block chosen by playerNo; playerNo 3 accepts tags
     * 24 to 31, and phase is not read.
     */
    protected void attachClickForSlot(final ImageView cardView, int playerNo) {
        if ((Integer) cardView.getTag() >= playerNo*8 && (Integer) cardView.getTag() < playerNo*8+8 && (!deck.contains((Integer) cardView.getTag())) ){

        slideViewUp(cardView);


        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectCard(cardView);
            }
        });
    }}

    /**
     * Arms every slot whose tag equals cardValue and is not in deck, so two slots with that tag
     * are both armed; true means at least one was. cardValue is boxed to an Integer, so only an
     * Integer tag can match, and a null tag throws.
     */
    protected boolean attachClickForTag(int cardValue){

        boolean wasFound = false;

        if (cardSlot1.getTag().equals(cardValue) && (!deck.contains((Integer) cardSlot1.getTag()) ) ) {

            slideViewUp(cardSlot1);
            wasFound = true;
            // Each listener captures its own slot, so a click passes that exact view to
            // selectCard.
            cardSlot1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectCard(cardSlot1);
                }
            });

        }


        if (cardSlot2.getTag().equals(cardValue)&& (!deck.contains((Integer) cardSlot2.getTag())) ){

            slideViewUp(cardSlot2);
            wasFound=true;
            cardSlot2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectCard(cardSlot2);
                }
            });
        }

        if (cardSlot3.getTag().equals(cardValue) && (!deck.contains((Integer) cardSlot3.getTag())) ) {

            wasFound=true;

            slideViewUp(cardSlot3);

            cardSlot3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectCard(cardSlot3);
                }
            });
        }


        if (cardSlot4.getTag().equals(cardValue) && (!deck.contains((Integer) cardSlot4.getTag())) ) {

            wasFound=true;
            slideViewUp(cardSlot4);

            cardSlot4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectCard(cardSlot4);
                }
            });
        }


        if (cardSlot5.getTag().equals(cardValue) && (!deck.contains((Integer) cardSlot5.getTag())) ) {

            wasFound=true;

            slideViewUp(cardSlot5);


            cardSlot5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectCard(cardSlot5);
                }
            });
        }


        if (cardSlot6.getTag().equals(cardValue) && (!deck.contains((Integer) cardSlot6.getTag())) ) {

            wasFound=true;

            slideViewUp(cardSlot6);


            cardSlot6.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectCard(cardSlot6);
                }
            });
        }

        if (cardSlot7.getTag().equals(cardValue) && (!deck.contains((Integer) cardSlot7.getTag())) ) {

            wasFound=true;

            slideViewUp(cardSlot7);


            cardSlot7.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectCard(cardSlot7);
                }
            });
        }


        if (cardSlot8.getTag().equals(cardValue) && (!deck.contains((Integer) cardSlot8.getTag())) ) {

            wasFound=true;

            slideViewUp(cardSlot8);


            cardSlot8.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectCard(cardSlot8);
                }
            });
        }

        // false means no slot holds that card or it is already in deck.
        return wasFound;

    }

    /**
     * Loads mipmap c plus cardId, scales it to 167 by 243 px, crops the top-left 100 by 100 px and
     * draws that at y 60.
     */
    public void drawCardBitmap(int cardId, int scrollX, int scrollY) {

        int offset = 100;

        try {
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, getResources().getDisplayMetrics());
            // Decoding and scaling run even when canvas is null; only the draw is skipped.
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("c" + cardId, "mipmap", getPackageName()));
            Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, cardWidth, cardHeight, true);
            int width = bitmap.getWidth();
            Bitmap bitmapToDraw = Bitmap.createBitmap(
                    newBitmap, 0, 0, offset, offset);
            int xpos;

            // x centres a strip 500 px wide (800 in capotMode) within the table and steps 100 px
            // per scrollX; table width 1000 and scrollX 2 give 50 + 250 + 200 = 500.
            if (canvas != null) {
                if (capotMode)
                    xpos = 50+(cardTable.getWidth()-800)/2;
                else
                    xpos = 50+(cardTable.getWidth()-500)/2;

                canvas.drawBitmap(bitmapToDraw, xpos + scrollX * offset, 60, null);
            }
        } catch (Exception e) {

            Log.e("Err", "Error writing bitmap", e);

        }

    }

    /**
     * Appends a 167 by 60 px strip showing card n to layout, with a 2 px bottom gap and the
     * selborder background when targeted is 1.
     */
    protected void addCardView(LinearLayout layout, int n, int targeted) {

        // getIdentifier returns 0 for an unknown name, and getDrawable then throws; this method
        // does not catch it.
        int drawableImageId = getResources().getIdentifier("c" + n, "mipmap", getPackageName());
        Drawable myImage = getResources().getDrawable(drawableImageId);
        ImageView imageView = new ImageView(getApplicationContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        imageView.setImageDrawable(myImage);

        if (targeted == 1)
            imageView.setBackgroundResource(R.drawable.selborder);

        ViewGroup.MarginLayoutParams layoutParams = new LinearLayout.LayoutParams(
                cardWidth, cardHeight/4);

        layoutParams.setMargins(0, 0, 0, 2);

        imageView.setLayoutParams(layoutParams);

        // Scrolls the content by -(60 + 30) = -90 px, so the image is drawn 90 px below the
        // strip's top.
        imageView.scrollBy(0, -cardHeight/4-cardHeight/8);

      layout.addView(imageView);

    }

    /**
     * Every branch writes n at index deck.size() - cardViews.size() + playerNo; deck size 10,
     * three views and playerNo 2 give index 9. Sizes outside 1 to 4 write nothing, branches 2 to 4
     * ignore playerNo outside 0 to 3, and List.set throws if the index is outside trickHistory.
     */
    protected void setHandTag(int n, int playerNo)
    {
        if (cardViews.size()==1)
            trickHistory.set((deck.size()+playerNo-1),  n);
        else
        if (cardViews.size()==2)
        {
            if (playerNo==0)
                trickHistory.set((deck.size()-2),  n);
            else
            if (playerNo==1)
                trickHistory.set(deck.size()-1,  n);
            else
            if (playerNo==2)
                trickHistory.set(deck.size(),  n);
            else
            if (playerNo==3)
                trickHistory.set(deck.size()+1,  n);

        }
        else
        if (cardViews.size()==3)
        {
            if (playerNo==0)
                trickHistory.set((deck.size()-3),  n);
            else
            if (playerNo==1)
                trickHistory.set(deck.size()-2,  n);
            else
            if (playerNo==2)
                trickHistory.set(deck.size()-1,  n);
            else
            if (playerNo==3)
                trickHistory.set(deck.size(),  n);
        }
        else
        if (cardViews.size()==4)
        {
            if (playerNo==0)
                trickHistory.set((deck.size()-4),  n);
            else
            if (playerNo==1)
                trickHistory.set(deck.size()-3,  n);
            else
            if (playerNo==2)
                trickHistory.set(deck.size()-2,  n);
            else
            if (playerNo==3)
                trickHistory.set(deck.size()-1,  n);
        }
    }

    /*
     * Runs the bidding phase of a card round on one screen. updateBidButtons receives an action value
     * and decides whether bidding ends, restarts or goes on, then rebuilds the choice buttons. The
     * fields bestBid, passTurns, allPassed, capotMode, targetScore and takerSeat carry the
     * bidding state between calls and between the click listeners the method installs. For action 0 it
     * shows the choice panel and wires one listener per choice; each one records the choice, reports
     * it through sendGameAction("ajoutAtout", index) and detaches every listener. A pass increments
     * passTurns and calls updateBidButtons(1) again; any other action is deferred to RevealCardTask
     * after delayMillis when it is a computer seat the host plays.
     */

    /**
     * Each call first clears all listeners and hides the panels, then picks one outcome: restart
     * the deal, hand off to bindCards, or show the state for the given action.
     */
    protected void updateBidButtons(int action) {
        this.lastAction = action;
        // Stripping every listener and hiding the panels at entry means a listener left from an
        // earlier call cannot fire while the new state is decided. Visibility 4 is INVISIBLE, so
        // the layouts keep their space.
        this.choiceView0.setOnClickListener(null);
        this.choiceView1.setOnClickListener(null);
        this.choiceView2.setOnClickListener(null);
        this.choiceView3.setOnClickListener(null);
        this.noTrumpButton.setOnClickListener(null);
        this.allTrumpButton.setOnClickListener(null);
        this.passButton.setOnClickListener(null);
        this.actionLayout.setVisibility(View.INVISIBLE);
        this.bottomCardLayout.setVisibility(View.INVISIBLE);
        this.bidLogText.setVisibility(View.INVISIBLE);
        // End of the first round: for example, passTurns 4, bestBid -1, allPassed false and
        // capotMode false set allPassed to true and passTurns to 0. The next test then fails
        // because passTurns is 0, so control reaches the final branch and the second round starts.
        if (this.bestBid == -1 && this.passTurns > 3 && !this.allPassed && !this.capotMode) {
            this.allPassed = true;
            this.passTurns = 0;
        }

        // Reached on four passes with no taker either in capot mode or once allPassed is already
        // true, so a second round that also gets four passes ends here.
        if (this.passTurns > 3 && this.bestBid == -1 && (this.allPassed || this.capotMode)) {
            // Nobody took a trump: restart the deal after a short pause
            this.passButton.setVisibility(View.GONE);
            this.allTrumpButton.setVisibility(View.GONE);
            this.noTrumpButton.setVisibility(View.GONE);
            this.choiceView3.setVisibility(View.GONE);
            this.choiceView2.setVisibility(View.GONE);
            this.choiceView1.setVisibility(View.GONE);
            this.choiceView0.setVisibility(View.GONE);
            this.statusLine.setText(getString(2131624095));
            (new Handler()).postDelayed(new Runnable() {
                public void run() {
                    // Starting a new instance of this activity and finishing the current one
                    // begins the deal again with the field initial values: bestBid -1,
                    // passTurns 0, targetScore 70. Unlike the infoText restart, no "cards" extra
                    // is passed; the screen keeps its seat and the seat that deals.
                    Intent intent = new Intent(MultiActivity.this, MultiActivity.this.getClass());
                    intent.putExtra("numMultiplayer", mode).putExtra("numStartMultiplayer", startMode);
                    MultiActivity.this.startActivity(intent);
                    MultiActivity.this.finish();
                }
            }, 2000L);
        } else if (this.passTurns > 2 && this.bestBid > -1) {
            this.bindCards(action);
        } else {
            // Every choice is first set to GONE (8); the steps below add back the allowed ones
            // only when action is 0, so for other actions none stay visible.
            this.passButton.setVisibility(View.GONE);
            this.allTrumpButton.setVisibility(View.GONE);
            this.noTrumpButton.setVisibility(View.GONE);
            this.choiceView3.setVisibility(View.GONE);
            this.choiceView2.setVisibility(View.GONE);
            this.choiceView1.setVisibility(View.GONE);
            this.choiceView0.setVisibility(View.GONE);
            // Three indicator images track actions 1, 2 and 3: the one matching the action is
            // shown at full opacity and the others at 0.3. Action 0 dims all three.
            ImageView imageView1 = this.findViewById(2131231024);
            ImageView imageView2 = this.findViewById(2131231027);
            ImageView imageView3 = this.findViewById(2131231030);
            if (action == 1) {
                imageView1.setAlpha(1.0F);
            } else {
                imageView1.setAlpha(0.3F);
            }

            if (action == 2) {
                imageView2.setAlpha(1.0F);
            } else {
                imageView2.setAlpha(0.3F);
            }

            if (action == 3) {
                imageView3.setAlpha(1.0F);
            } else {
                imageView3.setAlpha(0.3F);
            }

            // Only action 0 shows the panel and installs listeners. Any other action leaves the
            // panel hidden; on the host, a computer seat's bid is RevealCardTask(this, action) after
            // delayMillis, while a player bids on his own screen and the answers' polls go on.
            if (action == 0) {
                this.actionLayout.setVisibility(View.VISIBLE);
                this.bottomCardLayout.setVisibility(View.VISIBLE);
                this.bidLogText.setVisibility(View.VISIBLE);
                // coincheButton is touched only in capot mode; outside it, the button keeps
                // whatever visibility it already had.
                if (this.capotMode) {
                    if (this.takerSeat != 1 && this.takerSeat != 3) {
                        this.coincheButton.setVisibility(View.GONE);
                    } else {
                        this.coincheButton.setVisibility(View.VISIBLE);
                    }
                }

                // For example, targetScore 70 shows "80". In capot mode a take parses this text
                // back into targetScore, so each take raises the next offer by 10.
                this.bidValueText.setText(targetScore + 10 + "");
                // Pass is offered every time the panel is shown.
                this.passButton.setVisibility(View.VISIBLE);
                // In the second round every choice is shown, whatever suitIndex is.
                if (this.bestBid == -1 && this.allPassed) {
                    this.passButton.setVisibility(View.VISIBLE);
                    this.allTrumpButton.setVisibility(View.VISIBLE);
                    this.noTrumpButton.setVisibility(View.VISIBLE);
                    this.choiceView3.setVisibility(View.VISIBLE);
                    this.choiceView2.setVisibility(View.VISIBLE);
                    this.choiceView1.setVisibility(View.VISIBLE);
                    this.choiceView0.setVisibility(View.VISIBLE);
                }

                // Capot mode offers choices 0 to 4 and all trump whatever bestBid is; the
                // level of the bid is carried by bidValueText instead.
                if (this.capotMode) {
                    this.allTrumpButton.setVisibility(View.VISIBLE);
                    this.noTrumpButton.setVisibility(View.VISIBLE);
                    this.choiceView3.setVisibility(View.VISIBLE);
                    this.choiceView2.setVisibility(View.VISIBLE);
                    this.choiceView1.setVisibility(View.VISIBLE);
                    this.choiceView0.setVisibility(View.VISIBLE);
                } else {
                    // Only choices above the current best bid stay available
                    if (this.bestBid != -1) {
                        // Each case keeps only the choices above the best one: bestBid 2
                        // leaves choiceView3, noTrumpButton and allTrumpButton. For bestBid 5
                        // no case matches, so all stay GONE and only pass remains.
                        if (this.bestBid == 0) {
                            this.allTrumpButton.setVisibility(View.VISIBLE);
                            this.noTrumpButton.setVisibility(View.VISIBLE);
                            this.choiceView3.setVisibility(View.VISIBLE);
                            this.choiceView2.setVisibility(View.VISIBLE);
                            this.choiceView1.setVisibility(View.VISIBLE);
                            this.choiceView0.setVisibility(View.GONE);
                        } else if (this.bestBid == 1) {
                            this.allTrumpButton.setVisibility(View.VISIBLE);
                            this.noTrumpButton.setVisibility(View.VISIBLE);
                            this.choiceView3.setVisibility(View.VISIBLE);
                            this.choiceView2.setVisibility(View.VISIBLE);
                            this.choiceView1.setVisibility(View.GONE);
                            this.choiceView0.setVisibility(View.GONE);
                        } else if (this.bestBid == 2) {
                            this.allTrumpButton.setVisibility(View.VISIBLE);
                            this.noTrumpButton.setVisibility(View.VISIBLE);
                            this.choiceView3.setVisibility(View.VISIBLE);
                            this.choiceView2.setVisibility(View.GONE);
                            this.choiceView1.setVisibility(View.GONE);
                            this.choiceView0.setVisibility(View.GONE);
                        } else if (this.bestBid == 3) {
                            this.allTrumpButton.setVisibility(View.VISIBLE);
                            this.noTrumpButton.setVisibility(View.VISIBLE);
                            this.choiceView3.setVisibility(View.GONE);
                            this.choiceView2.setVisibility(View.GONE);
                            this.choiceView1.setVisibility(View.GONE);
                            this.choiceView0.setVisibility(View.GONE);
                        } else if (this.bestBid == 4) {
                            this.allTrumpButton.setVisibility(View.VISIBLE);
                            this.noTrumpButton.setVisibility(View.GONE);
                            this.choiceView3.setVisibility(View.GONE);
                            this.choiceView2.setVisibility(View.GONE);
                            this.choiceView1.setVisibility(View.GONE);
                            this.choiceView0.setVisibility(View.GONE);
                        }
                    } else if (this.suitIndex == 0) {
                        this.choiceView0.setVisibility(View.VISIBLE);
                    } else if (this.suitIndex == 1) {
                        this.choiceView1.setVisibility(View.VISIBLE);
                    } else if (this.suitIndex == 2) {
                        this.choiceView2.setVisibility(View.VISIBLE);
                    } else if (this.suitIndex == 3) {
                        this.choiceView3.setVisibility(View.VISIBLE);
                    }
                }

                // choiceView0 to choiceView3 and noTrumpButton follow the same steps with their own
                // index, string resource, mipmap and log word. The later ones note only how they
                // differ.
                this.choiceView0.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // The leading and trailing spaces frame the name; in capot mode the bid
                        // value is appended after it below.
                        infoText.setText(" " + playerName + " ");
                        statusLine.setText(getString(2131624154, playerName));
                        // The mipmap is looked up by name. getIdentifier returns 0 when no such
                        // resource exists, and getDrawable then throws
                        // Resources.NotFoundException, so "color0" must be present.
                        int drawableId = getResources().getIdentifier("color0", "mipmap", getPackageName());
                        Drawable icon = getResources().getDrawable(drawableId);
                        // Width is fixed at 40 pixels and height is matched to statusLine so the
                        // icon lines up with the status line. getHeight returns 0 until
                        // statusLine has been laid out.
                        android.widget.LinearLayout.LayoutParams iconParams = new android.widget.LinearLayout.LayoutParams(40, 40);
                        iconParams.height = statusLine.getHeight();
                        trumpIcon.setLayoutParams(iconParams);
                        trumpIcon.setImageDrawable(icon);
                        // Recording the take and resetting takerSeat together means a coinche
                        // on an earlier bid does not carry over to this one.
                        bestBid = 0;
                        takerSeat = 0;
                        // The three ivpt images are hidden and their drawables dropped on every
                        // take, so images from before the take do not stay on screen.
                        ImageView ivptAv = findViewById(R.id.ivptAv);
                        ImageView ivptAx = findViewById(R.id.ivptAx);
                        ImageView ivptAy = findViewById(R.id.ivptAy);
                        ivptAv.setVisibility(View.GONE);
                        ivptAx.setVisibility(View.GONE);
                        ivptAy.setVisibility(View.GONE);
                        ivptAv.setImageDrawable(null);
                        ivptAx.setImageDrawable(null);
                        ivptAy.setImageDrawable(null);
                        // Resetting passTurns means three new passes are needed before the
                        // bindCards branch is reached.
                        passTurns = 0;
                        if (capotMode) {
                            // bidValueText must read "CAPOT" or a decimal integer, otherwise
                            // parseInt throws NumberFormatException; "90" gives targetScore 90.
                            bidValue = bidValueText.getText().toString();
                            if (bidValue.equals("CAPOT")) {
                                targetScore = 162;
                            } else {
                                targetScore = Integer.parseInt(bidValueText.getText().toString());
                            }
                            // The log lists the newest take first. The first entry is written
                            // alone, and later ones are put in front with a newline.
                            if (bidLogText.getText().equals("")) {
                                bidLogText.setText(playerName + " a pris " + bidValue + " Trèfle");
                            } else {
                                bidLogText.setText(playerName + " a pris " + bidValue + " Trèfle\n" + bidLogText.getText());
                            }
                            // The bid value goes after the text already shown, so the status reads
                            // the resource message followed by the value.
                            statusLine.setText(statusLine.getText() + " " + bidValue);
                            infoText.setText(infoText.getText() + " " + bidValue + " ");
                        }
                        // The take is reported before the listeners are detached, carrying
                        // bestBid, here 0.
                        sendGameAction("ajoutAtout", bestBid);
                        // Detaching every listener and hiding the panel stops a second tap from
                        // sending another action before the next updateBidButtons call installs
                        // new ones.
                        choiceView0.setOnClickListener(null);
                        choiceView1.setOnClickListener(null);
                        choiceView2.setOnClickListener(null);
                        choiceView3.setOnClickListener(null);
                        noTrumpButton.setOnClickListener(null);
                        allTrumpButton.setOnClickListener(null);
                        passButton.setOnClickListener(null);
                        actionLayout.setVisibility(View.INVISIBLE);
                        bottomCardLayout.setVisibility(View.INVISIBLE);
                        bidLogText.setVisibility(View.INVISIBLE);
                    }
                });
                // Same steps as choiceView0 with index 1 and mipmap "color1". Here passTurns is
                // reset before bestBid is set; neither is read in between, so the order has
                // no effect.
                this.choiceView1.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        infoText.setText(" " + playerName + " ");
                        statusLine.setText(getString(2131624149, playerName));
                        int drawableId = getResources().getIdentifier("color1", "mipmap", getPackageName());
                        Drawable icon = getResources().getDrawable(drawableId);
                        android.widget.LinearLayout.LayoutParams iconParams = new android.widget.LinearLayout.LayoutParams(40, 40);
                        iconParams.height = statusLine.getHeight();
                        trumpIcon.setLayoutParams(iconParams);
                        trumpIcon.setImageDrawable(icon);
                        ImageView ivptAv = findViewById(R.id.ivptAv);
                        ImageView ivptAx = findViewById(R.id.ivptAx);
                        ImageView ivptAy = findViewById(R.id.ivptAy);
                        ivptAv.setVisibility(View.GONE);
                        ivptAx.setVisibility(View.GONE);
                        ivptAy.setVisibility(View.GONE);
                        ivptAv.setImageDrawable(null);
                        ivptAx.setImageDrawable(null);
                        ivptAy.setImageDrawable(null);
                        passTurns = 0;
                        bestBid = 1;
                        takerSeat = 0;
                        if (capotMode) {
                            bidValue = bidValueText.getText().toString();
                            if (bidValue.equals("CAPOT")) {
                                targetScore = 162;
                            } else {
                                targetScore = Integer.parseInt(bidValueText.getText().toString());
                            }
                            if (bidLogText.getText().equals("")) {
                                bidLogText.setText(playerName + " a pris " + bidValue + " Carreau");
                            } else {
                                bidLogText.setText(playerName + " a pris " + bidValue + " Carreau\n" + bidLogText.getText());
                            }
                            statusLine.setText(statusLine.getText() + " " + bidValue);
                            infoText.setText(infoText.getText() + " " + bidValue + " ");
                        }
                        sendGameAction("ajoutAtout", bestBid);
                        choiceView0.setOnClickListener(null);
                        choiceView1.setOnClickListener(null);
                        choiceView2.setOnClickListener(null);
                        choiceView3.setOnClickListener(null);
                        noTrumpButton.setOnClickListener(null);
                        allTrumpButton.setOnClickListener(null);
                        passButton.setOnClickListener(null);
                        actionLayout.setVisibility(View.INVISIBLE);
                        bottomCardLayout.setVisibility(View.INVISIBLE);
                        bidLogText.setVisibility(View.INVISIBLE);
                    }
                });
                // Same steps with index 2 and mipmap "color2"; the capot log line is always put in
                // front of the current log text.
                this.choiceView2.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        infoText.setText(" " + playerName + " ");
                        statusLine.setText(getString(2131624150, playerName));
                        int drawableId = getResources().getIdentifier("color2", "mipmap", getPackageName());
                        Drawable icon = getResources().getDrawable(drawableId);
                        android.widget.LinearLayout.LayoutParams iconParams = new android.widget.LinearLayout.LayoutParams(40, 40);
                        iconParams.height = statusLine.getHeight();
                        trumpIcon.setLayoutParams(iconParams);
                        trumpIcon.setImageDrawable(icon);
                        bestBid = 2;
                        takerSeat = 0;
                        passTurns = 0;
                        ImageView ivptAv = findViewById(R.id.ivptAv);
                        ImageView ivptAx = findViewById(R.id.ivptAx);
                        ImageView ivptAy = findViewById(R.id.ivptAy);
                        ivptAv.setVisibility(View.GONE);
                        ivptAx.setVisibility(View.GONE);
                        ivptAy.setVisibility(View.GONE);
                        ivptAv.setImageDrawable(null);
                        ivptAx.setImageDrawable(null);
                        ivptAy.setImageDrawable(null);
                        if (capotMode) {
                            bidValue = bidValueText.getText().toString();
                            if (bidValue.equals("CAPOT")) {
                                targetScore = 162;
                            } else {
                                targetScore = Integer.parseInt(bidValueText.getText().toString());
                            }
                            statusLine.setText(statusLine.getText() + " " + bidValue);
                            bidLogText.setText(playerName + " a pris " + bidValue + " Coeur\n" + bidLogText.getText());
                            infoText.setText(infoText.getText() + " " + bidValue + " ");
                        }
                        sendGameAction("ajoutAtout", bestBid);
                        choiceView0.setOnClickListener(null);
                        choiceView1.setOnClickListener(null);
                        choiceView2.setOnClickListener(null);
                        choiceView3.setOnClickListener(null);
                        noTrumpButton.setOnClickListener(null);
                        allTrumpButton.setOnClickListener(null);
                        passButton.setOnClickListener(null);
                        actionLayout.setVisibility(View.INVISIBLE);
                        bottomCardLayout.setVisibility(View.INVISIBLE);
                        bidLogText.setVisibility(View.INVISIBLE);
                    }
                });
                // Same steps with index 3 and mipmap "color3", plus a passCount branch outside
                // capot mode.
                this.choiceView3.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        infoText.setText(" " + playerName + " ");
                        statusLine.setText(getString(2131624151, playerName));
                        int drawableId = getResources().getIdentifier("color3", "mipmap", getPackageName());
                        Drawable icon = getResources().getDrawable(drawableId);
                        android.widget.LinearLayout.LayoutParams iconParams = new android.widget.LinearLayout.LayoutParams(40, 40);
                        iconParams.height = statusLine.getHeight();
                        trumpIcon.setLayoutParams(iconParams);
                        trumpIcon.setImageDrawable(icon);
                        bestBid = 3;
                        takerSeat = 0;
                        passTurns = 0;
                        ImageView ivptAv = findViewById(R.id.ivptAv);
                        ImageView ivptAx = findViewById(R.id.ivptAx);
                        ImageView ivptAy = findViewById(R.id.ivptAy);
                        ivptAv.setVisibility(View.GONE);
                        ivptAx.setVisibility(View.GONE);
                        ivptAy.setVisibility(View.GONE);
                        ivptAv.setImageDrawable(null);
                        ivptAx.setImageDrawable(null);
                        ivptAy.setImageDrawable(null);
                        if (capotMode) {
                            bidValue = bidValueText.getText().toString();
                            if (bidValue.equals("CAPOT")) {
                                targetScore = 162;
                            } else {
                                targetScore = Integer.parseInt(bidValueText.getText().toString());
                            }
                            bidLogText.setText(playerName + " a pris " + bidValue + " Pique\n" + bidLogText.getText());
                            statusLine.setText(statusLine.getText() + " " + bidValue);
                            infoText.setText(infoText.getText() + " " + bidValue + " ");
                        } else if (passCount == 3) {
                            bindCards(0);
                            return;
                        }
                        sendGameAction("ajoutAtout", bestBid);
                        choiceView0.setOnClickListener(null);
                        choiceView1.setOnClickListener(null);
                        choiceView2.setOnClickListener(null);
                        choiceView3.setOnClickListener(null);
                        noTrumpButton.setOnClickListener(null);
                        allTrumpButton.setOnClickListener(null);
                        passButton.setOnClickListener(null);
                        actionLayout.setVisibility(View.INVISIBLE);
                        bottomCardLayout.setVisibility(View.INVISIBLE);
                        bidLogText.setVisibility(View.INVISIBLE);
                    }
                });
                // Same steps with index 4 and mipmap "colorsa".
                this.noTrumpButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        infoText.setText(" " + playerName + " ");
                        statusLine.setText(getString(2131624152, playerName));
                        int drawableId = getResources().getIdentifier("colorsa", "mipmap", getPackageName());
                        Drawable icon = getResources().getDrawable(drawableId);
                        android.widget.LinearLayout.LayoutParams iconParams = new android.widget.LinearLayout.LayoutParams(40, 40);
                        iconParams.height = statusLine.getHeight();
                        trumpIcon.setLayoutParams(iconParams);
                        trumpIcon.setImageDrawable(icon);
                        bestBid = 4;
                        takerSeat = 0;
                        passTurns = 0;
                        ImageView ivptAv = findViewById(R.id.ivptAv);
                        ImageView ivptAx = findViewById(R.id.ivptAx);
                        ImageView ivptAy = findViewById(R.id.ivptAy);
                        ivptAv.setVisibility(View.GONE);
                        ivptAx.setVisibility(View.GONE);
                        ivptAy.setVisibility(View.GONE);
                        ivptAv.setImageDrawable(null);
                        ivptAx.setImageDrawable(null);
                        ivptAy.setImageDrawable(null);
                        if (capotMode) {
                            bidValue = bidValueText.getText().toString();
                            if (bidValue.equals("CAPOT")) {
                                targetScore = 162;
                            } else {
                                targetScore = Integer.parseInt(bidValueText.getText().toString());
                            }
                            bidLogText.setText(playerName + " a pris " + bidValue + " Sans Atout\n" + bidLogText.getText());
                            statusLine.setText(statusLine.getText() + " " + bidValue);
                            infoText.setText(infoText.getText() + " " + bidValue + " ");
                        }
                        sendGameAction("ajoutAtout", bestBid);
                        choiceView0.setOnClickListener(null);
                        choiceView1.setOnClickListener(null);
                        choiceView2.setOnClickListener(null);
                        choiceView3.setOnClickListener(null);
                        noTrumpButton.setOnClickListener(null);
                        allTrumpButton.setOnClickListener(null);
                        passButton.setOnClickListener(null);
                        actionLayout.setVisibility(View.INVISIBLE);
                        bottomCardLayout.setVisibility(View.INVISIBLE);
                        bidLogText.setVisibility(View.INVISIBLE);
                    }
                });
                // All trump takes index 5. Unlike the other choices, it sets its status message
                // only in capot mode, with the bid, and leaves the ivpt images.
                this.allTrumpButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        infoText.setText(" " + playerName + " ");
                        int drawableId = getResources().getIdentifier("colorta", "mipmap", getPackageName());
                        Drawable icon = getResources().getDrawable(drawableId);
                        android.widget.LinearLayout.LayoutParams iconParams = new android.widget.LinearLayout.LayoutParams(40, 40);
                        iconParams.height = statusLine.getHeight();
                        trumpIcon.setLayoutParams(iconParams);
                        trumpIcon.setImageDrawable(icon);
                        bestBid = 5;
                        takerSeat = 0;
                        passTurns = 0;
                        // Only in capot mode does this take send the action and detach the
                        // listeners. Otherwise it calls bindCards(0) at once with bestBid
                        // already 5 and the listeners still attached.
                        if (capotMode) {
                            bidValue = bidValueText.getText().toString();
                            if (bidValue.equals("CAPOT")) {
                                targetScore = 162;
                            } else {
                                targetScore = Integer.parseInt(bidValueText.getText().toString());
                            }
                            bidLogText.setText(playerName + " a pris " + bidValue + " Tout Atout\n" + bidLogText.getText());
                            statusLine.setText(playerName + " prend " + getSuitName(bestBid) + " " + bidValue);
                            infoText.setText(infoText.getText() + " " + bidValue + " ");
                            sendGameAction("ajoutAtout", bestBid);
                            choiceView0.setOnClickListener(null);
                            choiceView1.setOnClickListener(null);
                            choiceView2.setOnClickListener(null);
                            choiceView3.setOnClickListener(null);
                            noTrumpButton.setOnClickListener(null);
                            allTrumpButton.setOnClickListener(null);
                            passButton.setOnClickListener(null);
                            actionLayout.setVisibility(View.INVISIBLE);
                            bottomCardLayout.setVisibility(View.INVISIBLE);
                            bidLogText.setVisibility(View.INVISIBLE);
                        } else {
                            bindCards(0);
                        }
                    }
                });
                // Pass: counts the pass, reports it and moves bidding on without changing
                // bestBid.
                this.passButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // The message chosen depends on allPassed, so a pass in the second round
                        // reads differently from a pass in the first.
                        if (allPassed) {
                            statusLine.setText(getString(2131624325, playerName));
                        } else {
                            statusLine.setText(getString(2131624324, playerName));
                        }
                        // For example, the third pass after a take makes passTurns 3, and the
                        // updateBidButtons(1) call below then reaches bindCards.
                        passTurns++;
                        // -1 reports a pass, the same value bestBid holds while nobody has
                        // taken.
                        sendGameAction("ajoutAtout", -1);
                        choiceView0.setOnClickListener(null);
                        choiceView1.setOnClickListener(null);
                        choiceView2.setOnClickListener(null);
                        choiceView3.setOnClickListener(null);
                        noTrumpButton.setOnClickListener(null);
                        allTrumpButton.setOnClickListener(null);
                        passButton.setOnClickListener(null);
                        actionLayout.setVisibility(View.INVISIBLE);
                        bottomCardLayout.setVisibility(View.INVISIBLE);
                        bidLogText.setVisibility(View.INVISIBLE);
                        // Calling back in with action 1 checks the end conditions at once. If none
                        // holds, action 1 lights its indicator and schedules RevealCardTask.
                        updateBidButtons(1);
                    }
                });
                // A tap on infoText restarts the screen and carries dealOrder as the "cards"
                // extra. The listener is installed again each time the panel opens.
                this.infoText.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Intent intent = new Intent(MultiActivity.this, MultiActivity.this.getClass());
                        intent.putExtra("cards", dealOrder);
                        MultiActivity.this.startActivity(intent);
                        MultiActivity.this.finish();
                    }
                });
                // Prompt shown when the panel opens; whichever choice listener fires next replaces
                // it with its own message.
                statusLine.setText(getString(2131624244, playerName));
            } else if (this.mode == 0 && loginOf(action).equals("")) {
                (new Handler()).postDelayed(new RevealCardTask(this, action), (long)this.delayMillis);
            }
        }
    }

    /*
     * Runs part of a card table screen: eight public slot image views, a deck image and a set of
     * parallel lists that describe the cards now shown on the table. The lists are filled elsewhere
     * and read together by index, so entry i of each list describes the same card. animateCardsAway
     * reads cardViews, animX, animY and cardSeats, then empties every list, playedCards
     * included. unlockCards works on card numbers grouped in blocks of eight, where block b covers b*8
     * to b*8+7. It walks a block in a fixed order to decide whether clicks go to single tagged cards
     * or to every slot. The block comes from the phase field, except in phase 5, where it comes from
     * the first entry of cardIds.
     */

    // Slides the played cards off the screen towards the given side while fading them out,
    // then empties the lists that describe them.
    protected void animateCardsAway() {
        final DisplayMetrics displayMetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        final int widthPixels = displayMetrics.widthPixels;
        final int heightPixels = displayMetrics.heightPixels;
        // Only the values 0 to 3 move the cards. Any other value leaves both offsets at zero, so
        // the cards fade in place without sliding.
        final Integer direction = this.pickCardValue();
        // Example on a 1080 by 1920 screen: 0 gives offsetY 960, 2 gives -960, 1 gives offsetX 540
        // and 3 gives -540. At most one of the two offsets is nonzero.
        int baseOffsetY = 0;
        if (direction == 0) {
            baseOffsetY = heightPixels / 2;
        }
        int offsetY = baseOffsetY;
        if (direction == 2) {
            offsetY = -heightPixels / 2;
        }
        int baseOffsetX = 0;
        if (direction == 1) {
            baseOffsetX = widthPixels / 2;
        }
        int offsetX = baseOffsetX;
        if (direction == 3) {
            offsetX = -widthPixels / 2;
        }
        final int[] location = new int[2];
        if (this.cardViews.size() > 0) {
            for (int i = 0; i < this.cardViews.size(); ++i) {
                if (direction == 0) {
                    location[1] = 0;
                }
                if (direction == 2) {
                    location[1] = 0;
                }
                if (direction == 1) {
                    location[0] = 0;
                }
                if (direction == 3) {
                    location[0] = 0;
                }
                // A value of 0 marks the card that also carries the deck image away. The same
                // AnimationSet is started on both views and both are hidden; all other cards take
                // the plain branch below.
                if (((Integer) this.cardSeats.get(i)).intValue() == 0) {
                    ((ImageView) this.cardViews.get(i)).getLocationOnScreen(location);
                    ((ImageView) this.cardViews.get(i)).clearAnimation();
                    this.deckImage.getLocationOnScreen(location);
                    final AnimationSet set = new AnimationSet(true);
                    (this.cardAnimation = new TranslateAnimation(((Integer) this.animX.get(i)).intValue(), ((Integer) this.animX.get(i)).intValue() + offsetX, ((Integer) this.animY.get(i)).intValue(), ((Integer) this.animY.get(i)).intValue() + offsetY)).setDuration(500L);
                    this.cardAnimation.setFillAfter(false);
                    // The fade lasts 400 ms against the 500 ms slide, so the card is fully
                    // transparent for the last 100 ms of its movement.
                    final AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
                    alphaAnimation.setDuration(400L);
                    set.addAnimation(this.cardAnimation);
                    set.addAnimation(alphaAnimation);
                    ((ImageView) this.cardViews.get(i)).startAnimation(set);
                    this.deckImage.startAnimation(set);
                    // 8 is View.GONE. The deck image is hidden as soon as its animation starts.
                    this.deckImage.setVisibility(View.GONE);
                    ((ImageView) this.cardViews.get(i)).setVisibility(View.GONE);
                }
                else {
                    ((ImageView) this.cardViews.get(i)).getLocationOnScreen(location);
                    ((ImageView) this.cardViews.get(i)).clearAnimation();
                    final AnimationSet set2 = new AnimationSet(true);
                    (this.cardAnimation = new TranslateAnimation(((Integer) this.animX.get(i)).intValue(), ((Integer) this.animX.get(i)).intValue() + offsetX, ((Integer) this.animY.get(i)).intValue(), ((Integer) this.animY.get(i)).intValue() + offsetY)).setDuration(500L);
                    this.cardAnimation.setFillAfter(false);
                    final AlphaAnimation alphaAnimation2 = new AlphaAnimation(1.0f, 0.0f);
                    alphaAnimation2.setDuration(400L);
                    set2.addAnimation(this.cardAnimation);
                    set2.addAnimation(alphaAnimation2);
                    ((ImageView) this.cardViews.get(i)).startAnimation(set2);
                    ((ImageView) this.cardViews.get(i)).setVisibility(View.GONE);
                }
                ((ImageView) this.cardViews.get(i)).getLayoutParams().width = 0;
                ((ImageView) this.cardViews.get(i)).getLayoutParams().height = 0;
            }
        }
        // The lists are cleared only after the loop, because the loop reads them by index. All six
        // are emptied even when cardViews was already empty, so the next round starts with no
        // cards.
        this.cardViews.clear();
        this.animX.clear();
        this.animY.clear();
        this.cardIds.clear();
        this.cardSeats.clear();
        this.playedCards.clear();
    }

    // Checks, in a fixed order, the cards of the suit that come after the given card; all checks
    // of a step are made, and the card slots are only enabled when none of them succeeds.
    protected void unlockCards(final int cardIndex) {
        // Any phase other than 5 uses the block phase*8 to phase*8+7. Phase 5 skips to the branch
        // after this one, which takes the block from the first card in play.
        final int phase = this.phase;
        if (phase != 5) {
            // Within a block the order is offset 0, 1, 5, 6, 3, 7, 2, 4, and each branch checks
            // only the offsets after cardIndex in that order. Example: with phase 2 and cardIndex
            // 17 (offset 1), tags 21, 22, 19, 23, 18 and 20 are all tried; if none returns true,
            // all eight slots get clicks. In phase 0 this branch wins over the next one, so tag 0
            // itself is checked too.
            if (cardIndex == 0) {
                // Each result is stored before the test, so every call runs and each tagged card
                // that passes gets its click, instead of stopping at the first match.
                final boolean has0 = this.attachClickForTag(phase * 8);
                final boolean has1 = this.attachClickForTag(this.phase * 8 + 1);
                final boolean has5 = this.attachClickForTag(this.phase * 8 + 5);
                final boolean has6 = this.attachClickForTag(this.phase * 8 + 6);
                final boolean has3 = this.attachClickForTag(this.phase * 8 + 3);
                final boolean has7 = this.attachClickForTag(this.phase * 8 + 7);
                final boolean has2 = this.attachClickForTag(this.phase * 8 + 2);
                final boolean has4 = this.attachClickForTag(this.phase * 8 + 4);
                if (has0 || has1 || has5 || has6 || has3 || has7 || has2 || has4) {
                    return;
                }
            }
            else if (cardIndex == this.phase * 8) {
                final boolean has1 = this.attachClickForTag(this.phase * 8 + 1);
                final boolean has5 = this.attachClickForTag(this.phase * 8 + 5);
                final boolean has6 = this.attachClickForTag(this.phase * 8 + 6);
                final boolean has3 = this.attachClickForTag(this.phase * 8 + 3);
                final boolean has7 = this.attachClickForTag(this.phase * 8 + 7);
                final boolean has2 = this.attachClickForTag(this.phase * 8 + 2);
                final boolean has4 = this.attachClickForTag(this.phase * 8 + 4);
                if (has1 || has5 || has6 || has3 || has7 || has2 || has4) {
                    return;
                }
            }
            else if (cardIndex == this.phase * 8 + 1) {
                final boolean has5 = this.attachClickForTag(this.phase * 8 + 5);
                final boolean has6 = this.attachClickForTag(this.phase * 8 + 6);
                final boolean has3 = this.attachClickForTag(this.phase * 8 + 3);
                final boolean has7 = this.attachClickForTag(this.phase * 8 + 7);
                final boolean has2 = this.attachClickForTag(this.phase * 8 + 2);
                final boolean has4 = this.attachClickForTag(this.phase * 8 + 4);
                if (has5 || has6 || has3 || has7 || has2 || has4) {
                    return;
                }
            }
            else if (cardIndex == this.phase * 8 + 5) {
                final boolean has6 = this.attachClickForTag(this.phase * 8 + 6);
                final boolean has3 = this.attachClickForTag(this.phase * 8 + 3);
                final boolean has7 = this.attachClickForTag(this.phase * 8 + 7);
                final boolean has2 = this.attachClickForTag(this.phase * 8 + 2);
                final boolean has4 = this.attachClickForTag(this.phase * 8 + 4);
                if (has6 || has3 || has7 || has2 || has4) {
                    return;
                }
            }
            else if (cardIndex == this.phase * 8 + 6) {
                final boolean has3 = this.attachClickForTag(this.phase * 8 + 3);
                final boolean has7 = this.attachClickForTag(this.phase * 8 + 7);
                final boolean has2 = this.attachClickForTag(this.phase * 8 + 2);
                final boolean has4 = this.attachClickForTag(this.phase * 8 + 4);
                if (has3 || has7 || has2 || has4) {
                    return;
                }
            }
            else if (cardIndex == this.phase * 8 + 3) {
                final boolean has7 = this.attachClickForTag(this.phase * 8 + 7);
                final boolean has2 = this.attachClickForTag(this.phase * 8 + 2);
                final boolean has4 = this.attachClickForTag(this.phase * 8 + 4);
                if (has7 || has2 || has4) {
                    return;
                }
            }
            else if (cardIndex == this.phase * 8 + 7) {
                final boolean has2 = this.attachClickForTag(this.phase * 8 + 2);
                final boolean has4 = this.attachClickForTag(this.phase * 8 + 4);
                if (has2 || has4) {
                    return;
                }
            }
            else if (cardIndex == this.phase * 8 + 2 && this.attachClickForTag(this.phase * 8 + 4)) {
                return;
            }
            // Reached only when no later card in the block was found. attachClickForRow is then
            // applied to all eight slots, whatever card they show.
            this.attachClickForRow(this.cardSlot1);
            this.attachClickForRow(this.cardSlot2);
            this.attachClickForRow(this.cardSlot3);
            this.attachClickForRow(this.cardSlot4);
            this.attachClickForRow(this.cardSlot5);
            this.attachClickForRow(this.cardSlot6);
            this.attachClickForRow(this.cardSlot7);
            this.attachClickForRow(this.cardSlot8);
            return;
        }
        // In this phase the suit is taken from the first card in play.
        final int suit = ((int) this.cardIds.get(0) - (int) this.cardIds.get(0) % 8) / 8;
        final int first = suit * 8;
        // Same order and same every-call rule as above, with first in place of phase*8. When the
        // block is 0, cardIndex 0 matches both this branch and first, and this branch wins.
        if (cardIndex == 0) {
            final boolean has0 = this.attachClickForTag(first);
            final boolean has1 = this.attachClickForTag(first + 1);
            final boolean has5 = this.attachClickForTag(first + 5);
            final boolean has6 = this.attachClickForTag(first + 6);
            final boolean has3 = this.attachClickForTag(first + 3);
            final boolean has7 = this.attachClickForTag(first + 7);
            final boolean has2 = this.attachClickForTag(first + 2);
            final boolean has4 = this.attachClickForTag(first + 4);
            if (has0 || has1 || has5 || has6 || has3 || has7 || has2 || has4) {
                return;
            }
        }
        else if (cardIndex == first) {
            final boolean has1 = this.attachClickForTag(first + 1);
            final boolean has5 = this.attachClickForTag(first + 5);
            final boolean has6 = this.attachClickForTag(first + 6);
            final boolean has3 = this.attachClickForTag(first + 3);
            final boolean has7 = this.attachClickForTag(first + 7);
            final boolean has2 = this.attachClickForTag(first + 2);
            final boolean has4 = this.attachClickForTag(first + 4);
            if (has1 || has5 || has6 || has3 || has7 || has2 || has4) {
                return;
            }
        }
        else if (cardIndex == first + 1) {
            final boolean has5 = this.attachClickForTag(first + 5);
            final boolean has6 = this.attachClickForTag(first + 6);
            final boolean has3 = this.attachClickForTag(first + 3);
            final boolean has7 = this.attachClickForTag(first + 7);
            final boolean has2 = this.attachClickForTag(first + 2);
            final boolean has4 = this.attachClickForTag(first + 4);
            if (has5 || has6 || has3 || has7 || has2 || has4) {
                return;
            }
        }
        else if (cardIndex == first + 5) {
            final boolean has6 = this.attachClickForTag(first + 6);
            final boolean has3 = this.attachClickForTag(first + 3);
            final boolean has7 = this.attachClickForTag(first + 7);
            final boolean has2 = this.attachClickForTag(first + 2);
            final boolean has4 = this.attachClickForTag(first + 4);
            if (has6 || has3 || has7 || has2 || has4) {
                return;
            }
        }
        else if (cardIndex == first + 6) {
            final boolean has3 = this.attachClickForTag(first + 3);
            final boolean has7 = this.attachClickForTag(first + 7);
            final boolean has2 = this.attachClickForTag(first + 2);
            final boolean has4 = this.attachClickForTag(first + 4);
            if (has3 || has7 || has2 || has4) {
                return;
            }
        }
        else if (cardIndex == first + 3) {
            final boolean has7 = this.attachClickForTag(first + 7);
            final boolean has2 = this.attachClickForTag(first + 2);
            final boolean has4 = this.attachClickForTag(first + 4);
            if (has7 || has2 || has4) {
                return;
            }
        }
        else if (cardIndex == first + 7) {
            final boolean has2 = this.attachClickForTag(first + 2);
            final boolean has4 = this.attachClickForTag(first + 4);
            if (has2 || has4) {
                return;
            }
        }
        else if (cardIndex == first + 2) {
            // Written as a nested test instead of the combined condition used above, with the same
            // effect: one call, returning if it succeeds.
            if (this.attachClickForTag(first + 4)) {
                return;
            }
        }
        // Unlike the other phases, each slot is also passed the block number taken from the first
        // card in cardIds.
        this.attachClickForSlot(this.cardSlot1, suit);
        this.attachClickForSlot(this.cardSlot2, suit);
        this.attachClickForSlot(this.cardSlot3, suit);
        this.attachClickForSlot(this.cardSlot4, suit);
        this.attachClickForSlot(this.cardSlot5, suit);
        this.attachClickForSlot(this.cardSlot6, suit);
        this.attachClickForSlot(this.cardSlot7, suit);
        this.attachClickForSlot(this.cardSlot8, suit);
    }

    /*
     * Deals and shows the four hands of a card game with thirty-two cards in an Android activity.
     * bindCards first reports the table in mode 0 and resets the bidding and choice widgets, the
     * status texts and the deck image. Unless capotMode is set, it then builds the south, west, north
     * and east hands from dealOrder in packets of three, then two, then three. The mode picks which
     * hand receives the first packet, and branch picks which hand takes card 20 in the last round. The
     * hands are then drawn, the south hand is passed through buildCandidates, and play continues through
     * refreshBoard or playCard, depending on playerIndex.
     *
     * Keeps the table state as instance fields shared across calls: the four hand lists, the dealt
     * card list dealOrder, the phase and turn counters, and the views that bindCards hides, dims or
     * resets before every deal.
     */

    /**
     * Resets the board for a new deal, fills the four hands from dealOrder according to mode and
     * branch, draws them, and then starts play. Branch 0 to 3 decides which hand gets card 20 in
     * the last round. Any other branch, or a list of 21 cards or fewer, leaves every hand at five
     * cards. The method must run after dealOrder is filled, because every deal layout indexes it
     * directly.
     */
    protected void bindCards(int branch) {
        if (handler != null) handler.removeCallbacksAndMessages(null);
        // Only mode 0 records the active player and sends the "updateJeu" action with -10. Other
        // modes deal without sending anything.
        if (this.mode == 0) {
            // The activePlayer value is saved before the action is sent, so lastPlayerId already
            // holds it while that call runs.
            lastPlayerId = activePlayer;
            sendTableAction("updateJeu", -10);
        }
        // Hides every bidding and choice widget so that nothing from the previous deal stays
        // clickable while the new hands are laid out.
        actionLayout.setVisibility(View.GONE);
        bottomCardLayout.setVisibility(View.GONE);
        bidLogText.setVisibility(View.GONE);
        passButton.setVisibility(View.GONE);
        noTrumpButton.setVisibility(View.GONE);
        allTrumpButton.setVisibility(View.GONE);
        choiceView3.setVisibility(View.GONE);
        choiceView2.setVisibility(View.GONE);
        choiceView1.setVisibility(View.GONE);
        choiceView0.setVisibility(View.GONE);
        // The three images are looked up by id on every call rather than kept in fields. They are
        // hidden and then have their animations cleared.
        ImageView images0 = this.findViewById(R.id.images0);
        ImageView images3 = this.findViewById(R.id.images3);
        ImageView images6 = this.findViewById(R.id.images6);
        images0.setVisibility(View.GONE);
        images3.setVisibility(View.GONE);
        images6.setVisibility(View.GONE);
        // clearAnimation removes any animation still attached to these views, so a running one
        // cannot keep drawing over the new deal.
        images0.clearAnimation();
        images3.clearAnimation();
        images6.clearAnimation();
        ImageView text0 = this.findViewById(R.id.text0);
        ImageView text3 = this.findViewById(R.id.text3);
        ImageView text5 = this.findViewById(R.id.text5);
        // Lowers the opacity of the three text images to 0.3, so they show faintly instead of
        // disappearing.
        text0.setAlpha(0.3f);
        text3.setAlpha(0.3f);
        text5.setAlpha(0.3f);
        // Both status lines are emptied, and between them phase is set back to resetPhase, so
        // whatever phase the last deal reached is dropped.
        statusText.setText("");
        phase = resetPhase;
        statusLine.setText("");
        // Removing the click listener as well as the drawable stops taps on the empty deck area
        // from firing the old handler.
        deckImage.setOnClickListener(null);
        deckImage.setImageDrawable(null);
        // Slots 6 to 8 get wrap-content size with weight 1.0 again, so each takes an equal share
        // of the row's spare width whatever layout they had before.
        cardSlot6.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
        cardSlot7.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
        cardSlot8.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
        // With capotMode off, four fresh lists are created, so no card from the previous deal can
        // remain in a hand.
        if (!capotMode) {
            this.dealtHandSouth = new ArrayList();
            this.handWest = new ArrayList();
            this.handNorth = new ArrayList();
            this.eastPileCards = new ArrayList();
            // Mode 0 deals south, west, north, east in turn. For example, cards 0 to 2 go to
            // south, 3 to 5 to west, 6 to 8 to north and 9 to 11 to east. Cards 12 to 19 then go
            // out in pairs in the same order.
            if (this.mode == 0) {
                // add(index, ...) is always called with the next free index (0, 1, 2, then 3, 4,
                // then 5 to 7), so each call simply appends. An index past the current size would
                // throw.
                this.dealtHandSouth.add(0, this.dealOrder.get(0));
                this.dealtHandSouth.add(1, this.dealOrder.get(1));
                this.dealtHandSouth.add(2, this.dealOrder.get(2));
                this.handWest.add(0, this.dealOrder.get(3));
                this.handWest.add(1, this.dealOrder.get(4));
                this.handWest.add(2, this.dealOrder.get(5));
                this.handNorth.add(0, this.dealOrder.get(6));
                this.handNorth.add(1, this.dealOrder.get(7));
                this.handNorth.add(2, this.dealOrder.get(8));
                this.eastPileCards.add(0, this.dealOrder.get(9));
                this.eastPileCards.add(1, this.dealOrder.get(10));
                this.eastPileCards.add(2, this.dealOrder.get(11));
                this.dealtHandSouth.add(3, this.dealOrder.get(12));
                this.dealtHandSouth.add(4, this.dealOrder.get(13));
                this.handWest.add(3, this.dealOrder.get(14));
                this.handWest.add(4, this.dealOrder.get(15));
                this.handNorth.add(3, this.dealOrder.get(16));
                this.handNorth.add(4, this.dealOrder.get(17));
                this.eastPileCards.add(3, this.dealOrder.get(18));
                this.eastPileCards.add(4, this.dealOrder.get(19));
                // cards 20 to 31 are handed out according to branch
                if (this.dealOrder.size() > 21) {
                    // In mode 0, branch 0 to 3 hands card 20 to south, west, north or east
                    // respectively. The other hands take their three cards in order from 21
                    // upward. For example, branch 2 gives south 21 to 23, west 24 to 26, north 20,
                    // 27 and 28, and east 29 to 31.
                    if (branch == 0) {
                        this.dealtHandSouth.add(5, this.dealOrder.get(20));
                        this.dealtHandSouth.add(6, this.dealOrder.get(21));
                        this.dealtHandSouth.add(7, this.dealOrder.get(22));
                        this.handWest.add(5, this.dealOrder.get(23));
                        this.handWest.add(6, this.dealOrder.get(24));
                        this.handWest.add(7, this.dealOrder.get(25));
                        this.handNorth.add(5, this.dealOrder.get(26));
                        this.handNorth.add(6, this.dealOrder.get(27));
                        this.handNorth.add(7, this.dealOrder.get(28));
                        this.eastPileCards.add(5, this.dealOrder.get(29));
                        this.eastPileCards.add(6, this.dealOrder.get(30));
                        this.eastPileCards.add(7, this.dealOrder.get(31));
                    } else if (branch == 1) {
                        this.dealtHandSouth.add(5, this.dealOrder.get(21));
                        this.dealtHandSouth.add(6, this.dealOrder.get(22));
                        this.dealtHandSouth.add(7, this.dealOrder.get(23));
                        this.handWest.add(5, this.dealOrder.get(20));
                        this.handWest.add(6, this.dealOrder.get(24));
                        this.handWest.add(7, this.dealOrder.get(25));
                        this.handNorth.add(5, this.dealOrder.get(26));
                        this.handNorth.add(6, this.dealOrder.get(27));
                        this.handNorth.add(7, this.dealOrder.get(28));
                        this.eastPileCards.add(5, this.dealOrder.get(29));
                        this.eastPileCards.add(6, this.dealOrder.get(30));
                        this.eastPileCards.add(7, this.dealOrder.get(31));
                    } else if (branch == 2) {
                        this.dealtHandSouth.add(5, this.dealOrder.get(21));
                        this.dealtHandSouth.add(6, this.dealOrder.get(22));
                        this.dealtHandSouth.add(7, this.dealOrder.get(23));
                        this.handWest.add(5, this.dealOrder.get(24));
                        this.handWest.add(6, this.dealOrder.get(25));
                        this.handWest.add(7, this.dealOrder.get(26));
                        this.handNorth.add(5, this.dealOrder.get(20));
                        this.handNorth.add(6, this.dealOrder.get(27));
                        this.handNorth.add(7, this.dealOrder.get(28));
                        this.eastPileCards.add(5, this.dealOrder.get(29));
                        this.eastPileCards.add(6, this.dealOrder.get(30));
                        this.eastPileCards.add(7, this.dealOrder.get(31));
                    } else if (branch == 3) {
                        this.dealtHandSouth.add(5, this.dealOrder.get(21));
                        this.dealtHandSouth.add(6, this.dealOrder.get(22));
                        this.dealtHandSouth.add(7, this.dealOrder.get(23));
                        this.handWest.add(5, this.dealOrder.get(24));
                        this.handWest.add(6, this.dealOrder.get(25));
                        this.handWest.add(7, this.dealOrder.get(26));
                        this.handNorth.add(5, this.dealOrder.get(27));
                        this.handNorth.add(6, this.dealOrder.get(28));
                        this.handNorth.add(7, this.dealOrder.get(29));
                        this.eastPileCards.add(5, this.dealOrder.get(20));
                        this.eastPileCards.add(6, this.dealOrder.get(30));
                        this.eastPileCards.add(7, this.dealOrder.get(31));
                    }
                }
            } else if (this.mode == 1) {
                this.dealtHandSouth.add(0, this.dealOrder.get(3));
                this.dealtHandSouth.add(1, this.dealOrder.get(4));
                this.dealtHandSouth.add(2, this.dealOrder.get(5));
                this.handWest.add(0, this.dealOrder.get(6));
                this.handWest.add(1, this.dealOrder.get(7));
                this.handWest.add(2, this.dealOrder.get(8));
                this.handNorth.add(0, this.dealOrder.get(9));
                this.handNorth.add(1, this.dealOrder.get(10));
                this.handNorth.add(2, this.dealOrder.get(11));
                this.eastPileCards.add(0, this.dealOrder.get(0));
                this.eastPileCards.add(1, this.dealOrder.get(1));
                this.eastPileCards.add(2, this.dealOrder.get(2));
                this.dealtHandSouth.add(3, this.dealOrder.get(14));
                this.dealtHandSouth.add(4, this.dealOrder.get(15));
                this.handWest.add(3, this.dealOrder.get(16));
                this.handWest.add(4, this.dealOrder.get(17));
                this.handNorth.add(3, this.dealOrder.get(18));
                this.handNorth.add(4, this.dealOrder.get(19));
                this.eastPileCards.add(3, this.dealOrder.get(12));
                this.eastPileCards.add(4, this.dealOrder.get(13));
                if (this.dealOrder.size() > 21) {
                    // Branch 0 in mode 1 lets east take cards 20 to 22 and then deals south, west
                    // and north three each, from 23 to 31.
                    if (branch == 0) {
                        this.dealtHandSouth.add(5, this.dealOrder.get(23));
                        this.dealtHandSouth.add(6, this.dealOrder.get(24));
                        this.dealtHandSouth.add(7, this.dealOrder.get(25));
                        this.handWest.add(5, this.dealOrder.get(26));
                        this.handWest.add(6, this.dealOrder.get(27));
                        this.handWest.add(7, this.dealOrder.get(28));
                        this.handNorth.add(5, this.dealOrder.get(29));
                        this.handNorth.add(6, this.dealOrder.get(30));
                        this.handNorth.add(7, this.dealOrder.get(31));
                        this.eastPileCards.add(5, this.dealOrder.get(20));
                        this.eastPileCards.add(6, this.dealOrder.get(21));
                        this.eastPileCards.add(7, this.dealOrder.get(22));
                    } else if (branch == 1) {
                        this.dealtHandSouth.add(5, this.dealOrder.get(20));
                        this.dealtHandSouth.add(6, this.dealOrder.get(24));
                        this.dealtHandSouth.add(7, this.dealOrder.get(25));
                        this.handWest.add(5, this.dealOrder.get(26));
                        this.handWest.add(6, this.dealOrder.get(27));
                        this.handWest.add(7, this.dealOrder.get(28));
                        this.handNorth.add(5, this.dealOrder.get(29));
                        this.handNorth.add(6, this.dealOrder.get(30));
                        this.handNorth.add(7, this.dealOrder.get(31));
                        this.eastPileCards.add(5, this.dealOrder.get(21));
                        this.eastPileCards.add(6, this.dealOrder.get(22));
                        this.eastPileCards.add(7, this.dealOrder.get(23));
                    } else if (branch == 2) {
                        this.dealtHandSouth.add(5, this.dealOrder.get(24));
                        this.dealtHandSouth.add(6, this.dealOrder.get(25));
                        this.dealtHandSouth.add(7, this.dealOrder.get(26));
                        this.handWest.add(5, this.dealOrder.get(20));
                        this.handWest.add(6, this.dealOrder.get(27));
                        this.handWest.add(7, this.dealOrder.get(28));
                        this.handNorth.add(5, this.dealOrder.get(29));
                        this.handNorth.add(6, this.dealOrder.get(30));
                        this.handNorth.add(7, this.dealOrder.get(31));
                        this.eastPileCards.add(5, this.dealOrder.get(21));
                        this.eastPileCards.add(6, this.dealOrder.get(22));
                        this.eastPileCards.add(7, this.dealOrder.get(23));
                    } else if (branch == 3) {
                        this.dealtHandSouth.add(5, this.dealOrder.get(24));
                        this.dealtHandSouth.add(6, this.dealOrder.get(25));
                        this.dealtHandSouth.add(7, this.dealOrder.get(26));
                        this.handWest.add(5, this.dealOrder.get(27));
                        this.handWest.add(6, this.dealOrder.get(28));
                        this.handWest.add(7, this.dealOrder.get(29));
                        this.handNorth.add(5, this.dealOrder.get(20));
                        this.handNorth.add(6, this.dealOrder.get(30));
                        this.handNorth.add(7, this.dealOrder.get(31));
                        this.eastPileCards.add(5, this.dealOrder.get(21));
                        this.eastPileCards.add(6, this.dealOrder.get(22));
                        this.eastPileCards.add(7, this.dealOrder.get(23));
                    }
                }
            } else if (this.mode == 2) {
                this.dealtHandSouth.add(0, this.dealOrder.get(6));
                this.dealtHandSouth.add(1, this.dealOrder.get(7));
                this.dealtHandSouth.add(2, this.dealOrder.get(8));
                this.handWest.add(0, this.dealOrder.get(9));
                this.handWest.add(1, this.dealOrder.get(10));
                this.handWest.add(2, this.dealOrder.get(11));
                this.handNorth.add(0, this.dealOrder.get(0));
                this.handNorth.add(1, this.dealOrder.get(1));
                this.handNorth.add(2, this.dealOrder.get(2));
                this.eastPileCards.add(0, this.dealOrder.get(3));
                this.eastPileCards.add(1, this.dealOrder.get(4));
                this.eastPileCards.add(2, this.dealOrder.get(5));
                this.dealtHandSouth.add(3, this.dealOrder.get(16));
                this.dealtHandSouth.add(4, this.dealOrder.get(17));
                this.handWest.add(3, this.dealOrder.get(18));
                this.handWest.add(4, this.dealOrder.get(19));
                this.handNorth.add(3, this.dealOrder.get(12));
                this.handNorth.add(4, this.dealOrder.get(13));
                this.eastPileCards.add(3, this.dealOrder.get(14));
                this.eastPileCards.add(4, this.dealOrder.get(15));
                if (this.dealOrder.size() > 21) {
                    // Branch 0 in mode 2 gives north cards 20 to 22, then east 23 to 25, south 26
                    // to 28 and west 29 to 31.
                    if (branch == 0) {
                        this.dealtHandSouth.add(5, this.dealOrder.get(26));
                        this.dealtHandSouth.add(6, this.dealOrder.get(27));
                        this.dealtHandSouth.add(7, this.dealOrder.get(28));
                        this.handWest.add(5, this.dealOrder.get(29));
                        this.handWest.add(6, this.dealOrder.get(30));
                        this.handWest.add(7, this.dealOrder.get(31));
                        this.handNorth.add(5, this.dealOrder.get(20));
                        this.handNorth.add(6, this.dealOrder.get(21));
                        this.handNorth.add(7, this.dealOrder.get(22));
                        this.eastPileCards.add(5, this.dealOrder.get(23));
                        this.eastPileCards.add(6, this.dealOrder.get(24));
                        this.eastPileCards.add(7, this.dealOrder.get(25));
                    } else if (branch == 1) {
                        this.dealtHandSouth.add(5, this.dealOrder.get(26));
                        this.dealtHandSouth.add(6, this.dealOrder.get(27));
                        this.dealtHandSouth.add(7, this.dealOrder.get(28));
                        this.handWest.add(5, this.dealOrder.get(29));
                        this.handWest.add(6, this.dealOrder.get(30));
                        this.handWest.add(7, this.dealOrder.get(31));
                        this.handNorth.add(5, this.dealOrder.get(21));
                        this.handNorth.add(6, this.dealOrder.get(22));
                        this.handNorth.add(7, this.dealOrder.get(23));
                        this.eastPileCards.add(5, this.dealOrder.get(20));
                        this.eastPileCards.add(6, this.dealOrder.get(24));
                        this.eastPileCards.add(7, this.dealOrder.get(25));
                    } else if (branch == 2) {
                        this.dealtHandSouth.add(5, this.dealOrder.get(20));
                        this.dealtHandSouth.add(6, this.dealOrder.get(27));
                        this.dealtHandSouth.add(7, this.dealOrder.get(28));
                        this.handWest.add(5, this.dealOrder.get(29));
                        this.handWest.add(6, this.dealOrder.get(30));
                        this.handWest.add(7, this.dealOrder.get(31));
                        this.handNorth.add(5, this.dealOrder.get(21));
                        this.handNorth.add(6, this.dealOrder.get(22));
                        this.handNorth.add(7, this.dealOrder.get(23));
                        this.eastPileCards.add(5, this.dealOrder.get(24));
                        this.eastPileCards.add(6, this.dealOrder.get(25));
                        this.eastPileCards.add(7, this.dealOrder.get(26));
                    } else if (branch == 3) {
                        this.dealtHandSouth.add(5, this.dealOrder.get(27));
                        this.dealtHandSouth.add(6, this.dealOrder.get(28));
                        this.dealtHandSouth.add(7, this.dealOrder.get(29));
                        this.handWest.add(5, this.dealOrder.get(20));
                        this.handWest.add(6, this.dealOrder.get(30));
                        this.handWest.add(7, this.dealOrder.get(31));
                        this.handNorth.add(5, this.dealOrder.get(21));
                        this.handNorth.add(6, this.dealOrder.get(22));
                        this.handNorth.add(7, this.dealOrder.get(23));
                        this.eastPileCards.add(5, this.dealOrder.get(24));
                        this.eastPileCards.add(6, this.dealOrder.get(25));
                        this.eastPileCards.add(7, this.dealOrder.get(26));
                    }
                }
            } else if (this.mode == 3) {
                this.dealtHandSouth.add(0, this.dealOrder.get(9));
                this.dealtHandSouth.add(1, this.dealOrder.get(10));
                this.dealtHandSouth.add(2, this.dealOrder.get(11));
                this.handWest.add(0, this.dealOrder.get(0));
                this.handWest.add(1, this.dealOrder.get(1));
                this.handWest.add(2, this.dealOrder.get(2));
                this.handNorth.add(0, this.dealOrder.get(3));
                this.handNorth.add(1, this.dealOrder.get(4));
                this.handNorth.add(2, this.dealOrder.get(5));
                this.eastPileCards.add(0, this.dealOrder.get(6));
                this.eastPileCards.add(1, this.dealOrder.get(7));
                this.eastPileCards.add(2, this.dealOrder.get(8));
                this.dealtHandSouth.add(3, this.dealOrder.get(18));
                this.dealtHandSouth.add(4, this.dealOrder.get(19));
                this.handWest.add(3, this.dealOrder.get(12));
                this.handWest.add(4, this.dealOrder.get(13));
                this.handNorth.add(3, this.dealOrder.get(14));
                this.handNorth.add(4, this.dealOrder.get(15));
                this.eastPileCards.add(3, this.dealOrder.get(16));
                this.eastPileCards.add(4, this.dealOrder.get(17));
                if (this.dealOrder.size() > 21) {
                    // In mode 3 south is seat 3, west seat 0, north seat 1 and east seat 2. The
                    // taker's seat (branch) takes card 20 and the next two, the others three each
                    // in seat order from 21: branch 0 gives west 20 to 22, north 23 to 25, east 26
                    // to 28 and south 29 to 31.
                    if (branch == 0) {
                        this.dealtHandSouth.add(5, this.dealOrder.get(29));
                        this.dealtHandSouth.add(6, this.dealOrder.get(30));
                        this.dealtHandSouth.add(7, this.dealOrder.get(31));
                        this.handWest.add(5, this.dealOrder.get(20));
                        this.handWest.add(6, this.dealOrder.get(21));
                        this.handWest.add(7, this.dealOrder.get(22));
                        this.handNorth.add(5, this.dealOrder.get(23));
                        this.handNorth.add(6, this.dealOrder.get(24));
                        this.handNorth.add(7, this.dealOrder.get(25));
                        this.eastPileCards.add(5, this.dealOrder.get(26));
                        this.eastPileCards.add(6, this.dealOrder.get(27));
                        this.eastPileCards.add(7, this.dealOrder.get(28));
                    } else if (branch == 1) {
                        this.dealtHandSouth.add(5, this.dealOrder.get(29));
                        this.dealtHandSouth.add(6, this.dealOrder.get(30));
                        this.dealtHandSouth.add(7, this.dealOrder.get(31));
                        this.handWest.add(5, this.dealOrder.get(21));
                        this.handWest.add(6, this.dealOrder.get(22));
                        this.handWest.add(7, this.dealOrder.get(23));
                        this.handNorth.add(5, this.dealOrder.get(20));
                        this.handNorth.add(6, this.dealOrder.get(24));
                        this.handNorth.add(7, this.dealOrder.get(25));
                        this.eastPileCards.add(5, this.dealOrder.get(26));
                        this.eastPileCards.add(6, this.dealOrder.get(27));
                        this.eastPileCards.add(7, this.dealOrder.get(28));
                    } else if (branch == 2) {
                        this.dealtHandSouth.add(5, this.dealOrder.get(29));
                        this.dealtHandSouth.add(6, this.dealOrder.get(30));
                        this.dealtHandSouth.add(7, this.dealOrder.get(31));
                        this.handWest.add(5, this.dealOrder.get(21));
                        this.handWest.add(6, this.dealOrder.get(22));
                        this.handWest.add(7, this.dealOrder.get(23));
                        this.handNorth.add(5, this.dealOrder.get(24));
                        this.handNorth.add(6, this.dealOrder.get(25));
                        this.handNorth.add(7, this.dealOrder.get(26));
                        this.eastPileCards.add(5, this.dealOrder.get(20));
                        this.eastPileCards.add(6, this.dealOrder.get(27));
                        this.eastPileCards.add(7, this.dealOrder.get(28));
                    } else if (branch == 3) {
                        this.dealtHandSouth.add(5, this.dealOrder.get(20));
                        this.dealtHandSouth.add(6, this.dealOrder.get(30));
                        this.dealtHandSouth.add(7, this.dealOrder.get(31));
                        this.handWest.add(5, this.dealOrder.get(21));
                        this.handWest.add(6, this.dealOrder.get(22));
                        this.handWest.add(7, this.dealOrder.get(23));
                        this.handNorth.add(5, this.dealOrder.get(24));
                        this.handNorth.add(6, this.dealOrder.get(25));
                        this.handNorth.add(7, this.dealOrder.get(26));
                        this.eastPileCards.add(5, this.dealOrder.get(27));
                        this.eastPileCards.add(6, this.dealOrder.get(28));
                        this.eastPileCards.add(7, this.dealOrder.get(29));
                    }
                }
            }
        }
        // All four hands are drawn here, including when capotMode reused the old lists. The 8
        // matches the eight cards each hand holds after a full deal.
        setPlayer0Cards(this.dealtHandSouth, 8);
        setPlayer1Cards(this.handWest, 8);
        setPlayer2Cards(this.handNorth, 8);
        setPlayer3Cards(this.eastPileCards, 8);
        // Passes the south hand and card 20, cast to Integer, to buildCandidates, stores the returned
        // list as the new south hand and draws it again over the first drawing. The read of index
        // 20 happens whatever mode or branch was used.
        setPlayer0Cards(this.dealtHandSouth = buildCandidates(this.dealtHandSouth, (Integer) this.dealOrder.get(20)), 8);
        // Play continues according to playerIndex: 0 goes to refreshBoard, and any other value is
        // passed on to playCard.
        if (this.playerIndex == 0) {
            refreshBoard();
        } else {
            playCard(this.playerIndex);
        }
    }

    /*
     * Builds and scores the meld-announcement panel at the start of a round of four-player play.
     * showRoundDialog gathers the four hands into hands and calls findMelds for each meld size in
     * turn: four of a kind (10), then runs of 5, 4 and 3 cards. At each size a first pass over all
     * four hands picks the side with the best meld, and a second pass with lowestOne true lays out and
     * scores only that side's melds. The passes share state through fields: cardRowLayout receives
     * every view built, announced0..announced3 remember cards already used, extraOurs and extraTheirs
     * add up meld points, and meldFound records that a meld matched. Once the panel is dismissed, or
     * at once when meldFound is still false, control goes on to playCard or refreshBoard as
     * pendingAction says.
     *
     * Card values in the hand lists are ints 0 to 31: value / 8 picks a block of eight (a suit, since
     * runs are kept inside one block) and value % 8 the rank in it, so one rank across the four blocks
     * is r, r+8, r+16, r+24.
     */

    /**
     * pendingAction chooses what runs after the panel: -1 calls playCard(1), 0 calls
     * refreshBoard(), 1 or 2 calls playCard(pendingAction + 1), and any other value runs nothing.
     */
    protected void showRoundDialog(int pendingAction) {
        // The bottom grid's children are disabled so the board takes no input while melds are
        // resolved; each exit path enables them again.
        ViewGroup layout = (ViewGroup) findViewById(R.id.layoutgridbottom);
        LinearLayout meldPanel = new LinearLayout(getApplicationContext());
        for (int i = 0; i < layout.getChildCount(); i++) {
            layout.getChildAt(i).setEnabled(false);
        }
        // Emptied first so the views from an earlier call don't pile up under the new title.
        cardRowLayout = findViewById(2131230905);
        cardRowLayout.removeAllViews();
        TextView titre = new TextView(getApplicationContext());
        titre.setText(getString(2131623964));
        titre.setTextSize(25.0f);
        titre.setGravity(17);
        titre.setTextColor(Color.parseColor("#FFFFFF"));
        cardRowLayout.addView(titre);
        // Rebuilt on each call so findMelds always sees the current hand lists, with list index
        // equal to player number.
        hands = new ArrayList<>();
        hands.add(dealtHandSouth);
        hands.add(handWest);
        hands.add(handNorth);
        hands.add(eastPileCards);
        // The four blocks below follow one pattern per size: a non-scoring pass over all four
        // players returns the winning side, then a scoring pass for that side's two players.
        String team = findMelds(hands, 10, false, 0, 1, 2, 3);
        if (team.equals("N")) {
            findMelds(hands, 10, true, 0, 2, -1, -1);
        }
        if (team.equals("E")) {
            findMelds(hands, 10, true, 1, 3, -1, -1);
        }
        // team is only reassigned while it is still "", so once a side wins at one size, its melds
        // at every smaller size are scored too, and the other side's are never scored. For
        // example, if size 10 gives "" and size 5 gives "N", players 0 and 2 then get scoring
        // passes for sizes 5, 4 and 3.
        if (team.equals("")) {
            team = findMelds(hands, 5, false, 0, 1, 2, 3);
        }
        if (team.equals("N")) {
            findMelds(hands, 5, true, 0, 2, -1, -1);
        }
        if (team.equals("E")) {
            findMelds(hands, 5, true, 1, 3, -1, -1);
        }
        if (team.equals("")) {
            team = findMelds(hands, 4, false, 0, 1, 2, 3);
        }
        if (team.equals("N")) {
            findMelds(hands, 4, true, 0, 2, -1, -1);
        }
        if (team.equals("E")) {
            findMelds(hands, 4, true, 1, 3, -1, -1);
        }
        if (team.equals("")) {
            team = findMelds(hands, 3, false, 0, 1, 2, 3);
        }
        if (team.equals("N")) {
            findMelds(hands, 3, true, 0, 2, -1, -1);
        }
        if (team.equals("E")) {
            findMelds(hands, 3, true, 1, 3, -1, -1);
        }
        // When any meld matched, the panel is shown in front and the next step waits for a tap.
        // Otherwise the grid is enabled and pendingAction is handled right away, though the
        // listeners below are still attached.
        if (meldFound) {
            cardRowLayout.setVisibility(View.VISIBLE);
            cardRowLayout.bringToFront();
        } else {
            for (int i = 0; i < layout.getChildCount(); i++) {
                layout.getChildAt(i).setEnabled(true);
            }
            if (pendingAction == -1) {
                playCard(1);
            } else if (pendingAction == 0) {
                refreshBoard();
            } else if (pendingAction > 0 && pendingAction < 3) {
                playCard(pendingAction + 1);
            }
        }
        // This message is appended after the meld rows, so it sits at the bottom of the panel.
        TextView message = new TextView(getApplicationContext());
        message.setText(getString(2131624013));
        message.setTextSize(20.0f);
        message.setTextColor(Color.parseColor("#FFFFFF"));
        message.setGravity(17);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -2);
        params.setMargins(5, 5, 5, 5);
        meldPanel.setLayoutParams(params);
        cardRowLayout.addView(message);
        cardRowLayout.setBackgroundResource(2131165277);
        // A final copy lets the two anonymous listeners below read the parameter.
        final int finalPendingAction = pendingAction;
        message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the panel (8 is View.GONE), enables the grid again, then runs the same
                // pendingAction dispatch as the no-meld path.
                cardRowLayout.setVisibility(View.GONE);
                ViewGroup layout = (ViewGroup) findViewById(R.id.layoutgridbottom);
                for (int i = 0; i < layout.getChildCount(); i++) {
                    layout.getChildAt(i).setEnabled(true);
                }
                if (finalPendingAction == -1) {
                    playCard(1);
                } else if (finalPendingAction == 0) {
                    refreshBoard();
                } else if (finalPendingAction > 0 && finalPendingAction < 3) {
                    playCard(finalPendingAction + 1);
                }
            }
        });
        // A tap anywhere on the panel has the same effect as a tap on the message, so either one
        // dismisses it.
        cardRowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cardRowLayout.setVisibility(View.GONE);
                ViewGroup layout = (ViewGroup) findViewById(R.id.layoutgridbottom);
                for (int i = 0; i < layout.getChildCount(); i++) {
                    layout.getChildAt(i).setEnabled(true);
                }
                if (finalPendingAction == -1) {
                    playCard(1);
                } else if (finalPendingAction == 0) {
                    refreshBoard();
                } else if (finalPendingAction > 0 && finalPendingAction < 3) {
                    playCard(finalPendingAction + 1);
                }
            }
        });
    }

    // Looks for melds of the given size (10 means four of a kind) in every hand.
    // Returns "N" when players 0/2 hold the best one, "E" for players 1/3, "" when undecided.
    protected String findMelds(ArrayList hands, int cardsPerMeld, boolean lowestOne, int playerOne, int playerTwo, int playerThree, int playerFour) {
        LinearLayout announce = new LinearLayout(getApplicationContext());
        // Side strength slots: p0Strength and p2Strength belong to hands 0 and 2, p1Strength and
        // p3Strength to hands 1 and 3, and -1 means no meld seen yet. For four of a kind they hold 2
        // for rank index 4, 1 for index 2 and 0 for 3, 5, 6 or 7; for runs they hold value % 8 of
        // the run's top card.
        int p0Strength = -1;
        int p1Strength = -1;
        int p3Strength = -1;
        int p2Strength = -1;
        // The card behind each hand's best meld, used only in the tie break: the rank index for
        // four of a kind, or the full card value of the top card for a run.
        int p0HighestCard = -1;
        int p1HighestCard = -1;
        int p2HighestCard = -1;
        int p3HighestCard = -1;
        for (int h = 0; h < hands.size(); h++) {
            // A fresh row for each hand; because it is a field, only the current hand's row is
            // reachable once the loop moves on.
            meldLayout = new LinearLayout(getApplicationContext());
            boolean announceMeld;
            if (cardsPerMeld == 10) {
                announceMeld = false;
                // The rank loop starts at 2, so ranks 0 and 1 never form a four-of-a-kind meld
                // here.
                for (int rank = 2; rank < 8; rank++) {
                    if (((ArrayList) hands.get(h)).contains(rank) && ((ArrayList) hands.get(h)).contains(rank + 8)
                            && ((ArrayList) hands.get(h)).contains(rank + 16)
                            && ((ArrayList) hands.get(h)).contains(rank + 24)) {
                        // announceMeld makes the header text go in only once per hand, before that
                        // hand's first meld.
                        if (!announceMeld) {
                            TextView meldType = new TextView(getApplicationContext());
                            meldType.setText(h == 0 ? getString(2131623973, playerName)
                                    : getString(2131624025, Integer.valueOf(h)));
                            meldType.setTextSize(14.0f);
                            meldType.setTextColor(Color.parseColor("#FFFFFF"));
                            LinearLayout.LayoutParams announceParams = new LinearLayout.LayoutParams(-2, -2);
                            announceParams.setMargins(5, 5, 5, 5);
                            announce.setLayoutParams(announceParams);
                            // The first pass lists all four players, so every header shows; the
                            // scoring pass passes -1 for the last two, so only the scoring side's
                            // headers show.
                            if (h == playerOne || h == playerTwo || h == playerThree || h == playerFour) {
                                cardRowLayout.addView(meldType);
                            }
                        }
                        // Walks the four copies of the rank, one per block; for example rank 4
                        // gives 4, 12, 20 and 28.
                        for (int cards = rank; cards < rank + 32; cards += 8) {
                            ImageView imageView = new ImageView(getApplicationContext());
                            imageView.setImageDrawable(getResources().getDrawable(getResources().getIdentifier("c" + cards, "mipmap", getPackageName())));
                            imageView.setLayoutParams(new FrameLayout.LayoutParams(83, 121));
                            meldLayout.removeView(imageView);
                            if (lowestOne && (h == playerOne || h == playerTwo)) {
                                meldLayout.addView(imageView);
                            }
                            // On a scoring pass the cards are recorded for every hand, including
                            // hands outside the two named players, whose images and points are not
                            // added.
                            if (h == 0 && lowestOne) {
                                announced0.add(Integer.valueOf(cards));
                            }
                            if (h == 1 && lowestOne) {
                                announced1.add(Integer.valueOf(cards));
                            }
                            if (h == 2 && lowestOne) {
                                announced2.add(Integer.valueOf(cards));
                            }
                            if (h == 3 && lowestOne) {
                                announced3.add(Integer.valueOf(cards));
                            }
                        }
                        // Ranks are tried in ascending order, so the last overwrite keeps the
                        // highest matching rank index for this hand.
                        if (h == 0) {
                            p0HighestCard = rank;
                        }
                        if (h == 1) {
                            p1HighestCard = rank;
                        }
                        if (h == 2) {
                            p2HighestCard = rank;
                        }
                        if (h == 3) {
                            p3HighestCard = rank;
                        }
                        // Priority: rank 4 always sets 2, rank 2 raises a slot only from 0 or -1
                        // to 1, and other ranks only from -1 to 0. Both slots of a side are set
                        // together, so one four of a kind counts for the whole side.
                        if (rank == 4) {
                            if (h != 0 && h != 2) {
                                p3Strength = 2;
                                p1Strength = 2;
                            } else {
                                p0Strength = 2;
                                p2Strength = 2;
                            }
                        } else if (rank == 2) {
                            if (h != 0 && h != 2) {
                                if (p1Strength < 2) {
                                    p1Strength = 1;
                                    p3Strength = 1;
                                }
                            } else if (p0Strength < 2) {
                                p0Strength = 1;
                                p2Strength = 1;
                            }
                        } else if (rank == 5 || rank == 6 || rank == 3 || rank == 7) {
                            if (h != 0 && h != 2) {
                                if (p1Strength < 1) {
                                    p1Strength = 0;
                                    p3Strength = 0;
                                }
                            } else if (p0Strength < 1) {
                                p0Strength = 0;
                                p2Strength = 0;
                            }
                        }
                        TextView points = new TextView(getApplicationContext());
                        // Scoring pass only: rank 4 is worth 200, rank 2 is 150, ranks 3, 5, 6, 7
                        // are 100. For example, player 1 holding 2, 10, 18, 26 adds 150 to
                        // extraTheirs.
                        if (lowestOne && (h == playerOne || h == playerTwo)) {
                            if (rank == 4) {
                                points.setText("+200 ");
                                if (h != 0 && h != 2) {
                                    extraTheirs += 200;
                                    p1Strength = 2;
                                    p3Strength = 2;
                                } else {
                                    extraOurs += 200;
                                    p0Strength = 2;
                                    p2Strength = 2;
                                }
                            } else if (rank == 2) {
                                points.setText("+150 ");
                                if (h != 0 && h != 2) {
                                    extraTheirs += 150;
                                    p1Strength = 1;
                                    p3Strength = 1;
                                } else {
                                    extraOurs += 150;
                                    p0Strength = 1;
                                    p2Strength = 1;
                                }
                            } else if (rank == 5 || rank == 6 || rank == 3 || rank == 7) {
                                points.setText("+100 ");
                                if (h != 0 && h != 2) {
                                    extraTheirs += 100;
                                    p1Strength = 0;
                                    p3Strength = 0;
                                } else {
                                    extraOurs += 100;
                                    p0Strength = 0;
                                    p2Strength = 0;
                                }
                            }
                            points.setTextSize(40.0f);
                            points.setTextColor(-1);
                            meldLayout.addView(points);
                        }
                        // On the non-scoring pass the row instead gets a label made from
                        // getRankName of the hand's highest four-of-a-kind rank.
                        if (!lowestOne) {
                            if (h == 0 && p0Strength > -1) {
                                points.setText(getString(2131623993, getRankName(p0HighestCard)));
                            }
                            if (h == 1 && p1Strength > -1) {
                                points.setText(getString(2131623993, getRankName(p1HighestCard)));
                            }
                            if (h == 2 && p2Strength > -1) {
                                points.setText(getString(2131623993, getRankName(p2HighestCard)));
                            }
                            if (h == 3 && p3Strength > -1) {
                                points.setText(getString(2131623993, getRankName(p3HighestCard)));
                            }
                            meldLayout.addView(points);
                        }
                        meldFound = true;
                        announceMeld = true;
                    }
                }
            } else {
                announceMeld = false;
                // Each card value is tried as the start of a run; the conditions keep the whole
                // run inside one block of eight and require the start card not to have been
                // announced yet.
                for (int card = 0; card < 32; card++) {
                    // A run of cardsPerMeld consecutive cards within one suit, not already announced
                    if (((ArrayList) hands.get(h)).contains(card) && ((ArrayList) hands.get(h)).contains(card + 1)
                            && ((ArrayList) hands.get(h)).contains(card + 2) && ((((ArrayList) hands.get(h))
                            .contains(card + 3) || cardsPerMeld == 3)
                            && (((ArrayList) hands.get(h)).contains(card + 4) || cardsPerMeld == 3 || cardsPerMeld == 4) && card != 6
                            && card != 7 && (card != 5 || cardsPerMeld == 3) && (card != 4 || cardsPerMeld == 3 || cardsPerMeld == 4) && card != 14
                            && card != 15 && (card != 13 || cardsPerMeld == 3) && (card != 12 || cardsPerMeld == 3 || cardsPerMeld == 4) && card != 22
                            && card != 23 && (card != 21 || cardsPerMeld == 3) && (card != 20 || cardsPerMeld == 3 || cardsPerMeld == 4) && card != 30
                            && card != 31 && (card != 29 || cardsPerMeld == 3) && (card != 28 || cardsPerMeld == 3 || cardsPerMeld == 4)
                            && !announced0.contains(card) && !announced1.contains(card) && !announced2.contains(card) && !announced3.contains(card))) {
                        if (!announceMeld) {
                            TextView meldType = new TextView(getApplicationContext());
                            if (cardsPerMeld == 3) {
                                meldType.setText(h == 0 ? getString(2131623972, playerName)
                                        : getString(2131624026, Integer.valueOf(h)));
                            }
                            if (cardsPerMeld == 4) {
                                meldType.setText(h == 0 ? getString(2131623971, playerName)
                                        : getString(2131624024, Integer.valueOf(h)));
                            }
                            if (cardsPerMeld == 5) {
                                meldType.setText(h == 0 ? getString(2131623970, playerName)
                                        : getString(2131624023, Integer.valueOf(h)));
                            }
                            meldType.setTextSize(14.0f);
                            meldType.setTextColor(Color.parseColor("#FFFFFF"));
                            LinearLayout.LayoutParams layoutMeld = new LinearLayout.LayoutParams(-2, -2);
                            layoutMeld.setMargins(5, 5, 5, 5);
                            announce.setLayoutParams(layoutMeld);
                            if (h == playerOne || h == playerTwo || h == playerThree || h == playerFour) {
                                cardRowLayout.addView(meldType);
                            }
                        }
                        // end is exclusive, so the run is card .. end-1; for example card 9 at
                        // size 3 covers 9, 10 and 11.
                        int end = card + cardsPerMeld;
                        for (int cards = card; cards < end; cards++) {
                            ImageView imageView = new ImageView(getApplicationContext());
                            imageView.setImageDrawable(getResources().getDrawable(getResources().getIdentifier("c" + cards, "mipmap", getPackageName())));
                            imageView.setLayoutParams(new FrameLayout.LayoutParams(83, 121));
                            meldLayout.removeView(imageView);
                            if (lowestOne && (h == playerOne || h == playerTwo)) {
                                meldLayout.addView(imageView);
                            }
                            if (h == 0 && lowestOne) {
                                announced0.add(Integer.valueOf(cards));
                            }
                            if (h == 1 && lowestOne) {
                                announced1.add(Integer.valueOf(cards));
                            }
                            if (h == 2 && lowestOne) {
                                announced2.add(Integer.valueOf(cards));
                            }
                            if (h == 3 && lowestOne) {
                                announced3.add(Integer.valueOf(cards));
                            }
                            // Only the run's top card updates the slots, and only if its rank
                            // beats the current one. For example, hand 1 with 9, 10, 11 at size 3
                            // gives cardRank 11 % 8 = 3, so p1Strength becomes 3 and p1HighestCard
                            // becomes 11.
                            if (h == 0) {
                                int last = end - 1;
                                if (cards == last) {
                                    int cardRank = cards % 8;
                                    if (cardRank > p0Strength) {
                                        p0HighestCard = last;
                                        p0Strength = cardRank;
                                    }
                                }
                            }
                            if (h == 1) {
                                int last = end - 1;
                                if (cards == last) {
                                    int cardRank = cards % 8;
                                    if (cardRank > p1Strength) {
                                        p1HighestCard = last;
                                        p1Strength = cardRank;
                                    }
                                }
                            }
                            if (h == 2) {
                                int last = end - 1;
                                if (cards == last) {
                                    int cardRank = cards % 8;
                                    if (cardRank > p2Strength) {
                                        p2HighestCard = last;
                                        p2Strength = cardRank;
                                    }
                                }
                            }
                            if (h == 3) {
                                int last = end - 1;
                                if (cards == last) {
                                    int cardRank = cards % 8;
                                    if (cardRank > p3Strength) {
                                        p3Strength = cardRank;
                                        p3HighestCard = last;
                                    }
                                }
                            }
                        }
                        // Scoring pass only: a run of 3 is worth 20, of 4 is 50, of 5 is 100,
                        // added to the hand's side.
                        TextView points = new TextView(getApplicationContext());
                        if (lowestOne && (h == playerOne || h == playerTwo)) {
                            if (cardsPerMeld == 3) {
                                points.setText("+20 ");
                                if (h != 0 && h != 2) {
                                    extraTheirs += 20;
                                } else {
                                    extraOurs += 20;
                                }
                            }
                            if (cardsPerMeld == 4) {
                                points.setText("+50 ");
                                if (h != 0 && h != 2) {
                                    extraTheirs += 50;
                                } else {
                                    extraOurs += 50;
                                }
                            }
                            if (cardsPerMeld == 5) {
                                points.setText("+100 ");
                                if (h != 0 && h != 2) {
                                    extraTheirs += 100;
                                } else {
                                    extraOurs += 100;
                                }
                            }
                            points.setTextSize(40.0f);
                            points.setTextColor(-1);
                            meldLayout.addView(points);
                        }
                        // Jumps the loop past the run just taken so its cards aren't reused at
                        // this size. For example, run 0..6 at size 5 matches at 0 and resumes at
                        // 5, which can't start a 5-run, so 5 and 6 go unused here.
                        card = end - 1;
                        meldFound = true;
                        announceMeld = true;
                    }
                    // A TextView is appended for every card value tried, but it gets text only on
                    // the last value (31) of a non-scoring pass, where it names the rank of the
                    // hand's best run.
                    TextView rankText = new TextView(getApplicationContext());
                    if (!lowestOne) {
                        if (h == 0 && card == 31 && p0Strength > -1) {
                            rankText.setText(getString(2131623995, getRankName(p0Strength)));
                        }
                        if (h == 1 && card == 31 && p1Strength > -1) {
                            rankText.setText(getString(2131623995, getRankName(p1Strength)));
                        }
                        if (h == 2 && card == 31 && p2Strength > -1) {
                            rankText.setText(getString(2131623995, getRankName(p2Strength)));
                        }
                        if (h == 3 && card == 31 && p3Strength > -1) {
                            rankText.setText(getString(2131623995, getRankName(p3Strength)));
                        }
                    }
                    meldLayout.addView(rankText);
                }
            }
            // A hand's row is attached only if that hand had a meld and is one of the listed
            // players.
            if (announceMeld) {
                meldLayout.setGravity(17);
                LinearLayout.LayoutParams meldRowParams = new LinearLayout.LayoutParams(-2, -2);
                meldRowParams.setMargins(0, 0, 0, 15);
                meldLayout.setLayoutParams(meldRowParams);
                if (h == playerOne || h == playerTwo || h == playerThree || h == playerFour) {
                    cardRowLayout.addView(meldLayout);
                }
            }
        }
        if ((p0Strength <= p1Strength || p0Strength <= p3Strength) && (p2Strength <= p1Strength || p2Strength <= p3Strength)) {
            if (p1Strength > p0Strength && p1Strength > p2Strength || p3Strength > p0Strength && p3Strength > p2Strength) {
                return "E";
            }
            // A tie on the best slot ends here. All four slots at -1 means no meld at this size,
            // so "" is returned; with melds, the tie break runs only while phase is below 4.
            if ((p0Strength != -1 || p1Strength != -1 || p2Strength != -1 || p3Strength != -1) && phase < 4) {
                ArrayList<Integer> playerswithmelds = new ArrayList<>();
                playerswithmelds.add(Integer.valueOf(p0HighestCard));
                playerswithmelds.add(Integer.valueOf(p1HighestCard));
                playerswithmelds.add(Integer.valueOf(p2HighestCard));
                playerswithmelds.add(Integer.valueOf(p3HighestCard));
                // After sorting, the last entry is the largest highest-card value among the four
                // hands: for four of a kind the highest rank, whose hand wins. Runs tie when topped
                // by the same rank, and the one in the trump block wins: cards is then the trump
                // card of that rank.
                Collections.sort(playerswithmelds);
                int cards = cardsPerMeld == 10 ? playerswithmelds.get(playerswithmelds.size() - 1) : phase * 8 + Math.max(p0Strength, p2Strength);
                // The hand holding cards wins for its side, a run only if it lies in phase*8 ..
                // phase*8+7. For example, with phase 1, p0HighestCard 12 and p3HighestCard 28
                // (two runs topped by rank 4), cards is 12 and "N" is returned.
                if (cards == p0HighestCard && (cardsPerMeld == 10 || p0HighestCard >= phase * 8 && p0HighestCard < (phase * 8) + 8)) {
                    return "N";
                }
                if (cards == p2HighestCard && (cardsPerMeld == 10 || p2HighestCard >= phase * 8 && p2HighestCard < (phase * 8) + 8)) {
                    return "N";
                }
                if (cards == p1HighestCard && (cardsPerMeld == 10 || p1HighestCard >= phase * 8 && p1HighestCard < (phase * 8) + 8)) {
                    return "E";
                }
                if (cards == p3HighestCard && (cardsPerMeld == 10 || p3HighestCard >= phase * 8 && p3HighestCard < (phase * 8) + 8)) {
                    return "E";
                }
            }
            // A tie that the block check can't break leaves both sides unscored at this size.
            return "";
        }
        return "N";
    }

    /*
     * Chooses calls and cards for computer players in a card game where each card is an int id equal
     * to suit * 8 plus an offset from 0 to 7, and cards rank by offset in the order 4, 2, 7, 3, 6, 5,
     * 1, 0. findMeldEnd and findMeldIndex scan the list at playedCards[playerIndex] for offset
     * combinations and return a call number from 0 to 5, the numbering getSuitName turns into text, or
     * -1 when nothing fits. pickCardToPlay finds the strongest card of one suit in cardIds.
     * findNeededCard feeds that card into its choice of a card of a given suit from the player's list.
     * All of them read the shared fields phase, passCount, targetScore, partnerTakesRarely, cardIds
     * and deck.
     */

    /**
     * Applies the same kinds of combinations as findMeldIndex, but with no targetScore gating and
     * with dealOrder[20] counted as held. It returns the first suit j from firstCall to
     * meldSuit whose cards pair offset 4 with 2, 7 or 3, or pair 2 with 7. It then tries calls 4
     * and 5 by counting one offset across all four suits, and otherwise returns -1.
     */
    protected int findMeldEnd(int firstCall, int lastCall, int playerIndex) {
        // meldSuit is the highest call tried; forcing it to 3 when passCount is 3 also rules out
        // calls 4 and 5, which need meldSuit above 3 or equal to 5.
        int meldSuit = lastCall;
        if (passCount == PASS_ALL)
            meldSuit = PASS_ALL;

        // Because this is the player's own list, the temporary add is visible through playedCards
        // until the matching remove.
        candidateList = playedCards.get(playerIndex);
        // The hand is evaluated as if it also held this card; it is removed again before every return.
        candidateList.add(dealOrder.get(20));
        // Suits are tried lowest first; with firstCall 0, cards 12 and 10 (suit 1, offsets 4
        // and 2) give 1 unless suit 0 already matched.
        for (int j = firstCall; j <= meldSuit; j++) {
            if (candidateList.contains(j * CARDS_PER_PLAYER + 4)
                    && candidateList.contains(j * CARDS_PER_PLAYER + 2)) {
                // The argument is an Integer, so remove deletes by value, not by position; only
                // the first equal id goes, so the list holds the same ids as before even if that
                // card was already held.
                candidateList.remove((Integer) dealOrder.get(20));
                return j;
            }

            if (candidateList.contains(j * CARDS_PER_PLAYER + 4) && candidateList
                    .contains(j * CARDS_PER_PLAYER + 7)) {
                candidateList.remove((Integer) dealOrder.get(20));
                return j;
            }

            if (candidateList.contains(j * CARDS_PER_PLAYER + 4) && candidateList
                    .contains(j * CARDS_PER_PLAYER + 3)) {
                candidateList.remove((Integer) dealOrder.get(20));
                return j;
            }

            // For player index 2 with partnerTakesRarely true, the pairs that lack offset 4 are not
            // accepted.
            if (playerIndex != 2 ||
                    !partnerTakesRarely) {
                if (candidateList.contains(j * CARDS_PER_PLAYER + 2) && candidateList
                        .contains(j * CARDS_PER_PLAYER + 7)) {
                    candidateList.remove((Integer) dealOrder.get(20));
                    return j;
                }

                if (candidateList.contains(j * CARDS_PER_PLAYER + 2) && candidateList
                        .contains(j * CARDS_PER_PLAYER + 7) && candidateList
                        .contains(j * CARDS_PER_PLAYER + MELD_CLUB_UPPER)) {
                    candidateList.remove((Integer) dealOrder.get(20));
                    return j;
                }
            }
        }


        // Call 4 is tried only when the range starts below 5 and reaches past 3; count holds how
        // many offset-7 cards are held (ids 7, 15, 23, 31).
        if (firstCall < MELD_HEART_LOWER &&
                meldSuit > MELD_SPADE_UPPER) {
            int count = 0;
            if (candidateList.contains(MELD_SPADE_LOWER))
                count = count + 1;
            if (candidateList.contains(MELD_SPADE_LOWER + CARDS_PER_PLAYER))
                count = count + 1;

            if (candidateList.contains(MELD_SPADE_LOWER + 2 * CARDS_PER_PLAYER))
                count = count + 1;

            if (candidateList.contains(MELD_SPADE_LOWER + 3 * CARDS_PER_PLAYER))
                count = count + 1;
            // Two offset-7 cards give call 4; failing that, three offset-3 cards (ids 3, 11, 19,
            // 27) plus one offset-7 card do, for example ids 3, 11, 19 and 15.
            if (count > 1) {
                candidateList.remove((Integer) dealOrder.get(20));
                return 4;
            } else {
                int fallbackCount = 0;
                if (candidateList.contains(MELD_SPADE_UPPER))
                    fallbackCount = fallbackCount + 1;
                if (candidateList.contains(MELD_SPADE_UPPER + CARDS_PER_PLAYER))
                    fallbackCount = fallbackCount + 1;

                if (candidateList.contains(MELD_SPADE_UPPER + 2 * CARDS_PER_PLAYER))
                    fallbackCount = fallbackCount + 1;

                if (candidateList.contains(MELD_SPADE_UPPER + 3 * CARDS_PER_PLAYER))
                    fallbackCount = fallbackCount + 1;
                if ((fallbackCount > 2) && (count > 0)) {
                    candidateList.remove((Integer) dealOrder.get(20));
                    return 4;
                }
            }
        }
        // Call 5 is tried only when meldSuit is exactly 5, counting offset-4 cards (4, 12, 20, 28)
        // and then offset-2 cards (2, 10, 18, 26).
        if (meldSuit == MELD_HEART_LOWER
        ) {
            int count = 0;
            if (candidateList.contains(4))
                count = count + 1;
            if (candidateList.contains(12))
                count = count + 1;

            if (candidateList.contains(20))
                count = count + 1;

            if (candidateList.contains(28))
                count = count + 1;
            if (count > 1) {
                candidateList.remove((Integer) dealOrder.get(20));
                return MELD_HEART_LOWER;
            } else {
                int fallbackCount = 0;
                if (candidateList.contains(2))
                    fallbackCount = fallbackCount + 1;
                if (candidateList.contains(10))
                    fallbackCount = fallbackCount + 1;
                if (candidateList.contains(18))
                    fallbackCount = fallbackCount + 1;
                if (candidateList.contains(26))
                    fallbackCount = fallbackCount + 1;


                // The fallback of three offset-2 cards plus one offset-4 card is not open to
                // player index 2 while partnerTakesRarely is true.
                if ((playerIndex != 2 ||
                        !partnerTakesRarely) && (fallbackCount > 2) && (count > 0)) {
                    candidateList.remove((Integer) dealOrder.get(20));
                    return MELD_HEART_LOWER;

                }
            }
        }

        // This remove matches the add on the path where nothing fits, so the list is restored on
        // every way out of the method.
        candidateList.remove((Integer) dealOrder.get(20));
        return -1;
    }

    /**
     * Chooses a call from the player's cards as they are, with each combination gated by
     * targetScore. Below 100 every rule applies, from 100 to 109 only the stricter ones do, and at
     * 110 or more every check is skipped, so the result is always -1.
     */
    protected int findMeldIndex(int firstCall, int lastCall, int playerIndex) {
        // i is the highest call scanned; passCount equal to 3 caps it at 3 and so rules out calls
        // 4 and 5.
        int i = lastCall;
        if (passCount == PASS_ALL)

            i = PASS_ALL;

        candidateList = playedCards.get(playerIndex);
        for (int j = firstCall; j <= i; j++) {

            // Below 100, offset 4 with 2 or with 7 returns at once for any player; the same pairs
            // are tested again below under the 110 limit.
            if (targetScore < SCORE_SMALL) {

                if (candidateList.contains(j * CARDS_PER_PLAYER + 4) && candidateList
                        .contains(j * CARDS_PER_PLAYER + 2))
                    return j;

                if (candidateList.contains(j * CARDS_PER_PLAYER + 4))
                    if (candidateList.contains(j * CARDS_PER_PLAYER + 7))
                        return j;

            }

            // Below 100, offset 4 with 3 and offset 2 with 7 also qualify, but not for player
            // index 2 while partnerTakesRarely is true.
            if (playerIndex != 2 ||
                    !partnerTakesRarely) {
                if (targetScore < SCORE_SMALL) {
                    if (candidateList.contains(j * CARDS_PER_PLAYER + 4) && candidateList
                            .contains(j * CARDS_PER_PLAYER + 3)) {
                        return j;
                    }

                    if (candidateList.contains(j * CARDS_PER_PLAYER + 2) && candidateList
                            .contains(j * CARDS_PER_PLAYER + 7)) {
                        return j;
                    }
                    if (candidateList.contains(j * CARDS_PER_PLAYER + 2) && candidateList
                            .contains(j * CARDS_PER_PLAYER + 7) && candidateList
                            .contains(j * CARDS_PER_PLAYER + 6))
                        return j;

                }
            }


            // From 100 to 109, only offset 4 with 2 or with 7 still returns, and not for player
            // index 2 while partnerTakesRarely is true.
            if (playerIndex != 2 ||
                    !partnerTakesRarely) {
                if (targetScore < SCORE_BIG) {
                    if (candidateList.contains(j * CARDS_PER_PLAYER + 4) && candidateList
                            .contains(j * CARDS_PER_PLAYER + 2))
                        return j;

                    if (candidateList.contains(j * CARDS_PER_PLAYER + 4)) {
                        if (candidateList.contains(j * CARDS_PER_PLAYER + 7)) {
                            return j;
                        }
                    }
                }
            }
        }
        // Call 4 from offset-7 counts needs two cards below 100 and three below 110; ids 7 and 23
        // alone give 4 at targetScore 70 but not at 105.
        if (firstCall < MELD_HEART_LOWER && i > MELD_SPADE_UPPER) {
            int count = 0;
            if (candidateList.contains(MELD_SPADE_LOWER))
                count = count + 1;
            if (candidateList.contains(MELD_SPADE_LOWER + CARDS_PER_PLAYER))
                count = count + 1;

            if (candidateList.contains(MELD_SPADE_LOWER + 2 * CARDS_PER_PLAYER))
                count = count + 1;

            if (candidateList.contains(MELD_SPADE_LOWER + 3 * CARDS_PER_PLAYER))
                count = count + 1;

            if (targetScore < SCORE_SMALL) {
                if (count > 1) {
                    return 4;
                }
            }
            if (targetScore < SCORE_BIG) {
                if (count > 2) {
                    return 4;
                }
            }

            // Offset-3 fallback for call 4: below 100, three offset-3 cards plus one offset-7
            // card, not for player index 2 with partnerTakesRarely; below 110, three offset-3 cards
            // plus two offset-7 cards.
            int fallbackCount = 0;
            if (candidateList.contains(MELD_SPADE_UPPER))
                fallbackCount = fallbackCount + 1;
            if (candidateList.contains(MELD_SPADE_UPPER + CARDS_PER_PLAYER))
                fallbackCount = fallbackCount + 1;

            if (candidateList.contains(MELD_SPADE_UPPER + 2 * CARDS_PER_PLAYER))
                fallbackCount = fallbackCount + 1;

            if (candidateList.contains(MELD_SPADE_UPPER + 3 * CARDS_PER_PLAYER))
                fallbackCount = fallbackCount + 1;


            if (playerIndex != 2 ||
                    !partnerTakesRarely) {
                if (targetScore < SCORE_SMALL) {
                    if (fallbackCount > 2) {
                        if (count > 0) {
                            return 4;
                        }
                    }
                }
            }
            if (targetScore < SCORE_BIG) {
                if (fallbackCount > 2) {
                    if (count > 1) {
                        return 4;
                    }
                }
            }

        }
        // Call 5 needs more than one offset-4 card below 100, or more than two below 110.
        if (i == MELD_HEART_LOWER
        ) {
            int count = 0;
            if (candidateList.contains(4))
                count = count + 1;
            if (candidateList.contains(12))
                count = count + 1;

            if (candidateList.contains(20))
                count = count + 1;

            if (candidateList.contains(28))
                count = count + 1;

            if (targetScore < SCORE_SMALL) {
                if (count > 1) {

                    return MELD_HEART_LOWER;
                }
            }
            if (targetScore < SCORE_BIG) {
                if (count > 2) {

                    return MELD_HEART_LOWER;
                }
            }

            // Offset-2 fallback for call 5: below 100, three offset-2 cards with one offset-4
            // card, not for player index 2 with partnerTakesRarely; below 110, two offset-2 cards
            // with two offset-4 cards.
            int fallbackCount = 0;
            if (candidateList.contains(2))
                fallbackCount = fallbackCount + 1;
            if (candidateList.contains(10))
                fallbackCount = fallbackCount + 1;

            if (candidateList.contains(18))
                fallbackCount = fallbackCount + 1;

            if (candidateList.contains(26))
                fallbackCount = fallbackCount + 1;


            if (playerIndex != 2 ||
                    !partnerTakesRarely) {
                if (targetScore < SCORE_SMALL) {
                    if (fallbackCount > 2) {
                        if (count > 0) {
                            return MELD_HEART_LOWER;
                        }
                    }
                }
            }
            if (targetScore < SCORE_BIG) {
                if (fallbackCount > 1) {
                    if (count > 1) {
                        return MELD_HEART_LOWER;
                    }
                }
            }

        }

        return -1;
    }

    /**
     * Returns the strongest id in cardIds for one suit, testing offsets in the order 4, 2, 7, 3,
     * 6, 5, 1, 0, or -1 when cardIds holds no card of that suit.
     */
    protected Integer pickCardToPlay() {
        if (phase == PHASE_PLAY) {
            // The suit comes from the first id: (id - id % 8) / 8, so id 13 gives (13 - 5) / 8 =
            // 1.
            int suit = (cardIds.get(0) - cardIds.get(0) % CARDS_PER_PLAYER) / CARDS_PER_PLAYER;
            for (int j = 0; j < cardIds.size(); j++) {
                // Each loop scans all of cardIds for one offset before the next loop starts, so
                // offset order rather than list order decides; cardIds [10, 13, 11] gives suit 1
                // and returns 10.
                if (cardIds.get(j) == suit * CARDS_PER_PLAYER + 4)
                    return suit * CARDS_PER_PLAYER + 4;
            }
            for (int j = 0; j < cardIds.size(); j++) {
                if (cardIds.get(j) == suit * CARDS_PER_PLAYER + 2)
                    return suit * CARDS_PER_PLAYER + 2;
            }
            for (int j = 0; j < cardIds.size(); j++) {
                if (cardIds.get(j) == suit * CARDS_PER_PLAYER + 7)
                    return suit * CARDS_PER_PLAYER + 7;
            }
            for (int j = 0; j < cardIds.size(); j++) {
                if (cardIds.get(j) == suit * CARDS_PER_PLAYER + 3)
                    return suit * CARDS_PER_PLAYER + 3;
            }
            for (int j = 0; j < cardIds.size(); j++) {
                if (cardIds.get(j) == suit * CARDS_PER_PLAYER + 6)
                    return suit * CARDS_PER_PLAYER + 6;
            }
            for (int j = 0; j < cardIds.size(); j++) {
                if (cardIds.get(j) == suit * CARDS_PER_PLAYER + 5)
                    return suit * CARDS_PER_PLAYER + 5;
            }
            for (int j = 0; j < cardIds.size(); j++) {
                if (cardIds.get(j) == suit * CARDS_PER_PLAYER + 1)
                    return suit * CARDS_PER_PLAYER + 1;
            }

            for (int j = 0; j < cardIds.size(); j++) {
                if (cardIds.get(j) == suit * CARDS_PER_PLAYER)
                    return suit * CARDS_PER_PLAYER;
            }
        } else {
            // Outside PHASE_PLAY the phase value itself is the suit, with the same offset order.
            for (int j = 0; j < cardIds.size(); j++) {
                if (cardIds.get(j) == phase * CARDS_PER_PLAYER + 4)
                    return phase * CARDS_PER_PLAYER + 4;
            }
            for (int j = 0; j < cardIds.size(); j++) {
                if (cardIds.get(j) == phase * CARDS_PER_PLAYER + 2)
                    return phase * CARDS_PER_PLAYER + 2;
            }
            for (int j = 0; j < cardIds.size(); j++) {
                if (cardIds.get(j) == phase * CARDS_PER_PLAYER + 7)
                    return phase * CARDS_PER_PLAYER + 7;
            }
            for (int j = 0; j < cardIds.size(); j++) {
                if (cardIds.get(j) == phase * CARDS_PER_PLAYER + 3)
                    return phase * CARDS_PER_PLAYER + 3;
            }
            for (int j = 0; j < cardIds.size(); j++) {
                if (cardIds.get(j) == phase * CARDS_PER_PLAYER + 6)
                    return phase * CARDS_PER_PLAYER + 6;
            }
            for (int j = 0; j < cardIds.size(); j++) {
                if (cardIds.get(j) == phase * CARDS_PER_PLAYER + 5)
                    return phase * CARDS_PER_PLAYER + 5;
            }
            for (int j = 0; j < cardIds.size(); j++) {
                if (cardIds.get(j) == phase * CARDS_PER_PLAYER + 1)
                    return phase * CARDS_PER_PLAYER + 1;
            }

            for (int j = 0; j < cardIds.size(); j++) {
                if (cardIds.get(j) == phase * CARDS_PER_PLAYER)
                    return phase * CARDS_PER_PLAYER;
            }
        }
        return -1;
    }

    /**
     * Picks an id of the given suit from the player's list, or -1 when the player holds no card of
     * that suit. It calls pickCardToPlay to learn the strongest card in cardIds, then reads
     * cardIds and deck to decide whether to spend a high card.
     */
    protected int findNeededCard(int suit, int playerIndex) {
        int value = -1;
        Integer card = pickCardToPlay();
        // With three cards on the table, take the first card of the suit held in the given order.
        if ((cardIds.size() == CARDS_TO_DEAL) && (card > -1)) {
            // card is compared with the ids of offsets 0, 1, 5, 6, 3, 7 and 2 in suit. Each branch
            // tries only the offsets ranked above that one, weakest first; card suit*8+3 with
            // suit*8+2 held but not suit*8+7 gives suit*8+2.
            if (card == suit * CARDS_PER_PLAYER) {
                if (playedCards.get(playerIndex).contains(suit * CARDS_PER_PLAYER + 1))
                    value = suit * CARDS_PER_PLAYER + 1;
                else if (playedCards.get(playerIndex).contains(suit * CARDS_PER_PLAYER + 5))
                    value = suit * CARDS_PER_PLAYER + 5;
                else if (playedCards.get(playerIndex).contains(suit * CARDS_PER_PLAYER + 6))
                    value = suit * CARDS_PER_PLAYER + 6;
                else if (playedCards.get(playerIndex).contains(suit * CARDS_PER_PLAYER + 3))
                    value = suit * CARDS_PER_PLAYER + 3;
                else if (playedCards.get(playerIndex).contains(suit * CARDS_PER_PLAYER + 7))
                    value = suit * CARDS_PER_PLAYER + 7;
                else if (playedCards.get(playerIndex).contains(suit * CARDS_PER_PLAYER + 2))
                    value = suit * CARDS_PER_PLAYER + 2;
                else if (playedCards.get(playerIndex).contains(suit * CARDS_PER_PLAYER + 4))
                    value = suit * CARDS_PER_PLAYER + 4;
            } else if (card == suit * CARDS_PER_PLAYER + 1) {
                if (playedCards.get(playerIndex).contains(suit * CARDS_PER_PLAYER + 5))
                    value = suit * CARDS_PER_PLAYER + 5;
                else if (playedCards.get(playerIndex).contains(suit * CARDS_PER_PLAYER + 6))
                    value = suit * CARDS_PER_PLAYER + 6;
                else if (playedCards.get(playerIndex).contains(suit * CARDS_PER_PLAYER + 3))
                    value = suit * CARDS_PER_PLAYER + 3;
                else if (playedCards.get(playerIndex).contains(suit * CARDS_PER_PLAYER + 7))
                    value = suit * CARDS_PER_PLAYER + 7;
                else if (playedCards.get(playerIndex).contains(suit * CARDS_PER_PLAYER + 2))
                    value = suit * CARDS_PER_PLAYER + 2;
                else if (playedCards.get(playerIndex).contains(suit * CARDS_PER_PLAYER + 4))
                    value = suit * CARDS_PER_PLAYER + 4;
            } else if (card == suit * CARDS_PER_PLAYER + MELD_HEART_LOWER) {
                if (playedCards.get(playerIndex).contains(suit * CARDS_PER_PLAYER + 6))
                    value = suit * CARDS_PER_PLAYER + 6;
                else if (playedCards.get(playerIndex).contains(suit * CARDS_PER_PLAYER + 3))
                    value = suit * CARDS_PER_PLAYER + 3;
                else if (playedCards.get(playerIndex).contains(suit * CARDS_PER_PLAYER + 7))
                    value = suit * CARDS_PER_PLAYER + 7;
                else if (playedCards.get(playerIndex).contains(suit * CARDS_PER_PLAYER + 2))
                    value = suit * CARDS_PER_PLAYER + 2;
                else if (playedCards.get(playerIndex).contains(suit * CARDS_PER_PLAYER + 4))
                    value = suit * CARDS_PER_PLAYER + 4;
            } else if (card == suit * CARDS_PER_PLAYER + MELD_CLUB_UPPER) {
                if (playedCards.get(playerIndex).contains(suit * CARDS_PER_PLAYER + 3))
                    value = suit * CARDS_PER_PLAYER + 3;
                else if (playedCards.get(playerIndex).contains(suit * CARDS_PER_PLAYER + 7))
                    value = suit * CARDS_PER_PLAYER + 7;
                else if (playedCards.get(playerIndex).contains(suit * CARDS_PER_PLAYER + 2))
                    value = suit * CARDS_PER_PLAYER + 2;
                else if (playedCards.get(playerIndex).contains(suit * CARDS_PER_PLAYER + 4))
                    value = suit * CARDS_PER_PLAYER + 4;
            } else if (card == suit * CARDS_PER_PLAYER + 3) {
                if (playedCards.get(playerIndex).contains(suit * CARDS_PER_PLAYER + 7))
                    value = suit * CARDS_PER_PLAYER + 7;
                else if (playedCards.get(playerIndex).contains(suit * CARDS_PER_PLAYER + 2))
                    value = suit * CARDS_PER_PLAYER + 2;
                else if (playedCards.get(playerIndex).contains(suit * CARDS_PER_PLAYER + 4))
                    value = suit * CARDS_PER_PLAYER + 4;
            } else if (card == suit * CARDS_PER_PLAYER + MELD_SPADE_LOWER) {
                if (playedCards.get(playerIndex).contains(suit * CARDS_PER_PLAYER + 2))
                    value = suit * CARDS_PER_PLAYER + 2;
                else if (playedCards.get(playerIndex).contains(suit * CARDS_PER_PLAYER + 4))
                    value = suit * CARDS_PER_PLAYER + 4;
            } else if (card == suit * CARDS_PER_PLAYER + 2) {
                // Only offset 4 ranks above offset 2; a card at offset 4 has no branch, so value
                // stays -1 and the chain below decides.
                if (playedCards.get(playerIndex).contains(suit * CARDS_PER_PLAYER + 4))
                    value = suit * CARDS_PER_PLAYER + 4;
            }
        }

        // One if-else chain sets value. It tries offset 4, then 2 or 7 when cardIds lacks the
        // higher offsets and deck holds them (&& binds before ||, so three cards in cardIds also
        // suffice). Then it tries the next held offset above card's, comparing card with whole
        // ids; for suit 1, card 13 and 14 held but not 12, 10 or 15, it gives 14. Last comes the
        // weakest held card.
        if (value == -1)
            if (playedCards.get(playerIndex).contains(suit * CARDS_PER_PLAYER + 4))
                value = suit * CARDS_PER_PLAYER + 4;
            else if (playedCards.get(playerIndex).contains(suit * CARDS_PER_PLAYER + 2) &&
                    !cardIds.contains(suit * CARDS_PER_PLAYER + 4) &&
                    (deck.contains(suit * CARDS_PER_PLAYER + 4)
                            || cardIds.size() == CARDS_TO_DEAL))
                value = suit * CARDS_PER_PLAYER + 2;
            else if (playedCards.get(playerIndex).contains(suit * CARDS_PER_PLAYER + 7) &&
                    !cardIds.contains(suit * CARDS_PER_PLAYER + 2) &&
                    !cardIds.contains(suit * CARDS_PER_PLAYER + 4) &&
                    (deck.contains(suit * CARDS_PER_PLAYER + 2) && deck.contains(suit * CARDS_PER_PLAYER + 4)
                            || cardIds.size() == CARDS_TO_DEAL))
                value = suit * CARDS_PER_PLAYER + 7;
            else if (((card == suit *
                    CARDS_PER_PLAYER + 7) && playedCards.get(playerIndex).contains(suit * CARDS_PER_PLAYER + 2)))
                value = suit * CARDS_PER_PLAYER + 2;
            else if ((card == suit *
                    CARDS_PER_PLAYER + 3) && playedCards.get(playerIndex).contains(suit * CARDS_PER_PLAYER + 7))
                value = suit * CARDS_PER_PLAYER + 7;
            else if ((card == suit *
                    CARDS_PER_PLAYER + 3) && playedCards.get(playerIndex).contains(suit * CARDS_PER_PLAYER + 2))
                value = suit * CARDS_PER_PLAYER + 2;
            else if ((card == suit *
                    CARDS_PER_PLAYER + 6) && playedCards.get(playerIndex).contains(suit * CARDS_PER_PLAYER + 3))
                value = suit * CARDS_PER_PLAYER + 3;
            else if ((card == suit *
                    CARDS_PER_PLAYER + 6) && playedCards.get(playerIndex).contains(suit * CARDS_PER_PLAYER + 7))
                value = suit * CARDS_PER_PLAYER + 7;
            else if ((card == suit *
                    CARDS_PER_PLAYER + 6) && playedCards.get(playerIndex).contains(suit * CARDS_PER_PLAYER + 2))
                value = suit * CARDS_PER_PLAYER + 2;
            else if ((card == suit *
                    CARDS_PER_PLAYER + 5) && playedCards.get(playerIndex).contains(suit * CARDS_PER_PLAYER + 6))
                value = suit * CARDS_PER_PLAYER + 6;
            else if ((card == suit *
                    CARDS_PER_PLAYER + 5) && playedCards.get(playerIndex).contains(suit * CARDS_PER_PLAYER + 3))
                value = suit * CARDS_PER_PLAYER + 3;
            else if ((card == suit *
                    CARDS_PER_PLAYER + 5) && playedCards.get(playerIndex).contains(suit * CARDS_PER_PLAYER + 7))
                value = suit * CARDS_PER_PLAYER + 7;
            else if ((card == suit *
                    CARDS_PER_PLAYER + 5) && playedCards.get(playerIndex).contains(suit * CARDS_PER_PLAYER + 2))
                value = suit * CARDS_PER_PLAYER + 2;
            else if ((card == suit *
                    CARDS_PER_PLAYER + 1) && playedCards.get(playerIndex).contains(suit * CARDS_PER_PLAYER + 5))
                value = suit * CARDS_PER_PLAYER + 5;
            else if ((card == suit *
                    CARDS_PER_PLAYER + 1) && playedCards.get(playerIndex).contains(suit * CARDS_PER_PLAYER + 6))
                value = suit * CARDS_PER_PLAYER + 6;
            else if ((card == suit *
                    CARDS_PER_PLAYER + 1) && playedCards.get(playerIndex).contains(suit * CARDS_PER_PLAYER + 3))
                value = suit * CARDS_PER_PLAYER + 3;
            else if ((card == suit *
                    CARDS_PER_PLAYER + 1) && playedCards.get(playerIndex).contains(suit * CARDS_PER_PLAYER + 7))
                value = suit * CARDS_PER_PLAYER + 7;
            else if ((card == suit *
                    CARDS_PER_PLAYER + 1) && playedCards.get(playerIndex).contains(suit * CARDS_PER_PLAYER + 2))
                value = suit * CARDS_PER_PLAYER + 2;

            else if (playedCards.get(playerIndex).contains(suit * CARDS_PER_PLAYER))
                value = suit * CARDS_PER_PLAYER;
            else if (playedCards.get(playerIndex).contains(suit * CARDS_PER_PLAYER + 1))
                value = suit * CARDS_PER_PLAYER + 1;
            else if (playedCards.get(playerIndex).contains(suit * CARDS_PER_PLAYER + 5))
                value = suit * CARDS_PER_PLAYER + 5;
            else if (playedCards.get(playerIndex).contains(suit * CARDS_PER_PLAYER + 6))
                value = suit * CARDS_PER_PLAYER + 6;
            else if (playedCards.get(playerIndex).contains(suit * CARDS_PER_PLAYER + 3))
                value = suit * CARDS_PER_PLAYER + 3;
            else if (playedCards.get(playerIndex).contains(suit * CARDS_PER_PLAYER + 7))
                value = suit * CARDS_PER_PLAYER + 7;
            else if (playedCards.get(playerIndex).contains(suit * CARDS_PER_PLAYER + 2))
                value = suit * CARDS_PER_PLAYER + 2;
        // value is -1 only when the player holds no card of the suit, since the last checks cover
        // every offset but 4, which the chain tries first.
        return value;
    }

    /**
     * Maps call numbers 0 to 5 to string resources; any other value, including the -1 the
     * call-finding methods return when nothing fits, gives an empty string.
     */
    protected String getSuitName(int suit) {
        if (suit == CALL_SPADES) {
            return getString(R.string.spades);
        } else if (suit == CALL_HEARTS) {
            return getString(R.string.hearts);
        } else if (suit == CALL_DIAMONDS) {
            return getString(R.string.diamonds);
        } else if (suit == CALL_CLUBS) {
            return getString(R.string.clubs);
        } else if (suit == CALL_NO_TRUMP) {
            return getString(R.string.dix_sept);
        } else if (suit == CALL_ALL_TRUMP) {
            return getString(R.string.belote_bulote);
        } else
            return "";
    }

    /*
     * Client-side logic for a four-seat online card table. sendTableAction posts the local seat's name
     * and id, any pending table values and, for updateJeu, card slots 22 to 31 to a game server. It
     * then copies the returned logins, player ids, trump data, table state and card values into
     * fields. choosePlayCard and findPreferredCardIndex pick a card from the held ids in cardIds,
     * where id / 8 is a suit index and id % 8 a rank index, and getRankName turns a rank index into
     * display text. The request builder and the response handler read and write the same fields, so
     * what gets sent depends on what earlier responses and callers stored.
     */

    // The screen's one request queue, made at its first request: each queue starts dispatcher
    // threads of its own that are never stopped.
    private RequestQueue requestQueue;
    private RequestQueue queue() {
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);
        return requestQueue;
    }

    /**
     * Queues an asynchronous POST and returns at once. The fields change later, in onResponse on
     * the main thread. On a network error only a toast appears and no field changes. atout is sent
     * as numAtout.
     */
    protected void sendTableAction(final String action, final int atout) {
        String url = "https://game-server.example/beloteJeu.php";
        StringRequest jsObjRequest = new StringRequest(Request.Method.POST, url, 
        new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                parseCards(response);
            }

            public void parseCards(String response) {
                try {
                    // The body must be an object with a cartes array. A non-JSON body or a missing
                    // key throws JSONException, and the outer catch turns it into a toast.
                    JSONArray jArray = new JSONObject(response).getJSONArray("cartes");
                    // Every entry overwrites the same fields, so with several entries the last one
                    // wins.
                    for (int i = 0; i < jArray.length(); i++) {
                        try {
                            loginPlayer0 = jArray.getJSONObject(i).getString("login0");
                            activePlayer = jArray.getJSONObject(i).getInt("numMultiplayerWait");
                            numAtout = jArray.getJSONObject(i).getInt("numAtout");
                            numJoueurAtout = jArray.getJSONObject(i).getInt("numJoueurAtout");
                            // Saved before the new read, so the previous card describes the
                            // previous entry or the previous response; previousTableWait takes
                            // the seat of the card just read, which the "Joué par" message names.
                            previousTableCard = tableCard;
                            previousTableWait = tableWait = jArray.getJSONObject(i).getInt("tapisWait");
                            tableCard = jArray.getJSONObject(i).getInt("tapisCarte");
                            tableJoueur = jArray.getJSONObject(i).getInt("tapisJoueur");
                            loginPlayer1 = jArray.getJSONObject(i).getString("login1");
                            loginPlayer2 = jArray.getJSONObject(i).getString("login2");
                            loginPlayer3 = jArray.getJSONObject(i).getString("login3");
                            playerId0 = jArray.getJSONObject(i).getString("idJoueur0");
                            passFlag1 = playerId1 = jArray.getJSONObject(i).getString("idJoueur1");
                            passFlag2 = playerId2 = jArray.getJSONObject(i).getString("idJoueur2");
                            passFlag3 = playerId3 = jArray.getJSONObject(i).getString("idJoueur3");
                        } catch (JSONException e) {
                            Toast toast = Toast.makeText(getApplicationContext(), "JSONException onResponse 000", Toast.LENGTH_LONG);
                            // The toast's first child view is restyled to 18-size text, centred
                            // and white.
                            LinearLayout toastLayout = (LinearLayout) toast.getView();
                            if (toastLayout != null) { // a text toast has no view on Android 11 and later (for an app that targets them)
                                TextView text = (TextView) ((ViewGroup) toast.getView()).getChildAt(0);
                                text.setTextSize(18);
                                if(toastLayout.getChildCount() > 0){
                                    TextView toastTV_toast = (TextView) toastLayout.getChildAt(0);
                                    toastTV_toast.setGravity(Gravity.CENTER);
                                    toastTV_toast.setTextColor(Color.WHITE);
                                }
                            }
                            toast.show();
                        }

                        // Keys c00 to c21 are always required. One missing key throws to the outer
                        // catch and ends the loop, so later entries are never read.
                        int c00 = jArray.getJSONObject(i).getInt("c00");
                        int c01 = jArray.getJSONObject(i).getInt("c01"); int c02 = jArray.getJSONObject(i).getInt("c02"); int c03 = jArray.getJSONObject(i).getInt("c03");
                        int c04 = jArray.getJSONObject(i).getInt("c04"); int c05 = jArray.getJSONObject(i).getInt("c05"); int c06 = jArray.getJSONObject(i).getInt("c06"); int c07 = jArray.getJSONObject(i).getInt("c07");
                        int c08 = jArray.getJSONObject(i).getInt("c08"); int c09 = jArray.getJSONObject(i).getInt("c09"); int c10 = jArray.getJSONObject(i).getInt("c10"); int c11 = jArray.getJSONObject(i).getInt("c11");
                        int c12 = jArray.getJSONObject(i).getInt("c12"); int c13 = jArray.getJSONObject(i).getInt("c13"); int c14 = jArray.getJSONObject(i).getInt("c14"); int c15 = jArray.getJSONObject(i).getInt("c15");
                        int c16 = jArray.getJSONObject(i).getInt("c16"); int c17 = jArray.getJSONObject(i).getInt("c17"); int c18 = jArray.getJSONObject(i).getInt("c18"); int c19 = jArray.getJSONObject(i).getInt("c19");
                        int c20 = jArray.getJSONObject(i).getInt("c20"); int c21 = jArray.getJSONObject(i).getInt("c21");
                        dealOrder.set(0, c00);
                        dealOrder.set(1, c01); dealOrder.set(2, c02); dealOrder.set(3, c03);
                        dealOrder.set(4, c04); dealOrder.set(5, c05); dealOrder.set(6, c06); dealOrder.set(7, c07);
                        dealOrder.set(8, c08); dealOrder.set(9, c09); dealOrder.set(10, c10); dealOrder.set(11, c11);
                        dealOrder.set(12, c12); dealOrder.set(13, c13); dealOrder.set(14, c14); dealOrder.set(15, c15);
                        dealOrder.set(16, c16); dealOrder.set(17, c17); dealOrder.set(18, c18); dealOrder.set(19, c19);
                        dealOrder.set(20, c20); dealOrder.set(21, c21);
                        // When both c22 and c23 are 0, slots 22 to 31 keep their previous values.
                        // For example, c22=0 and c23=0 leave elements 22..31 of dealOrder
                        // exactly as the last response or caller set them.
                        if (jArray.getJSONObject(i).getInt("c22") != 0 || jArray.getJSONObject(i).getInt("c23") != 0) { // cartes 22 a 31 seulement si renseignees
                            int c22 = jArray.getJSONObject(i).getInt("c22");
                            int c23 = jArray.getJSONObject(i).getInt("c23"); int c24 = jArray.getJSONObject(i).getInt("c24"); int c25 = jArray.getJSONObject(i).getInt("c25");
                            int c26 = jArray.getJSONObject(i).getInt("c26"); int c27 = jArray.getJSONObject(i).getInt("c27"); int c28 = jArray.getJSONObject(i).getInt("c28"); int c29 = jArray.getJSONObject(i).getInt("c29");
                            int c30 = jArray.getJSONObject(i).getInt("c30"); int c31 = jArray.getJSONObject(i).getInt("c31");
                            dealOrder.set(22, c22);
                            dealOrder.set(23, c23); dealOrder.set(24, c24); dealOrder.set(25, c25);
                            dealOrder.set(26, c26); dealOrder.set(27, c27); dealOrder.set(28, c28); dealOrder.set(29, c29);
                            dealOrder.set(30, c30); dealOrder.set(31, c31);
                        }
                    }
                } catch (JSONException e) {
                    Toast toast = Toast.makeText(getApplicationContext(), "JSONException getJeu", Toast.LENGTH_LONG);
                    LinearLayout toastLayout = (LinearLayout) toast.getView();
                    if (toastLayout != null) { // a text toast has no view on Android 11 and later (for an app that targets them)
                        TextView text = (TextView) ((ViewGroup) toast.getView()).getChildAt(0);
                        text.setTextSize(18);
                        if(toastLayout.getChildCount() > 0){
                            TextView toastTV_toast = (TextView) toastLayout.getChildAt(0);
                            toastTV_toast.setGravity(Gravity.CENTER);
                            toastTV_toast.setTextColor(Color.WHITE);
                        }
                    }
                    toast.show();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        }, 
        new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                    // No retry is made and no field is touched.
                    Toast toast = Toast.makeText(getApplicationContext(), "RETOUR ERREUR", Toast.LENGTH_LONG);
                    LinearLayout toastLayout = (LinearLayout) toast.getView();
                    if (toastLayout != null) { // a text toast has no view on Android 11 and later (for an app that targets them)
                        TextView text = (TextView) ((ViewGroup) toast.getView()).getChildAt(0);
                        text.setTextSize(18);
                        if(toastLayout.getChildCount() > 0){
                            TextView toastTV_toast = (TextView) toastLayout.getChildAt(0);
                            toastTV_toast.setGravity(Gravity.CENTER);
                            toastTV_toast.setTextColor(Color.WHITE);
                        }
                    }
                    toast.show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                int idTable = preferences.getInt("idTable", 0);
                int idJoueur = preferences.getInt("idJoueur", 0);
                params.put("idTable", idTable + "");
                params.put("action", action);
                params.put("numAtout", atout+"");
                params.put("numJoueurAtout", tableJoueurAtout+"");
                // At most one seat's login and id are sent, and a value outside 0–3 sends neither.
                if (tableJoueurAtout == 0) {
                    params.put("login0", playerName);
                    params.put("idJoueur0", idJoueur + "");
                }
                if (tableJoueurAtout == 1) {
                    params.put("login1", playerName);
                    params.put("idJoueur1", idJoueur + "");
                }
                if (tableJoueurAtout == 2) {
                    params.put("login2", playerName);
                    params.put("idJoueur2", idJoueur + "");
                }
                if (tableJoueurAtout == 3) {
                    params.put("login3", playerName);
                    params.put("idJoueur3", idJoueur + "");
                }
                if (lastPlayerId != -1) {
                    params.put("tapisWait", lastPlayerId + "");
                }
                if (chosenCard != -1) {
                    params.put("tapisCarte", chosenCard + "");
                }
                if (chosenPlayer != -1) {
                    params.put("tapisJoueur", chosenPlayer + "");
                }
                // This mirrors tableJoueurAtout, not the awaited seat read back into activePlayer.
                params.put("numMultiplayerWait", tableJoueurAtout+"");
                // Card slots go out only for updateJeu, and only slots 22 to 31. Slots 0–21 are
                // never sent, and other actions send no card values.
                if (dealOrder.size() > 21 && action.equals("updateJeu")) {
                    params.put("c22", dealOrder.get(22) + "");
                    params.put("c23", dealOrder.get(23) + "");
                    params.put("c24", dealOrder.get(24) + "");
                    params.put("c25", dealOrder.get(25) + "");
                    params.put("c26", dealOrder.get(26) + "");
                    params.put("c27", dealOrder.get(27) + "");
                    params.put("c28", dealOrder.get(28) + "");
                    params.put("c29", dealOrder.get(29) + "");
                    params.put("c30", dealOrder.get(30) + "");
                    params.put("c31", dealOrder.get(31) + "");
                } 
                return params;
            }
        };
        queue().add(jsObjRequest);
    }

    /**
     * Returns a card id, not a list position. Within one suit it checks ranks in the order 4, 2,
     * 7, 3, 6, 5, 1, 0 and returns the first id held.
     */
    protected int choosePlayCard() {
        int num = 0;
        // Example: the first held id is 13, so symb = (13 - 5) / 8 = 1, and the checks run on ids
        // 12, 10, 15, 11, 14, 13, 9, 8. Because 13 itself is held, this branch always finds a
        // card.
        if (phase == 5) {
            int symb = (cardIds.get(0) - (cardIds.get(0) % 8)) / 8;
            if (cardIds.contains(symb * 8 + 4))
                num = symb * 8 + 4;
            else if (cardIds.contains(symb * 8 + 2))
                num = symb * 8 + 2;
            else if (cardIds.contains(symb * 8 + 7))
                num = symb * 8 + 7;
            else if (cardIds.contains(symb * 8 + 3))
                num = symb * 8 + 3;
            else if (cardIds.contains(symb * 8 + 6))
                num = symb * 8 + 6;
            else if (cardIds.contains(symb * 8 + 5))
                num = symb * 8 + 5;
            else if (cardIds.contains(symb * 8 + 1))
                num = symb * 8 + 1;
            else if (cardIds.contains(symb * 8))
                num = symb * 8;
        } else {
            // Example: phase 2 with ids 17 and 20 held checks 20 first (2*8+4) and returns 20. If
            // no card of that suit is held, num stays 0.
            if (cardIds.contains(phase * 8 + 4))
                num = phase * 8 + 4;
            else if (cardIds.contains(phase * 8 + 2))
                num = phase * 8 + 2;
            else if (cardIds.contains(phase * 8 + 7))
                num = phase * 8 + 7;
            else if (cardIds.contains(phase * 8 + 3))
                num = phase * 8 + 3;
            else if (cardIds.contains(phase * 8 + 6))
                num = phase * 8 + 6;
            else if (cardIds.contains(phase * 8 + 5))
                num = phase * 8 + 5;
            else if (cardIds.contains(phase * 8 + 1))
                num = phase * 8 + 1;
            else if (cardIds.contains(phase * 8))
                num = phase * 8;
        }
        return num;
    }

    /**
     * Indices 0–3 give fixed digit labels and 4–7 give localised strings. Any other value returns
     * an empty string.
     */
    protected String getRankName(int m) {
        String mS = "";
        if (m == 0) {
            mS = "7";
        } else if (m == 1) {
            mS = "8";
        } else if (m == 2) {
            mS = "9";
        } else if (m == 3) {
            mS = "10";
        } else if (m == 4) {
            mS = getString(R.string.quatre);
        } else if (m == 5) {
            mS = getString(R.string.cinq);
        } else if (m == 6) {
            mS = getString(R.string.six);
        } else if (m == 7) {
            mS = getString(R.string.sept);
        }
        return mS;
    }

    // rangs cherches dans la couleur de la premiere carte, dans l'ordre : 7, 3, 6, 5, 4, 2, 1, 0
    protected Integer findPreferredCardIndex() {
        // Returns a position in cardIds for the first held card of the first card's suit, in the
        // rank order above. The first card belongs to that suit, so a non-empty list never yields
        // -1, while an empty list throws at get(0). Example: [10, 15, 3] gives symb = 1, and id 15
        // (rank 7) is found first at index 1.
        int symb = (cardIds.get(0) - (cardIds.get(0) % 8)) / 8;
        int nCarteS = -1;
        for (int i = 0; i < cardIds.size(); i++) {
            if (cardIds.get(i) == symb * 8 + 7) {
                nCarteS = i;
                break;
            }
        }
        if (nCarteS == -1) {
            for (int i = 0; i < cardIds.size(); i++) {
                if (cardIds.get(i) == symb * 8 + 3) {
                    nCarteS = i;
                    break;
                }
            }
        }
        if (nCarteS == -1) {
            for (int i = 0; i < cardIds.size(); i++) {
                if (cardIds.get(i) == symb * 8 + 6) {
                    nCarteS = i;
                    break;
                }
            }
        }
        if (nCarteS == -1) {
            for (int i = 0; i < cardIds.size(); i++) {
                if (cardIds.get(i) == symb * 8 + 5) {
                    nCarteS = i;
                    break;
                }
            }
        }
        if (nCarteS == -1) {
            for (int i = 0; i < cardIds.size(); i++) {
                if (cardIds.get(i) == symb * 8 + 4) {
                    nCarteS = i;
                    break;
                }
            }
        }
        if (nCarteS == -1) {
            for (int i = 0; i < cardIds.size(); i++) {
                if (cardIds.get(i) == symb * 8 + 2) {
                    nCarteS = i;
                    break;
                }
            }
        }
        if (nCarteS == -1) {
            for (int i = 0; i < cardIds.size(); i++) {
                if (cardIds.get(i) == symb * 8 + 1) {
                    nCarteS = i;
                    break;
                }
            }
        }
        if (nCarteS == -1) {
            for (int i = 0; i < cardIds.size(); i++) {
                if (cardIds.get(i) == symb * 8) {
                    nCarteS = i;
                    break;
                }
            }
        }
        return nCarteS;
    }

    /*
     * Builds the end-of-deal score screen for a belote game by filling a TableLayout one row at a
     * time: trump, trick points, belote, surcoinche, capot, the contract outcome, the deal score and
     * the running game totals. It then adds either the challenge-mode navigation rows or the next-deal
     * links, a per-trick breakdown and a set of statistics strings saved in the "UserInfo" shared
     * preferences. Finally it fills the action bar with one of five randomly chosen actions. Every
     * input is read from activity fields that must be set before buildScoreboard runs, and the method
     * writes several results back into those fields. Row backgrounds alternate between grey and white
     * according to the parity of a running row counter.
     *
     * Activity whose fields hold the state of one deal and the running game, shared by buildScoreboard
     * and the rest of the activity. Seats 0 and 2 form "our" team and seats 1 and 3 the other team, as
     * every belote, taker and winner test below assumes.
     */

    /**
     * Fills the score table from the deal state and then wires the action bar. Rows are appended
     * to cardTable in order, so it must run once per deal: a second call adds belote bonuses again
     * and appends a second table below the first. Besides building views, it updates the bonus,
     * capot, contract, deal-score and win fields and, outside challenge mode, saves the new
     * totals, the next seat and the statistics history before the user taps anything.
     */
    protected void buildScoreboard() {
        // The network check runs first because its result later decides whether loadRankInfo is
        // called at the end.
        hasNetwork = isNetworkAvailable(this);
        TextView headerText = findViewById(2131231227);
        findViewById(2131231096).setVisibility(View.INVISIBLE);
        // Tableau des scores
        LinearLayout scoreArea = findViewById(2131231104);
        // The score area and the scroll list are made visible before the rows are added; later
        // both are brought to the front so they cover the views beneath.
        scoreArea.setVisibility(View.VISIBLE);
        cardTable = findViewById(2131231200);
        ScrollView liste = findViewById(2131231150);
        liste.setVisibility(View.VISIBLE);
        // Titre tableau score
        TableRow trHead = new TableRow(this);
        trHead.setBackgroundColor(Color.BLACK);

        TextView label_date = new TextView(this);
        label_date.setText(getString(2131624090));
        label_date.setTextColor(Color.WHITE);
        label_date.setTextSize(22f);
        label_date.setTypeface(null, Typeface.BOLD);

        // Header columns have weights 0.5, 0.25 and 0.25 with zero width, and every data row
        // repeats this split so the label, our column and their column line up.
        trHead.addView(label_date, new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.5f));

        TextView label_weight_kg = new TextView(this);
        label_weight_kg.setText(getString(2131624045));
        label_weight_kg.setTextSize(20f);
        label_weight_kg.setTypeface(null, Typeface.BOLD);
        label_weight_kg.setTextColor(Color.WHITE);
        label_weight_kg.setGravity(Gravity.CENTER);
        trHead.addView(label_weight_kg, new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.25f));

        TextView label_weight_pounds = new TextView(this);
        label_weight_pounds.setText(getString(2131624010));
        label_weight_pounds.setTextSize(18f);
        label_weight_pounds.setTypeface(null, Typeface.BOLD);
        label_weight_pounds.setTextColor(Color.WHITE);
        label_weight_pounds.setGravity(Gravity.CENTER);

        trHead.addView(label_weight_pounds, new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.25f));

        cardTable.addView(trHead);

        //-----------------------------------------------------------------------------------------
        // Ligne cumul au debut de manche
        int firstRow;
        // The cumulative row appears only when an earlier deal left a positive sum. firstRow then
        // becomes 2 instead of 1, which shifts the parity of every later row so the colours keep
        // alternating right after it.
        if ( gameScoreUs + gameScoreThem > 0 ) {
            rowColor = "#d9d5dc";
            tableRow = new TableRow(this);
            cellLabel = new TextView(this);
            cellLabel.setText(getString(2131623968));
            cellLabel.setTextColor(Color.GRAY);
            cellLabel.setGravity(Gravity.CENTER);
            tableRow.addView(cellLabel, new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.5f));

            TextView cellLabel1 = new TextView(this);
            cellLabel1.setText("" + gameScoreUs);
            cellLabel1.setTextColor(Color.GRAY);
            cellLabel1.setGravity(Gravity.CENTER);
            tableRow.addView(cellLabel1, new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.25f));

            cellRight = new TextView(this);
            cellRight.setText("" + gameScoreThem);
            cellRight.setTextColor(Color.GRAY);
            cellRight.setGravity(Gravity.CENTER);
            tableRow.addView(cellRight, new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.25f));

            tableRow.setBackgroundColor(Color.parseColor(rowColor));
            tableRow.setPadding(rowPadding, rowPadding, rowPadding, rowPadding);
            cardTable.addView(tableRow);

            firstRow = 2;
        } else {
            firstRow = 1;
        }

        //-----------------------------------------------------------------------------------------
        // Ligne couleur atout
        if ( (firstRow + 1) % 2 == 0 ) {
            rowColor = "#d9d5dc";
        } else {
            rowColor = "#ffffff";
        }

        // The trump row uses firstRow + 1 for its colour: with firstRow 1 it gets 2 and is grey,
        // and with firstRow 2 it gets 3 and is white, so it always contrasts with the row above.
        tableRow = new TableRow(this);

        cellLabel = new TextView(this);
        cellLabel.setText(getString(2131623977));
        cellLabel.setTextColor(Color.BLACK);
        cellLabel.setGravity(Gravity.CENTER);
        tableRow.addView(cellLabel, new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.5f));

        Resources res;
        int colorId;
        // Picks the trump image by name from the mipmap resources. For example, bestBid 2
        // looks up "color2", 4 looks up "colorsa", and -1 falls through to "color0".
        if ( bestBid == 4 ) {
            res = getResources();
            colorId = res.getIdentifier("colorsa", "mipmap", getPackageName());
        } else if (bestBid == 5) {
            res = getResources();
            colorId = res.getIdentifier("colorta", "mipmap", getPackageName());
        } else if ( bestBid > -1) {
            res = getResources();
            colorId = res.getIdentifier("color" + bestBid, "mipmap", getPackageName());
        } else if (bestBid != -1) {
            colorId = 0;
        } else {
            res = getResources();
            colorId = res.getIdentifier("color0", "mipmap", getPackageName());
        }
        Drawable colorTrump = getResources().getDrawable(colorId);
        ImageView logo = new ImageView(this);
        logo.setImageDrawable(colorTrump);

        cellRight = new TextView(this);

        // The trump image goes under our column when seat 0 or 2 took the contract and under
        // theirs otherwise, with an empty TextView filling the other column. Both cells are fixed
        // at a height of 45.
        if ( takerSeat == 0 || takerSeat == 2 ) {
            tableRow.addView(logo, new TableRow.LayoutParams(0, 45, 0.25f));
            tableRow.addView(cellRight, new TableRow.LayoutParams(0, 45, 0.25f));
        } else {
            tableRow.addView(cellRight, new TableRow.LayoutParams(0, 45, 0.25f));
            tableRow.addView(logo, new TableRow.LayoutParams(0, 45, 0.25f));
        }
        tableRow.setBackgroundColor(Color.parseColor(rowColor));
        tableRow.setPadding(rowPadding, rowPadding, rowPadding, rowPadding);
        cardTable.addView(tableRow);

        //-----------------------------------------------------------------------------------------
        // Ligne points atout
        int row = firstRow + 2;
        // The trick-points row takes parity firstRow + 2, and row is kept from here as the counter
        // that the optional rows below advance.
        if ( row % 2 == 0 ) {
            rowColor = "#d9d5dc";
        } else {
            rowColor = "#ffffff";
        }

        tableRow = new TableRow(this);

        cellLabel = new TextView(this);
        cellLabel.setText(getString(2131624063));
        cellLabel.setTextColor(Color.BLACK);
        cellLabel.setGravity(Gravity.CENTER);
        tableRow.addView(cellLabel, new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.5f));

        infoText = new TextView(this);
        infoText.setText("" + ourPoints);
        infoText.setTextColor(Color.BLACK);
        infoText.setGravity(Gravity.CENTER);
        tableRow.addView(infoText, new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.25f));

        cellRight = new TextView(this);
        cellRight.setText("" + pointsThem);
        cellRight.setTextColor(Color.BLACK);
        cellRight.setGravity(Gravity.CENTER);
        tableRow.addView(cellRight, new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.25f));

        tableRow.setBackgroundColor(Color.parseColor(rowColor));
        tableRow.setPadding(rowPadding, rowPadding, rowPadding, rowPadding);
        cardTable.addView(tableRow);

        //-----------------------------------------------------------------------------------------
        // Calcul Belote/Rebelote
        if ( phase == 0 || phase == 5 ) {
            // With phase 0 and card5Player equal to card6Player equal to 2, bonusUs gains 20 but
            // belotePoints does not, because only seat 0 feeds it. Phase 5 tests all four pairs,
            // so up to 80 can be added in one call.
            if ( card5Player == card6Player) {     // Belote une couleur
                if (card5Player == 0) belotePoints = belotePoints + 20;
                if (card5Player == 0 || card5Player == 2) bonusUs = bonusUs + 20;
                else bonusThem = bonusThem + 20;
            }
        }
        if ( phase == 1 || phase == 5 ) {
            if(card13Player == card14Player) { // Belote deux couleur
                if (card13Player == 0) belotePoints = belotePoints + 20;
                if (card13Player == 0 || card13Player == 2) bonusUs = bonusUs + 20;
                else bonusThem = bonusThem + 20;
            }
        }

        if ( phase == 2 || phase == 5 ) {
            if(card21Player == card22Player ) {    // Belote trois couleur
                if (card21Player == 0) belotePoints = belotePoints + 20;
                if (card21Player == 0 || card21Player == 2) bonusUs = bonusUs + 20;
                else bonusThem = bonusThem+20;
            }
        }
        if ( phase == 3 || phase == 5 ) {
            if(card29Player == card30Player) { // Belote quatre couleur
                if (card29Player == 0) belotePoints = belotePoints + 20;
                if (card29Player == 0 || card29Player == 2) bonusUs = bonusUs + 20;
                else bonusThem = bonusThem + 20;
            }
        }

        // The belote row is shown only when either bonus is positive. It sets row to firstRow + 3;
        // if it is skipped, row stays at firstRow + 2, and the following row++ steps keep the
        // alternation either way.
        if ( bonusThem + bonusUs > 0 ) {
            //-------------------------------------------------------------------------------------
            // Ligne 3 = points bonus (belote / rebelote)
            row = firstRow + 3;
            if ( row % 2 == 0) {
                rowColor = "#d9d5dc";
            } else {
                rowColor = "#ffffff";
            }

            tableRow = new TableRow(this);

            cellLabel = new TextView(this);
            cellLabel.setText("Belote");
            cellLabel.setTextColor(Color.BLACK);
            cellLabel.setGravity(Gravity.CENTER);
            tableRow.addView(cellLabel, new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.5f));

            infoText = new TextView(this);
            infoText.setText("" + bonusUs);
            infoText.setTextColor(Color.BLACK);
            infoText.setGravity(Gravity.CENTER);
            tableRow.addView(infoText, new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.25f));

            cellRight = new TextView(this);
            cellRight.setText("" + bonusThem);
            cellRight.setTextColor(Color.BLACK);
            cellRight.setGravity(Gravity.CENTER);
            tableRow.addView(cellRight, new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.25f));

            tableRow.setBackgroundColor(Color.parseColor(rowColor));
            tableRow.setPadding(rowPadding, rowPadding, rowPadding, rowPadding);
            cardTable.addView(tableRow);
        }

        //-----------------------------------------------------------------------------------------
        // Ligne 3 = points bonus surcoinche
        if ( extraOurs + extraTheirs > 0 ) {
            // Each optional row advances row by one, so the rows after it keep alternating whether
            // or not it is shown.
            row++;
            if ( row % 2 == 0 ) {
                rowColor = "#d9d5dc";
            } else {
                rowColor = "#ffffff";
            }

            tableRow = new TableRow(this);

            cellLabel = new TextView(this);
            cellLabel.setText(getString(2131623969));
            cellLabel.setTextColor(Color.BLACK);
            cellLabel.setGravity(Gravity.CENTER);
            tableRow.addView(cellLabel, new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.5f));

            infoText = new TextView(this);
            infoText.setText("" + extraOurs);
            infoText.setTextColor(Color.BLACK);
            infoText.setGravity(Gravity.CENTER);
            tableRow.addView(infoText, new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.25f));

            cellRight = new TextView(this);
            cellRight.setText("" + extraTheirs);
            cellRight.setTextColor(Color.BLACK);
            cellRight.setGravity(Gravity.CENTER);
            tableRow.addView(cellRight, new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.25f));

            tableRow.setBackgroundColor(Color.parseColor(rowColor));
            tableRow.setPadding(rowPadding, rowPadding, rowPadding, rowPadding);
            cardTable.addView(tableRow);
        }

        //-----------------------------------------------------------------------------------------
        // Ligne 4 = compteur de capot
        if (countingEnabled) {
            // Counting mode: we scored nothing, so they get 250. If they scored nothing, we get
            // 500 when targetScore is 162 and 250 otherwise. With targetScore 162 and any points
            // for them, they get 250 as well. Classic mode simply gives 100 to the side whose
            // opponent scored nothing.
            if ( ourPoints == 0 ) {
                capotThem = 250;
            }
            if ( pointsThem == 0 ) {
                if (targetScore == 162) {
                    capotUs = 500;
                } else {
                    capotUs = 250;
                }
            }
            if (pointsThem > 0 && targetScore == 162) {
                capotThem = 250;
            }
        } else {
            if ( ourPoints == 0 ) {
                capotThem = 100;
            }
            if ( pointsThem == 0 ) {
                capotUs = 100;
            }
        }

        // Capot
        if ( capotUs + capotThem > 0 ) {
            row++;
            if ( row % 2 == 0) {
                rowColor = "#d9d5dc";
            } else {
                rowColor = "#ffffff";
            }

            tableRow = new TableRow(this);

            cellLabel = new TextView(this);
            cellLabel.setText("Capot");
            cellLabel.setTextColor(Color.BLACK);
            cellLabel.setGravity(Gravity.CENTER);
            tableRow.addView(cellLabel, new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.5f));

            infoText = new TextView(this);
            infoText.setText("" + capotUs);
            infoText.setTextColor(Color.BLACK);
            infoText.setGravity(Gravity.CENTER);
            tableRow.addView(infoText, new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.25f));

            cellRight = new TextView(this);
            cellRight.setText("" + capotThem);
            cellRight.setTextColor(Color.BLACK);
            cellRight.setGravity(Gravity.CENTER);
            tableRow.addView(cellRight, new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.25f));

            tableRow.setBackgroundColor(Color.parseColor(rowColor));
            tableRow.setPadding(rowPadding, rowPadding, rowPadding, rowPadding);
            cardTable.addView(tableRow);
        }

        //-----------------------------------------------------------------------------------------
        // Ligne 5 = potentiel de gain
        if ( surcoinched && coinched ) {
            // The bonuses counted toward the contract depend on the flags: both flags count belote
            // and surcoinche points, surcoinched alone counts belote, coinched alone counts
            // surcoinche points, and neither counts trick points only. For example, with coinched
            // alone, ourPoints 90 and extraOurs 20, totalUs is 110.
            totalUs = ourPoints + bonusUs + extraOurs;
            totalThem = pointsThem + bonusThem + extraTheirs;
        } else if ( surcoinched ) {
            totalUs = ourPoints + bonusUs;
            totalThem = pointsThem + bonusThem;
        } else if (!coinched) {
            totalUs = ourPoints;
            totalThem = pointsThem;
        } else {
            totalUs = ourPoints + extraOurs;
            totalThem = pointsThem + extraTheirs;
        }

        if ( (row + 1) % 2 == 0) {
            rowColor = "#d9d5dc";
        } else {
            rowColor = "#ffffff";
        }

        tableRow = new TableRow(this);
        cellLabel = new TextView(this);
        cellLabel.setText(getString(2131624002));
        // In counting mode the label is replaced by a formatted string that receives targetScore
        // as its argument.
        if (countingEnabled) {
            cellLabel.setText(getString(2131624003, targetScore));
        }
        cellLabel.setTextColor(Color.BLACK);
        cellLabel.setGravity(Gravity.CENTER);
        tableRow.addView(cellLabel, new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.5f));

        TextView cellLabel2 = new TextView(this);
        infoText = cellLabel2;
        String winner;
        // Outcome for a contract taken by seat 0 or 2. Classic mode compares the two totals and
        // counting mode compares ours with targetScore. For example, 82 against 80 is a success
        // with a green row and winner "N", and a tie also counts as a success because the test is
        // >=. Seats 1 and 3 leave our cell empty.
        if ( takerSeat != 0 && takerSeat != 2 ) {
            winner = "";
        } else {
            if ( ((totalUs >= totalThem) && !countingEnabled) || ((totalUs >= targetScore) && countingEnabled) ) {
                cellLabel2.setText(getString(2131624083, takerSeat));
                rowColor = "#ccffcc";
                winner = "N";
            } else {
                cellLabel2.setText(getString(2131623999, takerSeat));
                rowColor = "#ffcccc";
                winner = "E";
            }
        }
        cellLabel2.setTextColor(Color.BLACK);
        cellLabel2.setGravity(Gravity.CENTER);
        tableRow.addView(cellLabel2, new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.25f));

        cellRight = new TextView(this);
        // Mirror test for seats 1 and 3: the other team succeeds on a tie or better. winner stays
        // "" only when takerSeat is outside 0 to 3, and that value feeds the doubling row and
        // the statistics.
        if ( takerSeat == 1 || takerSeat == 3 ) {

            if ( ((totalThem >= totalUs) && !countingEnabled) || ((totalThem >= targetScore) && countingEnabled) ) {
                cellRight.setText(getString(2131624083, takerSeat));
                rowColor = "#ccffcc";
                winner = "E";
            } else {
                cellRight.setText(getString(2131623999, takerSeat));
                cellRight.setBackgroundColor(Color.parseColor("#ffcccc"));
                rowColor = "#ffcccc";
                winner = "N";
            }
        }
        cellRight.setTextColor(Color.BLACK);
        cellRight.setGravity(Gravity.CENTER);
        tableRow.addView(cellRight, new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.25f));

        tableRow.setBackgroundColor(Color.parseColor(rowColor));
        tableRow.setPadding(rowPadding, rowPadding, rowPadding, rowPadding);
        cardTable.addView(tableRow);

        //-----------------------------------------------------------------------------------------
        // Ligne 6 = scores manche
        int scoreRow = row + 2;
        // The deal-score row uses parity row + 2, and scoreRow then becomes the base counter for
        // the rows after it.
        if ( scoreRow % 2 == 0 ) {
            rowColor = "#d9d5dc";
        } else {
            rowColor = "#ffffff";
        }

        tableRow = new TableRow(this);
        cellLabel = new TextView(this);
        cellLabel.setText(getString(2131624040));
        cellLabel.setTextColor(Color.BLACK);
        cellLabel.setGravity(Gravity.CENTER);
        tableRow.addView(cellLabel, new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.5f));

        infoText = new TextView(this);
        // Both deal scores start at 0, so any case that no branch below matches leaves them at 0
        // and the row shows 0 against 0.
        ourTotal = 0;
        roundScoreThem = 0;
        String detailThem;
        String detailUs;

        // Counting mode, contract taken by seat 1 or 3. On success they score targetScore plus
        // their points and bonuses, and we keep our points and bonuses. On failure we score 162
        // plus targetScore plus our bonuses, and they keep only their bonuses. The detail strings
        // record each sum, with a "162 + " prefix on the failure side.
        if (countingEnabled) {
            if ( takerSeat != 0 && takerSeat != 2 ) {
                if (totalThem >= targetScore) {
                    roundScoreThem = targetScore + pointsThem + bonusThem + extraTheirs + capotThem;
                    detailThem = targetScore + " + " + pointsThem + " + " + bonusThem + " + " + extraTheirs + " + " + capotThem;
                    ourTotal = ourPoints + bonusUs + extraOurs + capotUs;
                    detailUs = ourPoints + " + " + bonusUs + " + " + extraOurs + " + " + capotUs;
                    infoText.setText("" + ourTotal);
                } else {
                    roundScoreThem = bonusThem + extraTheirs + capotThem;
                    ourTotal = targetScore + 162 + bonusUs + extraOurs + capotUs;
                    infoText.setText("" + ourTotal);
                    detailUs = "162 + " + targetScore + " + " + bonusUs + " + " + extraOurs + " + " + capotUs;
                    detailThem = "" + bonusThem + " + " + extraTheirs + " + " + capotThem;
                }
            } else {
                // Counting mode, contract taken by seat 0 or 2. For example, targetScore 100,
                // totalUs 120, ourPoints 100, bonusUs 20 and no other bonus give ourTotal 100
                // + 100 + 20 = 220. On failure we keep only bonusUs + extraOurs + capotUs, while
                // they get targetScore + 162 plus their bonuses.
                if (totalUs >= targetScore) {
                    ourTotal = targetScore + ourPoints + bonusUs + extraOurs + capotUs;
                    roundScoreThem = pointsThem + bonusThem + extraTheirs + capotThem;
                    infoText.setText("" + ourTotal);
                    detailUs = targetScore + " + " + ourPoints + " + " + bonusUs + " + " + extraOurs + " + " + capotUs;
                    detailThem = "" + pointsThem + " + " + bonusThem + " + " + extraTheirs + "  + " + capotThem + "";
                } else {
                    ourTotal = bonusUs + extraOurs + capotUs;
                    roundScoreThem = targetScore + 162 + bonusThem + extraTheirs + capotThem;
                    infoText.setText("" + ourTotal);
                    detailUs = bonusUs + " + " + extraOurs + " + " + capotUs;
                    detailThem = "162 + " + targetScore + " + " + bonusThem + " + " + extraTheirs + " + " + capotThem + "";
                }

            }
        } else {
            // Classic mode, contract taken by seat 1 or 3. If they made it, both sides keep their
            // points plus bonuses. If they failed with bestBid below 4, we get 162 plus our
            // bonuses and they keep only their bonuses. Indexes 4 and 5 use 162 when fullPoints is
            // set, and otherwise 120 or 258. Any index above 5 matches no branch and leaves both
            // at 0.
            if ( takerSeat != 0 && takerSeat != 2 ) {
                if (totalThem >= totalUs) {
                    ourTotal = ourPoints + bonusUs + capotUs + extraOurs;
                    roundScoreThem = pointsThem + bonusThem + capotThem + extraTheirs;
                    infoText.setText("" + ourTotal);
                } else if ((totalThem < totalUs) && bestBid < 4) {
                    roundScoreThem = bonusThem + capotThem + extraTheirs;
                    ourTotal = bonusUs + 162 + capotUs + extraOurs;
                    infoText.setText("" + ourTotal);
                } else if ((totalThem < totalUs) && bestBid == 4) {
                    int base;
                    if (fullPoints) {
                        roundScoreThem = bonusThem + capotThem + extraTheirs;
                        base = bonusUs + 162;
                    } else {
                        roundScoreThem = bonusThem + capotThem + extraTheirs;
                        base = bonusUs + 120;
                    }
                    ourTotal = base + capotUs + extraOurs;
                    infoText.setText("" + ourTotal);
                } else if ((totalThem < totalUs) && bestBid == 5) {
                    int base;
                    if (fullPoints) {
                        roundScoreThem = bonusThem + capotThem + extraTheirs;
                        base = bonusUs + 162;
                    } else {
                        roundScoreThem = bonusThem + capotThem + extraTheirs;
                        base = bonusUs + 258;
                    }
                    ourTotal = base + capotUs + extraOurs;
                    infoText.setText("" + ourTotal);
                }
            } else {
                // Classic mode, contract taken by seat 0 or 2, mirroring the branch above. For
                // example, a failed contract with bestBid 5 and fullPoints false gives them
                // bonusThem + 258 + capotThem + extraTheirs, while we keep only our bonuses.
                if (totalUs >= totalThem) {
                    ourTotal = ourPoints + bonusUs + capotUs + extraOurs;
                    roundScoreThem = pointsThem + bonusThem + capotThem + extraTheirs;
                    infoText.setText("" + ourTotal);
                } else if ((totalUs < totalThem) && bestBid < 4) {
                    ourTotal = bonusUs + capotUs + extraOurs;
                    roundScoreThem = bonusThem + 162 + capotThem + extraTheirs;
                    infoText.setText("" + ourTotal);
                } else if ((totalUs < totalThem) && bestBid == 4) {
                    int base;
                    if (fullPoints) {
                        ourTotal = bonusUs + capotUs + extraOurs;
                        base = bonusThem + 162;
                    } else {
                        ourTotal = bonusUs + capotUs + extraOurs;
                        base = bonusThem + 120;
                    }
                    roundScoreThem = base + capotThem + extraTheirs;
                    infoText.setText("" + ourTotal);
                } else if ((totalUs < totalThem) && bestBid == 5) {
                    int base;
                    if (fullPoints) {
                        ourTotal = bonusUs + capotUs + extraOurs;
                        base = bonusThem + 162;
                    } else {
                        ourTotal = bonusUs + capotUs + extraOurs;
                        base = bonusThem + 258;
                    }
                    roundScoreThem = base + capotThem + extraTheirs;
                    infoText.setText("" + ourTotal);
                }
            }
            // The detail strings are emptied in classic mode because the detail row that shows
            // them is built only in counting mode.
            detailThem = "";
            detailUs = "";
        }

        infoText.setTextColor(Color.BLACK);
        infoText.setGravity(Gravity.CENTER);
        tableRow.addView(infoText, new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.25f));

        cellRight = new TextView(this);
        if (countingEnabled) {
            cellRight.setText("" + roundScoreThem);
        } else {
            cellRight.setText("" + roundScoreThem);
        }
        cellRight.setTextColor(Color.BLACK);
        cellRight.setGravity(Gravity.CENTER);
        tableRow.addView(cellRight, new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.25f));

        tableRow.setBackgroundColor(Color.parseColor(rowColor));
        tableRow.setPadding(rowPadding, rowPadding, rowPadding, rowPadding);
        cardTable.addView(tableRow);

        // The detail row shows the sums built in the counting branches under a label chosen by the
        // coinche flags; with neither flag the label stays empty. Tapping the label opens
        // ParamActivity and finishes this screen.
        if (countingEnabled) {
            // Detail du calcul de la manche
            tableRow = new TableRow(this);
            cellLabel = new TextView(this);
            cellLabel.setTextSize(12f);
            if (coinched && surcoinched) {
                cellLabel.setText(getString(2131623975));
            } else if (coinched) {
                cellLabel.setText(getString(2131623974));
            } else if (surcoinched) {
                cellLabel.setText(getString(2131623985));
            }

            cellLabel.setGravity(Gravity.CENTER);
            tableRow.addView(cellLabel, new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.5f));

            cellLabel.setOnClickListener
                    (
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    getIntent();
                                    Intent intent = new Intent(getApplicationContext(), ParamActivity.class);
                                    startActivity(intent);
                                    finish();
                                }
                            }
                    );

            TextView detailLeft = new TextView(this);
            infoText = detailLeft;
            detailLeft.setText("" + detailUs);
            detailLeft.setGravity(Gravity.CENTER);
            detailLeft.setTextSize(12f);
            tableRow.addView(detailLeft, new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.25f));

            cellRight = new TextView(this);
            cellRight.setText("" + detailThem);
            cellRight.setTextSize(12f);
            cellRight.setGravity(Gravity.CENTER);
            tableRow.addView(cellRight, new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.25f));

            tableRow.setBackgroundColor(Color.parseColor(rowColor));
            tableRow.setPadding(rowPadding, rowPadding, rowPadding, rowPadding);
            cardTable.addView(tableRow);
        }

        // Doubling row. When winner is "N", ourTotal doubles and roundScoreThem drops to
        // bonusThem; "E" mirrors this. With winner "" both drop to their bonuses. For example, 150
        // against 40 with winner "N" and bonusThem 20 becomes 300 against 20. The later rows and
        // statistics use these changed values.
        if ( coinchePressed ) {
            //-------------------------------------------------------------------------------------
            // Ligne 7 = points doubles pour l'equipe gagnante
            scoreRow = row + 3;
            if ( scoreRow % 2 == 0 ) {
                rowColor = "#d9d5dc";
            } else {
                rowColor = "#ffffff";
            }

            tableRow = new TableRow(this);
            cellLabel = new TextView(this);
            cellLabel.setText( getString(2131624041));
            cellLabel.setTextColor(Color.BLACK);
            cellLabel.setGravity(Gravity.CENTER);
            tableRow.addView(cellLabel, new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.5f));

            infoText = new TextView(this);
            if (winner.equals("N")) {
                ourTotal = ourTotal * 2;
            } else {
                ourTotal = bonusUs;
            }
            infoText.setText("" + ourTotal);
            infoText.setTextColor(Color.BLACK);
            infoText.setGravity(Gravity.CENTER);
            tableRow.addView(infoText, new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.25f));

            cellRight = new TextView(this);
            if (winner.equals("E")) {
                roundScoreThem = roundScoreThem * 2;
            } else {
                roundScoreThem = bonusThem;
            }
            cellRight.setText("" + roundScoreThem);
            cellRight.setTextColor(Color.BLACK);
            cellRight.setGravity(Gravity.CENTER);
            tableRow.addView(cellRight, new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.25f));

            tableRow.setBackgroundColor(Color.parseColor(rowColor));
            tableRow.setPadding(rowPadding, rowPadding, rowPadding, rowPadding);
            cardTable.addView(tableRow);
        }

        //-----------------------------------------------------------------------------------------
        if (defiLevel == 0) {
            // Ligne 8 = cumul
            int totalRow = scoreRow + 1;
            // The totals row shows the previous game score plus the deal score for each team and
            // bolds the team ahead; on a tie neither side is bold.
            if (totalRow % 2 == 0) {
                rowColor = "#d9d5dc";
            } else {
                rowColor = "#ffffff";
            }

            tableRow = new TableRow(this);

            cellLabel = new TextView(this);
            cellLabel.setText(getString(2131624096));
            cellLabel.setTextColor(Color.BLACK);
            cellLabel.setGravity(Gravity.CENTER);
            cellLabel.setTypeface(null, Typeface.BOLD);
            tableRow.addView(cellLabel, new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.5f));

            infoText = new TextView(this);
            infoText.setText("" + (gameScoreUs + ourTotal) );
            infoText.setTextColor(Color.BLACK);
            infoText.setGravity(Gravity.CENTER);
            if (gameScoreUs + ourTotal > gameScoreThem + roundScoreThem) {
                infoText.setTypeface(null, Typeface.BOLD);
            }
            tableRow.addView(infoText, new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.25f));

            cellRight = new TextView(this);
            cellRight.setText("" + (gameScoreThem + roundScoreThem) );
            cellRight.setTextColor(Color.BLACK);
            cellRight.setGravity(Gravity.CENTER);

            if (gameScoreUs + ourTotal < gameScoreThem + roundScoreThem) {
                cellRight.setTypeface(null, Typeface.BOLD);
            }
            tableRow.addView(cellRight, new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.25f));

            tableRow.setBackgroundColor(Color.parseColor(rowColor));
            tableRow.setPadding(rowPadding, rowPadding, rowPadding, rowPadding);
            cardTable.addView(tableRow);

            // Partie terminee au-dela de 1500 points
            boolean weWon = false;
            // A team wins the game only when its new total is above 1500 and strictly ahead. For
            // example, 1520 against 1530 is a win for them, and two equal totals above 1500 count
            // for nobody. weWon and theyWon only change the labels of the win-count row.
            boolean theyWon = false;
            if ( ((gameScoreUs + ourTotal) > 1500) && (gameScoreUs + ourTotal) > (gameScoreThem + roundScoreThem)) {
                winsUs++;
                weWon = true;
            }
            if (((gameScoreThem + roundScoreThem) > 1500) && (gameScoreUs + ourTotal) < (gameScoreThem + roundScoreThem)) {
                winsThem++;
                theyWon = true;
            }

            // The win-count row appears once either team has won a game, and it moves scoreRow two
            // steps on. Without it, scoreRow takes totalRow so the next rows continue the
            // alternation from the totals row.
            if ( (winsUs+winsThem) > 0 ) {
                //---------------------------------------------------------------------------------
                // Ligne 9 Nombre de parties gagnees
                scoreRow += 2;
                if (scoreRow % 2 == 0) {
                    rowColor = "#d9d5dc";
                } else {
                    rowColor = "#ffffff";
                }

                tableRow = new TableRow(this);
                cellLabel = new TextView(this);
                cellLabel.setText(getString(2131624037));
                cellLabel.setTextColor(Color.BLACK);
                cellLabel.setGravity(Gravity.CENTER);
                tableRow.addView(cellLabel, new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.5f));

                infoText = new TextView(this);
                if (weWon) {
                    infoText.setTextColor(Color.RED);
                    infoText.setText(winsUs + " BRAVO !!!");
                } else {
                    infoText.setText("" + winsUs);
                    infoText.setTextColor(Color.BLACK);
                }
                infoText.setGravity(Gravity.CENTER);
                tableRow.addView(infoText, new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.25f));

                cellRight = new TextView(this);
                cellRight.setGravity(Gravity.CENTER);
                if (theyWon) {
                    cellRight.setText(winsThem + " Oups...");
                    cellRight.setTextColor(Color.RED);
                } else {
                    cellRight.setText("" + winsThem);
                    cellRight.setTextColor(Color.BLACK);
                }

                tableRow.addView(cellRight, new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.25f));

                tableRow.setBackgroundColor(Color.parseColor(rowColor));
                tableRow.setPadding(rowPadding, rowPadding, rowPadding, rowPadding);
                cardTable.addView(tableRow);
            } else {
                scoreRow = totalRow;
            }
        }
        // Mode defi
        if (defiLevel > 0) {
            // Challenge mode builds its rows with the application context. The first row's two
            // cells have no text set here; they carry ids 500 and 501, which lets them be found
            // with findViewById.
            if ( (scoreRow+1) % 2 == 0) {
                rowColor = "#d9d5dc";
            } else {
                rowColor = "#ffffff";
            }

            tableRow = new TableRow(getApplicationContext());
            cellLabel = new TextView(getApplicationContext());
            cellLabel.setId(500);
            cellLabel.setTextColor(Color.BLACK);
            cellLabel.setGravity(Gravity.CENTER);
            cellLabel.setTextSize(14f);
            cellLabel.setOnClickListener
                    (
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Restarts this activity without a "cards" extra and finishes
                                    // the current one.
                                    Intent intentGame = new Intent(MultiActivity.this, MultiActivity.this.getClass());
                                    startActivity(intentGame);
                                    finish();
                                }

                            }
                    );

            tableRow.addView(cellLabel, new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.5f));

            infoText = new TextView(getApplicationContext());
            infoText.setId(501);
            infoText.setTextColor(Color.BLACK);
            infoText.setTypeface(null, Typeface.BOLD);
            infoText.setGravity(Gravity.CENTER);
            infoText.setTextSize(14f);
            infoText.setOnClickListener
                    (
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                  // Opens DefiActivity and finishes this screen without saving
                                  // anything.
                                  Intent intentGame = new Intent(MultiActivity.this,DefiActivity.class);
                                  startActivity(intentGame);
                                  finish();
                                }

                            }
                    );
            tableRow.addView(infoText, new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.5f));

            tableRow.setBackgroundColor(Color.parseColor(rowColor));
            tableRow.setPadding(rowPadding, rowPadding, rowPadding, rowPadding);
            cardTable.addView(tableRow);

            if ( (scoreRow+2) % 2 == 0) {
                rowColor = "#d9d5dc";
            } else {
                rowColor = "#ffffff";
            }

            tableRow = new TableRow(getApplicationContext());
            cellLabel = new TextView(getApplicationContext());
            cellLabel.setText(" < " + getString(2131624082));
            cellLabel.setTextColor(Color.BLACK);
            cellLabel.setGravity(Gravity.LEFT);
            cellLabel.setTextSize(18f);
            cellLabel.setOnClickListener
                    (
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Saves the next seat before restarting. For example,
                                    // playerIndex 1 stores 2 and playerIndex 3 wraps to 0. commit
                                    // writes synchronously, so the new activity reads the updated
                                    // value.
                                    prefs = getSharedPreferences("UserInfo", 0);
                                    SharedPreferences.Editor editor = prefs.edit();
                                    if (playerIndex == 3) {
                                        editor.putInt("numPlayerChooseEdit", 0);
                                    } else {
                                        editor.putInt("numPlayerChooseEdit", playerIndex + 1);
                                    }
                                    editor.commit();
                                    Intent intentGame = new Intent(MultiActivity.this, MultiActivity.this.getClass());
                                    startActivity(intentGame);
                                    finish();
                                }

                            }
                    );

            tableRow.addView(cellLabel, new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.5f));

            infoText = new TextView(getApplicationContext());
            infoText.setText(getString(2131624084) + " > ");
            infoText.setTextColor(Color.BLACK);
            infoText.setTypeface(null, Typeface.BOLD);
            infoText.setGravity(Gravity.RIGHT);
            infoText.setTextSize(18f);
            infoText.setOnClickListener
                    (
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    prefs = getSharedPreferences("UserInfo", 0);
                                    SharedPreferences.Editor editor = prefs.edit();
                                    if (playerIndex == 3) {
                                        editor.putInt("numPlayerChooseEdit", 0);
                                    } else {
                                        editor.putInt("numPlayerChooseEdit", playerIndex + 1);
                                    }
                                    // Selectionne le premier niveau de defi
                                    int defi = 0;
                                    // Besides the seat rotation, this link resets "defi" to 0
                                    // before opening DefiActivity.
                                    editor.putInt("defi", defi);
                                    editor.commit();
                                    Intent intentGame = new Intent(MultiActivity.this,DefiActivity.class);
                                    startActivity(intentGame);
                                    finish();
                                }

                            }
                    );

            tableRow.addView(infoText, new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.5f));

            tableRow.setBackgroundColor(Color.parseColor(rowColor));
            tableRow.setPadding(rowPadding, rowPadding, rowPadding, rowPadding);
            cardTable.addView(tableRow);

            // In challenge mode this call is the last table step; the game totals, win counts and
            // statistics are not saved in this branch.
            submitDefiScore();
        } else {
            // Normal mode: a link that continues with the saved scores, a link that deals again,
            // the per-trick statistics and the share and info links.
            if ( (scoreRow+1) % 2 == 0) {
                rowColor = "#d9d5dc";
            } else {
                rowColor = "#ffffff";
            }

            tableRow = new TableRow(this);
            cellLabel = new TextView(this);
            cellLabel.setText(getString(2131624081));
            cellLabel.setTextColor(Color.BLACK);
            cellLabel.setGravity(Gravity.LEFT);
            cellLabel.setTextSize(16f);
            cellLabel.setOnClickListener
                    (
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Sauvegarde des scores avant la donne suivante
                                    prefs = getSharedPreferences("UserInfo", 0);
                                    // The continue link saves the fields totalMancheUs,
                                    // totalMancheThem, mancheWinsUs and mancheWinsThem rather than
                                    // the totals just computed, along with playerChoice as the
                                    // seat. It then restarts the activity with the deal order
                                    // dealOrder as the "cards" extra.
                                    SharedPreferences.Editor editor = prefs.edit();
                                    editor.putInt("intTotalMancheNous", totalMancheUs);
                                    editor.putInt("intTotalMancheEux", totalMancheThem);
                                    editor.putInt("intNbMancheNous", mancheWinsUs);
                                    editor.putInt("intNbMancheEux", mancheWinsThem);
                                    editor.putInt("prefNbParties", partiesPlayed + 1);
                                    editor.putInt("numPlayerChooseEdit", playerChoice);
                                    editor.commit();
                                    Intent intentGame = new Intent(MultiActivity.this, MultiActivity.this.getClass());
                                    intentGame.putExtra("cards",dealOrder);
                                    intentGame.putExtra("numMultiplayer", mode).putExtra("numStartMultiplayer", startMode);
                                    startActivity(intentGame);
                                    finish();
                                }
                            }
                    );
            tableRow.addView(cellLabel, new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.5f));

            infoText = new TextView(this);
            infoText.setText( getString(2131624020));
            infoText.setTextColor(Color.BLACK);
            infoText.setTypeface(null, Typeface.BOLD);
            infoText.setGravity(Gravity.RIGHT);
            infoText.setTextSize(24f);
            infoText.setOnClickListener
                    (
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intentGame = new Intent(MultiActivity.this, MultiActivity.this.getClass());
                                    // Cuts the deck before the next deal. numShuffle is between 3
                                    // and 26, and the first numShuffle cards move to the end. For
                                    // example, 5 gives cards 5 to 31 followed by cards 0 to 4.
                                    // This needs at least 32 cards in deck.
                                    Random rand = new Random();
                                    // Coupe du paquet
                                    int numShuffle = rand.nextInt(24) + 3;
                                    ArrayList progressive = new ArrayList(deck.subList(0, numShuffle));
                                    ArrayList deckNew = new ArrayList(deck.subList(numShuffle, 32));
                                    deckNew.addAll(progressive);
                                    intentGame.putExtra("cards",deckNew);
                                    intentGame.putExtra("numMultiplayer", mode).putExtra("numStartMultiplayer", startMode);
                                    startActivity(intentGame);
                                    finish();
                                }
                            }
                    );
            tableRow.addView(infoText, new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.5f));

            tableRow.setBackgroundColor(Color.parseColor(rowColor));
            tableRow.setPadding(rowPadding, rowPadding, rowPadding, rowPadding);
            cardTable.addView(tableRow);

            // Statistiques
            if ( (scoreRow+2) % 2 == 0 ) {
                rowColor = "#d9d5dc";
            } else {
                rowColor = "#ffffff";
            }

            // Section header spanning the whole row with weight 1, so it ignores the three-column
            // split.
            tableRow = new TableRow(this);
            cellLabel = new TextView(this);
            cellLabel.setText(getString(2131624051));
            cellLabel.setTextColor(Color.WHITE);
            cellLabel.setTextSize(22f);
            cellLabel.setTypeface(null, Typeface.BOLD);
            tableRow.addView(cellLabel, new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1f));
            tableRow.setBackgroundColor(Color.BLACK);
            tableRow.setPadding(rowPadding, rowPadding, rowPadding, rowPadding);
            cardTable.addView(tableRow);

            // statRow starts three past scoreRow and goes up once per trick row to keep their
            // colours alternating.
            int statRow = scoreRow + 3;
            if ( statRow % 2 == 0 ) {
                rowColor = "#d9d5dc";
            } else {
                rowColor = "#ffffff";
            }

            // The column header for the trick table uses weights 0.2 + 4 × 0.15 + 2 × 0.1 = 1.0:
            // the trick label, four seats, points and winner.
            tableRow = new TableRow(this);
            LinearLayout cardsJ0, cardsJ1;

            cellLabel = new TextView(this);
            cellLabel.setText("");
            cellLabel.setTextColor(Color.BLACK);
            cellLabel.setGravity(Gravity.CENTER);
            cellLabel.setTextSize(20f);
            tableRow.addView(cellLabel, new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.2f));

            infoText = new TextView(this);
            infoText.setText(playerName);
            infoText.setTextColor(Color.BLACK);
            infoText.setGravity(Gravity.CENTER);
            infoText.setTextSize(12f);
            tableRow.addView(infoText, new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.15f));

            cellRight = new TextView(this);
            cellRight.setText("J1");
            cellRight.setTextColor(Color.BLACK);
            cellRight.setGravity(Gravity.CENTER);
            cellRight.setTextSize(12f);
            tableRow.addView(cellRight, new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.15f));

            TextView headerJ2 = new TextView(this);
            headerJ2.setText("J2");
            headerJ2.setTextColor(Color.BLACK);
            headerJ2.setGravity(Gravity.CENTER);
            headerJ2.setTextSize(12f);
            tableRow.addView(headerJ2, new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.15f));

            TextView headerJ3 = new TextView(this);
            headerJ3.setText("J3");
            headerJ3.setTextColor(Color.BLACK);
            headerJ3.setGravity(Gravity.CENTER);
            headerJ3.setTextSize(12f);
            tableRow.addView(headerJ3, new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.15f));

            TextView headerPts = new TextView(this);
            headerPts.setText("Pts");
            headerPts.setTextColor(Color.BLACK);
            headerPts.setGravity(Gravity.CENTER);
            headerPts.setTextSize(12f);
            tableRow.addView(headerPts, new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.1f));

            TextView headerWinner = new TextView(this);
            headerWinner.setText("Gagne");
            headerWinner.setTextColor(Color.BLACK);
            headerWinner.setGravity(Gravity.CENTER);
            headerWinner.setTextSize(12f);
            tableRow.addView(headerWinner, new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.1f));

            tableRow.setBackgroundColor(Color.parseColor(rowColor));
            tableRow.setPadding(rowPadding, rowPadding, rowPadding, rowPadding);
            cardTable.addView(tableRow);

            // Running trick points per seat, updated in trick order so each winner cell shows that
            // player's total up to and including that trick.
            int plScore0 = 0;
            int plScore1 = 0;
            int plScore2 = 0;
            int plScore3 = 0;

            // Une ligne par pli : les quatre cartes jouees, les points et le gagnant
            for ( int i = 0; i < 31; i +=4 ) {

                // The loop runs with i = 0, 4, ..., 28, which gives eight tricks numbered i/4 + 1.
                // Each pass reads trickHistory at i to i+3.
                statRow++;
                if ( statRow % 2 == 0 ) {
                    rowColor = "#d9d5dc";
                } else {
                    rowColor = "#ffffff";
                }

                tableRow = new TableRow(this);
                cellLabel = new TextView(this);
                cellLabel.setText(" Pli " + (i/4 + 1));
                cellLabel.setTextColor(Color.BLACK);
                cellLabel.setGravity(Gravity.CENTER);
                cellLabel.setTextSize(14f);
                tableRow.addView(cellLabel, new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.2f));

                infoText = new TextView(this);

                infoText.setText("" + trickHistory.get(i));
                infoText.setTextColor(Color.BLACK);
                infoText.setGravity(Gravity.CENTER);
                infoText.setTextSize(20f);

                cardsJ0 = new LinearLayout(getApplicationContext());
                cardsJ0.setGravity(Gravity.CENTER);

                // A negative card is shown as text. When deckSeats is not empty and its entry
                // equals this column's seat, the card gets style 1, and every other card gets
                // style 15.
                if ( trickHistory.get(i) > -1 ) {
                    if ( deckSeats.size() > 0 && (int) deckSeats.get(i) == 0 ) {
                        addCardView(cardsJ0, trickHistory.get(i), 1);
                    } else {
                        addCardView(cardsJ0, trickHistory.get(i), 15);
                    }
                    tableRow.addView(cardsJ0, new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.15f));
                } else {
                    tableRow.addView(infoText, new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.15f));
                }

                cellRight = new TextView(this);
                cellRight.setText("" + trickHistory.get(i+1));
                cellRight.setTextColor(Color.BLACK);
                cellRight.setGravity(Gravity.RIGHT);
                cellRight.setTextSize(20f);

                cardsJ1 = new LinearLayout(getApplicationContext());
                cardsJ1.setGravity(Gravity.CENTER);

                if ( trickHistory.get(i+1) > -1 ) {
                    // The same deckSeats entry at the trick's first index is compared with 1, 2
                    // and 3 for the other columns, so at most one of the four cards in a trick
                    // gets style 1.
                    if ( deckSeats.size() > 0 && (int) deckSeats.get(i) == 1 ) {
                        addCardView(cardsJ1,trickHistory.get(i+1),1);
                    } else {
                        addCardView(cardsJ1,trickHistory.get(i+1),15);
                    }
                    tableRow.addView(cardsJ1, new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.15f));
                } else {
                    tableRow.addView(cellRight, new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.15f));
                }

                TextView cellJ2 = new TextView(this);
                cellJ2.setText("" + trickHistory.get(i+2));
                cellJ2.setTextColor(Color.BLACK);
                cellJ2.setGravity(Gravity.RIGHT);
                cellJ2.setTextSize(20f);

                LinearLayout cardsJ2 = new LinearLayout(getApplicationContext());
                cardsJ2.setGravity(Gravity.CENTER);
                if ( trickHistory.get(i+2) > -1 ) {
                    if ( deckSeats.size() > 0 && (int) deckSeats.get(i) == 2 ) {
                        addCardView(cardsJ2, trickHistory.get(i+2), 1);
                    } else {
                        addCardView(cardsJ2, trickHistory.get(i+2), 15);
                    }
                    tableRow.addView(cardsJ2, new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.15f));
                } else {
                    tableRow.addView(cellJ2, new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.15f));
                }

                TextView cellJ3 = new TextView(this);
                cellJ3.setText("" + trickHistory.get(i+3));
                cellJ3.setTextColor(Color.BLACK);
                cellJ3.setGravity(Gravity.RIGHT);
                cellJ3.setTextSize(20f);

                LinearLayout cardsJ3 = new LinearLayout(getApplicationContext());
                cardsJ3.setGravity(Gravity.CENTER);
                if ( trickHistory.get(i+3) > -1 ) {
                          if ( deckSeats.size() > 0 && (int) deckSeats.get(i) == 3 ) {
                              addCardView(cardsJ3, trickHistory.get(i + 3), 1);
                          } else {
                              addCardView(cardsJ3, trickHistory.get(i + 3), 15);
                          }
                          tableRow.addView(cardsJ3, new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.15f));
                } else {
                    tableRow.addView(cellJ3, new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.15f));
                }

                TextView cellPts = new TextView(this);
                cellPts.setTextColor(Color.BLACK);
                cellPts.setGravity(Gravity.CENTER);
                cellPts.setTextSize(14f);
                // The points cell is filled only when trickPoints has an entry for this trick;
                // otherwise it stays empty.
                if ( trickPoints.size() > i/4 ) {
                    cellPts.setText("" + trickPoints.get(i / 4));
                }
                tableRow.addView(cellPts, new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.1f));

                TextView cellWinner = new TextView(this);
                // Adds the trick's points to the winning seat's running total and shows it. For
                // example, if seat 2 wins trick 1 for 20 and trick 3 for 15, the third row shows
                // "J2" over 35. Seat 0 is shown with playerName in bold. A value above 3 adds
                // nothing and leaves the cell empty.
                if (trickWinners.size() > i/4 ) {
                    if ((int) trickWinners.get(i / 4) == 0)
                        plScore0 = plScore0 + (int) trickPoints.get(i / 4);
                    if ((int) trickWinners.get(i / 4) == 1)
                        plScore1 = plScore1 + (int) trickPoints.get(i / 4);
                    if ((int) trickWinners.get(i / 4) == 2)
                        plScore2 = plScore2 + (int) trickPoints.get(i / 4);
                    if ((int) trickWinners.get(i / 4) == 3)
                        plScore3 = plScore3 + (int) trickPoints.get(i / 4);
                    if ((int) trickWinners.get(i / 4) > 0) {
                        if ((int) trickWinners.get(i / 4) == 1) {
                            cellWinner.setText("J" + trickWinners.get(i / 4) + "\n" + plScore1);
                        }
                        if ((int) trickWinners.get(i / 4) == 2) {
                            cellWinner.setText("J" + trickWinners.get(i / 4) + "\n" + plScore2);
                        }
                        if ((int) trickWinners.get(i / 4) == 3) {
                            cellWinner.setText("J" + trickWinners.get(i / 4) + "\n" + plScore3);
                       }
                    } else {
                        cellWinner.setText(playerName + "\n" + plScore0);
                        cellWinner.setTypeface(null, Typeface.BOLD);
                    }
                }
                cellWinner.setTextColor(Color.BLACK);
                cellWinner.setGravity(Gravity.CENTER);
                cellWinner.setTextSize(14f);
                tableRow.addView(cellWinner, new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.1f));

                tableRow.setBackgroundColor(Color.parseColor(rowColor));
                tableRow.setPadding(rowPadding, rowPadding, rowPadding, rowPadding);
                cardTable.addView(tableRow);

            }
            // After the loop, the next header and link rows take their colours from statRow + 1
            // upward.
            if ( (statRow+1) % 2 == 0 ) {
                rowColor = "#d9d5dc";
            } else {
                rowColor = "#ffffff";
            }

            tableRow = new TableRow(this);

            cellLabel = new TextView(this);
            cellLabel.setText( getString(2131624056));
            cellLabel.setTextColor(Color.WHITE);
            cellLabel.setTypeface(null, Typeface.BOLD);
            cellLabel.setTextSize(22f);
            tableRow.addView(cellLabel, new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1f));
            tableRow.setBackgroundColor(Color.BLACK);

            tableRow.setPadding(rowPadding, rowPadding, rowPadding, rowPadding);
            cardTable.addView(tableRow);

            if ( (statRow+2) % 2 == 0 ) {
                rowColor = "#d9d5dc";
            } else {
                rowColor = "#ffffff";
            }

            tableRow = new TableRow(this);


            cellLabel = new TextView(this);
            cellLabel.setText(getString(2131624012));
            cellLabel.setTextColor(Color.BLACK);
            cellLabel.setGravity(Gravity.CENTER);
            cellLabel.setTextSize(14f);
            cellLabel.setOnClickListener
                    (
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Tapping this row calls shareBoardScreenshot, the same action
                                    // the share branch of the action bar uses.
                                    shareBoardScreenshot();
                                }
                            }
                    );

            tableRow.addView(cellLabel, new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1f));
            tableRow.setBackgroundColor(Color.parseColor(rowColor));
            tableRow.setPadding(rowPadding+5, rowPadding+5, rowPadding+5, rowPadding+5);
            cardTable.addView(tableRow);

            if ( (statRow+3) % 2 == 0 ) { rowColor = "#d9d5dc"; } else { rowColor = "#ffffff"; }

            tableRow = new TableRow(this);


            cellLabel = new TextView(this);
            cellLabel.setText(getString(2131624018));
            cellLabel.setTextColor(Color.BLACK);
            cellLabel.setGravity(Gravity.CENTER);
            cellLabel.setTextSize(14f);
            cellLabel.setOnClickListener
                    (
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Tapping this row calls showInfoDialog.
                                    showInfoDialog();
                                }
                            }
                    );

            tableRow.addView(cellLabel, new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1f));
            tableRow.setBackgroundColor(Color.parseColor(rowColor));
            tableRow.setPadding(rowPadding+5, rowPadding+5, rowPadding+5, rowPadding+5);
            cardTable.addView(tableRow);

            //---------------------------------------------------------------------------------
            // Partage FB
            if ( (statRow+4) % 2 == 0 ) {
                rowColor = "#d9d5dc";
            } else {
                rowColor = "#ffffff";
            }

            tableRow = new TableRow(this);
            // The share button is taken from the layout and receives its text and store link.
            ShareButton shareButton = (ShareButton) findViewById(2131230935);
            CallbackManager.Factory.create();

            shareButton.setShareContent(((ShareLinkContent.Builder) new ShareLinkContent.Builder()
                    .setQuote("Voici une appli de belote sympa")
                    .setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id=com.quanebex.belote")))
                    .build());

            // Le bouton quitte sa zone d'origine pour entrer dans le tableau
            ((LinearLayout) findViewById(2131231088)).removeView(shareButton);

            tableRow.addView(shareButton, new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1f));


            tableRow.setBackgroundColor(Color.parseColor(rowColor));
            tableRow.setPadding(rowPadding, rowPadding, rowPadding, rowPadding);
            cardTable.addView(tableRow);

            if ( (statRow + 5) % 2 == 0 ) {
                rowColor = "#d9d5dc";
            } else {
                rowColor = "#ffffff";
            }

            tableRow = new TableRow(this);
            cellLabel = new TextView(this);
            cellLabel.setText("");
            cellLabel.setTextColor(Color.BLACK);
            cellLabel.setGravity(Gravity.CENTER);
            label_weight_kg.setTypeface(null, Typeface.BOLD);
            cellLabel.setTextSize(5f);
            tableRow.addView(cellLabel, new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1f));

            tableRow.setBackgroundColor(Color.parseColor(rowColor));
            tableRow.setPadding(rowPadding, rowPadding, rowPadding, rowPadding);
            cardTable.addView(tableRow);

            // Saves the new game state and the statistics in the "UserInfo" preferences through
            // one editor, committed at the end of this block.
            prefs = getSharedPreferences("UserInfo", 0);
            SharedPreferences.Editor editor = prefs.edit();
            // Ajout ou retrait de points
            if ( (gameScoreUs + ourTotal > 1500) && (gameScoreUs + ourTotal > (gameScoreThem + roundScoreThem))) {
                // Partie gagnee par nous
                editor.putInt("intTotalMancheNous",0);
                // Either team winning the game resets both saved totals to 0 so the next deal
                // starts a new game, using the same test as the win count above; otherwise the new
                // totals are saved.
                editor.putInt("intTotalMancheEux",0);
            } else if (((gameScoreThem + roundScoreThem) > 1500) && (gameScoreUs + ourTotal) < (gameScoreThem + roundScoreThem)) {
                // Partie gagnee par eux
                editor.putInt("intTotalMancheNous",0);
                editor.putInt("intTotalMancheEux",0);
            } else {
                editor.putInt("intTotalMancheNous", gameScoreUs + ourTotal);
                editor.putInt("intTotalMancheEux", gameScoreThem + roundScoreThem);
            }

            // Nombre de parties gagnees
            editor.putInt("intNbMancheNous", winsUs);
            // Saves the win counts, one more game played and the next seat, with seat 3 wrapping
            // to 0 as in the click handlers.
            editor.putInt("intNbMancheEux", winsThem);
            editor.putInt("prefNbParties", partiesPlayed + 1);
            if (playerIndex == 3) {
                editor.putInt("numPlayerChooseEdit", 0);
            } else {
                editor.putInt("numPlayerChooseEdit", playerIndex +1);
            }

            // Reads go through a separate handle on the same file. The editor's changes stay
            // invisible until commit, so each getString below returns the value saved before this
            // deal.
            SharedPreferences preferences2 = getSharedPreferences("UserInfo", 0);
            getIntent();

            //Calendrier pour dater les parties
            String datePattern = "yyMMdd";
            // Builds a six-digit two-digit-year, month and day string for today; adding 0 days
            // leaves the calendar unchanged.
            DateFormat dateFormat = new SimpleDateFormat(datePattern);
            Date chrono = new Date();

            Calendar cal = Calendar.getInstance();
            cal.setTime(chrono);
            cal.add(Calendar.DATE,0);
            String dt = dateFormat.format(cal.getTime());

            // Each statistic is a "/"-separated history with the newest value first. For example,
            // a stored "12/7" and a new value 30 become "30/12/7", and an empty history stores the
            // value alone. The five histories below grow by one entry per deal in the same order.
            String prefDate = preferences2.getString("prefStatDate", null);
            if (prefDate == null) {
                editor.putString("prefStatDate", "" + dt);
            } else {
                editor.putString("prefStatDate", dt + "/" + prefDate);
            }

            // Equipe gagnante
            String prefEqWin = preferences2.getString("prefStatEquipeGagne", null);
            if (prefEqWin == null) {
                editor.putString("prefStatEquipeGagne", "" + winner);
            } else {
                editor.putString("prefStatEquipeGagne", winner + "/" + prefEqWin);
            }

            // Stats perso
            String prefPlayer = preferences2.getString("prefStatPointJoueur0", null);
            // The personal score is seat 0's trick points plus its belote points, forced to 0 when
            // our deal score is 0.
            int scrJud = plScore0;
            if (ourTotal == 0) {
                scrJud = 0;
            }
            if (prefPlayer == null) {
                editor.putString("prefStatPointJoueur0", "" + (scrJud + belotePoints));
            } else {
                editor.putString("prefStatPointJoueur0", scrJud + belotePoints + "/" + prefPlayer);
            }
            // Stats nous
            String scrSpe = preferences2.getString("prefStatPointNous", null);
            if (scrSpe == null) {
                editor.putString("prefStatPointNous", "" + ourTotal);
            } else {
                editor.putString("prefStatPointNous", ourTotal + "/" + scrSpe);
            }

            // Stats points realises par toutes les equipes dans la partie
            String prefTotal = preferences2.getString("prefStatPointPartie", null);
            if (prefTotal == null) {
                editor.putString("prefStatPointPartie", "" + (ourTotal + roundScoreThem));
            } else {
                editor.putString("prefStatPointPartie", ourTotal + roundScoreThem + "/" + prefTotal);
            }
            // Joueur qui a pris
            String prefPris = preferences2.getString("prefStatJoueurPris", null);
            if (prefPris == null) {
                editor.putString("prefStatJoueurPris", "" + takerSeat);
            } else {
                editor.putString("prefStatJoueurPris", takerSeat + "/" + prefPris);
            }
            // Equipe qui a pris
            String gagnant="E";
            // The taking team is "N" for seats 0 and 2 and "E" otherwise, so a takerSeat
            // outside 0 to 3 is recorded as "E".
            if ( takerSeat == 0 || takerSeat == 2) gagnant ="N";
            String prefEqPris = preferences2.getString("prefStatEquipePris", null);
            if (prefEqPris == null) {
                editor.putString("prefStatEquipePris", "" + gagnant);
            } else {
                editor.putString("prefStatEquipePris", gagnant + "/" + prefEqPris);
            }
           // One synchronous commit writes the totals, win counts, seat and all statistics
           // together.
           editor.commit();
        }

        // The score list fades in over 1000 ms, and fillAfter keeps it fully opaque when the
        // animation ends.
        AnimationSet animationSet = new AnimationSet(true);
        Animation fadeIn = new AlphaAnimation(0.0f, 1.0f);
        fadeIn.setDuration(1000);
        fadeIn.setFillAfter(true);
        animationSet.addAnimation(fadeIn);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        liste.animate().setDuration(1000);
        liste.startAnimation(animationSet);

        actionBar = findViewById(2131231088);
        rowColor = "#ffffff";
        actionButton = findViewById(2131231112);
        liste.bringToFront();
        scoreArea.bringToFront();

        // A deal score above 1500 turns the action bar into a link to RankActivity. Below that,
        // rank info may load and a random action is chosen.
        if (ourTotal > 1500) {
            actionButton.setText(getString(2131624106));
            actionButton.setTextColor(Color.BLACK);
            actionBar.setOnClickListener
                    (
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    getIntent();
                                    Intent intent = new Intent(getApplicationContext(), RankActivity.class);
                                    startActivity(intent);
                                    finish();
                                }
                            }
                    );
        } else {
            // rank info is loaded only when the network check succeeded and challenge mode is off.
            if (hasNetwork && defiLevel > 0) {
                // Pas davantage si mode Defi
            } else if (hasNetwork) {
                loadRankInfo();
            }

            Random genrateur = new Random();
            Random genrateur2 = new Random();
            // nextInt(5) already returns 0 to 4, so the modulo leaves the value unchanged and each
            // of the five actions is equally likely.
            int swi = genrateur.nextInt(5) % 5;

            // Action 0: a share icon and label, and tapping the bar calls shareBoardScreenshot.
            if ( swi == 0 ) {

                actionButton.setTextSize(25f);
                actionButton.setText(getString(2131624011));
                actionButton.setShadowLayer(1.5f, 3.0f, 3.0f,Color.WHITE);
                actionButton.setTextColor(Color.BLACK);

                int icon = getResources().getIdentifier("partager", "mipmap", getPackageName());
                Drawable imgIcon = getResources().getDrawable(icon);
                actionButton.setBackgroundDrawable(imgIcon);

                actionBar.setOnClickListener
                        (
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        shareBoardScreenshot();
                                    }
                                }
                        );

            } else if ( swi == 1 ) {
                int g;
                // Action 1 shows one of four labels at random over a store icon. Tapping opens the
                // app's store page through the market scheme, and if no activity handles it, the
                // ActivityNotFoundException falls back to a web address.
                g = genrateur2.nextInt(4);
                if ( g == 0) {
                    actionButton.setText(getString(2131624094));
                } else if ( g == 1) {
                    actionButton.setText(getString(2131624042));
                } else if ( g == 2) {
                    actionButton.setText(getString(2131624036));
                } else {
                    actionButton.setText(getString(2131624066));
                }

                int icon = getResources().getIdentifier("playstore", "mipmap", getPackageName());
                Drawable imgIcon = getResources().getDrawable(icon);
                actionButton.setBackgroundDrawable(imgIcon);

                actionButton.setTextSize(18f);
                actionButton.setShadowLayer(1.5f, 3.0f, 3.0f,Color.WHITE);
                actionButton.setTypeface(null, Typeface.BOLD);
                actionButton.setTextColor(Color.BLACK);

                actionBar.setOnClickListener
                        (
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Uri uri = Uri.parse("market://details?id=" + getPackageName());
                                        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                                        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                                                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                                                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                                        try {
                                            startActivity(goToMarket);
                                        } catch (ActivityNotFoundException e) {
                                            startActivity(new Intent(Intent.ACTION_VIEW,
                                                    Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                                        }
                                    }
                                }
                        );

            } else if ( swi == 2 ) {
                // Action 2 waits 1000 ms before changing the bar. The HTML label replaces the text
                // only when pendingMessage is empty, so a message already shown stays; the icon
                // and the RankActivity link are set either way.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (pendingMessage.equals("")) {
                            actionButton.setTextSize(18f);
                            actionButton.setText(Html.fromHtml(getString(2131624001)));
                        }
                        actionButton.setShadowLayer(1.5f, 3.0f, 3.0f,Color.WHITE);
                        actionButton.setTextColor(Color.BLACK);
                        int icon = getResources().getIdentifier("rank","mipmap",getPackageName());
                        Drawable imgIcon = getResources().getDrawable(icon);
                        actionButton.setBackgroundDrawable(imgIcon);
                        actionBar.setOnClickListener
                                (
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                getIntent();
                                                Intent intent = new Intent(getApplicationContext(), RankActivity.class);
                                                startActivity(intent);
                                                finish();
                                            }
                                        }
                                );
                    }
                }, 1000);
            } else if ( swi == 3 ) {
                // Action 3 hides the text and the share button (when it is still in the bar and not
                // in the score table), sets the bar's height to 110 pixels and adds adHelper to the
                // bar as a child view. adHelper must already exist and have no parent, or addView
                // fails.
                actionButton.setVisibility(View.GONE);
                ShareButton shareButton = (ShareButton) findViewById(2131230935);
                if (shareButton.getParent() == actionBar) shareButton.setVisibility(View.GONE);
                actionBar.getLayoutParams().height = 110;
                adHelper.loadAd(new AdRequest.Builder().build());
                adHelper.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                    }
                });
                actionBar.addView(adHelper);

            } else {
                // Action 4 shows a settings icon and label, and tapping the bar opens
                // ParamActivity and finishes this screen.
                actionButton.setTextSize(16f);
                actionButton.setText(getString(2131624061));
                actionButton.setShadowLayer(1.5f, 3.0f, 3.0f,Color.WHITE);
                actionButton.setTypeface(null, Typeface.BOLD);
                actionButton.setTextColor(Color.BLACK);
                int icon = getResources().getIdentifier("parameter","mipmap",getPackageName());
                Drawable imgIcon = getResources().getDrawable(icon);
                actionButton.setBackgroundDrawable(imgIcon);

                actionBar.setOnClickListener
                        (
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        getIntent();
                                        Intent intent = new Intent(getApplicationContext(), ParamActivity.class);
                                        startActivity(intent);
                                        finish();
                                    }
                                }
                        );

            }
        }
    }

    /*
     * Picks one card from a hand held as parallel lists of ids and values and returns the picked
     * card's value. The first card's id gives a suit, and the int field phase is compared with it.
     * When the two match, or phase is 5, the card is taken from that suit. Otherwise it is taken from
     * the suit numbered by phase, falling back to the first card's suit. Any failure yields 0.
     */

    protected Integer pickCardValue()
    {
        try
        {
            // On an empty hand get(0) throws and the method returns 0.
            ImageView firstCard=(ImageView) cardViews.get(0);
            Integer card=cardIds.get(0);
            isRoundOver=false;
            // card ids are grouped by eight: id/8 is the suit, id%8 the rank
            int suit=0;
            if(phase==5)
            {
                isRoundOver=true;
                // For phase 5 the suit is id/8, e.g. id 19 gives (19-3)/8 = 2.
                suit=((((Integer)cardIds.get(0)-((Integer)cardIds.get(0)%8))/8));
            }
            else if(card>=24 && card<32)
            {
                suit=3;
                if(phase==3)
                    isRoundOver=true;
            }
            else if(card>=16 && card<24)
            {
                suit=2;
                if(phase==2)
                    isRoundOver=true;
            }
            else if(card>=8 && card<16)
            {
                suit=1;
                if(phase==1)
                    isRoundOver=true;
            }
            else
            {
                // Ids below 8, and any id outside 0..31, land here as suit 0.
                suit=0;
                if(phase==0)
                    isRoundOver=true;
            }

            // pick the first card present, in a fixed order of preference by rank
            Integer candidate;
            // Example: phase 2 and first id 19 give suit 2, so if id 20 is held it is picked.
            if(isRoundOver)
            {
                if(cardIds.contains(4+suit*8)){candidate=4+suit*8;}
                else if(cardIds.contains(2+suit*8)){candidate=2+suit*8;}
                else if(cardIds.contains(7+suit*8)){candidate=7+suit*8;}
                else if(cardIds.contains(3+suit*8)){candidate=3+suit*8;}
                else if(cardIds.contains(6+suit*8)){candidate=6+suit*8;}
                else if(cardIds.contains(5+suit*8)){candidate=5+suit*8;}
                else if(cardIds.contains(1+suit*8)){candidate=1+suit*8;}
                else {candidate=suit*8;}
            }
            else
            {
                if(cardIds.contains(4+phase*8)){candidate=4+phase*8;}
                else if(cardIds.contains(2+phase*8)){candidate=2+phase*8;}
                else if(cardIds.contains(7+phase*8)){candidate=7+phase*8;}
                else if(cardIds.contains(3+phase*8)){candidate=3+phase*8;}
                else if(cardIds.contains(6+phase*8)){candidate=6+phase*8;}
                else if(cardIds.contains(5+phase*8)){candidate=5+phase*8;}
                else if(cardIds.contains(1+phase*8)){candidate=1+phase*8;}
                else if(cardIds.contains(0+phase*8)){candidate=0+phase*8;}
                // nothing of the phase's suit: fall back to the first card's suit
                else
                {
                    // The fallback uses a different rank order, starting from rank 7.
                    if(cardIds.contains(7+suit*8)){candidate=7+suit*8;}
                    else if(cardIds.contains(3+suit*8)){candidate=3+suit*8;}
                    else if(cardIds.contains(6+suit*8)){candidate=6+suit*8;}
                    else if(cardIds.contains(5+suit*8)){candidate=5+suit*8;}
                    else if(cardIds.contains(4+suit*8)){candidate=4+suit*8;}
                    else if(cardIds.contains(2+suit*8)){candidate=2+suit*8;}
                    else if(cardIds.contains(1+suit*8)){candidate=1+suit*8;}
                    else{candidate=0+suit*8;}
                }
            }

            // The final else branches add no contains check, so a missing id gives indexOf -1 and
            // get throws, ending in 0.
            return cardSeats.get(cardIds.indexOf(candidate));
        }
        catch(Exception e){}
        return 0;
    }

    /*
     * Runs one seat of a four-seat card game in which every card is an int suit * 8 + rank, polling
     * shared table state until that seat's card shows up or a wait runs out. playCard switches between
     * modes through the flags awaitingTurn and trickStarted. With awaitingTurn false it only schedules
     * a 3-second poll, which calls sendTableAction("lectureJeu") and compares tableCard with
     * previousTableCard. When the poll sees a new card or its countdown ends, it sets the flags and
     * calls playCard again. With trickStarted true that call picks a card from rule tables over the
     * seat hands, the cards on the table and the drawn-card list deck, then sends the pick with
     * sendTableAction("ajoutCarte"). With trickStarted false it draws tableCard, slides it to the
     * table, updates hands and counters, and after fixed delays passes the turn on, scores a full
     * trick or ends the round.
     *
     * Every mutable field below is shared by playCard, the runnables it posts and the helpers it
     * calls, so changing what one field means requires changing every reader together.
     */

    // num = joueur qui joue; cards are numbered suit * 8 + rank
    protected void playCard(int num) {
        // Kept boxed so that hand.remove(cardPlayed) below removes by value and
        // getTag().equals(cardPlayed) compares two Integers; as an int, remove would take it as an
        // index.
        Integer cardPlayed = -1;
        // Waiting mode: post one poll and do nothing else. The poll calls playCard again, either
        // still waiting or after setting awaitingTurn.
        if (!awaitingTurn) {

            // Posted on the shared handler, so removeCallbacksAndMessages(null) inside can drop
            // polls still pending. For seats 1 to 3, starting from minWait 2, the polls show 2, 1
            // and 0 and run out on the third, about 9 s; from longTurnCount 6 it takes seven
            // polls, about 21 s.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Keeps the shown count and the zero test from going negative after extra
                    // decrements.
                    if (turnCount < 0)
                        turnCount = 0;

                    // The waiting message names the active seat by login, or as "IA n" when the
                    // login is empty.
                    if (activePlayer == 1) {
                        if (loginPlayer1.equals(""))
                            statusLine.setText("En attente de IA 1 : " + turnCount + "/" + minWait);
                        else
                            statusLine.setText("En attente de " + loginPlayer1 + " 1 : " + turnCount + "/" + minWait);
                    }
                    if (activePlayer == 2) {
                        if (loginPlayer2.equals(""))
                            statusLine.setText("En attente de IA 2 : " + turnCount + "/" + minWait);
                        else
                            statusLine.setText("En attente de " + loginPlayer2 + " 2 : " + turnCount + "/" + minWait);
                    }
                    if (activePlayer == 3) {
                        if (loginPlayer3.equals(""))
                            statusLine.setText("En attente de IA 3 : " + turnCount + "/" + minWait);
                        else
                            statusLine.setText("En attente de " + loginPlayer3 + " 3 : " + turnCount + "/" + minWait);
                    }
                    // Dimmed while waiting; set back to 1 once a card arrives or the wait runs
                    // out.
                    statusLine.setAlpha((float) 0.5);
                    // lastPlayerId is set before the read so that sendTableAction sees the seat
                    // being waited on.
                    lastPlayerId = activePlayer;
                    // The comparisons just below use previousTableCard, tableCard and
                    // previousTableWait as they stand once this call returns. No read goes out
                    // when the wait has run out and this seat chooses: its reply could come back
                    // after the chosen card's and make that card look already seen.
                    if (turnCount != 0 || mode != 0) sendTableAction("lectureJeu", -11);
                    Log.d("playCardOrdi", "tapisCarteM : " + previousTableCard + "/tapisCarte : " + tableCard + "/ctWaitJoueur : " + turnCount);
                    // Wait ran out in mode 0 with no new card. Every pending callback is cleared
                    // first so that an older poll cannot start a second decision for the same turn.
                    if (turnCount == 0 && mode == 0 && (previousTableCard == tableCard || tableCard == -1)) {

                        if (handler != null) {
                            handler.removeCallbacksAndMessages(null);
                        }

                        // Both flags set: the re-entry goes straight to choosing a card for seat
                        // num.
                        awaitingTurn = true;
                        trickStarted = true;
                        statusLine.setAlpha((float) 1);
                        playCard(num);
                    }
                    else if(previousTableCard==tableCard || tableCard==-1) {

                        Log.d("playCardOrdi", "num : " + num);
                        if (num == 0) {
                            refreshBoard();
                        } else {
                            playCard(num);
                        }
                    }
                    else
                    {
                        // A new card arrived: pending polls are dropped so that only this re-entry
                        // handles it.
                        if (handler != null) {
                            handler.removeCallbacksAndMessages(null);
                        }

                        statusLine.setAlpha((float) 1);

                        // previousTableWait names who played. Seat 0 always shows its login; seats
                        // 1 to 3 fall back to "IA n" when the login is empty.
                        if(previousTableWait==0) {
                            statusLine.setText("Joué par " + loginPlayer0);
                        }
                        else if(previousTableWait==1) {
                            if(loginPlayer1.equals(""))
                                statusLine.setText("Joué par IA1");
                            else
                                statusLine.setText("Joué par " + loginPlayer1);
                        }
                        else if(previousTableWait==2) {
                            if(loginPlayer2.equals(""))
                                statusLine.setText("Joué par IA2");
                            else
                                statusLine.setText("Joué par " + loginPlayer2);
                        }
                        else if(previousTableWait==3) {
                            if(loginPlayer3.equals(""))
                                statusLine.setText("Joué par IA3");
                            else
                                statusLine.setText("Joué par " + loginPlayer3);
                        }

                        Log.d("playCardOrdi", "tapisCarteM : "+previousTableCard+"/tapisCarte : "+tableCard);
                        // awaitingTurn is set but trickStarted stays false, so the re-entry draws
                        // tableCard instead of choosing.
                        awaitingTurn = true;

                        playCard(num);
                    }
                    // Runs after the nested playCard has returned, so a countdown reset inside
                    // that call is already one lower when the next poll reads it. For example, a
                    // reset to 6 is first seen as 5.
                    turnCount--;
                }
            }, 3000);
        }
        // Acting mode. The flag is cleared first, so every playCard call made from here goes back
        // to waiting.
        if(awaitingTurn) {
            awaitingTurn = false;

            // Restarts the countdown for the next wait: minWait when the active seat's passFlag is
            // "0", otherwise longTurnCount.
            if((activePlayer==1 && passFlag1.equals("0")) || (activePlayer==2 && passFlag2.equals("0")) || (activePlayer==3 && passFlag3.equals("0")))
                turnCount = minWait;
            else
                turnCount = longTurnCount;

            // Drawing path only: the card to show is the one read from the table. In the choosing
            // path cardPlayed stays -1.
            if (!trickStarted)
                cardPlayed = tableCard;

            // Rebuilt each time because the hand lists lose cards as they are drawn; the list
            // index is the seat number.
            playedCards.clear();
            playedCards.add(dealtHandSouth);
            playedCards.add(handWest);
            playedCards.add(handNorth);
            playedCards.add(eastPileCards);

            // At the start of a trick the image for seat num is shown at full opacity and the
            // other two at 0.3. num 0 leaves all three as they are.
            if (cardViews.size() == 0) {
                ImageView imgWest = findViewById(2131231024);
                ImageView imgSouth = findViewById(2131231027);
                ImageView imgEast = findViewById(2131231030);
                if (num == 1) {
                    imgWest.setAlpha(1);
                    imgSouth.setAlpha((float) 0.3);
                    imgEast.setAlpha((float) 0.3);
                } else if (num == 2) {
                    imgWest.setAlpha((float) 0.3);
                    imgSouth.setAlpha(1);
                    imgEast.setAlpha((float) 0.3);
                } else if (num == 3) {
                    imgWest.setAlpha((float) 0.3);
                    imgSouth.setAlpha((float) 0.3);
                    imgEast.setAlpha(1);
                }
            }

            // Choosing path. trickStarted is cleared, so the call to playCard at the end of this
            // block waits again instead of choosing twice.
            if (trickStarted) {
                trickStarted = false;
                Integer cardToPlay=-1;
                // Following: at least one card is already on the table.
                if (cardIds.size() > 0) {
                    // Suit of the led card. For id 21, 21 % 8 = 5 and (21 - 5) / 8 = 2, so the
                    // suit is 2 and the rank is 5.
                    int deckSuit = (cardIds.get(0) - cardIds.get(0) % 8) / 8;
                    // The value -1 is read as "no trump on the table"; any other value is matched
                    // below against trump ids phase * 8 + rank.
                    Integer trumpOnTable = pickCardToPlay();
                    // Index into cardSeats of the card currently preferred on the table, or -1;
                    // only its seat is used below.
                    int playerWithBestCardSuit = findPreferredCardIndex();
                    Log.d("playCardOrdi", "PlayerWithBestCardCouleurTapis(" + num + ")= " + playerWithBestCardSuit);

                    int numPlayerWithBestCardSuit = -1;
                    if (playerWithBestCardSuit > -1) {
                        numPlayerWithBestCardSuit = cardSeats.get(playerWithBestCardSuit);
                    }

                    Log.d("playCardOrdi", "numPlayerWithBestCardCouleurTapis(" + num + ")= " + numPlayerWithBestCardSuit);

                    // In phase 5 the led suit, whichever it is, is handed to findNeededCard.
                    if(phase==5) {
                        int couleurPlayerDemande = (cardIds.get(0) - cardIds.get(0) % 8) / 8;
                        cardToPlay = findNeededCard(couleurPlayerDemande,num);
                    }
                    else if (phase < 4 && deckSuit == phase) {
                        cardToPlay = findNeededCard(phase,num);
                        if(cardToPlay==-1) {
                            if (num == 1) {
                                outOfTrumpPlayer1=true;
                            }
                            if (num == 2) {
                                outOfTrumpPlayer2=true;
                            }
                            if (num == 3) {
                                outOfTrumpPlayer3=true;
                            }
                        }
                    } else if ((playedCards.get(num).contains(((deckSuit) * 8) + 7)) && trumpOnTable == -1) {
                        cardToPlay = ((deckSuit) * 8) + 7;
                    } else if ((playedCards.get(num).contains(((deckSuit) * 8) + 3)) && !cardIds.contains(((deckSuit) * 8) + 7) && trumpOnTable == -1 && ((deck.contains(((deckSuit) * 8) + 7) || (cardIds.size() == 3)))) {
                        cardToPlay = ((deckSuit) * 8) + 3;
                    } else if ((playedCards.get(num).contains(((deckSuit) * 8) + 6)) && !cardIds.contains(((deckSuit) * 8) + 7) && !cardIds.contains(((deckSuit) * 8) + 3) && trumpOnTable == -1 && ((deck.contains(((deckSuit) * 8) + 7) && deck.contains(((deckSuit) * 8) + 3)) || (cardIds.size() == 3))) {
                        cardToPlay = ((deckSuit) * 8) + 6;
                    } else if ((playedCards.get(num).contains(((deckSuit) * 8) + 5)) && !cardIds.contains(((deckSuit) * 8) + 7) && !cardIds.contains(((deckSuit) * 8) + 3) && !cardIds.contains(((deckSuit) * 8) + 6) && trumpOnTable == -1 && ((deck.contains(((deckSuit) * 8) + 7) && deck.contains(((deckSuit) * 8) + 3) && deck.contains(((deckSuit) * 8) + 6)) || (cardIds.size() == 3))) {
                        cardToPlay = ((deckSuit) * 8) + 5;
                    } else if ((playedCards.get(num).contains(((deckSuit) * 8) + 4)) && !cardIds.contains(((deckSuit) * 8) + 7) && !cardIds.contains(((deckSuit) * 8) + 3) && !cardIds.contains(((deckSuit) * 8) + 6) && !cardIds.contains(((deckSuit) * 8) + 5) && trumpOnTable == -1 && ((deck.contains(((deckSuit) * 8) + 7) && deck.contains(((deckSuit) * 8) + 3) && deck.contains(((deckSuit) * 8) + 6) && deck.contains(((deckSuit) * 8) + 5)) || (cardIds.size() == 3))) {
                        cardToPlay = ((deckSuit) * 8) + 4;
                    } else if ((playedCards.get(num).contains(((deckSuit) * 8) + 2)) && !cardIds.contains(((deckSuit) * 8) + 7) && !cardIds.contains(((deckSuit) * 8) + 3) && !cardIds.contains(((deckSuit) * 8) + 6) && !cardIds.contains(((deckSuit) * 8) + 5) && !cardIds.contains(((deckSuit) * 8) + 4) && trumpOnTable == -1 && ((deck.contains(((deckSuit) * 8) + 7) && deck.contains(((deckSuit) * 8) + 3) && deck.contains(((deckSuit) * 8) + 6) && deck.contains(((deckSuit) * 8) + 5) && deck.contains(((deckSuit) * 8) + 4)) || (cardIds.size() == 3))) {
                        cardToPlay = ((deckSuit) * 8) + 2;
                    } else if (playedCards.get(num).contains(((deckSuit) * 8))) {
                        cardToPlay = ((deckSuit) * 8);
                    } else if (playedCards.get(num).contains(((deckSuit) * 8) + 1)) {
                        cardToPlay = ((deckSuit) * 8) + 1;
                    } else if (playedCards.get(num).contains(((deckSuit) * 8) + 2)) {
                        cardToPlay = ((deckSuit) * 8) + 2;
                    } else if (playedCards.get(num).contains(((deckSuit) * 8) + 4)) {
                        cardToPlay = ((deckSuit) * 8) + 4;
                    } else if (playedCards.get(num).contains(((deckSuit) * 8) + 5)) {
                        cardToPlay = ((deckSuit) * 8) + 5;
                    } else if (playedCards.get(num).contains(((deckSuit) * 8) + 6)) {
                        cardToPlay = ((deckSuit) * 8) + 6;
                    } else if (playedCards.get(num).contains(((deckSuit) * 8) + 3)) {
                        cardToPlay = ((deckSuit) * 8) + 3;
                    } else if (playedCards.get(num).contains(((deckSuit) * 8) + 7)) {
                        cardToPlay = ((deckSuit) * 8) + 7;
                    } else {
                        // A trump is already on the table. Each case tries first the trumps that
                        // beat it, from the nearest up, using the trump order 0, 1, 5, 6, 3, 7, 2,
                        // 4, and then falls back to the lowest trumps held. For example, rank 6 on
                        // the table tries 3, 7, 2, 4 and then 0, 1, 5.
                        if (trumpOnTable > -1) {
                            Log.d("playCardOrdi", "PLI COULEUR MAIS CONTIENT DE L'ATOUT (" + num + ") " + trumpOnTable);
                            // Rank 4 tops the trump order, so nothing can beat it and the cheapest
                            // trump held is thrown.
                            if (trumpOnTable == phase * 8 + 4) {
                                if (playedCards.get(num).contains((phase * 8))) {
                                    cardToPlay = ((phase) * 8);
                                } else if (playedCards.get(num).contains((phase * 8) + 1)) {
                                    cardToPlay = ((phase) * 8) + 1;
                                } else if (playedCards.get(num).contains((phase * 8) + 5)) {
                                    cardToPlay = ((phase) * 8) + 5;
                                } else if (playedCards.get(num).contains((phase * 8) + 6)) {
                                    cardToPlay = ((phase) * 8) + 6;
                                } else if (playedCards.get(num).contains((phase * 8) + 3)) {
                                    cardToPlay = ((phase) * 8) + 3;
                                } else if (playedCards.get(num).contains((phase * 8) + 3)) {
                                    cardToPlay = ((phase) * 8) + 7;
                                } else if (playedCards.get(num).contains((phase * 8) + 7)) {
                                    cardToPlay = ((phase) * 8) + 7;
                                } else if (playedCards.get(num).contains((phase * 8) + 2)) {
                                    cardToPlay = ((phase) * 8) + 2;
                                }
                            } else if (trumpOnTable == phase * 8 + 2) {
                                if (playedCards.get(num).contains((phase * 8) + 4)) {
                                    cardToPlay = ((phase) * 8) + 4;
                                } else if (playedCards.get(num).contains((phase * 8))) {
                                    cardToPlay = ((phase) * 8);
                                } else if (playedCards.get(num).contains((phase * 8) + 1)) {
                                    cardToPlay = ((phase) * 8) + 1;
                                } else if (playedCards.get(num).contains((phase * 8) + 5)) {
                                    cardToPlay = ((phase) * 8) + 5;
                                } else if (playedCards.get(num).contains((phase * 8) + 6)) {
                                    cardToPlay = ((phase) * 8) + 6;
                                } else if (playedCards.get(num).contains((phase * 8) + 3)) {
                                    cardToPlay = ((phase) * 8) + 3;
                                } else if (playedCards.get(num).contains((phase * 8) + 7)) {
                                    cardToPlay = ((phase) * 8) + 7;
                                }
                            } else if (trumpOnTable == phase * 8 + 7) {
                                if (playedCards.get(num).contains((phase * 8) + 2)) {
                                    cardToPlay = ((phase) * 8) + 2;
                                } else if (playedCards.get(num).contains((phase * 8) + 4)) {
                                    cardToPlay = ((phase) * 8) + 4;
                                } else if (playedCards.get(num).contains((phase * 8))) {
                                    cardToPlay = ((phase) * 8);
                                } else if (playedCards.get(num).contains((phase * 8) + 1)) {
                                    cardToPlay = ((phase) * 8) + 1;
                                } else if (playedCards.get(num).contains((phase * 8) + 5)) {
                                    cardToPlay = ((phase) * 8) + 5;
                                } else if (playedCards.get(num).contains((phase * 8) + 6)) {
                                    cardToPlay = ((phase) * 8) + 6;
                                } else if (playedCards.get(num).contains((phase * 8) + 3)) {
                                    cardToPlay = ((phase) * 8) + 3;
                                }
                            } else if (trumpOnTable == phase * 8 + 3) {
                                if (playedCards.get(num).contains((phase * 8) + 7)) {
                                    cardToPlay = ((phase) * 8) + 7;
                                } else if (playedCards.get(num).contains((phase * 8) + 2)) {
                                    cardToPlay = ((phase) * 8) + 2;
                                } else if (playedCards.get(num).contains((phase * 8) + 4)) {
                                    cardToPlay = ((phase) * 8) + 4;
                                } else if (playedCards.get(num).contains((phase * 8))) {
                                    cardToPlay = ((phase) * 8);
                                } else if (playedCards.get(num).contains((phase * 8) + 1)) {
                                    cardToPlay = ((phase) * 8) + 1;
                                } else if (playedCards.get(num).contains((phase * 8) + 5)) {
                                    cardToPlay = ((phase) * 8) + 5;
                                } else if (playedCards.get(num).contains((phase * 8) + 6)) {
                                    cardToPlay = ((phase) * 8) + 6;
                                }
                            } else if (trumpOnTable == phase * 8 + 6) {
                                if (playedCards.get(num).contains((phase * 8) + 3)) {
                                    cardToPlay = ((phase) * 8) + 3;
                                } else if (playedCards.get(num).contains((phase * 8) + 7)) {
                                    cardToPlay = ((phase) * 8) + 7;
                                } else if (playedCards.get(num).contains((phase * 8) + 2)) {
                                    cardToPlay = ((phase) * 8) + 2;
                                } else if (playedCards.get(num).contains((phase * 8) + 4)) {
                                    cardToPlay = ((phase) * 8) + 4;
                                } else if (playedCards.get(num).contains((phase * 8))) {
                                    cardToPlay = ((phase) * 8);
                                } else if (playedCards.get(num).contains((phase * 8) + 1)) {
                                    cardToPlay = ((phase) * 8) + 1;
                                } else if (playedCards.get(num).contains((phase * 8) + 5)) {
                                    cardToPlay = ((phase) * 8) + 5;
                                }
                            } else if (trumpOnTable == phase * 8 + 5) {
                                if (playedCards.get(num).contains((phase * 8) + 6)) {
                                    cardToPlay = ((phase) * 8) + 6;
                                } else if (playedCards.get(num).contains((phase * 8) + 3)) {
                                    cardToPlay = ((phase) * 8) + 3;
                                } else if (playedCards.get(num).contains((phase * 8) + 7)) {
                                    cardToPlay = ((phase) * 8) + 7;
                                } else if (playedCards.get(num).contains((phase * 8) + 2)) {
                                    cardToPlay = ((phase) * 8) + 2;
                                } else if (playedCards.get(num).contains((phase * 8) + 4)) {
                                    cardToPlay = ((phase) * 8) + 4;
                                } else if (playedCards.get(num).contains((phase * 8))) {
                                    cardToPlay = ((phase) * 8);
                                } else if (playedCards.get(num).contains((phase * 8) + 1)) {
                                    cardToPlay = ((phase) * 8) + 1;
                                }
                            } else if (trumpOnTable == phase * 8 + 1) {
                                if (playedCards.get(num).contains((phase * 8) + 5)) {
                                    cardToPlay = ((phase) * 8) + 5;
                                } else if (playedCards.get(num).contains((phase * 8) + 6)) {
                                    cardToPlay = ((phase) * 8) + 6;
                                } else if (playedCards.get(num).contains((phase * 8) + 3)) {
                                    cardToPlay = ((phase) * 8) + 3;
                                } else if (playedCards.get(num).contains((phase * 8) + 7)) {
                                    cardToPlay = ((phase) * 8) + 7;
                                } else if (playedCards.get(num).contains((phase * 8) + 2)) {
                                    cardToPlay = ((phase) * 8) + 2;
                                } else if (playedCards.get(num).contains((phase * 8) + 4)) {
                                    cardToPlay = ((phase) * 8) + 4;
                                } else if (playedCards.get(num).contains((phase * 8))) {
                                    cardToPlay = ((phase) * 8);
                                }
                            } else if (trumpOnTable == phase * 8) {
                                if(playedCards.get(num).contains((phase * 8) + 1))
                                    cardToPlay = ((phase) * 8) + 1;
                                else if(playedCards.get(num).contains((phase * 8) + 5))
                                    cardToPlay = ((phase) * 8) + 5;
                                else if(playedCards.get(num).contains((phase * 8) + 6))
                                    cardToPlay = ((phase) * 8) + 6;
                                else if(playedCards.get(num).contains((phase * 8) + 3))
                                    cardToPlay = ((phase) * 8) + 3;
                                else if(playedCards.get(num).contains((phase * 8) + 7))
                                    cardToPlay = ((phase) * 8) + 7;
                                else if(playedCards.get(num).contains((phase * 8) + 2))
                                    cardToPlay = ((phase) * 8) + 2;
                                else if(playedCards.get(num).contains((phase * 8) + 4))
                                    cardToPlay = ((phase) * 8) + 4;
                            }
                            Log.d("playCardOrdi", "PLI COULEUR MAIS CONTIENT DE L'ATOUT (" + num + ") " + cardToPlay);
                        } else if (((num == 1 && numPlayerWithBestCardSuit != 3) || (num == 2 && numPlayerWithBestCardSuit != 0) || (num == 3 && numPlayerWithBestCardSuit != 1))) {
                            // The lowest trump held is used, in the order 0, 1, 5, 6, 3, 7, 2, 4.
                            // With no trump held, cardToPlay stays -1 and the discard rules below
                            // decide.
                            if (playedCards.get(num).contains((phase) * 8)) {
                                cardToPlay = ((phase) * 8);
                            } else if (playedCards.get(num).contains((phase * 8) + 1)) {
                                cardToPlay = ((phase) * 8) + 1;
                            } else if (playedCards.get(num).contains((phase * 8) + 5)) {
                                cardToPlay = ((phase) * 8) + 5;
                            } else if (playedCards.get(num).contains((phase * 8) + 6)) {
                                cardToPlay = ((phase) * 8) + 6;
                            } else if (playedCards.get(num).contains((phase * 8) + 3)) {
                                cardToPlay = ((phase) * 8) + 3;
                            } else if (playedCards.get(num).contains((phase * 8) + 7)) {
                                cardToPlay = ((phase) * 8) + 7;
                            } else if (playedCards.get(num).contains((phase * 8) + 2)) {
                                cardToPlay = ((phase) * 8) + 2;
                            } else if (playedCards.get(num).contains((phase * 8) + 4)) {
                                cardToPlay = (phase * 8) + 4;
                            }
                        }
                    }
                }

                // Leading in phases 0 to 3 with nothing chosen yet: first consider leading trumps.
                if(phase<4 && cardToPlay == -1 && cardIds.size()==0) {
                    // Number of trumps in this hand, counting each of the eight trump ids held.
                    int nFA = 0;
                    if(playedCards.get(num).contains((phase * 8)+4))
                        nFA= nFA + 1;
                    if(playedCards.get(num).contains((phase * 8)+2))
                        nFA= nFA + 1;
                    if(playedCards.get(num).contains((phase * 8)+7))
                        nFA= nFA + 1;
                    if(playedCards.get(num).contains((phase * 8)+3))
                        nFA= nFA + 1;
                    if(playedCards.get(num).contains((phase * 8)+6))
                        nFA= nFA + 1;
                    if(playedCards.get(num).contains((phase * 8)+5))
                        nFA= nFA + 1;
                    if(playedCards.get(num).contains((phase * 8)+1))
                        nFA= nFA + 1;
                    if(playedCards.get(num).contains((phase * 8)))
                        nFA= nFA + 1;

                    Log.d("playCardOrdi", "Fais tomber atouts s'il en reste : "+ outOfTrumpPlayer0 + " " + outOfTrumpPlayer1 + " " + outOfTrumpPlayer2 + " " + outOfTrumpPlayer3);

                    // Leads trumps only when seat num or the seat across from it equals
                    // takerSeat, the hand holds a trump, and some trump is still out. For
                    // example, 3 trumps drawn plus 4 held gives 7, which is less than 8, so one is
                    // still out. An opposing seat must also not be flagged as out of trumps.
                    if((num==takerSeat || (num==1 && takerSeat==3)||(num==2 && takerSeat==0) || (num==3 && takerSeat==1)) && nFA>0 && (playedTrumps.size()+nFA)<8 && ((num == 1 && (!outOfTrumpPlayer0 || !outOfTrumpPlayer2)) || (num == 2 && ((!outOfTrumpPlayer1 || !outOfTrumpPlayer3))) || (num == 3 && (!outOfTrumpPlayer0 || !outOfTrumpPlayer2)))) {
                        Log.d("playCardOrdi", "Fais tomber atouts s'il en reste : " + playedTrumps.size()+" "+nFA);
                        // The strongest trump is led when it is the master: rank 4, then 2 once 4
                        // is drawn, then 7 once 4 and 2 are drawn. Otherwise the lowest trump held
                        // is led.
                        if(playedCards.get(num).contains((phase * 8)+4))
                            cardToPlay=(phase * 8)+4;
                        else if(playedCards.get(num).contains((phase * 8)+2) && deck.contains((phase * 8)+4))
                            cardToPlay=(phase * 8)+2;
                        else if(playedCards.get(num).contains((phase * 8)+7) && deck.contains((phase * 8)+4) && deck.contains((phase * 8)+2))
                            cardToPlay=(phase * 8)+7;
                        else if(playedCards.get(num).contains((phase * 8)))
                            cardToPlay=(phase * 8);
                        else if(playedCards.get(num).contains((phase * 8)+1))
                            cardToPlay=(phase * 8)+1;
                        else if(playedCards.get(num).contains((phase * 8)+5))
                            cardToPlay=(phase * 8)+5;
                        else if(playedCards.get(num).contains((phase * 8)+6))
                            cardToPlay=(phase * 8)+6;
                        else if(playedCards.get(num).contains((phase * 8)+3))
                            cardToPlay=(phase * 8)+3;
                        else if(playedCards.get(num).contains((phase * 8)+7))
                            cardToPlay=(phase * 8)+7;
                        else if(playedCards.get(num).contains((phase * 8)+2))
                            cardToPlay=(phase * 8)+2;

                        Log.d("playCardOrdi", "Fais tomber atouts s'il en reste : " + cardToPlay);
                    }
                }
                // Phase 5 lead. Each loop scans suits 0 to 3, and later matches overwrite earlier
                // ones, so the last matching loop and suit decide. Ranks 4, 2, 7, 3, 6 qualify
                // once every rank before them in that list is in deck. For example, holding cards
                // 4 and 10 with card 12 in deck, the first loop sets 4, the second sets 10, and 10
                // is led.
                if(cardToPlay == -1 && cardIds.size()==0 && phase==5) {
                    for (int hi = 0; hi < 4; hi++) {
                        if (playedCards.get(num).contains(((hi) * 8) + 4))
                            cardToPlay = ((hi) * 8) + 4;
                    }
                    for (int hi = 0; hi < 4; hi++) {
                        if (playedCards.get(num).contains(((hi) * 8) + 2) && deck.contains(((hi) * 8) + 4))
                            cardToPlay = ((hi) * 8) + 2;
                    }
                    for (int hi = 0; hi < 4; hi++) {
                        if (playedCards.get(num).contains(((hi) * 8) + 7) && deck.contains(((hi) * 8) + 4) && deck.contains(((hi) * 8) + 2))
                            cardToPlay = ((hi) * 8) + 7;
                    }
                    for (int hi = 0; hi < 4; hi++) {
                        if (playedCards.get(num).contains(((hi) * 8) + 3) && deck.contains(((hi) * 8) + 4) && deck.contains(((hi) * 8) + 2) && deck.contains(((hi) * 8) + 7))
                            cardToPlay = ((hi) * 8) + 3;
                    }
                    for (int hi = 0; hi < 4; hi++) {
                        if (playedCards.get(num).contains(((hi) * 8) + 6) && deck.contains(((hi) * 8) + 4) && deck.contains(((hi) * 8) + 2) && deck.contains(((hi) * 8) + 7) && deck.contains(((hi) * 8) + 3))
                            cardToPlay = ((hi) * 8) + 6;
                    }
                }
                // Phase 4 lead with the same overwrite pattern, ranks 7, 3, 6, 5, 4, 2, each
                // needing every rank before it in deck.
                if(cardToPlay == -1 && cardIds.size()==0 && phase==4) {
                    for (int hi = 0; hi < 4; hi++) {
                        if (playedCards.get(num).contains(((hi) * 8) + 7))
                            cardToPlay = ((hi) * 8) + 7;
                    }
                    for (int hi = 0; hi < 4; hi++) {
                        if (playedCards.get(num).contains(((hi) * 8) + 3) && deck.contains(((hi) * 8) + 7))
                            cardToPlay = ((hi) * 8) + 3;
                    }
                    for (int hi = 0; hi < 4; hi++) {
                        if (playedCards.get(num).contains(((hi) * 8) + 6) && deck.contains(((hi) * 8) + 7) && deck.contains(((hi) * 8) + 3))
                            cardToPlay = ((hi) * 8) + 6;
                    }
                    for (int hi = 0; hi < 4; hi++) {
                        if (playedCards.get(num).contains(((hi) * 8) + 5) && deck.contains(((hi) * 8) + 7) && deck.contains(((hi) * 8) + 3) && deck.contains(((hi) * 8) + 6))
                            cardToPlay = ((hi) * 8) + 5;
                    }
                    for (int hi = 0; hi < 4; hi++) {
                        if (playedCards.get(num).contains(((hi) * 8) + 4) && deck.contains(((hi) * 8) + 7) && deck.contains(((hi) * 8) + 3) && deck.contains(((hi) * 8) + 6)&& deck.contains(((hi) * 8) + 5))
                            cardToPlay = ((hi) * 8) + 4;
                    }
                    for (int hi = 0; hi < 4; hi++) {
                        if (playedCards.get(num).contains(((hi) * 8) + 2) && deck.contains(((hi) * 8) + 7) && deck.contains(((hi) * 8) + 3) && deck.contains(((hi) * 8) + 6)&& deck.contains(((hi) * 8) + 5)&& deck.contains(((hi) * 8) + 4))
                            cardToPlay = ((hi) * 8) + 2;
                    }
                }

                // Still nothing chosen for a lead below phase 5, which includes phase 4 when its
                // loops found nothing. A master card is led, trying suits groupA, groupB, groupC,
                // groupD for each rank in the order 7, 3, 6, 5, 4, 2, 1, 0. A rank needs
                // every rank before it in that order in deck.
                if (cardToPlay == -1 && cardIds.size()==0 && phase<5) {
                    if(playedCards.get(num).contains((groupA*8) + 7))
                        cardToPlay=(groupA*8) + 7;
                    else if(playedCards.get(num).contains((groupB*8) + 7))
                        cardToPlay=(groupB*8) + 7;
                    else if(playedCards.get(num).contains((groupC*8) + 7))
                        cardToPlay=(groupC*8) + 7;
                    else if(playedCards.get(num).contains((groupD*8) + 7))
                        cardToPlay=(groupD*8) + 7;
                    else if(playedCards.get(num).contains((groupA*8) + 3) && deck.contains((groupA*8) + 7))
                        cardToPlay=(groupA*8) + 3;
                    else if(playedCards.get(num).contains((groupB*8) + 3) && deck.contains((groupB*8) + 7))
                        cardToPlay=(groupB*8) + 3;
                    else if(playedCards.get(num).contains((groupC*8) + 3) && deck.contains((groupC*8) + 7))
                        cardToPlay=(groupC*8) + 3;
                    else if((playedCards.get(num).contains((groupD*8) + 3) && deck.contains((groupD*8) + 7)))
                        cardToPlay=(groupD*8) + 3;
                    else if(playedCards.get(num).contains((groupA*8) + 6) && deck.contains((groupA*8) + 7) && deck.contains((groupA*8) + 3))
                        cardToPlay=(groupA*8) + 6;
                    else if(playedCards.get(num).contains((groupB*8) + 6) && deck.contains((groupB*8) + 7) && deck.contains((groupB*8) + 3))
                        cardToPlay=(groupB*8) + 6;
                    else if(playedCards.get(num).contains((groupC*8) + 6) && deck.contains((groupC*8) + 7) && deck.contains((groupC*8) + 3))
                        cardToPlay=(groupC*8) + 6;
                    else if((playedCards.get(num).contains((groupD*8) + 6) && deck.contains((groupD*8) + 7) && deck.contains((groupD*8) + 3)))
                        cardToPlay=(groupD*8) + 6;
                    else if(playedCards.get(num).contains((groupA*8) + 5) && deck.contains((groupA*8) + 7) && deck.contains((groupA*8) + 3) && deck.contains((groupA*8) + 6))
                        cardToPlay=(groupA*8) + 5;
                    else  if(playedCards.get(num).contains((groupB*8) + 5) && deck.contains((groupB*8) + 7) && deck.contains((groupB*8) + 3) && deck.contains((groupB*8) + 6))
                        cardToPlay=(groupB*8) + 5;
                    else if(playedCards.get(num).contains((groupC*8) + 5) && deck.contains((groupC*8) + 7) && deck.contains((groupC*8) + 3) && deck.contains((groupC*8) + 6))
                        cardToPlay=(groupC*8) + 5;
                    else  if((playedCards.get(num).contains((groupD*8) + 5) && deck.contains((groupD*8) + 7) && deck.contains((groupD*8) + 3) && deck.contains((groupD*8) + 6)))
                        cardToPlay=(groupD*8) + 5;
                    else if(playedCards.get(num).contains((groupA*8) + 4) && deck.contains((groupA*8) + 7) && deck.contains((groupA*8) + 3) && deck.contains((groupA*8) + 6)&& deck.contains((groupA*8) + 5))
                        cardToPlay=(groupA*8) + 4;
                    else  if(playedCards.get(num).contains((groupB*8) + 4) && deck.contains((groupB*8) + 7) && deck.contains((groupB*8) + 3) && deck.contains((groupB*8) + 6)&& deck.contains((groupB*8) + 5))
                        cardToPlay=(groupB*8) + 4;
                    else if(playedCards.get(num).contains((groupC*8) + 4) && deck.contains((groupC*8) + 7) && deck.contains((groupC*8) + 3) && deck.contains((groupC*8) + 6)&& deck.contains((groupC*8) + 5))
                        cardToPlay=(groupC*8) + 4;
                    else  if((playedCards.get(num).contains((groupD*8) + 4) && deck.contains((groupD*8) + 7) && deck.contains((groupD*8) + 3) && deck.contains((groupD*8) + 6)&& deck.contains((groupD*8) + 5)))
                        cardToPlay=(groupD*8) + 4;
                    else   if(playedCards.get(num).contains((groupA*8) + 2) && deck.contains((groupA*8) + 7) && deck.contains((groupA*8) + 3) && deck.contains((groupA*8) + 6)&& deck.contains((groupA*8) + 5) && deck.contains((groupA*8) + 4))
                        cardToPlay=(groupA*8) + 2;
                    else   if(playedCards.get(num).contains((groupB*8) + 2) && deck.contains((groupB*8) + 7) && deck.contains((groupB*8) + 3) && deck.contains((groupB*8) + 6)&& deck.contains((groupB*8) + 5) && deck.contains((groupB*8) + 4))
                        cardToPlay=(groupB*8) + 2;
                    else   if(playedCards.get(num).contains((groupC*8) + 2) && deck.contains((groupC*8) + 7) && deck.contains((groupC*8) + 3) && deck.contains((groupC*8) + 6)&& deck.contains((groupC*8) + 5) && deck.contains((groupC*8) + 4))
                        cardToPlay=(groupC*8) + 2;
                    else   if((playedCards.get(num).contains((groupD*8) + 2) && deck.contains((groupD*8) + 7) && deck.contains((groupD*8) + 3) && deck.contains((groupD*8) + 6)&& deck.contains((groupD*8) + 5) && deck.contains((groupD*8) + 4)))
                        cardToPlay=(groupD*8) + 2;
                    else   if(playedCards.get(num).contains((groupA*8) + 1) && deck.contains((groupA*8) + 7) && deck.contains((groupA*8) + 3) && deck.contains((groupA*8) + 6)&& deck.contains((groupA*8) + 5) && deck.contains((groupA*8) + 4) && deck.contains((groupA*8) + 2))
                        cardToPlay=(groupA*8) + 1;
                    else  if(playedCards.get(num).contains((groupB*8) + 1) && deck.contains((groupB*8) + 7) && deck.contains((groupB*8) + 3) && deck.contains((groupB*8) + 6)&& deck.contains((groupB*8) + 5) && deck.contains((groupB*8) + 4) && deck.contains((groupB*8) + 2))
                        cardToPlay=(groupB*8) + 1;
                    else if(playedCards.get(num).contains((groupC*8) + 1) && deck.contains((groupC*8) + 7) && deck.contains((groupC*8) + 3) && deck.contains((groupC*8) + 6)&& deck.contains((groupC*8) + 5) && deck.contains((groupC*8) + 4) && deck.contains((groupC*8) + 2))
                        cardToPlay=(groupC*8) + 1;
                    else  if((playedCards.get(num).contains((groupD*8) + 1) && deck.contains((groupD*8) + 7) && deck.contains((groupD*8) + 3) && deck.contains((groupD*8) + 6)&& deck.contains((groupD*8) + 5) && deck.contains((groupD*8) + 4) && deck.contains((groupD*8) + 2)))
                        cardToPlay=(groupD*8) + 1;
                    else   if( playedCards.get(num).contains((groupA*8)) && deck.contains((groupA*8) + 7) && deck.contains((groupA*8) + 3) && deck.contains((groupA*8) + 6)&& deck.contains((groupA*8) + 5) && deck.contains((groupA*8) + 4) && deck.contains((groupA*8) + 2) && deck.contains((groupA*8) + 1))
                        cardToPlay=(groupA*8);
                    else if(playedCards.get(num).contains((groupB*8)) && deck.contains((groupB*8) + 7) && deck.contains((groupB*8) + 3) && deck.contains((groupB*8) + 6)&& deck.contains((groupB*8) + 5) && deck.contains((groupB*8) + 4) && deck.contains((groupB*8) + 2) && deck.contains((groupB*8) + 1))
                        cardToPlay=(groupB*8);
                    else if(playedCards.get(num).contains((groupC*8)) && deck.contains((groupC*8) + 7) && deck.contains((groupC*8) + 3) && deck.contains((groupC*8) + 6)&& deck.contains((groupC*8) + 5) && deck.contains((groupC*8) + 4) && deck.contains((groupC*8) + 2) && deck.contains((groupC*8) + 1))
                        cardToPlay=(groupC*8);
                    else  if((playedCards.get(num).contains((groupD*8)) && deck.contains((groupD*8) + 7) && deck.contains((groupD*8) + 3) && deck.contains((groupD*8) + 6)&& deck.contains((groupD*8) + 5) && deck.contains((groupD*8) + 4) && deck.contains((groupD*8) + 2) && deck.contains((groupD*8) + 1)))
                        cardToPlay=(groupD*8);
                }


                // No rule chose a card, so a low card is discarded, taken in hand order within
                // each rank.
                if(cardToPlay ==-1) {
                    // Phase 5 tries ranks 0, 1, 5, 6, 3, 7, 2 and never rank 4.
                    if (phase == 5) {
                        for (int i = 0; i < playedCards.get(num).size(); i++) {
                            if ((playedCards.get(num).get(i) % 8) == 0) {
                                cardToPlay = playedCards.get(num).get(i);
                                break;
                            }
                        }
                        if (cardToPlay == -1) {
                            for (int i = 0; i < playedCards.get(num).size(); i++) {
                                if ((playedCards.get(num).get(i) % 8) == 1) {
                                    cardToPlay = playedCards.get(num).get(i);
                                    break;
                                }
                            }
                        }
                        if (cardToPlay == -1) {
                            for (int i = 0; i < playedCards.get(num).size(); i++) {
                                if ((playedCards.get(num).get(i) % 8) == 5) {
                                    cardToPlay = playedCards.get(num).get(i);
                                    break;
                                }
                            }
                        }
                        if (cardToPlay == -1) {
                            for (int i = 0; i < playedCards.get(num).size(); i++) {
                                if ((playedCards.get(num).get(i) % 8) == 6) {
                                    cardToPlay = playedCards.get(num).get(i);
                                    break;
                                }
                            }
                        }
                        if (cardToPlay == -1) {
                            for (int i = 0; i < playedCards.get(num).size(); i++) {
                                if ((playedCards.get(num).get(i) % 8) == 3) {
                                    cardToPlay = playedCards.get(num).get(i);
                                    break;
                                }
                            }
                        }
                        if (cardToPlay == -1) {
                            for (int i = 0; i < playedCards.get(num).size(); i++) {
                                if ((playedCards.get(num).get(i) % 8) == 7) {
                                    cardToPlay = playedCards.get(num).get(i);
                                    break;
                                }
                            }
                        }
                        if (cardToPlay == -1) {
                            for (int i = 0; i < playedCards.get(num).size(); i++) {
                                if ((playedCards.get(num).get(i) % 8) == 2) {
                                    cardToPlay = playedCards.get(num).get(i);
                                    break;
                                }
                            }
                        }
                        Log.d("playCardOrdi", "DEFAUSSE TA= " + cardToPlay);
                    }
                    else {
                        // Other phases try ranks 0, 1, 2, 4, 5, 6, 3 and skip the card of suit
                        // phase at each rank, so neither a trump nor a rank 7 card is picked here.
                        for (int i = 0; i < playedCards.get(num).size(); i++) {
                            if ((playedCards.get(num).get(i) % 8) == 0 && playedCards.get(num).get(i) != phase * 8) {
                                cardToPlay = playedCards.get(num).get(i);
                                break;
                            }
                        }
                        if (cardToPlay == -1) {
                            for (int i = 0; i < playedCards.get(num).size(); i++) {
                                if ((playedCards.get(num).get(i) % 8) == 1 && playedCards.get(num).get(i) != (phase * 8) + 1) {
                                    cardToPlay = playedCards.get(num).get(i);
                                    break;
                                }
                            }
                        }
                        if (cardToPlay == -1) {
                            for (int i = 0; i < playedCards.get(num).size(); i++) {
                                if ((playedCards.get(num).get(i) % 8) == 2 && playedCards.get(num).get(i) != (phase * 8) + 2) {
                                    cardToPlay = playedCards.get(num).get(i);
                                    break;
                                }
                            }
                        }
                        if (cardToPlay == -1) {
                            for (int i = 0; i < playedCards.get(num).size(); i++) {
                                if ((playedCards.get(num).get(i) % 8) == 4 && playedCards.get(num).get(i) != (phase * 8) + 4) {
                                    cardToPlay = playedCards.get(num).get(i);
                                    break;
                                }
                            }
                        }
                        if (cardToPlay == -1) {
                            for (int i = 0; i < playedCards.get(num).size(); i++) {
                                if ((playedCards.get(num).get(i) % 8) == 5 && playedCards.get(num).get(i) != (phase * 8) + 5) {
                                    cardToPlay = playedCards.get(num).get(i);
                                    break;
                                }
                            }
                        }
                        if (cardToPlay == -1) {
                            for (int i = 0; i < playedCards.get(num).size(); i++) {
                                if ((playedCards.get(num).get(i) % 8) == 6 && playedCards.get(num).get(i) != (phase * 8) + 6) {
                                    cardToPlay = playedCards.get(num).get(i);
                                    break;
                                }
                            }
                        }
                        if (cardToPlay == -1) {
                            for (int i = 0; i < playedCards.get(num).size(); i++) {
                                if ((playedCards.get(num).get(i) % 8) == 3 && playedCards.get(num).get(i) != (phase * 8) + 3) {
                                    cardToPlay = playedCards.get(num).get(i);
                                    break;
                                }
                            }
                        }
                        Log.d("playCardOrdi", "DEFAUSSE NON TA ET NON ATOUT(" + num + ")= " + cardToPlay);
                    }
                }
                // Last resort is a random card from the hand. An empty hand relaunches this
                // activity, and nothing is sent. Any other exception of the draw is turned into the
                // same relaunch by the catch.
                if(cardToPlay ==-1) {
                    if (playedCards.get(num).size() <= 0) {
                        Intent intent = new Intent(MultiActivity.this, MultiActivity.this.getClass());
                        startActivity(intent);
                        finish();
                        return;
                    }
                    try {
                        Random rand = new Random();
                        int rand_int1 = rand.nextInt(playedCards.get(num).size());
                        cardToPlay = playedCards.get(num).get(rand_int1);
                    } catch (Exception e) {
                        Intent intent = new Intent(MultiActivity.this, MultiActivity.this.getClass());
                        startActivity(intent);
                        finish();
                        return;
                    }

                    Log.d("playCardOrdi", "CAS ULTIME= " + cardToPlay);
                }

                // The pick is handed on through these fields; nothing is drawn at this point.
                chosenCard=cardToPlay;
                chosenPlayer=num;
                lastPlayerId=num;
                sendTableAction("ajoutCarte",-11);

                // awaitingTurn is false again, so this call only posts a poll. The card reaches
                // the screen only when a poll finds it in tableCard and takes the drawing path.
                playCard(num);
            }
            else {
                // Drawing path. getIdentifier returns 0 when no mipmap named "c" plus the id
                // exists; getDrawable then throws, and that relaunches the activity.
                Resources resources = getResources();
                int resID = resources.getIdentifier("c" + cardPlayed, "mipmap", getPackageName());
                try {
                    cardDrawable = getResources().getDrawable(resID);
                } catch (Exception e) {
                    Intent intent = new Intent(MultiActivity.this, MultiActivity.this.getClass());
                    startActivity(intent);
                    finish();
                    return;
                }
                // Finds the view of seat num whose tag equals the card. Seat 1 checks all eight
                // views, so a repeated tag would add more than one; seats 2 and 3 stop at the
                // first match. Seat 0 is not searched here.
                if (num == 1) {
                    if (player1Card1.getTag().equals(cardPlayed)) {
                        cardViews.add(player1Card1);
                        cardIds.add((Integer) player1Card1.getTag());
                    }
                    if (player1Card2.getTag().equals(cardPlayed)) {
                        cardViews.add(player1Card2);
                        cardIds.add((Integer) player1Card2.getTag());
                    }
                    if (player1Card3.getTag().equals(cardPlayed)) {
                        cardViews.add(player1Card3);
                        cardIds.add((Integer) player1Card3.getTag());
                    }
                    if (player1Card4.getTag().equals(cardPlayed)) {
                        cardViews.add(player1Card4);
                        cardIds.add((Integer) player1Card4.getTag());
                    }
                    if (player1Card5.getTag().equals(cardPlayed)) {
                        cardViews.add(player1Card5);
                        cardIds.add((Integer) player1Card5.getTag());
                    }
                    if (player1Card6.getTag().equals(cardPlayed)) {
                        cardViews.add(player1Card6);
                        cardIds.add((Integer) player1Card6.getTag());
                    }
                    if (player1Card7.getTag().equals(cardPlayed)) {
                        cardViews.add(player1Card7);
                        cardIds.add((Integer) player1Card7.getTag());
                    }
                    if (player1Card8.getTag().equals(cardPlayed)) {
                        cardViews.add(player1Card8);
                        cardIds.add((Integer) player1Card8.getTag());
                    }
                } else if (num == 2) {
                    if (player2Card1.getTag().equals(cardPlayed)) {
                        cardViews.add(player2Card1);
                        cardIds.add((Integer) player2Card1.getTag());
                    } else if (player2Card2.getTag().equals(cardPlayed)) {
                        cardViews.add(player2Card2);
                        cardIds.add((Integer) player2Card2.getTag());
                    } else if (player2Card3.getTag().equals(cardPlayed)) {
                        cardViews.add(player2Card3);
                        cardIds.add((Integer) player2Card3.getTag());
                    } else if (player2Card4.getTag().equals(cardPlayed)) {
                        cardViews.add(player2Card4);
                        cardIds.add((Integer) player2Card4.getTag());
                    } else if (player2Card5.getTag().equals(cardPlayed)) {
                        cardViews.add(player2Card5);
                        cardIds.add((Integer) player2Card5.getTag());
                    } else if (player2Card6.getTag().equals(cardPlayed)) {
                        cardViews.add(player2Card6);
                        cardIds.add((Integer) player2Card6.getTag());
                    } else if (player2Card7.getTag().equals(cardPlayed)) {
                        cardViews.add(player2Card7);
                        cardIds.add((Integer) player2Card7.getTag());
                    } else if (player2Card8.getTag().equals(cardPlayed)) {
                        cardViews.add(player2Card8);
                        cardIds.add((Integer) player2Card8.getTag());
                    }
                } else if (num == 3) {
                    if (player3Card1.getTag().equals(cardPlayed)) {
                        cardViews.add(player3Card1);
                        cardIds.add((Integer) player3Card1.getTag());
                    } else if (player3Card2.getTag().equals(cardPlayed)) {
                        cardViews.add(player3Card2);
                        cardIds.add((Integer) player3Card2.getTag());
                    } else if (player3Card3.getTag().equals(cardPlayed)) {
                        cardViews.add(player3Card3);
                        cardIds.add((Integer) player3Card3.getTag());
                    } else if (player3Card4.getTag().equals(cardPlayed)) {
                        cardViews.add(player3Card4);
                        cardIds.add((Integer) player3Card4.getTag());
                    } else if (player3Card5.getTag().equals(cardPlayed)) {
                        cardViews.add(player3Card5);
                        cardIds.add((Integer) player3Card5.getTag());
                    } else if (player3Card6.getTag().equals(cardPlayed)) {
                        cardViews.add(player3Card6);
                        cardIds.add((Integer) player3Card6.getTag());
                    } else if (player3Card7.getTag().equals(cardPlayed)) {
                        cardViews.add(player3Card7);
                        cardIds.add((Integer) player3Card7.getTag());
                    } else if (player3Card8.getTag().equals(cardPlayed)) {
                        cardViews.add(player3Card8);
                        cardIds.add((Integer) player3Card8.getTag());
                    }
                }

                // One seat per drawn card, keeping cardSeats parallel to cardIds for
                // findPreferredCardIndex.
                cardSeats.add(num);

                // No view carried the card's tag, so there is nothing to animate and the activity
                // is relaunched.
                if (cardViews.size() == 0) {
                    Intent intent = new Intent(MultiActivity.this, MultiActivity.this.getClass());
                    Log.e("Error", "tapis.size() == 0 / cardPlayer1=" + cardPlayed + "/num=" + num);
                    startActivity(intent);
                    finish();
                    return;
                }


                // The size is forced before measuring, so the offsets below are computed for the
                // card size onCreate sets (167 by 243 by default) whatever the layout gave.
                cardViews.get(cardViews.size() - 1).getLayoutParams().width = cardWidth;
                cardViews.get(cardViews.size() - 1).getLayoutParams().height = cardHeight;

                // Full display size; half of each dimension is used to aim cards at the centre.
                Display display = getWindowManager().getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);
                int width = size.x;
                int height = size.y;

                // Window position of the card just added, the starting point every translation
                // below is measured from.
                int[] locationImg1 = new int[2];
                cardViews.get(cardViews.size() - 1).getLocationInWindow(locationImg1);

                int[] location_on_screen = new int[2];
                cardViews.get(cardViews.size() - 1).getLocationOnScreen(location_on_screen);

                // Seat 0: x lands one card width left of centre; y lands three quarters of a card
                // below tableOffsetY.
                if (num == 0) {
                    LinearLayout imgAnimNorth2 = findViewById(2131231096);
                    LinearLayout imgNorth = findViewById(2131231092);

                    int[] locationImg = new int[2];
                    dealerImage.getLocationOnScreen(locationImg);

                    cardViews.get(cardViews.size() - 1).getLocationInWindow(locationImg1);

                    int imgCardWidth = cardViews.get(cardViews.size() - 1).getLayoutParams().width;
                    int imgCardHeight = cardViews.get(cardViews.size() - 1).getLayoutParams().height;
                    int deltaX, deltaY;
                    if (deck.size() < 5) {
                        deltaX = -locationImg1[0] + (width / 2) - imgCardWidth;
                        deltaY = locationImg1[1];
                    } else {
                        deltaX = -locationImg1[0] + (width / 2) - imgCardWidth;
                        deltaY = locationImg1[1];
                    }
                    // Turns the view's y into a delta. With height 243 this is -y + tableOffsetY +
                    // 182, using integer division of 729 by 4.
                    deltaY = -deltaY + tableOffsetY + imgCardHeight * 3 / 4;
                    animX.add(deltaX);
                    animY.add(deltaY);

                    // Starts at the view's own position (0, 0) and ends at the computed delta.
                    Animation animate = new TranslateAnimation(0, deltaX, 0, deltaY);

                    animate.setDuration(animDuration);
                    // A TranslateAnimation moves only the drawing, not the layout, so fill-after
                    // is what keeps the card at the table position once it ends.
                    animate.setFillAfter(true);

                    // The containers are raised so that the moving card draws above sibling
                    // layouts.
                    imgAnimNorth2.setVisibility(View.VISIBLE);
                    imgAnimNorth2.bringToFront();
                    cardViews.get(cardViews.size() - 1).startAnimation(animate);
                    imgNorth.bringToFront();
                    deckImage.setVisibility(View.GONE);
                    dealerImage.setVisibility(View.GONE);
                }

                // Seat 1: lands one card width right of centre, a quarter card below tableOffsetY.
                if (num == 1) {

                    int imgCardWidth = cardViews.get(cardViews.size() - 1).getLayoutParams().width;
                    int imgCardHeight = cardViews.get(cardViews.size() - 1).getLayoutParams().height;
                    // For example, a view at x 100 on a 1080-pixel screen gives -100 + 540 + 167 =
                    // 607.
                    int deltaX = -locationImg1[0] + (width / 2) + (imgCardWidth);
                    int deltaY = -locationImg1[1] + tableOffsetY + (imgCardHeight / 4);

                    animX.add(deltaX);
                    animY.add(deltaY);

                    cardAnimation = new TranslateAnimation(0, deltaX, 0, deltaY);
                    cardAnimation.setDuration(animDuration);
                    cardAnimation.setFillAfter(true);
                    LinearLayout imgEast2 = findViewById(2131231093);
                    imgEast2.bringToFront();
                    LinearLayout imgEast2_1 = findViewById(2131231094);
                    imgEast2_1.bringToFront();
                    cardViews.get(cardViews.size() - 1).startAnimation(cardAnimation);
                }
                // Seat 2: centred horizontally, top edge at tableOffsetY.
                if (num == 2) {
                    int imgCardWidth = cardViews.get(cardViews.size() - 1).getLayoutParams().width;
                    int imgCardHeight = cardViews.get(cardViews.size() - 1).getLayoutParams().height;
                    // For example, a view at x 300 on a 1080-pixel screen gives -300 + 540 - 83 =
                    // 157, where 83 is 167 / 2 in integer division.
                    int deltaX = -locationImg1[0] + ((width / 2) - (imgCardWidth / 2));
                    int deltaY = -locationImg1[1] + tableOffsetY;

                    animX.add(deltaX);
                    animY.add(deltaY);

                    // Starts from a fixed offset (width / 2 - 100, -200) instead of the view's own
                    // position, then slides to the same end point.
                    cardAnimation = new TranslateAnimation(((width / 2) - 100), deltaX, -200, deltaY);
                    cardAnimation.setDuration(animDuration);
                    cardAnimation.setFillAfter(true);

                    LinearLayout imgNorth2 = findViewById(2131231087);
                    imgNorth2.bringToFront();
                    cardViews.get(cardViews.size() - 1).startAnimation(cardAnimation);
                }
                // Seat 3: lands one card width left of centre, a quarter card below tableOffsetY.
                if (num == 3) {
                    int imgCardWidth = cardViews.get(cardViews.size() - 1).getLayoutParams().width;
                    int imgCardHeight = cardViews.get(cardViews.size() - 1).getLayoutParams().height;
                    int deltaX = -locationImg1[0] + (width / 2) - (imgCardWidth);
                    int deltaY = -locationImg1[1] + tableOffsetY + (imgCardHeight / 4);
                    animX.add(deltaX);
                    animY.add(deltaY);

                    // Starts vertically at half the screen height minus 150, measured from the
                    // view, and horizontally at the view itself.
                    cardAnimation = new TranslateAnimation(0, deltaX, (-locationImg1[1] + (height / 2) - 150), deltaY);
                    cardAnimation.setDuration(animDuration);
                    cardAnimation.setFillAfter(true);
                    LinearLayout imgWest2_1 = findViewById(2131231090);
                    imgWest2_1.bringToFront();
                    imgWest2_1 = findViewById(2131231091);
                    imgWest2_1.bringToFront();
                    cardViews.get(cardViews.size() - 1).startAnimation(cardAnimation);
                }

                playedCards.get(num).contains(cardPlayed);

                // Removes by value because cardPlayed is an Integer; seat 0's hand is not changed
                // here.
                if (num == 1) {
                    handWest.remove(cardPlayed);
                }
                if (num == 2) {
                    handNorth.remove(cardPlayed);
                }
                if (num == 3) {
                    eastPileCards.remove(cardPlayed);
                }

                // From now on this card counts as gone for every master-card test, and its seat is
                // recorded alongside it; selectCard has already recorded seat 0's card.
                if (num != 0) deck.add(cardPlayed);
                if (num != 0) deckSeats.add(num);
                // setHandTag receives the drawn card and its seat after the hand lists are
                // updated.
                if (num != 0) setHandTag(cardPlayed, num);

                // Suit of the drawn card, for example card 30 gives (30 - 6) / 8 = 3.
                int couleurCarte = (int) ((cardPlayed - cardPlayed % 8) / 8);

                // Phases 4 and 5 never equal a suit number, so playedTrumps grows only in phases 0
                // to 3.
                if (couleurCarte == phase && num != 0) {
                    playedTrumps.add(cardPlayed);
                }

                // Records which seat drew rank 5 or rank 6 of each suit; buildScoreboard and
                // showRoundScore compare them for belote.
                if (cardPlayed == 5)
                    card5Player = num;
                if (cardPlayed == 6) {
                    card6Player = num;
                }
                if (cardPlayed == 13)
                    card13Player = num;
                if (cardPlayed == 14)
                    card14Player = num;
                if (cardPlayed == 21)
                    card21Player = num;
                if (cardPlayed == 22)
                    card22Player = num;
                if (cardPlayed == 29)
                    card29Player = num;
                if (cardPlayed == 30)
                    card30Player = num;

                // After seat 3 plays into an unfinished trick, later pauses shrink from 700 + 300
                // to 300 + 300 milliseconds.
                if (cardViews.size() < 4 && num == 3) {
                    wait = animDuration;
                }

                // Runs once the slide is over, after wait + animDuration, 1000 ms by default.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Trick not finished: pass the turn to the next seat in order 0, 1, 2, 3.
                        if (cardViews.size() < 4) {
                            if (num < 3) {
                                // With exactly five cards in deck and announcesEnabled set, the round
                                // dialog is shown instead of the next turn (-1 for seat 0: then
                                // seat 1 plays).
                                if ((deck.size() == 5 && announcesEnabled)) {
                                    showRoundDialog(num == 0 ? -1 : num);
                                } else {
                                    playCard(num + 1);
                                }
                            } else {
                                if ((deck.size() == 5 && announcesEnabled)) {
                                    showRoundDialog(0);
                                } else {
                                    refreshBoard();
                                }
                            }
                        } else {
                            // Four cards are down, so pickCardValue names the seat that leads next
                            // and showRoundScore shows the result.
                            trickWinner = pickCardValue();
                            showRoundScore(trickWinner);


                            // After delay (1500 ms) the cards are swept away, and 1000 ms later
                            // the next step runs, about 2.5 s in all.
                            new Handler().postDelayed(new Runnable()

                            {
                                @Override
                                public void run() {
                                    animateCardsAway();

                                    new Handler().postDelayed(new Runnable()

                                    {
                                        @Override
                                        public void run() {
                                            // All four hands empty ends the deal with the
                                            // scoreboard; otherwise the seat from pickCardValue
                                            // leads.
                                            if ((dealtHandSouth.size() == 0 && handWest.size() == 0 && handNorth.size() == 0 && eastPileCards.size() == 0)) {
                                                buildScoreboard();
                                            } else {
                                                // Seats above 0 lead through playCard, starting
                                                // again in waiting mode; seat 0 goes to
                                                // refreshBoard.
                                                if (trickWinner > 0)
                                                    playCard(trickWinner);
                                                else {
                                                    refreshBoard();
                                                }
                                            }
                                        }
                                    }, 1000);
                                }
                            }, delay);

                        }
                    }
                }, wait + animDuration);
            }
        }
    }

    /*
     * Handles the local player's turn in a four-player trick game. selectCard records the tapped card
     * in the table lists, makes all eight hand slots ignore taps, and then runs the rest of the trick
     * through nested Handler delays. Those delays run on the thread that called selectCard. After 400
     * ms the card leaves the hand. Play then either continues, or, once four cards are down, the trick
     * is scored. After delayBeforeNext the cards are animated away, and one second later either the
     * scoreboard is built or the next trick starts. The nested callbacks share their data through the
     * mutable fields.
     */

    /**
     * The view's tag must be a non-null Integer card ID, because the tag is cast and then used in
     * arithmetic. With a timeline starting at the tap, the next trick or the scoreboard begins at
     * 400 + 1500 + 1000 = 2900 ms when the defaults are used.
     */
    protected void selectCard(ImageView imageView) {

        dealerImage = imageView;

        helpButton.setText("");

        // Première carte posée : on estompe les trois emplacements
        if (cardViews.size() == 0) {
            // Runs only when the table was empty, that is when the local player leads the trick.
            ImageView imageView26 = findViewById(R.id.imageView26);
            ImageView imageView27 = findViewById(R.id.imageView27);
            ImageView imageView28 = findViewById(R.id.imageView28);
            imageView26.setAlpha(0.3f);
            imageView27.setAlpha(0.3f);
            imageView28.setAlpha(0.3f);
        }

        // Dernière carte de la main : on retire le fond du layout
        if (dealtHandSouth.size() == 1) {
            // A hand of size one here means the card being played is the last one.
            LinearLayout linearLayout = findViewById(R.id.linearLayout13);
            linearLayout.setBackground(null);
        }

        // Stops every slot's animation except the tapped card's, so the played card keeps its own
        // animation.
        if (imageView != cardSlot1) cardSlot1.clearAnimation();
        if (imageView != cardSlot2) cardSlot2.clearAnimation();
        if (imageView != cardSlot3) cardSlot3.clearAnimation();
        if (imageView != cardSlot4) cardSlot4.clearAnimation();

        if (imageView != cardSlot5) cardSlot5.clearAnimation();
        if (imageView != cardSlot6) cardSlot6.clearAnimation();
        if (imageView != cardSlot7) cardSlot7.clearAnimation();
        if (imageView != cardSlot8) cardSlot8.clearAnimation();

        // Empty listeners stop a second tap from playing another card while this trick resolves;
        // the slots stay inert until new listeners are set.
        cardSlot1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        cardSlot2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        cardSlot3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        cardSlot4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        cardSlot5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        cardSlot6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        cardSlot7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        cardSlot8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // The card is added before the size checks in the callback, so there a cardViews size of 4
        // means the trick is complete.
        cardViews.add(imageView);
        cardIds.add((Integer) imageView.getTag());
        currentCardId = (Integer) imageView.getTag();
        String dname = "c" + currentCardId;
        String pname = getPackageName();
        // The drawable is looked up by name, e.g. ID 13 gives "c13" in mipmap. An unknown name
        // yields 0, and getDrawable then throws Resources.NotFoundException.
        int resID = getResources().getIdentifier(dname, "mipmap", pname);
        cardDrawable = getResources().getDrawable(resID);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager wm = this.getWindowManager();
        Display display = wm.getDefaultDisplay();
        display.getMetrics(displayMetrics);
        // deck and deckSeats grow in parallel: the card ID and a 0 are added together.
        deck.add(currentCardId);
        deckSeats.add(0);

        setHandTag(currentCardId, 0);
        // This is integer block index id / 8, e.g. (13 - 5) / 8 = 1; the card joins playedTrumps
        // only when its block equals phase.
        if ((((currentCardId - currentCardId % 8) / 8) == phase))
            playedTrumps.add(currentCardId);

        if (currentCardId == 5) card5Player = 0;
        if (currentCardId == 6) card6Player = 0;
        if (currentCardId == 13) card13Player = 0;
        if (currentCardId == 14) card14Player = 0;
        if (currentCardId == 21) card21Player = 0;
        if (currentCardId == 22) card22Player = 0;
        if (currentCardId == 29) card29Player = 0;
        if (currentCardId == 30) card30Player = 0;

        statusLine.setText("");

        // chosenPlayer and lastPlayerId both take the current mode.
        chosenCard = currentCardId;
        chosenPlayer = mode;
        lastPlayerId = mode;

        sendTableAction("ajoutCarte", -11);

        // Lets the card placement show for 400 ms before the hand and the turn state change.
        new Handler().postDelayed(new Runnable() {
            public void run() {

                // currentCardId is an Integer, so remove(Object) deletes the element equal to the
                // ID, not the element at that index; card 13 removes the value 13.
                dealtHandSouth.remove(currentCardId);

                // The fourth card too goes through playCard, which draws it and then scores the
                // trick, as for the other seats: seat 0's entries in cardSeats, animX and animY,
                // which the scoring and animateCardsAway read, are only made there.
                if (cardViews.size() <= 4) {

                    // 1) Cas de fin de partie: the fifth card too is drawn first by playCard,
                    // which then shows the round dialog, so that seat 0's card is on the table
                    // and in cardSeats before seat 1 plays.
                    if (deck.size() == 5 && announcesEnabled == true) {
                        playCard(0);
                    } else {

                        // S'il y a moins de 4 cartes sur la table
                        // 2) Cas court pour les joueurs qui viennent de passer.
                        if ((activePlayer == 1 && passFlag1.equals("0")) || (activePlayer == 2 && passFlag2.equals("0")) || (activePlayer == 3 && passFlag3.equals("0")))
                            turnCount = minWait;

                            // 3) Cas long pour les autres
                        else {
                            turnCount = longTurnCount;
                        }
                        playCard(0);
                    } // Fin du test sur la taille la main
                } else {

                    // 4) Quatre cartes sur la table : fin du pli
                    playCard(0);

                    // Held in a field so that the nested callbacks can still read it later: a
                    // positive value resumes play from that index, and any other value refreshes
                    // the board.
                    trickWinner = pickCardValue();
                    showRoundScore(trickWinner);

                    // The outer delay uses delayBeforeNext (default 1500 ms), and the inner one is
                    // a fixed 1000 ms after animateCardsAway.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {

                            animateCardsAway();

                            new Handler().postDelayed(new Runnable() {
                                public void run() {

                                    // 5) Cas de la fin de partie
                                    if (dealtHandSouth.size() == 0 && handWest.size() == 0 && handNorth.size() == 0 && eastPileCards.size() == 0) {
                                        buildScoreboard();
                                    }

                                    // 6) Sinon, on enchaîne le pli suivant
                                    else {
                                        if (trickWinner > 0) playCard(trickWinner);
                                        else refreshBoard();
                                    }
                                }
                            }, 1000);
                        }
                    }, delayBeforeNext);

                }
            }
        }, 400);

    }

    /*
     * Runs one client's side of a four-seat online card game: it sends the player's action and the
     * full card table to the server, then reads the table state back. sendGameAction posts the action,
     * this client's seat and all card values held in dealOrder. The response handler writes the
     * returned values into dealOrder and splits them into the four hand lists, turned so that the
     * local seat is always south. It then redraws the hands and, after a three-second delay, either
     * binds the cards once a trump is known, polls again while another seat is awaited, or re-enables
     * the bid buttons when it is this seat's turn. The lists, the trump fields and the shared handler
     * carry the state from one poll to the next.
     *
     * Keeps the table state between polls in instance fields, so each server response builds on the
     * values left by the previous one.
     */

    /**
     * Posts action to the game endpoint, with trump sent under the name numAtout, and handles
     * the reply. When the reply says another seat is awaited, the handler calls this method again
     * with "lectureJeu" after three seconds, which forms the polling loop.
     */
    protected void sendGameAction(final String action, final int trump) {
        // The bidder as the call is made: a pass hands the turn on before the request is sent
        final int bidder = lastAction;
        // Envoie l'action du joueur au serveur puis lit l'état de la table
        StringRequest myReq = new StringRequest(Request.Method.POST, "https://www.cards-server.example/beloteJeu.php", gameAnswer(action), new Response.ErrorListener() {
            // Any request failure shows a no-connection toast. No retry is scheduled, so the poll
            // chain stops here as well.
            @Override
            public void onErrorResponse(VolleyError error) {
                // The message asks the user to turn on Wi-Fi or mobile data and try again; it is
                // drawn in black text at size 16.
                Toast toast = Toast.makeText(getApplicationContext(), "Aucune connexion internet.\nAssurez-vous que le Wifi / Les données mobiles soient actives et réessayez.", Toast.LENGTH_LONG);
                LinearLayout group = (LinearLayout) toast.getView();

                if (group != null) { // a text toast has no view on Android 11 and later (for an app that targets them)
                    TextView messageTextView = (TextView) ((ViewGroup) toast.getView()).getChildAt(0);
                    messageTextView.setTextSize(16);
                    if (group.getChildCount() > 0) {
                        // recup TextView
                        TextView row = (TextView) group.getChildAt(0);
                        row.setGravity(Gravity.CENTER);
                        row.setTextColor(Color.BLACK);
                    }
                }
                toast.show();
            }
        }) {
            @Override
            protected Map getParams() {
                Map params = new HashMap();

                // Table and user ids default to 0 when not stored.
                int gameId = prefs.getInt("idTable", 0);
                int idUser = prefs.getInt("idJoueur", 0);
                params.put("idTable", "" + gameId);
                params.put("action", action);
                // trump travels under the name numAtout; for the polling calls above it carries
                // the current trumpSuit.
                params.put("numAtout", "" + trump);
                params.put("numJoueurAtout", "" + bidder);

                // Only the entry for this client's own seat is sent, for example login2 and
                // idJoueur2 when mode is 2; the host also sends the players' logins it knows, so
                // that the answers keep them.
                if (mode == 0) {
                    params.put("login0", playerName);
                    params.put("idJoueur0", "" + idUser);
                    for (int seat = 1; seat < 4; seat++) if (!loginOf(seat).equals("")) params.put("login" + seat, loginOf(seat));
                }
                if (mode == 1) {
                    params.put("login1", playerName);
                    params.put("idJoueur1", "" + idUser);
                }
                if (mode == 2) {
                    params.put("login2", playerName);
                    params.put("idJoueur2", "" + idUser);
                }
                if (mode == 3) {
                    params.put("login3", playerName);
                    params.put("idJoueur3", "" + idUser);
                }
                // The whole local card list is echoed, so the server receives this client's copy
                // of every position.
                params.put("c00", "" + String.valueOf(dealOrder.get(0)));
                params.put("c01", "" + String.valueOf(dealOrder.get(1)));
                params.put("c02", "" + String.valueOf(dealOrder.get(2)));
                params.put("c03", "" + String.valueOf(dealOrder.get(3)));
                params.put("c04", "" + String.valueOf(dealOrder.get(4)));
                params.put("c05", "" + String.valueOf(dealOrder.get(5)));
                params.put("c06", "" + String.valueOf(dealOrder.get(6)));
                params.put("c07", "" + String.valueOf(dealOrder.get(7)));
                params.put("c08", "" + String.valueOf(dealOrder.get(8)));
                params.put("c09", "" + String.valueOf(dealOrder.get(9)));
                params.put("c10", "" + String.valueOf(dealOrder.get(10)));
                params.put("c11", "" + String.valueOf(dealOrder.get(11)));
                params.put("c12", "" + String.valueOf(dealOrder.get(12)));
                params.put("c13", "" + String.valueOf(dealOrder.get(13)));
                params.put("c14", "" + String.valueOf(dealOrder.get(14)));
                params.put("c15", "" + String.valueOf(dealOrder.get(15)));
                params.put("c16", "" + String.valueOf(dealOrder.get(16)));
                params.put("c17", "" + String.valueOf(dealOrder.get(17)));
                params.put("c18", "" + String.valueOf(dealOrder.get(18)));
                params.put("c19", "" + String.valueOf(dealOrder.get(19)));
                params.put("c20", "" + String.valueOf(dealOrder.get(20)));
                params.put("c21", "" + String.valueOf(dealOrder.get(21)));
                // Positions 22 to 31 are sent whenever the list holds more than 21 entries. These
                // are the same positions that a reply only overwrites when c22 or c23 is non-zero.
                if (dealOrder.size() > 21) {
                    params.put("c22", "" + String.valueOf(dealOrder.get(22)));
                    params.put("c23", "" + String.valueOf(dealOrder.get(23)));
                    params.put("c24", "" + String.valueOf(dealOrder.get(24)));
                    params.put("c25", "" + String.valueOf(dealOrder.get(25)));
                    params.put("c26", "" + String.valueOf(dealOrder.get(26)));
                    params.put("c27", "" + String.valueOf(dealOrder.get(27)));
                    params.put("c28", "" + String.valueOf(dealOrder.get(28)));
                    params.put("c29", "" + String.valueOf(dealOrder.get(29)));
                    params.put("c30", "" + String.valueOf(dealOrder.get(30)));
                    params.put("c31", "" + String.valueOf(dealOrder.get(31)));
                }

                // numMultiplayerWait in the request carries this client's seat; in the reply, the
                // same field names the seat being waited on.
                params.put("numMultiplayerWait", "" + mode);

                return params;
            }
        };

        // Hands the request to this activity's queue; the listeners above run when it completes.
        queue().add(myReq);
    }

    // The answer to sendGameAction, apart so that PlayActivity can hand it the deal it makes itself.
    Response.Listener gameAnswer(final String action) {
        return new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                // The response object is handled as the raw JSON text.
                handleResponse((String) response);
            }

            public void handleResponse(String response) {
                try {
                    // Expects an array under "cartes". A missing key throws JSONException, which
                    // is caught below and stops this poll cycle.
                    JSONObject obj = new JSONObject(response);
                    JSONArray myList = obj.getJSONArray("cartes");
                    for (int i = 0; i < myList.length(); i++) {
                        try {
                            // Seat names, waited-on seat and trump come from a separate try. If
                            // any of these keys is missing, the trace is printed and the fields
                            // read before the failure keep their new values, the rest keep their
                            // old ones, and card parsing still goes on.
                            loginPlayer0 = myList.getJSONObject(i).getString("login0");

                            lastLeadA = myList.getJSONObject(i).getInt("numMultiplayerWait");
                            trumpSuit = myList.getJSONObject(i).getInt("numAtout");
                            trumpPlayer = myList.getJSONObject(i).getInt("numJoueurAtout");

                            loginPlayer1 = myList.getJSONObject(i).getString("login1");
                            loginPlayer2 = myList.getJSONObject(i).getString("login2");
                            loginPlayer3 = myList.getJSONObject(i).getString("login3");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Lecture des valeurs de cartes de la requête
                        int c00 = myList.getJSONObject(i).getInt("c00");
                        int c01 = myList.getJSONObject(i).getInt("c01");
                        int c02 = myList.getJSONObject(i).getInt("c02");
                        int c03 = myList.getJSONObject(i).getInt("c03");
                        int c04 = myList.getJSONObject(i).getInt("c04");
                        int c05 = myList.getJSONObject(i).getInt("c05");
                        int c06 = myList.getJSONObject(i).getInt("c06");
                        int c07 = myList.getJSONObject(i).getInt("c07");
                        int c08 = myList.getJSONObject(i).getInt("c08");
                        int c09 = myList.getJSONObject(i).getInt("c09");
                        int c10 = myList.getJSONObject(i).getInt("c10");
                        int c11 = myList.getJSONObject(i).getInt("c11");
                        int c12 = myList.getJSONObject(i).getInt("c12");
                        int c13 = myList.getJSONObject(i).getInt("c13");
                        int c14 = myList.getJSONObject(i).getInt("c14");
                        int c15 = myList.getJSONObject(i).getInt("c15");
                        int c16 = myList.getJSONObject(i).getInt("c16");
                        int c17 = myList.getJSONObject(i).getInt("c17");
                        int c18 = myList.getJSONObject(i).getInt("c18");
                        int c19 = myList.getJSONObject(i).getInt("c19");
                        int c20 = myList.getJSONObject(i).getInt("c20");
                        int c21 = myList.getJSONObject(i).getInt("c21");

                        // Overwrites positions 0 to 21 in place. This needs dealOrder.size() of
                        // at least 22, otherwise set() throws IndexOutOfBoundsException.
                        dealOrder.set(0, c00);
                        dealOrder.set(1, c01);
                        dealOrder.set(2, c02);
                        dealOrder.set(3, c03);
                        dealOrder.set(4, c04);
                        dealOrder.set(5, c05);
                        dealOrder.set(6, c06);
                        dealOrder.set(7, c07);
                        dealOrder.set(8, c08);
                        dealOrder.set(9, c09);
                        dealOrder.set(10, c10);
                        dealOrder.set(11, c11);
                        dealOrder.set(12, c12);
                        dealOrder.set(13, c13);
                        dealOrder.set(14, c14);
                        dealOrder.set(15, c15);
                        dealOrder.set(16, c16);
                        dealOrder.set(17, c17);
                        dealOrder.set(18, c18);
                        dealOrder.set(19, c19);
                        dealOrder.set(20, c20);
                        dealOrder.set(21, c21);

                        // The last ten cards are read only when c22 or c23 is non-zero. Otherwise
                        // positions 22 to 31 keep their values from earlier responses.
                        if (myList.getJSONObject(i).getInt("c22") != 0 || myList.getJSONObject(i).getInt("c23") != 0) {
                            int c22 = myList.getJSONObject(i).getInt("c22");
                            int c23 = myList.getJSONObject(i).getInt("c23");
                            int c24 = myList.getJSONObject(i).getInt("c24");
                            int c25 = myList.getJSONObject(i).getInt("c25");
                            int c26 = myList.getJSONObject(i).getInt("c26");
                            int c27 = myList.getJSONObject(i).getInt("c27");
                            int c28 = myList.getJSONObject(i).getInt("c28");
                            int c29 = myList.getJSONObject(i).getInt("c29");
                            int c30 = myList.getJSONObject(i).getInt("c30");
                            int c31 = myList.getJSONObject(i).getInt("c31");
                            dealOrder.set(22, c22);
                            dealOrder.set(23, c23);
                            dealOrder.set(24, c24);
                            dealOrder.set(25, c25);
                            dealOrder.set(26, c26);
                            dealOrder.set(27, c27);
                            dealOrder.set(28, c28);
                            dealOrder.set(29, c29);
                            dealOrder.set(30, c30);
                            dealOrder.set(31, c31);
                        }

                        // Positions 0 to 11 are four groups of three by absolute seat (seat s at
                        // 3s to 3s+2), and 12 to 19 are four pairs (seat s at 12+2s). South gets
                        // seat mode, west mode+1, north mode+2 and east mode+3, modulo 4. With
                        // mode 0, none of these branches runs and the lists keep their previous
                        // contents.
                        if (mode == 1) {
                            dealtHandSouth.clear();
                            handWest.clear();
                            handNorth.clear();
                            eastPileCards.clear();

                            // mode 1: south is seat 1, so it takes 3, 4, 5, then 14 and 15. West
                            // takes seat 2 (6 to 8, 16, 17), north seat 3 (9 to 11, 18, 19) and
                            // east seat 0 (0 to 2, 12, 13).
                            dealtHandSouth.add(0, dealOrder.get(3));
                            dealtHandSouth.add(1, dealOrder.get(4));
                            dealtHandSouth.add(2, dealOrder.get(5));
                            handWest.add(0, dealOrder.get(6));
                            handWest.add(1, dealOrder.get(7));
                            handWest.add(2, dealOrder.get(8));
                            handNorth.add(0, dealOrder.get(9));
                            handNorth.add(1, dealOrder.get(10));
                            handNorth.add(2, dealOrder.get(11));
                            eastPileCards.add(0, dealOrder.get(0));
                            eastPileCards.add(1, dealOrder.get(1));
                            eastPileCards.add(2, dealOrder.get(2));
                            dealtHandSouth.add(3, dealOrder.get(14));
                            dealtHandSouth.add(4, dealOrder.get(15));
                            handWest.add(3, dealOrder.get(16));
                            handWest.add(4, dealOrder.get(17));
                            handNorth.add(3, dealOrder.get(18));
                            handNorth.add(4, dealOrder.get(19));
                            eastPileCards.add(3, dealOrder.get(12));
                            eastPileCards.add(4, dealOrder.get(13));
                        } else if (mode == 2) {
                            dealtHandSouth.clear();
                            handWest.clear();
                            handNorth.clear();
                            eastPileCards.clear();

                            // mode 2: south is seat 2 (6 to 8, 16, 17). North wraps round to seat
                            // 0 (0 to 2, 12, 13) and east to seat 1 (3 to 5, 14, 15).
                            dealtHandSouth.add(0, dealOrder.get(6));
                            dealtHandSouth.add(1, dealOrder.get(7));
                            dealtHandSouth.add(2, dealOrder.get(8));
                            handWest.add(0, dealOrder.get(9));
                            handWest.add(1, dealOrder.get(10));
                            handWest.add(2, dealOrder.get(11));
                            handNorth.add(0, dealOrder.get(0));
                            handNorth.add(1, dealOrder.get(1));
                            handNorth.add(2, dealOrder.get(2));
                            eastPileCards.add(0, dealOrder.get(3));
                            eastPileCards.add(1, dealOrder.get(4));
                            eastPileCards.add(2, dealOrder.get(5));
                            dealtHandSouth.add(3, dealOrder.get(16));
                            dealtHandSouth.add(4, dealOrder.get(17));
                            handWest.add(3, dealOrder.get(18));
                            handWest.add(4, dealOrder.get(19));
                            handNorth.add(3, dealOrder.get(12));
                            handNorth.add(4, dealOrder.get(13));
                            eastPileCards.add(3, dealOrder.get(14));
                            eastPileCards.add(4, dealOrder.get(15));
                        } else if (mode == 3) {
                            dealtHandSouth.clear();
                            handWest.clear();
                            handNorth.clear();
                            eastPileCards.clear();

                            // mode 3: south is seat 3 (9 to 11, 18, 19), and west wraps to seat 0,
                            // so it takes positions 0 to 2, 12 and 13.
                            dealtHandSouth.add(0, dealOrder.get(9));
                            dealtHandSouth.add(1, dealOrder.get(10));
                            dealtHandSouth.add(2, dealOrder.get(11));
                            handWest.add(0, dealOrder.get(0));
                            handWest.add(1, dealOrder.get(1));
                            handWest.add(2, dealOrder.get(2));
                            handNorth.add(0, dealOrder.get(3));
                            handNorth.add(1, dealOrder.get(4));
                            handNorth.add(2, dealOrder.get(5));
                            eastPileCards.add(0, dealOrder.get(6));
                            eastPileCards.add(1, dealOrder.get(7));
                            eastPileCards.add(2, dealOrder.get(8));
                            dealtHandSouth.add(3, dealOrder.get(18));
                            dealtHandSouth.add(4, dealOrder.get(19));
                            handWest.add(3, dealOrder.get(12));
                            handWest.add(4, dealOrder.get(13));
                            handNorth.add(3, dealOrder.get(14));
                            handNorth.add(4, dealOrder.get(15));
                            eastPileCards.add(3, dealOrder.get(16));
                            eastPileCards.add(4, dealOrder.get(17));
                        }

                        // Each card image is found by name in the mipmap resources as "c" followed
                        // by the card value; for example, value 12 loads the resource named c12.
                        // The value is also stored as the view's tag.
                        if (showCards) { // Afficher les mains des autres joueurs
                            // Main de gauche
                            for (int z = 0; z < 5; z++) {
                                // Only the first five cards are drawn, which matches the five-card
                                // hands built above.
                                int identifier2 = getResources().getIdentifier("c" + String.valueOf(handWest.get(z)), "mipmap", getPackageName());
                                cardDrawable = getResources().getDrawable(identifier2);
                                if (z == 0) {
                                    westCard1.setImageDrawable(cardDrawable);
                                    westCard1.setTag(handWest.get(z));
                                    if (showCards) {
                                        westCard1.getLayoutParams().width = 100;
                                    }
                                }
                                if (z == 1) {
                                    westCard2.setImageDrawable(cardDrawable);
                                    westCard2.setTag(handWest.get(z));
                                    if (showCards) {
                                        westCard2.getLayoutParams().width = 100;
                                    }
                                }
                                if (z == 2) {
                                    westCard3.setImageDrawable(cardDrawable);
                                    westCard3.setTag(handWest.get(z));
                                    if (showCards) {
                                        westCard3.getLayoutParams().width = 100;
                                    }
                                }
                                if (z == 3) {
                                    westCard4.setImageDrawable(cardDrawable);
                                    westCard4.setTag(handWest.get(z));
                                    if (showCards) {
                                        westCard4.getLayoutParams().width = 100;
                                    }
                                }
                                if (z == 4) {
                                    westCard5.setImageDrawable(cardDrawable);
                                    westCard5.setTag(handWest.get(z));
                                    if (showCards) {
                                        westCard5.getLayoutParams().width = 100;
                                    }
                                }
                                if (z == 5) {
                                    westCard6.setImageDrawable(cardDrawable);
                                    westCard6.setTag(handWest.get(z));
                                    if (showCards) {
                                        westCard6.getLayoutParams().width = 100;
                                    }
                                }
                                if (z == 6) {
                                    westCard7.setImageDrawable(cardDrawable);
                                    westCard7.setTag(handWest.get(z));
                                    if (showCards) {
                                        westCard7.getLayoutParams().width = 100;
                                    }
                                }
                                if (z == 7) {
                                    westCard8.setImageDrawable(cardDrawable);
                                    westCard8.setTag(handWest.get(z));
                                    if (showCards) {
                                        westCard8.getLayoutParams().width = 100;
                                    }
                                }
                            }

                            // Main d'en face
                            for (int z = 0; z < 5; z++) {
                                // Same lookup and tagging for the north hand.
                                int identifier2 = getResources().getIdentifier("c" + String.valueOf(handNorth.get(z)), "mipmap", getPackageName());
                                cardDrawable = getResources().getDrawable(identifier2);
                                if (z == 0) {
                                    northCard1.setImageDrawable(cardDrawable);
                                    northCard1.setTag(handNorth.get(z));
                                    if (showCards) {
                                        northCard1.getLayoutParams().width = 100;
                                    }
                                }
                                if (z == 1) {
                                    northCard2.setImageDrawable(cardDrawable);
                                    northCard2.setTag(handNorth.get(z));
                                    if (showCards) {
                                        northCard2.getLayoutParams().width = 100;
                                    }
                                }
                                if (z == 2) {
                                    northCard3.setImageDrawable(cardDrawable);
                                    northCard3.setTag(handNorth.get(z));
                                    if (showCards) {
                                        northCard3.getLayoutParams().width = 100;
                                    }
                                }
                                if (z == 3) {
                                    northCard4.setImageDrawable(cardDrawable);
                                    northCard4.setTag(handNorth.get(z));
                                    if (showCards) {
                                        northCard4.getLayoutParams().width = 100;
                                    }
                                }
                                if (z == 4) {
                                    northCard5.setImageDrawable(cardDrawable);
                                    northCard5.setTag(handNorth.get(z));
                                    if (showCards) {
                                        northCard5.getLayoutParams().width = 100;
                                    }
                                }
                                if (z == 5) {
                                    northCard6.setImageDrawable(cardDrawable);
                                    northCard6.setTag(handNorth.get(z));
                                    if (showCards) {
                                        northCard6.getLayoutParams().width = 100;
                                    }
                                }
                                if (z == 6) {
                                    northCard7.setImageDrawable(cardDrawable);
                                    northCard7.setTag(handNorth.get(z));
                                    if (showCards) {
                                        northCard7.getLayoutParams().width = 100;
                                    }
                                }
                                if (z == 7) {
                                    northCard8.setImageDrawable(cardDrawable);
                                    northCard8.setTag(handNorth.get(z));
                                    if (showCards) {
                                        northCard8.getLayoutParams().width = 100;
                                    }
                                }
                            }

                            // Main de droite (réutilise l'indice i de la boucle principale): the
                            // row's index is kept in row and put back after the loop.
                            int row = i;
                            for (i = 0; i < 5; i++) {
                                // The east hand is drawn with the same name lookup as the other
                                // two.
                                int identifier2 = getResources().getIdentifier("c" + String.valueOf(eastPileCards.get(i)), "mipmap", getPackageName());
                                cardDrawable = getResources().getDrawable(identifier2);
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
                            i = row;
                        }
                    }

                    // The deck image and the south hand are updated only when the server returned
                    // at least one row.
                    if (myList.length() > 0) {
                        if (capotMode == false) {
                            // Position 20 is shown face up on the deck image outside capotMode.
                            int identifier = getResources().getIdentifier("c" + String.valueOf(dealOrder.get(20)), "mipmap", getPackageName());
                            cardDrawable = getResources().getDrawable(identifier);
                            deckImage.setImageDrawable(cardDrawable);
                        }

                        if (capotMode == true && mode != 0) {
                            // 6ème, 7ème et 8ème cartes de chaque main (mode 0: onCreate les a déjà données)
                            // Seat s takes 20+3s to 22+3s; south is seat mode, as above.
                            dealtHandSouth.add(5, dealOrder.get(20 + 3 * mode));
                            dealtHandSouth.add(6, dealOrder.get(21 + 3 * mode));
                            dealtHandSouth.add(7, dealOrder.get(22 + 3 * mode));
                            handWest.add(5, dealOrder.get(20 + 3 * ((mode + 1) % 4)));
                            handWest.add(6, dealOrder.get(21 + 3 * ((mode + 1) % 4)));
                            handWest.add(7, dealOrder.get(22 + 3 * ((mode + 1) % 4)));
                            handNorth.add(5, dealOrder.get(20 + 3 * ((mode + 2) % 4)));
                            handNorth.add(6, dealOrder.get(21 + 3 * ((mode + 2) % 4)));
                            handNorth.add(7, dealOrder.get(22 + 3 * ((mode + 2) % 4)));
                            eastPileCards.add(5, dealOrder.get(20 + 3 * ((mode + 3) % 4)));
                            eastPileCards.add(6, dealOrder.get(21 + 3 * ((mode + 3) % 4)));
                            eastPileCards.add(7, dealOrder.get(22 + 3 * ((mode + 3) % 4)));
                        }

                        // The sorted result replaces the list reference before south's cards are
                        // drawn. setPlayer0Cards receives 5 even when capotMode has added eight
                        // cards.
                        dealtHandSouth = buildCandidates(dealtHandSouth, -1);
                        setPlayer0Cards(dealtHandSouth, 5);
                    }

                    // One handler carries every reply's delayed step, the polls and the 2 s wait
                    // after a computer seat's take, so removeCallbacksAndMessages(null) on it, and
                    // in bindCards, drops every pending step and the deal is made once.
                    if (handler == null) handler = new Handler();

                    // Delay in milliseconds before the new state is acted on. Together with the
                    // request time, this sets the polling pace.
                    int time = 3000;

                    pendingRunnable = new Runnable() {
                        @Override
                        public void run() {
                            // Runs once, on the first poll where a trump holder is reported, and
                            // is skipped when the triggering action was "ajoutAtout". Example:
                            // trumpPlayer 1 and mode 3 give 1-3 = -2, then +4 = 2, so the holder
                            // sits opposite.
                            if (lastLeadB == -1 && trumpPlayer != -1 && !action.equals("ajoutAtout")) {
                                bestBid = trumpSuit;
                                trumpReported = true;
                                takerSeat = trumpPlayer - mode < 0 ? trumpPlayer - mode + 4 : trumpPlayer - mode;

                                updateBidButtons(takerSeat);
                            }

                            // The seats bid on another screen that passed since the last answer:
                            // the awaited seat moved on from them with no take.
                            boolean passed = false;
                            for (int step = 0; lastLeadB > -1 && trumpSuit == -1 && step < (lastLeadA - lastLeadB + 4) % 4; step++) {
                                int seat = (lastLeadB + step) % 4;
                                if (seat != mode && (mode != 0 || !loginOf(seat).equals(""))) {
                                    passTurns++;
                                    passed = true;
                                    infoText.setText(getString(R.string.pas_help, (seat - mode + 4) % 4));
                                }
                            }
                            // A player's screen follows those passes as the host's does: after
                            // eight, the deal starts again.
                            if (passed && mode != 0 && lastLeadA != mode) updateBidButtons((lastLeadA - mode + 4) % 4);
                            final boolean moved = lastLeadB != lastLeadA;

                            // Stores this poll's values so the next runnable can tell a first
                            // sighting from a repeat.
                            lastLeadB = lastLeadA;
                            lastTrumpSuit = trumpSuit;
                            lastTrumpPlayer = trumpPlayer;

                            // Once a trump exists, pending callbacks are cleared and no further
                            // poll is sent from here; control passes to bindCards with the
                            // holder's relative seat.
                            if (trumpSuit > -1) {
                                handler.removeCallbacksAndMessages(null);

                                // The taker's seat as this screen counts it (trumpPlayer 0 and mode 2
                                // give 2), a player's take shown by his name; bindCards deals the last
                                // cards by the taker's seat counted from seat 0.
                                takerSeat = (trumpPlayer - mode + 4) % 4;
                                if (!loginOf(trumpPlayer).equals("")) infoText.setText(" " + loginOf(trumpPlayer) + " ");
                                bindCards(trumpPlayer);
                            } else if (passed && mode == 0 && loginOf(lastLeadA).equals("")) {
                                // A player passed on his screen: the host bids for the computer seat
                                // after him.
                                updateBidButtons(lastLeadA);
                            } else if (lastLeadA != mode) {
                                // Seat offset for the message. Example: lastLeadA 0 and mode 2
                                // give -2, then +4 = 2.
                                int intgam = lastLeadA - mode;
                                if (intgam < 0) {
                                    intgam = intgam + 4;
                                }

                                // The login is chosen by absolute seat. A value outside 0 to 3
                                // leaves the status text unchanged.
                                if (lastLeadA == 0) {
                                    statusLine.setText(getString(2131623978, loginPlayer0, intgam));
                                } else if (lastLeadA == 1) {
                                    statusLine.setText(getString(2131623978, loginPlayer1, intgam));
                                } else if (lastLeadA == 2) {
                                    statusLine.setText(getString(2131623978, loginPlayer2, intgam));
                                } else if (lastLeadA == 3) {
                                    statusLine.setText(getString(2131623978, loginPlayer3, intgam));
                                }

                                // Removing the listeners keeps the player from sending a bid while
                                // it is another seat's turn.
                                choiceView0.setOnClickListener(null);
                                choiceView1.setOnClickListener(null);
                                choiceView2.setOnClickListener(null);
                                choiceView3.setOnClickListener(null);
                                noTrumpButton.setOnClickListener(null);
                                allTrumpButton.setOnClickListener(null);
                                passButton.setOnClickListener(null);

                                // Hides the action areas and the bid log until this seat's turn
                                // comes back.
                                actionLayout.setVisibility(View.INVISIBLE);
                                bottomCardLayout.setVisibility(View.INVISIBLE);
                                bidLogText.setVisibility(View.INVISIBLE);

                                // Clears anything still queued on the handler before starting the
                                // next request, so only one poll chain stays active.
                                handler.removeCallbacksAndMessages(null);

                                // trumpSuit is still at most -1 here and is sent as numAtout. The
                                // reply will schedule the next check in the same way.
                                sendGameAction("lectureJeu", trumpSuit);
                            } else if (moved) {
                                // lastLeadA equals mode and has just moved there, so the server is
                                // waiting on this seat. No new request is sent, and the bid buttons
                                // are reset after two seconds.
                                bestBid = trumpSuit;

                                // This delayed call uses its own unstored Handler, so a later
                                // removeCallbacksAndMessages on the handler field does not cancel
                                // it.
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        updateBidButtons(0);
                                    }
                                }, 2000);
                            }
                        }
                    };

                    // Nothing past parsing reacts to the reply until this delay ends.
                    handler.postDelayed(pendingRunnable, time);
                } catch (NullPointerException e) {
                    Toast toast = Toast.makeText(getApplicationContext(), "NullPointerException 1", Toast.LENGTH_LONG);
                    LinearLayout group = (LinearLayout) toast.getView();

                    if (group != null) { // a text toast has no view on Android 11 and later (for an app that targets them)
                        // The toast text is enlarged to 18 and drawn centred in white by reaching into
                        // the toast's own view.
                        TextView messageTextView = (TextView) ((ViewGroup) toast.getView()).getChildAt(0);
                        messageTextView.setTextSize(18);
                        if (group.getChildCount() > 0) {
                            // recup TextView
                            TextView row = (TextView) group.getChildAt(0);
                            row.setGravity(Gravity.CENTER);
                            row.setTextColor(Color.WHITE);
                        }
                    }
                    toast.show();
                } catch (JSONException e) {
                    // Shown with the same centred white 18-size styling as the null-reference
                    // toast.
                    Toast toast = Toast.makeText(getApplicationContext(), "JSONException 1", Toast.LENGTH_LONG);
                    LinearLayout group = (LinearLayout) toast.getView();

                    if (group != null) { // a text toast has no view on Android 11 and later (for an app that targets them)
                        TextView messageTextView = (TextView) ((ViewGroup) toast.getView()).getChildAt(0);
                        messageTextView.setTextSize(18);
                        if (group.getChildCount() > 0) {
                            // recup TextView
                            TextView row = (TextView) group.getChildAt(0);
                            row.setGravity(Gravity.CENTER);
                            row.setTextColor(Color.WHITE);
                        }
                    }
                    toast.show();
                }
            }
        };
    }

    /*
     * Runs a belote game screen that scores each finished trick, shows a fading running score, and
     * exchanges results with two web endpoints through Volley. showRoundScore reads the card ids in
     * cardIds, with id % 8 as the rank and phase choosing the point table, and credits the points to
     * seats 0/2 or 1/3. It also adds 20-point bonuses when one seat held both cards of a tracked pair.
     * submitDefiScore posts the totals for the current challenge level and can unlock the next level
     * by restarting this activity, while loadRankInfo posts totals and shows the returned ranking in
     * the action button. The challenge level lives in the "defi" entry of the UserInfo preferences,
     * which onBackPressed resets to 0.
     *
     * Game state is kept in mutable fields that showRoundScore, the two request callbacks and the back
     * handler all read and write, so every method here expects to run on the main thread.
     */

    /**
     * Moves the view 20 pixels up over 250 ms and keeps it there through fillAfter; when
     * isAdvanceCards is false the view does not move.
     */
    protected void slideViewUp(final ImageView v) {
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        Animation anim = new TranslateAnimation(0, 0, 0, -20);
        anim.setDuration(250);
        anim.setFillAfter(true);
        if (isAdvanceCards) v.startAnimation(anim);
    }

    /**
     * Posts the player's totals for the current challenge level and updates the views with ids 500
     * and 501 from the server's reply. A new Volley request queue is created on every call.
     */
    protected void submitDefiScore() {
        // Создание нового запроса
        StringRequest postRequest = new StringRequest(Request.Method.POST, "https://www.cardgame.example/beloteDefi.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // The reply must be a JSON object whose "positions" array has at least
                            // one object; if it does not, the JSONException is logged and the
                            // views keep their text.
                            JSONObject abc = new JSONObject(response);
                            JSONArray positions = abc.getJSONArray("positions");
                            bestScore = positions.getJSONObject(0).getInt("maxReturn");
                            lastMessage = positions.getJSONObject(0).getString("nomMaxReturn");
                            lastCard = positions.getJSONObject(0).getInt("maxJoueur");
                            isNewBest = positions.getJSONObject(0).getString("isNouveauMaxJoueur");
                            // These views are looked up by the fixed ids 500 and 501; if either is
                            // absent, the NullPointerException is caught below and only logged.
                            TextView msg = findViewById(500);
                            TextView challengeBt = findViewById(501);
                            // An unlock happens when the score is positive and at most 40 below
                            // the best score. For example, with a best of 200 a score of 165
                            // unlocks (165 >= 160), but 155 does not.
                            if (lastCard >= bestScore - 40 && lastCard > 0) {
                                // Levels below 10 offer the next level; level 10 or above only
                                // shows a congratulation.
                                if (defiLevel < 10) {
                                    msg.setTextColor(Color.RED);
                                    msg.setText("Bravo, grace à vos " + lastCard + " pts, " +
                                            "vous venez de débloquer le Défi" + (defiLevel + 1) + " ! Essayez-le maintenant >");
                                    msg.setTypeface(null, Typeface.BOLD);
                                    // Tapping the message stores level + 1 under "defi" and
                                    // restarts this activity. commit() writes synchronously, so
                                    // the new instance reads the updated level.
                                    msg.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(MultiActivity.this, MultiActivity.this.getClass());
                                            prefs = getSharedPreferences("UserInfo", MODE_PRIVATE);
                                            SharedPreferences.Editor editor = prefs.edit();
                                            editor.putInt("defi", defiLevel + 1);
                                            editor.commit();
                                            startActivity(intent);
                                            finish();
                                        }
                                    });
                                } else {
                                    msg.setText("Bravo, avec " + lastCard + " pts vous venez de débloquer le dernier défi " + defiLevel + " !!!");
                                    msg.setTypeface(null, Typeface.BOLD);
                                }
                            } else
                                msg.setText((isNewBest.equals("O")) ?
                                        (lastCard + " pts est votre meilleur score pour le défi " + defiLevel) :
                                        ("Vous ne battez pas votre meilleur score de " + lastCard + " pts pour le défi " + defiLevel));
                            // The holder line is written only when the best score holder's name is
                            // present.
                            if (lastMessage != null)
                                challengeBt.setText("Meilleur score défi " + defiLevel + ": " + bestScore + " pts\ndétenu par " + lastMessage + ".");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        //This code is executed if there is an error.
                        ((TextView)findViewById(500)).setText("Connexion à Internet indisponible. Impossible d'enregistrer votre score.");
                        error.printStackTrace();
                    }
                }
        ) {
            // Volley calls this when it builds the request body, so the guest renaming below runs
            // at send time and not when the request is created.
            @Override
            protected Map<String, String> getParams() {
                // A guest takes the first part of the device's Google account name
                if (playerName.equals("GUEST")) {
                    try {
                        Account[] accounts = AccountManager.
                                get(getApplicationContext()).getAccountsByType("com.google");
                        List<String> emails = new LinkedList<>();
                        for (Account account : accounts) {
                            emails.add(account.name);
                        }
                        // Only the first Google account is used. Its part before "@" gets a
                        // capital first letter, so "abc@x" becomes "Abc". An empty local part
                        // makes substring throw, and that exception is caught and logged, which
                        // leaves the name as "GUEST".
                        if (!emails.isEmpty() && emails.get(0) != null) {
                            String[] email = emails.get(0).split("@");
                            if (email.length > 0 && email[0] != null) {
                                playerName = email[0].substring(0, 1).toUpperCase() + email[0].substring(1);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // prefs must already be set here, or getInt throws before the parameters are
                // returned.
                int intTotalMancheNous = prefs.getInt("intTotalMancheNous", 0),
                        intTotalMancheEux = prefs.getInt("intTotalMancheEux", 0), intNbMancheNous = prefs.getInt("intNbMancheNous", 0),
                        intNbMancheEux = prefs.getInt("intNbMancheEux", 0);
                Map<String, String> params = new HashMap<>();
                params.put("defi", "" + defiLevel);
                params.put("name", playerName);
                // ourTotal and roundScoreThem are sent as decimal strings built by concatenation
                // with an empty string.
                params.put("ptsNous", "" + ourTotal);
                params.put("ptsEux", "" + roundScoreThem);
                return params;
            }
        };
        // Добавляем запрос в очередь запросов, чтобы мы получили ответ от сервера
        queue().add(postRequest);
    }

    /**
     * Posts round counts, totals and the app version, then turns the action button into a ranking
     * summary that leads to RankActivity. Failures are logged and leave the button unchanged.
     */
    protected void loadRankInfo() {
        StringRequest postRequest = new StringRequest(Request.Method.POST, "https://www.cardgame.example/puzzle.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject abc = new JSONObject(response);
                            JSONArray positions = abc.getJSONArray("positions");
                            // All nine fields are read from the first object of "positions", and a
                            // missing key stops the update at that point.
                            pendingMessage = positions.getJSONObject(0).getString("position");
                            dealerName = positions.getJSONObject(0).getString("positionTotal");
                            playerTwoName = positions.getJSONObject(0).getString("positionJour");
                            dayName0 = positions.getJSONObject(0).getString("nameJour0");
                            dayPts0 = positions.getJSONObject(0).getString("ptsJour0");
                            bidWinnerName = positions.getJSONObject(0).getString("nameJour1");
                            dayPts1 = positions.getJSONObject(0).getString("ptsJour1");
                            dayName2 = positions.getJSONObject(0).getString("nameJour2");
                            dayPts2 = positions.getJSONObject(0).getString("ptsJour2");
                            actionButton.setTextSize(16);
                            // An empty position shows the generic messageRank text. Otherwise
                            // position_ is filled with the nine returned values and rendered as
                            // HTML.
                            actionButton.setText(pendingMessage.equals("") ?
                                    Html.fromHtml(getString(R.string.messageRank)) :
                                    Html.fromHtml(getString(R.string.position_, pendingMessage, dealerName, playerTwoName,
                                            dayName0, dayPts0, bidWinnerName, dayPts1, dayName2, dayPts2)));
                            actionButton.setShadowLayer(1.5f, 3.0f, 3.0f, Color.WHITE);
                            actionButton.setTextColor(Color.BLACK);
                            // The background is looked up by resource name "rank" in mipmap at run
                            // time, not through a generated id.
                            int resID = getResources().getIdentifier("rank", "mipmap", getPackageName());
                            Drawable res = getResources().getDrawable(resID);
                            actionButton.setBackgroundDrawable(res);

                            // The listener goes on the whole action bar, not only the button, and
                            // opening RankActivity also finishes this screen.
                            actionBar.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent myIntent = getIntent();
                                    Intent browserIntent = new Intent(getApplicationContext(), RankActivity.class);
                                    startActivity(browserIntent);
                                    finish();
                                }
                            });

                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        //This code is executed if there is an error.
                        error.printStackTrace();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                // A guest takes the first part of the device's Google account name
                if (playerName.equals("GUEST")) {
                    try {
                        Account[] accounts = AccountManager.
                                get(getApplicationContext()).getAccountsByType("com.google");
                        List<String> emails = new LinkedList<>();
                        for (Account account : accounts) {
                            emails.add(account.name);
                        }
                        if (!emails.isEmpty() && emails.get(0) != null) {
                            String[] email = emails.get(0).split("@");
                            if (email.length > 0 && email[0] != null) {
                                playerName = email[0].substring(0, 1).toUpperCase() + email[0].substring(1);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                int intTotalMancheNous = prefs.getInt("intTotalMancheNous", 0),
                        intTotalMancheEux = prefs.getInt("intTotalMancheEux", 0),
                        intNbMancheNous = prefs.getInt("intNbMancheNous", 0),
                        intNbMancheEux = prefs.getInt("intNbMancheEux", 0);
                Map<String, String> params = new HashMap<>();
                params.put("fb_id", "");
                params.put("fb_name", playerName);
                params.put("fb_uri", "");
                // p3 and p4 come from the stored round counts, p23 and p24 from this game's
                // totals, and p5 and p25 are always 0.
                params.put("p3", "" + intNbMancheNous);
                params.put("p4", "" + intNbMancheEux);
                params.put("p5", "" + 0);
                params.put("p23", "" + ourTotal);
                params.put("p24", "" + roundScoreThem);
                params.put("p25", "" + 0);
                params.put("fb_orig", "MaBelote");
                params.put("flavor", "MaBelote");
                String version = "";
                // If the package cannot be found, version stays the empty string and is still
                // sent.
                try {
                    PackageInfo pInfo =
                            getApplicationContext().getPackageManager().getPackageInfo(getPackageName(), 0);
                    version = pInfo.versionName;
                } catch (PackageManager.NameNotFoundException ex) {
                    ex.printStackTrace();
                }
                params.put("version", version);

                return params;
            }
        };
        // Errors raised while creating the queue or adding the request are caught and logged, so
        // the game keeps running without a ranking.
        try {
            // Добавляем запрос в очередь запросов, чтобы мы получили ответ от сервера
            queue().add(postRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Scores the trick in cardIds for the winning seat given by position, where 0 and 2 count for
     * us and 1 and 3 for them. It then records the result in trickWinners and trickPoints, adds
     * any pair bonuses, and floats a fading score label.
     */
    protected void showRoundScore(int position) {

        int pointsToAdd = 0;
        ImageView row2a = findViewById(R.id.imageView41),
                row2 = findViewById(R.id.imageView42),
                row2b = findViewById(R.id.imageView43);
        // The three image views are dimmed to 30% opacity on every call and are not restored here.
        row2a.setAlpha((float) 0.3);
        row2.setAlpha((float) 0.3);
        row2b.setAlpha((float) 0.3);
        //sets the alpha value on the range of [0.0 - 1.0].
        if (fullPoints && phase == 4) {
            for (int k = 0; k < cardIds.size(); k++) {
                int temp_points = 0;
                if (((int) cardIds.get(k)) % 8 == 7) temp_points = 19;//As
                else if (((int) cardIds.get(k)) % 8 == 3) temp_points = 10;//10
                else if (((int) cardIds.get(k)) % 8 == 6) temp_points = 4;//Roi
                else if (((int) cardIds.get(k)) % 8 == 5) temp_points = 3;//Dame
                else if (((int) cardIds.get(k)) % 8 == 4) temp_points = 2;//Valet
                // With a 32-entry deck, the fourth card of the trick (k == 3) carries 10 extra
                // points. For example, a rank-7 card there scores 19 + 10 = 29 in phase 4.
                if (deck.size() == 32 && k == 3) temp_points += 10;
                if (position == 0 || position == 2) ourPoints += temp_points;
                else pointsThem += temp_points;
                pointsToAdd += temp_points;
            }
        } else if (fullPoints && phase == 5) {
            for (int k = 0; k < cardIds.size(); k++) {
                int temp_points = 0;
                if (((int) cardIds.get(k)) % 8 == 4) temp_points = 14;
                else if (((int) cardIds.get(k)) % 8 == 2) temp_points = 9;
                else if (((int) cardIds.get(k)) % 8 == 7) temp_points = 6;
                else if (((int) cardIds.get(k)) % 8 == 3) temp_points = 5;
                else if (((int) cardIds.get(k)) % 8 == 6) temp_points = 3;
                else if (((int) cardIds.get(k)) % 8 == 5) temp_points = 1;
                if (deck.size() == 32 && k == 3) temp_points += 10;
                if (position == 0 || position == 2) ourPoints += temp_points;
                else pointsThem += temp_points;
                pointsToAdd += temp_points;
            }
        } else {
            // The exact-id checks come before the rank checks, so only the phase's block gets 20
            // and 14. For example, in phase 1 id 12 (1*8+4) scores 20, while id 4 has the same
            // rank but scores 2.
            for (int k = 0; k < cardIds.size(); k++) {
                int temp_points;
                // These two phase-5 lines are reached only when fullPoints is false, because
                // otherwise phase 5 takes the branch above.
                if (phase == 5 && ((int) cardIds.get(k)) % 8 == 4) temp_points = 20;
                else if (phase == 5 && ((int) cardIds.get(k)) % 8 == 2) temp_points = 14;
                else if (((int) cardIds.get(k)) == phase * 8 + 4) temp_points = 20;
                else if (((int) cardIds.get(k)) == phase * 8 + 2) temp_points = 14;
                else if (((int) cardIds.get(k)) % 8 == 7) temp_points = 11;//As autre
                else if (((int) cardIds.get(k)) % 8 == 3) temp_points = 10;//10 autre
                else if (((int) cardIds.get(k)) % 8 == 6) temp_points = 4;//Roi autre
                else if (((int) cardIds.get(k)) % 8 == 5) temp_points = 3;//Dame autre
                else if (((int) cardIds.get(k)) % 8 == 4) temp_points = 2;//Valet autre
                else temp_points = 0;
                if (deck.size() == 32 && k == 3) temp_points += 10;
                if (position == 0 || position == 2) ourPoints += temp_points;
                else pointsThem += temp_points;
                pointsToAdd += temp_points;
            }
        }
        // Seat and points are appended together, so entries at the same index in the two lists
        // belong to the same trick.
        trickWinners.add(position);
        trickPoints.add(pointsToAdd);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams
                (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, statusLine.getId());
        statusText = new TextView(this);
        statusText.clearAnimation();
        statusText.setText("");
        bonusUs = 0;
        bonusThem = 0;
        // Each phase checks the pair of ids with ranks 5 and 6 in its own block (5/6, 13/14,
        // 21/22, and card29Player against card30Player in phase 3), and phase 5 checks all four
        // pairs. A pair earns 20 only if one seat played both cards.
        if (phase == 0 || phase == 5) {
            if (card5Player == card6Player && card6Player > -1) {
                // belotePoints rises by 20 when seat 0 played both cards, and each of the four
                // pair checks does this.
                if (card5Player == 0) belotePoints += 20;
                if (card5Player == 0 || card5Player == 2) bonusUs = 20;
                else bonusThem = 20;
            }
        }
        if (phase == 1 || phase == 5) {
            if (card13Player == card14Player && card14Player > -1) {
                if (card13Player == 0) belotePoints += 20;
                if (card13Player == 0 || card13Player == 2) bonusUs += 20;
                else bonusThem += 20;
            }
        }
        if (phase == 2 || phase == 5) {
            if (card21Player == card22Player && card22Player > -1) {
                if (card21Player == 0) belotePoints += 20;
                if (card21Player == 0 || card21Player == 2) bonusUs += 20;
                else bonusThem += 20;
            }
        }
        if (phase == 3 || phase == 5) {
            if (card29Player == card30Player && card30Player > -1) {
                if (card29Player == 0) belotePoints += 20;
                if (card29Player == 0 || card29Player == 2) bonusUs += 20;
                else bonusThem += 20;
            }
        }
        // The label gets text only while isDisplayScore is true; otherwise an empty label is still
        // added and animated.
        if (isDisplayScore) {
            // Brackets appear only for a side whose bonus plus extra is above 0. For example,
            // bonusUs 20 and extraOurs 0 show "(20)" after our points, with no bracket for them.
            if (bonusUs + extraOurs > 0 && bonusThem + extraTheirs > 0)
                statusText.setText(getString(R.string.nous) + " = " + ourPoints + " (" + (bonusUs + extraOurs) + ") | " + getString(R.string.eux) + " = " + pointsThem + " (" + (bonusThem + extraTheirs) + ")");
            else if (bonusUs + extraOurs > 0)
                statusText.setText(getString(R.string.nous) + " = " + ourPoints + " (" + (bonusUs + extraOurs) + ") | " + getString(R.string.eux) + " = " + pointsThem + " ");
            else if (bonusThem + extraTheirs > 0)
                statusText.setText(getString(R.string.nous) + " = " + ourPoints + " | " + getString(R.string.eux) + " = " + pointsThem + " (" + (bonusThem + extraTheirs) + ")");
            else
                statusText.setText(getString(R.string.nous) + " = " + ourPoints + " | " + getString(R.string.eux) + " = " + pointsThem + " ");
        }
        // The bonuses are cleared after display, so they affect only the label and never the
        // running totals.
        bonusUs = 0;
        bonusThem = 0;
        statusText.setBackgroundColor(Color.parseColor("#00000000"));
        statusText.setTextColor(Color.parseColor("#FFFFFF"));
        LinearLayout linearLayout = new LinearLayout(MultiActivity.this);
        linearLayout.addView(statusText);
        linearLayout.setLayoutParams(params);
        linearLayout.bringToFront();
        // A new layout is added to gameLayout on every call and is not removed here, so faded
        // labels build up in the view tree.
        gameLayout.addView(linearLayout);
        AnimationSet animationSet = new AnimationSet(true);
        Animation verMove = new TranslateAnimation(0, 0, 0, -15);
        verMove.setDuration(300);
        verMove.setFillAfter(true);
        // This alpha fade over 5000 ms is the only animation in the set, and fillAfter leaves the
        // label fully transparent when it ends.
        Animation horMove = new AlphaAnimation(1, 0);
        horMove.setDuration(5000);
        horMove.setFillAfter(true);
        animationSet.addAnimation(horMove);
        animationSet.setFillAfter(true);
        statusText.startAnimation(animationSet);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("onActivityResult", "onActivityResult: requestCode=" + requestCode + ", resultCode=" + resultCode);
        // Only request code 0 with RESULT_OK is handled, and it only logs each invitee returned by
        // AppInviteInvitation.
        if (requestCode == 0) {
            if (resultCode == Activity.RESULT_OK) {
                // get the invitee list
                String[] invitees = AppInviteInvitation.getInvitationIds(resultCode, data);
                int l = invitees.length;
                for (int i = 0; i < l; i++) {
                    Log.d("onActivityResult", "onActivityResult: sent invitation " + invitees[i]);
                }
            }
        }
    }

    @Override
    public void onBackPressed () {
        // A null token removes every pending callback and message, so scheduled game steps cannot
        // run after the screen is left.
        if(handler!=null)handler.removeCallbacksAndMessages(null);
        Intent myIntent = getIntent();
        prefs = getSharedPreferences("UserInfo", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // Resets the stored challenge level so the next start of this activity is not a challenge.
        // commit() finishes writing before the next screen starts.
        editor.putInt("defi", 0);
        editor.commit();
        // The target depends on this instance's level and not on the stored value just reset: a
        // challenge returns to DefiActivity, and a normal game returns to TableActivity.
        Intent browserIntent = (defiLevel > 0)?new Intent(this, DefiActivity.class):new Intent(this, TableActivity.class);
        startActivity(browserIntent);
        finish();
    }

    /*
     * Sets up one multiplayer belote deal when the activity is created. It reads saved scores and
     * options from the UserInfo preferences and reads the seat and start mode from the launching
     * Intent. It then takes a 32-card order from the Intent, from a shuffle or from a fixed challenge
     * table, and deals the first twenty cards into four hand lists that playedCards holds together.
     * Next it builds the table: background, opponents' card images, the suit-choice strip and, when
     * capotMode is set, a bid stepper with a coinche button. Timed callbacks follow: a fade-in of six
     * back images once layout is done, a hand redraw after longDelay, and the choice strip two seconds
     * later. sendGameAction is called at the very end of onCreate, before any of those callbacks fire.
     *
     * Keeps the whole table state in fields that onCreate fills from preferences, the Intent and
     * the deal. Later code works on these fields, so the order in which onCreate assigns them
     * matters.
     */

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
        trickHistory  =  new ArrayList(Collections.nCopies(40, -1));

        DisplayMetrics metrics = new DisplayMetrics();
        // Fills metrics with the display size in pixels. The width and height are used later
        // to scale a picture background and to centre the back images.
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        // Card height is 130 dp turned into pixels, and width keeps the 167:243 ratio with
        // integer division. For example, density 2.0 gives height 260 and width 260*167/243 =
        // 178, and density 3.0 gives 390 and 268.
        cardHeight = (int) (getResources().getDisplayMetrics().density * 130.0f);
        cardWidth = cardHeight * 167 / 243;
        statusBarHeight  =  0;
        // getIdentifier returns 0 when the platform has no such dimension, which the check
        // below treats as a status bar height of 0.
        int resourceId = getResources()
                .getIdentifier("status_bar_height", "dimen", "android");

        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }

        // The six back images are animated in three pairs: backImage1 with backImage2,
        // backImage3 with backImage6, and backImage4 with backImage5.
        backImage1 = findViewById(R.id.joueurBack1);
        backImage2 = findViewById(R.id.joueurBack2);
        backImage3 = findViewById(R.id.joueurBack3);
        backImage6 = findViewById(R.id.joueurBack6);
        backImage4 = findViewById(R.id.joueurBack4);
        backImage5 = findViewById(R.id.joueurBack5);

        // Posting to the view queue runs this after the first layout pass. Only then do
        // getHeight and getLocationOnScreen give real values; before layout both would be 0
        // and the centring offsets would be wrong.
        backImage1.post(new Runnable() {
            @Override
            public void run() {
                backImage1.setVisibility(View.VISIBLE);
                backImage2.setVisibility(View.VISIBLE);

                int[] location = new int[2];
                backImage1.getLocationOnScreen(location);

                // The vertical offset moves the view's top to (screenHeight - height) / 2. For
                // example, top 1500, screen 1920 and height 260 give -1500 + 830 = -670. With
                // no duration set, this move takes effect at once inside the set and is held
                // by fill-after.
                TranslateAnimation animation1 = new TranslateAnimation(0, 300,
                        0, -location[1] + (screenHeight - backImage1.getHeight()) / 2);
                animation1.setFillAfter(true);

                int[] location1 = new int[2];
                backImage1.getLocationOnScreen(location1);
                backImage2.getLocationOnScreen(location1);
                TranslateAnimation animation2 = new TranslateAnimation(0, 300,
                        0, -location[1] + (screenHeight - backImage2.getHeight()) / 2);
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
                backImage1.startAnimation(animationSet1);

                AnimationSet animationSet2 = new AnimationSet(true);
                animationSet2.addAnimation(alphaAnimation);
                animationSet2.addAnimation(animation2);
                animationSet2.addAnimation(animation3);
                animationSet2.setFillAfter(true);
                backImage2.startAnimation(animationSet2);

                backImage3.setVisibility(View.VISIBLE);
                backImage6.setVisibility(View.VISIBLE);

                int[] location2 = new int[2];
                int[] location3 = new int[2];
                backImage3.getLocationOnScreen(location2);
                backImage6.getLocationOnScreen(location3);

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
                backImage3.startAnimation(animationSet3);

                AnimationSet animationSet4 = new AnimationSet(true);
                animationSet4.addAnimation(alphaAnimation2);
                animationSet4.addAnimation(animation5);
                animationSet4.addAnimation(animation6);
                animationSet4.setFillAfter(true);
                animationSet4.setStartOffset(100);
                backImage6.startAnimation(animationSet4);

                backImage4.setVisibility(View.VISIBLE);
                backImage5.setVisibility(View.VISIBLE);

                int[] location4 = new int[2];
                int[] location5 = new int[2];
                backImage4.getLocationOnScreen(location4);
                backImage5.getLocationOnScreen(location5);

                // The third pair mirrors the first: it appears 300 px to the left, centred
                // vertically, and slides 270 px right to end 30 px left of its layout
                // position. Both cards start after 200 ms.
                TranslateAnimation animation7 = new TranslateAnimation(0, -300, 0,
                        -location4[1] + (screenHeight - backImage4.getHeight()) / 2);
                animation7.setFillAfter(true);

                TranslateAnimation animation8 = new TranslateAnimation(0, -300, 0,
                        -location4[1] + (screenHeight - backImage4.getHeight()) / 2);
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
                backImage4.startAnimation(animationSet5);

                AnimationSet animationSet6 = new AnimationSet(true);
                animationSet6.addAnimation(alphaAnimation3);
                animationSet6.addAnimation(animation8);
                animationSet6.addAnimation(animation9);
                animationSet6.setFillAfter(true);
                animationSet6.setStartOffset(200);
                backImage5.startAnimation(animationSet6);
            }
        });

        // Mode 0 is the private mode, so UserInfo is readable only by this app. The same
        // preference object is used for every read below and for the name write, and it is the
        // prefs that sendGameAction and the ranking requests read.
        prefs = preferences = getSharedPreferences("UserInfo", 0);
        getIntent();
        // Each saved score and win count is copied into both fields of its pair. A fresh
        // install reads 0 for all of them.
        gameScoreUs = preferences.getInt("intTotalMancheNous", 0);
        totalMancheUs = gameScoreUs;
        gameScoreThem = preferences.getInt("intTotalMancheEux", 0);
        totalMancheThem = gameScoreThem;
        playerIndex = preferences.getInt("numPlayerChooseEdit", 0);
        Intent intent = getIntent();
        // The seat is also the one sendTableAction sends, as tableJoueurAtout.
        tableJoueurAtout = mode = intent.getIntExtra("numMultiplayer", 0);
        int gameStartMode = intent.getIntExtra("numStartMultiplayer", 0);
        startMode = gameStartMode;
        // The host's launch names the seats the lobby showed taken: their players bid on their own
        // screens from the first pass on, before those screens have posted their logins.
        String[] seated = intent.getStringArrayExtra("logins");
        if (seated != null) { loginPlayer1 = seated[1]; loginPlayer2 = seated[2]; loginPlayer3 = seated[3]; }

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

        passCount = maxAtout = preferences.getInt("prefMaxAtout", 5);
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

        adHelper  =  new AdView(this);
        adHelper.setAdSize(AdSize.BANNER);
        adHelper.setAdUnitId(getString(R.string.banner_proposed));

        // The launching Intent may carry a serializable card order, for example the one
        // received for a joined game. That order is used as it is, unless a challenge level
        // replaces it below.
        dealOrder  =  (ArrayList) intent.getSerializableExtra("cards");

        if (dealOrder == null) {
            dealOrder  =  new ArrayList();

            // With no order supplied, a start mode of 0 builds and shuffles the values 0 to
            // 31. Any other start mode leaves the list empty, so every later read of a
            // position depends on an order having been supplied.
            if (startMode == 0) {
                for (int i = 0; i < 32; i++) {
                    dealOrder.add(i);
                }
                Collections.shuffle(dealOrder);
            }
        }

        isDisplayScore  =  preferences.getBoolean("isDisplayScore", true);
        fullPoints  =  preferences.getBoolean("prefIsTotalPoint162", true);
        isOrdiCause  =  preferences.getBoolean("prefIsOrdiCause", true);
        isAdvanceCards = preferences.getBoolean("prefIsAdsvanceCards", true);
        surcoinched  =  preferences.getBoolean("prefIsBeloteFaitChuter", true);
        countingEnabled = isCoinche = preferences.getBoolean("prefIsCoinche", false);
        partnerTakesRarely  =  preferences.getBoolean("prefIsPartenairePrendRarement", false);

        // Coinche always scores on a 162-point total, whatever prefIsTotalPoint162 held.
        if (isCoinche) {
            fullPoints = true;
        }

        announcesEnabled = preferences.getBoolean("prefIsAnnonce", false);
        coinched = preferences.getBoolean("prefIsAnnonceFaitChuter", false);
        defiLevel = preferences.getInt("defi", 0);

        // Challenges are played with coinche and announcements on, using a fixed deck order
        if (defiLevel > 0) {
            countingEnabled = isCoinche  =  true;
            announcesEnabled = true;
            coinched = true;
            // The order is cleared first, so a level outside 1 to 10 ends with an empty list.
            // Each level block below copies its fixed 32 values in sequence, so the same
            // challenge always deals the same hands.
            dealOrder = new ArrayList();

            if (defiLevel == 1) {
                int[] defi1Cards = new int[] {0, 5, 21, 1, 29, 28, 27, 9, 11, 4, 20,
                        2, 12, 17, 14, 19, 24, 18, 31, 8, 7, 10, 13, 22, 26, 30, 25,
                        16, 6, 15, 23, 3};
                dealOrder  =  new ArrayList();

                for (int i = 0; i < 32; i++) {
                    int index  =  defi1Cards[i];
                    dealOrder.add(index);
                }
            }

            if (defiLevel == 2) {
                int[] defi2Cards = new int[] {10, 5, 9, 20, 19, 27, 6, 28, 26, 12, 18,
                        7, 8, 4, 0, 1, 16, 31, 13, 29, 2, 15, 22, 21, 17, 14, 30, 11,
                        24, 3, 23, 25};
                dealOrder  =  new ArrayList();

                for (int i = 0; i < 32; i++) {
                    int index  =  defi2Cards[i];
                    dealOrder.add(index);
                }
            }

            if (defiLevel == 3) {
                int[] defi3Cards = new int[] {3, 11, 14, 10, 8, 0, 15, 20, 25, 6, 30,
                        28, 18, 19, 26, 13, 31, 1, 12, 29, 27, 21, 7, 24, 9, 23, 2,
                        16, 17, 5, 4, 22};
                dealOrder  =  new ArrayList();

                for (int i = 0; i < 32; i++) {
                    int index  =  defi3Cards[i];
                    dealOrder.add(index);
                }
            }

            if (defiLevel == 4) {
                int[] defi4Cards = new int[] {11, 10, 5, 18, 4, 3, 27, 23, 22, 9, 13,
                        29, 16, 6, 20, 2, 8, 0, 1, 19, 17, 12, 26, 31, 25, 24, 7, 28,
                        14, 21, 30, 15};
                dealOrder  =  new ArrayList();

                for (int i = 0; i < 32; i++) {
                    int index  =  defi4Cards[i];
                    dealOrder.add(index);
                }
            }

            if (defiLevel == 5) {
                int[] defi5Cards = new int[] {22, 9, 4, 29, 27, 28, 16, 1, 0, 21, 26,
                        24, 10, 20, 6, 8, 5, 2, 3, 19, 25, 15, 18, 11, 12, 30, 31, 13,
                        23, 7, 14, 17};
                dealOrder  =  new ArrayList();

                for (int i = 0; i < 32; i++) {
                    int index  =  defi5Cards[i];
                    dealOrder.add(index);
                }
            }

            if (defiLevel == 6) {
                int[] defi6Cards = new int[] {20, 22, 6, 29, 3, 11, 5, 0, 13, 4, 1, 21,
                        23, 10, 9, 24, 19, 8, 30, 27, 12, 14, 18, 28, 31, 25, 7, 16, 
                        15, 26, 2, 17};
                dealOrder  =  new ArrayList();

                for (int i = 0; i < 32; i++) {
                    int index  =  defi6Cards[i];
                    dealOrder.add(index);
                }
            }

            if (defiLevel == 7) {
                int[] defi7Cards = new int[] {11, 30, 3, 25, 4, 16, 27, 15, 31, 23, 7,
                        20, 21, 17, 8, 18, 26, 0, 9, 12, 28, 2, 29, 1, 10, 13, 24, 6,
                        5, 22, 19, 14};
                dealOrder  =  new ArrayList();

                for (int i = 0; i < 32; i++) {
                    int index  =  defi7Cards[i];
                    dealOrder.add(index);
                }
            }

            if (defiLevel == 8) {
                int[] defi8Cards = new int[] {10, 25, 7, 21, 12, 24, 15, 3, 30, 18, 14,
                        28, 19, 1, 16, 5, 9, 11, 29, 26, 20, 6, 2, 27, 22, 17, 4, 13, 
                        23, 31, 0, 8};
                dealOrder  =  new ArrayList();

                for (int i = 0; i < 32; i++) {
                    int index  =  defi8Cards[i];
                    dealOrder.add(index);
                }
            }

            if (defiLevel == 9) {
                int[] defi9Cards = new int[] {3, 10, 25, 2, 7, 4, 22, 21, 31, 0, 5, 8,
                        17, 18, 19, 27, 28, 23, 14, 15, 29, 20, 30, 24, 1, 16, 26, 11,
                        12, 6, 13, 9};
                dealOrder  =  new ArrayList();

                for (int i = 0; i < 32; i++) {
                    int index  =  defi9Cards[i];
                    dealOrder.add(index);
                }
            }

            if (defiLevel == 10) {
                int[] defi10Cards = new int[] {24, 18, 31, 11, 30, 4, 1, 13, 8, 14, 28,
                        25, 26, 19, 10, 2, 0, 15, 3, 12, 27, 21, 17, 20, 23, 7, 22, 9,
                        5, 16, 29, 6};
                dealOrder  =  new ArrayList();

                for (int i = 0; i < 32; i++) {
                    int index  =  defi10Cards[i];
                    dealOrder.add(index);
                }
            }
        }

        // The online game deals the five-card phase, the solo game in coinche all eight cards,
        // with the opponents' card widths left as laid out. The capotMode and showCards branches
        // below read these two values.
        capotMode = this instanceof PlayActivity && preferences.getBoolean("prefIsCoinche", false);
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
        gameLayout  =  findViewById(R.id.PliLayout);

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

        statusLine  =  infoText2  =  findViewById(2131231232);

        if (playerIndex == 0) {
            // The welcome string is formatted with the player's name and shown only for seat
            // 0.
            infoText2.setText(getString(2131624047, playerName));
        }

        // The 32 hand slots and the deck image are looked up by numeric resource id, in slot
        // order: eight south slots, then west, north and east. Each opponent slot is also bound
        // under the name setPlayer1..3Cards and playCard read, player1Card1 for westCard1.
        cardSlot1  =  findViewById(2131230959);
        cardSlot2  =  findViewById(2131230960);
        cardSlot3  =  findViewById(2131230961);
        cardSlot4  =  findViewById(2131230962);
        cardSlot5  =  findViewById(2131230963);
        cardSlot6  =  findViewById(2131230964);
        cardSlot7  =  findViewById(2131230965);
        cardSlot8  =  findViewById(2131230966);
        westCard1  =  player1Card1  =  findViewById(2131230967);
        westCard2  =  player1Card2  =  findViewById(2131230968);
        westCard3  =  player1Card3  =  findViewById(2131230969);
        westCard4  =  player1Card4  =  findViewById(2131230974);
        westCard5  =  player1Card5  =  findViewById(2131230975);
        westCard6  =  player1Card6  =  findViewById(2131230976);
        westCard7  =  player1Card7  =  findViewById(2131230977);
        westCard8  =  player1Card8  =  findViewById(2131230978);
        northCard1  =  player2Card1  =  findViewById(2131230979);
        northCard2  =  player2Card2  =  findViewById(2131230980);
        northCard3  =  player2Card3  =  findViewById(2131230981);
        northCard4  =  player2Card4  =  findViewById(2131230982);
        northCard5  =  player2Card5  =  findViewById(2131230983);
        northCard6  =  player2Card6  =  findViewById(2131230984);
        northCard7  =  player2Card7  =  findViewById(2131230985);
        northCard8  =  player2Card8  =  findViewById(2131230986);
        eastCard1  =  player3Card1  =  findViewById(2131230987);
        eastCard2  =  player3Card2  =  findViewById(2131230988);
        eastCard3  =  player3Card3  =  findViewById(2131230989);
        eastCard4  =  player3Card4  =  findViewById(2131230990);
        eastCard5  =  player3Card5  =  findViewById(2131230991);
        eastCard6  =  player3Card6  =  findViewById(2131230992);
        eastCard7  =  player3Card7  =  findViewById(2131230993);
        eastCard8  =  player3Card8  =  findViewById(2131230994);
        deckImage  =  findViewById(2131230995);

        // New empty lists replace the field values on every onCreate, so nothing carries over
        // from a previous instance.
        dealtHandSouth  =  new ArrayList();
        handWest  =  new ArrayList();
        handNorth  =  new ArrayList();
        eastPileCards  =  new ArrayList();
        deck  =  new ArrayList();
        playedTrumps  =  new ArrayList();
        deckSeats = new ArrayList();
        trickWinners  =  new ArrayList();
        trickPoints  =  new ArrayList();

        // The order of these adds fixes the seat index of each hand in playedCards, from 0 for
        // dealtHandSouth to 3 for eastPileCards.
        playedCards.add(dealtHandSouth);
        playedCards.add(handWest);
        playedCards.add(handNorth);
        playedCards.add(eastPileCards);

        // Only mode 0 deals here. Cards go three at a time in seat order, so south gets
        // positions 0–2, west 3–5, north 6–8 and east 9–11.
        if (mode == 0) {
            dealtHandSouth.add(0, dealOrder.get(0));
            dealtHandSouth.add(1, dealOrder.get(1));
            dealtHandSouth.add(2, dealOrder.get(2));
            handWest.add(0, dealOrder.get(3));
            handWest.add(1, dealOrder.get(4));
            handWest.add(2, dealOrder.get(5));
            handNorth.add(0, dealOrder.get(6));
            handNorth.add(1, dealOrder.get(7));
            handNorth.add(2, dealOrder.get(8));
            eastPileCards.add(0, dealOrder.get(9));
            eastPileCards.add(1, dealOrder.get(10));
            eastPileCards.add(2, dealOrder.get(11));
            // The second round gives two cards each: south 12–13, west 14–15, north 16–17,
            // east 18–19. Each hand then has five cards, and position 20 is left for the
            // turned card.
            dealtHandSouth.add(3, dealOrder.get(12));
            dealtHandSouth.add(4, dealOrder.get(13));
            handWest.add(3, dealOrder.get(14));
            handWest.add(4, dealOrder.get(15));
            handNorth.add(3, dealOrder.get(16));
            handNorth.add(4, dealOrder.get(17));
            eastPileCards.add(3, dealOrder.get(18));
            eastPileCards.add(4, dealOrder.get(19));
        }

        // The capot deal adds three more cards each from positions 20 to 31, in the same seat
        // order, filling indexes 5 to 7 of every hand.
        if (capotMode) {
            dealtHandSouth.add(5, dealOrder.get(20));
            dealtHandSouth.add(6, dealOrder.get(21));
            dealtHandSouth.add(7, dealOrder.get(22));
            handWest.add(5, dealOrder.get(23));
            handWest.add(6, dealOrder.get(24));
            handWest.add(7, dealOrder.get(25));
            handNorth.add(5, dealOrder.get(26));
            handNorth.add(6, dealOrder.get(27));
            handNorth.add(7, dealOrder.get(28));
            eastPileCards.add(5, dealOrder.get(29));
            eastPileCards.add(6, dealOrder.get(30));
            eastPileCards.add(7, dealOrder.get(31));
        }

        // -2 is WRAP_CONTENT. ALIGN_PARENT_RIGHT is a yes-or-no rule, so any non-zero value,
        // here infoText2's id, counts as true and pins the status row to the right edge.
        RelativeLayout.LayoutParams statusRowParams =
                new RelativeLayout.LayoutParams(-2, -2);
        statusRowParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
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

        LinearLayout statusRow  =  new LinearLayout(this);
        statusRow.addView(statusText);
        statusRow.setLayoutParams(statusRowParams);
        // Because the row is added last at this point, it draws above the views already in
        // gameLayout.
        statusRow.bringToFront();
        gameLayout.addView(statusRow);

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

        bidLabel  =  findViewById(2131230996);

        // Both views start with no click handler, so touching the turned card or the bid label
        // does nothing during this setup.
        deckImage.setOnClickListener(null);
        bidLabel.setOnClickListener(null);

        passButton  =  new ImageView(this);
        choiceView0  =  new ImageView(this);
        choiceView2  =  new ImageView(this);
        choiceView1  =  new ImageView(this);
        choiceView3  =  new ImageView(this);
        passButton  =  new ImageView(this);
        noTrumpButton  =  new ImageView(this);
        allTrumpButton  =  new ImageView(this);

        RelativeLayout.LayoutParams actionLayoutPlacement =
                new RelativeLayout.LayoutParams(-2, -2);
        RelativeLayout.LayoutParams stepperPlacement =
                new RelativeLayout.LayoutParams(-2, -2);

        // Horizontal strip of choice images drawn on the border drawable. Its params are set
        // twice, and only the final RelativeLayout params apply once it is added to
        // gameLayout.
        actionLayout  =  new LinearLayout(this);
        actionLayout.setOrientation(LinearLayout.HORIZONTAL);
        actionLayout.setBackgroundResource(R.drawable.border);
        actionLayout.getId();
        LinearLayout.LayoutParams actionLayoutParams =
                new LinearLayout.LayoutParams(-2, -2);
        actionLayoutParams.setMargins(1, 1, 1, 1);

        // The strip is centred in gameLayout and is 100 px tall. CENTER_IN_PARENT takes -1 as
        // true, and the centring rules likewise treat the deck image id as true.
        actionLayoutPlacement.addRule(RelativeLayout.BELOW, deckImage.getId());
        actionLayoutPlacement.addRule(RelativeLayout.CENTER_HORIZONTAL, deckImage.getId());
        actionLayoutPlacement.addRule(RelativeLayout.CENTER_VERTICAL, deckImage.getId());
        actionLayoutPlacement.height = 100;
        actionLayoutPlacement.addRule(RelativeLayout.CENTER_IN_PARENT, -1);

        // The four suit images color0 to color3 get view ids 0 to 3, matching the order in
        // which they appear in the strip.
        resourceId = getResources().getIdentifier("color0", "mipmap",
                getPackageName());
        Drawable color0Image  =  getResources().getDrawable(resourceId);
        LinearLayout.LayoutParams choice0Params =
                new LinearLayout.LayoutParams(-2, -2);
        choice0Params.setMargins(1, 1, 1, 1);
        choiceView0.setLayoutParams(choice0Params);
        choiceView0.setImageDrawable(color0Image);
        actionLayout.setLayoutParams(actionLayoutParams);
        choiceView0.setId(0);
        actionLayout.addView(choiceView0);

        resourceId = getResources().getIdentifier("color1", "mipmap",
                getPackageName());
        Drawable color1Image  =  getResources().getDrawable(resourceId);
        LinearLayout.LayoutParams choice1Params =
                new LinearLayout.LayoutParams(-2, -2);
        choice1Params.setMargins(1, 1, 1, 1);
        choiceView1.setLayoutParams(choice1Params);
        choiceView1.setImageDrawable(color1Image);
        choiceView1.setId(1);
        actionLayout.addView(choiceView1);

        resourceId = getResources().getIdentifier("color2", "mipmap",
                getPackageName());
        Drawable color2Image  =  getResources().getDrawable(resourceId);
        LinearLayout.LayoutParams choice2Params =
                new LinearLayout.LayoutParams(-2, -2);
        choice2Params.setMargins(1, 1, 1, 1);
        choiceView2.setLayoutParams(choice2Params);
        choiceView2.setImageDrawable(color2Image);
        choiceView2.setId(2);
        actionLayout.addView(choiceView2);

        resourceId = getResources().getIdentifier("color3", "mipmap",
                getPackageName());
        Drawable color3Image  =  getResources().getDrawable(resourceId);
        LinearLayout.LayoutParams choice3Params =
                new LinearLayout.LayoutParams(-2, -2);
        choice3Params.setMargins(1, 1, 1, 1);
        choiceView3.setLayoutParams(choice3Params);
        choiceView3.setImageDrawable(color3Image);
        choiceView3.setId(3);
        actionLayout.addView(choiceView3);

        // Suit of the turned-up card (8 cards per suit)
        suitIndex = ((dealOrder.get(20) - dealOrder.get(20) % 8) / 8);

        // suitIndex, just above, removes the remainder before dividing; for example, card 19
        // gives (19 - 3) / 8 = 2. With maxAtout above 3, which the default 5 satisfies, the
        // colorsa and colorta images are added with ids 4 and 5.
        if (maxAtout > 3) {
            resourceId = getResources().getIdentifier("colorsa", "mipmap", getPackageName());
            Drawable noTrumpImage  =  getResources().getDrawable(resourceId);
            LinearLayout.LayoutParams noTrumpParams =
                    new LinearLayout.LayoutParams(-2, -2);
            noTrumpParams.setMargins(1, 1, 1, 1);
            noTrumpButton.setLayoutParams(noTrumpParams);
            noTrumpButton.setImageDrawable(noTrumpImage);
            noTrumpButton.setId(4);
            actionLayout.addView(noTrumpButton);

            resourceId = getResources().getIdentifier("colorta", "mipmap", getPackageName());
            Drawable allTrumpImage  =  getResources().getDrawable(resourceId);
            LinearLayout.LayoutParams allTrumpParams =
                    new LinearLayout.LayoutParams(-2, -2);
            allTrumpParams.setMargins(1, 1, 1, 1);
            allTrumpButton.setLayoutParams(allTrumpParams);
            allTrumpButton.setImageDrawable(allTrumpImage);
            allTrumpButton.setId(5);
            actionLayout.addView(allTrumpButton);
        }

        // The pass image is always added last in the strip and gets no id of its own here.
        resourceId = getResources().getIdentifier("colorpasse", "mipmap", getPackageName());
        Drawable passImage  =  getResources().getDrawable(resourceId);
        LinearLayout.LayoutParams passParams =
                new LinearLayout.LayoutParams(-2, -2);
        passParams.setMargins(1, 1, 1, 1);
        passButton.setLayoutParams(passParams);
        passButton.setImageDrawable(passImage);
        actionLayout.addView(passButton);

        // These final params place the strip in gameLayout. Id 999 is set before the bid
        // stepper's ABOVE rule refers to it.
        actionLayout.setLayoutParams(actionLayoutPlacement);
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
            stepperPlacement.addRule(RelativeLayout.BELOW,
                    infoText2.getId());
            stepperPlacement.addRule(RelativeLayout.CENTER_HORIZONTAL,
                    infoText2.getId());

            bottomCardLayout.setOrientation(LinearLayout.HORIZONTAL);
            bottomCardLayout.setBackgroundResource(R.drawable.border);

            // The minus image shares minusButton's final margin params with the plus image. Its
            // id 0 only needs to be unique among the views of this layout.
            resourceId = getResources().getIdentifier("coinchemoins", "mipmap", getPackageName());
            Drawable minusImage  =  getResources().getDrawable(resourceId);
            LinearLayout.LayoutParams minusParams =
                    new LinearLayout.LayoutParams(-2, -2);
            minusParams.setMargins(1, 1, 1, 1);
            minusButton  =  new ImageView(this);
            minusButton.setLayoutParams(minusParams);
            minusButton.setImageDrawable(minusImage);
            minusButton.setId(0);
            LinearLayout.LayoutParams stepperButtonParams =
                    new LinearLayout.LayoutParams(-2, -2);
            stepperButtonParams.setMargins(1, 1, 1, 1);
            minusButton.setLayoutParams(stepperButtonParams);
            bottomCardLayout.addView(minusButton);

            // From "CAPOT" the bid drops to 150. Otherwise it drops by 10 only while it is
            // above targetScore + 10. With targetScore 70, 90 becomes 80, but 80 and the
            // starting 70 stay unchanged.
            minusButton.setOnClickListener(new View.OnClickListener()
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

            plusButton  =  new ImageView(this);
            resourceId = getResources().getIdentifier("coincheplus", "mipmap",
                    getPackageName());
            Drawable plusImage  =  getResources().getDrawable(resourceId);
            plusButton.setLayoutParams(stepperButtonParams);
            plusButton.setImageDrawable(plusImage);
            plusButton.setId(1);
            bottomCardLayout.addView(plusButton);

            // The bid rises by 10 while it is below 160, except that 150 becomes "CAPOT". For
            // example, 140 goes to 150, then to CAPOT. Once it shows "CAPOT" this button does
            // nothing.
            plusButton.setOnClickListener(new View.OnClickListener() {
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
            LinearLayout.LayoutParams stepperTextParams =
                    new LinearLayout.LayoutParams(-2, -1);
            stepperTextParams.gravity = Gravity.CENTER_VERTICAL;
            bidValueText.setLayoutParams(stepperTextParams);
            bottomCardLayout.addView(bidValueText);

            resourceId = getResources().getIdentifier("coinche", "mipmap", getPackageName());
            Drawable coincheImage  =  getResources().getDrawable(resourceId);
            coincheButton.setLayoutParams(stepperTextParams);
            coincheButton.setImageDrawable(coincheImage);
            bottomCardLayout.addView(coincheButton);

            // infoText is only assigned further down in onCreate, but a click can only arrive
            // after onCreate returns, so infoText is set by then. Setting passTurns to 3
            // before updateBidButtons(0) means that call sees the new value.
            coincheButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    infoText.setText(infoText.getText() + " COINCHE ! ");
                    coinchePressed = true;
                    passTurns = 3;
                    updateBidButtons(0);
                }
            });

            RelativeLayout.LayoutParams bottomCardPlacement =
                    new RelativeLayout.LayoutParams(-2, -2);
            bottomCardPlacement.setMargins(1, 1, 1, 1);
            // The stepper sits just above the choice strip, centred, 100 px tall, and starts
            // invisible.
            bottomCardPlacement.addRule(RelativeLayout.ABOVE, actionLayout.getId());
            bottomCardPlacement.addRule(RelativeLayout.CENTER_HORIZONTAL, actionLayout.getId());
            bottomCardPlacement.height = 100;
            bottomCardLayout.setLayoutParams(bottomCardPlacement);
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
            RelativeLayout.LayoutParams bidLogPlacement =
                    new RelativeLayout.LayoutParams(-2, -2);
            bidLogPlacement.setMargins(1, 1, 1, 1);
            // The log sits just above the stepper. It also starts invisible with empty text.
            bidLogPlacement.addRule(RelativeLayout.ABOVE, bottomCardLayout.getId());
            bidLogPlacement.addRule(RelativeLayout.CENTER_HORIZONTAL, bottomCardLayout.getId());
            bidLogText.setGravity(Gravity.CENTER);
            bidLogText.setLayoutParams(bidLogPlacement);
            bidLogText.setVisibility(View.INVISIBLE);
            gameLayout.addView(bidLogText);
        }

        RelativeLayout.LayoutParams infoRowParams =
                new RelativeLayout.LayoutParams(-2, -2);

        // ALIGN_PARENT_LEFT, with a non-zero id counted as true, pins the info row to the left
        // edge, opposite the status row.
        infoRowParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT,
                infoText2.getId());

        infoText  =  new TextView(this);
        infoText.clearAnimation();
        infoText.setTextSize(12);
        infoText.setBackgroundColor(Color.parseColor("#00000000"));
        infoText.setTextColor(Color.parseColor("#FFFFFF"));

        LinearLayout infoRow  =  new LinearLayout(this);
        infoRow.addView(infoText);
        // The trump icon follows the info text in the same row. No image is set on it during
        // onCreate.
        trumpIcon  =  new ImageView(this);
        infoRow.addView(trumpIcon);
        infoRow.setLayoutParams(infoRowParams);
        infoRow.bringToFront();
        gameLayout.addView(infoRow);

        // Without capot, the card at position 20 is shown face up on the deck image, so the
        // order must hold at least 21 entries.
        if (!capotMode) {
            resourceId = getResources().getIdentifier("c" + dealOrder.get(20), "mipmap",
                    getPackageName());
            cardDrawable  =  getResources().getDrawable(resourceId);
            deckImage.setImageDrawable(cardDrawable);
        }

        // After longDelay, the player's hand is passed through buildCandidates and redrawn with the
        // same card count as the deal.
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run() {
                // Only the dealtHandSouth field is reassigned here. playedCards keeps whatever
                // list object it already held.
                dealtHandSouth = buildCandidates(dealtHandSouth, -1);

                int numCardsToShow;

                if (capotMode) {
                    numCardsToShow = 8;
                } else {
                    numCardsToShow = 5;
                }
                setPlayer0Cards(dealtHandSouth, numCardsToShow);
            }
        }, longDelay);

        // Runs at once, before either delayed callback. A mode equal to startMode sends
        // "ajoutJeu" and any other pair sends "lectureJeu", each with -1 as the second
        // argument.
        sendGameAction(mode == startMode ? "ajoutJeu" : "lectureJeu", -1);
    }
}
