/*
 * Inflates the lingdian_list_printernameandmac layout, or wraps a view already inflated from it,
 * and keeps typed references to its RelativeLayout root and four children. These are the
 * lingdianBTConnectTextView, lingdianBTPrinterMac and lingdianBTPrinterName TextViews and the
 * lingdianBTPrinterIcon ImageView. Both inflate overloads finish in bind, which searches the four
 * ids in a fixed order and builds the instance only when all are found, so each field is non-null.
 */
package com.velvefen.shopmanager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velvefen.shopmanager.R;

public final class LingdianListPrinternameandmacBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView lingdianBTConnectTextView;

  @NonNull
  public final ImageView lingdianBTPrinterIcon;

  @NonNull
  public final TextView lingdianBTPrinterMac;

  @NonNull
  public final TextView lingdianBTPrinterName;

  private LingdianListPrinternameandmacBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView lingdianBTConnectTextView, @NonNull ImageView lingdianBTPrinterIcon,
      @NonNull TextView lingdianBTPrinterMac, @NonNull TextView lingdianBTPrinterName) {
    this.rootView = rootView;
    this.lingdianBTConnectTextView = lingdianBTConnectTextView;
    this.lingdianBTPrinterIcon = lingdianBTPrinterIcon;
    this.lingdianBTPrinterMac = lingdianBTPrinterMac;
    this.lingdianBTPrinterName = lingdianBTPrinterName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LingdianListPrinternameandmacBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LingdianListPrinternameandmacBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets the root take parent-specific layout params while
    // adding stays under the caller's control. attachToParent true with a null parent throws at
    // addView.
    View root = inflater.inflate(R.layout.lingdian_list_printernameandmac, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LingdianListPrinternameandmacBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // The order is lingdianBTConnectTextView, lingdianBTPrinterIcon, lingdianBTPrinterMac,
    // lingdianBTPrinterName. If the first three are found and lingdianBTPrinterName is absent, the
    // break leaves id at R.id.lingdianBTPrinterName and the message names it. If
    // lingdianBTConnectTextView is absent, the other three are never searched.
    missingId: {
      id = R.id.lingdianBTConnectTextView;
      TextView lingdianBTConnectTextView = ViewBindings.findChildViewById(rootView, id);
      if (lingdianBTConnectTextView == null) {
        break missingId;
      }

      id = R.id.lingdianBTPrinterIcon;
      ImageView lingdianBTPrinterIcon = ViewBindings.findChildViewById(rootView, id);
      if (lingdianBTPrinterIcon == null) {
        break missingId;
      }

      id = R.id.lingdianBTPrinterMac;
      TextView lingdianBTPrinterMac = ViewBindings.findChildViewById(rootView, id);
      if (lingdianBTPrinterMac == null) {
        break missingId;
      }

      id = R.id.lingdianBTPrinterName;
      TextView lingdianBTPrinterName = ViewBindings.findChildViewById(rootView, id);
      if (lingdianBTPrinterName == null) {
        break missingId;
      }

      // The root must be a RelativeLayout; any other type makes this cast throw ClassCastException
      // even though every child was found.
      return new LingdianListPrinternameandmacBinding((RelativeLayout) rootView,
          lingdianBTConnectTextView, lingdianBTPrinterIcon, lingdianBTPrinterMac,
          lingdianBTPrinterName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
