/*
 * Binds the collect screen's layout to typed view references. inflate builds the view tree,
 * attaches it to a parent when asked, and passes the root to bind. bind resolves seven views by id
 * in order and constructs the binding from them, or throws at the first id it cannot find. getRoot
 * returns the root ConstraintLayout.
 */
package com.mirivan.brisk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.noober.background.view.BLConstraintLayout;
import com.noober.background.view.BLTextView;
import com.mirivan.brisk.R;
import com.zallerix.bus.view.FakeStatusBar;

import unnamed.StringDecoder;

public final class ActivityCollectBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final BLConstraintLayout emptyLayout;

  @NonNull
  public final FakeStatusBar fakeStatusBar;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivEmpty;

  @NonNull
  public final RecyclerView collectList;

  @NonNull
  public final TextView tvEmpty;

  @NonNull
  public final BLTextView tvSearch;

  /**
   * bind supplies the resolved views; clEmpty is kept as emptyLayout and rvCollect as collectList.
   */
  public ActivityCollectBinding(@NonNull ConstraintLayout rootView,
      @NonNull BLConstraintLayout clEmpty, @NonNull FakeStatusBar fakeStatusBar,
      @NonNull ImageView ivBack, @NonNull ImageView ivEmpty, @NonNull RecyclerView rvCollect,
      @NonNull TextView tvEmpty, @NonNull BLTextView tvSearch) {
    this.rootView = rootView;
    this.emptyLayout = clEmpty;
    this.fakeStatusBar = fakeStatusBar;
    this.ivBack = ivBack;
    this.ivEmpty = ivEmpty;
    this.collectList = rvCollect;
    this.tvEmpty = tvEmpty;
    this.tvSearch = tvSearch;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCollectBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached and without parent-based layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCollectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is kept out of the inflater call, so the explicit addView below is the only attach
    // step.
    View root = inflater.inflate(R.layout.activity_collect, parent, false);
    // parent has to be non-null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCollectBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id for the error below.
    int id;
    // Each id is recorded before its lookup, so a break leaves id set to the first view not found;
    // if iv_empty were absent, id would hold R.id.iv_empty after three lookups succeeded.
    missingId: {
      id = R.id.clEmpty;
      BLConstraintLayout clEmpty = rootView.findViewById(id);
      if (clEmpty == null) {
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

      id = R.id.iv_empty;
      ImageView ivEmpty = rootView.findViewById(id);
      if (ivEmpty == null) {
        break missingId;
      }

      id = R.id.rvCollect;
      RecyclerView rvCollect = rootView.findViewById(id);
      if (rvCollect == null) {
        break missingId;
      }

      id = R.id.tvEmpty;
      TextView tvEmpty = rootView.findViewById(id);
      if (tvEmpty == null) {
        break missingId;
      }

      id = R.id.tv_search;
      BLTextView tvSearch = rootView.findViewById(id);
      if (tvSearch == null) {
        break missingId;
      }

      // Reached only when all seven views exist; the root must be a ConstraintLayout or the cast
      // throws.
      return new ActivityCollectBinding((ConstraintLayout) rootView, clEmpty, fakeStatusBar, ivBack,
          ivEmpty, rvCollect, tvEmpty, tvSearch);
    }
    // The failing id becomes its full package:type/entry name, appended to the decoded prefix as
    // the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException(StringDecoder.decode("")
            .concat(missingId));
  }
}
