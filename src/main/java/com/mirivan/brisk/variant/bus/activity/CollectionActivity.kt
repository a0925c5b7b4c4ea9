/*
 * Shows the saved bus routes from CollectionStore in a RecyclerView and lets the user open a
 * route, go to search, or unsave a route. initView sets up the list, renders the stored routes,
 * attaches click handlers and then subscribes through PermissionHelper.observe, so each later post
 * under that key runs refreshList again. The adapter's unsave tap calls CollectionStore.removeBus
 * and then posts the route in a Bundle. After each render exactly one of collectList and
 * emptyLayout is visible: the list when the store has routes, the empty layout otherwise.
 */
package com.mirivan.brisk.variant.bus.activity

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager

import com.airbnb.lottie.LottieAnimationView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ActivityUtils
import com.blizzard.tool.base.ext.click
import com.blizzard.tool.base.ext.hide
import com.blizzard.tool.base.ext.show
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mirivan.brisk.R
import com.mirivan.brisk.databinding.ActivityCollectBinding
import com.zallerix.bus.activity.BaseLoadingActivity
import com.zallerix.bus.bean.BusRouteBean

import java.util.LinkedHashMap

import kotlin.jvm.JvmField

import unnamed.CollectionStore
import unnamed.PermissionHelper
import unnamed.StatusBarHelper
import unnamed.StringDecoder

@Route(path = "/variant/CollectActivity")
class CollectionActivity : BaseLoadingActivity<ActivityCollectBinding>() {
    val viewCache: MutableMap<Int, View> = LinkedHashMap()
    /**
     * Filled by the generated injector before use; it keeps the declared default when the intent
     * has no matching extra.
     */
    @Autowired
    @JvmField
    var routeId: String = ""

    /**
     * One adapter instance is reused by initView and refreshList, so setList replaces rows in
     * place.
     */
    val adapter: CollectionAdapter = CollectionAdapter()

    override fun inflateBinding(inflater: LayoutInflater): ActivityCollectBinding {
        return ActivityCollectBinding.inflate(inflater)
    }

    override fun initData() {}

    fun initClick() {
        binding.ivBack.click {
            finish()
        }
        binding.tvSearch.click {
            ARouter.getInstance().build(StringDecoder.decode(""))
                .withString(StringDecoder.decode(""), StringDecoder.decode(""))
                .navigation()
        }

        // The cast holds because the adapter is typed on BusRouteBean, and position indexes its
        // current data.
        adapter.setOnItemClickListener { quickAdapter, _, position ->
            val data = quickAdapter.data[position] as BusRouteBean
            openBusInfo(data)
        }
    }

    override fun initView() {
        binding.collectList.layoutManager = LinearLayoutManager(this)
        binding.collectList.setHasFixedSize(true)
        binding.collectList.adapter = adapter

        StatusBarHelper.setStatusBar(this, false)
        val list = CollectionStore.getBusList()
        if (list.isNotEmpty()) {
            binding.collectList.show()
            binding.emptyLayout.hide()
            adapter.setList(list)
        } else {
            // If the store is empty but the adapter still holds rows, they are cleared and
            // notified so no stale rows remain behind the empty layout.
            if (adapter.data.isNotEmpty()) {
                binding.collectList.show()
                binding.emptyLayout.hide()
                adapter.data.clear()
                adapter.notifyDataSetChanged()
            }
            binding.collectList.hide()
            binding.emptyLayout.show()
        }
        initClick()
        refreshList()

        // Subscribed after the first render and the click wiring, so a post always refreshes a
        // fully set-up list.
        registerBusListener()
    }

    fun openBusInfo(bean: BusRouteBean) {
        // Opens from whichever activity ActivityUtils reports on top; if it returns null, nothing
        // starts.
        ActivityUtils.getTopActivity()?.let {
            val param = Intent(it, BusInfoActivity::class.java).apply {
                putExtra(StringDecoder.decode(""), bean.busEndstan)
                putExtra(StringDecoder.decode(""), "")
                putExtra(StringDecoder.decode(""), "")
                // The whole bean goes into the intent, which compiles only because BusRouteBean is
                // Serializable or Parcelable.
                putExtra(StringDecoder.decode(""), bean)
                putExtra(StringDecoder.decode(""), StringDecoder.decode(""))
            }
            it.startActivity(param)
        }
    }

    /**
     * Reads the store on every call, so a route removed through removeBus disappears on the next
     * refresh.
     */
    fun refreshList() {
        val list = CollectionStore.getBusList()
        if (list.isNotEmpty()) {
            binding.emptyLayout.hide()
            binding.collectList.show()
            adapter.setList(list)
        } else {
            if (adapter.data.isNotEmpty()) {
                binding.collectList.show()
                binding.emptyLayout.hide()
                adapter.data.clear()
                adapter.notifyDataSetChanged()
            }
            binding.emptyLayout.show()
            binding.collectList.hide()
        }
    }

    // Reloads the list whenever a change to the collection is posted
    fun registerBusListener() {
        PermissionHelper.observe(StringDecoder.decode(""), this) {
            refreshList()
        }
    }

    inner class CollectionAdapter : BaseQuickAdapter<BusRouteBean, BaseViewHolder>(R.layout.item_bus_collection) {
        override fun convert(holder: BaseViewHolder, route: BusRouteBean) {
            // Uses busStanameView when it has text, otherwise busStaname; a null or empty view
            // name falls back.
            holder.setText(R.id.tv_bus_number, if (route.busStanameView.isNullOrEmpty()) route.busStaname else route.busStanameView)
            holder.setText(R.id.tvStartStation, route.busStastan)
            holder.setText(R.id.tvEndStation, route.busEndstan)
            val iconFav = holder.getView<AppCompatImageView>(R.id.iv_collection)
            // Every row starts selected, because each listed route comes from the saved store.
            iconFav.isSelected = true
            iconFav.click {
                // Only a tap on a selected icon unsaves; after that isSelected is false, so later
                // taps only reset the animation.
                if (iconFav.isSelected) {
                    CollectionStore.removeBus(route)
                    iconFav.isSelected = false

                    route.select2delete = true
                    val bundle = Bundle().apply { putSerializable(StringDecoder.decode(""), route) }
                    // Posted after removeBus, so an observer that reloads from the store no longer
                    // sees this route.
                    PermissionHelper.post(StringDecoder.decode(""), bundle)
                }
                val lottieView = holder.getView<LottieAnimationView>(R.id.lottieAnim)
                lottieView.setAnimation(StringDecoder.decode(""))
            }
        }
    }
}
