/*
 * Binds the city list screen's layout to typed view references. inflate creates the view tree
 * through a LayoutInflater and may add it to a parent, then calls bind. bind finds ten views by id
 * one after another and builds the binding only if every one is present. Otherwise it throws,
 * naming the first missing id. getRoot returns the root ConstraintLayout the binding was built
 * from.
 */
package com.mirivan.brisk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.noober.background.view.BLConstraintLayout;
import com.noober.background.view.BLEditText;
import com.noober.background.view.BLRelativeLayout;
import com.mirivan.brisk.R;
import com.zallerix.bus.view.FakeStatusBar;
import com.zallerix.bus.view.RegularTextView;

import unnamed.StringDecoder;

public final class ActivityCityListBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Filled from the view with id BLCitySearch, not from an id matching this field's name.
   */
  @NonNull
  public final BLConstraintLayout citySearchLayout;

  @NonNull
  public final BLEditText edtSearch;

  @NonNull
  public final FakeStatusBar fakeStatusBar;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivCancel;

  @NonNull
  public final ImageView ivSearchIcon;

  @NonNull
  public final BLRelativeLayout llSearch;

  @NonNull
  public final RecyclerView cityList;

  @NonNull
  public final RecyclerView citySearchList;

  @NonNull
  public final RegularTextView tv1;

  /**
   * Views arrive already looked up by bind; rvCityList is stored as cityList and rvCitySearch as
   * citySearchList, and the others keep their names.
   */
  public ActivityCityListBinding(@NonNull ConstraintLayout rootView,
      @NonNull BLConstraintLayout BLCitySearch, @NonNull BLEditText edtSearch,
      @NonNull FakeStatusBar fakeStatusBar, @NonNull ImageView ivBack,
      @NonNull ImageView ivCancel, @NonNull ImageView ivSearchIcon,
      @NonNull BLRelativeLayout llSearch, @NonNull RecyclerView rvCityList,
      @NonNull RecyclerView rvCitySearch, @NonNull RegularTextView tv1) {
    this.rootView = rootView;
    this.citySearchLayout = BLCitySearch;
    this.edtSearch = edtSearch;
    this.fakeStatusBar = fakeStatusBar;
    this.ivBack = ivBack;
    this.ivCancel = ivCancel;
    this.ivSearchIcon = ivSearchIcon;
    this.llSearch = llSearch;
    this.cityList = rvCityList;
    this.citySearchList = rvCitySearch;
    this.tv1 = tv1;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCityListBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attach, the returned root stands alone until the caller places it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCityListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is never delegated to the inflater; the parent, when given, only shapes the root's
    // layout params here.
    View root = inflater.inflate(R.layout.activity_city_list, parent, false);
    // Requires a non-null parent whenever attachToParent is true, since addView is invoked on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCityListBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id for the error below.
    int id;
    // id is updated before every lookup, so a break leaves it holding the first absent view's id;
    // if only iv_cancel were missing, id would hold R.id.iv_cancel after four successful lookups.
    missingId: {
      id = R.id.BLCitySearch;
      BLConstraintLayout BLCitySearch = rootView.findViewById(id);
      if (BLCitySearch == null) {
        break missingId;
      }

      id = R.id.edtSearch;
      BLEditText edtSearch = rootView.findViewById(id);
      if (edtSearch == null) {
        break missingId;
      }

      id = R.id.fake_status_bar;
      FakeStatusBar fakeStatusBar = rootView.findViewById(id);
      if (fakeStatusBar == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = rootView.findViewById(id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_cancel;
      ImageView ivCancel = rootView.findViewById(id);
      if (ivCancel == null) {
        break missingId;
      }

      id = R.id.iv_search_icon;
      ImageView ivSearchIcon = rootView.findViewById(id);
      if (ivSearchIcon == null) {
        break missingId;
      }

      id = R.id.ll_search;
      BLRelativeLayout llSearch = rootView.findViewById(id);
      if (llSearch == null) {
        break missingId;
      }

      id = R.id.rvCityList;
      RecyclerView rvCityList = rootView.findViewById(id);
      if (rvCityList == null) {
        break missingId;
      }

      id = R.id.rvCitySearch;
      RecyclerView rvCitySearch = rootView.findViewById(id);
      if (rvCitySearch == null) {
        break missingId;
      }

      id = R.id.tv1;
      RegularTextView tv1 = rootView.findViewById(id);
      if (tv1 == null) {
        break missingId;
      }

      // Only reached when no lookup broke out; casting the root fails with ClassCastException
      // unless it is a ConstraintLayout.
      return new ActivityCityListBinding((ConstraintLayout) rootView, BLCitySearch, edtSearch,
          fakeStatusBar, ivBack, ivCancel, ivSearchIcon, llSearch, rvCityList, rvCitySearch, tv1);
    }
    // Resolves the missing id to its full package:type/entry resource name for the message of the
    // thrown exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException(StringDecoder.decode("")
            .concat(missingId));
  }
}
