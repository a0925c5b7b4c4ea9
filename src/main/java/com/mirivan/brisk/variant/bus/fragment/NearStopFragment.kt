/*
 * Fetches bus stations near the currently selected city through BusNetManager and shows them in a
 * RecyclerView backed by a BusStopAdapter. lazyFetchData binds the views, registers the permission
 * callbacks and starts the first fetch. onResume fetches again only when the current city id
 * differs from the one kept in the city field. Each successful result switches between the empty
 * layout and the list, depending on whether any stations came back.
 */
package com.mirivan.brisk.variant.bus.fragment

import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.launcher.ARouter
import com.blizzard.tool.base.ext.click
import com.blizzard.tool.base.ext.gone
import com.blizzard.tool.base.ext.visible
import com.mirivan.brisk.R
import com.mirivan.brisk.databinding.FragmentNearListBinding
import com.mirivan.brisk.variant.bus.adapter.BusStopAdapter
import com.zallerix.bus.bean.BusStations
import com.zallerix.bus.bean.CityBean
import com.zallerix.bus.fragment.LayoutBaseFragment
import com.zallerix.bus.utils.BusNetManager
import unnamed.CityManager
import unnamed.PermissionHelper
import unnamed.StringDecoder

class NearStopFragment : LayoutBaseFragment() {

    private lateinit var binding: FragmentNearListBinding
    private val adapter = BusStopAdapter(StringDecoder.decode(""))
    private var busStations: ArrayList<BusStations> = ArrayList()
    /**
     * Captured when the fragment is constructed; onResume compares its cityId with the current
     * city to decide whether to fetch again.
     */
    private var city: CityBean = CityManager.getCurrentCity()

    override fun getLayoutId(): Int = R.layout.fragment_near_list

    override fun lazyFetchData() {
        super.lazyFetchData()
        initView()
        registerCallbacks()

        if (CityManager.isCityEmpty()) {
            binding.emptyLayout.visible()
            reloadBusInfo()
        } else {
            binding.emptyLayout.visible()
            binding.recyclerView.gone()
            reloadBusInfo()
        }
    }

    override fun onResume() {
        super.onResume()
        val currentCity = CityManager.getCurrentCity()
        // Reload only when the selected city has changed
        if (currentCity.cityId != city.cityId) {
            city = currentCity
            loadBusInfo()
        }
    }

    private fun registerCallbacks() {
        // A status value of 1 starts a new station fetch; any other status value is ignored.
        PermissionHelper.observeStatus(StringDecoder.decode(""), this) { status ->
            if (status == 1) {
                reloadBusInfo()
            }
        }
        // Redraws the rows already in the adapter without fetching, so the list keeps its current
        // data.
        PermissionHelper.observeRefresh(StringDecoder.decode(""), this) {
            adapter.notifyDataSetChanged()
        }
    }

    private fun initView() {
        // Binds to the rootView already inflated from getLayoutId instead of inflating the layout
        // again.
        binding = FragmentNearListBinding.bind(rootView)
        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        binding.recyclerView.adapter = adapter
        binding.tvSearch.click {
            ARouter.getInstance()
                .build(StringDecoder.decode(""))
                .withString(StringDecoder.decode(""), StringDecoder.decode(""))
                .navigation()
        }
        adapter.addChildClickViewIds(R.id.viewCollection)
        adapter.setOnItemChildClickListener { _, _, _ -> }
    }

    private fun reloadBusInfo() {
        loadBusInfo()
    }

    private fun loadBusInfo() {
        showLoading()
        // Null or empty data shows the empty layout and hides the list; otherwise the list is
        // shown and the adapter's rows are replaced by the new stations.
        BusNetManager.fetchNearbyStations(city, onFailure = { }) { data ->
            dismissLoading()
            if (data.isNullOrEmpty()) {
                binding.emptyLayout.visible()
                binding.recyclerView.gone()
            } else {
                binding.emptyLayout.gone()
                binding.recyclerView.visible()
                busStations = data as ArrayList<BusStations>
                adapter.setList(busStations)
            }
        }
    }
}
