/*
 * Robolectric tests of starting and stopping the overlay from outside the main buttons. They cover
 * the ad dialog that can come before a start, the pinned and dynamic start/stop shortcut,
 * StartStopActivity's TOGGLE action and the quick-settings tile. Tests find the ad dialog by its
 * fragment tag and read the service and activity intents the shadows record.
 * OverlayService.IS_RUNNING, C.LAST_AD_TIME, the premium flag and the launch count decide whether
 * an ad shows and whether a toggle starts or stops. newProcess resets the statics before each
 * test.
 */
package com.galberio.privacyoverlay;

import static com.galberio.privacyoverlay.AppSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.net.Uri;
import android.os.Looper;
import android.service.quicksettings.Tile;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.android.billingclient.api.BillingClient;
import com.galberio.privacyoverlay.Overlay.OverlayService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowShortcutManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadow.api.Shadow;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShortcutTest {
    @Before
    public void setUp() {
        newProcess();
        ShadowSettings.setCanDrawOverlays(true);
    }

    private static ShadowShortcutManager shortcuts() {
        return Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(ShortcutManager.class));
    }

    private static Intent toggle() {
        // The action the shortcut and the tile send to StartStopActivity.
        return new Intent(RuntimeEnvironment.getApplication(), StartStopActivity.class).setAction("TOGGLE");
    }

    private static StartStopActivity startStop(Intent intent) {
        // Creates, starts and resumes the activity, then idles so its posted work has run before
        // the caller looks at it.
        StartStopActivity activity = Robolectric.buildActivity(StartStopActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    private static Intent nextService() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
    }

    private static DialogFragment adDialog(FragmentActivity activity) {
        // The ad dialog is looked up by this fragment tag; null means it is not showing.
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("MyDialog.TAG");
    }

    private static View adView(FragmentActivity activity, int id) {
        return adDialog(activity).requireView().findViewById(id);
    }

    @Test
    public void adDialogCountsDownThenItsXStartsTheOverlay() {
        MainActivity activity = reopen().get();
        // The last ad time stays 0 here, so the start button shows the ad and starts no service.
        screen(activity).btnStart.performClick();
        idle();
        assertNull(nextService());
        TextView counter = (TextView) adView(activity, R.id.counter);

        // After 1 s the counter reads "8" and after 8 s "1", and tapping it then does nothing. One
        // more second shows ✕, whose tap closes the dialog and starts the overlay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("8", counter.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertEquals("1", counter.getText().toString());
        counter.performClick();
        assertNull(nextService());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("✕", counter.getText().toString());
        counter.performClick();
        idle();
        assertNotNull(nextService());
        assertEquals("RUNNING", screen(activity).tvStatus.getText().toString());
        assertNull(adDialog(activity));
    }

    @Test
    public void adDialogStoreButtonsOpenTheStoreAndBuyPremiumBuys() {
        MainActivity activity = reopen().get();
        screen(activity).btnStart.performClick();
        idle();
        // Both store buttons open the store app, and buy premium from the main screen opens the
        // purchase flow in place and closes the dialog.
        adView(activity, R.id.imageButtonOpenStore).performClick();
        assertEquals(Uri.parse("market://details?id=com.galberio.daylightclock"), shadowOf(activity).getNextStartedActivity().getData());
        adView(activity, R.id.buttonOpenStore).performClick();
        assertEquals("com.android.vending", shadowOf(activity).getNextStartedActivity().getPackage());

        adView(activity, R.id.buttonBuyPremium).performClick();
        idle();
        assertTrue(BillingClient.completePurchaseFlow(RuntimeEnvironment.getApplication()));
        assertNull(adDialog(activity));
    }

    @Test
    public void adDialogBuyPremiumFromTheShortcutGoesToTheMainScreen() {
        // With two launches stored and no premium, the toggle shows the ad. Its buy button hands
        // the purchase to MainActivity with ACTION_BUY in a new, cleared task, then finishes
        // without starting the service.
        prefs().edit().putInt(C.NUMBER_OF_LAUNCHES_KEY, 2).commit();
        StartStopActivity activity = startStop(toggle());
        adView(activity, R.id.buttonBuyPremium).performClick();
        Intent buy = shadowOf(activity).getNextStartedActivity();
        assertEquals(C.ACTION_BUY, buy.getAction());
        assertEquals(MainActivity.class.getName(), buy.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, buy.getFlags());
        assertTrue(activity.isFinishing());
        assertNull(nextService());
    }

    @Test
    public void premiumShortcutButtonPinsTheStartStopShortcutOrSaysWhyNot() {
        // With premium, the button pins a shortcut with C.SHORTCUT_ID and a TOGGLE intent. When
        // pinning is unsupported, it shows a toast asking the user to add the shortcut by hand.
        prefs().edit().putBoolean("premium", true).commit();
        MainActivity activity = reopen().get();
        screen(activity).btnShortcut.performClick();
        List<ShortcutInfo> pinned = RuntimeEnvironment.getApplication().getSystemService(ShortcutManager.class).getPinnedShortcuts();
        assertEquals(C.SHORTCUT_ID, pinned.get(0).getId());
        assertEquals("TOGGLE", pinned.get(0).getIntent().getAction());

        shortcuts().setIsRequestPinShortcutSupported(false);
        screen(activity).btnShortcut.performClick();
        assertEquals("You might have to add the shortcut manually by long pressing the apps icon on the homescreen.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shortcutTogglesTheOverlayWithTheSavedSettingsAndFinishes() {
        // Opening the app publishes one dynamic shortcut labelled Start. The premium flag set
        // afterwards keeps the ad away, and nextService discards any intent queued earlier.
        reopen();
        ShortcutManager manager = RuntimeEnvironment.getApplication().getSystemService(ShortcutManager.class);
        ShortcutInfo shortcut = manager.getDynamicShortcuts().get(0);
        assertEquals("Start", shortcut.getShortLabel().toString());
        prefs().edit().putBoolean("premium", true).putInt(C.EXTRA_TRANSPARENCY, 90).putInt(C.EXTRA_SHAPE, C.SHAPE_ROW).commit();
        nextService();

        // The shortcut's intent starts the overlay with the stored extras, relabels the shortcut
        // Stop and finishes. A TOGGLE then stops the overlay and relabels it Start, while any
        // other action neither finishes nor starts anything.
        assertTrue(startStop(shortcut.getIntent()).isFinishing());
        Intent start = nextService();
        assertEquals(90, start.getIntExtra(C.EXTRA_TRANSPARENCY, -1));
        assertEquals(C.SHAPE_ROW, start.getIntExtra(C.EXTRA_SHAPE, -1));
        assertTrue(OverlayService.IS_RUNNING);
        assertEquals("Stop", manager.getDynamicShortcuts().get(0).getShortLabel().toString());

        assertTrue(startStop(toggle()).isFinishing());
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService());
        assertFalse(OverlayService.IS_RUNNING);
        assertEquals("Start", manager.getDynamicShortcuts().get(0).getShortLabel().toString());

        assertFalse(startStop(new Intent(toggle()).setAction("OTHER")).isFinishing());
        assertNull(nextService());
    }

    @Test
    public void shortcutShowsTheAdBeforeAStartButNeverBeforeAStop() {
        // Without premium and with no recent ad, a start waits behind the ad.
        prefs().edit().putInt(C.NUMBER_OF_LAUNCHES_KEY, 2).commit();
        StartStopActivity activity = startStop(toggle());
        assertNotNull(adDialog(activity));
        assertFalse(activity.isFinishing());
        assertNull(nextService());

        // A stop never waits: with IS_RUNNING true, the toggle stops at once without an ad.
        OverlayService.IS_RUNNING = true;
        activity = startStop(toggle());
        assertNull(adDialog(activity));
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService());

        // With the last ad time set to now, a start goes ahead without an ad.
        C.LAST_AD_TIME = System.currentTimeMillis();
        activity = startStop(toggle());
        assertNull(adDialog(activity));
        assertNotNull(nextService());
    }

    @Test
    public void tileShowsTheStateAndAClickUnlessLockedOpensTheToggle() {
        // On listening, the tile's label and state follow IS_RUNNING. A click on a locked device
        // opens nothing; unlocked, it opens StartStopActivity with TOGGLE.
        ServiceController<OverlayTileService> controller = Robolectric.buildService(OverlayTileService.class).create();
        OverlayTileService tile = controller.get();
        tile.onStartListening();
        assertEquals("Start Overlay", tile.getQsTile().getLabel().toString());
        assertEquals(Tile.STATE_INACTIVE, tile.getQsTile().getState());
        OverlayService.IS_RUNNING = true;
        tile.onStartListening();
        assertEquals("Stop Overlay", tile.getQsTile().getLabel().toString());
        assertEquals(Tile.STATE_ACTIVE, tile.getQsTile().getState());

        shadowOf(tile).setLocked(true);
        tile.onClick();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        shadowOf(tile).setLocked(false);
        tile.onClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(StartStopActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("TOGGLE", opened.getAction());
    }
}
