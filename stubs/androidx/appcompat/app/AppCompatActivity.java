// Stand-in for androidx.appcompat's AppCompatActivity: the screens use only what
// android.app.Activity already has.
package androidx.appcompat.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
}
