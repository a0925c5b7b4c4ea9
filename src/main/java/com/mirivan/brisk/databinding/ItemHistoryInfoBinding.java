/*
 * Exposes a LinearLayoutCompat root through ViewBinding; getRoot returns the public rootView
 * field, which nothing here assigns, so callers must.
 */
package com.mirivan.brisk.databinding;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;

public final class ItemHistoryInfoBinding implements ViewBinding {
  @NonNull
  public LinearLayoutCompat rootView;

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }
}
