/*
 * Wraps a BLConstraintLayout root for ViewBinding; getRoot hands back the public, non-final
 * rootView field, which callers must fill first.
 */
package com.mirivan.brisk.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.noober.background.view.BLConstraintLayout;

public final class ItemBusStationBinding implements ViewBinding {
  @NonNull
  public BLConstraintLayout rootView;

  @Override
  @NonNull
  public BLConstraintLayout getRoot() {
    return rootView;
  }
}
