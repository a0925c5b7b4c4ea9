/*
 * Exposes a BLTextView root through ViewBinding; getRoot returns the public rootView field, which
 * callers must assign first.
 */
package com.mirivan.brisk.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.noober.background.view.BLTextView;

public final class ItemHotCityItemBinding implements ViewBinding {
  @NonNull
  public BLTextView rootView;

  @Override
  @NonNull
  public BLTextView getRoot() {
    return rootView;
  }
}
