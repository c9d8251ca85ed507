/*
 * Shared constants: key strings and a preferences name, the product IDs used by Billing, overlay
 * shape codes, extra keys and a default size, ad timing values, and a fixed policy text. Most are
 * final; AD_FREQUENCY and LAST_AD_TIME are mutable statics shared by every user of this class.
 */
package com.galberio.privacyoverlay;

public class C {
    /**
     * Each key's string equals its constant name, except SHORTCUT_ID.
     */
    public static final String NUMBER_OF_LAUNCHES_KEY = "NUMBER_OF_LAUNCHES_KEY";
    public static final String PRIVACY_POLICY_ACCEPTED_KEY = "PRIVACY_POLICY_ACCEPTED_KEY";
    public static final String SHARED_PREFERENCES_NAME = "SHARED_PREFERENCES_NAME";
    public static final String SHORTCUT_ID = "startStop";
    public static final String ACTION_BUY = "ACTION_BUY";
    public static final String FIRST_LAUNCH_TIME_KEY = "FIRST_LAUNCH_TIME_KEY";
    public static final String REVIEW_DIALOG_SHOWN_KEY = "REVIEW_DIALOG_SHOWN_KEY";
    public static final int REQUEST_CODE_PERMISSION = 12345;
    /**
     * Billing sends these three as its product query and matches them against the sku passed to
     * showPurchasePopup.
     */
    public static final String IAP_NO_ADS = "no_ads";
    public static final String IAP_SHORTCUT = "shortcut";
    public static final String IAP_PREMIUM = "premium";

    /**
     * Integer shape codes; only 0 and 1 are defined.
     */
    public static final int SHAPE_ROUND = 0;
    public static final int SHAPE_ROW = 1;

    public static final String EXTRA_SHAPE = "EXTRA_SHAPE";
    public static final String EXTRA_SIZE = "EXTRA_SIZE";

    public static final int DEFAULT_SIZE = 3;
    public static final String EXTRA_TRANSPARENCY = "EXTRA_TRANSPARENCY";

    /**
     * 60 * 1000 = 60000 ms, one minute; not final, so any code can change it.
     */
    public static int AD_FREQUENCY = 60 * 1000; // ms
    /**
     * Starts at 0 ms; not final, so it holds process-wide state that goes back to 0 whenever the
     * class is loaded again.
     */
    public static long LAST_AD_TIME = 0; // ms

    /**
     * One string joined at compile time from literal pieces, each line ending in \n; as a
     * compile-time constant it is inlined into the classes that use it.
     */
    public static final String PRIVACY_POLICY = "Privacy policy:\n" +
            "\n" +
            "List of permissions:\n" +
            "\n" +
            "SYSTEM_ALERT_WINDOW to display a graphical overlay on top of other apps.\n" +
            "\n" +
            "com.android.vending.BILLING for in-app purchases.\n" +
            "\n" +
            "android.permission.INTERNET for in-app purchases.\n" +
            "\n" +
            "The app saves your settings locally.\n" +
            "I do not have access to the information saved in the app.\n" +
            "To delete them uninstall the app and turn off Googles backups.\n" +
            "\n" +
            "Depending on your device/account settings Google might collect statistical data about the app.\n" +
            "They give me access to some of their statistics through the Google Play Console.\n" +
            "They include things like your country, language or android version, and app crashes but nothing personal.\n" +
            "All for the purpose of improving the apps stability and user experience.\n" +
            "Check their homepage if you want to know more.\n" +
            "https://policies.google.com/privacy.\n" +
            "\n" +
            "The app uses Googles Billing API for In-App Purchases.\n" +
            "All purchases go through Google and they don't share your personal information with me.\n" +
            "Check their homepage if you want to know more.\n" +
            "https://policies.google.com/privacy.\n" +
            "\n" +
            "This privacy policy is subject to change, so I encourage you to check it frequently.\n" +
            "Last update: 16. September 2021\n" +
            "\n" +
            "\n" +
            "Disclaimer:\n" +
            "\n" +
            "I do not guarantee that the app is working.\n" +
            "Do not rely on this app for anything.\n" +
            "Use at your own risk.\n" +
            "The software is released as-is without any warranty, responsibility or liability.\n" +
            "I don\'t guarantee updates not even if future Android updates break the app .\n" +
            "By downloading or using the app you agree to all of the above and to use common sense.\n" +
            "\n" +
            "\n" +
            "Imprint:\n" +
            "\n" +
            "SAMPLE_DEV\n" +
            "Alex Sample\n" +
            "Examplestreet 1\n" +
            "00000 Sampletown\n" +
            "contact@mail.example";
}
