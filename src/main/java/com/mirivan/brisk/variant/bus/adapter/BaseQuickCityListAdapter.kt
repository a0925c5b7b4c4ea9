/*
 * Multi-type city list adapter for a city picker: each CityListItem's itemType picks a layout for
 * a hot-cities block, a city row or a letter header. The hot-cities row hosts a nested
 * three-column grid. A city row gets a background whose rounded corners depend on whether its
 * neighbours are letter headers. Taps from both the grid and the city rows go to the one listener
 * set through setOnCityClickListener.
 */
package com.mirivan.brisk.variant.bus.adapter

import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blizzard.tool.base.ext.onClick
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mirivan.brisk.R
import com.zallerix.bus.bean.CityBean

import unnamed.CityListItem
import unnamed.CityManager

class BaseQuickCityListAdapter : BaseMultiItemQuickAdapter<CityListItem, BaseViewHolder>(null) {

    init {
        // 1: hot cities, 2: city, 3: letter header
        addItemType(1, R.layout.item_hot_city)
        addItemType(2, R.layout.item_city_text)
        addItemType(3, R.layout.item_letter_text)
    }

    /**
     * A single nested adapter instance is reused each time the hot-cities row is bound, so every
     * rebind replaces its list and click listener.
     */
    private val hotAdapter = object : BaseQuickAdapter<CityBean, BaseViewHolder>(R.layout.item_hot_city_item) {
        override fun convert(holder: BaseViewHolder, item: CityBean) {
            holder.setText(R.id.tvName, item.cityName)
        }
    }

    override fun convert(holder: BaseViewHolder, item: CityListItem) {
        when (holder.itemViewType) {
            1 -> {
                holder.getView<RecyclerView>(R.id.recyclerView).apply {
                    // A fresh three-column grid layout manager is attached on every bind of this
                    // row.
                    layoutManager = GridLayoutManager(context, 3)
                    adapter = hotAdapter
                }
                // The hot-city list is handed to the nested adapter as its data, so that adapter
                // reads from the same list object.
                hotAdapter.setList(item.payload.hotCities as MutableList<CityBean>)
                // The tapped city is read from the nested adapter's data by position; with no
                // listener set, the tap does nothing.
                hotAdapter.setOnItemClickListener { adapter, view, position ->
                    listener?.onCityClick(adapter.data[position] as CityBean)
                }

                //定位
                CityManager.apply {
                    // Only the located case is handled: ll_local is hidden and tvCity1 shows the
                    // current city's name. Otherwise the views keep their layout or earlier state.
                    if (isLocated()) {
                        holder.setGone(R.id.ll_local, true)
                        holder.setGone(R.id.tvCity1, false)
                        holder.setText(R.id.tvCity1, getCurrentCity().cityName)
                    }
                }
            }
            2 -> {
                // The `!!` throws if a type-2 item carries no city.
                holder.setText(R.id.tvName, item.payload.city!!.cityName)
                holder.getView<TextView>(R.id.tvName).onClick {
                    listener?.onCityClick(item.payload.city!!)
                }

                val mView = holder.getView<TextView>(R.id.tvName)
                val currentIndex = holder.adapterPosition

                val nextIndex = currentIndex + 1
                val lastIndex = currentIndex - 1
                // round the corners next to letter headers
                if (lastIndex > 0 && nextIndex < data.size) {
                    val oldLastItem = data[lastIndex]
                    val oldNextItem = data[nextIndex]
                    if (oldLastItem.itemType == 3 && oldNextItem.itemType == 3) {
                        mView.setBackgroundResource(R.drawable.city_radius_white)
                    } else if (oldLastItem.itemType == 3) {
                        mView.setBackgroundResource(R.drawable.city_top_radius_white)
                    } else if (oldNextItem.itemType == 3) {
                        mView.setBackgroundResource(R.drawable.city_bottom_radius_white)
                    } else {
                        mView.setBackgroundResource(R.drawable.city_bg_white)
                    }
                } else if (lastIndex > 0 && currentIndex == (data.size - 1)) {
                    mView.setBackgroundResource(R.drawable.city_bottom_radius_white)
                }
            }
            3 -> {
                holder.setText(R.id.tvName, item.payload.groupName)
            }
        }
    }

    interface OnCityClickListener {
        fun onCityClick(cityBean: CityBean)
    }

    /**
     * Holds one listener at a time; each call to setOnCityClickListener replaces the previous one.
     */
    private var listener: OnCityClickListener? = null

    fun setOnCityClickListener(listener: OnCityClickListener) {
        this.listener = listener
    }

}
