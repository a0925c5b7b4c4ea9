/*
 * View binding whose getRoot returns the public rootView field unchanged, so it yields null until
 * something assigns that field.
 */
package com.zallerix.bus.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class BusinessLoadingDialogLayout2Binding implements ViewBinding {
  @NonNull
  public RelativeLayout rootView;

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }
}
