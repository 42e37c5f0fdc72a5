/*
 * Runs the score-entry screen for one round of belote. The player first picks a trump mode from a
 * header bar, then marks the cards the Nous side won on a 4-by-8 board, by tapping or by voice,
 * while two three-digit totals are kept as text in that header. totalNous starts at 000 and
 * totalEux at 162; card taps move points between them, and bonus buttons (ten, Bel, Tie, +50,
 * capot) adjust the same texts. The on/off or count state of each card and button is held in its
 * view's alpha, and every score change parses the totals back from their TextViews. The next
 * button appends the totals and mode to a history in shared preferences and opens Score2Activity,
 * while back returns to MainActivity.
 */
package com.quanebex.belote;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;

/**
 * Owns every board and header view and both totals; all handlers run on the UI thread and read
 * their state back from these views.
 */
public class ScoreActivity extends AppCompatActivity {

    /**
     * Analytics handle used once in onCreate for the VIEW_ITEM event; onResume fetches its own
     * instance.
     */
    private FirebaseAnalytics analytics;
    private Bundle analyticsBundle;
    /**
     * Stored background index: -1 makes onCreate pick one of four backgrounds at random, and any
     * other value selects backgroundN directly.
     */
    private int backgroundChoice = 0;
    private TextToSpeech tts;
    /**
     * Match totals and round counts restored from preferences in onCreate; this screen reads them
     * but never writes them back.
     */
    private int totalMancheNous = 0;
    private int totalMancheEux = 0;
    private int nbMancheNous = 0;
    private int nbMancheEux = 0;
    /**
     * Stored player name, GUEST when the preference is absent.
     */
    private String playerName = "";
    /**
     * Stored player order, p3 when the preference is absent.
     */
    public String playerOrder;
    /**
     * Reassigned from getSharedPreferences in onCreate, onBackPressed and the next button handler.
     */
    private SharedPreferences prefs;
    /**
     * Bonus and capot toggles from the layout; each keeps its state in its alpha, and resetBoard
     * returns all of them to 0.3.
     */
    private TextView tenButton;
    private TextView capotButtonNous;
    private TextView capotButtonEux;
    private TextView belButtonNous;
    private TextView belButtonEux;
    private TextView tieButtonNous;
    private TextView tieButtonEux;
    private TextView fiftyButtonNous;
    private TextView fiftyButtonEux;
    /**
     * Board table, hidden until a mode is picked; currentRow is the row being built in onCreate's
     * loop.
     */
    private TableLayout scoreTable;
    private TableRow currentRow;
    private RelativeLayout suitPanel;
    /**
     * Header mode buttons; their view ids 0 to 5 equal the selectedSuit values their listeners
     * set.
     */
    private ImageView trefleButton;
    private ImageView piqueButton;
    private ImageView carreauButton;
    private ImageView coeurButton;
    private ImageView sansButton;
    private ImageView toutAtoutButton;
    /**
     * Microphone button that starts speech recognition, hidden until any mode is chosen.
     */
    private ImageView micButton;
    private LinearLayout suitBar;
    /**
     * Extra read from the launching intent; null when the caller did not supply it.
     */
    private String rankForce = "";
    /**
     * Background colour of the board row being built, alternating from row to row.
     */
    private String rowColor = "";
    private ImageView spareImage;
    /**
     * Padding in pixels applied to the table and to each row.
     */
    private int cellPadding = 8;
    private boolean pendingFlag = false;
    /**
     * Card image width and full cell height in pixels; the image itself gets half the height,
     * 243/2 = 121 px.
     */
    private int cellWidth = 220;
    private int cellHeight = 243;
    /**
     * Per-card views indexed suit*8 + rank, filled by addCardCell; resetBoard and the capot
     * handlers loop over all 32 and need every slot set.
     */
    private ImageView[] cardImages = new ImageView[32];
    private TextView[] cardScores = new TextView[32];
    private TextView trickLabel;
    private TextView trickCardLabel;
    private TextView trickCellOne, trickCellTwo, trickCellThree, trickCellFour, trickCellFive, trickCellSix;
    /**
     * Selected mode: -1 until a header button is pressed, 0 to 3 a trump suit in board-row order,
     * 4 sans atout, 5 tout atout; the next button also saves it to the history.
     */
    private int selectedSuit = -1;
    /**
     * Header totals as zero-padded three-digit text, e.g. 7 becomes 007; the handlers parse them
     * with Integer.parseInt, so they must always hold an integer.
     */
    private TextView totalEux;
    private TextView totalNous;
    /**
     * Number of counted cards as text; the empty string stands for zero.
     */
    private TextView cardCountView;
    /**
     * Shown until a mode is chosen, then hidden by selectSuit.
     */
    private TextView placeholderText;
    /**
     * System status bar height in pixels, left at 0 when the platform dimension is not found.
     */
    private int statusBarHeight;

    /**
     * Launches the platform speech recogniser in the current default locale, which onCreate may
     * have replaced from the prefLangue preference; the result comes back to onActivityResult
     * under request code 666.
     */
    private void startSpeechRecognition() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, "free_form");
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Speak something...");
        try {
            startActivityForResult(intent, 666);
        } catch (ActivityNotFoundException e) {
            // When no activity can handle the intent, only this toast is shown and the board is
            // left unchanged.
            Toast.makeText(getApplicationContext(), "Sorry! Speech recognition is not supported in this device.", Toast.LENGTH_SHORT).show();
        }
    }

    // Add a card image and its points label to the given cell
    protected void addCardCell(RelativeLayout rowCell, final int cardIdx, final int order) {
        // Set card image
        Drawable dr;
        // Looks up mipmap c<index>, e.g. c20 for index 20; getIdentifier returns 0 for a missing
        // name and getDrawable then throws, so an image must exist for each index 0 to 31. The
        // views built here are stored under the same index that toggleCard, resetBoard and the
        // capot handlers later use.
        final int resID = getResources().getIdentifier("c" + cardIdx, "mipmap", getPackageName());
        dr = getResources().getDrawable(resID);


        // Create the image view
        cardImages[cardIdx] =  new ImageView(getApplicationContext());

        // CENTER_CROP fills the 220 by 121 px image box, cropping whatever part of the card does
        // not fit.
        cardImages[cardIdx].setScaleType(ImageView.ScaleType.CENTER_CROP);
        cardImages[cardIdx].setImageDrawable(dr);

        // Order 1 adds the border drawable; every call in onCreate passes 15, so board cards are
        // drawn without it.
        if (order==1) {
            cardImages[cardIdx].setBackgroundResource(R.drawable.border);
        }

        // Full cell width and half the cell height: 220 by 243/2 = 121 px, with a 2 px bottom
        // margin.
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(cellWidth, cellHeight/2);
        imageParams.setMargins(0, 0, 0, 2);
        cardImages[cardIdx].setLayoutParams(imageParams);
        // Scrolls the drawn content by -(243/3) - (243/10) = -81 - 24 = -105 px vertically,
        // offsetting the visible band of the card from the centred crop.
        cardImages[cardIdx].scrollBy(0, -(cellHeight / 3) - (cellHeight/10));
        // The card index is used as the view id.
        cardImages[cardIdx].setId(cardIdx);

        // Alpha 0.2 marks the card as not counted; the tap handler and toggleCard test for exactly
        // this value to choose between adding and removing it.
        cardImages[cardIdx].setAlpha(0.2f);
        rowCell.addView(cardImages[cardIdx]);

        // Points label laid over the right of the cell; it stays empty until the card is tapped,
        // and resetBoard empties it again.
        cardScores[cardIdx] = new TextView(getApplicationContext());
        cardScores[cardIdx].setTextColor(Color.GRAY);
        cardScores[cardIdx].setTextSize(22);
        cardScores[cardIdx].setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        cardScores[cardIdx].setLayoutParams(textParams);
        // Dimmed label for the uncounted state; the counted state raises it to 1.0 with larger
        // black text.
        cardScores[cardIdx].setAlpha(0.3f);
        rowCell.addView(cardScores[cardIdx]);

        // Toggle the card and update the scores on click
        cardImages[cardIdx].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Points of the card for the selected mode (4: sans atout, 5: tout atout)
                int points = 0;
                // (cardIdx+1)%8 picks the rank case: rank 7 (as) gives 0, rank 3 (dix) 4, rank 4
                // (valet) 5, rank 5 (dame) 6, rank 6 (roi) 7 and rank 2 (neuf) 3. Ranks 0 and 1
                // (the 7 and 8) match no branch and keep 0 points. Each default branch serves the
                // trump-suit modes 0 to 3.
                if ((cardIdx+1)%8==0)
                    // As
                    switch (selectedSuit) {
                        case 4:
                            points = 19;
                            break;
                        case 5:
                            points = 6;
                            break;
                        default:
                            points = 11;
                            break;
                    }
                else if ((cardIdx+1)%8==4)
                    // Dix
                    switch (selectedSuit) {
                        case 4:
                            points = 10;
                            break;
                        case 5:
                            points = 5;
                            break;
                        default:
                            points = 10;
                            break;
                    }
                else if ((cardIdx+1)%8==5)
                    // Valet
                    switch (selectedSuit) {
                        case 4:
                            points = 2;
                            break;
                        case 5:
                            points = 14;
                            break;
                        default:
                            points = 2;
                            // Only the valet of the trump suit scores 20: for index suit*8+4,
                            // (cardIdx-4)/8 is its suit, e.g. valet de cœur at 20 gives 16/8 = 2,
                            // which matches selectedSuit 2.
                            if ((cardIdx-4)/8 == selectedSuit) points = 20;
                            break;
                    }
                else if ((cardIdx+1)%8==6)
                    // Dame
                    switch (selectedSuit) {
                        case 4:
                            points = 3;
                            break;
                        case 5:
                            points = 1;
                            break;
                        default:
                            points = 3;
                            break;
                    }
                else if ((cardIdx+1)%8==7)
                    // Roi
                    switch (selectedSuit) {
                        case 4:
                            points = 4;
                            break;
                        case 5:
                            points = 3;
                            break;
                        default:
                            points = 4;
                            break;
                    }
                else if ((cardIdx+1)%8==3)
                    // Neuf
                    switch (selectedSuit) {
                        case 4:
                            points = 0;
                            break;
                        case 5:
                            points = 9;
                            break;
                        default:
                            // In a suit mode the neuf scores 14 only in the trump suit and 0
                            // elsewhere: index suit*8+2 gives (cardIdx-2)/8 = suit, e.g. neuf de
                            // pique at 26 gives 24/8 = 3.
                            if ((cardIdx-2)/8 == selectedSuit) points = 14;
                            break;
                    }

                // The label is rewritten on every tap before the branch, so the removal branch
                // below parses the points of the mode now in force.
                cardScores[cardIdx].setText(""+points);

                // Counting branch. Once totalNous reads 162 or more it returns at once and leaves
                // the card dim; otherwise points move from totalEux to totalNous, so the two
                // totals keep the same sum.
                if (cardImages[cardIdx].getAlpha() == 0.2f) {
                    if (Integer.parseInt(totalNous.getText().toString()) >= 162) return;
                    cardImages[cardIdx].setAlpha(1.0f);
                    cardScores[cardIdx].setAlpha(1.0f);
                    cardScores[cardIdx].setTextSize(28);
                    cardScores[cardIdx].setTextColor(Color.BLACK);
                    cardScores[cardIdx].setBackgroundColor(Color.parseColor("#AAFFFFFF"));

                    // Update scores
                    totalNous.setText(""+String.format("%03d", Integer.parseInt(totalNous.getText().toString()) + points));
                    totalNous.setTextColor(Color.WHITE);
                    totalEux.setText(""+String.format("%03d", Integer.parseInt(totalEux.getText().toString()) - points));
                    totalEux.setTextColor(Color.WHITE);

                    // An empty count means zero, so the first counted card writes 1 instead of
                    // parsing the empty text.
                    if (cardCountView.getText().equals("")) cardCountView.setText("1");
                    else cardCountView.setText(""+(Integer.parseInt(cardCountView.getText().toString())+1));
                }
                else {
                    // Removal branch: restores the dim look and moves the label's points back from
                    // totalNous to totalEux.
                    cardImages[cardIdx].setAlpha(0.2f);
                    cardScores[cardIdx].setAlpha(0.3f);
                    cardScores[cardIdx].setTextSize(22);
                    cardScores[cardIdx].setTextColor(Color.GRAY);
                    cardScores[cardIdx].setBackgroundColor(Color.parseColor("#00FFFFFF"));

                    // Update scores
                    totalNous.setText(""+String.format("%03d", Integer.parseInt(totalNous.getText().toString()) - Integer.parseInt(cardScores[cardIdx].getText().toString())));
                    // Nous turns grey again only when it is back to exactly 0; totalEux keeps its
                    // colour.
                    if (Integer.parseInt(totalNous.getText().toString())==0) totalNous.setTextColor(Color.GRAY);
                    totalEux.setText(""+String.format("%03d", Integer.parseInt(totalEux.getText().toString()) + Integer.parseInt(cardScores[cardIdx].getText().toString())));

                    // The count is not empty here, because the card was counted by a tap or by the
                    // Nous capot, which writes 32.
                    cardCountView.setText(""+(Integer.parseInt(cardCountView.getText().toString())-1));
                }

            }
        });

    }

    /**
     * Same scoring and counting rules as the tap handler in addCardCell, used for voice input.
     * Unlike the handler it never writes the points label, so a card toggled by voice shows no
     * number, and removal subtracts the points computed here for the current mode.
     */
    protected void toggleCard(final int cardIdx) {

        // Points of the card for the selected mode (4: sans atout, 5: tout atout)
        final int order = (cardIdx+1)%8;
        // order = (cardIdx+1)%8 selects the rank case and orders 1 and 2 (the 7 and 8) keep 0;
        // e.g. index 15, the as of carreau, gives 16%8 = 0 and so 19 points in mode 4, 6 in mode 5
        // and 11 otherwise.
        int points = 0;
        if (order==0)
            // As
            switch (selectedSuit) {
                case 4:
                    points = 19;
                    break;
                case 5:
                    points = 6;
                    break;
                default:
                    points = 11;
                    break;
            }
        else if (order==4)
            // Dix
            switch (selectedSuit) {
                case 4:
                    points = 10;
                    break;
                case 5:
                    points = 5;
                    break;
                default:
                    points = 10;
                    break;
            }
        else if (order==5)
            // Valet
            switch (selectedSuit) {
                case 4:
                    points = 2;
                    break;
                case 5:
                    points = 14;
                    break;
                default:
                    points = 2;
                    // (cardIdx-4)/8 recovers the suit of index suit*8+4, so only the trump valet
                    // gets 20.
                    if ((cardIdx-4)/8 == selectedSuit) points = 20;
                    break;
            }
        else if (order==6)
            // Dame
            switch (selectedSuit) {
                case 4:
                    points = 3;
                    break;
                case 5:
                    points = 1;
                    break;
                default:
                    points = 3;
                    break;
            }
        else if (order==7)
            // Roi
            switch (selectedSuit) {
                case 4:
                    points = 4;
                    break;
                case 5:
                    points = 3;
                    break;
                default:
                    points = 4;
                    break;
            }
        else if (order==3)
            // Neuf
            switch (selectedSuit) {
                case 4:
                    points = 0;
                    break;
                case 5:
                    points = 9;
                    break;
                default:
                    // (cardIdx-2)/8 recovers the suit of index suit*8+2, so only the trump neuf
                    // gets 14.
                    if ((cardIdx-2)/8 == selectedSuit) points = 14;
                    break;
            }

        // Adds only while totalNous is below 162; otherwise the card stays uncounted and nothing
        // changes.
        if (cardImages[cardIdx].getAlpha() == 0.2f) {
            if (Integer.parseInt(totalNous.getText().toString()) >= 162) return;
            cardImages[cardIdx].setAlpha(1.0f);
            cardScores[cardIdx].setAlpha(1.0f);
            cardScores[cardIdx].setTextSize(28);
            cardScores[cardIdx].setTextColor(Color.BLACK);
            cardScores[cardIdx].setBackgroundColor(Color.parseColor("#AAFFFFFF"));

            // Update scores
            totalNous.setText(""+String.format("%03d", Integer.parseInt(totalNous.getText().toString()) + points));
            totalNous.setTextColor(Color.WHITE);
            totalEux.setText(""+String.format("%03d", Integer.parseInt(totalEux.getText().toString()) - points));
            totalEux.setTextColor(Color.WHITE);

            if (cardCountView.getText().equals("")) cardCountView.setText("1");
            else cardCountView.setText(""+(Integer.parseInt(cardCountView.getText().toString())+1));
        }
        else {
            cardImages[cardIdx].setAlpha(0.2f);
            cardScores[cardIdx].setAlpha(0.3f);
            cardScores[cardIdx].setTextSize(22);
            cardScores[cardIdx].setTextColor(Color.GRAY);
            cardScores[cardIdx].setBackgroundColor(Color.parseColor("#00FFFFFF"));

            // Update scores
            totalNous.setText(""+String.format("%03d", Integer.parseInt(totalNous.getText().toString()) - points));
            if (Integer.parseInt(totalNous.getText().toString())==0) totalNous.setTextColor(Color.GRAY);
            totalEux.setText(""+String.format("%03d", Integer.parseInt(totalEux.getText().toString()) + points));

            // Decrements the count, which holds at least 1 because the card was counted.
            cardCountView.setText(""+(Integer.parseInt(cardCountView.getText().toString())-1));
        }

    }

    /**
     * Starts a fresh round in the given mode: reveals the board, highlights only the chosen header
     * button, sets the totals to 000 and 162 in grey, and clears every card and bonus through
     * resetBoard. Picking a mode again mid-round therefore discards everything counted so far.
     */
    protected void selectSuit(int suitIdx) {
        scoreTable.setVisibility(View.VISIBLE);
        placeholderText.setVisibility(View.GONE);
        suitPanel.setVisibility(View.VISIBLE);
        if (suitIdx==0) trefleButton.setAlpha(1.0f); else trefleButton.setAlpha(0.3f);
        if (suitIdx==1) carreauButton.setAlpha(1.0f); else carreauButton.setAlpha(0.3f);
        if (suitIdx==2) coeurButton.setAlpha(1.0f); else coeurButton.setAlpha(0.3f);
        if (suitIdx==3) piqueButton.setAlpha(1.0f); else piqueButton.setAlpha(0.3f);
        if (suitIdx==4) sansButton.setAlpha(1.0f); else sansButton.setAlpha(0.3f);
        if (suitIdx==5) toutAtoutButton.setAlpha(1.0f); else toutAtoutButton.setAlpha(0.3f);
        totalNous.setText(""+String.format("%03d", 0+0));
        totalEux.setText(""+String.format("%03d", 162+0));
        totalNous.setTextColor(Color.GRAY);
        totalEux.setTextColor(Color.GRAY);
        resetBoard();
    }

    /**
     * Returns every card to its uncounted look with an empty label, every bonus, ten and capot
     * button to alpha 0.3 with its base text, and clears the count. It leaves the totals alone, so
     * callers write them; it needs all 32 card slots and every button field assigned, which holds
     * once onCreate has returned.
     */
    protected void resetBoard() {
        for (int k=0;k<32;k++) {
            cardImages[k].setAlpha(0.2f);
            cardScores[k].setAlpha(0.3f);
            cardScores[k].setTextSize(22);
            cardScores[k].setTextColor(Color.GRAY);
            cardScores[k].setText("");
            cardScores[k].setBackgroundColor(Color.parseColor("#00FFFFFF"));
        }
        tenButton.setAlpha(0.3f);
        belButtonNous.setAlpha(0.3f);
        // The base text is five characters long, like Belx2 to Belx4.
        belButtonNous.setText("Bel  ");
        tieButtonNous.setAlpha(0.3f);
        tieButtonNous.setText("Tie  ");
        fiftyButtonNous.setAlpha(0.3f);
        fiftyButtonNous.setText("+50  ");
        tieButtonEux.setAlpha(0.3f);
        tieButtonEux.setText("Tie  ");
        belButtonEux.setAlpha(0.3f);
        belButtonEux.setText("Bel  ");
        fiftyButtonEux.setAlpha(0.3f);
        fiftyButtonEux.setText("+50  ");
        capotButtonEux.setAlpha(0.3f);
        capotButtonNous.setAlpha(0.3f);
        cardCountView.setText("");
    }

    /**
     * Handles the speech result for request code 666. Only the first recognised phrase is
     * examined, and every card whose spoken form it contains is toggled through toggleCard, so one
     * phrase can toggle several cards and naming a counted card removes it. Afterwards, whether or
     * not a result came back, the card count is spoken through tts.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 666: {
                // A cancelled or failed recognition fails this test and goes straight to the
                // spoken count.
                if (resultCode == RESULT_OK && null != data) {
                    ArrayList<String> result = data.getStringArrayListExtra(android.speech.RecognizerIntent.EXTRA_RESULTS);
                    String heard = result.get(0);

                    // suit*8+rank follows the board layout: suit 0 trèfle, 1 carreau, 2 cœur, 3 pique,
                    // with rank in card order 7 to as.
                    for (int suit = 0; suit < 4; suit++) {
                        // 32 passes, one per board index suit*8+rank; suitName is rebuilt on each
                        // pass from the suit.
                        for (int rank = 0; rank < 8; rank++) {

                            // Suit names must appear in the phrase exactly as written here,
                            // accents included, because String.contains compares characters
                            // case-sensitively.
                            String suitName = "trèfle";
                            if (suit==1) suitName = "carreau";
                            if (suit==2) suitName = "cœur";
                            if (suit==3) suitName = "pique";

                            // 7,8,9,10,valet,dame,roi,as
                            if (rank==0 && (result.get(0).contains("7 de "+suitName) || result.get(0).contains("7 "+suitName) || result.get(0).contains("sept de "+suitName) || result.get(0).contains("celle de "+suitName) || result.get(0).contains("sept "+suitName) ))
                                toggleCard(suit*8+rank);
                            // Each number rank accepts a digit form and a word form, each with or
                            // without de, plus the extra spellings listed; the forms are joined by
                            // ||, so a phrase matching several still toggles the card once.
                            if (rank==1 && (result.get(0).contains("8 de "+suitName) || result.get(0).contains("8 "+suitName) || result.get(0).contains("huit de "+suitName) || result.get(0).contains("huille de "+suitName) || result.get(0).contains("huit "+suitName)  ))
                                toggleCard(suit*8+rank);
                            if (rank==2 && (result.get(0).contains("9 de "+suitName) || result.get(0).contains("9 "+suitName) || result.get(0).contains("neuf de "+suitName) || result.get(0).contains("neuf "+suitName) ))
                                toggleCard(suit*8+rank);
                            if (rank==3 && (result.get(0).contains("10 de "+suitName) || result.get(0).contains("10 "+suitName) || result.get(0).contains("dix de "+suitName) || result.get(0).contains("dix "+suitName) ))
                                toggleCard(suit*8+rank);

                            // Face cards accept only the word, with or without de.
                            if (rank==4 && (result.get(0).contains("valet de "+suitName) || result.get(0).contains("valet "+suitName) ))
                                toggleCard(suit*8+rank);
                            if (rank==5 && (result.get(0).contains("dame de "+suitName) || result.get(0).contains("dame "+suitName) ))
                                toggleCard(suit*8+rank);
                            if (rank==6 && (result.get(0).contains("roi de "+suitName) || result.get(0).contains("roi "+suitName) ))
                                toggleCard(suit*8+rank);
                            if (rank==7 && (result.get(0).contains("as de "+suitName) || result.get(0).contains("as "+suitName) || result.get(0).contains("face "+suitName) ))
                                toggleCard(suit*8+rank);

                        }


                    }

                }
            }
            // Speaks the count text followed by cartes, so an empty count is spoken as just
            // cartes; QUEUE_FLUSH drops anything still queued.
            tts.speak(cardCountView.getText()+" cartes", TextToSpeech.QUEUE_FLUSH, null);
            break;
        }
    }

    /**
     * Returns to MainActivity and finishes this screen without saving the round; the editor
     * committed here holds no changes, so stored values stay as they are.
     */
    @Override
    public void onBackPressed() {

        prefs = getSharedPreferences("UserInfo", MODE_PRIVATE);
        SharedPreferences.Editor e = prefs.edit();
        e.commit();

        startActivity(new Intent(ScoreActivity.this, MainActivity.class));
        finish();
    }

    /**
     * Builds the screen in code on top of activity_score: window flags, analytics, stored
     * settings, background, the header bar, the 32-card board with all listeners, then the speech
     * engine. The listeners and resetBoard rely on every field assigned here being set before the
     * first click.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView; the platform throws if content
        // was already added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_score);

        analytics = FirebaseAnalytics.getInstance(this);

        statusBarHeight = 0;
        // getIdentifier returns 0 when the platform has no status_bar_height dimension, which
        // leaves the height at 0.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }

        analyticsBundle = new Bundle();
        analyticsBundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "SCORE");
        analyticsBundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "SCORE");
        analytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, analyticsBundle);

        // Each getInt or getString default applies when the key is absent, e.g. background -1 and
        // player order p3.
        prefs = getSharedPreferences("UserInfo", MODE_PRIVATE);
        Intent myIntent = getIntent(); // gets the previously created intent
        rankForce = myIntent.getStringExtra("rankForce");
        int defaultBackground = -1; // default background
        backgroundChoice = prefs.getInt("prefBackground", defaultBackground);
        totalMancheNous = prefs.getInt("intTotalMancheNous", 0);
        totalMancheEux = prefs.getInt("intTotalMancheEux", 0);
        nbMancheNous = prefs.getInt("intNbMancheNous", 0);
        nbMancheEux = prefs.getInt("intNbMancheEux", 0);
        playerOrder = prefs.getString("pOrder","p3").toString();
        playerName = prefs.getString("prefVotreNom","GUEST");

        // An empty prefLangue keeps the device locale; otherwise the process default locale and
        // the base resources are switched, which also changes the language startSpeechRecognition
        // asks for.
        String newLangue = prefs.getString("prefLangue","");
        if (!newLangue.equals("")) {
            Locale locale = new Locale(newLangue);
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(config,
                    getBaseContext().getResources().getDisplayMetrics());
        }

        final RelativeLayout myScreen = (RelativeLayout) findViewById(R.id.gameActivity);

        String bgName = "background";
        int bgID;

        // -1 picks background0 to background3 at random, since nextInt(4) returns 0 to 3; any
        // other stored value names backgroundN directly, and that mipmap must exist or getDrawable
        // throws.
        if (backgroundChoice == -1) {
            Random r = new Random();
            int i1 = r.nextInt(4-0) + 0;
            bgID = getResources().getIdentifier(bgName+i1, "mipmap", this.getPackageName());
        }
        else {
            bgID = getResources().getIdentifier(bgName+backgroundChoice, "mipmap", this.getPackageName());
        }
        myScreen.setBackground(getResources().getDrawable(bgID));

        // -------------------------------------------------------------------------------------
        // Header
        spareImage = new ImageView(this);
        // Every header button is created before the bar is filled, so each listener below can
        // refer to any of them.
        trefleButton = new ImageView(this);
        coeurButton = new ImageView(this);
        micButton = new ImageView(this);
        carreauButton = new ImageView(this);
        piqueButton = new ImageView(this);
        spareImage = new ImageView(this);
        sansButton = new ImageView(this);
        toutAtoutButton = new ImageView(this);

        /** LinearLayout center **/
        RelativeLayout.LayoutParams centerParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams topParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Bar order: totalNous, trèfle, carreau, cœur, micro, pique, sans atout, tout atout,
        // totalEux.
        suitBar = new LinearLayout(this);
        suitBar.setOrientation(LinearLayout.HORIZONTAL);

        suitBar.setBackgroundResource(R.drawable.border2);

        LinearLayout.LayoutParams topParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        topParams.setMargins(1, 1, 1, 1);
        centerParam.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

        // Starts at 000 in grey; selectSuit later sets the pair to 000 and 162.
        totalNous = new TextView(this);
        totalNous.setTextSize(25);
        totalNous.setTextColor(Color.GRAY);
        totalNous.setText(""+String.format("%03d", 0));
        suitBar.addView(totalNous);

        final int colorResId0 = getResources().getIdentifier("color0", "mipmap", this.getPackageName());
        Drawable colorGly0 = getResources().getDrawable(colorResId0);
        LinearLayout.LayoutParams buttonParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonParam.setMargins(1, 1, 1, 1);
        trefleButton.setLayoutParams(buttonParam);
        trefleButton.setImageDrawable(colorGly0);
        // Replaced at the end of the header by centerParam, which centres the bar in its parent.
        suitBar.setLayoutParams(topParams);
        // Ids 0 to 3 follow the board row order trèfle, carreau, cœur, pique, matching
        // selectedSuit and the suit part of card indices.
        trefleButton.setId(0);
        suitBar.addView(trefleButton);

        final int colorResId1 = getResources().getIdentifier("color1", "mipmap", this.getPackageName());
        Drawable colorGly1 = getResources().getDrawable(colorResId1);
        LinearLayout.LayoutParams buttonParam1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonParam1.setMargins(1, 1, 1, 1);
        carreauButton.setLayoutParams(buttonParam1);
        carreauButton.setImageDrawable(colorGly1);
        carreauButton.setId(1);
        suitBar.addView(carreauButton);

        final int colorResId2 = getResources().getIdentifier("color2", "mipmap", this.getPackageName());
        Drawable colorGly2 = getResources().getDrawable(colorResId2);
        LinearLayout.LayoutParams buttonParam2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonParam2.setMargins(1, 1, 1, 1);
        coeurButton.setLayoutParams(buttonParam2);
        coeurButton.setImageDrawable(colorGly2);
        coeurButton.setId(2);
        suitBar.addView(coeurButton);

        final int micResId = getResources().getIdentifier("micro", "mipmap", this.getPackageName());
        Drawable micGly = getResources().getDrawable(micResId);
        LinearLayout.LayoutParams buttonParamMic = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonParamMic.setMargins(1, 1, 1, 1);
        micButton.setLayoutParams(buttonParamMic);
        micButton.setImageDrawable(micGly);
        // The microphone sits between cœur and pique and stays hidden until a mode button is
        // pressed.
        micButton.setId(22);
        micButton.setVisibility(View.GONE);
        suitBar.addView(micButton);

        final int colorResId3 = getResources().getIdentifier("color3", "mipmap", this.getPackageName());
        Drawable colorGly3 = getResources().getDrawable(colorResId3);
        LinearLayout.LayoutParams buttonParam3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonParam3.setMargins(1, 1, 1, 1);
        piqueButton.setLayoutParams(buttonParam3);
        piqueButton.setImageDrawable(colorGly3);
        piqueButton.setId(3);
        suitBar.addView(piqueButton);

        final int colorResId4 = getResources().getIdentifier("colorsa", "mipmap", this.getPackageName());
        Drawable colorGly4 = getResources().getDrawable(colorResId4);
        LinearLayout.LayoutParams buttonParam4 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonParam4.setMargins(1, 1, 1, 1);
        sansButton.setLayoutParams(buttonParam4);
        sansButton.setImageDrawable(colorGly4);
        sansButton.setId(4);
        suitBar.addView(sansButton);

        final int colorResId5 = getResources().getIdentifier("colorta", "mipmap", this.getPackageName());
        Drawable colorGly5 = getResources().getDrawable(colorResId5);
        LinearLayout.LayoutParams buttonParam5 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonParam5.setMargins(1, 1, 1, 1);
        toutAtoutButton.setLayoutParams(buttonParam5);
        toutAtoutButton.setImageDrawable(colorGly5);
        toutAtoutButton.setId(5);
        suitBar.addView(toutAtoutButton);

        totalEux = new TextView(this);
        totalEux.setTextSize(25);
        totalEux.setTextColor(Color.GRAY);
        // totalEux also starts at 000 here and only becomes 162 once a mode is chosen.
        totalEux.setText(""+String.format("%03d", 0));
        suitBar.addView(totalEux);

        suitBar.setLayoutParams(centerParam);
        suitBar.setId(999);

        // menuPos from activity_score hosts the header bar.
        LinearLayout menuPos = (LinearLayout) findViewById(R.id.menuPos);
        menuPos.addView(suitBar);

        // Button listeners
        trefleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each mode listener stores the mode before calling selectSuit, and the card
                // handlers read selectedSuit at click time, so points always follow the latest
                // mode.
                selectedSuit = 0;
                selectSuit(selectedSuit);
                micButton.setVisibility(View.VISIBLE);
            }
        });
        carreauButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedSuit = 1;
                selectSuit(selectedSuit);
                micButton.setVisibility(View.VISIBLE);
            }
        });
        coeurButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedSuit = 2;
                selectSuit(selectedSuit);
                micButton.setVisibility(View.VISIBLE);
            }
        });
        micButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startSpeechRecognition();
            }
        });
        piqueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedSuit = 3;
                selectSuit(selectedSuit);
                micButton.setVisibility(View.VISIBLE);
            }
        });
        sansButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedSuit = 4;
                selectSuit(selectedSuit);
                micButton.setVisibility(View.VISIBLE);
            }
        });
        toutAtoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedSuit = 5;
                selectSuit(selectedSuit);
                micButton.setVisibility(View.VISIBLE);
            }
        });

        // Board (4 rows of 8 cards)
        scoreTable = (TableLayout) findViewById(R.id.table1);
        placeholderText = (TextView) findViewById(R.id.textPlaceholder);
        cardCountView = (TextView) findViewById(R.id.textCardCount);
        suitPanel = (RelativeLayout) findViewById(R.id.suitPanel);

        // Hide table layout and suit panel until a suit is chosen
        scoreTable.setVisibility(View.GONE);
        suitPanel.setVisibility(View.GONE);
        ScrollView sv = (ScrollView) findViewById(R.id.scrollView1);
        sv.setVisibility(View.VISIBLE);
        scoreTable.setPadding(cellPadding, cellPadding, cellPadding, cellPadding);

        // r runs 1 to 4 across the rows: odd rows are white and even rows #d9d5dc.
        int r = 0;
        for (int i = 0; i < 4; i++) {
            r++;
            rowColor = (r % 2 == 0) ? "#d9d5dc" : "#ffffff";
            // Row i holds cards i*8 to i*8+7, so rows follow suits 0 to 3 and columns follow ranks
            // 7 to as.
            currentRow = new TableRow(this);

            // column 1
            trickLabel = new TextView(this);
            // i/4 is 0 for each i below 4, so k is 1 on every row.
            final int k = (i/4)+1;
            trickLabel.setText(" Pli "+ k);
            trickLabel.setTextColor(Color.BLACK);
            trickLabel.setGravity(Gravity.CENTER);
            trickLabel.setTextSize(14);

            RelativeLayout rowCard = new RelativeLayout(getApplicationContext());
            rowCard.setGravity(Gravity.CENTER);
            // Each cell gets width 0 and weight 0.1, so the eight cells share the row width
            // equally.
            addCardCell (rowCard, i*8+0, 15);
            currentRow.addView(rowCard, new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 0.1f));

            // column 2
            trickCardLabel = new TextView(this);
            trickCardLabel.setText("C"+i);
            trickCardLabel.setTextColor(Color.BLACK);
            trickCardLabel.setGravity(Gravity.CENTER);
            trickCardLabel.setTextSize(20);

            RelativeLayout rowCard1 = new RelativeLayout(getApplicationContext());
            rowCard1.setGravity(Gravity.CENTER);
            addCardCell (rowCard1, i*8+1, 15);
            currentRow.addView(rowCard1, new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 0.1f));
            // column 3

            trickCellOne = new TextView(this);
            trickCellOne.setTextColor(Color.BLACK);
            trickCellOne.setGravity(Gravity.RIGHT);
            trickCellOne.setTextSize(20);

            RelativeLayout rowCard2 = new RelativeLayout(getApplicationContext());
            rowCard2.setGravity(Gravity.CENTER);
            addCardCell (rowCard2, i*8+2, 15);
            currentRow.addView(rowCard2, new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 0.1f));
            // column 4

            trickCellTwo = new TextView(this);
            trickCellTwo.setTextColor(Color.BLACK);
            trickCellTwo.setGravity(Gravity.RIGHT);
            trickCellTwo.setTextSize(20);
            RelativeLayout rowCard3 = new RelativeLayout(getApplicationContext());
            rowCard3.setGravity(Gravity.CENTER);
            addCardCell (rowCard3, i*8+3, 15);
            currentRow.addView(rowCard3, new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 0.1f));
            // column 5

            trickCellThree = new TextView(this);
            trickCellThree.setTextColor(Color.BLACK);
            trickCellThree.setGravity(Gravity.RIGHT);
            trickCellThree.setTextSize(20);
            RelativeLayout rowCard4 = new RelativeLayout(getApplicationContext());
            rowCard4.setGravity(Gravity.CENTER);
            addCardCell (rowCard4, i*8+4, 15);
            currentRow.addView(rowCard4, new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 0.1f));
            // column 6

            trickCellFour = new TextView(this);
            trickCellFour.setTextColor(Color.BLACK);
            trickCellFour.setGravity(Gravity.CENTER);
            trickCellFour.setTextSize(14);
            RelativeLayout rowCard5 = new RelativeLayout(getApplicationContext());
            rowCard5.setGravity(Gravity.CENTER);
            addCardCell (rowCard5, i*8+5, 15);
            currentRow.addView(rowCard5, new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 0.1f));
            // column 7

            trickCellFive = new TextView(this);
            trickCellFive.setTextColor(Color.BLACK);
            trickCellFive.setGravity(Gravity.CENTER);
            trickCellFive.setTextSize(14);
            RelativeLayout rowCard6 = new RelativeLayout(getApplicationContext());
            rowCard6.setGravity(Gravity.CENTER);
            addCardCell (rowCard6, i*8+6, 15);
            currentRow.addView(rowCard6, new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 0.1f));
            // column 8

            trickCellSix = new TextView(this);
            trickCellSix.setTextColor(Color.BLACK);
            trickCellSix.setGravity(Gravity.CENTER);
            trickCellSix.setTextSize(14);
            RelativeLayout rowCard7 = new RelativeLayout(getApplicationContext());
            rowCard7.setGravity(Gravity.CENTER);
            addCardCell (rowCard7, i*8+7, 15);
            currentRow.addView(rowCard7, new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 0.1f));

            // Colour and padding are set after all eight cells are in place, and the row then
            // joins the table.
            currentRow.setBackgroundColor(Color.parseColor(rowColor));
            currentRow.setPadding(cellPadding, cellPadding, cellPadding, cellPadding);
            scoreTable.addView(currentRow);
        }

        // Ten toggles between off (0.3) and on (1.0). Turning it on moves 10 points from totalEux
        // to totalNous unless totalNous already reads 162 or more; turning it off moves them back.
        tenButton = (TextView) findViewById(R.id.tenButton);
        tenButton.setTextColor(Color.WHITE);
        tenButton.setAlpha(0.3f);
        tenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (tenButton.getAlpha()==1.0f) {
                    tenButton.setAlpha(0.3f);
                    // Update scores
                    totalNous.setText(""+String.format("%03d", Integer.parseInt(totalNous.getText().toString()) - 10));
                    totalEux.setText(""+String.format("%03d", Integer.parseInt(totalEux.getText().toString()) + 10));
                }
                else {
                    if (Integer.parseInt(totalNous.getText().toString())>=162) return;
                    tenButton.setAlpha(1.0f);
                    // Update scores
                    totalNous.setText(""+String.format("%03d", Integer.parseInt(totalNous.getText().toString()) + 10));
                    totalEux.setText(""+String.format("%03d", Integer.parseInt(totalEux.getText().toString()) - 10));
                }
            }
        });

        // Cycles through five states held in alpha: 0.3 off, then 0.97, 0.98, 0.99 and 1.0 for one
        // to four declarations. Each of the first four clicks adds 20 to totalNous only; the fifth
        // subtracts 80 to undo all four and returns to 0.3. E.g. three clicks give +60 and the
        // label Belx3.
        belButtonNous = (TextView) findViewById(R.id.belButtonNous);
        belButtonNous.setTextColor(Color.WHITE);
        belButtonNous.setAlpha(0.3f);
        belButtonNous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Exact float tests: only values written by this listener or resetBoard's 0.3
                // occur, and any alpha other than 1.0, 0.99, 0.98 or 0.97 falls to the
                // first-declaration branch.
                if (belButtonNous.getAlpha()==1.0f) {
                    belButtonNous.setAlpha(0.3f);
                    // Update scores
                    totalNous.setText(""+String.format("%03d", Integer.parseInt(totalNous.getText().toString()) - 80));
                }
                else if (belButtonNous.getAlpha()==0.99f) {
                    belButtonNous.setAlpha(1.0f);
                    // Update scores
                    totalNous.setText(""+String.format("%03d", Integer.parseInt(totalNous.getText().toString()) + 20));
                    belButtonNous.setText("Belx4");
                    return;
                }
                else if (belButtonNous.getAlpha()==0.98f) {
                    belButtonNous.setAlpha(0.99f);
                    // Update scores
                    totalNous.setText(""+String.format("%03d", Integer.parseInt(totalNous.getText().toString()) + 20));
                    belButtonNous.setText("Belx3");
                    return;
                }
                else if (belButtonNous.getAlpha()==0.97f) {
                    belButtonNous.setAlpha(0.98f);
                    // Update scores
                    totalNous.setText(""+String.format("%03d", Integer.parseInt(totalNous.getText().toString()) + 20));
                    belButtonNous.setText("Belx2");
                    return;
                }
                else {
                    belButtonNous.setAlpha(0.97f);
                    // Update scores
                    totalNous.setText(""+String.format("%03d", Integer.parseInt(totalNous.getText().toString()) + 20));
                }
                // Reached after the first declaration and after clearing; both show the base
                // label.
                belButtonNous.setText("Bel  ");
            }
        });

        // Same five-state cycle as Bel, with +20 steps and a -80 reset, applied to totalNous only.
        tieButtonNous = (TextView) findViewById(R.id.tieButtonNous);
        tieButtonNous.setTextColor(Color.WHITE);
        tieButtonNous.setAlpha(0.3f);
        tieButtonNous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (tieButtonNous.getAlpha()==1.0f) {
                    tieButtonNous.setAlpha(0.3f);
                    // Update scores
                    totalNous.setText(""+String.format("%03d", Integer.parseInt(totalNous.getText().toString()) - 80));
                }
                else if (tieButtonNous.getAlpha()==0.99f) {
                    tieButtonNous.setAlpha(1.0f);
                    // Update scores
                    totalNous.setText(""+String.format("%03d", Integer.parseInt(totalNous.getText().toString()) + 20));
                    tieButtonNous.setText("Tiex4");
                    return;
                }
                else if (tieButtonNous.getAlpha()==0.98f) {
                    tieButtonNous.setAlpha(0.99f);
                    // Update scores
                    totalNous.setText(""+String.format("%03d", Integer.parseInt(totalNous.getText().toString()) + 20));
                    tieButtonNous.setText("Tiex3");
                    return;
                }
                else if (tieButtonNous.getAlpha()==0.97f) {
                    tieButtonNous.setAlpha(0.98f);
                    // Update scores
                    totalNous.setText(""+String.format("%03d", Integer.parseInt(totalNous.getText().toString()) + 20));
                    tieButtonNous.setText("Tiex2");
                    return;
                }
                else {
                    tieButtonNous.setAlpha(0.97f);
                    // Update scores
                    totalNous.setText(""+String.format("%03d", Integer.parseInt(totalNous.getText().toString()) + 20));
                }
                tieButtonNous.setText("Tie  ");
            }
        });

        // Same cycle with steps of 50 and a -200 reset on totalNous; e.g. two clicks give +100 and
        // the label +50x2.
        fiftyButtonNous = (TextView) findViewById(R.id.fiftyButtonNous);
        fiftyButtonNous.setTextColor(Color.WHITE);
        fiftyButtonNous.setAlpha(0.3f);
        fiftyButtonNous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (fiftyButtonNous.getAlpha()==1.0f) {
                    fiftyButtonNous.setAlpha(0.3f);
                    // Update scores
                    totalNous.setText(""+String.format("%03d", Integer.parseInt(totalNous.getText().toString()) - 200));
                }
                else if (fiftyButtonNous.getAlpha()==0.99f) {
                    fiftyButtonNous.setAlpha(1.0f);
                    // Update scores
                    totalNous.setText(""+String.format("%03d", Integer.parseInt(totalNous.getText().toString()) + 50));
                    fiftyButtonNous.setText("+50x4");
                    return;
                }
                else if (fiftyButtonNous.getAlpha()==0.98f) {
                    fiftyButtonNous.setAlpha(0.99f);
                    // Update scores
                    totalNous.setText(""+String.format("%03d", Integer.parseInt(totalNous.getText().toString()) + 50));
                    fiftyButtonNous.setText("+50x3");
                    return;
                }
                else if (fiftyButtonNous.getAlpha()==0.97f) {
                    fiftyButtonNous.setAlpha(0.98f);
                    // Update scores
                    totalNous.setText(""+String.format("%03d", Integer.parseInt(totalNous.getText().toString()) + 50));
                    fiftyButtonNous.setText("+50x2");
                    return;
                }
                else {
                    fiftyButtonNous.setAlpha(0.97f);
                    // Update scores
                    totalNous.setText(""+String.format("%03d", Integer.parseInt(totalNous.getText().toString()) + 50));
                }
                fiftyButtonNous.setText("+50  ");
            }
        });

        // On: marks all 32 cards as counted with empty labels, writes 252 and 000, sets the count
        // to 32 and dims the Eux capot. Off: resetBoard clears every card and bonus, then the
        // totals go back to 000 and 162. Totals are written as fixed text, replacing any sum built
        // from cards or bonuses.
        capotButtonNous = (TextView) findViewById(R.id.capotButtonNous);
        capotButtonNous.setTextColor(Color.WHITE);
        capotButtonNous.setAlpha(0.3f);
        capotButtonNous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (capotButtonNous.getAlpha()==1.0f) {
                    // resetBoard also dims this button and every bonus but leaves the totals,
                    // hence the two writes below.
                    resetBoard();
                    capotButtonNous.setAlpha(0.3f);
                    totalNous.setText("000");
                    totalEux.setText("162");
                }
                else {
                    // Every card won by Nous, with the capot total
                    for (int k=0;k<32;k++) {
                        cardImages[k].setAlpha(1.0f);
                        cardScores[k].setAlpha(0.3f);
                        cardScores[k].setTextSize(22);
                        cardScores[k].setTextColor(Color.GRAY);
                        cardScores[k].setText("");
                        cardScores[k].setBackgroundColor(Color.parseColor("#00FFFFFF"));
                    }
                    capotButtonNous.setAlpha(1.0f);
                    totalNous.setText("252");
                    totalEux.setText("000");
                    cardCountView.setText("32");
                    capotButtonEux.setAlpha(0.3f);
                }
            }
        });

        // Mirror of the Nous capot: on leaves every card uncounted, writes 000 and 252, empties
        // the count and dims the Nous capot; off resets the board and totals the same way.
        capotButtonEux = (TextView) findViewById(R.id.capotButtonEux);
        capotButtonEux.setTextColor(Color.WHITE);
        capotButtonEux.setAlpha(0.3f);
        capotButtonEux.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (capotButtonEux.getAlpha()==1.0f) {
                    resetBoard();
                    capotButtonEux.setAlpha(0.3f);
                    totalNous.setText("000");
                    totalEux.setText("162");
                }
                else {
                    // Every card won by Eux, with the capot total: none is counted for Nous
                    for (int k=0;k<32;k++) {
                        cardImages[k].setAlpha(0.2f);
                        cardScores[k].setAlpha(0.3f);
                        cardScores[k].setTextSize(22);
                        cardScores[k].setTextColor(Color.GRAY);
                        cardScores[k].setText("");
                        cardScores[k].setBackgroundColor(Color.parseColor("#00FFFFFF"));
                    }
                    capotButtonEux.setAlpha(1.0f);
                    totalNous.setText("000");
                    totalEux.setText("252");
                    cardCountView.setText("");
                    capotButtonNous.setAlpha(0.3f);
                }
            }
        });

        // Same +50 cycle as fiftyButtonNous, applied to totalEux only.
        fiftyButtonEux = (TextView) findViewById(R.id.fiftyButtonEux);
        fiftyButtonEux.setTextColor(Color.WHITE);
        fiftyButtonEux.setAlpha(0.3f);
        fiftyButtonEux.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (fiftyButtonEux.getAlpha()==1.0f) {
                    fiftyButtonEux.setAlpha(0.3f);
                    // Update scores
                    totalEux.setText(""+String.format("%03d", Integer.parseInt(totalEux.getText().toString()) - 200));
                }
                else if (fiftyButtonEux.getAlpha()==0.99f) {
                    fiftyButtonEux.setAlpha(1.0f);
                    // Update scores
                    totalEux.setText(""+String.format("%03d", Integer.parseInt(totalEux.getText().toString()) + 50));
                    fiftyButtonEux.setText("+50x4");
                    return;
                }
                else if (fiftyButtonEux.getAlpha()==0.98f) {
                    fiftyButtonEux.setAlpha(0.99f);
                    // Update scores
                    totalEux.setText(""+String.format("%03d", Integer.parseInt(totalEux.getText().toString()) + 50));
                    fiftyButtonEux.setText("+50x3");
                    return;
                }
                else if (fiftyButtonEux.getAlpha()==0.97f) {
                    fiftyButtonEux.setAlpha(0.98f);
                    // Update scores
                    totalEux.setText(""+String.format("%03d", Integer.parseInt(totalEux.getText().toString()) + 50));
                    fiftyButtonEux.setText("+50x2");
                    return;
                }
                else {
                    fiftyButtonEux.setAlpha(0.97f);
                    // Update scores
                    totalEux.setText(""+String.format("%03d", Integer.parseInt(totalEux.getText().toString()) + 50));
                }
                fiftyButtonEux.setText("+50  ");
            }
        });

        // Same Tie cycle as tieButtonNous, applied to totalEux only.
        tieButtonEux = (TextView) findViewById(R.id.tieButtonEux);
        tieButtonEux.setTextColor(Color.WHITE);
        tieButtonEux.setAlpha(0.3f);
        tieButtonEux.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (tieButtonEux.getAlpha()==1.0f) {
                    tieButtonEux.setAlpha(0.3f);
                    // Update scores
                    totalEux.setText(""+String.format("%03d", Integer.parseInt(totalEux.getText().toString()) - 80));
                }
                else if (tieButtonEux.getAlpha()==0.99f) {
                    tieButtonEux.setAlpha(1.0f);
                    // Update scores
                    totalEux.setText(""+String.format("%03d", Integer.parseInt(totalEux.getText().toString()) + 20));
                    tieButtonEux.setText("Tiex4");
                    return;
                }
                else if (tieButtonEux.getAlpha()==0.98f) {
                    tieButtonEux.setAlpha(0.99f);
                    // Update scores
                    totalEux.setText(""+String.format("%03d", Integer.parseInt(totalEux.getText().toString()) + 20));
                    tieButtonEux.setText("Tiex3");
                    return;
                }
                else if (tieButtonEux.getAlpha()==0.97f) {
                    tieButtonEux.setAlpha(0.98f);
                    // Update scores
                    totalEux.setText(""+String.format("%03d", Integer.parseInt(totalEux.getText().toString()) + 20));
                    tieButtonEux.setText("Tiex2");
                    return;
                }
                else {
                    tieButtonEux.setAlpha(0.97f);
                    // Update scores
                    totalEux.setText(""+String.format("%03d", Integer.parseInt(totalEux.getText().toString()) + 20));
                }
                tieButtonEux.setText("Tie  ");
            }
        });

        // Same Bel cycle as belButtonNous, applied to totalEux only.
        belButtonEux = (TextView) findViewById(R.id.belButtonEux);
        belButtonEux.setTextColor(Color.WHITE);
        belButtonEux.setAlpha(0.3f);
        belButtonEux.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (belButtonEux.getAlpha()==1.0f) {
                    belButtonEux.setAlpha(0.3f);
                    // Update scores
                    totalEux.setText(""+String.format("%03d", Integer.parseInt(totalEux.getText().toString()) - 80));
                }
                else if (belButtonEux.getAlpha()==0.99f) {
                    belButtonEux.setAlpha(1.0f);
                    // Update scores
                    totalEux.setText(""+String.format("%03d", Integer.parseInt(totalEux.getText().toString()) + 20));
                    belButtonEux.setText("Belx4");
                    return;
                }
                else if (belButtonEux.getAlpha()==0.98f) {
                    belButtonEux.setAlpha(0.99f);
                    // Update scores
                    totalEux.setText(""+String.format("%03d", Integer.parseInt(totalEux.getText().toString()) + 20));
                    belButtonEux.setText("Belx3");
                    return;
                }
                else if (belButtonEux.getAlpha()==0.97f) {
                    belButtonEux.setAlpha(0.98f);
                    // Update scores
                    totalEux.setText(""+String.format("%03d", Integer.parseInt(totalEux.getText().toString()) + 20));
                    belButtonEux.setText("Belx2");
                    return;
                }
                else {
                    belButtonEux.setAlpha(0.97f);
                    // Update scores
                    totalEux.setText(""+String.format("%03d", Integer.parseInt(totalEux.getText().toString()) + 20));
                }
                belButtonEux.setText("Bel  ");
            }
        });

        // Saves this round into the stored history, then opens Score2Activity.
        TextView nextButton = (TextView) findViewById(R.id.nextButton);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Append this round's scores and mode to the saved history
                Intent intent = new Intent(ScoreActivity.this, Score2Activity.class);
                prefs = getSharedPreferences("UserInfo", MODE_PRIVATE);
                SharedPreferences.Editor e = prefs.edit();
                // Histories are slash-separated lists, e.g. a stored 081/120 with a new 090
                // becomes 081/120/090. When both stored histories are exactly 000, the new values
                // replace them instead of following that entry.
                String hStringN = prefs.getString("scoresNous",null);
                String hStringE = prefs.getString("scoresEux",null);
                String prefixN;
                if (hStringN==null || hStringN.equals("")) prefixN=""; else {
                    if (hStringN.equals("000") && hStringE.equals("000")) prefixN=""; else prefixN = hStringN + "/";
                }
                e.putString("scoresNous", prefixN+totalNous.getText().toString());
                String prefixE;
                if (hStringE==null || hStringE.equals("")) prefixE=""; else {
                    if (hStringN.equals("000") && hStringE.equals("000")) prefixE=""; else prefixE = hStringE + "/";
                }
                e.putString("scoresEux", prefixE+totalEux.getText().toString());

                // The mode history follows the same rule and stores selectedSuit, which is -1 if
                // no mode was chosen.
                String hStringModeCouleur = prefs.getString("scoresCouleur",null);
                if (hStringModeCouleur==null || hStringModeCouleur.equals("")) hStringModeCouleur=""; else {
                    if (hStringN.equals("000") && hStringE.equals("000")) hStringModeCouleur="";
                    else hStringModeCouleur += "/";
                }
                e.putString("scoresCouleur", hStringModeCouleur+String.valueOf(selectedSuit));
                // commit writes synchronously, so the history is stored before Score2Activity
                // starts.
                e.commit();

                startActivity(intent);
                // finish removes this screen from the back stack, so back from Score2Activity does
                // not return here.
                finish();
            }
        });

        // Speech engine used by onActivityResult to speak the card count; its language is set to
        // French once initialisation reports anything other than ERROR.
        tts = new TextToSpeech(getApplicationContext(),new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status)
            {
                if(status != TextToSpeech.ERROR) {
                    tts.setLanguage(Locale.FRANCE);
                }
            }
        });

    }

    /**
     * Logs a SCREEN_VIEW event on every resume, including the first after onCreate and each return
     * from the speech recogniser.
     */
    @Override
    public void onResume(){
        super.onResume();

        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.SCREEN_NAME, "SN SCORE");
        params.putString(FirebaseAnalytics.Param.SCREEN_CLASS, ScoreActivity.class.toString());
        FirebaseAnalytics.getInstance(this).logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, params);
    }

    @Override
    protected void onDestroy() {
        // Releases the speech engine bound in onCreate
        tts.shutdown();
        super.onDestroy();
    }

}
