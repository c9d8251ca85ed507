/*
 * Robolectric tests of buying premium. A purchase flow is opened from the options menu, from the
 * shortcut button, or from a launch with C.ACTION_BUY, and BillingClient.completePurchaseFlow then
 * completes it. The tests check the shortcut button's label, the saved "premium" flag and which
 * options-menu items exist. Three taps on the version text give premium for free, and a confirmed
 * reset takes it back. newProcess runs before each test because OverlayService.IS_RUNNING and
 * C.LAST_AD_TIME are statics that outlive a test.
 */
package com.galberio.privacyoverlay;

import static com.galberio.privacyoverlay.AppSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.Menu;

import com.android.billingclient.api.BillingClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    @Before
    public void setUp() {
        newProcess();
    }

    /**
     * Completes the flow the app opened, then idles the main looper so the app's purchase
     * callbacks have run before the caller asserts. It returns the completion result.
     */
    private static boolean pay() {
        boolean paid = BillingClient.completePurchaseFlow(RuntimeEnvironment.getApplication());
        idle();
        return paid;
    }

    /**
     * Builds a fresh menu on each call because the items depend on the premium state at that
     * moment. Once premium is set, thanks appears and no_ads is gone.
     */
    private static Menu menu(MainActivity activity) {
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        return menu;
    }

    @Test
    public void buyingFromTheMenuMakesTheUserPremium() {
        MainActivity activity = reopen().get();
        assertEquals("remove ads for $1.99", screen(activity).btnShortcut.getText().toString());
        assertNotNull(menu(activity).findItem(R.id.no_ads));

        // Before payment the button shows the price. After pay, the same activity switches to "add
        // shortcut" without a restart.
        shadowOf(activity).clickMenuItem(R.id.no_ads);
        assertTrue(pay());
        assertEquals("add shortcut", screen(activity).btnShortcut.getText().toString());
        assertTrue(prefs().getBoolean("premium", false));
        assertNotNull(menu(activity).findItem(R.id.thanks));
        assertNull(menu(activity).findItem(R.id.no_ads));
    }

    @Test
    public void theButtonOpensThePurchaseFlowButNobodyPays() {
        MainActivity activity = reopen().get();
        // Tapping the button only opens the flow: premium stays false until pay runs. After
        // paying, the next launch shows the premium label.
        screen(activity).btnShortcut.performClick();
        idle();
        assertEquals("remove ads for $1.99", screen(activity).btnShortcut.getText().toString());
        assertFalse(prefs().getBoolean("premium", false));
        assertTrue(pay());

        MainActivity again = reopen().get();
        assertEquals("add shortcut", screen(again).btnShortcut.getText().toString());
    }

    @Test
    public void aBuyActionOpensThePurchaseFlowOnceThePricesArrive() {
        // Storing consent first keeps the policy dialog from blocking the launch. The buy action
        // alone opens the flow, which is why pay succeeds here without any click.
        prefs().edit().putBoolean(C.PRIVACY_POLICY_ACCEPTED_KEY, true).commit();
        MainActivity activity = open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).setAction(C.ACTION_BUY)).get();
        assertTrue(pay());
        assertEquals("add shortcut", screen(activity).btnShortcut.getText().toString());
    }

    @Test
    public void aHeldPurchaseMakesTheNextStartPremium() {
        shadowOf(reopen().get()).clickMenuItem(R.id.no_ads);
        pay();
        // Removing the saved flag leaves only the held purchase, so the next start must restore
        // premium from it.
        prefs().edit().remove("premium").commit();

        MainActivity activity = reopen().get();
        assertEquals("add shortcut", screen(activity).btnShortcut.getText().toString());
        assertTrue(prefs().getBoolean("premium", false));
    }

    @Test
    public void secretFunctionGivesPremiumForFree() {
        MainActivity activity = reopen().get();
        // The second tap shows a hint toast and the third opens the congratulation dialog. That
        // dialog's positive button grants premium and refreshes the button and the menu in place.
        screen(activity).tvVersion.performClick();
        screen(activity).tvVersion.performClick();
        assertEquals("On more time.", ShadowToast.getTextOfLatestToast());
        screen(activity).tvVersion.performClick();
        assertEquals("Congratulations!", title());
        pressPositive();
        assertEquals("add shortcut", screen(activity).btnShortcut.getText().toString());
        assertTrue(prefs().getBoolean("premium", false));
        assertNotNull(menu(activity).findItem(R.id.thanks));
    }

    @Test
    public void resetConsumesHeldPurchasesAndClearsPremiumAndSettings() {
        shadowOf(reopen().get()).clickMenuItem(R.id.no_ads);
        pay();
        prefs().edit().putInt(C.EXTRA_SHAPE, C.SHAPE_ROW).commit();
        MainActivity activity = reopen().get();

        // Three taps open the dialog; its negative button leads to a "Bad idea!" confirmation. The
        // confirmation's positive button drops premium and the saved shape.
        for (int tap = 0; tap < 3; tap++) {
            screen(activity).tvVersion.performClick();
        }
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("Bad idea!", title());
        pressPositive();
        assertEquals("remove ads for $1.99", screen(activity).btnShortcut.getText().toString());
        assertFalse(prefs().contains("premium"));
        assertFalse(prefs().contains(C.EXTRA_SHAPE));

        // The next start is still not premium, which shows the held purchase itself was consumed
        // and not only the flag.
        MainActivity again = reopen().get();
        assertEquals("remove ads for $1.99", screen(again).btnShortcut.getText().toString());
    }

    @Test
    public void thanksMenuShowsAToast() {
        prefs().edit().putBoolean("premium", true).commit();
        MainActivity activity = reopen().get();
        shadowOf(activity).clickMenuItem(R.id.thanks);
        assertEquals("Thanks for your support!", ShadowToast.getTextOfLatestToast());
    }
}
