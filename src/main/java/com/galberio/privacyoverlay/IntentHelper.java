package com.galberio.privacyoverlay;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

public class IntentHelper {
    /**
     * Opens this app's page in the store app, or on the store's website when no store app is there.
     */
    public static void openAppOnStore(Activity activity) {
        openStore(activity, "details?id=" + activity.getPackageName(), "apps/details?id=" + activity.getPackageName());
    }

    /**
     * Writes an e-mail to the address of the imprint.
     */
    public static void sendEmail(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:contact@mail.example")));
    }

    /**
     * Opens the store's list of the developer's apps.
     */
    public static void moreApps(Activity activity) {
        openStore(activity, "search?q=pub:EXAMPLE_DEV", "apps/developer?id=EXAMPLE_DEV");
    }

    private static void openStore(Activity activity, String marketPath, String webPath) {
        try {
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + marketPath));
            i.setPackage("com.android.vending");
            activity.startActivity(i);
        } catch (ActivityNotFoundException anfe) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/" + webPath)));
        }
    }
}
