/*
 * View binding for the scan tip popup. inflate creates the layout tree, and bind finds the close
 * icon under the root. bind then wraps both in an immutable holder or throws a
 * NullPointerException with the icon's resource name.
 */
package com.velvefen.shopmanager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velvefen.shopmanager.R;

/**
 * Binds the scan tip popup, whose only bound view is the close icon.
 */
public final class PopScanTipBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Always non-null after construction, because bind throws rather than create a holder without
   * it.
   */
  @NonNull
  public final ImageView ivClose;

  private PopScanTipBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivClose) {
    this.rootView = rootView;
    this.ivClose = ivClose;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopScanTipBinding inflate(@NonNull LayoutInflater inflater) {
    // Parentless inflation: nothing is attached, and the root's XML layout size waits for a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopScanTipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.pop_scan_tip, parent, false);
    if (attachToParent) {
      // Throws if parent is null while attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopScanTipBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.iv_close;
      // Looks below rootView only, so iv_close on the root itself would not count.
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      // The root cast runs after the lookup, so a missing icon is reported before a wrong root
      // type.
      return new PopScanTipBinding((LinearLayout) rootView, ivClose);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
