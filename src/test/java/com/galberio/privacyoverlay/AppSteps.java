package com.galberio.privacyoverlay;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.galberio.privacyoverlay.Overlay.OverlayService;
import com.galberio.privacyoverlay.databinding.ActivityMainBinding;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Starts the app as a user does and reads its screen. */
final class AppSteps {
    private AppSteps() {
    }

    /** The app's statics outlive a test; a new process starts with these. */
    static void newProcess() {
        OverlayService.IS_RUNNING = false;
        C.LAST_AD_TIME = 0;
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("SHARED_PREFERENCES_NAME", Context.MODE_PRIVATE);
    }

    static Intent launcher() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), MainActivity.class.getName());
    }

    static ActivityController<MainActivity> open(Intent intent) {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        idle();
        return controller;
    }

    /** The first launch: the user accepts the policy and reads the warning. */
    static ActivityController<MainActivity> firstLaunch() {
        ActivityController<MainActivity> controller = open(launcher());
        pressPositive();
        pressPositive();
        return controller;
    }

    /** Moves the saved first launch back by more than a week (the app reads the wall clock). */
    static void weekPassed() {
        prefs().edit().putLong(C.FIRST_LAUNCH_TIME_KEY, prefs().getLong(C.FIRST_LAUNCH_TIME_KEY, 0) - 8 * 24 * 3600 * 1000L).commit();
    }

    /** Opens the app again; the first launch before it, with its consent, when there was none. */
    static ActivityController<MainActivity> reopen() {
        if (!prefs().getBoolean(C.PRIVACY_POLICY_ACCEPTED_KEY, false)) {
            firstLaunch();
        }
        return open(launcher());
    }

    static ActivityMainBinding screen(MainActivity activity) {
        return ActivityMainBinding.bind(activity.findViewById(R.id.baseLayout));
    }

    static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static void press(int which) {
        dialog().getButton(which).performClick();
        idle();
    }

    static void pressPositive() {
        press(DialogInterface.BUTTON_POSITIVE);
    }

    static String message() {
        return ((android.widget.TextView) dialog().findViewById(android.R.id.message)).getText().toString();
    }

    static String title() {
        return ((android.widget.TextView) dialog().findViewById(R.id.alertTitle)).getText().toString();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
