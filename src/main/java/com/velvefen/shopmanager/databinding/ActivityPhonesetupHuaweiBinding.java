/*
 * Binds the activity_phonesetup_huawei layout, whose LinearLayout root is the only view it
 * exposes, through getRoot. No child is looked up, so bind succeeds for any LinearLayout passed to
 * it.
 */
package com.velvefen.shopmanager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.velvefen.shopmanager.R;

public final class ActivityPhonesetupHuaweiBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private ActivityPhonesetupHuaweiBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPhonesetupHuaweiBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPhonesetupHuaweiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached and added to parent afterwards only when attachToParent is
    // true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_phonesetup_huawei, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPhonesetupHuaweiBinding bind(@NonNull View rootView) {
    // With no child lookups, this explicit check is the only null handling; a null root throws
    // NullPointerException with the message rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ActivityPhonesetupHuaweiBinding((LinearLayout) rootView);
  }
}
