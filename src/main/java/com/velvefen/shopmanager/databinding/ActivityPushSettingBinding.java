/*
 * Binds the activity_push_setting layout, a LinearLayout root holding three buttons, two
 * LinearLayout sections, five TextViews and an included header exposed as a HeadLayoutBinding.
 * inflate builds the root unattached and hands it to bind. bind looks up the eleven children by id
 * in a fixed order, binds the header's own view tree on the way, and only then calls the private
 * constructor. The first missing id stops the lookups and is reported in a NullPointerException.
 */
package com.velvefen.shopmanager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velvefen.shopmanager.R;

public final class ActivityPushSettingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnIntoSetting;

  @NonNull
  public final Button btnReconnect;

  @NonNull
  public final Button btnReset;

  /**
   * Holds a binding for the view found under head, not the view itself; it is built by
   * HeadLayoutBinding.bind on that view.
   */
  @NonNull
  public final HeadLayoutBinding head;

  @NonNull
  public final LinearLayout llBattery;

  @NonNull
  public final LinearLayout llPush;

  @NonNull
  public final TextView tvAliasState;

  @NonNull
  public final TextView tvBatteryState;

  @NonNull
  public final TextView tvConnectionState;

  @NonNull
  public final TextView tvPushState;

  @NonNull
  public final TextView tvVolume;

  /**
   * Private; bind calls it only after all eleven lookups and the header bind have completed.
   */
  private ActivityPushSettingBinding(@NonNull LinearLayout rootView, @NonNull Button btnIntoSetting,
      @NonNull Button btnReconnect, @NonNull Button btnReset, @NonNull HeadLayoutBinding head,
      @NonNull LinearLayout llBattery, @NonNull LinearLayout llPush, @NonNull TextView tvAliasState,
      @NonNull TextView tvBatteryState, @NonNull TextView tvConnectionState,
      @NonNull TextView tvPushState, @NonNull TextView tvVolume) {
    this.rootView = rootView;
    this.btnIntoSetting = btnIntoSetting;
    this.btnReconnect = btnReconnect;
    this.btnReset = btnReset;
    this.head = head;
    this.llBattery = llBattery;
    this.llPush = llPush;
    this.tvAliasState = tvAliasState;
    this.tvBatteryState = tvBatteryState;
    this.tvConnectionState = tvConnectionState;
    this.tvPushState = tvPushState;
    this.tvVolume = tvVolume;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPushSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPushSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the layout root as the return value that bind needs; parent, if
    // given, only supplies layout params.
    View root = inflater.inflate(R.layout.activity_push_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPushSettingBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id.
    int id;
    // id changes before each lookup, so a break leaves it naming the view that was not found.
    missingId: {
      id = R.id.btn_into_setting;
      Button btnIntoSetting = ViewBindings.findChildViewById(rootView, id);
      if (btnIntoSetting == null) {
        break missingId;
      }

      id = R.id.btn_reconnect;
      Button btnReconnect = ViewBindings.findChildViewById(rootView, id);
      if (btnReconnect == null) {
        break missingId;
      }

      id = R.id.btn_reset;
      Button btnReset = ViewBindings.findChildViewById(rootView, id);
      if (btnReset == null) {
        break missingId;
      }

      id = R.id.head;
      // Found as a plain View because it is passed on to HeadLayoutBinding.bind rather than stored
      // directly.
      View head = ViewBindings.findChildViewById(rootView, id);
      if (head == null) {
        break missingId;
      }
      // Runs before ll_battery is looked up, so any exception from the header bind surfaces ahead
      // of a missing ll_battery or later view.
      HeadLayoutBinding binding_head = HeadLayoutBinding.bind(head);

      id = R.id.ll_battery;
      LinearLayout llBattery = ViewBindings.findChildViewById(rootView, id);
      if (llBattery == null) {
        break missingId;
      }

      id = R.id.ll_push;
      LinearLayout llPush = ViewBindings.findChildViewById(rootView, id);
      if (llPush == null) {
        break missingId;
      }

      id = R.id.tv_alias_state;
      TextView tvAliasState = ViewBindings.findChildViewById(rootView, id);
      if (tvAliasState == null) {
        break missingId;
      }

      id = R.id.tv_battery_state;
      TextView tvBatteryState = ViewBindings.findChildViewById(rootView, id);
      if (tvBatteryState == null) {
        break missingId;
      }

      id = R.id.tv_connection_state;
      TextView tvConnectionState = ViewBindings.findChildViewById(rootView, id);
      if (tvConnectionState == null) {
        break missingId;
      }

      id = R.id.tv_push_state;
      TextView tvPushState = ViewBindings.findChildViewById(rootView, id);
      if (tvPushState == null) {
        break missingId;
      }

      id = R.id.tv_volume;
      TextView tvVolume = ViewBindings.findChildViewById(rootView, id);
      if (tvVolume == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the view given to bind is not a LinearLayout;
      // this happens only after every lookup has succeeded.
      return new ActivityPushSettingBinding((LinearLayout) rootView, btnIntoSetting, btnReconnect,
          btnReset, binding_head, llBattery, llPush, tvAliasState, tvBatteryState,
          tvConnectionState, tvPushState, tvVolume);
    }
    // For example, if the first four lookups and the header bind succeed but ll_battery is absent,
    // id holds R.id.ll_battery and the message ends with id/ll_battery.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
