/*
 * Binds the activity_phontsetup_oppo layout: its LinearLayout root and one TextView under
 * phonesetup_background. Control runs from inflate to bind, where the single lookup decides
 * between constructing the binding and throwing a NullPointerException that names the missing id.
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

public final class ActivityPhontsetupOppoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView phonesetupBackground;

  /**
   * Private constructor, called only from bind with both arguments already checked to be non-null.
   */
  private ActivityPhontsetupOppoBinding(@NonNull LinearLayout rootView,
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
  public static ActivityPhontsetupOppoBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and false, so no layout params come from a container and
    // nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPhontsetupOppoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_phontsetup_oppo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPhontsetupOppoBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id.
    int id;
    missingId: {
      id = R.id.phonesetup_background;
      TextView phonesetupBackground = ViewBindings.findChildViewById(rootView, id);
      if (phonesetupBackground == null) {
        break missingId;
      }

      return new ActivityPhontsetupOppoBinding((LinearLayout) rootView, phonesetupBackground);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown only after the lookup fails; leaving the labelled block by break skips the return.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
