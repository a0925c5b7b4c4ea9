/*
 * Binds the home screen's view tree: given an already inflated root ConstraintLayout, bind looks
 * up fourteen child views by id and passes them to the constructor, which stores each in a public
 * final field for callers to use directly. No inflate method is offered here, so the caller
 * inflates the layout and passes its root in. Lookups run in a fixed order and stop at the first
 * absent id, which is then reported by resource name in a NullPointerException. A root of any type
 * other than ConstraintLayout fails at the cast instead.
 */
package com.mirivan.brisk.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.noober.background.view.BLConstraintLayout;
import com.noober.background.view.BLLinearLayout;
import com.noober.background.view.BLTextView;
import com.mirivan.brisk.R;
import com.zallerix.bus.view.FakeStatusBar;
import com.zallerix.bus.view.MarqueeTextView;

import unnamed.StringDecoder;

/**
 * Once built, the fields never change; the binding only holds the references found at bind time
 * and does not track later changes to the view tree.
 */
public final class FragmentHomeBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final BLConstraintLayout collectionLayout;

  @NonNull
  public final FakeStatusBar fakeStatusBar;

  @NonNull
  public final AppCompatImageView collectEmptyIcon;

  @NonNull
  public final AppCompatImageView ivCollectTitle;

  @NonNull
  public final AppCompatImageView ivSearchBus;

  @NonNull
  public final BLLinearLayout tipsLayout;

  @NonNull
  public final RecyclerView collectionList;

  @NonNull
  public final AppCompatTextView tvAllCollect;

  @NonNull
  public final BLTextView tvCity;

  @NonNull
  public final BLTextView historyText;

  @NonNull
  public final BLTextView nearText;

  @NonNull
  public final BLTextView tipsButton;

  @NonNull
  public final MarqueeTextView tvTipsText;

  @NonNull
  public final ViewPager2 viewPager;

  /**
   * Takes the root plus each child in the same order bind finds them; no null checks run here, so
   * direct callers must honour the NonNull annotations themselves.
   */
  public FragmentHomeBinding(@NonNull ConstraintLayout rootView,
      @NonNull BLConstraintLayout collectionLayout, @NonNull FakeStatusBar fakeStatusBar,
      @NonNull AppCompatImageView ivCollectEmpty, @NonNull AppCompatImageView ivCollectTitle,
      @NonNull AppCompatImageView ivSearchBus, @NonNull BLLinearLayout rlTips,
      @NonNull RecyclerView rvCollection, @NonNull AppCompatTextView tvAllCollect,
      @NonNull BLTextView tvCity, @NonNull BLTextView tvHistory, @NonNull BLTextView tvNear,
      @NonNull BLTextView tvTipsBtn, @NonNull MarqueeTextView tvTipsText,
      @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.collectionLayout = collectionLayout;
    this.fakeStatusBar = fakeStatusBar;
    // Several parameters are stored under different field names: ivCollectEmpty becomes
    // collectEmptyIcon, rlTips becomes tipsLayout, rvCollection becomes collectionList, and below
    // tvHistory, tvNear and tvTipsBtn become historyText, nearText and tipsButton.
    this.collectEmptyIcon = ivCollectEmpty;
    this.ivCollectTitle = ivCollectTitle;
    this.ivSearchBus = ivSearchBus;
    this.tipsLayout = rlTips;
    this.collectionList = rvCollection;
    this.tvAllCollect = tvAllCollect;
    this.tvCity = tvCity;
    this.historyText = tvHistory;
    this.nearText = tvNear;
    this.tipsButton = tvTipsBtn;
    this.tvTipsText = tvTipsText;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the same root view that bind received, typed as ConstraintLayout.
    return rootView;
  }

  /**
   * Call with the root of an inflated home layout; on success every field is a non-null view from
   * that tree, and on the first missing id nothing is built and an exception is thrown.
   */
  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    // Each break jumps past the return to the error path below, with id still holding the id just
    // searched; for example, if bl_collection is found but fake_status_bar is not, id is
    // R.id.fake_status_bar when the block exits.
    missingId: {
      // findViewById searches the root and all its descendants, so these views may sit at any
      // depth; the order matters only for which id is reported when several are absent.
      id = R.id.bl_collection;
      BLConstraintLayout collectionLayout = rootView.findViewById(id);
      if (collectionLayout == null) {
        break missingId;
      }

      id = R.id.fake_status_bar;
      FakeStatusBar fakeStatusBar = rootView.findViewById(id);
      if (fakeStatusBar == null) {
        break missingId;
      }

      id = R.id.iv_collect_empty;
      AppCompatImageView ivCollectEmpty = rootView.findViewById(id);
      if (ivCollectEmpty == null) {
        break missingId;
      }

      id = R.id.iv_collect_title;
      AppCompatImageView ivCollectTitle = rootView.findViewById(id);
      if (ivCollectTitle == null) {
        break missingId;
      }

      id = R.id.iv_search_bus;
      AppCompatImageView ivSearchBus = rootView.findViewById(id);
      if (ivSearchBus == null) {
        break missingId;
      }

      id = R.id.rlTips;
      BLLinearLayout rlTips = rootView.findViewById(id);
      if (rlTips == null) {
        break missingId;
      }

      id = R.id.rvCollection;
      RecyclerView rvCollection = rootView.findViewById(id);
      if (rvCollection == null) {
        break missingId;
      }

      id = R.id.tv_all_collect;
      AppCompatTextView tvAllCollect = rootView.findViewById(id);
      if (tvAllCollect == null) {
        break missingId;
      }

      id = R.id.tv_city;
      BLTextView tvCity = rootView.findViewById(id);
      if (tvCity == null) {
        break missingId;
      }

      id = R.id.tv_history;
      BLTextView tvHistory = rootView.findViewById(id);
      if (tvHistory == null) {
        break missingId;
      }

      id = R.id.tv_near;
      BLTextView tvNear = rootView.findViewById(id);
      if (tvNear == null) {
        break missingId;
      }

      id = R.id.tv_tips_btn;
      BLTextView tvTipsBtn = rootView.findViewById(id);
      if (tvTipsBtn == null) {
        break missingId;
      }

      id = R.id.tv_tips_text;
      MarqueeTextView tvTipsText = rootView.findViewById(id);
      if (tvTipsText == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager2 viewPager = rootView.findViewById(id);
      if (viewPager == null) {
        break missingId;
      }

      // Reached only when all fourteen lookups succeeded; the cast assumes the layout's top
      // element is a ConstraintLayout.
      return new FragmentHomeBinding((ConstraintLayout) rootView, collectionLayout, fakeStatusBar,
          ivCollectEmpty, ivCollectTitle, ivSearchBus, rlTips, rvCollection, tvAllCollect, tvCity,
          tvHistory, tvNear, tvTipsBtn, tvTipsText, viewPager);
    }
    // getResourceName turns the numeric id back into its full package:type/entry name for the
    // message, and throws Resources.NotFoundException if the id is unknown to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    // The message is a StringDecoder prefix followed by that name, so the log shows which view was
    // missing.
    throw new NullPointerException(StringDecoder.decode("").concat(missingId));
  }
}
