/*
 * Shows a toast with a background tinted in the app's primary color and centered white text. When
 * the platform provides no toast view, it shows a plain toast.
 */
package com.galberio.privacyoverlay;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class RedToast {

    public static void show(Context context, String text, int duration) {
        Toast toast = Toast.makeText(context, text, duration);
        // getView returns null for text toasts on newer Android versions; styling is then skipped
        // and the default toast is shown.
        View view = toast.getView();
        if (view != null) {
            TextView message = view.findViewById(android.R.id.message);
            view.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.colorPrimary)));
            // The text view is looked up by the platform id, and only the background tint is
            // applied when it is not found.
            if (message != null) {
                message.setGravity(Gravity.CENTER);
                message.setTextColor(Color.WHITE);
            }
        }
        toast.show();
    }

}
