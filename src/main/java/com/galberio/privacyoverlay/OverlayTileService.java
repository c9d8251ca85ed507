/*
 * A Quick Settings tile that shows whether the overlay is running and toggles it. A tap starts
 * StartStopActivity with action TOGGLE and collapses the panel. The tile's icon, label and state
 * come from OverlayService.IS_RUNNING whenever the system starts listening. triggerTileUpdate asks
 * the system for that after the state changes elsewhere.
 */
package com.galberio.privacyoverlay;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.IBinder;
import android.service.quicksettings.Tile;
import android.service.quicksettings.TileService;

import com.galberio.privacyoverlay.Overlay.OverlayService;

public class OverlayTileService extends TileService {

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.d("onCreate");
    }

    @Override
    public IBinder onBind(Intent intent) {
        Logger.d("onBind");
        return super.onBind(intent);
    }

    @Override
    public void onStartListening() {
        super.onStartListening();
        Logger.d("onStartListening");
        updateTile();
    }

    @Override
    public void onClick() {
        Logger.d("onClick1");
        super.onClick();
        Logger.d("onClick2");
        // Taps on the lock screen are ignored, so the overlay cannot be toggled without unlocking.
        if (isLocked()) {
            return;
        }
        startStopService();
    }

    private void startStopService() {
        Intent intent = new Intent(getApplicationContext(), StartStopActivity.class);
        intent.setAction("TOGGLE");
        // NEW_TASK is required to start an activity from a service context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityAndCollapse(intent);
    }

    private void updateTile() {
        // getQsTile can return null outside the listening window, so updates are skipped then.
        Tile tile = getQsTile();
        if (tile != null) {
            if (OverlayService.IS_RUNNING) {
                Icon icon = Icon.createWithResource(this, R.drawable.ic_baseline_pause_48);
                if (icon != null) {
                    tile.setIcon(icon);
                }
                tile.setLabel("Stop Overlay");
                tile.setState(Tile.STATE_ACTIVE);
            } else {
                Icon icon = Icon.createWithResource(this, R.drawable.ic_baseline_play_arrow_48);
                if (icon != null) {
                    tile.setIcon(icon);
                }
                tile.setLabel("Start Overlay");
                tile.setState(Tile.STATE_INACTIVE);
            }
            tile.updateTile();
        }
    }

    /**
     * requestListeningState exists from API 24 (N). It makes the system call onStartListening,
     * which redraws the tile through updateTile.
     */
    public static void triggerTileUpdate(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            TileService.requestListeningState(context, new ComponentName(context, OverlayTileService.class));
        }
    }
}
