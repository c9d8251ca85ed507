/*
 * Robolectric only records startService and stopService calls, so run replays them on one
 * ServiceController. The first queued start intent builds and creates OverlayService, and every
 * queued intent then goes to startCommand in order. A recorded stop, or the service's own
 * stopSelf, destroys the service and drops the controller, so the next start builds a new one.
 * windows reads the views held by the service's WindowManager and keeps only background and anchor
 * views, in the order they were added.
 */
package com.galberio.privacyoverlay;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;

import com.galberio.privacyoverlay.Overlay.Anchor.ViewAnchor;
import com.galberio.privacyoverlay.Overlay.Background.ViewBackground;
import com.galberio.privacyoverlay.Overlay.OverlayService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

/** Does what Android does with the app's start and stop of OverlayService (and its own stopSelf), and shows its windows. */
final class OverlayHost {
    /**
     * Null while no service runs, and set again by the next start intent.
     */
    private ServiceController<OverlayService> service;
    private WindowManager windowManager;

    void run() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (service == null) {
                service = Robolectric.buildService(OverlayService.class, intent).create();
                // Kept after destroy, so windows still reports what the last service left
                // attached; an empty list then shows its views were removed.
                windowManager = (WindowManager) service.get().getSystemService(Context.WINDOW_SERVICE);
            }
            // No flags and start id 1 for every intent.
            service.withIntent(intent).startCommand(0, 1);
        }
        // Takes at most one recorded stop per run.
        boolean stopped = shadowOf(app).getNextStoppedService() != null;
        if (service != null && (stopped || shadowOf(service.get()).isStoppedBySelf())) {
            service.destroy();
            service = null;
        }
    }

    /** The overlay's windows, the dim first, then the anchor. */
    List<View> windows() {
        List<View> windows = new ArrayList<>();
        if (windowManager != null) {
            windows.addAll(((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews());
            windows.removeIf(view -> !(view instanceof ViewBackground || view instanceof ViewAnchor));
        }
        return windows;
    }
}
