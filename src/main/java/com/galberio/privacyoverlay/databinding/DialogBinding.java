/*
 * Holds typed references to the views of the dialog layout, whose root is a ScrollView. inflate
 * turns the layout into a view tree and passes its root to bind. bind resolves seven required
 * children by id in a fixed order and returns a binding only when all of them are found; otherwise
 * it throws with the resource name of the first missing id. The fields are final and are filled
 * once by the private constructor, so a binding always matches the tree it was bound from.
 */
package com.galberio.privacyoverlay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.divider.MaterialDivider;
import com.galberio.privacyoverlay.R;

public final class DialogBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final MaterialButton buttonBuyPremium;

  @NonNull
  public final MaterialButton buttonOpenStore;

  @NonNull
  public final TextView counter;

  @NonNull
  public final ImageButton imageButtonOpenStore;

  @NonNull
  public final MaterialDivider materialDivider;

  @NonNull
  public final TextView textView2;

  @NonNull
  public final TextView textView3;

  /**
   * Private, so bind is the only way to create a binding, and it passes only non-null views.
   */
  private DialogBinding(@NonNull ScrollView rootView, @NonNull MaterialButton buttonBuyPremium,
      @NonNull MaterialButton buttonOpenStore, @NonNull TextView counter,
      @NonNull ImageButton imageButtonOpenStore, @NonNull MaterialDivider materialDivider,
      @NonNull TextView textView2, @NonNull TextView textView3) {
    this.rootView = rootView;
    this.buttonBuyPremium = buttonBuyPremium;
    this.buttonOpenStore = buttonOpenStore;
    this.counter = counter;
    this.imageButtonOpenStore = imageButtonOpenStore;
    this.materialDivider = materialDivider;
    this.textView2 = textView2;
    this.textView3 = textView3;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Always inflates without attaching, so bind gets the dialog's own root; the parent is used
    // only when attachToParent is true and must then be non-null, or addView throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // id is updated before each lookup, so a break leaves it holding the id that failed, which the
    // code after this block reports.
    missingId: {
      id = R.id.buttonBuyPremium;
      // A view with this id that is not a MaterialButton makes the cast to the local type throw
      // ClassCastException.
      MaterialButton buttonBuyPremium = ViewBindings.findChildViewById(rootView, id);
      if (buttonBuyPremium == null) {
        break missingId;
      }

      id = R.id.buttonOpenStore;
      MaterialButton buttonOpenStore = ViewBindings.findChildViewById(rootView, id);
      if (buttonOpenStore == null) {
        break missingId;
      }

      id = R.id.counter;
      TextView counter = ViewBindings.findChildViewById(rootView, id);
      if (counter == null) {
        break missingId;
      }

      id = R.id.imageButtonOpenStore;
      ImageButton imageButtonOpenStore = ViewBindings.findChildViewById(rootView, id);
      if (imageButtonOpenStore == null) {
        break missingId;
      }

      id = R.id.materialDivider;
      MaterialDivider materialDivider = ViewBindings.findChildViewById(rootView, id);
      if (materialDivider == null) {
        break missingId;
      }

      id = R.id.textView2;
      TextView textView2 = ViewBindings.findChildViewById(rootView, id);
      if (textView2 == null) {
        break missingId;
      }

      id = R.id.textView3;
      TextView textView3 = ViewBindings.findChildViewById(rootView, id);
      if (textView3 == null) {
        break missingId;
      }

      // Reached only after all seven lookups found their views; a root that is not a ScrollView
      // throws ClassCastException here.
      return new DialogBinding((ScrollView) rootView, buttonBuyPremium, buttonOpenStore, counter,
          imageButtonOpenStore, materialDivider, textView2, textView3);
    }
    // Builds a message such as com.galberio.privacyoverlay:id/counter from the failed id, then
    // throws NullPointerException rather than returning a partial binding.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
