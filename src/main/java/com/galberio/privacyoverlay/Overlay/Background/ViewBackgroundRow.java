/*
 * Dims the screen through the ViewBackground parent and then draws a full-width band 2 *
 * CUTOUT_SIZE tall, centred on the view's vertical middle, using the transparent SRC_OUT paint.
 */
package com.galberio.privacyoverlay.Overlay.Background;

import android.content.Context;
import android.graphics.Canvas;
import android.view.WindowManager;

public class ViewBackgroundRow extends ViewBackground {
    public ViewBackgroundRow(Context context, WindowManager windowManager, int transparency, int cutoutSize) {
        super(context, windowManager, transparency, cutoutSize);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(0, this.getHeight() / 2 - CUTOUT_SIZE, this.getWidth(), this.getHeight() / 2 + CUTOUT_SIZE, paint);
    }

    @Override
    public void move(Integer x, Integer y) {
        params.x = x;
        // Moves the window down by the cutout size, so y 400 with CUTOUT_SIZE 100 gives 500.
        params.y = y + CUTOUT_SIZE;
        super.move(null, null);
    }
}
