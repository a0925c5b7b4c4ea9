/*
 * Gives typed access to the views of the bus-info layout. inflate builds the layout and hands its
 * root to bind; bind looks up nineteen child ids one by one, and the constructor only stores what
 * bind found. A missing id stops bind with a NullPointerException that names the resource, so a
 * layout that drops or renames a view fails at bind time, not at first use.
 */
package com.mirivan.brisk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.mirivan.brisk.R;
import com.mirivan.brisk.variant.bus.view.BusLineView;
import com.zallerix.bus.view.MyHorizontalScrollView;

import unnamed.StringDecoder;

public final class ActivityBusInfoBinding implements ViewBinding {
  /**
   * Root of the layout; bind casts the given view to ConstraintLayout, so the layout's top element
   * must be one.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnBack;

  /**
   * The collect control is bound as a LinearLayout; ivCollect and tvCollect are bound as fields of
   * their own.
   */
  @NonNull
  public final LinearLayout btnCollect;

  @NonNull
  public final TextView btnSwitch;

  /**
   * Custom route diagram; bind fails if no view with id bus_line_view is found.
   */
  @NonNull
  public final BusLineView busLineView;

  @NonNull
  public final ImageView ivCollect;

  /**
   * lavFirst and lavSecond are two separate Lottie views, looked up in that order.
   */
  @NonNull
  public final LottieAnimationView lavFirst;

  @NonNull
  public final LottieAnimationView lavSecond;

  /**
   * Must be a MyHorizontalScrollView; another view class under scroll_view fails in bind with a
   * cast error rather than at the null check.
   */
  @NonNull
  public final MyHorizontalScrollView scrollView;

  @NonNull
  public final TextView tvCollect;

  @NonNull
  public final TextView tvDirection;

  @NonNull
  public final TextView tvFirstInfo;

  @NonNull
  public final TextView tvFirstStatus;

  @NonNull
  public final TextView tvFirstTime;

  @NonNull
  public final TextView tvLastTime;

  @NonNull
  public final TextView tvPrice;

  @NonNull
  public final TextView tvSecondInfo;

  @NonNull
  public final TextView tvSecondStatus;

  @NonNull
  public final TextView tvStationName;

  @NonNull
  public final TextView tvTargetStation;

  /**
   * Stores each view as given, in field order, with no checks; bind is the path that proves each
   * one exists.
   */
  public ActivityBusInfoBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView btnBack,
      @NonNull LinearLayout btnCollect, @NonNull TextView btnSwitch,
      @NonNull BusLineView busLineView, @NonNull ImageView ivCollect,
      @NonNull LottieAnimationView lavFirst, @NonNull LottieAnimationView lavSecond,
      @NonNull MyHorizontalScrollView scrollView, @NonNull TextView tvCollect,
      @NonNull TextView tvDirection, @NonNull TextView tvFirstInfo, @NonNull TextView tvFirstStatus,
      @NonNull TextView tvFirstTime, @NonNull TextView tvLastTime, @NonNull TextView tvPrice,
      @NonNull TextView tvSecondInfo, @NonNull TextView tvSecondStatus,
      @NonNull TextView tvStationName, @NonNull TextView tvTargetStation) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnCollect = btnCollect;
    this.btnSwitch = btnSwitch;
    this.busLineView = busLineView;
    this.ivCollect = ivCollect;
    this.lavFirst = lavFirst;
    this.lavSecond = lavSecond;
    this.scrollView = scrollView;
    this.tvCollect = tvCollect;
    this.tvDirection = tvDirection;
    this.tvFirstInfo = tvFirstInfo;
    this.tvFirstStatus = tvFirstStatus;
    this.tvFirstTime = tvFirstTime;
    this.tvLastTime = tvLastTime;
    this.tvPrice = tvPrice;
    this.tvSecondInfo = tvSecondInfo;
    this.tvSecondStatus = tvSecondStatus;
    this.tvStationName = tvStationName;
    this.tvTargetStation = tvTargetStation;
  }

  /**
   * Returns the same view bind received, so the binding and the screen share one view tree.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBusInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout parameters from the XML are not applied when inflating.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBusInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false and adds the view afterwards, because inflating attached
    // would return the parent, while bind needs the layout's own root.
    View root = inflater.inflate(R.layout.activity_bus_info, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBusInfoBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id for the error below.
    int id;
    missingId: {
      // Lookups follow field order; findViewById is generic, so a view of the wrong class under an
      // id throws ClassCastException here instead of reaching the null check.
      id = R.id.btn_back;
      ImageView btnBack = rootView.findViewById(id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_collect;
      LinearLayout btnCollect = rootView.findViewById(id);
      if (btnCollect == null) {
        break missingId;
      }

      id = R.id.btn_switch;
      TextView btnSwitch = rootView.findViewById(id);
      if (btnSwitch == null) {
        break missingId;
      }

      id = R.id.bus_line_view;
      BusLineView busLineView = rootView.findViewById(id);
      if (busLineView == null) {
        break missingId;
      }

      id = R.id.iv_collect;
      ImageView ivCollect = rootView.findViewById(id);
      if (ivCollect == null) {
        break missingId;
      }

      id = R.id.lav_first;
      LottieAnimationView lavFirst = rootView.findViewById(id);
      if (lavFirst == null) {
        break missingId;
      }

      id = R.id.lav_second;
      LottieAnimationView lavSecond = rootView.findViewById(id);
      if (lavSecond == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      MyHorizontalScrollView scrollView = rootView.findViewById(id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.tv_collect;
      TextView tvCollect = rootView.findViewById(id);
      if (tvCollect == null) {
        break missingId;
      }

      id = R.id.tv_direction;
      TextView tvDirection = rootView.findViewById(id);
      if (tvDirection == null) {
        break missingId;
      }

      id = R.id.tv_first_info;
      TextView tvFirstInfo = rootView.findViewById(id);
      if (tvFirstInfo == null) {
        break missingId;
      }

      id = R.id.tv_first_status;
      TextView tvFirstStatus = rootView.findViewById(id);
      if (tvFirstStatus == null) {
        break missingId;
      }

      id = R.id.tv_first_time;
      TextView tvFirstTime = rootView.findViewById(id);
      if (tvFirstTime == null) {
        break missingId;
      }

      id = R.id.tv_last_time;
      TextView tvLastTime = rootView.findViewById(id);
      if (tvLastTime == null) {
        break missingId;
      }

      id = R.id.tv_price;
      TextView tvPrice = rootView.findViewById(id);
      if (tvPrice == null) {
        break missingId;
      }

      id = R.id.tv_second_info;
      TextView tvSecondInfo = rootView.findViewById(id);
      if (tvSecondInfo == null) {
        break missingId;
      }

      id = R.id.tv_second_status;
      TextView tvSecondStatus = rootView.findViewById(id);
      if (tvSecondStatus == null) {
        break missingId;
      }

      id = R.id.tv_station_name;
      TextView tvStationName = rootView.findViewById(id);
      if (tvStationName == null) {
        break missingId;
      }

      id = R.id.tv_target_station;
      TextView tvTargetStation = rootView.findViewById(id);
      if (tvTargetStation == null) {
        break missingId;
      }

      // Reached only when all nineteen views were found; the root is cast without a check.
      return new ActivityBusInfoBinding((ConstraintLayout) rootView, btnBack, btnCollect, btnSwitch,
          busLineView, ivCollect, lavFirst, lavSecond, scrollView, tvCollect, tvDirection,
          tvFirstInfo, tvFirstStatus, tvFirstTime, tvLastTime, tvPrice, tvSecondInfo,
          tvSecondStatus, tvStationName, tvTargetStation);
    }
    // Turns the numeric id into its full package:type/entry name, so a missing tv_price, for
    // example, is reported by name, not by number.
    String missingId = rootView.getResources().getResourceName(id);
    // The message is StringDecoder's result with that name appended.
    throw new NullPointerException(StringDecoder.decode("")
            .concat(missingId));
  }
}
