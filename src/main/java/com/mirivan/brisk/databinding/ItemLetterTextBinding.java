/*
 * Exposes a FakeBoldTextView root through ViewBinding; getRoot returns the public rootView field,
 * which nothing here sets, so callers assign it.
 */
package com.mirivan.brisk.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.xiang.yun.common.base.view.FakeBoldTextView;

public final class ItemLetterTextBinding implements ViewBinding {
  @NonNull
  public FakeBoldTextView rootView;

  @Override
  @NonNull
  public FakeBoldTextView getRoot() {
    return rootView;
  }
}
