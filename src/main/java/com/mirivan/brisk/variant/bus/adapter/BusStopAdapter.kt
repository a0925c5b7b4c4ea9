/*
 * Adapter for a list of bus stations in which each station row hosts a nested list of bus lines. A
 * station shows at most two lines until its expand toggle is tapped, and the expanded state lives
 * on the station item itself. Each line row shows its first route's end stations and a collection
 * icon that adds or removes that route through CollectionStore. Tapping a line opens
 * BusInfoActivity with the station and route data.
 */
package com.mirivan.brisk.variant.bus.adapter

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView
import com.blankj.utilcode.util.ActivityUtils
import com.blizzard.tool.base.ext.onClick
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mirivan.brisk.R
import com.mirivan.brisk.variant.bus.activity.BusInfoActivity
import com.zallerix.bus.bean.BusRouteBean
import com.zallerix.bus.bean.BusStations

import unnamed.CollectionStore
import unnamed.PermissionHelper
import unnamed.StringDecoder

/**
 * openEntrance is stored for the station list and joined with a decoded suffix into one of the
 * extras handed to BusInfoActivity.
 */
class BusStopAdapter(val openEntrance: String) :
    BaseQuickAdapter<BusStations, BaseViewHolder>(R.layout.item_bus_station) {

    override fun convert(holder: BaseViewHolder, item: BusStations) {
        holder.setText(R.id.tvBusStation, item.title)

        // The expand control only appears when the station has more than two lines to hide.
        if (item.busList.size > 2) {
            holder.setGone(R.id.llExpand, false)
        } else {
            holder.setGone(R.id.llExpand, true)
        }

        // A new nested adapter is built on every bind of a station row, so its click handlers
        // capture this station's item.
        val itemAdapter =
            object : BaseQuickAdapter<BusStations.BusList, BaseViewHolder>(R.layout.item_bus_info) {
                override fun convert(holder: BaseViewHolder, item: BusStations.BusList) {
                    holder.setText(R.id.tvBusLine, item.key)
                    // Only the first route fills the start and end stations. A line with no routes
                    // leaves those views unset on this bind.
                    if (item.busRouteResponseList.isNotEmpty()) {
                        holder.setText(
                            R.id.tvStartStation,
                            item.busRouteResponseList[0].busStastan.toString()
                        )
                        holder.setText(
                            R.id.tvEndStation,
                            item.busRouteResponseList[0].busEndstan.toString()
                        )
                    }

                    // The divider is hidden only on the last row of the nested list.
                    if (data.size - 1 == holder.adapterPosition) {
                        holder.setGone(R.id.viewLine, true)
                    } else {
                        holder.setGone(R.id.viewLine, false)
                    }

                    holder.getView<LottieAnimationView>(R.id.lottieAnim)
                        .setAnimation(StringDecoder.decode(""))

                    // The collected flag is captured at bind time, and the click below toggles
                    // from that captured value. notifyItemChanged then rebinds the row, which
                    // refreshes both the icon and the captured flag.
                    val isCollection = item.busRouteResponseList.isNotEmpty() &&
                        CollectionStore.isCollected(item.busRouteResponseList[0])
                    if (isCollection) {
                        holder.setBackgroundResource(R.id.viewCollection, R.drawable.icon_item_collection)
                    } else {
                        holder.setBackgroundResource(R.id.viewCollection, R.drawable.icon_item_uncollection)
                    }

                    holder.getView<View>(R.id.viewCollection).onClick {
                        if (item.busRouteResponseList.isEmpty()) return@onClick
                        if (!isCollection) {
                            CollectionStore.addCollection(item.busRouteResponseList[0])
                        } else {
                            CollectionStore.removeCollection(item.busRouteResponseList[0])
                        }
                        notifyItemChanged(holder.adapterPosition)

                        // After the toggle, the whole BusList item is serialized into a bundle and
                        // passed to PermissionHelper.publish under decoded keys.
                        val bundle = Bundle()
                        bundle.putSerializable(StringDecoder.decode(""), item)
                        PermissionHelper.publish(StringDecoder.decode(""), bundle)
                    }
                }
            }

        holder.getView<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(context)
            this.adapter = itemAdapter
        }

        // A tap opens details for the line's first route and does nothing for a line with no
        // routes.
        itemAdapter.setOnItemClickListener { adapter, view, position ->
            val busInfo = adapter.data[position] as BusStations.BusList
            if (busInfo.busRouteResponseList.isNotEmpty()) {
                openBusInfo(item, busInfo.busRouteResponseList[0])
            }
        }

        // show at most two lines unless expanded
        val showList = mutableListOf<BusStations.BusList>()
        // With five lines, the collapsed state shows the first two (subList(0, 2)) and the
        // expanded state shows all five. With two or fewer lines, all are shown either way.
        if (item.isExpand) {
            showList.addAll(item.busList)
            holder.setText(R.id.tvExpand, StringDecoder.decode(""))
        } else {

            if (item.busList.size > 2) {
                holder.setText(R.id.tvExpand, StringDecoder.decode(""))
                showList.addAll(item.busList.subList(0, 2))
            } else {
                showList.addAll(item.busList)
            }
        }
        itemAdapter.setList(showList)

        holder.getView<View>(R.id.tvExpand).onClick {
            // Flipping the flag on the data item keeps the state across recycling;
            // notifyItemChanged re-runs convert to apply it.
            item.isExpand = !item.isExpand
            notifyItemChanged(holder.adapterPosition)
        }
    }

    private fun openBusInfo(bean: BusStations, busInfo: BusRouteBean) {
        // If there is no top activity, nothing is launched.
        ActivityUtils.getTopActivity()?.let {
            // Despite its name, this value is the Intent that carries the station title,
            // coordinates, route and entrance tag as extras.
            val bundle = Intent(it, BusInfoActivity::class.java)
            bundle.putExtra(StringDecoder.decode(""), bean.title)
            bundle.putExtra(StringDecoder.decode(""), bean.lat)
            bundle.putExtra(StringDecoder.decode(""), bean.lng)
            bundle.putExtra(StringDecoder.decode(""), busInfo)
            bundle.putExtra(StringDecoder.decode(""), openEntrance + StringDecoder.decode(""))
            it.startActivity(bundle)
        }
    }
}
