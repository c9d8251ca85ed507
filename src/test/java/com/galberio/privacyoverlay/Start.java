/*
 * Drives MainActivity step by step under Robolectric and reports its state as text on standard
 * output. start() runs the loop: it applies each step, calls AppSteps.idle() and the OverlayHost's
 * run(), then print() reports the status texts, slider and shape settings, overlay windows, the
 * shown dialog's texts, a new toast and a newly started activity. tap() and print() both read the
 * activity field, which a relaunch replaces, so they follow the current instance.
 */
package com.galberio.privacyoverlay;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import com.galberio.privacyoverlay.databinding.ActivityMainBinding;

import java.time.Duration;

/**
 * The app's start, not a test (surefire runs it only when named): opens MainActivity from the
 * launcher intent under Robolectric and prints what its screen shows. -Dtaps=a,b,... taps, in turn,
 * a shown dialog's button by its text or view by its id name, else a screen view by its id name,
 * and prints the screen after each; "relaunch" closes the app and opens it again from the launcher,
 * "wait" lets ten seconds pass. -Dgranted=true stands for the overlay permission granted in the
 * system settings.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    private ActivityController<MainActivity> app;
    private MainActivity activity;
    private final OverlayHost system = new OverlayHost();
    private int toasts = 0;

    @Test
    public void start() {
        // Set before the app opens, so its first screen is built with the chosen permission state;
        // an absent property, or anything but true in any case, reads as false.
        ShadowSettings.setCanDrawOverlays(Boolean.getBoolean("granted"));
        app = AppSteps.open(AppSteps.launcher());
        activity = app.get();
        print("start");
        // With no taps property, split gives one empty string: no action runs, but a second report
        // with an empty step name still prints.
        for (String tap : System.getProperty("taps", "").split(",")) {
            tap = tap.trim();
            if (tap.equals("relaunch")) {
                // The old activity is destroyed before the new one opens, so later taps and
                // reports reach the new instance.
                app.pause().stop().destroy();
                app = AppSteps.open(AppSteps.launcher());
                activity = app.get();
            } else if (tap.equals("wait")) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            } else if (!tap.isEmpty()) {
                tap(tap);
            }
            AppSteps.idle();
            system.run();
            print(tap);
        }
    }

    private void tap(String name) {
        // Gives 0 when no id resource has this name, so a name that is only a button text skips
        // both id lookups below.
        int id = activity.getResources().getIdentifier(name, "id", activity.getPackageName());
        View view = null;
        // A shown dialog is searched first, by button text and then by id, so a name found both
        // there and on the screen behind it hits the dialog.
        Dialog dialog = shownDialog();
        if (dialog != null) {
            View decor = dialog.getWindow().getDecorView();
            view = findButton(decor, name);
            if (view == null && id != 0) {
                view = decor.findViewById(id);
            }
        }
        if (view == null && id != 0) {
            view = activity.findViewById(id);
        }
        if (view == null) {
            System.out.println("no button or view named " + name);
        } else {
            view.performClick();
        }
    }

    private static Dialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private static Button findButton(View view, String text) {
        // Depth-first in child order: the first shown Button with equal text wins, so of two
        // buttons with one label the earlier is tapped.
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

    private static void texts(View view, StringBuilder out) {
        // Buttons are TextViews, so their labels are listed too; each inner newline gets two
        // spaces after it, so multi-line text stays indented under the heading.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            out.append("\n  ").append(((TextView) view).getText().toString().replace("\n", "\n  "));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private void print(String step) {
        ActivityMainBinding b = AppSteps.screen(activity);
        System.out.println("== " + step + (activity.isFinishing() ? " (the app has finished)" : ""));
        System.out.println("status: " + b.tvStatus.getText() + "   permission: " + b.btnPermission.getText()
                + "   version: " + b.tvVersion.getText());
        // The float value is cut to an int, so 127.6 prints as 127; circle is tested first, so it
        // wins when both are checked.
        System.out.println("opacity: " + (int) b.sliderOpacity.getValue() + " of 255"
                + "   shape: " + (b.tbCircle.isChecked() ? "circle" : b.tbRow.isChecked() ? "row" : "none")
                + "   " + b.btnShortcut.getText());
        for (View window : system.windows()) {
            System.out.println("overlay window: " + window.getClass().getSimpleName());
        }
        Dialog dialog = shownDialog();
        if (dialog != null) {
            StringBuilder out = new StringBuilder("dialog:");
            texts(dialog.getWindow().getDecorView(), out);
            System.out.println(out);
        }
        // Only the latest toast's text is printed, so of two toasts shown in one step the first
        // goes unreported, though the count passes both.
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        // Each call removes the intent it returns, so every started activity is printed once; a
        // second one from the same step shows in the next report.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (started != null) {
            System.out.println("started: " + started.toUri(0));
        }
    }
}
