/*
 * Shows a two-team score sheet built from the "UserInfo" preferences. The current game is kept as
 * slash-separated three-digit lists under scoresNous, scoresEux and scoresCouleur, and closed
 * games are kept under the same keys with a numeric suffix, with a "µ"-joined label under
 * scoresLib plus that suffix. onCreate reads these keys and calls getScores once for the current
 * game, then once per stored archive from the highest index down. getScores leaves the game totals
 * and the per-team count of archived games won in shared fields, which onCreate turns into the
 * summary text. Score edits, swaps, deletions and archive toggles commit to preferences, start a
 * fresh copy of the activity and finish this one, so the table is always rebuilt from storage.
 */
package com.quanebex.belote;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;

import androidx.appcompat.app.AppCompatActivity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.TreeMap;

import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;

public class Score2Activity extends AppCompatActivity {
    private TextView roundNumberView;
    private TextView nousScoreView;
    private TextView euxScoreView;
    private ImageView suitIcon;
    private EditText nousScoreInput;
    private EditText nousNameInput;
    private EditText euxScoreInput;
    private EditText euxNameInput;
    private TableLayout scoreTable;
    /**
     * Read from prefBackground in onCreate, where -1 picks one of four backgrounds at random and
     * any other value names the background resource directly.
     */
    private int backgroundChoice = 0;
    private int totalMancheNous = 0;
    private int totalMancheEux = 0;
    private int savedNbMancheNous = 0;
    private int savedNbMancheEux = 0;
    /**
     * Sum of the game most recently drawn by getScores. Each call resets it, so onCreate copies
     * the current game's sum before drawing the archives.
     */
    private int totalNous = 0;
    private int totalEux = 0;
    public String pOrder;
    private String myRankForce = "";
    private int statusBarHeight;
    private Bundle bundle;
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Hex color string applied to the row being built. getScores sets it to white for the header
     * and totals rows, then alternates two shades across round rows.
     */
    private String rowColor = "";
    /**
     * Pixel padding for every row. The spacer row closing each game block uses five times this
     * value as its top padding.
     */
    private int padding = 8;
    private boolean addScore = false;
    private int cellWidth = 220;
    private int cellHeight = 243;
    private int selectedCardPos = -1;

    /**
     * Reassigned many times to the same "UserInfo" preferences, both here and inside listeners.
     * Every read and write in this activity goes through that one file.
     */
    private SharedPreferences prefs;
    /**
     * Row under construction in getScores. It is reused in turn for the totals row, each round row
     * and the trailing spacer row, and each one is added to scoreTable before the next assignment.
     */
    private TableRow currentRow;
    /**
     * Bound on archive indices. onCreate reads indices 99 down to 0, and the scan loops in the
     * clear and close listeners stop once their counter reaches this value.
     */
    private int int_NombreManche = 100;
    private String playerName = "";
    /**
     * Number of archived games whose Nous total is strictly above the Eux total, counted up while
     * getScores draws archives. A tie counts for neither team.
     */
    private int int_NbMancheNous = 0;
    private int int_NbMancheEux = 0;

    /**
     * Keyed by value so that floorKey finds the largest numeral not above a number. The
     * subtractive pairs (900, 400, 90, 40, 9, 4) are included so that the greedy split yields the
     * standard forms.
     */
    private static final TreeMap<Integer, String> romanNumerals = new TreeMap<Integer, String>();
    static {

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

    // Converts a positive number to Roman numerals
    public static final String toRoman(int number)
    {
        // Greedy step: take the largest numeral that fits and recurse on the rest. For 14,
        // floorKey gives 10 ("X"), then 4 matches exactly ("IV"), giving "XIV". onCreate only
        // calls this with a count above zero.
        int l =  romanNumerals.floorKey(number);
        if ( number == l )
        {
            // An exact match ends the recursion, so the depth never exceeds the number of numerals
            // used.
            return romanNumerals.get(number);
        }
        return romanNumerals.get(l) + toRoman(number-l);
    }

    private ImageView[] cardImages = new ImageView[32];
    private TextView[] cardTextViews = new TextView[32];

    /**
     * Found by id 555 after all blocks are drawn. It receives the Nous won-games count and any
     * lead in the current game.
     */
    private TextView nousTotalText;
    private TextView euxTotalText;
    /**
     * Current-game totals, copied in onCreate before the archive blocks overwrite totalNous and
     * totalEux.
     */
    private int savedTotalNous = 0;
    private int savedTotalEux = 0;

    /**
     * This builds one game block in scoreTable: a header row, a totals row, then one row per
     * round. With saved true it draws the current game with its editing controls. Otherwise it
     * draws the archived game at index ligne, whose round rows are visible only when ligneAffichee
     * equals ligne. The totals are left in totalNous and totalEux for the caller.
     */
    public void getScores(List<String> sc_nous, List<String> sc_eux, List<String> sc_col, boolean saved, int ligne, int ligneAffichee) {

        // Reset on every call because the same fields serve every block. onCreate relies on the
        // values left by the call that drew the current game.
        totalNous = 0;
        totalEux = 0;

        rowColor = "#ffffff";
        TableRow headerRow = new TableRow(this);
        // currentRow becomes the totals row here. It is only added to the table after the header
        // row, so the totals appear under the names.
        currentRow = new TableRow(this);

        // Empty entries are skipped because splitting an empty stored string gives one empty
        // element, so an empty game sums to 0. Every other entry must be a digit string; "082"
        // parses as 82.
        for (int u=0; u < sc_nous.size();u++) {
            if (!sc_nous.get(u).equals(""))
                totalNous=totalNous+Integer.parseInt(sc_nous.get(u));
        }
        for (int u=0; u < sc_eux.size();u++) {
            if (!sc_eux.get(u).equals(""))
                totalEux=totalEux+Integer.parseInt(sc_eux.get(u));
        }

        // Left header cell. For the current game it becomes the clear-all button; archived blocks
        // leave it blank.
        TextView placeholderTop = new TextView(this);
        placeholderTop.setText("");
        placeholderTop.setTextSize(14);
        placeholderTop.setGravity(Gravity.CENTER);
        if (saved) {
            placeholderTop.setText("Effacer tout");
        }
        placeholderTop.setTextColor(Color.BLACK);
        headerRow.setBackgroundColor(Color.parseColor(rowColor));
        headerRow.setPadding(padding, 0, padding, 0);
        headerRow.addView(placeholderTop, new TableRow.LayoutParams(0,
                TableRow.LayoutParams.WRAP_CONTENT, 0.25f));
        if (saved) {
            placeholderTop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case DialogInterface.BUTTON_POSITIVE:
                                    //Yes button clicked
                                    int k;

                                    // After clearing, the user is sent to ScoreActivity rather
                                    // than back to this sheet.
                                    Intent i = new Intent(Score2Activity.this, ScoreActivity.class);
                                    prefs = getSharedPreferences("UserInfo", MODE_PRIVATE);
                                    Editor editor = prefs.edit();
                                    // The scan starts only if the base key exists. It then checks
                                    // suffixes 1, 2, … and removes each one it finds, since
                                    // passing null to putString removes a key. It stops at the
                                    // first missing suffix or at int_NombreManche. With archives
                                    // at 1 and 2, it removes 1 and 2, then stops when 3 is
                                    // missing.
                                    String listeParties = prefs.getString("scoresNous", null);
                                    k=0;
                                    while (listeParties != null) {
                                        k++;
                                        listeParties = prefs.getString("scoresNous" + k, null);
                                        if (k == int_NombreManche) {break;}
                                        if (listeParties != null) {
                                            editor.putString("scoresNous" + k, null);
                                            editor.putString("scoresEux" + k, null);
                                        }
                                    }
                                    // The colour archives are scanned on their own, with the same
                                    // rule as the score lists.
                                    listeParties = prefs.getString("scoresCouleur", null);
                                    k=0;
                                    while (listeParties != null) {
                                        k++;
                                        listeParties = prefs.getString("scoresCouleur" + k, null);
                                        if (k == int_NombreManche) {break;}
                                        if (listeParties != null) {
                                            editor.putString("scoresCouleur" + k, null);
                                        }
                                    }
                                    // The label scan starts from suffix 1, because the close-game
                                    // listener writes labels from index 1 upward.
                                    listeParties = prefs.getString("scoresLib" + 1, null);
                                    k=0;
                                    while (listeParties != null) {
                                        k++;
                                        listeParties = prefs.getString("scoresLib" + k, null);
                                        if (k == int_NombreManche) {break;}
                                        if (listeParties != null) {
                                            editor.putString("scoresLib" + k, null);
                                        }
                                    }
                                    // The current game is set to empty strings rather than
                                    // removed, because onCreate splits scoresNous and scoresEux
                                    // without a null check.
                                    editor.putString("scoresNous", "");
                                    editor.putString("scoresEux", "");
                                    editor.putString("scoresCouleur", "");
                                    // commit writes synchronously, so the next activity reads the
                                    // cleared values.
                                    editor.commit();
                                    startActivity(i);
                                    finish();
                                    break;

                                case DialogInterface.BUTTON_NEGATIVE:
                                    //No button clicked
                                    break;
                            }
                        }
                    };

                    AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
                    builder.setMessage("Effacer toutes les manches et les parties en cours ?").setPositiveButton("Oui", dialogClickListener)
                            .setNegativeButton("Non", dialogClickListener).show();
                }
            });
        }

        // Archived blocks read their label, stored as date, Nous name and Eux name joined by "µ".
        // A missing label defaults to "date", which gives a single element, so both name cells
        // stay empty.
        String lib = "";
        ArrayList<String> listeLib = null;
        TextView nousName;
        String label= "";
        if (!saved) {
            lib = prefs.getString("scoresLib" + ligne, "date");
            listeLib = new ArrayList<String>(Arrays.asList(lib.split("µ")));
        }
        // The current game gets editable team names backed by myEditTextNousLib and
        // myEditTextEuxLib. Archived blocks show the names saved in their own label instead.
        if (saved) {
            nousNameInput = new EditText(this);
            nousNameInput.setTextSize(18);
            nousNameInput.setTextColor(Color.BLACK);
            nousNameInput.setGravity(Gravity.CENTER);
            nousNameInput.setBackgroundColor(Color.TRANSPARENT);
            prefs = getSharedPreferences("UserInfo", MODE_PRIVATE);
            Editor editor = prefs.edit();
            label = prefs.getString("myEditTextNousLib", "NOUS");
            nousNameInput.setText(label);
            // These flags keep editing inline instead of in a full-screen editor and request a
            // Done key, the only action the listener below saves on.
            nousNameInput.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_FLAG_NO_FULLSCREEN | EditorInfo.IME_ACTION_DONE);
            nousNameInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(16) });
            nousNameInput.isFocusableInTouchMode();
            nousNameInput.setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);
            nousNameInput.setTypeface(null, Typeface.BOLD);

            nousNameInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction (TextView v, int actionId, KeyEvent event) {
                    String myEditTextNousLib;
                    // On Done, a non-empty name has its first letter upper-cased and is stored;
                    // "équipe" becomes "Équipe". An empty field stores nothing, so the previous
                    // stored name stays. Returning false leaves the default Done handling in
                    // place.
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        prefs = getSharedPreferences("UserInfo", MODE_PRIVATE);
                        Editor editor = prefs.edit();
                        myEditTextNousLib = nousNameInput.getText().toString();
                        if (myEditTextNousLib != null && myEditTextNousLib.length()>0) {
                            myEditTextNousLib = myEditTextNousLib.substring(0, 1).toUpperCase() + myEditTextNousLib.substring(1);
                            editor.putString("myEditTextNousLib", myEditTextNousLib);
                            editor.commit();
                        }
                        editor.commit();
                        nousNameInput.clearFocus();
                    }
                    return false;
                }
            });

            headerRow.setBackgroundColor(Color.parseColor(rowColor));
            headerRow.setPadding(padding, 0, padding, 0);
            headerRow.setFocusableInTouchMode(true);
            headerRow.addView(nousNameInput, new TableRow.LayoutParams(0,
                    TableRow.LayoutParams.WRAP_CONTENT, 0.25f));
        }
        else {
            nousName = new TextView(this);
            nousName.setTypeface(null, Typeface.BOLD);
            prefs = getSharedPreferences("UserInfo", MODE_PRIVATE);
            Editor editor = prefs.edit();
            label = prefs.getString("myEditTextNousLib", "NOUS");
            // The size check covers a label with fewer "µ" parts, for example the "date" default,
            // which leaves the cell empty.
            if (listeLib.size() > 1) {
                nousName.setText(listeLib.get(1));
            }
            nousName.setTextSize(16);
            nousName.setGravity(Gravity.CENTER);
            nousName.setTextColor(Color.BLACK);
            headerRow.setBackgroundColor(Color.parseColor(rowColor));
            headerRow.setPadding(padding, 0, padding, 0);

            headerRow.addView(nousName, new TableRow.LayoutParams(0,
                    TableRow.LayoutParams.WRAP_CONTENT, 0.25f));
        }
        label = "";
        if (saved) {
            // Mirrors the Nous name field, stored under myEditTextEuxLib with the "EUX" default.
            euxNameInput = new EditText(this);
            euxNameInput.setTextSize(18);
            euxNameInput.setTextColor(Color.BLACK);
            euxNameInput.setGravity(Gravity.CENTER);
            euxNameInput.setBackgroundColor(Color.TRANSPARENT);
            prefs = getSharedPreferences("UserInfo", MODE_PRIVATE);
            Editor editor = prefs.edit();
            label = prefs.getString("myEditTextEuxLib", "EUX");
            euxNameInput.setText(label);
            euxNameInput.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_FLAG_NO_FULLSCREEN | EditorInfo.IME_ACTION_DONE);
            euxNameInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(16) });
            euxNameInput.isFocusableInTouchMode();
            euxNameInput.setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);
            euxNameInput.setTypeface(null, Typeface.BOLD);

            euxNameInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction (TextView v, int actionId, KeyEvent event) {
                    String myEditTextEuxLib;
                    // Same Done handling as the Nous field: the first letter is capitalised and an
                    // empty entry is not stored.
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        prefs = getSharedPreferences("UserInfo", MODE_PRIVATE);
                        Editor editor = prefs.edit();
                        myEditTextEuxLib = euxNameInput.getText().toString();
                        if (myEditTextEuxLib != null && myEditTextEuxLib.length()>0) {
                            myEditTextEuxLib = myEditTextEuxLib.substring(0, 1).toUpperCase() + myEditTextEuxLib.substring(1);
                            editor.putString("myEditTextEuxLib", myEditTextEuxLib);
                            editor.commit();
                        }
                        euxNameInput.clearFocus();
                    }
                    return false;
                }
            });

            headerRow.setBackgroundColor(Color.parseColor(rowColor));
            headerRow.setPadding(padding, 0, padding, 0);
            headerRow.addView(euxNameInput, new TableRow.LayoutParams(0,
                    TableRow.LayoutParams.WRAP_CONTENT, 0.25f));
        }
        else {
            TextView euxName = new TextView(this);
            euxName.setTypeface(null, Typeface.BOLD);
            prefs = getSharedPreferences("UserInfo", MODE_PRIVATE);
            Editor editor = prefs.edit();
            // Archived Eux name comes from the third "µ" part of the label, when present.
            label = prefs.getString("myEditTextEuxLib", "EUX");
            if (listeLib.size()>2) {
                euxName.setText(listeLib.get(2));
            }
            euxName.setTextSize(16);
            euxName.setGravity(Gravity.CENTER);
            euxName.setTextColor(Color.BLACK);
            headerRow.setBackgroundColor(Color.parseColor(rowColor));
            headerRow.setPadding(padding, 0, padding, 0);

            headerRow.addView(euxName, new TableRow.LayoutParams(0,
                    TableRow.LayoutParams.WRAP_CONTENT, 0.25f));
        }

        // Right header cell. For the current game its confirmation closes the game into the
        // archives; archived blocks leave it blank.
        TextView newRound;
        newRound = new TextView(this);
        newRound.setText("");
        newRound.setTextSize(14);
        newRound.setGravity(Gravity.CENTER);
        if (saved) {
            newRound.setText("Nouvelle Manche");
        }
        newRound.setTextColor(Color.BLACK);
        headerRow.setBackgroundColor(Color.parseColor(rowColor));
        headerRow.setPadding(padding, 0, padding, 0);
        headerRow.addView(newRound, new TableRow.LayoutParams(0,
                TableRow.LayoutParams.WRAP_CONTENT, 0.25f));
        if (saved) {
            newRound.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case DialogInterface.BUTTON_POSITIVE:
                                    //Yes button clicked
                                    int k;

                                    // Closing a game copies the three current strings to the first
                                    // free archive index, writes a label for it, then blanks the
                                    // current keys. Scores, colours and labels each find their
                                    // free index with a separate scan.
                                    String listeParties;
                                    Intent i = new Intent(Score2Activity.this, ScoreActivity.class);
                                    prefs = getSharedPreferences("UserInfo", MODE_PRIVATE);
                                    Editor editor = prefs.edit();
                                    String currentNous = prefs.getString("scoresNous", null);
                                    String currentEux = prefs.getString("scoresEux", null);
                                    String currentCouleurs = prefs.getString("scoresCouleur", null);
                                    // Scan for the first free score index. With archives at 1 and
                                    // 2, it reads suffixes 1, 2 and 3, stops on the missing 3 and
                                    // writes there. If the base key is absent, k stays 0.
                                    k=0;
                                    listeParties = prefs.getString("scoresNous", null);
                                    while (listeParties != null) {
                                        k++;
                                        listeParties = prefs.getString("scoresNous" + k, null);
                                        if (k == int_NombreManche) {break;}
                                    }
                                    editor.putString("scoresNous" + k, currentNous);
                                    editor.putString("scoresEux" + k, currentEux);
                                    // Colour lists use their own scan, so their index matches the
                                    // score index only while both key families have been written
                                    // together.
                                    k=0;
                                    listeParties = prefs.getString("scoresCouleur", null);
                                    while (listeParties != null) {
                                        k++;
                                        listeParties = prefs.getString("scoresCouleur" + k, null);
                                        if (k == int_NombreManche) {break;}
                                    }
                                    editor.putString("scoresCouleur" + k, currentCouleurs);
                                    // Labels are scanned from 1 and written at the first missing
                                    // suffix.
                                    k=1;
                                    listeParties = prefs.getString("scoresLib" + k, null);
                                    while (listeParties != null) {
                                        k++;
                                        listeParties = prefs.getString("scoresLib" + k, null);
                                        if (k == int_NombreManche) {break;}
                                    }
                                    // Pattern is two-digit day, month and year followed by hour
                                    // and minute. It becomes the first "µ" part of the label,
                                    // which archived blocks show in their totals row.
                                    @SuppressLint("SimpleDateFormat") DateFormat df = new SimpleDateFormat("dd/MM/yy HH:mm");
                                    String date = df.format(new Date()).toString();
                                    String nousLib = prefs.getString("myEditTextNousLib", "NOUS");
                                    String euxLib = prefs.getString("myEditTextEuxLib", "EUX");
                                    // Part order is date, Nous name, Eux name. getScores reads
                                    // parts 0, 1 and 2 in that order.
                                    String myFullLib = date + "µ" + nousLib + "µ" + euxLib;
                                    editor.putString("scoresLib" + k, myFullLib);

                                    editor.putString("scoresNous", "");
                                    editor.putString("scoresEux", "");
                                    editor.putString("scoresCouleur", "");
                                    editor.commit();
                                    startActivity(i);
                                    finish();
                                    break;

                                case DialogInterface.BUTTON_NEGATIVE:
                                    //No button clicked
                                    break;
                            }
                        }
                    };

                    AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
                    builder.setMessage("Clôturer cette manche ?").setPositiveButton("Oui", dialogClickListener)
                            .setNegativeButton("Non", dialogClickListener).show();
                }
            });
        }
        // The header row is added only after its four cells and their listeners are in place.
        scoreTable.addView(headerRow);

        // Left cell of the totals row. Archived blocks show the label date; the current block gets
        // id 555 so that onCreate can fill it with the Nous summary later.
        TextView topNumber = new TextView(this);
        if (!saved) {
            if (listeLib.size() > 0) {
                topNumber.setText(listeLib.get(0));
                topNumber.setTextSize(14);
            }
        }
        else {
            topNumber.setTextSize(20);
            topNumber.setId(555);
        }
        topNumber.setGravity(Gravity.CENTER);
        topNumber.setTextColor(Color.BLACK);
        currentRow.setBackgroundColor(Color.parseColor(rowColor));
        currentRow.setPadding(padding, 0, padding, 0);
        currentRow.addView(topNumber, new TableRow.LayoutParams(0,
                TableRow.LayoutParams.WRAP_CONTENT, 0.25f));
        if (!saved) {
            // Tapping an archived totals row toggles which archive is expanded. It stores this
            // archive's index, or -1 if it is already the expanded one, then restarts so the rows
            // are rebuilt with the new visibility.
            currentRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(Score2Activity.this, Score2Activity.class);
                    prefs = getSharedPreferences("UserInfo", MODE_PRIVATE);
                    Editor editor = prefs.edit();
                    if (ligneAffichee == ligne) {
                        editor.putInt("numPartieAffiche", -1);
                    }
                    else {
                        editor.putInt("numPartieAffiche", ligne);
                    }
                    editor.commit();
                    startActivity(i);
                    finish();
                }
            });
        }

        TextView nousTotal = new TextView(this);
        nousTotal.setTypeface(null, Typeface.BOLD);
        // Totals are zero-padded to three digits, for example 82 becomes "082". The leading team's
        // total is drawn at 30 and the other at 26. On a tie the Eux total gets the larger size
        // because the comparison is strict.
        nousTotal.setText("" + String.format("%03d", totalNous));
        nousTotal.setTextSize(totalNous>totalEux?30:26);
        // Only archived games feed the won-games counts, so the game still in progress never
        // counts as won.
        if (!saved) {
            if (totalNous > totalEux) {int_NbMancheNous++;}
            if (totalNous < totalEux) {int_NbMancheEux++;}
        }
        nousTotal.setGravity(Gravity.CENTER);
        nousTotal.setTextColor(Color.BLACK);
        currentRow.setBackgroundColor(Color.parseColor(rowColor));
        currentRow.setPadding(padding, 0, padding, 0);
        currentRow.addView(nousTotal, new TableRow.LayoutParams(0,
                TableRow.LayoutParams.WRAP_CONTENT, 0.25f));

        TextView euxTotal = new TextView(this);
        euxTotal.setTypeface(null, Typeface.BOLD);
        euxTotal.setText("" + String.format("%03d", totalEux));
        euxTotal.setTextSize(totalNous>totalEux?26:30);
        euxTotal.setGravity(Gravity.CENTER);
        euxTotal.setTextColor(Color.BLACK);
        currentRow.setBackgroundColor(Color.parseColor(rowColor));
        currentRow.setPadding(padding, 0, padding, 0);
        currentRow.addView(euxTotal, new TableRow.LayoutParams(0,
                TableRow.LayoutParams.WRAP_CONTENT, 0.25f));

        // Right cell of the totals row. Its id 556 lets onCreate put the Eux summary there for the
        // current block.
        TextView euxWinsText;
        euxWinsText = new TextView(this);
        euxWinsText.setText("");
        euxWinsText.setTextSize(16);
        if (saved) {
            euxWinsText.setTextSize(20);
            euxWinsText.setId(556);
        }
        else {
            euxWinsText.setText("");
        }
        euxWinsText.setGravity(Gravity.CENTER);
        euxWinsText.setTextColor(Color.BLACK);
        currentRow.setBackgroundColor(Color.parseColor(rowColor));
        currentRow.setPadding(padding, 0, padding, 0);
        currentRow.addView(euxWinsText, new TableRow.LayoutParams(0,
                TableRow.LayoutParams.WRAP_CONTENT, 0.25f));
        scoreTable.addView(currentRow);

        // One row per round, newest first
        for (int i = 0; i < sc_nous.size(); i++) {
            int roundNumber;
            // i counts from the newest round. With three rounds, i = 0 gives round number 3 and
            // list index 2, and i = 2 gives round 1 and index 0.
            int roundIndex = sc_nous.size() - i;
            roundNumber = roundIndex;
            roundIndex = roundIndex - 1;

            // Row shades alternate from the newest round downward.
            if (i % 2 == 0) {
                rowColor = "#d9d5dc";
            } else {
                rowColor = "#ffffff";
            }

            currentRow = new TableRow(this);
            roundNumberView = new TextView(this);
            roundNumberView.setTag(Integer.valueOf(roundIndex));
            roundNumberView.setText(roundNumber+"");
            roundNumberView.setTextSize(20);
            roundNumberView.setTypeface(null, Typeface.BOLD);
            roundNumberView.setTextColor(Color.BLACK);
            roundNumberView.setGravity(Gravity.CENTER);

            currentRow.addView(roundNumberView, new TableRow.LayoutParams(0,
                    TableRow.LayoutParams.WRAP_CONTENT,0.12f));

            // Suit column: codes "0" to "3" map to mipmaps color0 to color3, "4" to colorsa and
            // "5" to colorta. Any other non-empty code, such as "-1", leaves color at 0 and draws
            // a dot. An empty code, a null list or a list shorter than this index draws a dash.
            int color = 0;
            if ((sc_col != null) && (sc_col.size() > roundIndex)){
                if (!sc_col.get(roundIndex).equals("")) {

                    suitIcon =new ImageView(this);
                    if (sc_col.get(roundIndex).equals("0")
                            || sc_col.get(roundIndex).equals("1")
                            || sc_col.get(roundIndex).equals("2")
                            || sc_col.get(roundIndex).equals("3")) {
                        // getIdentifier returns 0 when no mipmap of that name exists, which also
                        // sends the row to the dot branch below.
                        color = getResources().getIdentifier("color" +sc_col.get(roundIndex),"mipmap",getPackageName());
                    }
                    if (sc_col.get(roundIndex).equals("4")) {
                        color = getResources().getIdentifier("colorsa","mipmap",getPackageName());
                    }
                    if (sc_col.get(roundIndex).equals("5")) {
                        color = getResources().getIdentifier("colorta","mipmap",getPackageName());
                    }
                    if (color != 0) {
                        Drawable res = getResources().getDrawable(color);
                        suitIcon.setImageDrawable(res);
                        // The icon's height is fixed at 70 pixels, while the text cells wrap their
                        // content.
                        currentRow.addView(suitIcon, new TableRow.LayoutParams(0,
                                70,0.13f));
                    }
                    else {
                        TextView point = new TextView(this);
                        point.setTextSize(20);
                        point.setTypeface(null, Typeface.BOLD);
                        point.setTextColor(Color.BLACK);
                        point.setGravity(Gravity.CENTER);
                        point.setText(".");
                        currentRow.addView(point, new TableRow.LayoutParams(0,
                                TableRow.LayoutParams.WRAP_CONTENT,0.13f));
                        // The dot cell's height is set to the same dimension as the action icons,
                        // so the row height does not depend on which suit cell is shown.
                        point.getLayoutParams().height = (int) getResources().getDimension(R.dimen.actionbar2_size);

                    }

                }
                else {
                    TextView dash = new TextView(this);
                    dash.setTextSize(20);
                    dash.setTypeface(null, Typeface.BOLD);
                    dash.setTextColor(Color.BLACK);
                    dash.setGravity(Gravity.CENTER);
                    dash.setText("-");
                    currentRow.addView(dash, new TableRow.LayoutParams(0,
                            TableRow.LayoutParams.WRAP_CONTENT,0.13f));
                }
            }
            else {
                TextView dash = new TextView(this);
                dash.setTextSize(20);
                dash.setTypeface(null, Typeface.BOLD);
                dash.setTextColor(Color.BLACK);
                dash.setGravity(Gravity.CENTER);
                dash.setText("-");
                currentRow.addView(dash, new TableRow.LayoutParams(0,
                        TableRow.LayoutParams.WRAP_CONTENT,0.13f));
            }

            // roundIndex equals the last index only when i is 0, so only the newest round of the
            // current game gets editable scores and working action icons.
            if (roundIndex==sc_nous.size()-1 && saved) {
                nousScoreInput = new EditText(this);
                nousScoreInput.setTextSize(20);
                nousScoreInput.setBackgroundColor(Color.TRANSPARENT);
                nousScoreInput.setTextColor(Color.BLACK);
                nousScoreInput.setGravity(Gravity.CENTER);
                // Bold marks the higher score of the round. The >= here and the <= in the Eux
                // column make both bold on a tie.
                if (Integer.parseInt((sc_nous.get(roundIndex)))>=Integer.parseInt((sc_eux.get(roundIndex)))) {
                    nousScoreInput.setTypeface(null, Typeface.BOLD);
                }
                nousScoreInput.setHint("Score modifiable");
                nousScoreInput.setHintTextColor(Color.GRAY);
                if (sc_nous.size()>roundIndex)
                    nousScoreInput.setText(""+Integer.parseInt(sc_nous.get(roundIndex)));
                nousScoreInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                // The digits and arithmetic signs are allowed so that the field can hold an
                // expression like "80+82" for the evaluator. The length filter caps the input at
                // 10 characters.
                nousScoreInput.setKeyListener(DigitsKeyListener.getInstance("0123456789.+-*/"));
                nousScoreInput.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_FLAG_NO_FULLSCREEN);
                nousScoreInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(10) });
                nousScoreInput.isFocusableInTouchMode();
                currentRow.addView(nousScoreInput, new TableRow.LayoutParams(0,
                        TableRow.LayoutParams.WRAP_CONTENT, 0.25f));

                nousScoreInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction (TextView v, int actionId, KeyEvent event) {
                        // On Done, the text is evaluated and the result cut toward zero, so
                        // "100/3" gives 33. Results from 0 to 998 replace the last three
                        // characters of the stored list: "120/045" with 162 becomes "120/162". A
                        // list without a slash is replaced whole.
                        if (actionId == EditorInfo.IME_ACTION_DONE) {
                            Intent i = new Intent(Score2Activity.this, Score2Activity.class);
                            prefs = getSharedPreferences("UserInfo", MODE_PRIVATE);
                            Editor editor = prefs.edit();
                            String listeParties = prefs.getString("scoresNous", null);
                            double result = 0d;
                            // The entered score may be an arithmetic expression
                            ScriptEngine engine = new ScriptEngineManager().getEngineByName("rhino");
                            try {
                                // Any failure lands in the catch below and shows the error toast,
                                // including a result that is not a number (Rhino gives whole
                                // results as Long, others as Double). The activity is
                                // restarted either way, so the table is always rebuilt from the
                                // stored values.
                                result = ((Number) engine
                                        .eval(nousScoreInput.getText().toString())).doubleValue();
                                int myScore = (int) result;
                                nousScoreInput.setText(myScore + "");
                                // An out-of-range result only shows a toast. Nothing is written,
                                // and the restart below discards the typed text.
                                if (myScore > -1 && myScore < 999) {
                                    if (listeParties.contains("/")) {
                                        editor.putString("scoresNous", "" + listeParties.substring(0, listeParties.length() - 3)
                                                + String.format("%03d", myScore));
                                    }
                                    else {
                                        editor.putString("scoresNous", String.format("%03d", myScore));
                                    }
                                } else {
                                    Toast.makeText(getApplicationContext(), "Score non valide.", Toast.LENGTH_SHORT)
                                            .show();
                                }
                                editor.commit();
                            } catch (Exception e) {
                                Toast.makeText(getApplicationContext(), "Erreur de calcul.", Toast.LENGTH_SHORT)
                                        .show();
                            }
                            startActivity(i);
                            finish();
                            return true;
                        }
                        return false;
                    }
                });
            }
            else {
                // Read-only score cell, with its id set to the round index. The Eux column uses
                // the index plus 100, so the two columns get different ids while there are fewer
                // than 100 rounds.
                nousScoreView = new TextView(this);
                nousScoreView.setId(roundIndex);
                nousScoreView.setTextSize(18);
                nousScoreView.setTextColor(Color.BLACK);
                nousScoreView.setGravity(Gravity.CENTER);
                if (Integer.parseInt((sc_nous.get(roundIndex)))>=Integer.parseInt((sc_eux.get(roundIndex)))) {
                    nousScoreView.setTypeface(null, Typeface.BOLD);
                }
                nousScoreView.setText(""+(sc_nous.get(roundIndex)));
                currentRow.addView(nousScoreView, new TableRow.LayoutParams(0,
                        TableRow.LayoutParams.WRAP_CONTENT, 0.25f));
            }
            if (roundIndex==sc_nous.size()-1 && saved) {
                euxScoreInput = new EditText(this);
                euxScoreInput.setTextSize(20);
                euxScoreInput.setBackgroundColor(Color.TRANSPARENT);
                euxScoreInput.setTextColor(Color.BLACK);
                euxScoreInput.setGravity(Gravity.CENTER);
                // Bold rule mirrored for Eux: bold when Eux scored at least as much as Nous.
                if (Integer.parseInt(sc_nous.get(roundIndex))<=Integer.parseInt(sc_eux.get(roundIndex))) {
                    euxScoreInput.setTypeface(null, Typeface.BOLD);
                }
                euxScoreInput.setHint("Score modifiable");
                euxScoreInput.setHintTextColor(Color.GRAY);
                if (sc_eux.size()>roundIndex)
                    euxScoreInput.setText(""+Integer.parseInt(sc_eux.get(roundIndex)));
                euxScoreInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                euxScoreInput.setKeyListener(DigitsKeyListener.getInstance("0123456789.+-*/"));
                euxScoreInput.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_FLAG_NO_FULLSCREEN);
                euxScoreInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(10) });
                euxScoreInput.isFocusableInTouchMode();
                currentRow.addView(euxScoreInput, new TableRow.LayoutParams(0,
                        TableRow.LayoutParams.WRAP_CONTENT, 0.25f));

                euxScoreInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction (TextView v, int actionId, KeyEvent event) {
                        // Same evaluation and rule as the Nous field: results from 0 to 998
                        // replace the last three characters of scoresEux, and other results only
                        // show a toast.
                        if (actionId == EditorInfo.IME_ACTION_DONE) {
                            Intent i = new Intent(Score2Activity.this, Score2Activity.class);
                            prefs = getSharedPreferences("UserInfo", MODE_PRIVATE);
                            Editor editor = prefs.edit();
                            String listeParties = prefs.getString("scoresEux", null);
                            double result = 0d;
                            ScriptEngine engine = new ScriptEngineManager().getEngineByName("rhino");

                            try {
                                result = ((Number) engine
                                        .eval(euxScoreInput.getText().toString())).doubleValue();
                                int myScore = (int) result;
                                euxScoreInput.setText(myScore + "");
                                if (myScore > -1 && myScore < 999) {
                                    if (listeParties.contains("/")) {
                                        editor.putString("scoresEux", "" + listeParties.substring(0, listeParties.length() - 3)
                                                + String.format("%03d", myScore));
                                    }
                                    else {
                                        editor.putString("scoresEux", String.format("%03d", myScore));
                                    }
                                } else {
                                    Toast.makeText(getApplicationContext(), "Score non valide.", Toast.LENGTH_SHORT)
                                            .show();
                                }
                                editor.commit();
                            } catch (Exception e) {
                                Toast.makeText(getApplicationContext(), "Erreur de calcul.", Toast.LENGTH_SHORT)
                                        .show();
                            }
                            startActivity(i);
                            finish();
                            return true;
                        }
                        return false;
                    }
                });
            }
            else {
                euxScoreView = new TextView(this);
                euxScoreView.setId(roundIndex+100);
                euxScoreView.setTextSize(18);
                euxScoreView.setTextColor(Color.BLACK);
                euxScoreView.setGravity(Gravity.CENTER);
                if (Integer.parseInt(sc_nous.get(roundIndex)) <= Integer.parseInt((sc_eux.get(roundIndex)))) {
                    euxScoreView.setTypeface(null, Typeface.BOLD);
                }
                euxScoreView.setText("" + (sc_eux.get(roundIndex)));
                currentRow.addView(euxScoreView, new TableRow.LayoutParams(0,
                        TableRow.LayoutParams.WRAP_CONTENT, 0.25f));
            }
            // Every round row gets the three icon cells so that the column weights line up. Only
            // the newest row of the current game gets images and listeners.
            ImageView plusIcon =new ImageView(this);
            if (roundIndex==sc_nous.size()-1 && saved) {
                plusIcon.setImageResource(R.mipmap.plus_button);
                plusIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The plus icon only opens ScoreActivity and writes nothing here.
                        Intent i = new Intent(Score2Activity.this, ScoreActivity.class);
                        startActivity(i);
                        finish();
                    }
                });
            }
            currentRow.addView(plusIcon, new TableRow.LayoutParams(0,
                    TableRow.LayoutParams.WRAP_CONTENT,0.08f));
            plusIcon.getLayoutParams().height = (int) getResources().getDimension(R.dimen.actionbar2_size);

            ImageView swapIcon =new ImageView(this);
            if (roundIndex==sc_nous.size()-1 && saved) {
                swapIcon.setImageResource(R.mipmap.move_button);
                swapIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Swaps the last round's scores between the two teams
                        Intent i = new Intent(Score2Activity.this, Score2Activity.class);
                        // Each stored entry is three digits, so the last four characters, slash
                        // included, form the last round. With Nous "100/050" and Eux "062/112",
                        // Nous becomes "100/112" and Eux "062/050". Single-entry lists are swapped
                        // whole.
                        prefs = getSharedPreferences("UserInfo", MODE_PRIVATE);
                        Editor editor = prefs.edit();
                        String listeParties;
                        listeParties = prefs.getString("scoresNous", null);
                        String listePartiesEux = prefs.getString("scoresEux", null);
                        String lastNous = listeParties!=null && !listeParties.equals("") && listeParties.contains("/")
                                ? listeParties.substring(listeParties.length() - 4) : listeParties;
                        String lastEux = listePartiesEux!=null && !listePartiesEux.equals("") && listePartiesEux.contains("/")
                                ? listePartiesEux.substring(listePartiesEux.length() - 4) : listePartiesEux;
                        if (listeParties.contains("/"))
                            editor.putString("scoresNous", "" + listeParties.substring(0, listeParties.length() - 4) +  lastEux);
                        else
                            editor.putString("scoresNous", "" + lastEux);
                        if (listeParties.contains("/"))
                            editor.putString("scoresEux", "" + listePartiesEux.substring(0, listePartiesEux.length() - 4) +  lastNous);
                        else
                            editor.putString("scoresEux", "" + lastNous);
                        editor.commit();
                        startActivity(i);
                        finish();
                    }
                });
            }
            currentRow.addView(swapIcon, new TableRow.LayoutParams(0,
                    TableRow.LayoutParams.WRAP_CONTENT,0.08f));
            swapIcon.getLayoutParams().height = (int) getResources().getDimension(R.dimen.actionbar2_size);

            ImageView deleteIcon =new ImageView(this);
            if (roundIndex==sc_nous.size()-1 && saved) {
                deleteIcon.setImageResource(R.mipmap.close_button);
                deleteIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which){
                                    case DialogInterface.BUTTON_POSITIVE:
                                        //Yes button clicked
                                        Intent i = new Intent(Score2Activity.this, Score2Activity.class);
                                        // Deleting the last round drops four characters, slash
                                        // included, from each score list. A single-round list is
                                        // reset to "000" instead of emptied.
                                        prefs = getSharedPreferences("UserInfo", MODE_PRIVATE);
                                        Editor editor = prefs.edit();
                                        String listeParties = prefs.getString("scoresNous", null);
                                        if (listeParties.contains("/"))
                                            editor.putString("scoresNous", "" + listeParties.substring(0, listeParties.length() - 4));
                                        else
                                            editor.putString("scoresNous", "000");
                                        String listePartiesEux = prefs.getString("scoresEux", null);
                                        if (listeParties.contains("/"))
                                            editor.putString("scoresEux", "" + listePartiesEux.substring(0, listePartiesEux.length() - 4));
                                        else
                                            editor.putString("scoresEux", "000");
                                        // Colour entries are one character, so two characters
                                        // remove the last entry and its slash: "2/5/1" becomes
                                        // "2/5". A single-entry list is set to "-1", which
                                        // getScores draws as a dot.
                                        String listePartiesColors = prefs.getString("scoresCouleur", null);
                                        editor.putString("scoresCouleur", listePartiesColors.contains("/") ? "" + listePartiesColors.substring(0, listePartiesColors.length() - 2) : "-1");

                                        editor.commit();
                                        startActivity(i);
                                        finish();
                                        break;

                                    case DialogInterface.BUTTON_NEGATIVE:
                                        //No button clicked
                                        break;
                                }
                            }
                        };

                        AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
                        builder.setMessage("Effacer la partie ?").setPositiveButton("Oui", dialogClickListener)
                                .setNegativeButton("Non", dialogClickListener).show();
                    }
                });
            }
            currentRow.addView(deleteIcon, new TableRow.LayoutParams(0,
                    TableRow.LayoutParams.WRAP_CONTENT,0.09f));
            deleteIcon.getLayoutParams().height = (int) getResources().getDimension(R.dimen.actionbar2_size);

            // Round rows get padding on all four sides, unlike the header and totals rows, which
            // have none at top or bottom.
            currentRow.setBackgroundColor(Color.parseColor(rowColor));
            currentRow.setPadding(padding, padding, padding, padding);
            currentRow.setGravity(Gravity.CENTER);

            // Archived rounds stay hidden unless this archive is the one recorded in
            // numPartieAffiche.
            if (!saved) {
                if (ligneAffichee != ligne) {
                    currentRow.setVisibility(View.GONE);
                }
            }
            scoreTable.addView(currentRow);
        }
        // An empty transparent row with a 40-pixel top padding separates one game block from the
        // next.
        currentRow = new TableRow(this);
        currentRow.setBackgroundColor(Color.TRANSPARENT);
        currentRow.setPadding(padding, padding*5, padding, padding);
        currentRow.setGravity(Gravity.CENTER);
        scoreTable.addView(currentRow);
    }

    @Override
    public void onBackPressed() {
        prefs = getSharedPreferences("UserInfo", MODE_PRIVATE);
        Editor editor = prefs.edit();
        editor.commit();
        startActivity(new Intent(Score2Activity.this, MainActivity.class));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature must be requested before setContentView, so this call has to stay ahead
        // of the layout inflation below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_score2);
        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        statusBarHeight = 0;
        // statusBarHeight stays 0 when the platform exposes no status bar height.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }

        // The view event is logged on every onCreate, which includes each restart after an edit,
        // swap, deletion or toggle.
        bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "SCORE2");
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "SCORE2");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);

        prefs = getSharedPreferences("UserInfo", MODE_PRIVATE);
        myRankForce = getIntent().getStringExtra("rankForce");

        backgroundChoice = prefs.getInt("prefBackground", -1);
        totalMancheNous = prefs.getInt("intTotalMancheNous", 0);
        totalMancheEux = prefs.getInt("intTotalMancheEux", 0);
        savedNbMancheNous = prefs.getInt("intNbMancheNous", 0);
        savedNbMancheEux = prefs.getInt("intNbMancheEux", 0);
        pOrder = prefs.getString("pOrder", "p3").toString();
        playerName = prefs.getString("prefVotreNom", "GUEST");

        // When prefLangue holds a language code, the default locale and this context's resource
        // configuration are switched to it.
        String language = prefs.getString("prefLangue", "");
        if (!language.equals("")) {
            Locale locale = new Locale(language);
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(config,
                    getBaseContext().getResources().getDisplayMetrics());
        }

        RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.MainLayout);
        int backgroundImage = 0;
        // With no stored choice, nextInt(4) + 1 gives 1 to 4, and subtracting 1 selects
        // background0 to background3. A stored choice names backgroundN directly.
        if (backgroundChoice == -1) {
            Random rand = new Random();
            backgroundImage = rand.nextInt(4) + 1;
            backgroundImage = getResources().getIdentifier("background" + (backgroundImage - 1), "mipmap", getPackageName());
        } else {
            backgroundImage = getResources().getIdentifier("background" + (backgroundChoice), "mipmap", getPackageName());
        }
        mainLayout.setBackground(getResources().getDrawable(backgroundImage));

        scoreTable = (TableLayout) findViewById(R.id.scoreTable);
        scoreTable.setPadding(10,10,10,10);

        int k;
        int partieAffichee = 0;
        // Index of the archive whose rounds are expanded, where -1 means none. It is passed to
        // every getScores call to decide row visibility.
        partieAffichee = prefs.getInt("numPartieAffiche", -1);
        String currentNous = prefs.getString("scoresNous", null);
        // scoresNous and scoresEux must already exist, because they are split without a null
        // check. The clear and close listeners store empty strings rather than removing these
        // keys.
        ArrayList<String> listNous = new ArrayList<String>(Arrays.asList(currentNous.split("/")));
        String currentEux = prefs.getString("scoresEux", null);
        ArrayList<String> listEux = new ArrayList<String>(Arrays.asList(currentEux.split("/")));

        String currentCouleurs = prefs.getString("scoresCouleur", null);

        // Colours may be missing; a null list makes getScores draw a dash in every suit cell.
        ArrayList<String> listCouleurs = currentCouleurs!=null ? new ArrayList<String>(Arrays.asList(currentCouleurs.split("/"))):null;
        // The current game is drawn first, so it sits at the top of the table with its editing
        // controls.
        getScores(listNous, listEux, listCouleurs, true, 0, partieAffichee);

        // totalNous and totalEux are kept before the archived games are drawn, because each
        // getScores call resets them.
        savedTotalNous = totalNous;
        savedTotalEux = totalEux;

        // Archives are read from index 99 down to 0. Closing a game writes to the next free index,
        // so later games appear higher in the list.
        k = int_NombreManche;

        while (k > 0) {
            k = k - 1;
            String listeManches = prefs.getString("scoresNous" + k, null);
            String listeMancheEux = prefs.getString("scoresEux" + k, null);
            String listeCouleurs = prefs.getString("scoresCouleur" + k, null);
            // Only the score list is checked. The Eux and colour strings for the same index are
            // split directly, so they must exist whenever scoresNous does.
            if (listeManches != null && !listeManches.equals("")) {
                ArrayList<String> archiveNous = new ArrayList<String>(Arrays.asList(listeManches.split("/")));
                ArrayList<String> archiveEux = new ArrayList<String>(Arrays.asList(listeMancheEux.split("/")));

                ArrayList<String> archiveCouleurs = new ArrayList<String>(Arrays.asList(listeCouleurs.split("/")));
                // Each archive call also raises int_NbMancheNous or int_NbMancheEux when that game
                // had a strict winner.
                getScores(archiveNous, archiveEux, archiveCouleurs, false, k, partieAffichee);
            }
        }

        // The views with ids 555 and 556 exist only because getScores gave those ids to the
        // current block's totals row. The count of games won is shown as a Roman numeral, for
        // example 3 as "(III)".
        nousTotalText = (TextView) findViewById(555);
        if (int_NbMancheNous > 0) {
            nousTotalText.setText("(" + toRoman(int_NbMancheNous) + ")");
            nousTotalText.setGravity(Gravity.RIGHT);
        }
        euxTotalText = (TextView) findViewById(556);
        if (int_NbMancheEux > 0) {
            euxTotalText.setText("(" + toRoman(int_NbMancheEux) + ")");
            euxTotalText.setGravity(Gravity.LEFT);
        }

        // Lead in the current game: with Nous 120 and Eux 85 and two games won, the left cell
        // reads "(II) +35". An Eux lead is put in front, as in "+35 (I)". A tie adds nothing.
        if (savedTotalNous > savedTotalEux) {
            nousTotalText.setText(nousTotalText.getText() + " +" + (savedTotalNous-savedTotalEux));
        }
        if (savedTotalEux > savedTotalNous) {
            euxTotalText.setText("+" + (savedTotalEux-savedTotalNous) + " " + euxTotalText.getText());
        }
    }
}
