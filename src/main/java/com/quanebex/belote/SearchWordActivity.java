/*
 * Runs a word-search game on a grid of TextView cells, played alone or as one of two players in a
 * networked duel. The cells are built in onCreate and indexed row by row. In solo play, and for
 * duel player 0, placeWordsInGrid draws words from the chosen category, writes them into the cells
 * and fills the gaps. Duel player 1 instead receives player 0's grid and words from the server
 * through sendGameState, then lists them with the same method. Touches drive
 * highlightCellsUnderTouch while the finger moves and resolveSelection when it lifts; a one-second
 * timer counts play time and, in a duel, polls the server through submitWord. Replies mark each
 * reported word through markWordFoundByOpponent, and best times, stars, hints and the category
 * persist in the "UserInfo" shared preferences.
 */
package com.quanebex.belote;

import com.google.android.gms.ads.AdRequest;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import androidx.appcompat.app.AppCompatActivity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchWordActivity extends AppCompatActivity {

    /**
     * Set from the launching intent's extras. When both are false the game is solo. Otherwise this
     * device is either the duel's player 0, which builds the grid and sends it, or player 1, which
     * waits for that grid from the server.
     */
    private boolean isPlayer0 = false;
    private boolean isPlayer1 = false;
    private RequestQueue requestQueue;

    /**
     * Grid size in cells. onCreate replaces these defaults with the stored resolution in solo play
     * or with the intent's x and y extras in a duel.
     */
    private int gridColumns = 7;
    private int gridRows = 9;
    /**
     * Side of one square cell in pixels, set in onCreate as the screen width divided by
     * gridColumns. Touch handling divides coordinates by it to find rows and columns, so it must
     * be set before any touch arrives.
     */
    private int cellSize = 0;
    /**
     * How many words placeWordsInGrid tries to place. Player 1's copy is set to 0 just before the
     * received words are listed, which makes that call skip placement.
     */
    private int wordCount = 2;
    /**
     * When false, unused cells show "." instead of a random filler letter.
     */
    private boolean fillRandomLetters = true;
    private boolean optionEnabled = true;
    /**
     * Index of the word group taken from the loaded groups. It is also part of the "themeTps" key
     * under which this category's best time is stored.
     */
    private int categoryId = 0;
    private boolean selectionStarted = false;
    private boolean selectionMoving = false;
    private boolean selectionEnding = false;

    private ImageView player0Avatar;
    private ImageView player1Avatar;

    private TextView player0ScoreView;
    private TextView player1ScoreView;
    private TextView indicesCountView;

    private LinearLayout topBar;
    private LinearLayout titleRow;
    private LinearLayout gridRow0;
    private LinearLayout gridRow1;
    private LinearLayout gridRow2;
    private LinearLayout gridRow3;
    private LinearLayout gridRow4;
    private LinearLayout gridRow5;
    private LinearLayout gridRow6;
    private LinearLayout leftWordList;
    private LinearLayout rightWordList;
    private LinearLayout gridRow7;
    private LinearLayout gridRow8;
    private LinearLayout gridRow9;
    private LinearLayout gridRow10;
    private LinearLayout gridRow11;
    /**
     * Shows the letters under the finger during a drag, and the fading messages for a wrong word,
     * a found word, an opponent's word or the start of the game.
     */
    private TextView messageView;
    private TextView resultView;
    private TextView ratePlayButton;
    private TextView shareButton;
    private FirebaseAnalytics analytics;
    private TextView starCountView;

    private SharedPreferences prefs;

    private FrameLayout hintButton;
    private LinearLayout hintRow;
    /**
     * gameOver ends solo play: onTouchEvent then ignores new drags and resolveSelection only
     * restores colours. gameEnded guards the duel result table, which is built in a reply handler
     * that can run many times.
     */
    private boolean gameOver = false;
    private boolean gameEnded = false;
    /**
     * Every grid cell's TextView, indexed row by row. The cell at row r and column c sits at r *
     * gridColumns + c, and all index arithmetic in this class relies on that. With 7 columns, row
     * 2 column 3 is index 17.
     */
    private ArrayList cellViews = new ArrayList<>();
    /**
     * Cell indices of the current drag. The list is rebuilt from scratch on each move and cleared
     * when the finger lifts.
     */
    private ArrayList selectedCellIndices = new ArrayList<>();
    /**
     * Cells of found words; highlightColors holds the colour for the entry at the same position. A
     * cell shared by two found words appears twice, and the later colour wins because repaints
     * walk the lists in order.
     */
    private ArrayList highlightedCells = new ArrayList<>();
    private ArrayList highlightColors = new ArrayList<>();
    /**
     * Words still to find. Found words are removed in both readings, and an empty list ends the
     * game in both solo and duel play.
     */
    private List remainingWords = new ArrayList<>();
    /**
     * Copy of the placed words in placement order, taken before remainingWords is sorted. Its
     * order therefore matches wordPositions when both are sent to the server.
     */
    private List allWords = new ArrayList<>();
    private int statusBarHeight;
    /**
     * Number of words listed for this grid. It stays 0 on player 1 until player 0's grid arrives,
     * and both reply handlers test it.
     */
    int totalWords = 0;
    /**
     * One-second ticker started at the end of onCreate. It is cancelled when the game ends or on
     * back, which also stops the duel polling.
     */
    private Timer gameTimer;
    /**
     * Touch-down point. Every drag selection is measured from it.
     */
    private float touchDownY;
    private float touchDownX;
    /**
     * The word groups of all categories; only the entry at categoryId is used.
     */
    private ArrayList wordLists;
    /**
     * A field used as a loop counter both by placeWordsInGrid and by sendGameState's parameter
     * building. Its value carries nothing between calls.
     */
    private int charIndex;
    /**
     * Counts words found in solo play and picks the next of seven highlight colours.
     */
    private int colorIndex = 0;
    /**
     * Seconds played. It starts at -1, so the first counting tick brings it to 0 and the clock
     * shows 00:00.
     */
    private int elapsedSeconds = -1;
    /**
     * Server game id from the idPartie extra, or -1 when absent; it is sent with every request.
     */
    private int gameId = -1;
    /**
     * Cell text size in sp, and the base of the Aa button's three sizes.
     */
    private float baseTextSize = 25.0F;
    /**
     * Starts true and is flipped by every onPause and onResume. The timer therefore counts only
     * between a resume and the next pause; the first resume starts the clock.
     */
    private boolean timerPaused = true;

    /**
     * Stars gained by the last solo finish. They are added to the stored total when the result is
     * saved.
     */
    private int starsEarned = 0;
    private int extraCounter = 0;
    /**
     * placedWords and wordStartIndices are parallel: entry i is a placed word and the index of the
     * cell at its drawn start position, which a hint lights. wordPositions holds each placed
     * word's cell indices in the same placement order.
     */
    private List placedWords = new ArrayList<>();
    private List wordStartIndices = new ArrayList<>();
    private List wordPositions = new ArrayList<>();

    /**
     * Duel data refreshed from each sendGameState reply. The two scores are counted on this device
     * as markWordFoundByOpponent applies reported words.
     */
    private String player0Name = "";
    private String player1Name = "";
    private int player0Rounds = 0;
    private int player1Rounds = 0;
    private int player0Score = 0;
    private int player1Score = 0;
    /**
     * Hints this device used in this game, sent to the server as joker0 or joker1 depending on the
     * role. player0Jokers and player1Jokers are the counts the server reports back for the result
     * table.
     */
    private int jokersUsed = 0;
    private int player0Jokers = 0;
    private int player1Jokers = 0;

    private int extraIndex = 0;
    /**
     * Each player's state, avatar resource name and emoticon, as last reported by the server.
     */
    private String player0State = "";
    private String player1State = "";
    private String player0AvatarName = "";
    private String player1AvatarName = "";
    private String player0Emoticon = "";
    private String player1Emoticon = "";
    private String remoteEmoticon0 = "";
    private String extraText = "";
    private String remoteText = "";
    private String remoteEmoticon1 = "";
    /**
     * Counts built sendGameState requests. Only the first one carries player 0's grid, words and
     * positions.
     */
    private int requestCount = 0;
    private boolean extraFlag = false;

    /**
     * Value-to-numeral pairs, including subtractive forms such as 900 and 4. With these, toRoman
     * can build a numeral by repeatedly taking the largest value not above what is left.
     */
    private static final TreeMap<Integer, String> romanNumerals = new TreeMap<Integer, String>();
    static
    {
        romanNumerals.put(1000, "M");
        romanNumerals.put(900, "CM");
        romanNumerals.put(500, "D");
        romanNumerals.put(400, "CD");
        romanNumerals.put(100, "C");
        romanNumerals.put(90, "XC");
        romanNumerals.put(50, "L");
        romanNumerals.put(40, "XL");
        romanNumerals.put(10, "X");
        romanNumerals.put(9, "IX");
        romanNumerals.put(5, "V");
        romanNumerals.put(4, "IV");
        romanNumerals.put(1, "I");
    }

    /**
     * Places up to wordCount words from the chosen category, fills the gaps, and builds the two
     * word lists. Player 1 calls it once player 0's grid and words have arrived, with wordCount
     * 0: nothing is placed and the received words are listed.
     */
    private void placeWordsInGrid() {
        Random random = new Random();
        // Loads the groups afresh on each call. Drawn words are removed from the chosen list
        // below, so no word is drawn twice within one call.
        this.wordLists = new ConstantActivity().loadGroups(this);
        List candidates = (List) this.wordLists.get(this.categoryId);
        // Player 1 only reaches this method with wordCount 0. That skips placement and goes
        // straight to filling blanks and listing the received words.
        if (!this.isPlayer1 || this.wordCount == 0) {
            int wordsPlaced = 0;
            // Stops once wordCount words are placed or the category runs out. A drawn word is
            // removed whether or not it fits, so a word that is too long or misses 20 positions is
            // dropped, and fewer than wordCount may end up placed.
            while (wordsPlaced < this.wordCount && candidates.size() > 0) {
                String word = (String) candidates.get(random.nextInt(candidates.size()));
                candidates.remove(word);
                // Words at least as long as the grid is wide are skipped. The horizontal start
                // draws below need gridColumns - length to be positive.
                if (word.length() < this.gridColumns) {
                    boolean placed = false;
                    int attempts = 0;
                    // Each attempt draws a fresh direction and start position; after 20 misses the
                    // word is given up.
                    while (!placed && attempts < 20) {
                        attempts++;
                        // nextInt(7) gives 0 to 6. Directions 1 and 2 are horizontal, 3 and 0
                        // vertical, and 4, 5 and 6 diagonal, so three draws in seven try a
                        // diagonal.
                        int direction = random.nextInt(7);
                        // Cells taken by the word, or null when it does not fit at the drawn position
                        List positions = null;
                        if (direction == 1) {
                            // Horizontal, left to right
                            int column = random.nextInt(this.gridColumns - word.length());
                            int row = random.nextInt(this.gridRows);
                            // The first pass only counts fitting cells. A cell fits when its text
                            // is "" or already equals the letter meant for it, so words can cross
                            // on a shared letter. Nothing is written unless every cell fits.
                            int matches = 0;
                            for (this.charIndex = 0; this.charIndex < word.length(); this.charIndex++) {
                                CharSequence text = ((TextView) this.cellViews.get(this.gridColumns * row + column + this.charIndex)).getText();
                                if (text == "" || text.equals(word.substring(this.charIndex, this.charIndex + 1))) {
                                    matches++;
                                }
                            }
                            // The second pass writes the letters and records the word. Its first
                            // cell also records the drawn start index that hints light later.
                            if (matches == word.length()) {
                                positions = new ArrayList<>();
                                for (this.charIndex = 0; this.charIndex < word.length(); this.charIndex++) {
                                    int index = this.gridColumns * row + column + this.charIndex;
                                    TextView cell = (TextView) this.cellViews.get(index);
                                    String letter = word.substring(this.charIndex, this.charIndex + 1);
                                    if (cell.getText() == "" || cell.getText().equals(letter)) {
                                        if (this.charIndex == 0) {
                                            this.placedWords.add(word);
                                            this.wordStartIndices.add(Integer.valueOf(this.gridColumns * row + column));
                                        }
                                        positions.add(Integer.valueOf(index));
                                        cell.setText(letter);
                                    }
                                }
                            }
                        } else if (direction == 2) {
                            // Horizontal, right to left
                            int column = random.nextInt(this.gridColumns - word.length());
                            int row = random.nextInt(this.gridRows);
                            int matches = 0;
                            for (this.charIndex = 0; this.charIndex < word.length(); this.charIndex++) {
                                CharSequence text = ((TextView) this.cellViews.get(this.gridColumns * row + column + this.charIndex)).getText();
                                if (text == "" || text.equals(word.substring(word.length() - this.charIndex - 1, word.length() - this.charIndex))) {
                                    matches++;
                                }
                            }
                            if (matches == word.length()) {
                                positions = new ArrayList<>();
                                for (this.charIndex = 0; this.charIndex < word.length(); this.charIndex++) {
                                    int index = this.gridColumns * row + column + this.charIndex;
                                    TextView cell = (TextView) this.cellViews.get(index);
                                    String letter = word.substring(word.length() - this.charIndex - 1, word.length() - this.charIndex);
                                    if (cell.getText() == "" || cell.getText().equals(letter)) {
                                        if (this.charIndex == 0) {
                                            this.placedWords.add(word);
                                            // The recorded start is the leftmost cell, which in
                                            // this direction holds the word's last letter.
                                            this.wordStartIndices.add(Integer.valueOf(this.gridColumns * row + column));
                                        }
                                        positions.add(Integer.valueOf(index));
                                        cell.setText(letter);
                                    }
                                }
                            }
                        } else if (direction == 3) {
                            // Vertical, top to bottom
                            int column = random.nextInt(this.gridColumns);
                            int row = random.nextInt(this.gridRows - word.length());
                            int matches = 0;
                            for (this.charIndex = 0; this.charIndex < word.length(); this.charIndex++) {
                                // Cells in one column are gridColumns apart. With 7 columns, a
                                // word starting at row 2, column 3 uses indices 17, 24, 31 and so
                                // on.
                                CharSequence text = ((TextView) this.cellViews.get((this.charIndex + row) * this.gridColumns + column)).getText();
                                if (text == "" || text.equals(word.substring(this.charIndex, this.charIndex + 1))) {
                                    matches++;
                                }
                            }
                            if (matches == word.length()) {
                                positions = new ArrayList<>();
                                for (this.charIndex = 0; this.charIndex < word.length(); this.charIndex++) {
                                    int index = (this.charIndex + row) * this.gridColumns + column;
                                    TextView cell = (TextView) this.cellViews.get(index);
                                    String letter = word.substring(this.charIndex, this.charIndex + 1);
                                    if (cell.getText() == "" || cell.getText().equals(letter)) {
                                        cell.setText(letter);
                                        if (this.charIndex == 0) {
                                            this.placedWords.add(word);
                                            this.wordStartIndices.add(Integer.valueOf(this.gridColumns * row + column));
                                        }
                                        positions.add(Integer.valueOf(index));
                                    }
                                }
                            }
                        } else if (direction != 4 && direction != 5 && direction != 6) {
                            // Vertical, bottom to top
                            int column = random.nextInt(this.gridColumns);
                            int row = random.nextInt(this.gridRows - word.length());
                            int matches = 0;
                            for (this.charIndex = 0; this.charIndex < word.length(); this.charIndex++) {
                                CharSequence text = ((TextView) this.cellViews.get((this.charIndex + row) * this.gridColumns + column)).getText();
                                // Letters are taken from the end of the word, so the top cell gets
                                // the last letter and the word reads upward.
                                if (text == "" || text.equals(word.substring(word.length() - this.charIndex - 1, word.length() - this.charIndex))) {
                                    matches++;
                                }
                            }
                            if (matches == word.length()) {
                                positions = new ArrayList<>();
                                for (this.charIndex = 0; this.charIndex < word.length(); this.charIndex++) {
                                    int index = (this.charIndex + row) * this.gridColumns + column;
                                    TextView cell = (TextView) this.cellViews.get(index);
                                    String letter = word.substring(word.length() - this.charIndex - 1, word.length() - this.charIndex);
                                    if (cell.getText() == "" || cell.getText().equals(letter)) {
                                        if (this.charIndex == 0) {
                                            this.placedWords.add(word);
                                            this.wordStartIndices.add(Integer.valueOf(this.gridColumns * row + column));
                                        }
                                        positions.add(Integer.valueOf(index));
                                        cell.setText(letter);
                                    }
                                }
                            }
                        } else {
                            // Diagonal, direction chosen by the quarter of the grid the start falls in
                            int column = random.nextInt(this.gridColumns);
                            int row = random.nextInt(this.gridRows);
                            // A start strictly past the middle column and middle row runs up and
                            // to the left. A start on the middle column or middle row matches no
                            // branch (with 7 by 9, column 3 or row 4); positions stays null and
                            // one attempt is spent.
                            if (column > this.gridColumns / 2 && row > this.gridRows / 2) {
                                int matches = 0;
                                // Cells that would fall off the grid are skipped rather than
                                // counted. A word that would leave the grid therefore never
                                // reaches the full count and is not placed.
                                for (this.charIndex = 0; this.charIndex < word.length(); this.charIndex++) {
                                    int index = column - this.charIndex + (row - this.charIndex) * this.gridColumns;
                                    if (index > 0 && column - this.charIndex >= 0 && row - this.charIndex >= 0) {
                                        CharSequence text = ((TextView) this.cellViews.get(index)).getText();
                                        if (text == "" || text.equals(word.substring(this.charIndex, this.charIndex + 1))) {
                                            matches++;
                                        }
                                    }
                                }
                                if (matches == word.length()) {
                                    positions = new ArrayList<>();
                                    for (this.charIndex = 0; this.charIndex < word.length(); this.charIndex++) {
                                        int index = column - this.charIndex + (row - this.charIndex) * this.gridColumns;
                                        TextView cell = (TextView) this.cellViews.get(index);
                                        String letter = word.substring(this.charIndex, this.charIndex + 1);
                                        if (cell.getText() == "" || cell.getText().equals(letter)) {
                                            cell.setText(letter);
                                            if (this.charIndex == 0) {
                                                this.placedWords.add(word);
                                                this.wordStartIndices.add(Integer.valueOf(this.gridColumns * row + column));
                                            }
                                            positions.add(Integer.valueOf(index));
                                        }
                                    }
                                }
                            } else if (column > this.gridColumns / 2 && row < this.gridRows / 2) {
                                int matches = 0;
                                for (this.charIndex = 0; this.charIndex < word.length(); this.charIndex++) {
                                    int index = column - this.charIndex + (row + this.charIndex) * this.gridColumns;
                                    if (index > 0 && column - this.charIndex >= 0 && row + this.charIndex < this.gridRows) {
                                        CharSequence text = ((TextView) this.cellViews.get(index)).getText();
                                        if (text == "" || text.equals(word.substring(this.charIndex, this.charIndex + 1))) {
                                            matches++;
                                        }
                                    }
                                }
                                if (matches == word.length()) {
                                    positions = new ArrayList<>();
                                    for (this.charIndex = 0; this.charIndex < word.length(); this.charIndex++) {
                                        int index = column - this.charIndex + (row + this.charIndex) * this.gridColumns;
                                        TextView cell = (TextView) this.cellViews.get(index);
                                        String letter = word.substring(this.charIndex, this.charIndex + 1);
                                        if (cell.getText() == "" || cell.getText().equals(letter)) {
                                            cell.setText(letter);
                                            if (this.charIndex == 0) {
                                                this.placedWords.add(word);
                                                this.wordStartIndices.add(Integer.valueOf(this.gridColumns * row + column));
                                            }
                                            positions.add(Integer.valueOf(index));
                                        }
                                    }
                                }
                            } else if (column < this.gridColumns / 2 && row < this.gridRows / 2) {
                                int matches = 0;
                                for (this.charIndex = 0; this.charIndex < word.length(); this.charIndex++) {
                                    int index = column + this.charIndex + (row + this.charIndex) * this.gridColumns;
                                    if (index < this.gridColumns * this.gridRows && column + this.charIndex < this.gridColumns
                                            && row + this.charIndex < this.gridRows) {
                                        CharSequence text = ((TextView) this.cellViews.get(index)).getText();
                                        if (text == "" || text.equals(word.substring(this.charIndex, this.charIndex + 1))) {
                                            matches++;
                                        }
                                    }
                                }
                                if (matches == word.length()) {
                                    positions = new ArrayList<>();
                                    for (this.charIndex = 0; this.charIndex < word.length(); this.charIndex++) {
                                        int index = column + this.charIndex + (row + this.charIndex) * this.gridColumns;
                                        TextView cell = (TextView) this.cellViews.get(index);
                                        String letter = word.substring(this.charIndex, this.charIndex + 1);
                                        if (cell.getText() == "" || cell.getText().equals(letter)) {
                                            cell.setText(letter);
                                            if (this.charIndex == 0) {
                                                this.placedWords.add(word);
                                                this.wordStartIndices.add(Integer.valueOf(this.gridColumns * row + column));
                                            }
                                            positions.add(Integer.valueOf(index));
                                        }
                                    }
                                }
                            } else if (column < this.gridColumns / 2 && row > this.gridRows / 2) {
                                int matches = 0;
                                for (this.charIndex = 0; this.charIndex < word.length(); this.charIndex++) {
                                    int index = column + this.charIndex + (row - this.charIndex) * this.gridColumns;
                                    if (index > 0 && column + this.charIndex < this.gridColumns) {
                                        CharSequence text = ((TextView) this.cellViews.get(index)).getText();
                                        if (text == "" || text.equals(word.substring(this.charIndex, this.charIndex + 1))) {
                                            matches++;
                                        }
                                    }
                                }
                                if (matches == word.length()) {
                                    positions = new ArrayList<>();
                                    for (this.charIndex = 0; this.charIndex < word.length(); this.charIndex++) {
                                        int index = column + this.charIndex + (row - this.charIndex) * this.gridColumns;
                                        TextView cell = (TextView) this.cellViews.get(index);
                                        String letter = word.substring(this.charIndex, this.charIndex + 1);
                                        if (cell.getText() == "" || cell.getText().equals(letter)) {
                                            if (this.charIndex == 0) {
                                                this.placedWords.add(word);
                                                this.wordStartIndices.add(Integer.valueOf(this.gridColumns * row + column));
                                            }
                                            positions.add(Integer.valueOf(index));
                                            cell.setText(letter);
                                        }
                                    }
                                }
                            }
                        }
                        // No fit at this draw, so the next attempt draws a new direction and
                        // position.
                        if (positions == null) {
                            continue;
                        }
                        // wordPositions and remainingWords grow together, one entry per placed
                        // word, in the same order as placedWords.
                        this.wordPositions.add(positions);
                        this.remainingWords.add(word);
                        wordsPlaced++;
                        placed = true;
                    }
                }
            }

            // Also runs for player 1: any cells the received grid did not fill get filler letters.
            for (int index = 0; index < this.gridColumns * this.gridRows; index++) {
                TextView cell = (TextView) this.cellViews.get(index);
                if (cell.getText() == "") {
                    // nextInt(26) gives 0 to 25, which added to 65 ('A') yields an uppercase
                    // filler letter; with fillRandomLetters off the gaps show "." instead.
                    cell.setText(this.fillRandomLetters ? String.valueOf((char) (random.nextInt(26) % 26 + 65)) : ".");
                }
            }

            // allWords keeps placement order for the server, matching wordPositions, before
            // remainingWords is sorted alphabetically for display.
            this.allWords = new ArrayList<>(this.remainingWords);
            Collections.sort(this.remainingWords);

            // totalWords becomes nonzero here for any grid with a word. That also stops player 1
            // from taking the received grid a second time.
            this.totalWords = this.remainingWords.size();

            // Each list entry is tagged with its word. Later lookups match the tag against a found
            // word or its reverse to strike the entry through.
            for (this.charIndex = 0; this.charIndex < this.remainingWords.size(); this.charIndex++) {
                TextView wordView = new TextView(this);
                wordView.setText((CharSequence) this.remainingWords.get(this.charIndex));
                wordView.setTextSize(15.0F);
                LinearLayout.LayoutParams wordParams = new LinearLayout.LayoutParams(-2, -2);
                wordParams.setMargins(10, 10, 10, 10);
                wordView.setLayoutParams(wordParams);
                wordView.setTextColor(Color.BLACK);
                wordView.setTag(this.remainingWords.get(this.charIndex));
                // An entry goes right when its index times 2 exceeds the count. With 9 words,
                // indices 0 to 4 go left (4 * 2 = 8) and 5 to 8 go right.
                if (this.charIndex * 2 > this.remainingWords.size()) {
                    this.rightWordList.addView(wordView);
                } else {
                    this.leftWordList.addView(wordView);
                }
            }
        }

        // Start message: larger in solo play than in a duel.
        this.messageView.setText(this.getString(2131624268));
        if (!this.isPlayer0 && !this.isPlayer1) {
            this.messageView.setTextSize(25.0F);
        } else {
            this.messageView.setTextSize(16.0F);
        }

        this.messageView.setTextColor(Color.BLACK);
        // The message fades from 0.6 to 0 while growing from 0.8 to 1.2 and sliding 35 px down.
        // The posted runnable clears it at 2 s, just before the 2.3 s fade ends.
        AnimationSet introSet = new AnimationSet(true);
        Animation scale = new ScaleAnimation(0.8F, 1.2F, 0.8F, 1.2F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        scale.setFillAfter(true);
        scale.setDuration(2500L);
        Animation fade = new AlphaAnimation(0.6F, 0.0F);
        fade.setDuration(2300L);
        fade.setFillAfter(false);
        Animation slide = new TranslateAnimation(0.0F, 0.0F, 5.0F, 40.0F);
        slide.setDuration(2300L);
        slide.setFillAfter(false);
        introSet.addAnimation(fade);
        introSet.addAnimation(scale);
        introSet.addAnimation(slide);
        introSet.setFillAfter(false);
        this.messageView.startAnimation(introSet);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                SearchWordActivity.this.messageView.setText("");
                SearchWordActivity.this.messageView.setTextColor(Color.parseColor("#00000000"));
            }
        }, 2000L);
        // Player 0 announces state P once its grid is built, so its first sendGameState request is
        // the one that carries the grid, words and positions.
        if (this.isPlayer0) {
            this.sendGameState("P");
        }

        this.gridRow0.setGravity(Gravity.CENTER);
    }

    private void initSdk() {
        new AdRequest.Builder().build();
    }

    /**
     * Greedy conversion: it takes the largest key not above the number, appends that numeral and
     * recurses on the rest. For 14, the floor is 10 giving X, then 4 matches IV exactly, so the
     * result is XIV. Callers pass round counts above zero; below 1, floorKey finds no key and the
     * unboxing throws.
     */
    public static final String toRoman(int number) {
        TreeMap<Integer, String> numerals = romanNumerals;
        Integer floor = numerals.floorKey(number);
        int floorValue = floor;
        if (number == floorValue) {
            return numerals.get(number);
        }
        return numerals.get(floor) + toRoman(number - floorValue);
    }

    /**
     * Recomputes the drag selection from scratch on each move. It finds the start cell under the
     * touch-down point, then extends the selection cell by cell towards the current point in one
     * of eight directions. It writes the selected letters to messageView and paints the selection
     * dark, while found cells keep their colours.
     */
    private void highlightCellsUnderTouch(float x, float y) {
        int[] location = new int[2];
        int downX = (int) this.touchDownX;
        int size = this.cellSize;
        // Touch points become a column and a row band by dividing by cellSize. The status bar
        // height is taken off both the touch y values and the cells' screen y below, so both are
        // compared in the same bands.
        int startColumn = downX / size;
        int currentColumn = (int) x / size;
        int startRow = (int) (this.touchDownY - this.statusBarHeight) / size;
        int currentRow = (int) (y - this.statusBarHeight) / size;
        this.selectedCellIndices.clear();

        // Every cell is visited. Each is reset to white unless it belongs to a found word, and the
        // one whose centre falls in the touch-down band becomes the start of the selection.
        for (int index = 0; index < this.gridColumns * this.gridRows; index++) {
            TextView cell = (TextView) this.cellViews.get(index);
            if (!this.highlightedCells.contains(index)) {
                cell.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
            }

            cell.setTypeface(null, Typeface.NORMAL);
            cell.getLocationOnScreen(location);
            // The cell's centre, not its corner, decides which row band and column it falls in.
            int cellRow = (location[1] + cell.getHeight() / 2 - this.statusBarHeight) / this.cellSize;
            int cellColumn = (location[0] + cell.getWidth() / 2) / this.cellSize;
            if (cellRow == startRow && cellColumn == startColumn) {
                if (!this.selectedCellIndices.contains(index)) {
                    this.selectedCellIndices.add(Integer.valueOf(index));
                    this.messageView.setText("" + this.messageView.getText() + cell.getText());
                }

                float startX = this.touchDownX;
                int startXPixel = (int) startX;
                float startY = this.touchDownY;
                int startYPixel = (int) startY;
                // The direction comes from comparing the current point with the touch-down point.
                // The same row band means horizontal and the same column band means vertical;
                // otherwise a diagonal is taken only when the row and column offsets are equal in
                // size.
                if (x > startX && startRow == currentRow) {
                    int step = 1;
                    // Adds one cell per cellSize of travel, counting a cell once the finger passes
                    // half of it. With cellSize 100, down at x 150 and now at x 420, positions
                    // 250, 350 and 450 are all below 470, so three cells to the right are added.
                    // The loop stops at the row's end, where the next index is a multiple of
                    // gridColumns.
                    for (int position = startXPixel + this.cellSize; position < this.cellSize / 2 + x; position += this.cellSize) {
                        int next = index + step;
                        if (next > this.gridRows * this.gridColumns || next % this.gridColumns == 0) {
                            break;
                        }
                        this.selectedCellIndices.add(Integer.valueOf(next));
                        step++;
                    }
                } else if (x < startX && startRow == currentRow) {
                    int step = 1;
                    // Leftward steps subtract one index per cell and stop at screen x 0.
                    for (int position = startXPixel - this.cellSize; position > x - this.cellSize / 2 && position > 0; position -= this.cellSize) {
                        this.selectedCellIndices.add(Integer.valueOf(index - step));
                        step++;
                    }
                } else if (y > startY && startColumn == currentColumn) {
                    int step = 1;
                    // Downward steps add gridColumns per cell and stop at the grid's bottom. Here
                    // a cell counts only once the finger has passed a full cellSize beyond the
                    // last one.
                    for (int position = startYPixel + this.cellSize; position < y; position += this.cellSize) {
                        if (step * this.gridColumns + index >= this.gridRows * this.gridColumns) {
                            break;
                        }
                        this.selectedCellIndices.add(Integer.valueOf(this.gridColumns * step + index));
                        step++;
                    }
                } else if (y < startY && startColumn == currentColumn) {
                    int step = 1;
                    for (int position = startYPixel - this.cellSize; position > y; position -= this.cellSize) {
                        // Upward steps stop before index 0, the top row.
                        if (index - step * this.gridColumns < 0) {
                            break;
                        }
                        this.selectedCellIndices.add(Integer.valueOf(index - this.gridColumns * step));
                        step++;
                    }
                } else {
                    // Row and column offsets in cells; equal sizes make a 45-degree drag. Any
                    // other slope leaves only the start cell selected.
                    int rowDelta = currentRow - startRow;
                    int columnDelta = currentColumn - startColumn;
                    // Down and right: step k selects index + k + gridColumns * k.
                    if (rowDelta == columnDelta && rowDelta > 0) {
                        int positionX = startXPixel + this.cellSize;
                        int positionY = startYPixel + this.cellSize;
                        int step = 1;
                        while (positionX < this.cellSize / 2 + x && positionY < y + this.cellSize / 2) {
                            int shifted = index + step;
                            if (step * this.gridColumns + shifted >= this.gridRows * this.gridColumns) {
                                break;
                            }
                            this.selectedCellIndices.add(Integer.valueOf(shifted + this.gridColumns * step));
                            step++;
                            positionX += this.cellSize;
                            positionY += this.cellSize;
                        }
                    } else if (-rowDelta == columnDelta && rowDelta < 0) {
                        int positionY = startYPixel - this.cellSize;
                        int step = 1;
                        for (int positionX = startXPixel + this.cellSize; positionX < this.cellSize / 2 + x && positionY > y;
                                positionX += this.cellSize, positionY -= this.cellSize) {
                            int shifted = index + step;
                            if (shifted - step * this.gridColumns > this.gridRows * this.gridColumns
                                    || shifted - step * this.gridColumns < 0) {
                                break;
                            }
                            this.selectedCellIndices.add(Integer.valueOf(shifted - this.gridColumns * step));
                            step++;
                        }
                    } else if (rowDelta == -columnDelta && rowDelta > 0) {
                        int positionY = startYPixel + this.cellSize;
                        int step = 1;
                        for (int positionX = startXPixel - this.cellSize; positionX > x - this.cellSize / 2 && positionY < y;
                                positionX -= this.cellSize, positionY += this.cellSize) {
                            int shifted = index - step;
                            if (step * this.gridColumns + shifted >= this.gridRows * this.gridColumns) {
                                break;
                            }
                            this.selectedCellIndices.add(Integer.valueOf(shifted + this.gridColumns * step));
                            step++;
                        }
                    } else if (rowDelta == columnDelta && rowDelta < 0) {
                        int positionX = startXPixel - this.cellSize;
                        int positionY = startYPixel - this.cellSize;
                        int step = 1;
                        while (positionX > x - this.cellSize && positionY > y - this.cellSize / 2) {
                            int shifted = index - step;
                            if (shifted - step * this.gridColumns < 0) {
                                break;
                            }
                            this.selectedCellIndices.add(Integer.valueOf(shifted - this.gridColumns * step));
                            step++;
                            positionX -= this.cellSize;
                            positionY -= this.cellSize;
                        }
                    }
                }
            }

            // This rebuild sits inside the cell loop, so the text and the dark paint settle on the
            // full selection once the start cell has been processed. Later passes repaint the same
            // cells again after their white reset.
            this.messageView.setText("");
            for (int selected = 0; selected < this.selectedCellIndices.size(); selected++) {
                this.messageView.setText("" + this.messageView.getText()
                        + ((TextView) this.cellViews.get(((Integer) this.selectedCellIndices.get(selected)).intValue())).getText());
                this.messageView.setTextColor(Color.BLACK);
                ((TextView) this.cellViews.get((Integer) this.selectedCellIndices.get(selected))).setTypeface(null, Typeface.BOLD);
                ((TextView) this.cellViews.get((Integer) this.selectedCellIndices.get(selected))).setBackgroundColor(Color.parseColor("#A9000000"));
            }

            // Found cells that an earlier move painted dark get their saved colour back once they
            // leave the selection.
            for (int highlighted = 0; highlighted < this.highlightedCells.size(); highlighted++) {
                if (!this.selectedCellIndices.contains(this.highlightedCells.get(highlighted))) {
                    ((TextView) this.cellViews.get((Integer) this.highlightedCells.get(highlighted))).setBackgroundColor((Integer) this.highlightColors.get(highlighted));
                }
            }
        }
    }

    /**
     * Handles the finger lifting. It restores found cells' colours, then checks the letters in
     * messageView, read forwards or backwards, against remainingWords. A miss flashes the text
     * red. A hit is marked here in solo play, and the last word builds the result table and saves
     * stars and the best time. In a duel the word is posted through submitWord instead.
     */
    private void resolveSelection(float x, float y) {
        for (int i = 0; i < this.highlightedCells.size(); i++) {
            ((TextView) this.cellViews.get((Integer) this.highlightedCells.get(i))).setBackgroundColor((Integer) this.highlightColors.get(i));
        }

        if (!this.gameOver) {
            String reversed = new StringBuilder(this.messageView.getText()).reverse().toString();
            // The selection counts when either reading is still unfound, so a word placed right to
            // left or bottom to top can be dragged in either direction.
            if (!this.remainingWords.contains(this.messageView.getText()) && !this.remainingWords.contains(reversed)) {
                for (int i = 0; i < this.gridColumns * this.gridRows; i++) {
                    View cell = (TextView) this.cellViews.get(i);
                    if (!this.highlightedCells.contains(i)) {
                        cell.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
                    }
                }

                AnimationSet failSet = new AnimationSet(true);
                Animation failFade = new AlphaAnimation(1.0F, 0.0F);
                failFade.setDuration(500L);
                failFade.setFillAfter(true);
                failSet.addAnimation(failFade);
                this.messageView.setTextColor(Color.parseColor("#FFFD8A81"));
                // The red text fades out over 0.5 s, and the posted runnable clears it when the
                // fade ends.
                this.messageView.startAnimation(failSet);
                this.messageView.startAnimation(failSet);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        SearchWordActivity.this.messageView.setText("");
                        SearchWordActivity.this.messageView.setTextColor(Color.parseColor("#00000000"));
                    }
                }, 500L);
            } else if (!this.isPlayer0 && !this.isPlayer1) {
                // Strikes the word through in whichever list column holds it, matching the tag
                // against both readings.
                for (int i = 0; i < this.leftWordList.getChildCount(); i++) {
                    TextView wordView = (TextView) this.leftWordList.getChildAt(i);
                    if (wordView.getTag().equals(this.messageView.getText()) || wordView.getTag().equals(reversed)) {
                        wordView.setAlpha(0.2F);
                        wordView.setPaintFlags(wordView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    }
                }

                for (int i = 0; i < this.rightWordList.getChildCount(); i++) {
                    TextView wordView = (TextView) this.rightWordList.getChildAt(i);
                    if (wordView.getTag().equals(this.messageView.getText()) || wordView.getTag().equals(reversed)) {
                        wordView.setAlpha(0.2F);
                        wordView.setPaintFlags(wordView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    }
                }

                // Each selected cell keeps bold text and joins highlightedCells with a colour
                // picked by colorIndex % 7, so the eighth word found reuses the first colour.
                for (int i = 0; i < this.selectedCellIndices.size(); i++) {
                    ((TextView) this.cellViews.get((Integer) this.selectedCellIndices.get(i))).setTypeface(null, Typeface.BOLD);
                    this.highlightedCells.add((Integer) this.selectedCellIndices.get(i));
                    int currentColor = this.colorIndex;
                    Integer color = Color.parseColor(currentColor % 7 == 0 ? "#75EAFDDF"
                            : currentColor % 7 == 1 ? "#75FDEADF"
                            : currentColor % 7 == 2 ? "#75def3fd"
                            : currentColor % 7 == 3 ? "#75DFFDF7"
                            : currentColor % 7 == 4 ? "#75fcf7de" : currentColor % 7 == 5 ? "#75defde0" : "#75FDDEF4");
                    this.highlightColors.add(color);
                    ((TextView) this.cellViews.get((Integer) this.selectedCellIndices.get(i))).setBackgroundColor(color);
                    AnimationSet cellSet = new AnimationSet(true);
                    Animation shrink = new ScaleAnimation(1.0F, 0.8F, 1.0F, 0.8F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
                    shrink.setFillAfter(true);
                    shrink.setDuration(500);
                    // offset - offsetReduction is i * 100 ms. Cell i shrinks to 0.8 from i * 100
                    // ms over 0.5 s, holds, then grows back from i * 100 + 1000 ms over 1 s, so
                    // the cells ripple along the word. For i = 3 the shrink starts at 300 ms and
                    // the grow at 1300 ms.
                    int offset = i * 1000;
                    int offsetReduction = i * 900;
                    shrink.setStartOffset(offset - offsetReduction);
                    cellSet.addAnimation(shrink);
                    // The set multiplies the two scales, so 1.25 brings the shrunk cell back to
                    // full size.
                    Animation grow = new ScaleAnimation(1.0F, 1.25F, 1.0F, 1.25F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
                    grow.setFillAfter(true);
                    grow.setDuration(1000);
                    grow.setStartOffset(offset + 1000 - offsetReduction);
                    cellSet.addAnimation(grow);
                    ((TextView) this.cellViews.get((Integer) this.selectedCellIndices.get(i))).startAnimation(cellSet);
                }

                // Both readings are removed because the list holds the word in only one of them.
                this.remainingWords.remove(this.messageView.getText());
                this.remainingWords.remove(reversed);
                this.messageView.setTypeface(null, Typeface.BOLD);
                // Found words flash green and bold for 2 s before the message is cleared and set
                // back to normal weight.
                AnimationSet foundSet = new AnimationSet(true);
                Animation foundFade = new AlphaAnimation(1.0F, 0.0F);
                foundFade.setDuration(2000L);
                foundFade.setFillAfter(false);
                foundSet.addAnimation(foundFade);
                this.messageView.setTextColor(Color.parseColor("#FF57B137"));
                this.messageView.startAnimation(foundSet);
                this.messageView.startAnimation(foundSet);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        SearchWordActivity.this.messageView.setText("");
                        SearchWordActivity.this.messageView.setTextColor(Color.parseColor("#00000000"));
                        SearchWordActivity.this.messageView.setTypeface(null, Typeface.NORMAL);
                    }
                }, 2000L);
                // The last word ends solo play. The timer stops, the hint row's click listener is
                // removed, gameOver blocks further drags, and the result table drops in.
                if (this.remainingWords.size() == 0) {
                    this.gameTimer.cancel();
                    this.hintRow.setOnClickListener(null);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            SearchWordActivity.this.messageView.setText("");
                            SearchWordActivity.this.messageView.setTextColor(Color.parseColor("#00000000"));
                        }
                    }, 500L);
                    this.gameOver = true;
                    TableLayout resultTable = (TableLayout) this.findViewById(2131231200);
                    // Three stacked translations give a bounce. The table drops from 1000 px above
                    // in 0.3 s, springs from 100 px below over the next 0.3 s, then settles from
                    // 20 px above starting at 0.6 s.
                    AnimationSet dropSet = new AnimationSet(true);
                    Animation drop = new TranslateAnimation(0.0F, 0.0F, -1000.0F, 0.0F);
                    drop.setDuration(300L);
                    drop.setFillAfter(true);
                    dropSet.addAnimation(drop);
                    dropSet.setFillAfter(true);
                    Animation bounce = new TranslateAnimation(0.0F, 0.0F, 100.0F, 0.0F);
                    bounce.setDuration(300L);
                    bounce.setFillAfter(true);
                    bounce.setStartOffset(300L);
                    dropSet.addAnimation(bounce);
                    Animation settle = new TranslateAnimation(0.0F, 0.0F, -20.0F, 0.0F);
                    settle.setDuration(600L);
                    settle.setFillAfter(true);
                    settle.setStartOffset(600L);
                    dropSet.addAnimation(settle);
                    dropSet.setFillAfter(true);
                    resultTable.startAnimation(dropSet);
                    TableRow titleTableRow = new TableRow(this);
                    titleTableRow.setBackgroundColor(Color.WHITE);
                    TextView titleView = new TextView(this);
                    titleView.setText(this.getString(2131623991));
                    titleView.setTextColor(Color.RED);
                    titleView.setTextSize(50.0F);
                    titleView.setTypeface(null, Typeface.BOLD);
                    titleView.setGravity(Gravity.CENTER);
                    titleTableRow.setAlpha(1.0F);
                    titleTableRow.addView(titleView, new TableRow.LayoutParams(0, 250, 1.0F));
                    resultTable.addView(titleTableRow);
                    TableRow summaryRow = new TableRow(this);
                    summaryRow.setBackgroundColor(Color.WHITE);
                    TextView summaryView = new TextView(this);
                    // Elapsed seconds as mm:ss; 125 s gives 02:05.
                    String time = String.format("%02d:%02d", Integer.valueOf(this.elapsedSeconds / 60), Integer.valueOf(this.elapsedSeconds % 60));
                    summaryView.setText(this.getString(2131624385, Integer.valueOf(this.totalWords), time));
                    summaryView.setTextColor(Color.BLACK);
                    summaryView.setTextSize(16.0F);
                    summaryView.setGravity(Gravity.CENTER);
                    summaryRow.setAlpha(1.0F);
                    summaryRow.addView(summaryView, new TableRow.LayoutParams(0, -2, 1.0F));
                    resultTable.addView(summaryRow);
                    (this.prefs = this.getSharedPreferences("UserInfo", MODE_PRIVATE)).edit();
                    // One editor collects the star total and the best time, committed together at
                    // the end of this block.
                    SharedPreferences.Editor editor = this.prefs.edit();
                    // Best time for this category, or -1 when none is stored.
                    int bestTime = this.prefs.getInt("themeTps" + this.categoryId, -1);
                    int elapsed = this.elapsedSeconds;
                    // Stars change only on a new best time. Both times map to stars the same way:
                    // up to 60 s gives three, up to 90 s two, up to 180 s one, and anything longer
                    // none.
                    if (bestTime > elapsed || bestTime == -1) {
                        int previousStars;
                        if (bestTime > -1) {
                            if (bestTime <= 60) {
                                previousStars = 3;
                            } else if (bestTime > 60 && bestTime <= 90) {
                                previousStars = 2;
                            } else if (bestTime > 90 && bestTime <= 180) {
                                previousStars = 1;
                            } else {
                                previousStars = 0;
                            }
                        } else {
                            previousStars = 0;
                        }

                        int newStars;
                        if (elapsed <= 60) {
                            newStars = 3;
                        } else if (elapsed > 60 && elapsed <= 90) {
                            newStars = 2;
                        } else if (elapsed > 90 && elapsed <= 180) {
                            newStars = 1;
                        } else {
                            newStars = 0;
                        }

                        // Only the difference is awarded, so improving a category pays only the
                        // stars it had not yet earned. Going from a 75 s best (two stars) to 55 s
                        // (three) earns one.
                        if (newStars > previousStars) {
                            int gained = newStars - previousStars;
                            this.starsEarned = gained;
                            TableRow starsTitleRow = new TableRow(this);
                            starsTitleRow.setBackgroundColor(Color.WHITE);
                            TextView starsTitleView = new TextView(this);
                            starsTitleView.setTypeface(null, Typeface.BOLD);
                            starsTitleView.setText(this.getString(2131624383));
                            starsTitleView.setTextColor(Color.BLACK);
                            starsTitleView.setTextSize(16.0F);
                            starsTitleView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
                            starsTitleRow.setAlpha(1.0F);
                            starsTitleRow.addView(starsTitleView, new TableRow.LayoutParams(0, 98, 1.0F));
                            resultTable.addView(starsTitleRow);
                            TableRow starsRow = new TableRow(this);
                            starsRow.setBackgroundColor(Color.WHITE);
                            starsRow.setAlpha(1.0F);
                            LinearLayout starsLayout = new LinearLayout(this);
                            starsLayout.setGravity(Gravity.CENTER);
                            ImageView firstStar = new ImageView(this);
                            ImageView secondStar = new ImageView(this);
                            ImageView thirdStar = new ImageView(this);
                            firstStar.setImageResource(2131493025);
                            secondStar.setImageResource(2131493025);
                            thirdStar.setImageResource(2131493025);
                            // One star image is added per star gained. Their sizes are set further
                            // down, after the row is added, because the images get layout params
                            // from the parent they are added to.
                            if (gained > 0) {
                                starsLayout.addView(firstStar);
                            }

                            if (gained > 1) {
                                starsLayout.addView(secondStar);
                            }

                            if (gained > 2) {
                                starsLayout.addView(thirdStar);
                            }

                            starsRow.addView(starsLayout, new TableRow.LayoutParams(0, -2, 1.0F));
                            starsRow.setGravity(Gravity.CENTER);
                            resultTable.addView(starsRow);
                            if (gained > 0) {
                                firstStar.getLayoutParams().height = (int) this.getResources().getDimension(2131099769);
                                firstStar.getLayoutParams().width = (int) this.getResources().getDimension(2131099769);
                            }

                            if (gained > 1) {
                                secondStar.getLayoutParams().height = (int) this.getResources().getDimension(2131099769);
                                secondStar.getLayoutParams().width = (int) this.getResources().getDimension(2131099769);
                            }

                            if (gained > 2) {
                                thirdStar.getLayoutParams().height = (int) this.getResources().getDimension(2131099769);
                                thirdStar.getLayoutParams().width = (int) this.getResources().getDimension(2131099769);
                            }

                            // Shows the gain in front of the total, so "5" becomes "1+5". The
                            // stored total is updated when the editor commits below.
                            this.starCountView.setText(gained + "+" + this.starCountView.getText());
                        }
                    }

                    TableRow bestTimeRow = new TableRow(this);
                    bestTimeRow.setBackgroundColor(Color.WHITE);
                    TextView bestTimeView = new TextView(this);
                    int currentElapsed = this.elapsedSeconds;
                    // A time that did not beat the stored best gets one message; a new best shows
                    // the time in bold.
                    if (bestTime <= currentElapsed && bestTime != -1) {
                        bestTimeView.setText(this.getString(2131624310));
                    } else {
                        bestTimeView.setText(this.getString(2131623984,
                                String.format("%02d:%02d", Integer.valueOf(currentElapsed / 60), Integer.valueOf(this.elapsedSeconds % 60))));
                        bestTimeView.setTypeface(null, Typeface.BOLD);
                    }

                    bestTimeView.setTextColor(Color.BLACK);
                    bestTimeView.setTextSize(16.0F);
                    bestTimeView.setGravity(Gravity.CENTER);
                    bestTimeRow.setAlpha(1.0F);
                    bestTimeRow.addView(bestTimeView, new TableRow.LayoutParams(0, -2, 1.0F));
                    resultTable.addView(bestTimeRow);
                    TableRow spacerRow = new TableRow(this);
                    spacerRow.setBackgroundColor(Color.WHITE);
                    spacerRow.addView(new TextView(this), new TableRow.LayoutParams(0, 150, 1.0F));
                    resultTable.addView(spacerRow);
                    TableRow rateRow = new TableRow(this);
                    rateRow.setBackgroundColor(Color.WHITE);
                    LinearLayout rateLayout = new LinearLayout(this);
                    this.ratePlayButton = new TextView(this);
                    this.ratePlayButton.setText(this.getString(2131624043));
                    this.ratePlayButton.setBackgroundResource(2131165290);
                    this.ratePlayButton.setTextColor(Color.BLACK);
                    this.ratePlayButton.setTextSize(16.0F);
                    this.ratePlayButton.setTypeface(null, Typeface.BOLD);
                    this.ratePlayButton.setGravity(Gravity.CENTER);
                    rateLayout.addView(this.ratePlayButton);
                    rateLayout.setGravity(Gravity.CENTER);
                    LinearLayout.LayoutParams rateParams = (LinearLayout.LayoutParams) this.ratePlayButton.getLayoutParams();
                    rateParams.width = 500;
                    this.ratePlayButton.setLayoutParams(rateParams);
                    rateRow.addView(rateLayout, new TableRow.LayoutParams(0, 200, 1.0F));
                    // Opens the store page through the market: scheme, and falls back to the web
                    // page when no app handles that scheme.
                    rateRow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            SearchWordActivity.this.ratePlayButton.setText(SearchWordActivity.this.getString(2131624006));

                            try {
                                SearchWordActivity.this.startActivity(new Intent("android.intent.action.VIEW",
                                        Uri.parse("market://details?id=com.example.wordsearch")));
                            } catch (ActivityNotFoundException e) {
                                SearchWordActivity.this.startActivity(new Intent("android.intent.action.VIEW",
                                        Uri.parse("https://play.google.com/store/apps/details?id=com.example.wordsearch")));
                            }
                        }
                    });
                    resultTable.addView(rateRow);
                    TableRow shareRow = new TableRow(this);
                    shareRow.setBackgroundColor(Color.WHITE);
                    LinearLayout shareLayout = new LinearLayout(this);
                    this.shareButton = new TextView(this);
                    this.shareButton.setText(this.getString(2131624078));
                    this.shareButton.setTextColor(Color.BLACK);
                    this.shareButton.setTextSize(16.0F);
                    this.shareButton.setBackgroundResource(2131165290);
                    this.shareButton.setTypeface(null, Typeface.BOLD);
                    this.shareButton.setGravity(Gravity.CENTER);
                    shareLayout.addView(this.shareButton);
                    shareLayout.setGravity(Gravity.CENTER);
                    LinearLayout.LayoutParams shareParams = (LinearLayout.LayoutParams) this.shareButton.getLayoutParams();
                    shareParams.width = 500;
                    this.shareButton.setLayoutParams(shareParams);
                    this.shareButton.setAlpha(1.0F);
                    shareRow.addView(shareLayout, new TableRow.LayoutParams(0, 150, 1.0F));
                    // Tapping the row changes the button text, then opens the share chooser.
                    shareRow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            SearchWordActivity.this.shareButton.setText(SearchWordActivity.this.getString(2131624006));

                            try {
                                // Shares the store's web address through the apps that send text.
                                SearchWordActivity.this.startActivity(Intent.createChooser(new Intent("android.intent.action.SEND").setType("text/plain")
                                        .putExtra("android.intent.extra.TEXT", "https://play.google.com/store/apps/details?id=com.example.wordsearch"), null));
                            } catch (ActivityNotFoundException e) {
                                SearchWordActivity.this.startActivity(new Intent("android.intent.action.VIEW",
                                        Uri.parse("https://play.google.com/store/apps/details?id=com.example.wordsearch")));
                            }
                        }
                    });
                    resultTable.addView(shareRow);
                    resultTable.setBackgroundResource(2131165274);
                    // The star total is read fresh from the preferences before the gain is added
                    // to it.
                    SharedPreferences preferences = this.prefs = this.getSharedPreferences("UserInfo", MODE_PRIVATE);
                    if (this.starsEarned > 0) {
                        editor.putInt("prefNbEtoilesJoueur", preferences.getInt("prefNbEtoilesJoueur", 0) + this.starsEarned);
                    }

                    // The best time is stored when this finish beats it or when none was stored.
                    if (bestTime > this.elapsedSeconds || bestTime == -1) {
                        editor.putInt("themeTps" + this.categoryId, this.elapsedSeconds);
                    }

                    editor.commit();
                }

                // Advanced after every solo hit, including the last, so each word found gets the
                // next colour.
                this.colorIndex++;
            } else {
                // Duel: the word and its cells are sent to the server. Nothing is marked until a
                // reply lists the word.
                this.submitWord(true, "" + this.messageView.getText(), this.selectedCellIndices);
            }

            // Runs after every lift while the game is on, hit or miss, so the next drag starts
            // empty.
            this.selectedCellIndices.clear();
            this.selectionStarted = false;
            this.selectionMoving = false;
            this.selectionEnding = false;
        }
    }

    /**
     * Stores the touch-down point that highlightCellsUnderTouch measures each drag from.
     */
    private void recordTouchDown(float x, float y) {
        this.touchDownX = x;
        this.touchDownY = y;
    }

    /**
     * Posts to the server's word endpoint. With wordFound true it reports a found word in both
     * readings; with false, sent by the timer each second in a duel, it only fetches the current
     * list. Each reply's users array is applied entry by entry through markWordFoundByOpponent.
     * When that leaves no word, the duel result table is built; otherwise a state exchange through
     * sendGameState follows.
     */
    protected void submitWord(final boolean wordFound, final String word, ArrayList positions) {
        StringRequest request = new StringRequest(Request.Method.POST, "https://www.wordgame-server.example/wordSearchMot.php", new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                this.handleResponse((String) response);
            }

            public void handleResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    // A reply without a users array changes nothing.
                    if (object.optJSONArray("users") != null) {
                        JSONArray users = object.getJSONArray("users");
                        // Each entry names the finding player (0 or 1), the word, and its cells as
                        // a ';' list such as "3;4;5;".
                        for (int i = 0; i < users.length(); i++) {
                            int player = users.getJSONObject(i).getInt("joueur");
                            String foundWord = users.getJSONObject(i).getString("motTrouve");
                            String foundPosition = users.getJSONObject(i).getString("motTrouvePosition");
                            SearchWordActivity.this.markWordFoundByOpponent(player, foundWord, foundPosition);
                        }

                        // gameEnded keeps later replies from building the duel result table a
                        // second time. Player 1 has no words until player 0's grid has come
                        // (totalWords 0), so an earlier reply does not end the game.
                        if (SearchWordActivity.this.remainingWords.size() == 0 && !SearchWordActivity.this.gameEnded
                                && SearchWordActivity.this.totalWords > 0) {
                            // Only player 0 reports the outcome: V0 when its score is at least
                            // player 1's, V1 otherwise, so a tie counts for player 0.
                            if (SearchWordActivity.this.isPlayer0 && SearchWordActivity.this.player0Score >= SearchWordActivity.this.player1Score) {
                                SearchWordActivity.this.sendGameState("V0");
                            }

                            if (SearchWordActivity.this.isPlayer0 && SearchWordActivity.this.player0Score < SearchWordActivity.this.player1Score) {
                                SearchWordActivity.this.sendGameState("V1");
                            }

                            // Cancelling the timer also stops the one-second polls, so no further
                            // replies arrive from it.
                            SearchWordActivity.this.gameTimer.cancel();
                            SearchWordActivity.this.gameEnded = true;
                            // The duel table only drops in, over 0.4 s, without the bounce the
                            // solo table has.
                            TableLayout resultTable = (TableLayout) SearchWordActivity.this.findViewById(2131231200);
                            AnimationSet dropSet = new AnimationSet(true);
                            Animation drop = new TranslateAnimation(0.0F, 0.0F, -1000.0F, 0.0F);
                            drop.setDuration(400L);
                            drop.setFillAfter(true);
                            dropSet.addAnimation(drop);
                            dropSet.setFillAfter(true);
                            resultTable.startAnimation(dropSet);
                            TableRow scoreRow = new TableRow(SearchWordActivity.this.getApplicationContext());
                            scoreRow.setBackgroundColor(Color.WHITE);
                            TextView scoreView = new TextView(SearchWordActivity.this.getApplicationContext());
                            String scoreText;
                            // Round counts above zero follow each name in Roman numerals, as in
                            // "name 4 (II)". With none on either side, one line reads "name score
                            // - score name".
                            if (SearchWordActivity.this.player0Rounds > 0 && SearchWordActivity.this.player1Rounds > 0) {
                                scoreText = SearchWordActivity.this.player0Name + " " + SearchWordActivity.this.player0Score + " ("
                                        + SearchWordActivity.toRoman(SearchWordActivity.this.player0Rounds) + ")\n"
                                        + SearchWordActivity.this.player1Name + " " + SearchWordActivity.this.player1Score + " ("
                                        + SearchWordActivity.toRoman(SearchWordActivity.this.player1Rounds) + ")";
                            } else if (SearchWordActivity.this.player0Rounds > 0) {
                                scoreText = SearchWordActivity.this.player0Name + " " + SearchWordActivity.this.player0Score + " ("
                                        + SearchWordActivity.toRoman(SearchWordActivity.this.player0Rounds) + ")\n"
                                        + SearchWordActivity.this.player1Name + " " + SearchWordActivity.this.player1Score;
                            } else if (SearchWordActivity.this.player1Rounds > 0) {
                                scoreText = SearchWordActivity.this.player0Name + " " + SearchWordActivity.this.player0Score + "\n"
                                        + SearchWordActivity.this.player1Name + " " + SearchWordActivity.this.player1Score + " ("
                                        + SearchWordActivity.toRoman(SearchWordActivity.this.player1Rounds) + ")";
                            } else {
                                scoreText = SearchWordActivity.this.player0Name + " " + SearchWordActivity.this.player0Score + " - "
                                        + SearchWordActivity.this.player1Score + " " + SearchWordActivity.this.player1Name;
                            }

                            scoreView.setText(scoreText);
                            scoreView.setTextColor(Color.BLACK);
                            scoreView.setTextSize(26.0F);
                            scoreView.setGravity(Gravity.CENTER);
                            scoreRow.setAlpha(0.8F);
                            scoreRow.addView(scoreView, new TableRow.LayoutParams(0, -2, 1.0F));
                            resultTable.addView(scoreRow);
                            TableRow outcomeRow = new TableRow(SearchWordActivity.this.getApplicationContext());
                            outcomeRow.setBackgroundColor(Color.WHITE);
                            TextView outcomeView = new TextView(SearchWordActivity.this.getApplicationContext());
                            // Each device shows the win text when its own player scored at least
                            // as much as the other, so a tie shows it on both. Each such result
                            // adds one to the stored prefDuel count.
                            if (SearchWordActivity.this.isPlayer0 && SearchWordActivity.this.player0Score >= SearchWordActivity.this.player1Score
                                    || SearchWordActivity.this.isPlayer1
                                    && SearchWordActivity.this.player0Score <= SearchWordActivity.this.player1Score) {
                                outcomeView.setText(SearchWordActivity.this.getString(2131623991));
                                SharedPreferences.Editor duelEditor = SearchWordActivity.this.prefs.edit();
                                duelEditor.putInt("prefDuel", SearchWordActivity.this.prefs.getInt("prefDuel", 0) + 1);
                                duelEditor.commit();
                            } else {
                                outcomeView.setText(SearchWordActivity.this.getString(2131623936));
                            }

                            outcomeView.setTextColor(Color.RED);
                            outcomeView.setTextSize(50.0F);
                            outcomeView.setTypeface(null, Typeface.BOLD);
                            outcomeView.setGravity(Gravity.CENTER);
                            outcomeRow.setAlpha(0.8F);
                            outcomeRow.addView(outcomeView, new TableRow.LayoutParams(0, 250, 1.0F));
                            resultTable.addView(outcomeRow);
                            TableRow summaryRow = new TableRow(SearchWordActivity.this.getApplicationContext());
                            summaryRow.setBackgroundColor(Color.WHITE);
                            TextView summaryView = new TextView(SearchWordActivity.this.getApplicationContext());
                            String summary;
                            // The summary shows this device's own score and the elapsed time.
                            if (SearchWordActivity.this.isPlayer0) {
                                String time = String.format("%02d:%02d", Integer.valueOf(SearchWordActivity.this.elapsedSeconds / 60),
                                        Integer.valueOf(SearchWordActivity.this.elapsedSeconds % 60));
                                SearchWordActivity activity = SearchWordActivity.this;
                                summary = activity.getString(2131624385, Integer.valueOf(activity.player0Score), time);
                            } else {
                                String time = String.format("%02d:%02d", Integer.valueOf(SearchWordActivity.this.elapsedSeconds / 60),
                                        Integer.valueOf(SearchWordActivity.this.elapsedSeconds % 60));
                                SearchWordActivity activity = SearchWordActivity.this;
                                summary = activity.getString(2131624385, Integer.valueOf(activity.player1Score), time);
                            }

                            summaryView.setText(summary);
                            summaryView.setTextColor(Color.BLACK);
                            summaryView.setTextSize(16.0F);
                            summaryView.setGravity(Gravity.CENTER);
                            summaryRow.setAlpha(0.8F);
                            summaryRow.addView(summaryView, new TableRow.LayoutParams(0, -2, 1.0F));
                            resultTable.addView(summaryRow);
                            TableRow jokersRow = new TableRow(SearchWordActivity.this.getApplicationContext());
                            jokersRow.setBackgroundColor(Color.WHITE);
                            TextView jokersView = new TextView(SearchWordActivity.this.getApplicationContext());
                            // The jokers line is filled only when either player used a hint;
                            // otherwise the row stays empty.
                            if (SearchWordActivity.this.player0Jokers > 0 || SearchWordActivity.this.player1Jokers > 0) {
                                SearchWordActivity activity = SearchWordActivity.this;
                                jokersView.setText(activity.getString(2131624259, Integer.valueOf(activity.player0Jokers),
                                        Integer.valueOf(SearchWordActivity.this.player1Jokers)));
                            }

                            jokersView.setTextColor(Color.BLACK);
                            jokersView.setTextSize(18.0F);
                            jokersView.setGravity(Gravity.CENTER);
                            jokersRow.setAlpha(0.8F);
                            jokersRow.addView(jokersView, new TableRow.LayoutParams(0, -2, 1.0F));
                            resultTable.addView(jokersRow);
                            SearchWordActivity activity = SearchWordActivity.this;
                            activity.prefs = activity.getSharedPreferences("UserInfo", MODE_PRIVATE);
                            SharedPreferences.Editor editor = SearchWordActivity.this.prefs.edit();
                            // The duel time is also stored as this category's best when it beats
                            // the stored one or none exists.
                            int bestTime = SearchWordActivity.this.prefs.getInt("themeTps" + SearchWordActivity.this.categoryId, -1);
                            View emptyRow = new TableRow(SearchWordActivity.this.getApplicationContext());
                            emptyRow.setBackgroundColor(Color.WHITE);
                            SearchWordActivity.this.resultView = new TextView(SearchWordActivity.this.getApplicationContext());
                            resultTable.addView(emptyRow);
                            TableRow playAgainRow = new TableRow(SearchWordActivity.this.getApplicationContext());
                            playAgainRow.setBackgroundColor(Color.WHITE);
                            LinearLayout playAgainLayout = new LinearLayout(SearchWordActivity.this.getApplicationContext());
                            TextView playAgainView = new TextView(SearchWordActivity.this.getApplicationContext());
                            playAgainView.setText(SearchWordActivity.this.getString(2131624346));
                            playAgainView.setTextColor(Color.BLACK);
                            playAgainView.setTextSize(18.0F);
                            playAgainView.setBackgroundResource(2131165290);
                            playAgainView.setGravity(Gravity.CENTER);
                            playAgainLayout.addView(playAgainView);
                            playAgainLayout.setGravity(Gravity.CENTER);
                            playAgainRow.setAlpha(0.8F);
                            playAgainRow.addView(playAgainLayout, new TableRow.LayoutParams(0, 150, 1.0F));
                            // Play again sends Q, stores the category and restarts this activity.
                            // The new intent carries no player extras, so onCreate starts a solo
                            // game.
                            playAgainRow.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    SearchWordActivity.this.sendGameState("Q");
                                    Intent intent = new Intent(SearchWordActivity.this, SearchWordActivity.class);
                                    SearchWordActivity activity = SearchWordActivity.this;
                                    activity.prefs = activity.getSharedPreferences("UserInfo", MODE_PRIVATE);
                                    SharedPreferences.Editor categoryEditor = SearchWordActivity.this.prefs.edit();
                                    categoryEditor.putInt("categorie", SearchWordActivity.this.categoryId);
                                    categoryEditor.commit();
                                    SearchWordActivity.this.startActivity(intent);
                                    SearchWordActivity.this.finish();
                                }
                            });
                            resultTable.addView(playAgainRow);
                            resultTable.setBackgroundResource(2131165274);
                            SearchWordActivity refreshed = SearchWordActivity.this;
                            refreshed.prefs = refreshed.getSharedPreferences("UserInfo", MODE_PRIVATE);
                            // The star total is written only when starsEarned holds a gain, and it
                            // shares one commit with the best time.
                            if (SearchWordActivity.this.starsEarned > 0) {
                                editor.putInt("prefNbEtoilesJoueur",
                                        SearchWordActivity.this.prefs.getInt("prefNbEtoilesJoueur", 0)
                                        + SearchWordActivity.this.starsEarned);
                            }

                            if (bestTime > SearchWordActivity.this.elapsedSeconds || bestTime == -1) {
                                editor.putInt("themeTps" + SearchWordActivity.this.categoryId, SearchWordActivity.this.elapsedSeconds);
                            }

                            editor.commit();
                            return;
                        }

                        // Any reply with a users array that does not end the game triggers a state
                        // exchange. That exchange refreshes names, avatars and rounds, and it is
                        // how player 1 obtains the grid.
                        SearchWordActivity.this.sendGameState("");
                    }
                } catch (JSONException | NullPointerException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        }) {
            // idPartie is always sent; motTrouve and motTrouveInverse only for a found word;
            // joueur follows the role; and the joker count is sent only once a hint has been used.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("idPartie", "" + SearchWordActivity.this.gameId);
                if (wordFound) {
                    params.put("motTrouve", word);
                    params.put("motTrouveInverse", new StringBuilder(word).reverse().toString());
                }

                if (SearchWordActivity.this.isPlayer0) {
                    params.put("joueur", "0");
                }

                if (SearchWordActivity.this.isPlayer1) {
                    params.put("joueur", "1");
                }

                if (SearchWordActivity.this.isPlayer0 && SearchWordActivity.this.jokersUsed > 0) {
                    params.put("joker0", "" + SearchWordActivity.this.jokersUsed);
                }

                if (SearchWordActivity.this.isPlayer1 && SearchWordActivity.this.jokersUsed > 0) {
                    params.put("joker1", "" + SearchWordActivity.this.jokersUsed);
                }

                return params;
            }
        };

        // The queue is created on first use and then shared by both request methods.
        try {
            if (this.requestQueue == null) {
                this.requestQueue = Volley.newRequestQueue(this);
            }

            this.requestQueue.add(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts this device's state to the server's game endpoint, such as P on start, Q on leaving,
     * V0 or V1 at the end, or "" on refresh. It stores the reply's names, round and joker counts,
     * avatars, states and emoticons. Player 0's first request also carries the grid and the placed
     * words with their cells; player 1 takes that grid from the first reply that holds it.
     */
    protected void sendGameState(final String state) {
        StringRequest request = new StringRequest(Request.Method.POST, "https://www.wordgame-server.example/wordSearchPartie.php", new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                this.handleResponse((String) response);
            }

            public void handleResponse(String response) {
                try {
                    // All fields come from the first users entry. A missing field throws
                    // JSONException, which stops the update at that field and leaves the later
                    // fields unchanged.
                    JSONArray users = new JSONObject(response).getJSONArray("users");
                    SearchWordActivity.this.player0Name = users.getJSONObject(0).getString("pseudo0");
                    SearchWordActivity.this.player1Name = users.getJSONObject(0).getString("pseudo1");
                    SearchWordActivity.this.player0Rounds = users.getJSONObject(0).getInt("manche0");
                    SearchWordActivity.this.player1Rounds = users.getJSONObject(0).getInt("manche1");
                    SearchWordActivity.this.player0Jokers = users.getJSONObject(0).getInt("joker0");
                    SearchWordActivity.this.player1Jokers = users.getJSONObject(0).getInt("joker1");
                    SearchWordActivity.this.player0AvatarName = users.getJSONObject(0).getString("avatar0");
                    SearchWordActivity.this.player1AvatarName = users.getJSONObject(0).getString("avatar1");
                    SearchWordActivity.this.player0State = users.getJSONObject(0).getString("etat0");
                    SearchWordActivity.this.player1State = users.getJSONObject(0).getString("etat1");
                    SearchWordActivity.this.remoteEmoticon0 = users.getJSONObject(0).getString("emoticon0");
                    SearchWordActivity.this.remoteEmoticon1 = users.getJSONObject(0).getString("emoticon1");
                    // Player 1 takes the grid ("A|B|...", row by row) and the words ("W1|W2|")
                    // that player 0 posted, the first time they come.
                    if (SearchWordActivity.this.isPlayer1 && SearchWordActivity.this.totalWords == 0
                            && users.getJSONObject(0).optString("jeu").length() > 0) {
                        // split drops trailing empty strings, so "A|B|" gives two letters. Cells
                        // past the received count keep their text and are filled by
                        // placeWordsInGrid.
                        String[] letters = users.getJSONObject(0).getString("jeu").split("[|]");
                        for (int i = 0; i < letters.length && i < SearchWordActivity.this.cellViews.size(); i++) {
                            ((TextView) SearchWordActivity.this.cellViews.get(i)).setText(letters[i]);
                        }
                        // Words arrive as "W1|W2|" in player 0's placement order. placeWordsInGrid
                        // then sorts and lists them and sets totalWords, so this block runs only
                        // once.
                        SearchWordActivity.this.remainingWords.addAll(Arrays.asList(users.getJSONObject(0).getString("mots").split("[|]")));
                        SearchWordActivity.this.wordCount = 0;
                        SearchWordActivity.this.placeWordsInGrid();
                    }
                    // Avatar names are mipmap resource names; getIdentifier returns 0 when no such
                    // resource exists.
                    int avatar0Id = SearchWordActivity.this.getResources().getIdentifier(SearchWordActivity.this.player0AvatarName, "mipmap", SearchWordActivity.this.getPackageName());
                    int avatar1Id = SearchWordActivity.this.getResources().getIdentifier(SearchWordActivity.this.player1AvatarName, "mipmap", SearchWordActivity.this.getPackageName());
                    SearchWordActivity.this.player0Avatar.setImageResource(avatar0Id);
                    SearchWordActivity.this.player1Avatar.setImageResource(avatar1Id);
                } catch (JSONException | NullPointerException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("idPartie", "" + SearchWordActivity.this.gameId);
                if (SearchWordActivity.this.isPlayer0) {
                    // With FORCE_J1_TO_D, player 0 sets player 1's state to D instead of reporting
                    // its own state.
                    if (state.equals("FORCE_J1_TO_D")) {
                        params.put("joueur", "1");
                        params.put("etat1", "D");
                    } else {
                        params.put("joueur", "0");
                        params.put("etat0", state);
                        params.put("emoticon0", SearchWordActivity.this.player0Emoticon);
                        // The grid and the words are only sent with the first request
                        if (SearchWordActivity.this.requestCount == 0) {
                            String grid = "";
                            // Every cell's letter is followed by '|': a 7 by 9 grid gives 63
                            // letters and 63 bars, read back by player 1 in the same row-by-row
                            // order.
                            for (int i = 0; i < SearchWordActivity.this.gridColumns * SearchWordActivity.this.gridRows; i++) {
                                grid = grid + ((TextView) SearchWordActivity.this.cellViews.get(i)).getText() + "|";
                            }

                            params.put("jeu", grid);
                            SearchWordActivity.this.charIndex = 0;
                            String words = "";
                            // Word i is sent as mot<i> and in the '|'-joined mots list. The
                            // positions below use the same i, since allWords and wordPositions
                            // were filled together in placement order.
                            while (SearchWordActivity.this.charIndex < SearchWordActivity.this.allWords.size()) {
                                params.put("mot" + SearchWordActivity.this.charIndex,
                                        (String) SearchWordActivity.this.allWords.get(SearchWordActivity.this.charIndex));
                                words = words + (String) SearchWordActivity.this.allWords.get(SearchWordActivity.this.charIndex) + "|";
                                SearchWordActivity.this.charIndex++;
                            }

                            params.put("mots", words);
                            SearchWordActivity.this.charIndex = 0;
                            String allPositions = "";
                            while (SearchWordActivity.this.charIndex < SearchWordActivity.this.wordPositions.size()) {
                                List cells = (List) SearchWordActivity.this.wordPositions.get(SearchWordActivity.this.charIndex);
                                String wordPosition = "";
                                // Each word's cells become indices followed by ';', such as
                                // "3;4;5;" for three cells in a row. The list is sent alone as
                                // motTrouvePosition<i> and joined with '|' in positionMots.
                                for (int i = 0; i < cells.size(); i++) {
                                    allPositions = allPositions + cells.get(i) + ";";
                                    wordPosition = wordPosition + cells.get(i) + ";";
                                }

                                allPositions = allPositions + "|";
                                params.put("motTrouvePosition" + SearchWordActivity.this.charIndex, wordPosition);
                                SearchWordActivity.this.charIndex++;
                            }

                            params.put("positionMots", allPositions);
                        }
                    }
                }

                if (SearchWordActivity.this.isPlayer1) {
                    params.put("joueur", "1");
                    params.put("etat1", state);
                    params.put("emoticon1", SearchWordActivity.this.player1Emoticon);
                }

                String versionName;
                try {
                    // The app's version name, or "" when the package lookup fails.
                    versionName = SearchWordActivity.this.getApplicationContext().getPackageManager()
                            .getPackageInfo(SearchWordActivity.this.getPackageName(), 0).versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    versionName = "";
                }

                params.put("version", versionName);
                if (SearchWordActivity.this.isPlayer0 && SearchWordActivity.this.jokersUsed > 0) {
                    params.put("joker0", "" + SearchWordActivity.this.jokersUsed);
                }

                if (SearchWordActivity.this.isPlayer1 && SearchWordActivity.this.jokersUsed > 0) {
                    params.put("joker1", "" + SearchWordActivity.this.jokersUsed);
                }

                // Counted on every request built, so the grid goes only with the first one.
                SearchWordActivity.this.requestCount++;
                return params;
            }
        };

        try {
            if (this.requestQueue == null) {
                this.requestQueue = Volley.newRequestQueue(this);
            }

            this.requestQueue.add(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies one reported word from either player. It strikes the word through in both lists and
     * paints its cells in that player's colour. If the word is still unfound, it also adds a point
     * and animates the cells. Removing the word at the end makes later reports of it only repaint.
     */
    public void markWordFoundByOpponent(int player, String word, String positions) {
        String reversed = new StringBuilder(word).reverse().toString();

        for (int i = 0; i < this.leftWordList.getChildCount(); i++) {
            TextView wordView = (TextView) this.leftWordList.getChildAt(i);
            if (wordView.getTag().equals(word) || wordView.getTag().equals(reversed)) {
                wordView.setAlpha(0.2F);
                wordView.setPaintFlags(wordView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }
        }

        for (int i = 0; i < this.rightWordList.getChildCount(); i++) {
            TextView wordView = (TextView) this.rightWordList.getChildAt(i);
            if (wordView.getTag().equals(word) || wordView.getTag().equals(reversed)) {
                wordView.setAlpha(0.2F);
                wordView.setPaintFlags(wordView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }
        }

        // A positions string like "3;4;5;" splits into three indices, since split drops the
        // trailing empty string.
        List cells = new ArrayList<>(Arrays.asList(positions.split("[;]")));

        for (int i = 0; i < cells.size(); i++) {
            ((TextView) this.cellViews.get(Integer.parseInt((String) cells.get(i)))).setTypeface(null, Typeface.BOLD);
            // Each report appends the cells to highlightedCells again, so later repaints keep this
            // player's colour.
            this.highlightedCells.add(Integer.valueOf(Integer.parseInt((String) cells.get(i))));
            Integer color;
            // Player 0's cells take one colour and player 1's another, whichever role this device
            // has.
            if (player == 0) {
                color = Color.parseColor("#75FDEADF");
                // The point and the message flash happen on the first cell only. Because the word
                // is removed after the loop, each word scores once.
                if (i == 0) {
                    if (this.remainingWords.contains(word)) {
                        this.player0Score++;
                        this.player0ScoreView.setText("" + this.player0Score);
                    }

                    this.messageView.setTypeface(null, Typeface.BOLD);
                    AnimationSet fadeSet = new AnimationSet(true);
                    Animation fade = new AlphaAnimation(1.0F, 0.0F);
                    fade.setDuration(2000L);
                    fade.setFillAfter(false);
                    fadeSet.addAnimation(fade);
                    this.messageView.setTextColor(Color.parseColor("#FFCFFF96"));
                    this.messageView.startAnimation(fadeSet);
                    this.messageView.startAnimation(fadeSet);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            SearchWordActivity.this.messageView.setText("");
                            SearchWordActivity.this.messageView.setTextColor(Color.parseColor("#00000000"));
                            SearchWordActivity.this.messageView.setTypeface(null, Typeface.NORMAL);
                        }
                    }, 2000L);
                }
            } else {
                color = Color.parseColor("#75DFFDF7");
                if (i == 0) {
                    if (this.remainingWords.contains(word)) {
                        this.player1Score++;
                        this.player1ScoreView.setText("" + this.player1Score);
                    }

                    this.messageView.setTypeface(null, Typeface.BOLD);
                    AnimationSet fadeSet = new AnimationSet(true);
                    Animation fade = new AlphaAnimation(1.0F, 0.0F);
                    fade.setDuration(2000L);
                    fade.setFillAfter(false);
                    fadeSet.addAnimation(fade);
                    this.messageView.setTextColor(Color.parseColor("#FFCFFF96"));
                    this.messageView.startAnimation(fadeSet);
                    this.messageView.startAnimation(fadeSet);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            SearchWordActivity.this.messageView.setText("");
                            SearchWordActivity.this.messageView.setTextColor(Color.parseColor("#00000000"));
                            SearchWordActivity.this.messageView.setTypeface(null, Typeface.NORMAL);
                        }
                    }, 2000L);
                }
            }

            this.highlightColors.add(color);
            ((TextView) this.cellViews.get(Integer.parseInt((String) cells.get(i)))).setBackgroundColor(color);
            // The shrink and grow animation plays only on the first report of a word; repeats just
            // repaint its cells.
            if (this.remainingWords.contains(word)) {
                AnimationSet cellSet = new AnimationSet(true);
                Animation shrink = new ScaleAnimation(1.0F, 0.8F, 1.0F, 0.8F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
                shrink.setFillAfter(true);
                shrink.setDuration(500);
                int offset = i * 1000;
                int offsetReduction = i * 900;
                shrink.setStartOffset(offset - offsetReduction);
                cellSet.addAnimation(shrink);
                // The set multiplies the two scales, so 1.25 brings the shrunk cell back to full
                // size.
                Animation grow = new ScaleAnimation(1.0F, 1.25F, 1.0F, 1.25F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
                grow.setFillAfter(true);
                grow.setDuration(1000);
                grow.setStartOffset(offset + 1000 - offsetReduction);
                cellSet.addAnimation(grow);
                ((TextView) this.cellViews.get(Integer.parseInt((String) cells.get(i)))).startAnimation(cellSet);
            }
        }

        // Removed only after the loop, so the contains checks above give the same answer for every
        // cell of the word.
        this.remainingWords.remove(word);
        this.remainingWords.remove(reversed);
    }

    /**
     * In a duel, tells the server this player quit (Q). It then stops the timer and returns to
     * MainActivity after 0.5 s.
     */
    @Override
    public void onBackPressed() {
        if (this.isPlayer0 || this.isPlayer1) {
            this.sendGameState("Q");
        }

        this.gameTimer.cancel();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(SearchWordActivity.this, MainActivity.class);
                SearchWordActivity.this.startActivity(intent);
                SearchWordActivity.this.finish();
            }
        }, 500L);
    }

    /**
     * Builds the screen. It reads the role, grid size and word count, applies the language, and
     * adds the Aa and hint controls, the star counter, the timer and the message line. Then it
     * chains the grid rows and word lists one below another, creates the cells, starts the game
     * for this role, and starts the one-second timer.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(2131427370);
        // Logs a view_item event now, and a select_content event further down, to Firebase
        // Analytics.
        this.analytics = FirebaseAnalytics.getInstance(this);
        Bundle eventBundle = new Bundle();
        eventBundle.putString("item_name", "SEARCHWORD");
        eventBundle.putString("item_category", "SEARCHWORD");
        this.analytics.logEvent("view_item", eventBundle);
        this.initSdk();
        Calendar calendar = Calendar.getInstance();
        this.prefs = this.getSharedPreferences("UserInfo", MODE_PRIVATE);
        this.statusBarHeight = 0;
        // The system status bar height, or 0 when the dimension is not found; the touch mapping
        // subtracts it.
        int statusBarId = this.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (statusBarId > 0) {
            this.statusBarHeight = this.getResources().getDimensionPixelSize(statusBarId);
        }

        Intent intent = this.getIntent();
        this.isPlayer0 = intent.getBooleanExtra("isJoueur0", false);
        this.isPlayer1 = intent.getBooleanExtra("isJoueur1", false);
        this.gameId = intent.getIntExtra("idPartie", -1);
        // Solo size comes from the prefResolution setting: 30 gives 9 by 11, 20 gives 7 by 9, and
        // 10 gives 6 by 7. Any other value keeps the 7 by 9 defaults.
        if (!this.isPlayer0 && !this.isPlayer1) {
            int resolution = this.prefs.getInt("prefResolution", 20);
            if (resolution == 30) {
                this.gridColumns = 9;
                this.gridRows = 11;
            }

            if (resolution == 20) {
                this.gridColumns = 7;
                this.gridRows = 9;
            }

            if (resolution == 10) {
                this.gridColumns = 6;
                this.gridRows = 7;
            }
        } else {
            // Duel size comes from the x and y string extras, which must hold integers; otherwise
            // Integer.valueOf throws NumberFormatException.
            String columnsExtra = intent.getStringExtra("x");
            String rowsExtra = intent.getStringExtra("y");
            this.gridColumns = Integer.valueOf(columnsExtra);
            this.gridRows = Integer.valueOf(rowsExtra);
        }

        // Solo word count comes from prefNbMotsATrouver, 9 by default; the duel count comes from
        // the nbMotsATrouver string extra.
        if (!this.isPlayer0 && !this.isPlayer1) {
            this.wordCount = this.prefs.getInt("prefNbMotsATrouver", 9);
        } else {
            this.wordCount = Integer.valueOf(intent.getStringExtra("nbMotsATrouver")).intValue();
        }

        this.hintRow = new LinearLayout(this);
        RelativeLayout.LayoutParams hintRowParams = new RelativeLayout.LayoutParams(-1, -2);
        hintRowParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        this.hintRow.setLayoutParams(hintRowParams);
        this.hintRow.setGravity(Gravity.LEFT);
        this.hintRow.setId(218);
        // The stored language, or the system one, becomes the default locale and the resources'
        // configuration, so the getString calls that follow use it.
        String language = this.prefs.getString("prefLangue", "");
        Locale locale;
        Configuration configuration;
        if (!language.equals("")) {
            locale = new Locale(language);
            Locale.setDefault(locale);
            configuration = new Configuration();
        } else {
            locale = new Locale(Locale.getDefault().getLanguage());
            Locale.setDefault(locale);
            configuration = new Configuration();
        }

        configuration.locale = locale;
        this.getBaseContext().getResources().updateConfiguration(configuration, this.getBaseContext().getResources().getDisplayMetrics());
        TextView textSizeButton = new TextView(this);
        textSizeButton.setText(" Aa ");
        textSizeButton.setTextSize(26.0F);
        textSizeButton.setTypeface(null, Typeface.BOLD);
        textSizeButton.setTextColor(Color.BLACK);
        textSizeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cycles the grid letters through three sizes
                for (int i = 0; i < SearchWordActivity.this.gridColumns * SearchWordActivity.this.gridRows; i++) {
                    // The current size is converted back from pixels to sp. 25 becomes 32, 32
                    // becomes 39, and 39 or any other size goes back to 25.
                    float currentSize = ((TextView) SearchWordActivity.this.cellViews.get(i)).getTextSize() / SearchWordActivity.this.getResources().getDisplayMetrics().scaledDensity;
                    float newSize;
                    TextView cell;
                    if (currentSize == SearchWordActivity.this.baseTextSize) {
                        cell = (TextView) SearchWordActivity.this.cellViews.get(i);
                        newSize = SearchWordActivity.this.baseTextSize + 7.0F;
                    } else if (currentSize != SearchWordActivity.this.baseTextSize + 7.0F) {
                        cell = (TextView) SearchWordActivity.this.cellViews.get(i);
                        newSize = SearchWordActivity.this.baseTextSize;
                    } else {
                        cell = (TextView) SearchWordActivity.this.cellViews.get(i);
                        newSize = SearchWordActivity.this.baseTextSize + 14.0F;
                    }

                    cell.setTextSize(newSize);
                }
            }
        });
        this.hintRow.addView(textSizeButton);
        // Stored hint count, 2 for a new player. A player at 0 gets one free hint a day: the first
        // time on a given day of the year, a prefJokerJour<day> flag is stored and the count set
        // to 1.
        int hintCount = this.prefs.getInt("nbIndicesJoueur", 2);
        String dailyJoker = this.prefs.getString("prefJokerJour" + calendar.get(Calendar.DAY_OF_YEAR), "");
        if (hintCount == 0 && dailyJoker.equals("")) {
            SharedPreferences.Editor editor = (this.prefs = this.getSharedPreferences("UserInfo", MODE_PRIVATE)).edit();
            editor.putString("prefJokerJour" + calendar.get(Calendar.DAY_OF_YEAR), "N");
            editor.putInt("nbIndicesJoueur", 1);
            editor.commit();
            hintCount = 1;
        }

        this.hintButton = (FrameLayout) this.findViewById(2131230942);
        this.indicesCountView = (TextView) this.findViewById(2131231223);
        // The duel's scores and avatars, shown in the layout's bottom line.
        this.player0ScoreView = (TextView) this.findViewById(R.id.player0Score);
        this.player1ScoreView = (TextView) this.findViewById(R.id.player1Score);
        this.player0Avatar = (ImageView) this.findViewById(R.id.player0Avatar);
        this.player1Avatar = (ImageView) this.findViewById(R.id.player1Avatar);
        this.indicesCountView.setText("" + hintCount);
        // The hint button comes from the layout file. It is detached from its parent so it can sit
        // in hintRow next to Aa.
        if (this.hintButton.getParent() != null) {
            ((ViewGroup) this.hintButton.getParent()).removeView(this.hintButton);
        }

        this.hintRow.addView(this.hintButton);
        this.hintButton.getLayoutParams().height = (int) this.getResources().getDimension(2131099772);
        this.hintButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the stored count on each click, not the onCreate value, so hints used
                // carry over between games.
                int hints = SearchWordActivity.this.prefs.getInt("nbIndicesJoueur", 2);
                Animation pulse = new ScaleAnimation(0.6F, 1.0F, 0.6F, 1.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
                pulse.setFillAfter(true);
                pulse.setDuration(400L);
                SearchWordActivity.this.hintButton.startAnimation(pulse);
                // A hint needs an unfound word and a stored hint. Each one counts toward
                // jokersUsed, which the duel requests report.
                if (SearchWordActivity.this.remainingWords.size() > 0 && hints > 0) {
                    SearchWordActivity.this.jokersUsed++;
                    int wordIndex = new Random().nextInt(SearchWordActivity.this.remainingWords.size());
                    // The hint lights the anchor cell recorded at placement, found through the
                    // parallel lists placedWords and wordStartIndices. Player 1 placed no word and
                    // knows no anchor, so only the word in the list lights.
                    int placedIndex = SearchWordActivity.this.placedWords.indexOf(SearchWordActivity.this.remainingWords.get(wordIndex));
                    if (placedIndex >= 0) {
                        ((TextView) SearchWordActivity.this.cellViews.get((Integer) SearchWordActivity.this.wordStartIndices.get(placedIndex)))
                                .setBackgroundColor(Color.parseColor("#368022EB"));
                    }
                    String reversed = new StringBuilder((String) SearchWordActivity.this.remainingWords.get(wordIndex)).reverse().toString();

                    for (int i = 0; i < SearchWordActivity.this.leftWordList.getChildCount(); i++) {
                        View wordView = (TextView) SearchWordActivity.this.leftWordList.getChildAt(i);
                        if (wordView.getTag().equals(SearchWordActivity.this.remainingWords.get(wordIndex))
                                || wordView.getTag().equals(reversed)) {
                            wordView.setBackgroundColor(Color.parseColor("#368022EB"));
                        }
                    }

                    for (int i = 0; i < SearchWordActivity.this.rightWordList.getChildCount(); i++) {
                        View wordView = (TextView) SearchWordActivity.this.rightWordList.getChildAt(i);
                        if (wordView.getTag().equals(SearchWordActivity.this.remainingWords.get(wordIndex))
                                || wordView.getTag().equals(reversed)) {
                            wordView.setBackgroundColor(Color.parseColor("#368022EB"));
                        }
                    }

                    // The new count is stored at once. When it reaches 0 the counter shows "?".
                    hints--;
                    SearchWordActivity activity = SearchWordActivity.this;
                    activity.prefs = activity.getSharedPreferences("UserInfo", MODE_PRIVATE);
                    SharedPreferences.Editor editor = SearchWordActivity.this.prefs.edit();
                    editor.putInt("nbIndicesJoueur", hints);
                    editor.commit();
                    SearchWordActivity.this.indicesCountView.setText("" + hints);
                }

                if (hints == 0) {
                    SearchWordActivity.this.indicesCountView.setText("?");
                }
            }
        });
        this.hintRow.setGravity(Gravity.CENTER_VERTICAL);
        // The RelativeLayout from the layout file; every view built here is added to it.
        ViewGroup gameLayout = (RelativeLayout) this.findViewById(2131231140);
        gameLayout.addView(this.hintRow);
        this.starCountView = new TextView(this);
        int starCount = this.prefs.getInt("prefNbEtoilesJoueur", 0);
        // The star counter is shown in solo play when stars exist, and in a duel as an empty view
        // without the star image.
        if (starCount > 0 || this.isPlayer0 || this.isPlayer1) {
            if (!this.isPlayer0 && !this.isPlayer1) {
                this.starCountView.setText("" + starCount);
                this.starCountView.setTextSize(16.0F);
            }

            this.starCountView.setTextColor(Color.BLACK);
            this.starCountView.setGravity(Gravity.CENTER);
            this.starCountView.setTypeface(null, Typeface.BOLD);
            RelativeLayout starLayout = new RelativeLayout(this);
            RelativeLayout.LayoutParams starParams = new RelativeLayout.LayoutParams(-1, -2);
            starParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            starLayout.setLayoutParams(starParams);
            starLayout.setGravity(Gravity.CENTER);
            starLayout.setId(217);
            ImageView starImage = new ImageView(this);
            if (!this.isPlayer0 && !this.isPlayer1) {
                starImage.setImageResource(2131493025);
                starImage.setAlpha(1.0F);
                starLayout.addView(starImage);
            }

            starLayout.addView(this.starCountView);
            gameLayout.addView(starLayout);
            if (!this.isPlayer0 && !this.isPlayer1) {
                // Sizes are set after adding, once the views have layout params from their parent.
                starImage.getLayoutParams().height = (int) this.getResources().getDimension(2131099769);
                starImage.getLayoutParams().width = (int) this.getResources().getDimension(2131099769);
                this.starCountView.getLayoutParams().width = (int) this.getResources().getDimension(2131099769);
                this.starCountView.getLayoutParams().height = (int) this.getResources().getDimension(2131099769);
                starLayout.setGravity(Gravity.CENTER);
            }
        }

        // Final so that the timer task can update it.
        final TextView timerView = new TextView(this);
        timerView.setTextSize(16.0F);
        this.topBar = new LinearLayout(this);
        RelativeLayout.LayoutParams topBarParams = new RelativeLayout.LayoutParams(-1, -2);
        topBarParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        this.topBar.setLayoutParams(topBarParams);
        this.topBar.setGravity(Gravity.RIGHT);
        this.topBar.addView(timerView);
        this.topBar.setId(219);
        gameLayout.addView(this.topBar);
        LinearLayout messageLayout = new LinearLayout(this);
        this.messageView = new TextView(this);
        this.messageView.setId(0);
        this.messageView.setTextSize(30.0F);
        messageLayout.setId(1000);
        RelativeLayout.LayoutParams messageParams = new RelativeLayout.LayoutParams(-1, -2);
        // RelativeLayout rules chain the rows by id. The order is timer bar, message line, title
        // row, gridRow0 to gridRow11, then the two word lists, each BELOW the one before.
        messageParams.addRule(RelativeLayout.CENTER_HORIZONTAL, this.topBar.getId());
        messageParams.addRule(RelativeLayout.BELOW, this.topBar.getId());
        messageLayout.setLayoutParams(messageParams);
        messageLayout.setGravity(Gravity.CENTER);
        messageLayout.addView(this.messageView);
        gameLayout.addView(messageLayout);
        this.topBar = new LinearLayout(this);
        this.topBar.setOrientation(0);
        this.titleRow = new LinearLayout(this);
        this.titleRow.setOrientation(0);
        this.gridRow0 = new LinearLayout(this);
        this.gridRow0.setOrientation(0);
        this.gridRow1 = new LinearLayout(this);
        this.gridRow1.setOrientation(0);
        this.gridRow2 = new LinearLayout(this);
        this.gridRow2.setOrientation(0);
        this.gridRow3 = new LinearLayout(this);
        this.gridRow3.setOrientation(0);
        this.gridRow4 = new LinearLayout(this);
        this.gridRow4.setOrientation(0);
        this.gridRow5 = new LinearLayout(this);
        this.gridRow5.setOrientation(0);
        this.gridRow6 = new LinearLayout(this);
        this.gridRow6.setOrientation(0);
        this.gridRow11 = new LinearLayout(this);
        this.gridRow11.setOrientation(0);
        this.leftWordList = new LinearLayout(this);
        this.leftWordList.setOrientation(0);
        this.rightWordList = new LinearLayout(this);
        this.rightWordList.setOrientation(0);
        this.gridRow7 = new LinearLayout(this);
        this.gridRow7.setOrientation(0);
        this.gridRow8 = new LinearLayout(this);
        this.gridRow8.setOrientation(0);
        this.gridRow9 = new LinearLayout(this);
        this.gridRow9.setOrientation(0);
        this.gridRow10 = new LinearLayout(this);
        this.gridRow10.setOrientation(0);
        RelativeLayout.LayoutParams rowParams = new RelativeLayout.LayoutParams(-1, -2);
        rowParams.addRule(RelativeLayout.BELOW, messageLayout.getId());
        rowParams.addRule(RelativeLayout.CENTER_HORIZONTAL, messageLayout.getId());
        this.titleRow.setLayoutParams(rowParams);
        this.titleRow.setId(216);
        this.titleRow.setWeightSum(1.0F);
        // The same bundle, with item_id and content_type added, goes out as a select_content
        // event.
        eventBundle.putString("item_id", "SEARCHWORD");
        eventBundle.putString("item_name", "SEARCHWORD");
        eventBundle.putString("content_type", "SEARCHWORD");
        this.analytics.logEvent("select_content", eventBundle);
        gameLayout.addView(this.titleRow);
        rowParams = new RelativeLayout.LayoutParams(-2, -2);
        rowParams.addRule(RelativeLayout.BELOW, this.titleRow.getId());
        rowParams.addRule(RelativeLayout.CENTER_HORIZONTAL, this.titleRow.getId());
        this.gridRow0.setLayoutParams(rowParams);
        this.gridRow0.setId(220);
        gameLayout.addView(this.gridRow0);
        rowParams = new RelativeLayout.LayoutParams(-2, -2);
        rowParams.addRule(RelativeLayout.BELOW, this.gridRow0.getId());
        rowParams.addRule(RelativeLayout.CENTER_HORIZONTAL, this.gridRow0.getId());
        this.gridRow1.setLayoutParams(rowParams);
        this.gridRow1.setId(221);
        gameLayout.addView(this.gridRow1);
        rowParams = new RelativeLayout.LayoutParams(-2, -2);
        rowParams.addRule(RelativeLayout.BELOW, this.gridRow1.getId());
        rowParams.addRule(RelativeLayout.CENTER_HORIZONTAL, this.gridRow1.getId());
        this.gridRow2.setLayoutParams(rowParams);
        this.gridRow2.setId(222);
        gameLayout.addView(this.gridRow2);
        rowParams = new RelativeLayout.LayoutParams(-2, -2);
        rowParams.addRule(RelativeLayout.BELOW, this.gridRow2.getId());
        rowParams.addRule(RelativeLayout.CENTER_HORIZONTAL, this.gridRow2.getId());
        this.gridRow3.setLayoutParams(rowParams);
        this.gridRow3.setId(223);
        gameLayout.addView(this.gridRow3);
        rowParams = new RelativeLayout.LayoutParams(-2, -2);
        rowParams.addRule(RelativeLayout.BELOW, this.gridRow3.getId());
        rowParams.addRule(RelativeLayout.CENTER_HORIZONTAL, this.gridRow3.getId());
        this.gridRow4.setLayoutParams(rowParams);
        this.gridRow4.setId(224);
        gameLayout.addView(this.gridRow4);
        rowParams = new RelativeLayout.LayoutParams(-2, -2);
        rowParams.addRule(RelativeLayout.BELOW, this.gridRow4.getId());
        rowParams.addRule(RelativeLayout.CENTER_HORIZONTAL, this.gridRow4.getId());
        this.gridRow5.setLayoutParams(rowParams);
        this.gridRow5.setId(225);
        gameLayout.addView(this.gridRow5);
        rowParams = new RelativeLayout.LayoutParams(-2, -2);
        rowParams.addRule(RelativeLayout.BELOW, this.gridRow5.getId());
        rowParams.addRule(RelativeLayout.CENTER_HORIZONTAL, this.gridRow5.getId());
        this.gridRow6.setLayoutParams(rowParams);
        this.gridRow6.setId(226);
        gameLayout.addView(this.gridRow6);
        rowParams = new RelativeLayout.LayoutParams(-2, -2);
        rowParams.addRule(RelativeLayout.BELOW, this.gridRow6.getId());
        rowParams.addRule(RelativeLayout.CENTER_HORIZONTAL, this.gridRow6.getId());
        this.gridRow7.setLayoutParams(rowParams);
        this.gridRow7.setId(227);
        gameLayout.addView(this.gridRow7);
        rowParams = new RelativeLayout.LayoutParams(-2, -2);
        rowParams.addRule(RelativeLayout.BELOW, this.gridRow7.getId());
        rowParams.addRule(RelativeLayout.CENTER_HORIZONTAL, this.gridRow7.getId());
        this.gridRow8.setLayoutParams(rowParams);
        this.gridRow8.setId(228);
        gameLayout.addView(this.gridRow8);
        rowParams = new RelativeLayout.LayoutParams(-2, -2);
        rowParams.addRule(RelativeLayout.BELOW, this.gridRow8.getId());
        rowParams.addRule(RelativeLayout.CENTER_HORIZONTAL, this.gridRow8.getId());
        this.gridRow9.setLayoutParams(rowParams);
        this.gridRow9.setId(229);
        gameLayout.addView(this.gridRow9);
        rowParams = new RelativeLayout.LayoutParams(-2, -2);
        rowParams.addRule(RelativeLayout.BELOW, this.gridRow9.getId());
        rowParams.addRule(RelativeLayout.CENTER_HORIZONTAL, this.gridRow9.getId());
        this.gridRow10.setLayoutParams(rowParams);
        this.gridRow10.setId(230);
        gameLayout.addView(this.gridRow10);
        rowParams = new RelativeLayout.LayoutParams(-2, -2);
        rowParams.addRule(RelativeLayout.BELOW, this.gridRow10.getId());
        rowParams.addRule(RelativeLayout.CENTER_HORIZONTAL, this.gridRow10.getId());
        this.gridRow11.setLayoutParams(rowParams);
        this.gridRow11.setId(231);
        gameLayout.addView(this.gridRow11);
        rowParams = new RelativeLayout.LayoutParams(-2, -2);
        rowParams.addRule(RelativeLayout.BELOW, this.gridRow11.getId());
        rowParams.addRule(RelativeLayout.CENTER_HORIZONTAL, this.gridRow11.getId());
        this.leftWordList.setLayoutParams(rowParams);
        this.leftWordList.setId(232);
        gameLayout.addView(this.leftWordList);
        rowParams = new RelativeLayout.LayoutParams(-2, -2);
        rowParams.addRule(RelativeLayout.BELOW, this.leftWordList.getId());
        rowParams.addRule(RelativeLayout.CENTER_HORIZONTAL, this.leftWordList.getId());
        this.rightWordList.setLayoutParams(rowParams);
        this.rightWordList.setId(233);
        gameLayout.addView(this.rightWordList);
        DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Cells are square and span the screen width: 1080 px with 7 columns gives 154 px.
        this.cellSize = metrics.widthPixels / this.gridColumns;
        // Category comes from the categorie setting, 1 by default; play again stores it before
        // restarting.
        this.categoryId = this.prefs.getInt("categorie", 1);

        for (int index = 0; index < this.gridColumns * this.gridRows; index++) {
            TextView cell = new TextView(this);
            cell.setId(index);
            cell.setTextSize(this.baseTextSize);
            cell.setTextColor(Color.BLACK);
            cell.setWidth(this.cellSize);
            cell.setHeight(this.cellSize);
            cell.setGravity(Gravity.CENTER);
            // Each index goes to the row container for its band of gridColumns cells. Containers
            // gridRow0 to gridRow10 receive cells, which covers the 11-row grid.
            if (index < this.gridColumns * 11 && index >= this.gridColumns * 10) {
                this.gridRow10.addView(cell);
            }

            if (index < this.gridColumns * 10 && index >= this.gridColumns * 9) {
                this.gridRow9.addView(cell);
            }

            if (index < this.gridColumns * 9 && index >= this.gridColumns * 8) {
                this.gridRow8.addView(cell);
            }

            if (index < this.gridColumns * 8 && index >= this.gridColumns * 7) {
                this.gridRow7.addView(cell);
            }

            if (index < this.gridColumns * 7 && index >= this.gridColumns * 6) {
                this.gridRow6.addView(cell);
            }

            if (index < this.gridColumns * 6 && index >= this.gridColumns * 5) {
                this.gridRow5.addView(cell);
            }

            if (index < this.gridColumns * 5 && index >= this.gridColumns * 4) {
                this.gridRow4.addView(cell);
            }

            if (index < this.gridColumns * 4 && index >= this.gridColumns * 3) {
                this.gridRow3.addView(cell);
            }

            if (index < this.gridColumns * 3 && index >= this.gridColumns * 2) {
                this.gridRow2.addView(cell);
            }

            if (index < this.gridColumns * 2 && index >= this.gridColumns) {
                this.gridRow1.addView(cell);
            }

            if (index < this.gridColumns) {
                this.gridRow0.addView(cell);
            }

            this.cellViews.add(cell);
        }

        // Player 1 asks for player 0's grid. Solo play and player 0 build their own grid.
        if (this.isPlayer1) {
            this.sendGameState("P");
        }

        if (!this.isPlayer1) {
            this.placeWordsInGrid();
        }

        // Ticks every second after a one-second delay. The work runs on the UI thread because it
        // changes views.
        this.gameTimer = new Timer();
        this.gameTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                SearchWordActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!SearchWordActivity.this.timerPaused) {
                            SearchWordActivity.this.elapsedSeconds++;
                        }

                        SearchWordActivity activity = SearchWordActivity.this;
                        activity.prefs = activity.getSharedPreferences("UserInfo", MODE_PRIVATE);
                        // When a best time is stored, it is shown in brackets after the clock, as
                        // in 01:05 (00:58).
                        int bestTime = SearchWordActivity.this.prefs.getInt("themeTps" + SearchWordActivity.this.categoryId, -1);
                        if (bestTime > 0) {
                            timerView.setText(String.format("%02d:%02d", Integer.valueOf(SearchWordActivity.this.elapsedSeconds / 60),
                                    Integer.valueOf(SearchWordActivity.this.elapsedSeconds % 60)) + " ("
                                    + String.format("%02d:%02d", Integer.valueOf(bestTime / 60), Integer.valueOf(bestTime % 60))
                                    + ") ");
                        } else {
                            timerView.setText(String.format("%02d:%02d", Integer.valueOf(SearchWordActivity.this.elapsedSeconds / 60),
                                    Integer.valueOf(SearchWordActivity.this.elapsedSeconds % 60)) + " ");
                        }

                        timerView.setTextColor(Color.BLACK);
                        timerView.setGravity(Gravity.RIGHT);
                        // Clock colour: green under 60 s, amber from 60 to 89 s, and red from 90
                        // s.
                        if (SearchWordActivity.this.elapsedSeconds < 60) {
                            timerView.setTextColor(Color.parseColor("#FF4CAF50"));
                        } else if (SearchWordActivity.this.elapsedSeconds >= 90) {
                            timerView.setTextColor(Color.RED);
                        } else {
                            timerView.setTextColor(Color.parseColor("#FFFFC107"));
                        }

                        // In a duel, each tick polls the server for found words.
                        if (SearchWordActivity.this.isPlayer0 || SearchWordActivity.this.isPlayer1) {
                            SearchWordActivity.this.submitWord(false, "", null);
                        }

                        // Every 10 s the hint counter pulses.
                        if (SearchWordActivity.this.elapsedSeconds > 0 && SearchWordActivity.this.elapsedSeconds % 10 == 0) {
                            Animation pulse = new ScaleAnimation(0.6F, 1.0F, 0.6F, 1.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
                            pulse.setFillAfter(true);
                            pulse.setDuration(600L);
                            SearchWordActivity.this.indicesCountView.startAnimation(pulse);
                        }
                    }
                });
            }
        }, 1000L, 1000L);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Toggled rather than set, so the count relies on pauses and resumes alternating.
        this.timerPaused = !this.timerPaused;
        Log.v("TAG", "- ON PAUSE -" + this.elapsedSeconds);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.v("TAG", "+ ON RESUME +" + this.elapsedSeconds);
        this.timerPaused = !this.timerPaused;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        // Down starts a drag, move updates the selection and up resolves it; down and move are
        // ignored once solo play has ended. Returning true keeps this activity receiving the rest
        // of the gesture.
        int action = event.getAction();
        if (action != MotionEvent.ACTION_DOWN) {
            if (action != MotionEvent.ACTION_UP) {
                if (action == MotionEvent.ACTION_MOVE && !this.gameOver) {
                    this.highlightCellsUnderTouch(x, y);
                }
            } else {
                this.resolveSelection(x, y);
            }
        } else if (!this.gameOver) {
            this.recordTouchDown(x, y);
        }

        return true;
    }
}
