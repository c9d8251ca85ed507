package com.galberio.privacyoverlay.Overlay.Background;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.hardware.input.InputManager;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

import com.galberio.privacyoverlay.Logger;
import com.galberio.privacyoverlay.Overlay.Callback;
import com.galberio.privacyoverlay.R;

/**
 * Full-screen dimming window that lets touches pass through. Subclasses cut a transparent hole by
 * drawing their shape after super.onDraw.
 */
public class ViewBackground extends View implements Callback {
    protected Paint paint;
    private final int colorTransparent;
    private final int colorGrey;
    public WindowManager.LayoutParams params;
    private final WindowManager windowManager;
    private final InputManager inputManager;
    /**
     * Static, so one value is shared by every background and by ViewAnchorRow. Each constructor
     * and each resize overwrites it for all of them.
     */
    public static int CUTOUT_SIZE;

    protected ViewBackground(Context context, WindowManager windowManager, int transparency, int cutoutSize) {
        super(context);
        this.windowManager = windowManager;
        // Must be assigned before createParams, which reads inputManager on Android 12 and later.
        this.inputManager = (InputManager) context.getSystemService(Context.INPUT_SERVICE);
        //init cutout size, before createParams reads it for the window height
        CUTOUT_SIZE = cutoutSize;
        this.params = createParams();

        paint = new Paint();
        //SRC_OUT: Draws the new source shape only where it does NOT overlap with existing content.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        colorTransparent = getResources().getColor(R.color.completelyTransparent);
        // transparency is the alpha byte, 0 to 255. 0 gives no dimming and 128 gives roughly
        // half-opaque black.
        this.colorGrey = Color.argb(transparency, 0, 0, 0);
        Logger.d("TAG", "" + transparency);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        paint.setColor(colorGrey);
        // Draw onto canvas
        canvas.drawPaint(paint);
        // The transparent colour is left set for the subclass shape. With SRC_OUT over the grey
        // fill it clears those pixels, so the grey must be drawn first.
        paint.setColor(colorTransparent);
    }

    WindowManager.LayoutParams createParams() {
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                type,
                // FLAG_NOT_TOUCHABLE allows below views to still receive touch inputs
                // FLAG_LAYOUT_NO_LIMITS lets the window extend further than the screen
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                // TRANSLUCENT to allow seeing underlying UI
                PixelFormat.TRANSLUCENT
        );

        // Gives the background extra space to the side and bottom, because for some devices 100% width/height isn't enough, idk. It works.
        params.height = Resources.getSystem().getDisplayMetrics().heightPixels * 2 + CUTOUT_SIZE * 2 + 300;
        // Worked example on a 1080×1920 screen with CUTOUT_SIZE 100: height 3840+200+300 = 4340
        // px, width 2160+1100 = 3260 px.
        params.width = Resources.getSystem().getDisplayMetrics().widthPixels * 2 + 1000 + 100;

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Android 12 blocks touches passing through an overlay more opaque than this limit, so
            // window alpha is capped to it. The cap scales colorGrey: transparency 255 with limit
            // 0.8 dims at most 80%.
            float maxOpacity = inputManager.getMaximumObscuringOpacityForTouch();
            Logger.d("TAG", "getMaximumObscuringOpacityForTouch " + maxOpacity);
            params.alpha = maxOpacity;
        }

        // Sets the hidden private flag 0x40 to turn off window move animations
        try {
            // If this fails, default window animations remain and the failure is only logged.
            int privateFlags = (Integer) params.getClass().getField("privateFlags").get(params);
            params.getClass().getField("privateFlags").set(params, privateFlags | 0x40);
            Logger.d("TAG", "ANIMATIONS DISABLED");
        } catch (final Exception e) {
            Logger.d("TAG", "ANIMATIONS NOT DISABLED");
        }

        return params;
    }


    /**
     * Ignores x and y and pushes the current params, so subclasses set params.x and params.y
     * first. Skips silently when not attached, since updateViewLayout would throw.
     */
    @Override
    public void move(Integer x, Integer y) {
        if (windowManager != null && params != null) {
            if (this.isAttachedToWindow()) {
                windowManager.updateViewLayout(this, params);
            }
        }
    }

    @Override
    public void resize(Integer cutoutSize) {
        // Changes the shared static and redraws only this view. The window size computed in
        // createParams is not recalculated.
        CUTOUT_SIZE = cutoutSize;
        invalidate();
    }
}
