/*
 * Robolectric tests of MainActivity's screen and dialogs. They cover the consent dialog on
 * launches before acceptance, the warning after acceptance, the review request, the
 * overlay-permission button and the links to the store and mail. Each test resets statics with
 * newProcess and drives the app through AppSteps. The tests read the latest dialog's title and
 * buttons, along with the intents and toasts the shadows record. Consent, the launch count and the
 * first-launch time live in the shared preferences that AppSteps.prefs reads, and several tests
 * preset or shift them.
 */
package com.galberio.privacyoverlay;

import static com.galberio.privacyoverlay.AppSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import com.galberio.privacyoverlay.databinding.ActivityMainBinding;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    @Before
    public void setUp() {
        newProcess();
    }

    @Test
    public void mainScreenShowsSavedSettingsCountsTheLaunchAndWarnsOnTheFirst() {
        // Consent is preset, so the first dialog is the warning rather than the policy. The stored
        // shape and transparency must reach the row toggle and the slider, and this opening counts
        // as launch 1.
        prefs().edit().putBoolean(C.PRIVACY_POLICY_ACCEPTED_KEY, true)
                .putInt(C.EXTRA_SHAPE, C.SHAPE_ROW).putInt(C.EXTRA_TRANSPARENCY, 200).commit();
        MainActivity activity = open(launcher()).get();
        ActivityMainBinding screen = screen(activity);

        assertEquals("Please read this carefully.", title());
        assertEquals("v. 2.5.0", screen.tvVersion.getText().toString());
        assertEquals("STOPPED", screen.tvStatus.getText().toString());
        assertEquals("DENIED", screen.btnPermission.getText().toString());
        assertEquals(200f, screen.sliderOpacity.getValue(), 0f);
        assertTrue(screen.tbRow.isChecked());
        assertFalse(screen.tbCircle.isChecked());
        assertEquals(1, prefs().getInt(C.NUMBER_OF_LAUNCHES_KEY, 0));
        assertEquals(R.style.AppTheme2, (int) shadowOf(activity).callGetThemeResId());
    }

    @Test
    public void consentIsAskedUntilAcceptedAndReadShowsThePolicy() {
        // Before consent the version text stays empty. The neutral button shows the policy inside
        // the same dialog, which stays open. The positive button then stores consent, fills in the
        // version and shows the warning.
        MainActivity activity = open(launcher()).get();
        assertEquals("Privacy Policy", title());
        assertEquals("", screen(activity).tvVersion.getText().toString());

        press(DialogInterface.BUTTON_NEUTRAL);
        assertTrue(dialog().isShowing());
        assertTrue(message().startsWith("Privacy policy:"));
        assertTrue(message().contains("contact@mail.example"));

        pressPositive();
        assertTrue(prefs().getBoolean(C.PRIVACY_POLICY_ACCEPTED_KEY, false));
        assertEquals("v. 2.5.0", screen(activity).tvVersion.getText().toString());
        assertEquals("Please read this carefully.", title());

        // A second launch with consent stored shows no new dialog but still counts, making 2
        // launches.
        int shown = ShadowDialog.getShownDialogs().size();
        open(launcher());
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        assertEquals(2, prefs().getInt(C.NUMBER_OF_LAUNCHES_KEY, 0));
    }

    @Test
    public void exitAppFinishesWithoutConsent() {
        MainActivity activity = open(launcher()).get();
        // Declining consent finishes the activity and counts no launch, so counting starts only
        // after acceptance.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
        assertFalse(prefs().getBoolean(C.PRIVACY_POLICY_ACCEPTED_KEY, false));
        assertEquals(0, prefs().getInt(C.NUMBER_OF_LAUNCHES_KEY, 0));
    }

    @Test
    public void permissionButtonOpensOverlaySettingsAndResumeShowsTheGrant() {
        ActivityController<MainActivity> controller = reopen();
        ActivityMainBinding screen = screen(controller.get());
        // The button opens the system overlay-permission screen for this app's package. The grant
        // shows on the button, in the positive colour, only after a pause and resume.
        screen.btnPermission.performClick();
        Intent settings = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        assertEquals(Uri.parse("package:com.galberio.privacyoverlay"), settings.getData());

        ShadowSettings.setCanDrawOverlays(true);
        controller.pause().resume();
        assertEquals("GRANTED", screen.btnPermission.getText().toString());
        assertEquals(controller.get().getColor(R.color.positive), screen.btnPermission.getCurrentTextColor());
    }

    @Test
    public void startIsRefusedWhileThePermissionIsDenied() {
        MainActivity activity = reopen().get();
        // While drawing over other apps is denied, start shows a toast and queues no service
        // intent.
        screen(activity).btnStart.performClick();
        assertEquals("Please grant the permission to draw over other apps.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        assertEquals("STOPPED", screen(activity).tvStatus.getText().toString());
    }

    @Test
    public void privacyButtonShowsThePolicy() {
        screen(reopen().get()).btnPrivacy.performClick();
        assertTrue(message().startsWith("Privacy policy:"));
        assertTrue(message().contains("Imprint:"));
    }

    @Test
    public void rateEmailAndMoreAppsOpenTheStoreAndMail() {
        MainActivity activity = reopen().get();
        // Each getNextStartedActivity call takes the oldest recorded intent, so the three intents
        // are read in click order.
        screen(activity).btnRate.performClick();
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.parse("market://details?id=com.galberio.privacyoverlay"), rate.getData());
        assertEquals("com.android.vending", rate.getPackage());

        screen(activity).btnEmail.performClick();
        Intent email = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals(Uri.parse("mailto:contact@mail.example"), email.getData());

        screen(activity).btnMoreApps.performClick();
        assertEquals(Uri.parse("market://search?q=pub:EXAMPLE_DEV"), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void withoutAStoreAppTheStoreWebPageOpens() {
        MainActivity activity = reopen().get();
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.galberio.privacyoverlay"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        // checkActivities(true) makes startActivity throw when nothing resolves the intent. Only
        // the web intent gets a resolver, so the store intent fails and IntentHelper's fallback
        // opens the web page.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, browser);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

        screen(activity).btnRate.performClick();
        assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void reviewIsAskedOnceOnTheFifthLaunchAWeekAfterTheFirst() {
        // Launches 1 to 4 fall inside the first week. weekPassed moves the first launch back 8
        // days, so launch 5 qualifies for the review request.
        firstLaunch();
        reopen();
        reopen();
        reopen();
        weekPassed();
        reopen();
        assertEquals("I hope you like my app.", title());

        // The positive button closes the request with the five-star toast, and a sixth launch
        // shows no new dialog, so the request is asked once.
        pressPositive();
        assertFalse(dialog().isShowing());
        assertEquals("Please write a five star review to help other people find this app.", ShadowToast.getTextOfLatestToast());

        int shown = ShadowDialog.getShownDialogs().size();
        reopen();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void reviewWaitsForTheWeekAndNoThanks() {
        firstLaunch();
        // Five launches inside the week show nothing. After weekPassed, the sixth launch shows
        // exactly one new dialog, so the request needs both conditions and not launch 5 exactly.
        for (int launch = 2; launch <= 5; launch++) {
            reopen();
        }
        int shown = ShadowDialog.getShownDialogs().size();
        weekPassed();
        reopen();
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("Thanks for your feedback.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reviewWaitsForTheFifthLaunchAndCloseOnlyDismisses() {
        // Here the week passes first, so launches 2 to 4 show nothing and launch 5 shows the
        // request. Its neutral button only dismisses it, adding no further dialog.
        firstLaunch();
        weekPassed();
        int shown = ShadowDialog.getShownDialogs().size();
        reopen();
        reopen();
        reopen();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        reopen();
        assertEquals("I hope you like my app.", title());
        press(DialogInterface.BUTTON_NEUTRAL);
        assertFalse(dialog().isShowing());
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void screenOffActivityShowsAPlainView() {
        // The content view must be a plain View and not a subclass of it.
        ScreenOffActivity activity = Robolectric.buildActivity(ScreenOffActivity.class).setup().get();
        View content = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(View.class, content.getClass());
    }
}
