package com.quanebex.belote;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * The host's text toast, as Android gives it to an app that targets SDK 29: a LinearLayout
 * holding the message's TextView, which getView() returns (Robolectric's own toast has no view).
 */
@Implements(Toast.class)
public class TextToast extends ShadowToast {
    /** Set by a test: the toast as Android 11 and later give it to an app that targets them, no view. */
    static boolean withoutView;

    @Implementation
    protected static Toast makeText(Context context, CharSequence text, int duration) {
        Toast toast = ShadowToast.makeText(context, text, duration);
        if (withoutView) return toast;
        LinearLayout layout = new LinearLayout(context);
        TextView message = new TextView(context);
        message.setText(text);
        layout.addView(message);
        toast.setView(layout);
        return toast;
    }
}
