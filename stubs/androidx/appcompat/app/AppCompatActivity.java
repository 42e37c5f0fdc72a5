// Stand-in for androidx.appcompat's AppCompatActivity: the screens use only what
// android.app.Activity already has; fragments go to the platform's FragmentManager.
package androidx.appcompat.app;

import android.app.Activity;
import android.app.FragmentManager;

public class AppCompatActivity extends Activity {
    public FragmentManager getSupportFragmentManager() {
        return getFragmentManager();
    }
}
