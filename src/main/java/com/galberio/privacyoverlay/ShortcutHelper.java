package com.galberio.privacyoverlay;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Icon;
import android.os.Build;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

public class ShortcutHelper {
    /**
     * Add the shortcut using pushDynamicShortcut().
     * The name of the shortcut will change depending on whether the service is running or not.
     */
    public static void setShortcut(Context context, boolean isServiceRunning) {
        ShortcutInfoCompat shortcut = createShortcut(context, isServiceRunning);
        // createShortcut returns null below API 23, so nothing is pushed there.
        if (shortcut != null)
            ShortcutManagerCompat.pushDynamicShortcut(context, shortcut);
    }

    /**
     * Add the shortcut to the home screen using requestPinShortcut()
     */
    public static boolean addShortcutToHomescreen(Context context, boolean isServiceRunning) {
        // Returns false when pinning is unsupported, shortcuts are unavailable or the request is
        // refused. True means only that the request was made, not that the user accepted it.
        if (!ShortcutManagerCompat.isRequestPinShortcutSupported(context))
            return false;
        ShortcutInfoCompat shortcut = createShortcut(context, isServiceRunning);
        if (shortcut == null)
            return false;
        if (!ShortcutManagerCompat.requestPinShortcut(context, shortcut, null))
            return false;
        return true;
    }

    /**
     * Create a shortcut.
     * The name of the shortcut will change depending on whether the service is running or not.
     */
    private static ShortcutInfoCompat createShortcut(Context context, boolean isServiceRunning) {
        ShortcutInfoCompat shortcut = null;
        if (supportsShortcuts()) {
            Intent intent = new Intent(context, StartStopActivity.class);
            // StartStopActivity acts only on "TOGGLE". Any other action opens it without toggling.
            intent.setAction("TOGGLE");
            // Needed because the context may not be an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            String name = isServiceRunning ? "Stop" : "Start";
            // The fixed id "startStop" makes each push replace the same shortcut instead of adding
            // another one.
            shortcut = new ShortcutInfoCompat.Builder(context, C.SHORTCUT_ID)
                    .setShortLabel(name)
                    .setLongLabel((!isServiceRunning ? "Start" : "Stop") + " Overlay")
                    .setIcon(IconCompat.createFromIcon(context, Icon.createWithResource(context, isServiceRunning ? R.drawable.stop : R.drawable.start)))
                    .setIntent(intent)
                    .build();
        }
        return shortcut;
    }

    public static boolean supportsShortcuts() {
        // Shortcuts are offered from API 23 (M) upward.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
