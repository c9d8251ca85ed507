/*
 * Handles the TOGGLE shortcut intent. On first creation it either shows the ad dialog, whose ✕
 * calls back into startStopService, or toggles right away. startStopService starts the service
 * with the stored transparency and shape or stops it, flips IS_RUNNING, updates the shortcut and
 * tile, and finishes.
 */
package com.galberio.privacyoverlay;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.galberio.privacyoverlay.Overlay.MyAdDialog;
import com.galberio.privacyoverlay.Overlay.OverlayService;

public class StartStopActivity extends AppCompatActivity implements MyAdDialog.CanStartStop {
    private Repository repository;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.d("StartStopActivity onCreate");
        super.onCreate(savedInstanceState);
        // Only the "TOGGLE" action does anything. Any other action leaves the activity open
        // without toggling.
        // A recreated activity keeps its restored ad dialog, so only the first creation toggles.
        if (savedInstanceState == null && getIntent().getAction().equals("TOGGLE")) {
            if (repository == null)
                repository = new Repository(this);
            // The ad appears only for non-premium users with more than one recorded launch, once
            // C.AD_FREQUENCY has passed since C.LAST_AD_TIME, and only when starting; stopping
            // never waits on an ad.
            if (!repository.loadPremium() && repository.loadNumberOfLaunches() > 1
                    && C.LAST_AD_TIME + C.AD_FREQUENCY < System.currentTimeMillis()) {
                if (!OverlayService.IS_RUNNING) {
                    new MyAdDialog().show(getSupportFragmentManager(), "MyDialog.TAG");
                } else {
                    startStopService();
                }
            } else {
                Logger.d("mInterstitialAd.show() NOT called");
                startStopService();
            }
        }
    }

    @Override
    public void startStopService() {
        // Stamped on every toggle, with or without an ad, so each toggle pushes the next ad back
        // by the full interval.
        C.LAST_AD_TIME = System.currentTimeMillis();
        if (!OverlayService.IS_RUNNING) {
            Intent intent = new Intent(getApplication(), OverlayService.class);
            if (repository == null)
                repository = new Repository(this);
            intent.putExtra(C.EXTRA_TRANSPARENCY, repository.loadTransparency());
            intent.putExtra(C.EXTRA_SHAPE, repository.loadShape());
            startService(intent);
            // Set here right after the start request rather than by the service itself.
            OverlayService.IS_RUNNING = true;
            ShortcutHelper.setShortcut(this, true);
            Logger.d("TAG", "SERVICE STARTED");
        } else {
            stopService(new Intent(getApplication(), OverlayService.class));
            OverlayService.IS_RUNNING = false;
            ShortcutHelper.setShortcut(this, false);
            Logger.d("TAG", "SERVICE STOPPED");
        }
        OverlayTileService.triggerTileUpdate(this);
        finish();
    }
}
