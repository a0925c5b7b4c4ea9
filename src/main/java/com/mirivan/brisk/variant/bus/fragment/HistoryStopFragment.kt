/*
 * Shows the stored bus route history as a list with swipe-to-delete and an empty-state layout.
 * lazyFetchData binds the view, attaches the adapter and the swipe helper, and registers the row
 * click handler. Each time the page becomes visible, refreshList reloads the rows from
 * BusHistoryStore. Tapping a row opens BusInfoActivity for that route. The adapter holds this
 * fragment so that it can switch to the empty state after the last row is swiped away.
 */
package com.mirivan.brisk.variant.bus.fragment

import android.content.Intent
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ActivityUtils
import com.blizzard.tool.base.ext.gone
import com.blizzard.tool.base.ext.visible
import com.mirivan.brisk.R
import com.mirivan.brisk.databinding.FragmentHistoryListBinding
import com.mirivan.brisk.variant.bus.activity.BusInfoActivity
import com.mirivan.brisk.variant.bus.view.SimpleItemTouchHelperCallback
import com.zallerix.bus.bean.BusRouteBean
import com.zallerix.bus.fragment.LayoutBaseFragment
import unnamed.BusHistoryStore
import unnamed.StringDecoder

class HistoryStopFragment : LayoutBaseFragment() {

    /**
     * Created along with the fragment, before any view exists; it reads binding only when a row is
     * dismissed.
     */
    private val adapter: HistoryStopAdapter = HistoryStopAdapter(this, R.layout.item_history_info)

    /**
     * Assigned in initRecyclerView; refreshList and the adapter's dismiss handler read it, so
     * lazyFetchData must have run before either of them.
     */
    lateinit var binding: FragmentHistoryListBinding

    override fun getLayoutId(): Int {
        return R.layout.fragment_history_list
    }

    override fun lazyFetchData() {
        super.lazyFetchData()
        initRecyclerView()
        bindAdapterEvents()
    }

    private fun initRecyclerView() {
        // Binds to rootView, which is supplied by LayoutBaseFragment.
        binding = FragmentHistoryListBinding.bind(rootView)
        binding.recyclerView.setHasFixedSize(true)
        binding.recyclerView.layoutManager =
            LinearLayoutManager(requireContext())
        binding.recyclerView.adapter = adapter

        /*  --------  滑动删除功能  ---------  */
        val callback: ItemTouchHelper.Callback = SimpleItemTouchHelperCallback(adapter)
        val itemTouchHelper = ItemTouchHelper(callback)
        itemTouchHelper.attachToRecyclerView(view?.findViewById<RecyclerView>(R.id.recyclerView))
    }

    private fun refreshList() {
        val list = BusHistoryStore.getHistoryList()
        if (list.isNotEmpty()) {
            binding.recyclerView.visible()
            binding.emptyLayout.gone()
            adapter.setList(list)
        } else {
            binding.recyclerView.gone()
            binding.emptyLayout.visible()
        }
    }

    private fun bindAdapterEvents() {
        adapter.setOnItemClickListener { quickAdapter, _, position ->
            val bus = quickAdapter.data[position] as BusRouteBean
            openBusInfo(bus)
        }
    }

    private fun openBusInfo(info: BusRouteBean) {
        // If no activity is on top, nothing is launched.
        ActivityUtils.getTopActivity()?.let {
            val intent = Intent(it, BusInfoActivity::class.java)
            // Passes the route's end station and the whole route bean among the extras.
            intent.putExtra(StringDecoder.decode(""), info.busEndstan)
            intent.putExtra(StringDecoder.decode(""), "")
            intent.putExtra(StringDecoder.decode(""), "")
            intent.putExtra(StringDecoder.decode(""), info)
            intent.putExtra(StringDecoder.decode(""), StringDecoder.decode(""))
            it.startActivity(intent)
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Reloads on every visible switch so that history recorded elsewhere appears here.
        if (isVisibleToUser) {
            refreshList()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
