/*
 * Binds the activity_phonesetup_meizu layout: a LinearLayout root and one TextView found under
 * phonesetup_background. inflate produces the root and passes it to bind, which looks up that
 * single view and either builds the binding or throws a NullPointerException naming the id.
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

public final class ActivityPhonesetupMeizuBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView phonesetupBackground;

  private ActivityPhonesetupMeizuBinding(@NonNull LinearLayout rootView,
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
  public static ActivityPhonesetupMeizuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPhonesetupMeizuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the returned view is the layout root rather than parent; that root
    // is what bind receives.
    View root = inflater.inflate(R.layout.activity_phonesetup_meizu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPhonesetupMeizuBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id.
    int id;
    missingId: {
      // With only one lookup, a failure here always reports phonesetup_background.
      id = R.id.phonesetup_background;
      TextView phonesetupBackground = ViewBindings.findChildViewById(rootView, id);
      if (phonesetupBackground == null) {
        break missingId;
      }

      // The TextView was found; the root cast throws ClassCastException if the view passed to bind
      // is not a LinearLayout.
      return new ActivityPhonesetupMeizuBinding((LinearLayout) rootView, phonesetupBackground);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
