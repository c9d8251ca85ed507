/*
 * Draws the round anchor as a circle of ANCHOR_RADIUS. The circle is centred across the view's
 * width and placed at half the window height. Its window is placed at x = CUTOUT_SIZE, so the
 * anchor sits on the edge of the round cutout.
 */
package com.galberio.privacyoverlay.Overlay.Anchor;

import android.content.Context;
import android.graphics.Canvas;
import android.view.WindowManager;

import com.galberio.privacyoverlay.Overlay.Background.ViewBackground;

public class ViewAnchorRound extends ViewAnchor {
    public ViewAnchorRound(Context context, WindowManager windowManager) {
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
        // On the circle's edge: ViewBackgroundRound.move puts the centre CUTOUT_SIZE left of the anchor.
        params.x = ViewBackground.CUTOUT_SIZE;
    }
}
