/*
 * Shows a consent dialog that cannot be dismissed and stores the acceptance in shared preferences.
 * isAccepted reads the same key and defaults to false. Accept stores the flag and resumes
 * MainActivity's startup through privacyReady. Exit finishes the activity. Read swaps the message
 * for the full policy text and keeps the dialog open.
 */
package com.galberio.privacyoverlay;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

public class PrivacyPolicyHelper {

    private final Activity activity;
    private final String privacyPolicy = "";

    public PrivacyPolicyHelper(Activity activity) {
        this.activity = activity;
    }

    public void showDialog() {
        final AlertDialog dialog = new MaterialAlertDialogBuilder(activity)
                .setTitle("Privacy Policy")
                .setMessage("Sorry for bothering you with this. Please read and accept the privacy policy to use the app.")
                .setPositiveButton("accept", (dialog1, which) -> {
                    // apply writes asynchronously. isAccepted on a later launch reads this same
                    // file and key.
                    SharedPreferences sharedPreferences = activity.getSharedPreferences(C.SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
                    sharedPreferences.edit().putBoolean(C.PRIVACY_POLICY_ACCEPTED_KEY, true).apply();
                    // This is an exact class check, so a subclass of MainActivity would not
                    // continue its startup from here.
                    if (activity.getClass() == MainActivity.class) {
                        ((MainActivity) activity).privacyReady();
                    }
                })
                .setNegativeButton("exit app", (dialog1, which) -> {
                    // Finishing without accepting leaves the flag unset, so the dialog appears
                    // again on the next launch.
                    activity.finish();
                })
                .setNeutralButton("read", (dialog1, which) -> {
                })
                .setCancelable(false)
                .create();

        // Together with setCancelable(false), this means back and outside taps cannot close the
        // dialog; only accept or exit can.
        dialog.setCanceledOnTouchOutside(false);
        // The dialog has to be shown first, because its buttons do not exist until then.
        dialog.show();

        Button neutralBtn = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
        // A listener set directly on the button replaces the dialog's own handler, which would
        // dismiss the dialog after any button click. This way "read" keeps the dialog open.
        neutralBtn.setOnClickListener(v -> {
            // The button hides itself, so the full text is loaded only once.
            neutralBtn.setVisibility(View.GONE);
            // Holds the same policy text as MainActivity's privacy button; a change to one needs
            // the same change in the other.
            dialog.setMessage(
                    "Privacy policy:" + "\n\n" +
                            "List of permissions:" + "\n\n" +
                            "SYSTEM_ALERT_WINDOW to display a graphical overlay on top of other apps." + "\n" +
                            "\n" +
                            "com.android.vending.BILLING for in-app purchases." + "\n" +
                            "\n" +
                            "android.permission.INTERNET for in-app purchases." + "\n" +
                            "\n" +
                            "The app saves your settings locally." + "\n" +
                            "I do not have access to the information saved in the app." + "\n" +
                            "To delete them uninstall the app and turn off Googles backups." + "\n" +
                            "\n" +
                            "Depending on your device/account settings Google might collect statistical data about the app." + "\n" +
                            "They give me access to some of their statistics through the Google Play Console." + "\n" +
                            "They include things like your country, language or android version, and app crashes but nothing personal." + "\n" +
                            "All for the purpose of improving the apps stability and user experience." + "\n" +
                            "Check their homepage if you want to know more." + "\n" +
                            "https://policies.google.com/privacy." + "\n" +
                            "\n" +
                            "The app uses Googles Billing API for In-App Purchases." + "\n" +
                            "All purchases go through Google and they don't share your personal information with me." + "\n" +
                            "Check their homepage if you want to know more." + "\n" +
                            "https://policies.google.com/privacy." + "\n" +
                            "\n" +
                            "This privacy policy is subject to change, so I encourage you to check it frequently." + "\n" +
                            "Last update: 16. September 2021" + "\n" +
                            "" + "\n" +
                            "" + "\n" +
                            "Disclaimer:" + "\n" +
                            "" + "\n" +
                            "I do not guarantee that the app is working." + "\n" +
                            "Do not rely on this app for anything." + "\n" +
                            "Use at your own risk." + "\n" +
                            "The software is released as-is without any warranty, responsibility or liability." + "\n" +
                            "I don't guarantee updates not even if future Android updates break the app ." + "\n" +
                            "By downloading or using the app you agree to all of the above and to use common sense." + "\n" +
                            "" + "\n" +
                            "" + "\n" +
                            "Imprint:" + "\n" +
                            "" + "\n" +
                            "EXAMPLE_DEV" + "\n" +
                            "Jane Doe" + "\n" +
                            "Example Street 1" + "\n" +
                            "00000 Exampletown" + "\n" +
                            "contact@mail.example");
        });
    }

    @SuppressWarnings("deprecation")
    public Boolean isAccepted() {
        // The key is absent on first run, so the default false makes onCreate show the dialog.
        SharedPreferences sharedPreferences = activity.getSharedPreferences(C.SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(C.PRIVACY_POLICY_ACCEPTED_KEY, false);
    }
}
