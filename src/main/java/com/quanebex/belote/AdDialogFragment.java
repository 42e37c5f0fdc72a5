/*
 * Shows a dialog that counts down five seconds before an ad, redrawing its text every 50 ms. When
 * the timer ends the dialog is dismissed and onShowAd2 runs; cancelling reports onCancelAd2
 * instead. The arguments from newInstance only decide whether the dialog gets a title. A callback
 * must be set through setAdCallback for either event to reach the host.
 */
package com.quanebex.belote;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import java.util.concurrent.TimeUnit;

public class AdDialogFragment extends DialogFragment {

    private long secondsLeft;
    private CountDownTimer countDownTimer;

    private void startCountdown(long millis, View view) {
        final TextView countdown = view.findViewById(R.id.dialog_countdown);

        countDownTimer = new CountDownTimer(millis, 50) {
            @Override
            public void onTick(long millisUntilFinished) {
                // toSeconds rounds down, so adding 1 shows 5 down to 1 rather than 4 down to 0:
                // 4999 ms left shows 5, 999 ms shows 1.
                secondsLeft = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) + 1;
                countdown.setText(String.format(getString(R.string.ad_dialog_msg), secondsLeft));
            }

            @Override
            public void onFinish() {
                // Dismissing does not count as a cancel, so a finished countdown reports only
                // onShowAd2, never onCancelAd2.
                requireDialog().dismiss();
                if(callback != null) {
                    Log.d("AdDialogFragment", "onFinish: Calling onShowAd().");
                    callback.onShowAd2();
                }
            }
        };
        countDownTimer.start();
    }


    /**
     * Values go into the fragment arguments so they survive recreation; onCreateDialog reads back
     * rewardAmount and title.
     */
    public static AdDialogFragment newInstance(int rewardAmount, String rewardType, String title) {
        AdDialogFragment frag = new AdDialogFragment();
        Bundle args = new Bundle();
        args.putInt("rewardAmount", rewardAmount);
        args.putString("rewardType", rewardType);
        args.putString("title", title);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext(),R.style.RoundedCornersDialog);
        LayoutInflater inflater = requireActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_ad, null);

        builder.setView(view);

        Bundle arguments = getArguments();
        if(arguments != null) {
            int rewardAmount = arguments.getInt("rewardAmount");
            // A reward of 0, which is also what getInt returns when the key is absent, leaves the
            // dialog without a title.
            if(rewardAmount > 0) {
                builder.setTitle(arguments.getString("title"));
            }
        }

        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // Cancelling routes through onCancel below, which is where onCancelAd2 is
                // reported.
                requireDialog().cancel();
            }
        });

        AlertDialog dialog = builder.create();
        // The timer starts as soon as the dialog is built, not when it appears; it writes into the
        // countdown view of this inflated layout.
        startCountdown(5000, view);
        return dialog;
    }


    /**
     * A plain field, not saved with the arguments, so a recreated fragment has no callback until
     * setAdCallback runs again.
     */
    private AdCallback callback;

    public void setAdCallback(AdCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("AdDialogFragment", "onDestroy: Cancelling the timer.");
        // Stopping the timer here keeps onFinish from dismissing the dialog and calling back after
        // the fragment is destroyed.
        countDownTimer.cancel();
        countDownTimer = null;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if(callback != null) {
            Log.d("AdDialogFragment", "onCancel: Calling onCancelAd().");
            callback.onCancelAd2();
        }
    }

    /**
     * Lets the host tell a countdown that ran out (onShowAd2) from one the user cancelled
     * (onCancelAd2).
     */
    public interface AdCallback {
        void onShowAd2();
        void onCancelAd2();
    }
}
