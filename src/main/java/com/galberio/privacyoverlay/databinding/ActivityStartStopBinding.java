/*
 * Wraps the activity_start_stop layout, which exposes no child views, so the binding only keeps
 * its ConstraintLayout root. inflate adds the root to the parent only on request and then hands it
 * to bind.
 */
package com.galberio.privacyoverlay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.galberio.privacyoverlay.R;

import java.util.Objects;

public final class ActivityStartStopBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private ActivityStartStopBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityStartStopBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityStartStopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so bind always receives this layout's root; attachToParent true
    // with a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_start_stop, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityStartStopBinding bind(@NonNull View rootView) {
    // A null root fails here with the message rootView; a root that is not a ConstraintLayout then
    // fails the cast below with ClassCastException.
    Objects.requireNonNull(rootView, "rootView");

    return new ActivityStartStopBinding((ConstraintLayout) rootView);
  }
}
