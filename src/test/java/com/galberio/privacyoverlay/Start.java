package com.galberio.privacyoverlay;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import com.galberio.privacyoverlay.databinding.ActivityMainBinding;

/**
 * The app's start, not a test (surefire runs it only when named): opens MainActivity from the
 * launcher intent under Robolectric and prints what its screen shows. -Dtaps=a,b,... taps, in turn,
 * a shown dialog's button by its text, else a view by its id name, and prints the screen after each;
 * -Dgranted=true stands for the overlay permission granted in the system settings.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    private MainActivity activity;
    private final OverlayHost system = new OverlayHost();

    @Test
    public void start() {
        ShadowSettings.setCanDrawOverlays(Boolean.getBoolean("granted"));
        activity = AppSteps.open(AppSteps.launcher()).get();
        print("start");
        for (String tap : System.getProperty("taps", "").split(",")) {
            if (!tap.isEmpty()) {
                tap(tap.trim());
                print("tap " + tap.trim());
            }
        }
    }

    private void tap(String name) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            Button button = findButton(dialog.getWindow().getDecorView(), name);
            if (button != null) {
                button.performClick();
                AppSteps.idle();
                return;
            }
        }
        int id = activity.getResources().getIdentifier(name, "id", activity.getPackageName());
        View view = id == 0 ? null : activity.findViewById(id);
        if (view == null) {
            System.out.println("no button or view named " + name);
        } else {
            view.performClick();
            AppSteps.idle();
        }
        system.run();
    }

    private static Button findButton(View view, String text) {
        if (view instanceof Button && view.isShown() && text.contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = findButton(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String text(View view) {
        return view instanceof TextView ? ((TextView) view).getText().toString() : "";
    }

    private void print(String step) {
        ActivityMainBinding b = AppSteps.screen(activity);
        System.out.println("== " + step + (activity.isFinishing() ? " (the app has finished)" : ""));
        System.out.println("status: " + b.tvStatus.getText() + "   permission: " + b.btnPermission.getText()
                + "   version: " + b.tvVersion.getText());
        System.out.println("opacity: " + (int) b.sliderOpacity.getValue() + " of 255"
                + "   shape: " + (b.tbCircle.isChecked() ? "circle" : b.tbRow.isChecked() ? "row" : "none")
                + "   " + b.btnShortcut.getText());
        for (View window : system.windows()) {
            System.out.println("overlay window: " + window.getClass().getSimpleName());
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog: " + text(dialog.findViewById(R.id.alertTitle))
                    + "\n  " + text(dialog.findViewById(android.R.id.message)).replace("\n", "\n  "));
        }
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        Intent started = shadowOf(activity).peekNextStartedActivity();
        if (started != null) {
            System.out.println("started: " + started);
        }
    }
}
