/*
 * Binds the bus search screen's layout to typed view references. The inflate overloads build the
 * view tree through the given LayoutInflater, optionally attach it to a parent, and pass the root
 * to bind. bind looks up ten child views by id in a fixed order, and either builds an instance
 * holding them or throws at the first one that is absent. An instance only stores these
 * references, and getRoot hands back the root ConstraintLayout.
 */
package com.mirivan.brisk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.noober.background.view.BLEditText;
import com.noober.background.view.BLView;
import com.mirivan.brisk.R;
import com.zallerix.bus.view.FakeStatusBar;

import unnamed.StringDecoder;

public final class ActivityBusSearchListBinding implements ViewBinding {
  /**
   * Root of the inflated tree; bind only produces an instance when the root it is given is a
   * ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final BLEditText searchEdit;

  @NonNull
  public final FakeStatusBar fakeStatusBar;

  @NonNull
  public final FrameLayout flTopAd;

  @NonNull
  public final BLView hideView;

  @NonNull
  public final AppCompatImageView ivBack;

  @NonNull
  public final AppCompatImageView clearIcon;

  @NonNull
  public final RecyclerView historyList;

  @NonNull
  public final RecyclerView searchList;

  @NonNull
  public final AppCompatTextView clearText;

  @NonNull
  public final AppCompatTextView historyTitle;

  /**
   * Receives views already resolved by bind; several are stored under other names, for example
   * edtSearch goes into searchEdit, ivEditDelete into clearIcon, rvHistory into historyList and
   * tvClear into clearText.
   */
  public ActivityBusSearchListBinding(@NonNull ConstraintLayout rootView,
      @NonNull BLEditText edtSearch, @NonNull FakeStatusBar fakeStatusBar,
      @NonNull FrameLayout flTopAd, @NonNull BLView hideView, @NonNull AppCompatImageView ivBack,
      @NonNull AppCompatImageView ivEditDelete, @NonNull RecyclerView rvHistory,
      @NonNull RecyclerView rvSearch, @NonNull AppCompatTextView tvClear,
      @NonNull AppCompatTextView tvHistory) {
    this.rootView = rootView;
    this.searchEdit = edtSearch;
    this.fakeStatusBar = fakeStatusBar;
    this.flTopAd = flTopAd;
    this.hideView = hideView;
    this.ivBack = ivBack;
    this.clearIcon = ivEditDelete;
    this.historyList = rvHistory;
    this.searchList = rvSearch;
    this.clearText = tvClear;
    this.historyTitle = tvHistory;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBusSearchListBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params derived from a parent and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBusSearchListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so attaching happens in one place below; a
    // non-null parent still supplies the root's layout params.
    View root = inflater.inflate(R.layout.activity_bus_search_list, parent, false);
    // When attachToParent is true, parent has to be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBusSearchListBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id for the error below.
    int id;
    // Each lookup stores its id before searching, so when a null result breaks out of this block,
    // id names exactly that view; if fl_top_ad is absent, the first two lookups succeed and id
    // holds R.id.fl_top_ad.
    missingId: {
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

      id = R.id.fl_top_ad;
      FrameLayout flTopAd = rootView.findViewById(id);
      if (flTopAd == null) {
        break missingId;
      }

      id = R.id.hide_view;
      BLView hideView = rootView.findViewById(id);
      if (hideView == null) {
        break missingId;
      }

      id = R.id.iv_back;
      AppCompatImageView ivBack = rootView.findViewById(id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_edit_delete;
      AppCompatImageView ivEditDelete = rootView.findViewById(id);
      if (ivEditDelete == null) {
        break missingId;
      }

      id = R.id.rvHistory;
      RecyclerView rvHistory = rootView.findViewById(id);
      if (rvHistory == null) {
        break missingId;
      }

      id = R.id.rvSearch;
      RecyclerView rvSearch = rootView.findViewById(id);
      if (rvSearch == null) {
        break missingId;
      }

      id = R.id.tv_clear;
      AppCompatTextView tvClear = rootView.findViewById(id);
      if (tvClear == null) {
        break missingId;
      }

      id = R.id.tvHistory;
      AppCompatTextView tvHistory = rootView.findViewById(id);
      if (tvHistory == null) {
        break missingId;
      }

      // Reached only after all ten lookups succeeded; the cast throws ClassCastException if the
      // root is not a ConstraintLayout.
      return new ActivityBusSearchListBinding((ConstraintLayout) rootView, edtSearch, fakeStatusBar,
          flTopAd, hideView, ivBack, ivEditDelete, rvHistory, rvSearch, tvClear, tvHistory);
    }
    // getResourceName turns the failing id into its full package:type/entry name, which is
    // appended to the decoded prefix to form the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException(StringDecoder.decode("")
            .concat(missingId));
  }
}
