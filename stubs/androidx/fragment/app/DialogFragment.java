// Stand-in for androidx.fragment's DialogFragment: the platform's android.app.DialogFragment
// (shown with the platform FragmentManager) plus the require* calls of the library.
package androidx.fragment.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

/**
 * Each require call returns the platform getter's value and throws IllegalStateException when that
 * value is null.
 */
public class DialogFragment extends android.app.DialogFragment {
    public final Context requireContext() {
        Context context = getContext();
        if (context == null) throw new IllegalStateException("Fragment " + this + " not attached to a context.");
        return context;
    }

    public final Activity requireActivity() {
        Activity activity = getActivity();
        if (activity == null) throw new IllegalStateException("Fragment " + this + " not attached to an activity.");
        return activity;
    }

    public final Dialog requireDialog() {
        Dialog dialog = getDialog();
        if (dialog == null) throw new IllegalStateException("DialogFragment " + this + " does not have a Dialog.");
        return dialog;
    }
}
