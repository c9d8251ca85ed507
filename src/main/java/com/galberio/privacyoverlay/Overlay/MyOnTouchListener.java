/*
 * Turns touches on the anchor view into Callback calls. A down records the anchor's window
 * position and the raw finger position, and each move reports that position shifted by the
 * finger's offset. Two downs 100 to 500 ms apart request a resize. The touched view must be a
 * ViewAnchor.
 */
package com.galberio.privacyoverlay.Overlay;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

import com.galberio.privacyoverlay.Logger;
import com.galberio.privacyoverlay.Overlay.Anchor.ViewAnchor;

public class MyOnTouchListener implements View.OnTouchListener {
    private final Callback callback;
    private int initialParamsX, initialParamsY, finalParamsX, finalParamsY;
    private float initialTouchX, initialTouchY;

    MyOnTouchListener(Callback callback) {
        this.callback = callback;
    }

    /**
     * Double tap detection
     */
    private long timestamp = 0;

    private void doubleClickListener() {
        long elapsed = System.currentTimeMillis() - timestamp;
        // For downs at 0 and 300 ms, 300 is in range, so resize fires and the timestamp resets,
        // which keeps a third quick tap from counting too. Any other gap just restarts the timing.
        if (elapsed < 500 && elapsed > 100) {
            Logger.d("TAG", "multi tap detected. elapsed time: " + elapsed);
            // multi tap detected
            callback.resize(null);
            timestamp = 0;
        } else timestamp = System.currentTimeMillis();
    }



    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                doubleClickListener();

                initialParamsX = ((ViewAnchor) v).params.x;
                initialParamsY = ((ViewAnchor) v).params.y;
                initialTouchX = event.getRawX();
                initialTouchY = event.getRawY();

                return true;
            case MotionEvent.ACTION_UP:
                return true;
            case MotionEvent.ACTION_MOVE:
                // Raw screen coordinates are used because the view moves under the finger. For
                // example, a start x of 50, a down at 200 and a finger at 260 give 110.
                finalParamsX = initialParamsX + (int) (event.getRawX() - initialTouchX);
                finalParamsY = initialParamsY + (int) (event.getRawY() - initialTouchY);

                callback.move(finalParamsX, finalParamsY);

                return true;
        }
        return false;
    }
}
