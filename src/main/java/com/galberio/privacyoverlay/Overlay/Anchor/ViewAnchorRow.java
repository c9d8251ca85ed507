/*
 * Draws the anchor as a filled circle of ANCHOR_RADIUS centred in its window, and starts the
 * window raised by ViewBackground.CUTOUT_SIZE, a static value that stays 0 unless a ViewBackground
 * was constructed first.
 */
package com.galberio.privacyoverlay.Overlay.Anchor;

import android.content.Context;
import android.graphics.Canvas;
import android.view.WindowManager;

import com.galberio.privacyoverlay.Overlay.Background.ViewBackground;

public class ViewAnchorRow extends ViewAnchor {
    public ViewAnchorRow(Context context, WindowManager windowManager) {
        super(context, windowManager);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawCircle(getWidth() / 2, params.height / 2, ANCHOR_RADIUS, paint);
    }

    @Override
    void createParams(){
        super.createParams();
        params.y = -ViewBackground.CUTOUT_SIZE;
    }
}
