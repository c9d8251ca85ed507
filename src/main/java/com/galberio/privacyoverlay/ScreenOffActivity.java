/*
 * Displays an activity whose entire content is one empty View, so only the window background
 * shows.
 */
package com.galberio.privacyoverlay;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

public class ScreenOffActivity extends AppCompatActivity {
    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A bare View draws nothing and has no children.
        setContentView(new View(this));
    }
}
