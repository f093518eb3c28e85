/*
 * View binding for the printer manager layout. inflate turns the layout resource into a view tree
 * and hands it to bind. bind looks up nineteen child views by id and wraps them, together with the
 * root, in one immutable holder. Callers reach the views through the public final fields and the
 * tree through getRoot. bind either returns a complete holder or throws, so no field is ever null
 * once construction succeeds.
 */
package com.velvefen.shopmanager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velvefen.shopmanager.R;

/**
 * Binds the printer manager screen: the header buttons, the connected, latest and discovered
 * device sections, and the scan progress.
 */
public final class ActivityBtprinterManagerBinding implements ViewBinding {
  /**
   * The inflated tree's top view, kept private and exposed only through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each public field below is filled once in the constructor and never reassigned.
   */
  @NonNull
  public final Button btnBack;

  @NonNull
  public final Button btnRefresh;

  @NonNull
  public final ProgressBar progressFinding;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final RelativeLayout rlConnectedDevice;

  @NonNull
  public final RelativeLayout rlLatestDevice;

  @NonNull
  public final RelativeLayout rlOtherDevice;

  @NonNull
  public final TextView tvConnectedDevice;

  @NonNull
  public final TextView tvConnectedDeviceDisconnect;

  @NonNull
  public final TextView tvConnectedDeviceMac;

  @NonNull
  public final TextView tvConnectedDeviceName;

  @NonNull
  public final TextView tvLatestDevice;

  @NonNull
  public final TextView tvLatestDeviceAction;

  @NonNull
  public final TextView tvLatestDeviceMac;

  @NonNull
  public final TextView tvLatestDeviceName;

  @NonNull
  public final TextView tvLatestDeviceNotFound;

  @NonNull
  public final TextView tvNoDevice;

  @NonNull
  public final TextView tvNoLatestDevice;

  @NonNull
  public final TextView tvOtherDevice;

  /**
   * Private, so instances come only from bind, which has already checked every argument.
   */
  private ActivityBtprinterManagerBinding(@NonNull LinearLayout rootView, @NonNull Button btnBack,
      @NonNull Button btnRefresh, @NonNull ProgressBar progressFinding,
      @NonNull RecyclerView recyclerView, @NonNull RelativeLayout rlConnectedDevice,
      @NonNull RelativeLayout rlLatestDevice, @NonNull RelativeLayout rlOtherDevice,
      @NonNull TextView tvConnectedDevice, @NonNull TextView tvConnectedDeviceDisconnect,
      @NonNull TextView tvConnectedDeviceMac, @NonNull TextView tvConnectedDeviceName,
      @NonNull TextView tvLatestDevice, @NonNull TextView tvLatestDeviceAction,
      @NonNull TextView tvLatestDeviceMac, @NonNull TextView tvLatestDeviceName,
      @NonNull TextView tvLatestDeviceNotFound, @NonNull TextView tvNoDevice,
      @NonNull TextView tvNoLatestDevice, @NonNull TextView tvOtherDevice) {
    this.rootView = rootView;
    // Straight field copies; no view is modified or given a listener here.
    this.btnBack = btnBack;
    this.btnRefresh = btnRefresh;
    this.progressFinding = progressFinding;
    this.recyclerView = recyclerView;
    this.rlConnectedDevice = rlConnectedDevice;
    this.rlLatestDevice = rlLatestDevice;
    this.rlOtherDevice = rlOtherDevice;
    this.tvConnectedDevice = tvConnectedDevice;
    this.tvConnectedDeviceDisconnect = tvConnectedDeviceDisconnect;
    this.tvConnectedDeviceMac = tvConnectedDeviceMac;
    this.tvConnectedDeviceName = tvConnectedDeviceName;
    this.tvLatestDevice = tvLatestDevice;
    this.tvLatestDeviceAction = tvLatestDeviceAction;
    this.tvLatestDeviceMac = tvLatestDeviceMac;
    this.tvLatestDeviceName = tvLatestDeviceName;
    this.tvLatestDeviceNotFound = tvLatestDeviceNotFound;
    this.tvNoDevice = tvNoDevice;
    this.tvNoLatestDevice = tvNoLatestDevice;
    this.tvOtherDevice = tvOtherDevice;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the LinearLayout type, narrowing ViewBinding's View so callers need no cast.
    return rootView;
  }

  @NonNull
  public static ActivityBtprinterManagerBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's XML width and height have no container to turn them into layout
    // params, and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBtprinterManagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached, with parent only supplying layout params, so bind receives the
    // layout's own root; attaching is left to addView below.
    View root = inflater.inflate(R.layout.activity_btprinter_manager, parent, false);
    if (attachToParent) {
      // Passing attachToParent true with a null parent throws here.
      parent.addView(root);
    }
    // bind does all the id lookups; inflate adds nothing else.
    return bind(root);
  }

  /**
   * Can be called directly on a view tree inflated elsewhere; it reads the views but never changes
   * them.
   */
  @NonNull
  public static ActivityBtprinterManagerBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Lookups run in field order, and the first absent id stops the rest.
      id = R.id.btn_back;
      // findChildViewById searches the descendants of rootView, so a view with this id anywhere
      // below the root matches.
      Button btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        // Jumps past the return to the error path, with id still holding R.id.btn_back.
        break missingId;
      }

      id = R.id.btn_refresh;
      // If btn_back exists but btn_refresh does not, the break comes here and the message names
      // btn_refresh.
      Button btnRefresh = ViewBindings.findChildViewById(rootView, id);
      if (btnRefresh == null) {
        break missingId;
      }

      id = R.id.progress_finding;
      // The generic lookup is assigned without a type check, so a view of another class under this
      // id fails with ClassCastException.
      ProgressBar progressFinding = ViewBindings.findChildViewById(rootView, id);
      if (progressFinding == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      // The RecyclerView is only found here; its adapter and layout manager are left to the screen
      // that uses this binding.
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.rl_connected_device;
      // The three RelativeLayouts are looked up from rootView like every other view; their inner
      // TextViews are not found through these containers.
      RelativeLayout rlConnectedDevice = ViewBindings.findChildViewById(rootView, id);
      if (rlConnectedDevice == null) {
        break missingId;
      }

      id = R.id.rl_latest_device;
      RelativeLayout rlLatestDevice = ViewBindings.findChildViewById(rootView, id);
      if (rlLatestDevice == null) {
        break missingId;
      }

      id = R.id.rl_other_device;
      RelativeLayout rlOtherDevice = ViewBindings.findChildViewById(rootView, id);
      if (rlOtherDevice == null) {
        break missingId;
      }

      id = R.id.tv_connected_device;
      // Every TextView lookup also starts at rootView, so each id must be unique across the whole
      // layout or the first match in search order wins.
      TextView tvConnectedDevice = ViewBindings.findChildViewById(rootView, id);
      if (tvConnectedDevice == null) {
        break missingId;
      }

      id = R.id.tv_connected_device_disconnect;
      TextView tvConnectedDeviceDisconnect = ViewBindings.findChildViewById(rootView, id);
      if (tvConnectedDeviceDisconnect == null) {
        break missingId;
      }

      id = R.id.tv_connected_device_mac;
      TextView tvConnectedDeviceMac = ViewBindings.findChildViewById(rootView, id);
      if (tvConnectedDeviceMac == null) {
        break missingId;
      }

      id = R.id.tv_connected_device_name;
      TextView tvConnectedDeviceName = ViewBindings.findChildViewById(rootView, id);
      if (tvConnectedDeviceName == null) {
        break missingId;
      }

      id = R.id.tv_latest_device;
      TextView tvLatestDevice = ViewBindings.findChildViewById(rootView, id);
      if (tvLatestDevice == null) {
        break missingId;
      }

      id = R.id.tv_latest_device_action;
      TextView tvLatestDeviceAction = ViewBindings.findChildViewById(rootView, id);
      if (tvLatestDeviceAction == null) {
        break missingId;
      }

      id = R.id.tv_latest_device_mac;
      TextView tvLatestDeviceMac = ViewBindings.findChildViewById(rootView, id);
      if (tvLatestDeviceMac == null) {
        break missingId;
      }

      id = R.id.tv_latest_device_name;
      TextView tvLatestDeviceName = ViewBindings.findChildViewById(rootView, id);
      if (tvLatestDeviceName == null) {
        break missingId;
      }

      id = R.id.tv_latest_device_not_found;
      TextView tvLatestDeviceNotFound = ViewBindings.findChildViewById(rootView, id);
      if (tvLatestDeviceNotFound == null) {
        break missingId;
      }

      id = R.id.tv_no_device;
      TextView tvNoDevice = ViewBindings.findChildViewById(rootView, id);
      if (tvNoDevice == null) {
        break missingId;
      }

      id = R.id.tv_no_latest_device;
      TextView tvNoLatestDevice = ViewBindings.findChildViewById(rootView, id);
      if (tvNoLatestDevice == null) {
        break missingId;
      }

      id = R.id.tv_other_device;
      // This is the last lookup, so reaching the return means all nineteen ids resolved.
      TextView tvOtherDevice = ViewBindings.findChildViewById(rootView, id);
      if (tvOtherDevice == null) {
        break missingId;
      }

      // The root cast runs only after every lookup passes, so a missing child is reported before a
      // wrong root type.
      return new ActivityBtprinterManagerBinding((LinearLayout) rootView, btnBack, btnRefresh,
          progressFinding, recyclerView, rlConnectedDevice, rlLatestDevice, rlOtherDevice,
          tvConnectedDevice, tvConnectedDeviceDisconnect, tvConnectedDeviceMac,
          tvConnectedDeviceName, tvLatestDevice, tvLatestDeviceAction, tvLatestDeviceMac,
          tvLatestDeviceName, tvLatestDeviceNotFound, tvNoDevice, tvNoLatestDevice, tvOtherDevice);
    }
    // getResourceName gives the package:type/name form of the id and throws if the id has no
    // resource entry.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as a NullPointerException rather than a resource error, with the
    // resource name appended.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
