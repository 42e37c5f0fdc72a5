// UNFINISHED placeholder: the solo game is not written yet. It exists only so that its callers
// compile and open it; the PlayActivity issue replaces this file.
package com.quanebex.belote;

import androidx.appcompat.app.AppCompatActivity;

public class PlayActivity extends AppCompatActivity {
}
