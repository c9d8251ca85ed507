/*
 * Holds typed references to the views of the activity_main layout, so an activity can reach them
 * without repeated lookups. Both inflate overloads turn the layout resource into a view tree and
 * pass its root to bind. bind looks up each required child by id and either returns a binding
 * holding all of them or throws, naming the first id it could not find. The root is cast to
 * RelativeLayout, and that same object also serves as baseLayout. All fields are final and are set
 * once in the private constructor, so a binding always reflects the tree it was bound from.
 */
package com.galberio.privacyoverlay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.slider.Slider;
import com.galberio.privacyoverlay.R;

public final class ActivityMainBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which returns the inflated root as a
   * RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout adPlaceholder;

  /**
   * Not a child lookup: bind assigns the root view itself here, so baseLayout and rootView are the
   * same object.
   */
  @NonNull
  public final RelativeLayout baseLayout;

  @NonNull
  public final Button btnEmail;

  @NonNull
  public final Button btnMore;

  @NonNull
  public final Button btnMoreApps;

  @NonNull
  public final Button btnPermission;

  @NonNull
  public final Button btnPrivacy;

  @NonNull
  public final Button btnRate;

  @NonNull
  public final Button btnShortcut;

  @NonNull
  public final ImageButton btnStart;

  @NonNull
  public final MotionLayout motionLayout;

  @NonNull
  public final Slider sliderOpacity;

  @NonNull
  public final MaterialButton tbCircle;

  @NonNull
  public final MaterialButton tbRow;

  @NonNull
  public final MaterialButtonToggleGroup toggleGroup;

  @NonNull
  public final TextView tvInfo;

  @NonNull
  public final TextView tvInfo2;

  @NonNull
  public final TextView tvOpacity;

  @NonNull
  public final TextView tvPermission;

  @NonNull
  public final TextView tvPermission3;

  @NonNull
  public final TextView tvStatus;

  @NonNull
  public final TextView tvVersion;

  /**
   * Private, so bind is the only way to create a binding, and it passes only non-null views.
   */
  private ActivityMainBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout adPlaceholder,
      @NonNull RelativeLayout baseLayout, @NonNull Button btnEmail, @NonNull Button btnMore,
      @NonNull Button btnMoreApps, @NonNull Button btnPermission, @NonNull Button btnPrivacy,
      @NonNull Button btnRate, @NonNull Button btnShortcut, @NonNull ImageButton btnStart,
      @NonNull MotionLayout motionLayout, @NonNull Slider sliderOpacity,
      @NonNull MaterialButton tbCircle, @NonNull MaterialButton tbRow,
      @NonNull MaterialButtonToggleGroup toggleGroup, @NonNull TextView tvInfo,
      @NonNull TextView tvInfo2, @NonNull TextView tvOpacity, @NonNull TextView tvPermission,
      @NonNull TextView tvPermission3, @NonNull TextView tvStatus, @NonNull TextView tvVersion) {
    this.rootView = rootView;
    this.adPlaceholder = adPlaceholder;
    this.baseLayout = baseLayout;
    this.btnEmail = btnEmail;
    this.btnMore = btnMore;
    this.btnMoreApps = btnMoreApps;
    this.btnPermission = btnPermission;
    this.btnPrivacy = btnPrivacy;
    this.btnRate = btnRate;
    this.btnShortcut = btnShortcut;
    this.btnStart = btnStart;
    this.motionLayout = motionLayout;
    this.sliderOpacity = sliderOpacity;
    this.tbCircle = tbCircle;
    this.tbRow = tbRow;
    this.toggleGroup = toggleGroup;
    this.tvInfo = tvInfo;
    this.tvInfo2 = tvInfo2;
    this.tvOpacity = tvOpacity;
    this.tvPermission = tvPermission;
    this.tvPermission3 = tvPermission3;
    this.tvStatus = tvStatus;
    this.tvVersion = tvVersion;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the root's layout parameters are not
    // resolved against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach false and adds the root by hand only when asked, so bind
    // receives the layout's own root rather than the parent; attachToParent true with a null
    // parent throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each lookup first stores its id in id, so a break jumps past the return to the throw below
    // with the id of the view that was missing; the order of lookups decides which id is reported
    // when several are absent.
    missingId: {
      id = R.id.adPlaceholder;
      // The result is null when no view with this id exists below rootView, which triggers the
      // break.
      LinearLayout adPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (adPlaceholder == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root is not a RelativeLayout.
      RelativeLayout baseLayout = (RelativeLayout) rootView;

      id = R.id.btnEmail;
      Button btnEmail = ViewBindings.findChildViewById(rootView, id);
      if (btnEmail == null) {
        break missingId;
      }

      id = R.id.btnMore;
      Button btnMore = ViewBindings.findChildViewById(rootView, id);
      if (btnMore == null) {
        break missingId;
      }

      id = R.id.btnMoreApps;
      Button btnMoreApps = ViewBindings.findChildViewById(rootView, id);
      if (btnMoreApps == null) {
        break missingId;
      }

      // The resource id uses underscores while the field uses camel case, so renaming the id in
      // the layout means changing this lookup, not the field.
      id = R.id.btn_permission;
      Button btnPermission = ViewBindings.findChildViewById(rootView, id);
      if (btnPermission == null) {
        break missingId;
      }

      id = R.id.btnPrivacy;
      Button btnPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (btnPrivacy == null) {
        break missingId;
      }

      id = R.id.btnRate;
      Button btnRate = ViewBindings.findChildViewById(rootView, id);
      if (btnRate == null) {
        break missingId;
      }

      id = R.id.btnShortcut;
      Button btnShortcut = ViewBindings.findChildViewById(rootView, id);
      if (btnShortcut == null) {
        break missingId;
      }

      id = R.id.btn_start;
      // The generic result is cast to the declared local type, so a view with this id that is not
      // an ImageButton throws ClassCastException here rather than failing later.
      ImageButton btnStart = ViewBindings.findChildViewById(rootView, id);
      if (btnStart == null) {
        break missingId;
      }

      id = R.id.motionLayout;
      MotionLayout motionLayout = ViewBindings.findChildViewById(rootView, id);
      if (motionLayout == null) {
        break missingId;
      }

      id = R.id.slider_opacity;
      Slider sliderOpacity = ViewBindings.findChildViewById(rootView, id);
      if (sliderOpacity == null) {
        break missingId;
      }

      id = R.id.tbCircle;
      MaterialButton tbCircle = ViewBindings.findChildViewById(rootView, id);
      if (tbCircle == null) {
        break missingId;
      }

      id = R.id.tbRow;
      MaterialButton tbRow = ViewBindings.findChildViewById(rootView, id);
      if (tbRow == null) {
        break missingId;
      }

      id = R.id.toggle_group;
      MaterialButtonToggleGroup toggleGroup = ViewBindings.findChildViewById(rootView, id);
      if (toggleGroup == null) {
        break missingId;
      }

      id = R.id.tv_info;
      TextView tvInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvInfo == null) {
        break missingId;
      }

      id = R.id.tv_info2;
      TextView tvInfo2 = ViewBindings.findChildViewById(rootView, id);
      if (tvInfo2 == null) {
        break missingId;
      }

      id = R.id.tvOpacity;
      TextView tvOpacity = ViewBindings.findChildViewById(rootView, id);
      if (tvOpacity == null) {
        break missingId;
      }

      id = R.id.tv_permission;
      TextView tvPermission = ViewBindings.findChildViewById(rootView, id);
      if (tvPermission == null) {
        break missingId;
      }

      id = R.id.tv_permission3;
      TextView tvPermission3 = ViewBindings.findChildViewById(rootView, id);
      if (tvPermission3 == null) {
        break missingId;
      }

      id = R.id.tv_status;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      id = R.id.tvVersion;
      TextView tvVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvVersion == null) {
        break missingId;
      }

      // Reached only when all 21 child lookups succeeded, so every field of the binding is
      // non-null.
      return new ActivityMainBinding((RelativeLayout) rootView, adPlaceholder, baseLayout, btnEmail,
          btnMore, btnMoreApps, btnPermission, btnPrivacy, btnRate, btnShortcut, btnStart,
          motionLayout, sliderOpacity, tbCircle, tbRow, toggleGroup, tvInfo, tvInfo2, tvOpacity,
          tvPermission, tvPermission3, tvStatus, tvVersion);
    }
    // Turns the numeric id into its full resource name for the message, in the form
    // com.galberio.privacyoverlay:id/tvVersion.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws instead of returning, so callers never receive a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
