/*
 * Binds the history list fragment's layout to typed view references. Only bind is offered: the
 * caller supplies an already inflated root, and three views are looked up by id in order. The
 * binding is built only when all three are found; otherwise it throws, naming the first missing
 * id. getRoot returns the root BLConstraintLayout.
 */
package com.mirivan.brisk.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.noober.background.view.BLConstraintLayout;
import com.mirivan.brisk.R;

import unnamed.StringDecoder;

public final class FragmentHistoryListBinding implements ViewBinding {
  @NonNull
  public final BLConstraintLayout rootView;

  @NonNull
  public final LinearLayout emptyLayout;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView tvEmpty;

  /**
   * llEmpty, resolved by bind, is stored as emptyLayout; the other views keep their names.
   */
  public FragmentHistoryListBinding(@NonNull BLConstraintLayout rootView,
      @NonNull LinearLayout llEmpty, @NonNull RecyclerView recyclerView,
      @NonNull TextView tvEmpty) {
    this.rootView = rootView;
    this.emptyLayout = llEmpty;
    this.recyclerView = recyclerView;
    this.tvEmpty = tvEmpty;
  }

  @Override
  @NonNull
  public BLConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHistoryListBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id for the error below.
    int id;
    // id is set before each lookup, so a break leaves it holding the first absent view's id, for
    // example R.id.recyclerView if llEmpty was found and the list was not.
    missingId: {
      id = R.id.llEmpty;
      LinearLayout llEmpty = rootView.findViewById(id);
      if (llEmpty == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.tvEmpty;
      TextView tvEmpty = rootView.findViewById(id);
      if (tvEmpty == null) {
        break missingId;
      }

      // The root must be a BLConstraintLayout, or this cast throws ClassCastException.
      return new FragmentHistoryListBinding((BLConstraintLayout) rootView, llEmpty, recyclerView,
          tvEmpty);
    }
    // The missing id is resolved to its full package:type/entry name and appended to the decoded
    // prefix as the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException(StringDecoder.decode("")
            .concat(missingId));
  }
}
