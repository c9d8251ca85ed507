package com.galberio.privacyoverlay;

import android.os.Bundle;
import android.view.View;

import d.h_2;

public class ScreenOffActivity extends h_2 {
    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A plain View fills the window without drawing any content of its own.
        setContentView(new View(this));
    }
}
