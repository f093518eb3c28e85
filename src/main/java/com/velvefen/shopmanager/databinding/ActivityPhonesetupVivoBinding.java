/*
 * Binds the activity_phonesetup_vivo layout and exposes its LinearLayout root and the TextView
 * found under phonesetup_background. The path starts at inflate, which builds the root without
 * attaching it during inflation. It then reaches bind, which finds the one required view and
 * passes it, with the cast root, to the private constructor.
 */
package com.velvefen.shopmanager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velvefen.shopmanager.R;

public final class ActivityPhonesetupVivoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView phonesetupBackground;

  private ActivityPhonesetupVivoBinding(@NonNull LinearLayout rootView,
      @NonNull TextView phonesetupBackground) {
    this.rootView = rootView;
    this.phonesetupBackground = phonesetupBackground;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPhonesetupVivoBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and no attaching; the caller places getRoot in a container afterwards.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPhonesetupVivoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_phonesetup_vivo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPhonesetupVivoBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id.
    int id;
    missingId: {
      id = R.id.phonesetup_background;
      TextView phonesetupBackground = ViewBindings.findChildViewById(rootView, id);
      if (phonesetupBackground == null) {
        break missingId;
      }

      return new ActivityPhonesetupVivoBinding((LinearLayout) rootView, phonesetupBackground);
    }
    // When phonesetup_background is missing, getResourceName turns the int id into its
    // package:type/entry name, so the message ends with id/phonesetup_background.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
