/*
 * Binds the near-list screen: bind takes an inflated root that must be a BLConstraintLayout, finds
 * four children by id, and the constructor stores them with the root as public final fields.
 * Lookup stops at the first missing id and throws a NullPointerException naming it; no inflate
 * method exists here, so callers supply the root.
 */
package com.mirivan.brisk.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.noober.background.view.BLConstraintLayout;
import com.noober.background.view.BLTextView;
import com.mirivan.brisk.R;

import unnamed.StringDecoder;

public final class FragmentNearListBinding implements ViewBinding {
  @NonNull
  public final BLConstraintLayout rootView;

  @NonNull
  public final LinearLayout emptyLayout;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView tvEmpty;

  @NonNull
  public final BLTextView tvSearch;

  public FragmentNearListBinding(@NonNull BLConstraintLayout rootView,
      @NonNull LinearLayout llEmpty, @NonNull RecyclerView recyclerView, @NonNull TextView tvEmpty,
      @NonNull BLTextView tvSearch) {
    this.rootView = rootView;
    // llEmpty is kept as emptyLayout; the other parameters keep their names as fields.
    this.emptyLayout = llEmpty;
    this.recyclerView = recyclerView;
    this.tvEmpty = tvEmpty;
    this.tvSearch = tvSearch;
  }

  @Override
  @NonNull
  public BLConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNearListBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      // Lookups run as llEmpty, recyclerView, tvEmpty, tv_search; for example, if both tvEmpty and
      // tv_search are absent, only tvEmpty is named in the error.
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

      id = R.id.tv_search;
      BLTextView tvSearch = rootView.findViewById(id);
      if (tvSearch == null) {
        break missingId;
      }

      // All four views exist here; a root of another type would throw ClassCastException at this
      // cast.
      return new FragmentNearListBinding((BLConstraintLayout) rootView, llEmpty, recyclerView,
          tvEmpty, tvSearch);
    }
    // Converts the failed id back to its resource name and throws with it appended to a
    // StringDecoder prefix.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException(StringDecoder.decode("").concat(missingId));
  }
}
