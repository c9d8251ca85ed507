/*
 * Dims the screen through the ViewBackground parent and then draws a circle of radius CUTOUT_SIZE
 * with the parent's transparent SRC_OUT paint.
 */
package com.galberio.privacyoverlay.Overlay.Background;

import android.content.Context;
import android.graphics.Canvas;
import android.view.WindowManager;

public class ViewBackgroundRound extends ViewBackground {
    public ViewBackgroundRound(Context context, WindowManager windowManager, int transparency, int cutoutSize) {
        super(context, windowManager, transparency, cutoutSize);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawCircle(getWidth() / 2, params.height / 2, CUTOUT_SIZE, paint);
    }

    @Override
    public void move(Integer x, Integer y) {
        // Shifts the window left by the cutout radius, so x 500 with CUTOUT_SIZE 120 gives 380.
        params.x = x - CUTOUT_SIZE;
        params.y = y;
        // The parent move ignores its arguments and only reapplies params while attached, so nulls
        // are passed.
        super.move(null, null);
    }
}
