/*
 * Builds the settings form at runtime from parallel key and default tables, reads each "UserInfo"
 * preference into a text field, number field, spinner or checkbox, and writes them all back in one
 * commit when Back is pressed. The same tables drive reading and writing, so onCreate and
 * onBackPressed walk them in the same order. R.array.param_labels is consumed in that order too: 2
 * texts, 4 numbers, 4 choices, then 8 checkboxes, which is 18 labels.
 */
package com.quanebex.belote;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Settings screen: one control per "UserInfo" preference that the other screens read, saved
 * under the same key, type and default when Back returns to MainActivity.
 */
public class ParamActivity extends AppCompatActivity {

    // Text settings and the defaults their readers use.
    static final String[] TEXT_KEYS = {"prefVotreNom", "prefPicturePath"};
    /**
     * Each *_DEFAULTS array is indexed like its *_KEYS array, so a key added without a matching
     * default makes onCreate throw.
     */
    static final String[] TEXT_DEFAULTS = {"GUEST", ""};

    // Whole-number settings (milliseconds, counts) and their defaults.
    static final String[] INT_KEYS = {"prefTimePlayCard", "prefTimeChooseAtout", "prefMaxAtout", "prefNbMotsATrouver"};
    /**
     * For example, prefTimePlayCard is read as 300 until the player saves another value.
     */
    static final int[] INT_DEFAULTS = {300, 1000, 5, 9};

    // Settings with a fixed list of values: the list shown, and the value stored for each entry.
    static final String[] CHOICE_KEYS = {"prefBackground", "prefAvatar", "prefLangue", "prefResolution"};
    static final int[] CHOICE_LABELS = {R.array.param_backgrounds, R.array.param_avatars, R.array.param_langues, R.array.param_resolutions};
    /**
     * Row i gives the stored value for each position of the CHOICE_LABELS[i] list, so its length
     * must match that list's entry count. The element type decides between putInt and putString on
     * save. For example, prefResolution positions 0, 1 and 2 store 10, 20 and 30.
     */
    static final Object[][] CHOICE_VALUES = {{-1, 0, 1, 2, 3}, {"avatar0", "avatar1", "avatar2", "avatar3"}, {"", "fr", "en"}, {10, 20, 30}};
    /**
     * The default's type decides whether onCreate reads the key with getInt or getString.
     */
    static final Object[] CHOICE_DEFAULTS = {-1, "avatar0", "", 20};

    // Game options and their defaults.
    static final String[] BOOL_KEYS = {"isDisplayScore", "prefIsTotalPoint162", "prefIsOrdiCause",
            "prefIsAnnonce", "prefIsAnnonceFaitChuter", "prefIsBeloteFaitChuter", "prefIsPartenairePrendRarement",
            "prefIsAdsvanceCards"};
    static final boolean[] BOOL_DEFAULTS = {true, true, true, false, false, true, false, true};

    private SharedPreferences prefs;
    /**
     * Each field array is sized from its key table, so field i always belongs to key i.
     */
    private final EditText[] textFields = new EditText[TEXT_KEYS.length];
    private final EditText[] intFields = new EditText[INT_KEYS.length];
    private final Spinner[] choiceFields = new Spinner[CHOICE_KEYS.length];
    private final CheckBox[] boolFields = new CheckBox[BOOL_KEYS.length];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature is requested before any content is set, because Android refuses
        // window features once content exists.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_param);
        // Mode 0 is MODE_PRIVATE, the same "UserInfo" file the game screens read.
        prefs = getSharedPreferences("UserInfo", 0);
        LinearLayout list = findViewById(R.id.paramList);
        String[] labels = getResources().getStringArray(R.array.param_labels);
        // Shared cursor into labels that runs across all four loops.
        int label = 0;

        for (int i = 0; i < TEXT_KEYS.length; i++) {
            textFields[i] = new EditText(this);
            textFields[i].setText(prefs.getString(TEXT_KEYS[i], TEXT_DEFAULTS[i]));
            addRow(list, labels[label++], textFields[i]);
        }
        for (int i = 0; i < INT_KEYS.length; i++) {
            intFields[i] = new EditText(this);
            intFields[i].setInputType(InputType.TYPE_CLASS_NUMBER);
            intFields[i].setText(String.valueOf(prefs.getInt(INT_KEYS[i], INT_DEFAULTS[i])));
            addRow(list, labels[label++], intFields[i]);
        }
        for (int i = 0; i < CHOICE_KEYS.length; i++) {
            choiceFields[i] = new Spinner(this);
            choiceFields[i].setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_item,
                    getResources().getStringArray(CHOICE_LABELS[i])));
            Object stored = CHOICE_DEFAULTS[i] instanceof Integer
                    ? (Object) prefs.getInt(CHOICE_KEYS[i], (Integer) CHOICE_DEFAULTS[i])
                    : prefs.getString(CHOICE_KEYS[i], (String) CHOICE_DEFAULTS[i]);
            // indexOf compares with equals, so a stored Integer 20 matches the boxed 20 at index
            // 1. A stored value that is in no row (indexOf gives -1) shows the first entry
            // instead. For example, a stored 25 shows 10, and pressing Back then saves 10.
            choiceFields[i].setSelection(Math.max(0, java.util.Arrays.asList(CHOICE_VALUES[i]).indexOf(stored)));
            addRow(list, labels[label++], choiceFields[i]);
        }
        for (int i = 0; i < BOOL_KEYS.length; i++) {
            boolFields[i] = new CheckBox(this);
            // A checkbox carries its own label, so it skips addRow.
            boolFields[i].setText(labels[label++]);
            boolFields[i].setChecked(prefs.getBoolean(BOOL_KEYS[i], BOOL_DEFAULTS[i]));
            list.addView(boolFields[i]);
        }
    }

    /**
     * Adds the title above the field. Both views are appended to the list in call order, so the
     * rows appear in the order of the tables.
     */
    private void addRow(LinearLayout list, String label, View field) {
        TextView title = new TextView(this);
        title.setText(label);
        list.addView(title);
        list.addView(field);
    }

    /**
     * Saves every setting, then returns to MainActivity like the other screens.
     */
    @Override
    public void onBackPressed() {
        SharedPreferences.Editor editor = prefs.edit();
        for (int i = 0; i < TEXT_KEYS.length; i++) {
            editor.putString(TEXT_KEYS[i], textFields[i].getText().toString().trim());
        }
        for (int i = 0; i < INT_KEYS.length; i++) {
            try {
                // A failed parse leaves the key out of the editor, so the earlier value survives.
                // This covers an empty field and an overflowing one such as "99999999999", since
                // both throw NumberFormatException.
                editor.putInt(INT_KEYS[i], Integer.parseInt(intFields[i].getText().toString().trim()));
            } catch (NumberFormatException e) {
                // An empty or unreadable number keeps the value stored before.
            }
        }
        for (int i = 0; i < CHOICE_KEYS.length; i++) {
            // The spinner position indexes the value row directly, so position 1 of prefResolution
            // stores 20.
            Object value = CHOICE_VALUES[i][choiceFields[i].getSelectedItemPosition()];
            if (value instanceof Integer) {
                editor.putInt(CHOICE_KEYS[i], (Integer) value);
            } else {
                editor.putString(CHOICE_KEYS[i], (String) value);
            }
        }
        for (int i = 0; i < BOOL_KEYS.length; i++) {
            editor.putBoolean(BOOL_KEYS[i], boolFields[i].isChecked());
        }
        // commit writes synchronously, so MainActivity and the later screens read the new values.
        editor.commit();
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
