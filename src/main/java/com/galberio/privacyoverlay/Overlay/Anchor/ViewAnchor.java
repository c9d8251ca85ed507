/*
 * A small square overlay window, ANCHOR_RADIUS * 2 pixels on each side, that is positioned through
 * the Callback move method. The constructor calls the overridable createParams before it sets the
 * paint colour, so subclasses can adjust params. Subclasses also draw the dot themselves, because
 * the base onDraw adds nothing. The view must already be added to the WindowManager with params
 * before move is called, since move pushes the new position through updateViewLayout.
 */
package com.galberio.privacyoverlay.Overlay.Anchor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

import com.galberio.privacyoverlay.Logger;
import com.galberio.privacyoverlay.Overlay.Callback;
import com.galberio.privacyoverlay.R;

public class ViewAnchor extends View implements Callback {
    /**
     * Public, static and mutable, so all anchors share it; createParams reads it once per
     * construction, so changing it later only changes the window size of anchors built afterwards.
     */
    public static int ANCHOR_RADIUS = 50;
    public WindowManager.LayoutParams params;
    protected Paint paint = new Paint();
    private final WindowManager windowManager;
    private final int colorDot;

    protected ViewAnchor(Context context, WindowManager windowManager) {
        super(context);

        this.windowManager = windowManager;
        createParams();

        colorDot = getResources().getColor(R.color.colorPrimaryDark);
        paint.setColor(colorDot);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    void createParams() {
        // Android O and later use TYPE_APPLICATION_OVERLAY for app overlay windows; older versions
        // fall back to TYPE_PHONE.
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                // TRANSLUCENT to allow seeing underlying UI
                PixelFormat.TRANSLUCENT
        );
        // Overrides the MATCH_PARENT sizes passed above; with the default radius of 50 the window
        // is 100 by 100 pixels.
        params.height = ANCHOR_RADIUS * 2;
        params.width = ANCHOR_RADIUS * 2;

        // Sets the hidden private flag 0x40 to turn off window move animations
        try {
            int privateFlags = (Integer) params.getClass().getField("privateFlags").get(params);
            params.getClass().getField("privateFlags").set(params, privateFlags | 0x40);
        } catch (Exception e) {
            Logger.d("TAG", "COULD NOT DISABLE ANIMATIONS");
        }
    }

    @Override
    public void move(Integer x, Integer y) {
        // Unboxing a null x or y throws NullPointerException; updateViewLayout also throws if this
        // view has not been added to the window manager.
        params.x = x;
        params.y = y;
        windowManager.updateViewLayout(this, params);
    }

    @Override
    public void resize(Integer size) {
    }
}
