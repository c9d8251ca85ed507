/*
 * An AndroidViewModel, marked deprecated, that holds screen-state fields with the same defaults
 * MainActivity uses; its constructor only passes the Application up.
 */
package com.galberio.privacyoverlay;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

@Deprecated()
public class MainViewModel extends AndroidViewModel {

    private Repository repository;

    private int transparency = 128;
    private int shape = C.SHAPE_ROUND;
    private int count = 0;
    private boolean premium = false;
    private long lastAdTime = 0;
    private boolean startAfterAd = false;
    private String pricePremium = null;
    private boolean isLoading = true;

    public MainViewModel(Application application) {
        super(application);
    }
}
