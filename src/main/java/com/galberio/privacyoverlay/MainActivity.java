/*
 * The main screen of an app that draws a tinted overlay over other apps. Startup waits until the
 * privacy policy is accepted. Then privacyReady loads saved settings, counts launches, sets up
 * billing and wires the UI. The start button starts or stops OverlayService and passes the
 * transparency and shape as intent extras, sometimes after an ad dialog. The slider and the shape
 * toggle send later changes to a running service as an UPDATE intent. The static flags
 * OverlayService.IS_RUNNING and C.LAST_AD_TIME are shared with other classes and are written here.
 * Settings are saved on pause and on destroy.
 */
package com.galberio.privacyoverlay;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.slider.Slider;
import com.galberio.privacyoverlay.Overlay.MyAdDialog;
import com.galberio.privacyoverlay.Overlay.OverlayService;
import com.galberio.privacyoverlay.databinding.ActivityMainBinding;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Implements MyAdDialog.CanStartStop through startStopService, so the ad dialog can toggle the
 * overlay through this activity.
 */
@SuppressWarnings("deprecation")
public class MainActivity extends AppCompatActivity implements MyAdDialog.CanStartStop {

    private ActivityMainBinding binding;
    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity. That is
     * the main thread, so the delayed slider update runs on the UI thread.
     */
    private final Handler sliderDelayHandler = new Handler();
    /**
     * One fixed Runnable instance is needed, or removeCallbacks could not cancel an update that is
     * already pending.
     */
    private final Runnable updateServiceRunnable = this::updateService;

    private Billing billing;
    private Repository repository;

    /**
     * Alpha in the slider's range. The label divides it by 2.55, so the default 128 shows as 50
     * (128 / 2.55 = 50.2).
     */
    private int transparency = 128;
    private int shape = C.SHAPE_ROUND;
    /**
     * Counts taps on the version label; see versionClicked.
     */
    private int count = 0;
    private boolean premium = false;
    /**
     * Stays null until billing reports the price of IAP_NO_ADS; updateBtnShortcut falls back to
     * text without a price.
     */
    private String pricePremium = null;
    private boolean isLoading = false;
    /**
     * Launch count including the current launch; 1 means first run, which is ad-free.
     */
    private int numberOfLaunches = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.d("MainActivity onCreate");
        // The theme must be set before super.onCreate and the inflation, or the views are built
        // with the manifest theme.
        setTheme(R.style.AppTheme2);
        super.onCreate(savedInstanceState);
        binding = ActivityMainBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // Until the policy is accepted, privacyReady does not run and repository and billing stay
        // null. That is why later code checks them for null. Accepting in the dialog calls
        // privacyReady from there.
        PrivacyPolicyHelper privacyPolicyHelper = new PrivacyPolicyHelper(this);
        if (privacyPolicyHelper.isAccepted()) {
            privacyReady();
        } else {
            privacyPolicyHelper.showDialog();
        }
    }

    /**
     * Called from onCreate, or from PrivacyPolicyHelper after acceptance. It must run before any
     * listener exists, because initializeUI is only called here.
     */
    public void privacyReady() {
        repository = new Repository(this);
        if (repository.loadPremium()) {
            premium = true;
        }
        // Billing is created before the UI is wired. Its callbacks touch binding, which onCreate
        // has already inflated.
        initializeBilling();
        shape = repository.loadShape();
        transparency = repository.loadTransparency();
        // The stored count is incremented and written back right away, so every launch that gets
        // past the policy counts once.
        numberOfLaunches = repository.loadNumberOfLaunches() + 1;
        repository.saveNumberOfLaunches(numberOfLaunches);
        // On the first launch, the start time for the one-week review check is recorded and the
        // overlay warning is shown.
        if (numberOfLaunches == 1) {
            repository.saveFirstLaunchTime(System.currentTimeMillis());
            warningDialog();
        }
        boolean enoughLaunches = numberOfLaunches >= 5;
        // The week is 1000*60*60*24*7 = 604,800,000 ms. That still fits in an int and is widened
        // when added to the long time. Example: the fifth launch eight days after the first launch
        // passes all three checks.
        boolean weekPassed = System.currentTimeMillis() > repository.loadFirstLaunchTime() + (1000 * 60 * 60 * 24 * 7);
        boolean reviewNotShown = !repository.loadReviewDialogShown();
        if (enoughLaunches && weekPassed && reviewNotShown) {
            // The flag is saved before the prompt is shown, so the prompt never returns, even if
            // the user dismisses it.
            repository.saveReviewDialogShown(true);
            ReviewHelper.doYouLikeThisApp(this);
        }
        initializeUI();
        // Syncs the app shortcut with the current running state.
        ShortcutHelper.setShortcut(this, OverlayService.IS_RUNNING);
    }

    /**
     * Shown only on the first launch. It points the user to the service notification as the way
     * out when the overlay blocks touches.
     */
    private void warningDialog() {
        new AlertDialog.Builder(this)
                .setTitle("Please read this carefully.")
                .setMessage(Html.fromHtml("Not all devices support system overlays. There is no way to know if yours does except trying. In the cases where it doesn't work the overlay is usually still displayed but cannot be clicked through. <b>If this happens don't panic</b>. Your device is not frozen. To close the overlay you can always use the notification. <b>Drag down the top bar (it will be drawn over everything).</b> Click the notification to get to a settings screen where you can turn off the overlay."))
                .setPositiveButton("OK", (dialog, which) -> dialog.dismiss()).create().show();
    }

    /**
     * Controls are set from the loaded values before any listener is attached. As a result,
     * setChecked here does not trigger the toggle listener and flip the shape.
     */
    private void initializeUI() {
        setAppVersion();
        binding.sliderOpacity.setValue(transparency);
        // A shape value other than these two leaves both toggle buttons unchecked.
        if (shape == C.SHAPE_ROUND) {
            binding.tbCircle.setChecked(true);
        } else if (shape == C.SHAPE_ROW) {
            binding.tbRow.setChecked(true);
        }
        // Returning true consumes every event, so this listener fully replaces the slider's own
        // listener path.
        binding.sliderOpacity.setOnTouchListener((v, event) -> {
            // The slider takes the touch first, so the value read is the one it shows.
            v.onTouchEvent(event);
            transparency = (int) ((Slider) v).getValue();
            // Debounce: each touch event cancels the pending update and schedules a new one. The
            // service gets a single UPDATE 500 ms after the last movement.
            sliderDelayHandler.removeCallbacks(updateServiceRunnable);
            sliderDelayHandler.postDelayed(updateServiceRunnable, 500);
            return true;
        });
        // The value is shown as a whole-number percentage. For example, 200 / 2.55 = 78.43 is
        // shown as 78. DecimalFormat's default half-even rounding applies.
        binding.sliderOpacity.setLabelFormatter(value -> new DecimalFormat("#").format(value / 2.55F) + "\u0025");

        binding.toggleGroup.addOnButtonCheckedListener((toggleButton, checkedId, isChecked) -> {
            // A toggle group reports both the button losing its check and the one gaining it, so
            // only the gain is handled.
            if (!isChecked) {
                return;
            }
            // The shape is flipped rather than derived from checkedId. This stays correct only
            // while there are exactly two buttons and shape matches the checked one.
            shape = (shape == C.SHAPE_ROUND) ? C.SHAPE_ROW : C.SHAPE_ROUND;
            // Shape changes go to the running service at once, without the slider's delay.
            updateService();
        });

        binding.btnRate.setOnClickListener(v -> IntentHelper.openAppOnStore(this));
        binding.btnEmail.setOnClickListener(v -> IntentHelper.sendEmail(this));
        binding.btnMoreApps.setOnClickListener(v -> IntentHelper.moreApps(this));

        // Holds the same policy text as PrivacyPolicyHelper; a change to one needs the same change
        // in the other.
        binding.btnPrivacy.setOnClickListener(v -> new MaterialAlertDialogBuilder(this)
                .setMessage("Privacy policy:" + "\n\n" +
                        "List of permissions:" + "\n\n" +
                        "SYSTEM_ALERT_WINDOW to display a graphical overlay on top of other apps." + "\n" +
                        "\n" +
                        "com.android.vending.BILLING for in-app purchases." + "\n" +
                        "\n" +
                        "android.permission.INTERNET for in-app purchases." + "\n" +
                        "\n" +
                        "The app saves your settings locally." + "\n" +
                        "I do not have access to the information saved in the app." + "\n" +
                        "To delete them uninstall the app and turn off Googles backups." + "\n" +
                        "\n" +
                        "Depending on your device/account settings Google might collect statistical data about the app." + "\n" +
                        "They give me access to some of their statistics through the Google Play Console." + "\n" +
                        "They include things like your country, language or android version, and app crashes but nothing personal." + "\n" +
                        "All for the purpose of improving the apps stability and user experience." + "\n" +
                        "Check their homepage if you want to know more." + "\n" +
                        "https://policies.google.com/privacy." + "\n" +
                        "\n" +
                        "The app uses Googles Billing API for In-App Purchases." + "\n" +
                        "All purchases go through Google and they don't share your personal information with me." + "\n" +
                        "Check their homepage if you want to know more." + "\n" +
                        "https://policies.google.com/privacy." + "\n" +
                        "\n" +
                        "This privacy policy is subject to change, so I encourage you to check it frequently." + "\n" +
                        "Last update: 16. September 2021" + "\n" +
                        "" + "\n" +
                        "" + "\n" +
                        "Disclaimer:" + "\n" +
                        "" + "\n" +
                        "I do not guarantee that the app is working." + "\n" +
                        "Do not rely on this app for anything." + "\n" +
                        "Use at your own risk." + "\n" +
                        "The software is released as-is without any warranty, responsibility or liability." + "\n" +
                        "I don't guarantee updates not even if future Android updates break the app ." + "\n" +
                        "By downloading or using the app you agree to all of the above and to use common sense." + "\n" +
                        "" + "\n" +
                        "" + "\n" +
                        "Imprint:" + "\n" +
                        "" + "\n" +
                        "EXAMPLE_DEV" + "\n" +
                        "Jane Doe" + "\n" +
                        "Example Street 1" + "\n" +
                        "00000 Exampletown" + "\n" +
                        "contact@mail.example")
                .setNegativeButton("close", (dialog, id) -> {
                })
                .create().show());

        binding.tvVersion.setOnClickListener(v -> versionClicked());

        // Premium users add a home-screen shortcut; everyone else is sent into the purchase flow.
        binding.btnShortcut.setOnClickListener(v -> {
            if (premium) {
                boolean success = ShortcutHelper.addShortcutToHomescreen(this, OverlayService.IS_RUNNING);
                if (!success) {
                    RedToast.show(this, "You might have to add the shortcut manually by long pressing the apps icon on the homescreen.", Toast.LENGTH_LONG);
                }
            } else {
                buyPremium();
            }
        });

        binding.btnStart.setOnClickListener(v -> {
            // The runtime overlay permission check exists only from API 23 (M). Below that level
            // the permission is granted at install.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.canDrawOverlays(this)) {
                    RedToast.show(getApplicationContext(), "Please grant the permission to draw over other apps.", Toast.LENGTH_LONG);
                    return;
                }
            }
            if (isLoading) {
                RedToast.show(this, "Loading... this won't take long.", Toast.LENGTH_LONG);
                return;
            }
            Logger.d("!premium " + !premium);
            Logger.d(", (lastAdTime + (60*1000)) < System.currentTimeMillis() " + ((C.LAST_AD_TIME + C.AD_FREQUENCY) < System.currentTimeMillis()));
            Logger.d(", (lastAdTime + (60*1000)) - System.currentTimeMillis() " + (C.LAST_AD_TIME + C.AD_FREQUENCY - System.currentTimeMillis()));
            // No ad is shown in three cases: the user is premium, this is the first launch, or
            // less than C.AD_FREQUENCY ms have passed since C.LAST_AD_TIME. startStopService sets
            // C.LAST_AD_TIME on every toggle, so a stop followed quickly by a start shows no ad.
            if (premium || numberOfLaunches <= 1 || C.LAST_AD_TIME + C.AD_FREQUENCY >= System.currentTimeMillis()) {
                Logger.d("mInterstitialAd.show() NOT called");
                startStopService();
            } else {
                // Stopping a running overlay never goes through the ad dialog.
                if (OverlayService.IS_RUNNING) {
                    startStopService();
                } else {
                    // The dialog is given no callback here; this activity is reachable through its
                    // CanStartStop interface.
                    new MyAdDialog().show(getSupportFragmentManager(), "MyDialog.TAG");
                }
            }
        });
    }

    private void initializeBilling() {
        // An anonymous Billing subclass routes the three billing callbacks into this activity's
        // premium state and button text.
        billing = new Billing(this) {

            @Override
            protected void pricesAreReady(List<SkuDetails> skuDetailsList) {
                Logger.d("pricesAreReady ");
                // When the activity was launched with C.ACTION_BUY, the purchase is started only
                // once prices have arrived. This callback runs again each time prices are
                // reported.
                if (C.ACTION_BUY.equals(getIntent().getAction())) {
                    buyPremium();
                }
                for (SkuDetails skuDetails : skuDetailsList) {
                    // Only the IAP_NO_ADS price is shown on the shortcut button.
                    if (skuDetails.getSku().equals(C.IAP_NO_ADS)) {
                        pricePremium = skuDetails.getPrice();
                        updateBtnShortcut();
                    }
                }
            }

            @Override
            protected void purchaseHistoryIsReady(List<Purchase> purchases) {
                Logger.d("purchaseHistoryIsReady " + purchases.toString());
                // Any of the three product ids in the purchase history turns premium on. A history
                // without them never turns it off.
                for (Purchase purchase : purchases) {
                    for (String productId : purchase.getSkus()) {
                        if (productId.equals(C.IAP_PREMIUM) || productId.equals(C.IAP_NO_ADS) || productId.equals(C.IAP_SHORTCUT)) {
                            setPremium(true);
                        }
                    }
                }
            }

            @Override
            protected void somethingWasPurchased(Purchase purchase) {
                Logger.d("somethingWasPurchased " + purchase.toString());
                for (String productId : purchase.getSkus()) {
                    if (productId.equals(C.IAP_PREMIUM) || productId.equals(C.IAP_NO_ADS) || productId.equals(C.IAP_SHORTCUT)) {
                        setPremium(true);
                    }
                }
            }
        };
    }

    /**
     * Persists only on an actual change and only once repository exists. The button and the menu
     * are refreshed on every call.
     */
    private void setPremium(boolean p) {
        if (premium != p) {
            premium = p;
            if (repository != null) {
                repository.savePremium(premium);
            }
        }
        updateBtnShortcut();
        // Rebuilds the options menu so onCreateOptionsMenu can pick the menu that matches premium.
        invalidateOptionsMenu();
    }

    private void updateBtnShortcut() {
        // Example: not premium with a price of "1.99" gives "remove ads for 1.99"; with no price
        // yet it gives "remove ads".
        binding.btnShortcut.setText(premium ? "add shortcut" : pricePremium == null ? "remove ads" : "remove ads for " + pricePremium);
    }

    private void versionClicked() {
        // The first tap does nothing, the second shows a hint, and the third and every later tap
        // opens the dialog, because count rises after the checks.
        if (count == 1) {
            RedToast.show(this, "On more time.", Toast.LENGTH_SHORT);
        }
        if (count > 1) {
            new MaterialAlertDialogBuilder(this)
                    .setTitle("Congratulations!")
                    .setMessage("You\uD83E\uDD5Ahave\uD83E\uDD5Ajust\uD83E\uDD5Afound\uD83E\uDD5Aa\uD83E\uDD5Asecret\uD83E\uDD5Afunction.")
                    .setPositiveButton("Get premium features for free", ((dialog, which) -> {
                        setPremium(true);
                        RedToast.show(this, "Don't forget to write a positive review on the Play Store!", Toast.LENGTH_LONG);
                    }))
                    .setNegativeButton("Reset all purchases", ((dialog, which) -> new MaterialAlertDialogBuilder(this)
                            .setTitle("Bad idea!")
                            .setMessage("This function was added for testing only. You will lose all in-app purchases. This cannot be undone.")
                            .setPositiveButton("Reset purchases", (dialog2, p2) -> {
                                // Purchases are consumed before premium is cleared and the stored
                                // data is wiped. deleteEverything runs after setPremium, so it
                                // also removes the premium value that setPremium just saved.
                                billing.consumeAllPurchases();
                                setPremium(false);
                                if (repository != null) {
                                    repository.deleteEverything();
                                }
                            })
                            .setNegativeButton("Cancel", (dialog3, p3) -> dialog3.dismiss())
                            .show()))
                    .show();
        }
        count++;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Re-run through invalidateOptionsMenu whenever premium changes.
        if (premium) {
            getMenuInflater().inflate(R.menu.menu_smiley, menu);
        } else {
            getMenuInflater().inflate(R.menu.menu_remove_ads, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.no_ads) {
            buyPremium();
            return true;
        }
        if (id == R.id.thanks) {
            RedToast.show(this, "Thanks for your support!", Toast.LENGTH_LONG);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The same network message covers three cases: no billing object yet (policy not accepted), a
     * client that is not ready, and a popup that failed to show.
     */
    public void buyPremium() {
        if (billing != null) {
            if (billing.billingClient.isReady()) {
                boolean popupShown = billing.showPurchasePopup(C.IAP_NO_ADS);
                if (!popupShown) {
                    RedToast.show(this, "Network problem. Please try again later", Toast.LENGTH_LONG);
                }
                // This warning is independent of the popup and appears alongside it whenever
                // shortcuts are unsupported.
                if (!ShortcutHelper.supportsShortcuts()) {
                    RedToast.show(this, "Your device might not support all premium features.", Toast.LENGTH_LONG);
                }
            } else {
                RedToast.show(this, "Network problem. Please try again later", Toast.LENGTH_LONG);
            }
        } else {
            RedToast.show(this, "Network problem. Please try again later", Toast.LENGTH_LONG);
        }
    }

    /**
     * Does nothing when the overlay is stopped. Otherwise the UPDATE intent reaches the running
     * service's onStartCommand with the current transparency and shape.
     */
    private void updateService() {
        try {
            if (OverlayService.IS_RUNNING) {
                Intent intent = new Intent(getApplication(), OverlayService.class);
                intent.putExtra(C.EXTRA_TRANSPARENCY, transparency);
                intent.putExtra(C.EXTRA_SHAPE, shape);
                intent.setAction("UPDATE");
                startService(intent);
                Logger.d("TAG", "SERVICE STARTED");
            }
        } catch (Exception e) {
            // startService can throw, for example when the app may not start services from its
            // current state; the failure is only printed.
            e.printStackTrace();
        }
    }

    @Override
    public void startStopService() {
        try {
            // Every toggle, with or without an ad, restarts the ad-free window checked by the
            // start button.
            C.LAST_AD_TIME = System.currentTimeMillis();
            if (!OverlayService.IS_RUNNING) {
                Intent intent = new Intent(getApplication(), OverlayService.class);
                intent.putExtra(C.EXTRA_TRANSPARENCY, transparency);
                intent.putExtra(C.EXTRA_SHAPE, shape);
                startService(intent);
                // IS_RUNNING is set when the start is requested, not when the service confirms it.
                // The UI, shortcut and tile all read this value.
                OverlayService.IS_RUNNING = true;
                Logger.d("TAG", "SERVICE STARTED");
            } else {
                stopService(new Intent(getApplication(), OverlayService.class));
                OverlayService.IS_RUNNING = false;
                Logger.d("TAG", "SERVICE STOPPED");
            }
            // Status text, shortcut and Quick Settings tile are refreshed after each toggle so
            // they all show the new state.
            checkRunning();
            ShortcutHelper.setShortcut(this, OverlayService.IS_RUNNING);
            OverlayTileService.triggerTileUpdate(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void checkPermission() {
        // getColor with a Theme needs API 23, which this branch guarantees. Below M the button
        // keeps its layout state.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) {
                binding.btnPermission.setText("DENIED");
                binding.btnPermission.setTextColor(getResources().getColor(R.color.colorPrimaryDark, getTheme()));
                binding.btnPermission.setBackgroundResource(R.drawable.button_negative);
            } else {
                binding.btnPermission.setText("GRANTED");
                binding.btnPermission.setTextColor(getResources().getColor(R.color.positive, getTheme()));
                binding.btnPermission.setBackgroundResource(R.drawable.button_positive);
            }
        }
    }

    private void setAppVersion() {
        String version;
        try {
            // If the package lookup fails, the label keeps the text from the layout.
            version = "v. " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            binding.tvVersion.setText(version);
            Logger.d(version);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.d(e.getMessage());
            e.printStackTrace();
        }
    }

    void checkRunning() {
        // While isLoading is set, the status and play/pause icon are left unchanged.
        if (!isLoading) {
            if (!OverlayService.IS_RUNNING) {
                binding.tvStatus.setText("STOPPED");
                binding.btnStart.setImageResource(R.drawable.ic_baseline_play_arrow_48);
            } else {
                binding.btnStart.setImageResource(R.drawable.ic_baseline_pause_48);
                binding.tvStatus.setText("RUNNING");
            }
        }
    }

    /**
     * Takes a View so it can serve as a click handler. The result comes back to onActivityResult
     * under C.REQUEST_CODE_PERMISSION.
     */
    public void openPermissionSettings(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())),
                    C.REQUEST_CODE_PERMISSION);
        }
    }

    @Override
    protected void onResume() {
        Logger.d("MainActivity onResume");
        super.onResume();
        // Re-checked on every resume, so the permission button reflects a change made in system
        // settings after the user returns.
        checkPermission();
        checkRunning();
        if (billing != null) {
            // billing is null here when the policy was accepted during this resume; in that case
            // the connection starts on the next resume.
            billing.startBillingApi();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only logs the outcome. The permission button is refreshed by onResume, which runs after
        // returning.
        if (requestCode == C.REQUEST_CODE_PERMISSION) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.canDrawOverlays(this)) {
                    Logger.d("TAG", "PERMISSION GRANTED");
                } else {
                    Logger.d("TAG", "PERMISSION REFUSED");
                }
            }
        }
    }

    @Override
    protected void onPause() {
        Logger.d("onPause");
        // Saving on pause keeps the settings even if the process is killed before onDestroy.
        if (repository != null) {
            repository.saveShape(shape);
            repository.saveTransparency(transparency);
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        Logger.d("onDestroy");
        if (repository != null) {
            repository.saveShape(shape);
            repository.saveTransparency(transparency);
        }
        if (billing != null) {
            // The connection is ended only while the client reports ready.
            if (billing.billingClient.isReady()) {
                billing.billingClient.endConnection();
                Logger.d("billingClient.endConnection()");
            }
        }
        super.onDestroy();
    }
}
