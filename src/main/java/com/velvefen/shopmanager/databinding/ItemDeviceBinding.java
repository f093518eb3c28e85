/*
 * Inflates the item_device layout, or wraps a view already inflated from it, and keeps typed
 * references to its LinearLayout root and the tv_device_connect, tv_device_mac and tv_device_name
 * TextViews. Both inflate overloads hand the new root to bind, which performs the lookups and is
 * the only route to the private constructor.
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

public final class ItemDeviceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvDeviceConnect;

  @NonNull
  public final TextView tvDeviceMac;

  @NonNull
  public final TextView tvDeviceName;

  private ItemDeviceBinding(@NonNull LinearLayout rootView, @NonNull TextView tvDeviceConnect,
      @NonNull TextView tvDeviceMac, @NonNull TextView tvDeviceName) {
    this.rootView = rootView;
    this.tvDeviceConnect = tvDeviceConnect;
    this.tvDeviceMac = tvDeviceMac;
    this.tvDeviceName = tvDeviceName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Giving parent while passing false to the inflater lets the root's layout attributes be read
    // as params for the parent's type without adding it. With attachToParent false, the caller
    // must add getRoot() to a container itself.
    View root = inflater.inflate(R.layout.item_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDeviceBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.tv_device_connect;
      TextView tvDeviceConnect = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceConnect == null) {
        break missingId;
      }

      id = R.id.tv_device_mac;
      TextView tvDeviceMac = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceMac == null) {
        break missingId;
      }

      // Reached only after the connect and mac views were found. A missing tv_device_name leaves
      // id at R.id.tv_device_name for the message below.
      id = R.id.tv_device_name;
      TextView tvDeviceName = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceName == null) {
        break missingId;
      }

      return new ItemDeviceBinding((LinearLayout) rootView, tvDeviceConnect, tvDeviceMac,
          tvDeviceName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
