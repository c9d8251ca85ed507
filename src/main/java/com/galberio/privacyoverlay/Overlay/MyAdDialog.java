/*
 * Shows a dialog that back presses and outside taps cannot close, with a once-per-second countdown
 * that ends in a ✕. Tapping the ✕ asks a host that implements CanStartStop to toggle the overlay
 * service, then dismisses the dialog. The store buttons open a store listing. The premium button
 * reaches MainActivity's purchase path, then dismisses the dialog and closes a StartStopActivity
 * host.
 */
package com.galberio.privacyoverlay.Overlay;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.galberio.privacyoverlay.C;
import com.galberio.privacyoverlay.MainActivity;
import com.galberio.privacyoverlay.R;
import com.galberio.privacyoverlay.StartStopActivity;

public class MyAdDialog extends DialogFragment {
    private TextView counter;
    private Handler handler;
    private Runnable runnable;
    private ImageButton imageButtonOpenStore;
    private Button buttonOpenStore;
    private Button buttonBuyPremium;

    /**
     * Countdown start: the first tick, 1 s after the view is created, shows 8, the eighth shows 1,
     * and the ninth, at about 9 s, shows ✕.
     */
    private int count = 8;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog, container);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setCancelable(false); // disables back button and touch outside the dialog
        counter = getView().findViewById(R.id.counter);
        imageButtonOpenStore = getView().findViewById(R.id.imageButtonOpenStore);
        buttonOpenStore = getView().findViewById(R.id.buttonOpenStore);
        buttonBuyPremium = getView().findViewById(R.id.buttonBuyPremium);

        // Starts a periodic task every 1000 millis.
        handler = new Handler();
        // The runnable is kept in a field so it can repost itself each second and so onDestroyView
        // can cancel it.
        handler.postDelayed(runnable = () -> {
            if (count > 0) {
                counter.setText("" + count);
                count--;
                handler.postDelayed(runnable, 1000);
            }
            else {
                counter.setText("✕");
                // The close listener is attached only when the countdown reaches zero, so tapping
                // the counter earlier does nothing.
                counter.setOnClickListener(v -> {
                    FragmentActivity activity = getActivity();
                    if (activity instanceof CanStartStop)
                        ((CanStartStop) activity).startStopService();
                    dismiss();
                });
            }
        }, 1000);

        imageButtonOpenStore.setOnClickListener(v -> openPlayStore());
        buttonOpenStore.setOnClickListener(v -> openPlayStore());
        buttonBuyPremium.setOnClickListener(v -> {
            FragmentActivity activity = getActivity();
            // An exact class check, so only a MainActivity host gets the direct call. Any other
            // host starts MainActivity with the buy action in a new task that replaces the
            // existing one.
            if (activity != null && activity.getClass() == MainActivity.class) {
                ((MainActivity) activity).buyPremium();
            }
            else {
                Intent intent = new Intent(getActivity(), MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.setAction(C.ACTION_BUY);
                startActivity(intent);
            }
            dismiss();
            // A StartStopActivity host finishes itself only from startStopService, which this path
            // never calls, so it is closed here.
            if (getActivity() instanceof StartStopActivity) {
                getActivity().finish();
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Stops the countdown so no tick updates the counter after the view is gone.
        handler.removeCallbacks(runnable);
        super.onDestroyView();
    }

    /**
     * Opens the listing with a market URI bound to the Play Store app. If no activity handles
     * that, it falls back to the web listing.
     */
    private void openPlayStore() {
        final String appPackageName = "com.galberio.daylightclock";
        try {
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
            i.setPackage("com.android.vending");
            startActivity(i);
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    public interface CanStartStop {
        void startStopService();
    }
}
