/*
 * Holds the state of a four-player belote table screen: slot views for the local hand and three
 * other hands, hands as lists of card numbers, trick lists, scores, seats and delays. The helpers
 * shown check the network, and render the card table plus the local hand into a bitmap. That
 * bitmap is saved as a JPEG in app storage and offered to a share chooser through a FileProvider
 * URI. Four hand setters turn each card number into the mipmap drawable named "c" plus that
 * number, place it into fixed slot views in order, and tag each view with its card. All setters
 * write the shared field d as the drawable in progress.
 */
package com.quanebex.belote;
import E1.i_2;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class MultiActivity extends g.b_2 {
    private RelativeLayout mainLayout;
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
    private Handler handler;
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
    /**
     * Card numbers for the local hand. The screenshot and setPlayer0Cards read them by index, and
     * a resource name is built as "c" followed by each value.
     */
    private ArrayList hand0;
    private ImageView tableCardView4;
    private ImageView markerView3;
    public ImageView player2Card4;
    private ArrayList hand1;
    private ImageView tableCardView5;
    private ImageView markerView4;
    public ImageView player2Card5;
    private ArrayList hand2;
    private ImageView tableCardView6;
    private ImageView markerView5;
    private Runnable pendingTask;
    public ImageView player2Card6;
    private ArrayList hand3;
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
     */
    boolean capotMode;
    public ImageView player3Card4;
    private ArrayList team2Cards;
    public ImageView player3Card5;
    private ArrayList playedCards;
    public ImageView player3Card6;
    private ArrayList trickCards;
    private TextView scoreTextView;
    public ImageView player3Card7;
    private ArrayList trumpCards;
    private LinearLayout bannerLayout;
    public ImageView player3Card8;
    private ArrayList remainingCards;
    private i_2 bannerView;
    public ImageView spareCardView;
    private ArrayList discardCards;
    private FirebaseAnalytics firebaseAnalytics;
    /**
     * Last drawable resolved by any of the four hand setters. It is kept between iterations and
     * calls, so a slot filled without a fresh lookup shows whatever was resolved before.
     */
    private Drawable d;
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
    private int trumpSuit = 0;
    private int bidValue = 0;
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
    private String lastMessage = "";
    private String lastBid = "";
    private String lastCard = "";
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
    int selectedIndex = -1;
    int trickCount = 0;
    private Integer currentTurn = 0;
    boolean isPaused = false;
    /**
     * When set, the three setPlayerNCards methods force each filled card view's layout width to
     * 100 pixels.
     */
    private boolean showCards = false;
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
     */
    private int ourTotal = 0;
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
    private int cardWidth = 167;
    private int cardHeight = 243;
    private int screenWidth = 0;
    private int screenHeight = 0;
    private int statusBarHeight = 0;
    private boolean canPlay = true;
    private boolean canBid = true;
    private boolean isBidding = false;
    private boolean isDealing = false;
    private boolean isAnimating = false;
    private boolean hasTrump = false;
    private boolean isLastTrick = false;
    private int passCount = 0;
    private int coincheLevel = 0;
    private int surcoincheLevel = 0;
    private int takerIndex = -1;
    int iconSize = 70;
    private String serverMessage = "";
    private String lastAction = "";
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
                    // Cards are read by index up to 8 or 5, so hand0 must hold at least that many
                    // when it is not empty. An empty hand simply draws no cards.
                    if (hand0.size() > 0) {
                        for (int i = 0; i < 8; i++) {
                            drawCardBitmap((int) hand0.get(i), i,1);
                        }
                    }
                } else {
                    if (hand0.size() > 0) {
                        for (int i = 0; i < 5; i++) {
                            drawCardBitmap((int) hand0.get(i), i,1);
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


                // Always returns the target file, even when writing failed, so the share can point
                // at an old or missing image.
                File imagePath = saveBitmapToFile(bm);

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
        startActivityForResult(new b2.c_2.a_2(getString(R.string.developer_email))
                .e(getString(R.string.contact_info))
                .d(Uri.parse(getString(R.string.eva_url)))
                .c(Uri.parse(getString(R.string.gitlab_url)))
                .b(getString(R.string.copyright_info)).a(), 0);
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
        OutputStream out;

        try {
            out = new FileOutputStream(file);
            // JPEG at quality 100. JPEG has no alpha, so any transparent areas of the ARGB bitmap
            // are not kept as transparency.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();

        } catch (Exception e) {
            // Write failures are only logged. The stream is not closed on this path, and the
            // caller still receives the file.
            Log.e("Err", "Error writing bitmap", e);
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
            int _id;
            // A new drawable is looked up only while i is inside the hand. Otherwise d keeps the
            // previous value.
            if (i <hand.size()) {

                // Card 12, for example, resolves the mipmap named "c12". If no such resource
                // exists, getIdentifier returns 0, and getDrawable then throws
                // Resources.NotFoundException.
                _id = getResources().getIdentifier("c" + hand.get(i), "mipmap", getPackageName());
                d = getResources().getDrawable(_id);
            }

            if (i==0){
                cardSlot1.setImageDrawable(d);
                cardSlot1.setTag(hand.get(i));
            }
            if (i==1){
                cardSlot2.setImageDrawable(d);
                cardSlot2.setTag(hand.get(i));
            }
            if (i==2){
                cardSlot3.setImageDrawable(d);
                cardSlot3.setTag(hand.get(i));
            }
            if (i==3){
                cardSlot4.setImageDrawable(d);
                cardSlot4.setTag(hand.get(i));
            }
            if (i==4){
                cardSlot5.setImageDrawable(d);
                cardSlot5.setTag(hand.get(i));
            }
            // The size checks on slots 6 to 8 let a 5-card hand be shown with idx 8. Slots 1 to 5
            // are filled, and slots 6 to 8 keep their earlier image and tag.
            if ((i==5)&&(hand.size()>=6)){
                cardSlot6.setImageDrawable(d);
                cardSlot6.setTag(hand.get(i));

            }
            if ((i==6)&&(hand.size()>=7)){
                cardSlot7.setImageDrawable(d);
                cardSlot7.setTag(hand.get(i));
            }
            if ((i==7)&&(hand.size()>=8)){
                cardSlot8.setImageDrawable(d);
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
            int _id=getResources().getIdentifier("c"+hand.get(i),"mipmap",getPackageName());
            d= getResources().getDrawable(_id);
            if (i==0){
                player1Card1.setImageDrawable(d);
                player1Card1.setTag(hand.get(i));
                // The width is changed directly in the existing layout params. It takes effect on
                // the view's next layout pass, and it is never set back when showCards is false.
                if (showCards)
                    player1Card1.getLayoutParams().width = 100;

            }
            if (i==1){
                player1Card2.setImageDrawable(d);
                player1Card2.setTag(hand.get(i));
                if (showCards)
                    player1Card2.getLayoutParams().width = 100;

            }
            if (i==2){
                player1Card3.setImageDrawable(d);
                player1Card3.setTag(hand.get(i));
                if (showCards)
                    player1Card3.getLayoutParams().width = 100;

            }
            if (i==3){
                player1Card4.setImageDrawable(d);
                player1Card4.setTag(hand.get(i));
                if (showCards)
                    player1Card4.getLayoutParams().width = 100;

            }
            if (i==4){
                player1Card5.setImageDrawable(d);
                player1Card5.setTag(hand.get(i));
                if (showCards)
                    player1Card5.getLayoutParams().width = 100;
            }
            if (i==5){
                player1Card6.setImageDrawable(d);
                player1Card6.setTag(hand.get(i));
                if (showCards)
                    player1Card6.getLayoutParams().width = 100;
            }
            if (i==6){
                player1Card7.setImageDrawable(d);
                player1Card7.setTag(hand.get(i));
                if (showCards)
                    player1Card7.getLayoutParams().width = 100;
            }
            if (i==7){
                player1Card8.setImageDrawable(d);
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
            int _id=getResources().getIdentifier("c"+hand.get(i),"mipmap",getPackageName());
            d= getResources().getDrawable(_id);

            if (i==0){
                player2Card1.setImageDrawable(d);
                player2Card1.setTag(hand.get(i));
                // Narrowing only happens while showCards is set; otherwise the view keeps whatever
                // width it had.
                if (showCards)
                    player2Card1.getLayoutParams().width = 100;

            }
            if (i==1){
                player2Card2.setImageDrawable(d);
                player2Card2.setTag(hand.get(i));
                if (showCards)
                    player2Card2.getLayoutParams().width = 100;

            }
            if (i==2){
                player2Card3.setImageDrawable(d);
                player2Card3.setTag(hand.get(i));
                if (showCards)
                    player2Card3.getLayoutParams().width = 100;

            }
            if (i==3){
                player2Card4.setImageDrawable(d);
                player2Card4.setTag(hand.get(i));
                if (showCards)
                    player2Card4.getLayoutParams().width = 100;

            }
            if (i==4){
                player2Card5.setImageDrawable(d);
                player2Card5.setTag(hand.get(i));
                if (showCards)
                    player2Card5.getLayoutParams().width = 100;
            }
            if (i==5){
                player2Card6.setImageDrawable(d);
                player2Card6.setTag(hand.get(i));
                if (showCards)
                    player2Card6.getLayoutParams().width = 100;
            }
            if (i==6){
                player2Card7.setImageDrawable(d);
                player2Card7.setTag(hand.get(i));
                if (showCards)
                    player2Card7.getLayoutParams().width = 100;
            }
            if (i==7){
                player2Card8.setImageDrawable(d);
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
            // Each pass overwrites the shared field d, so after the call it holds player 3's last
            // drawn card.
            int _id=getResources().getIdentifier("c"+hand.get(i),"mipmap",getPackageName());
            d= getResources().getDrawable(_id);

            if (i==0){
                player3Card1.setImageDrawable(d);
                // The tag stores the card number, so code reading the view later gets back the
                // list element, not a resource id.
                player3Card1.setTag(hand.get(i));
                if (showCards)
                    player3Card1.getLayoutParams().width = 100;

            }
            if (i==1){
                player3Card2.setImageDrawable(d);
                player3Card2.setTag(hand.get(i));
                if (showCards)
                    player3Card2.getLayoutParams().width = 100;

            }
            if (i==2){
                player3Card3.setImageDrawable(d);
                player3Card3.setTag(hand.get(i));
                if (showCards)
                    player3Card3.getLayoutParams().width = 100;

            }
            if (i==3){
                player3Card4.setImageDrawable(d);
                player3Card4.setTag(hand.get(i));
                if (showCards)
                    player3Card4.getLayoutParams().width = 100;

            }
            if (i==4){
                player3Card5.setImageDrawable(d);
                player3Card5.setTag(hand.get(i));
                if (showCards)
                    player3Card5.getLayoutParams().width = 100;
            }
            if (i==5){
                player3Card6.setImageDrawable(d);
                player3Card6.setTag(hand.get(i));
                if (showCards)
                    player3Card6.getLayoutParams().width = 100;
            }
            if (i==6){
                player3Card7.setImageDrawable(d);
                player3Card7.setTag(hand.get(i));
                if (showCards)
                    player3Card7.getLayoutParams().width = 100;
            }
            if (i==7){
                // The eighth slot is the last one; any index past 7 matches no branch.
                player3Card8.setImageDrawable(d);
                player3Card8.setTag(hand.get(i));
                if (showCards)
                    player3Card8.getLayoutParams().width = 100;
            }
        }
    }

}
