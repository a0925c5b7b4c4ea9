/*
 * Binds the permission screen's layout to typed view references. inflate builds the view tree,
 * optionally adds it to a parent, and hands the root to bind. bind finds five child views by id,
 * stops at the first one missing, and throws with its name. It takes the content layout to be the
 * root itself, so llContent and rootView are the same object.
 */
package com.mirivan.brisk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.noober.background.view.BLLinearLayout;
import com.mirivan.brisk.R;
import com.zallerix.bus.view.FakeStatusBar;

import unnamed.StringDecoder;

public final class ActivityPermissionBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final FakeStatusBar fakeStatusBar;

  @NonNull
  public final FrameLayout flTips;

  @NonNull
  public final ImageView ivPermisssion;

  @NonNull
  public final BLLinearLayout llBlack;

  /**
   * Same object as rootView, because bind takes the root itself instead of looking a child up.
   */
  @NonNull
  public final ConstraintLayout llContent;

  @NonNull
  public final TextView tvPermissionDescription;

  public ActivityPermissionBinding(@NonNull ConstraintLayout rootView,
      @NonNull FakeStatusBar fakeStatusBar, @NonNull FrameLayout flTips,
      @NonNull ImageView ivPermisssion, @NonNull BLLinearLayout llBlack,
      @NonNull ConstraintLayout llContent, @NonNull TextView tvPermissionDescription) {
    this.rootView = rootView;
    this.fakeStatusBar = fakeStatusBar;
    this.flTips = flTips;
    this.ivPermisssion = ivPermisssion;
    this.llBlack = llBlack;
    this.llContent = llContent;
    this.tvPermissionDescription = tvPermissionDescription;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPermissionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPermissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; a given parent only shapes the root's layout params.
    View root = inflater.inflate(R.layout.activity_permission, parent, false);
    // parent has to be non-null when attachToParent is true, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPermissionBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id for the error below.
    int id;
    // id is set before each lookup, so a break leaves it naming the first view that was not found,
    // for example R.id.fl_tips if that view is absent.
    missingId: {
      id = R.id.fake_status_bar;
      FakeStatusBar fakeStatusBar = rootView.findViewById(id);
      if (fakeStatusBar == null) {
        break missingId;
      }

      id = R.id.fl_tips;
      FrameLayout flTips = rootView.findViewById(id);
      if (flTips == null) {
        break missingId;
      }

      id = R.id.iv_permisssion;
      ImageView ivPermisssion = rootView.findViewById(id);
      if (ivPermisssion == null) {
        break missingId;
      }

      id = R.id.ll_black;
      BLLinearLayout llBlack = rootView.findViewById(id);
      if (llBlack == null) {
        break missingId;
      }

      // No lookup is done here and id is not changed; this step never breaks out, and a root that
      // is not a ConstraintLayout throws ClassCastException instead.
      ConstraintLayout llContent = (ConstraintLayout) rootView;

      id = R.id.tv_permission_description;
      TextView tvPermissionDescription = rootView.findViewById(id);
      if (tvPermissionDescription == null) {
        break missingId;
      }

      // Reached only when all five lookups succeeded; the root is passed as both rootView and
      // llContent.
      return new ActivityPermissionBinding((ConstraintLayout) rootView, fakeStatusBar, flTips,
          ivPermisssion, llBlack, llContent, tvPermissionDescription);
    }
    // The failing id is turned into its full package:type/entry name and appended to the decoded
    // prefix as the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException(StringDecoder.decode("")
            .concat(missingId));
  }
}
