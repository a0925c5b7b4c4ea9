/*
 * Binds bus route history rows with the line name, the start and end stations, and a collect
 * toggle that is kept in CollectionStore. It also serves as the ItemTouchAdapter for
 * swipe-dismiss: it removes the row from both the adapter list and BusHistoryStore. When the list
 * becomes empty, it uses the owning fragment's binding to hide the RecyclerView and show the empty
 * layout.
 */
package com.mirivan.brisk.variant.bus.fragment

import androidx.appcompat.widget.AppCompatImageView
import com.blizzard.tool.base.ext.click
import com.blizzard.tool.base.ext.gone
import com.blizzard.tool.base.ext.visible
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mirivan.brisk.R
import com.zallerix.bus.bean.BusRouteBean
import unnamed.BusHistoryStore
import unnamed.CollectionStore
import unnamed.ItemTouchAdapter

class HistoryStopAdapter(
    private val fragment: HistoryStopFragment,
    layoutResId: Int
) : BaseQuickAdapter<BusRouteBean, BaseViewHolder>(layoutResId), ItemTouchAdapter {

    override fun convert(helper: BaseViewHolder, data: BusRouteBean) {
        // Falls back to busStaname when busStanameView is null or empty.
        helper.setText(
            R.id.tvBusLine,
            if (data.busStanameView.isNullOrEmpty()) data.busStaname else data.busStanameView
        )
        helper.setText(R.id.tvStartStation, data.busStastan)
        helper.setText(R.id.tvEndStation, data.busEndstan)

        val viewCollection: AppCompatImageView = helper.getView(R.id.viewCollection)
        // Selection is set on every bind because view holders are reused; without both branches, a
        // reused row would keep the previous row's collected state.
        if (CollectionStore.isCollected(data)) {
            viewCollection.isSelected = true
        } else {
            viewCollection.isSelected = false
        }
        viewCollection.click {
            // The view's selected flag, not a fresh store lookup, decides whether this click
            // removes or adds the collection.
            if (viewCollection.isSelected) {
                CollectionStore.removeCollect(data)
                viewCollection.isSelected = false
            } else {
                CollectionStore.collectBus(data)
                viewCollection.isSelected = true
            }
            notifyDataSetChanged()
        }
    }

    /**
     * 拖动删除
     * @param position Int 
     */
    override fun onItemDismiss(position: Int) {
        // The item is fetched before removal so that the same object can be passed to
        // BusHistoryStore.
        val data = this.data[position]
        this.data.remove(data)
        BusHistoryStore.removeHistory(data)
        notifyItemRemoved(position)
        val list = this.data
        // Reads fragment.binding, so it needs the fragment's initRecyclerView to have run.
        if (list.isEmpty()) {
            fragment.binding.recyclerView.gone()
            fragment.binding.emptyLayout.visible()
        }
    }
}
