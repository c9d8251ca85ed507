/*
 * Shows the overlay as two windows: a background view with the chosen transparency and size, and
 * an anchor view on top that the user drags. onStartCommand reads the transparency and shape
 * extras, stops on STOP and removes the current pair on UPDATE. It then builds a round or row pair
 * at the stored size index and adds both views. As the touch listener's Callback, it moves both
 * views together and cycles the background through the size table, saving the index.
 */
package com.galberio.privacyoverlay.Overlay;

import android.app.Service;
import android.content.Intent;
import android.content.res.Resources;
import android.os.IBinder;
import android.view.WindowManager;
import android.widget.Toast;

import com.galberio.privacyoverlay.C;
import com.galberio.privacyoverlay.Logger;
import com.galberio.privacyoverlay.Overlay.Anchor.ViewAnchor;
import com.galberio.privacyoverlay.Overlay.Anchor.ViewAnchorRound;
import com.galberio.privacyoverlay.Overlay.Anchor.ViewAnchorRow;
import com.galberio.privacyoverlay.Overlay.Background.ViewBackground;
import com.galberio.privacyoverlay.Overlay.Background.ViewBackgroundRound;
import com.galberio.privacyoverlay.Overlay.Background.ViewBackgroundRow;
import com.galberio.privacyoverlay.RedToast;
import com.galberio.privacyoverlay.Repository;

public class OverlayService extends Service implements Callback {
    private Repository repository;
    /**
     * This class never writes it; StartStopActivity sets it when it starts or stops the service.
     */
    public static boolean IS_RUNNING = false;

    private WindowManager windowManager;
    private ViewBackground viewBackground;
    private ViewAnchor viewAnchor;
    private int transparency = 128;
    private int shape = C.SHAPE_ROUND;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public OverlayService() {
    }

    /**
     * Integer division of the system display width. For example, 1080 px gives 10, so the table
     * below runs 40, 80, 160, 240, 320, 480 and 640 px.
     */
    int onePercentOfWidth = (Resources.getSystem().getDisplayMetrics().widthPixels) / 100; // screen width in percent
    private final Integer[] sizes = {
            4 * onePercentOfWidth,
            8 * onePercentOfWidth,
            16 * onePercentOfWidth,
            24 * onePercentOfWidth,
            32 * onePercentOfWidth,
            48 * onePercentOfWidth,
            64 * onePercentOfWidth
    };
    /**
     * An index into sizes, not pixels; it must stay within 0 to 6 or sizes[size] throws.
     */
    private Integer size = C.DEFAULT_SIZE;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            transparency = intent.getIntExtra(C.EXTRA_TRANSPARENCY, 128);
            shape = intent.getIntExtra(C.EXTRA_SHAPE, C.SHAPE_ROUND);
            Logger.d(intent.getAction() + "");
            if (intent.getAction() != null) {
                if (intent.getAction().equals("STOP")) {
                    stopSelf(); // calls onDestroy(), which removes the views shown now
                    return START_NOT_STICKY;
                }
                Logger.d(intent.getAction());
                switch (intent.getAction()) {
                    case "UPDATE":
                        try {
                            // Removing the current pair lets the code below add a fresh one with
                            // the new extras instead of a second copy.
                            if (viewBackground != null)
                                windowManager.removeView(viewBackground);
                            if (viewAnchor != null)
                                windowManager.removeView(viewAnchor);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        }
        if (repository == null)
            repository = new Repository(this);
        // Reread on every start so that a size chosen by double tap survives a restart.
        size = repository.loadSize();
        if (windowManager == null)
            windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

        // Any shape value other than SHAPE_ROUND gives the row views.
        if (shape == C.SHAPE_ROUND) {
            viewBackground = new ViewBackgroundRound(this, windowManager, transparency, sizes[size]);
            viewAnchor = new ViewAnchorRound(this, windowManager);
        }
        else {
            viewBackground = new ViewBackgroundRow(this, windowManager, transparency, sizes[size]);
            viewAnchor = new ViewAnchorRow(this, windowManager);
        }

        viewAnchor.setOnTouchListener(new MyOnTouchListener(this));

        // A failed add is caught and a toast points to the permission, instead of the error ending
        // the service.
        try {
            windowManager.addView(viewBackground, viewBackground.params);
            windowManager.addView(viewAnchor, viewAnchor.params);
        } catch (Exception e) {
            e.printStackTrace();
            RedToast.show(getApplicationContext(), "Oops, something went wrong. Please check the permission.", Toast.LENGTH_LONG);
        }

        Logger.d("TAG", "VIEWS ADDED");
        // If the system kills the service, it is restarted with this intent again, so the
        // transparency and shape come back.
        return START_REDELIVER_INTENT;
    }



    @Override
    public void onDestroy() {
        try {
            if (viewBackground != null)
                windowManager.removeView(viewBackground);
            if (viewAnchor != null)
                windowManager.removeView(viewAnchor);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }


    @Override
    public void move(Integer x, Integer y) {
        viewBackground.move(x, y);
        viewAnchor.move(x, y);
    }

    @Override
    public void resize(Integer size) {
        // The argument is ignored. The index steps up and wraps, so 6 becomes 0, and the toast
        // shows it 1-based, so index 2 reads "3/7". Moving the background to the anchor's position
        // realigns it after its size changes.
        this.size += 1;
        if (this.size >= sizes.length) this.size = 0;

        viewBackground.resize(sizes[this.size]);
        viewBackground.move(viewAnchor.params.x, viewAnchor.params.y);

        RedToast.show(getApplicationContext(), (this.size + 1) + "/" + sizes.length, Toast.LENGTH_SHORT);

        if (repository != null) {
            repository.saveSize(this.size);
        }
    }
}
