/*
 * Robolectric tests of the running overlay. The start button sends OverlayService an intent with
 * the saved shape and transparency, and OverlayHost turns it into a live service with its windows.
 * The tests then drag and double-tap the anchor and change the slider and shape toggle while the
 * overlay runs. setUp grants the overlay permission and sets the last ad time to now, so the start
 * button reaches the service directly. Shape, size and transparency are checked in the preferences
 * AppSteps.prefs reads.
 */
package com.galberio.privacyoverlay;

import static com.galberio.privacyoverlay.AppSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.galberio.privacyoverlay.Overlay.Anchor.ViewAnchor;
import com.galberio.privacyoverlay.Overlay.Anchor.ViewAnchorRound;
import com.galberio.privacyoverlay.Overlay.Anchor.ViewAnchorRow;
import com.galberio.privacyoverlay.Overlay.Background.ViewBackground;
import com.galberio.privacyoverlay.Overlay.Background.ViewBackgroundRound;
import com.galberio.privacyoverlay.Overlay.Background.ViewBackgroundRow;
import com.galberio.privacyoverlay.Overlay.OverlayService;
import com.galberio.privacyoverlay.databinding.ActivityMainBinding;
import com.google.android.material.slider.LabelFormatter;
import com.google.android.material.slider.Slider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OverlayTest {
    private ActivityController<MainActivity> controller;
    private ActivityMainBinding screen;
    /**
     * One host per test; a start after a stop builds a new service in it.
     */
    private final OverlayHost system = new OverlayHost();

    @Before
    public void setUp() {
        newProcess();
        ShadowSettings.setCanDrawOverlays(true);
        // The ad waits a minute after the last start or stop.
        C.LAST_AD_TIME = System.currentTimeMillis();
    }

    private void openApp() {
        controller = reopen();
        screen = screen(controller.get());
    }

    /** Opens the app and starts the overlay from it. */
    private void startOverlay() {
        openApp();
        screen.btnStart.performClick();
        system.run();
    }

    private static void touch(View view, int action, float x, float y) {
        // Both times in the event are 0; the tap tests set the gap between touches with
        // Thread.sleep instead.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void startButtonStartsTheOverlayWithTheSavedSettingsAndStopsIt() {
        // The start intent must carry the stored values 77 and SHAPE_ROW. A second press stops the
        // service, and the status text and play/pause icon follow OverlayService.IS_RUNNING.
        prefs().edit().putInt(C.EXTRA_SHAPE, C.SHAPE_ROW).putInt(C.EXTRA_TRANSPARENCY, 77).commit();
        openApp();
        screen.btnStart.performClick();
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(OverlayService.class.getName(), start.getComponent().getClassName());
        assertEquals(77, start.getIntExtra(C.EXTRA_TRANSPARENCY, -1));
        assertEquals(C.SHAPE_ROW, start.getIntExtra(C.EXTRA_SHAPE, -1));
        assertTrue(OverlayService.IS_RUNNING);
        assertEquals("RUNNING", screen.tvStatus.getText().toString());
        assertEquals(R.drawable.ic_baseline_pause_48, shadowOf(screen.btnStart.getDrawable()).getCreatedFromResId());

        screen.btnStart.performClick();
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService());
        assertFalse(OverlayService.IS_RUNNING);
        assertEquals("STOPPED", screen.tvStatus.getText().toString());
        assertEquals(R.drawable.ic_baseline_play_arrow_48, shadowOf(screen.btnStart.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void overlayShowsTheDimAndTheAnchorAndStopRemovesThem() {
        // With no shape stored, the round pair appears, background before anchor. After a stop,
        // the row toggle and a restart give the row pair.
        startOverlay();
        List<View> windows = system.windows();
        assertEquals(2, windows.size());
        assertTrue(windows.get(0) instanceof ViewBackgroundRound);
        assertTrue(windows.get(1) instanceof ViewAnchorRound);

        screen.btnStart.performClick();
        system.run();
        assertTrue(system.windows().isEmpty());

        screen.tbRow.performClick();
        screen.btnStart.performClick();
        system.run();
        assertTrue(system.windows().get(0) instanceof ViewBackgroundRow);
        assertTrue(system.windows().get(1) instanceof ViewAnchorRow);

        // A STOP action sent straight to the service also removes both windows, through the
        // service stopping itself.
        RuntimeEnvironment.getApplication().startService(
                new Intent(RuntimeEnvironment.getApplication(), OverlayService.class).setAction("STOP"));
        system.run();
        assertTrue(system.windows().isEmpty());
    }

    @Test
    public void draggingTheAnchorMovesTheCutoutWithIt() {
        startOverlay();
        ViewBackground background = (ViewBackground) system.windows().get(0);
        ViewAnchor anchor = (ViewAnchor) system.windows().get(1);
        int x = anchor.params.x;
        int y = anchor.params.y;
        // The anchor starts CUTOUT_SIZE to the right of the background's x.
        assertEquals(background.params.x, x - ViewBackground.CUTOUT_SIZE);

        touch(anchor, MotionEvent.ACTION_DOWN, 10, 10);
        // A move from (10,10) to (45,30) shifts the anchor by (35,20). The background follows,
        // keeping x at CUTOUT_SIZE left of the anchor and y equal to the anchor's.
        touch(anchor, MotionEvent.ACTION_MOVE, 45, 30);
        assertEquals(x + 35, anchor.params.x);
        assertEquals(y + 20, anchor.params.y);
        assertEquals(anchor.params.x - ViewBackground.CUTOUT_SIZE, background.params.x);
        assertEquals(anchor.params.y, background.params.y);
    }

    @Test
    public void doubleTapStepsTheSizeSavesItAndTheNextStartUsesIt() throws InterruptedException {
        startOverlay();
        View anchor = system.windows().get(1);
        touch(anchor, MotionEvent.ACTION_DOWN, 10, 10);
        // Two downs 200 ms apart count as a double tap: the size steps to index 4, shown as "5/7"
        // (index plus one, of seven sizes), and is saved.
        Thread.sleep(200);
        touch(anchor, MotionEvent.ACTION_DOWN, 10, 10);
        assertEquals("5/7", ShadowToast.getTextOfLatestToast());
        assertEquals(4, prefs().getInt(C.EXTRA_SIZE, -1));
        // The test's unit is a hundredth of the screen width in pixels, and size index 4 gives a
        // cutout of 32 such units.
        int dp = android.content.res.Resources.getSystem().getDisplayMetrics().widthPixels / 100;
        assertEquals(32 * dp, ViewBackground.CUTOUT_SIZE);

        screen.btnStart.performClick();
        system.run();
        // Zeroing the cutout between stop and start shows that the restart recomputes it from the
        // saved size.
        ViewBackground.CUTOUT_SIZE = 0;
        screen.btnStart.performClick();
        system.run();
        assertEquals(32 * dp, ViewBackground.CUTOUT_SIZE);
    }

    @Test
    public void onlyTapsBetweenATenthAndHalfASecondApartResizeAndTheSizeWrapsAround() throws InterruptedException {
        // Size 6 is the last of seven.
        prefs().edit().putInt(C.EXTRA_SIZE, 6).commit();
        startOverlay();
        View anchor = system.windows().get(1);
        touch(anchor, MotionEvent.ACTION_DOWN, 10, 10);
        // Two downs with no pause are too close and a 600 ms gap is too far, so neither step
        // resizes.
        touch(anchor, MotionEvent.ACTION_DOWN, 10, 10);
        Thread.sleep(600);
        touch(anchor, MotionEvent.ACTION_DOWN, 10, 10);
        assertNull(ShadowToast.getLatestToast());

        Thread.sleep(200);
        // 200 ms after the previous down, the size wraps from 6 to 0, shown as "1/7".
        touch(anchor, MotionEvent.ACTION_DOWN, 10, 10);
        assertEquals("1/7", ShadowToast.getTextOfLatestToast());
        assertEquals(0, prefs().getInt(C.EXTRA_SIZE, -1));
    }

    @Test
    public void opacitySliderRebuildsTheRunningOverlayAndIsSavedOnPause() throws Exception {
        startOverlay();
        View oldBackground = system.windows().get(0);

        Slider slider = screen.sliderOpacity;
        long now = SystemClock.uptimeMillis();
        // A tap at 80 % of the slider's width moves the value away from 128. No intent is sent
        // yet, because the update waits.
        float x = slider.getWidth() * 0.8f;
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, slider.getHeight() / 2f, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, slider.getHeight() / 2f, 0));
        int transparency = (int) slider.getValue();
        assertNotEquals(128, transparency);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService());

        // After 500 ms of looper time, an UPDATE intent carries the new value. Running it replaces
        // the background window with a new view, still giving two windows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent update = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService();
        assertEquals("UPDATE", update.getAction());
        assertEquals(transparency, update.getIntExtra(C.EXTRA_TRANSPARENCY, -1));
        system.run();
        assertEquals(2, system.windows().size());
        assertNotSame(oldBackground, system.windows().get(0));

        // The label formatter is a private field of the slider's superclass, read here by
        // reflection; it shows 128 as "50%".
        java.lang.reflect.Field formatter = slider.getClass().getSuperclass().getDeclaredField("formatter");
        formatter.setAccessible(true);
        assertEquals("50%", ((LabelFormatter) formatter.get(slider)).getFormattedValue(128));

        // The new transparency is written to the preferences only when the activity pauses.
        controller.pause();
        assertEquals(transparency, prefs().getInt(C.EXTRA_TRANSPARENCY, -1));
    }

    @Test
    public void shapeToggleRebuildsTheRunningOverlayAndIsSavedOnPause() {
        startOverlay();

        // Unlike the slider, the toggle queues its UPDATE at once, with no looper idle in between.
        screen.tbRow.performClick();
        Intent update = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService();
        assertEquals("UPDATE", update.getAction());
        assertEquals(C.SHAPE_ROW, update.getIntExtra(C.EXTRA_SHAPE, -1));
        system.run();
        assertEquals(2, system.windows().size());
        assertTrue(system.windows().get(0) instanceof ViewBackgroundRow);

        controller.pause();
        assertEquals(C.SHAPE_ROW, prefs().getInt(C.EXTRA_SHAPE, -1));
    }
}
