/*
 * Shows a dialog for picking a start and an end station on one bus route, then writes the choice
 * onto that route and saves it. On creation it inflates the layout, loads the route's stations
 * asynchronously into two spinners, and then wires the buttons and spinner listeners. The station
 * list, the two current selections and the initializing flag are shared by all listeners. Choosing
 * a start limits the end spinner to later stations, and choosing an end limits the start spinner
 * to earlier ones. This narrowing starts only after a spinner has been opened or closed.
 */
package com.mirivan.brisk.variant.bus.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import androidx.appcompat.app.AppCompatDialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.blizzard.tool.base.ext.onClick
import com.noober.background.view.BLTextView
import com.mirivan.brisk.R
import com.mirivan.brisk.variant.bus.view.CustomSpinner
import com.zallerix.bus.bean.BusRouteBean
import unnamed.BusDataRepository
import unnamed.BusRouteStore
import unnamed.StringDecoder

@SuppressLint("")
class StationSelectorDialog(private val context: Context, private val busRoute: BusRouteBean) : AppCompatDialog(context, R.style.NoBackGroundDialog) {

    private var startSpinner: CustomSpinner? = null
    private var endSpinner: CustomSpinner? = null
    private lateinit var startAdapter: StationAdapter
    private lateinit var endAdapter: StationAdapter
    /**
     * The last station reported by each spinner; confirm does nothing until both are non-null.
     */
    private var selectedStart: BusRouteBean? = null
    private var selectedEnd: BusRouteBean? = null

    private var onConfirm: (() -> Unit)? = null
    /**
     * While true, selections are recorded but the other spinner's list is not rebuilt, so the
     * default selections set in loadStations leave both lists whole. Opening or closing either
     * spinner clears it for both.
     */
    private var initializing = true

    // ✅ 站点存储
    private var stationList = ArrayList<BusRouteBean>()


    init {
        setContentView(R.layout.dialog_station_selector)
        loadStations()
        // loadStations must run first because it assigns the spinner fields that bindListeners
        // attaches listeners to.
        bindListeners()
    }

    fun loadStations() {
        val textView = findViewById<AppCompatTextView>(R.id.tv_title)
        startSpinner = findViewById(R.id.spinner_start)
        endSpinner = findViewById(R.id.spinner_end)
        // The title is the route's station name placed between two decoded strings.
        textView?.text = StringDecoder.decode("")  + busRoute.busStaname + StringDecoder.decode("")
        // The station list and both adapters are assigned only inside this callback.
        BusDataRepository.getUpAndDownStations(busRoute, busRoute.busLinestrid) {
            stationList = it.stationList as ArrayList<BusRouteBean>
            // With stations [A,B,C,D], the start list is [A,B,C] and the end list is [B,C,D], so
            // the last station cannot be a start and the first cannot be an end.
            val startList = stationList.slice(0..<stationList.size - 1)
            startAdapter = StationAdapter(startList)
            startSpinner?.adapter = startAdapter
            startSpinner?.setSelection(0)
            val endList = stationList.slice(1..<stationList.size)
            endAdapter = StationAdapter(endList)
            endSpinner?.adapter = endAdapter
            // Selecting the last end item makes the default choice span the whole route, from A to
            // D.
            endSpinner?.setSelection(endList.size - 1)
        }


    }


    fun bindListeners() {

        val tvCancel = findViewById<BLTextView>(R.id.tv_cancel)
        val tvConfirm = findViewById<BLTextView>(R.id.tv_confirm)
        val iconStart = findViewById<AppCompatImageView>(R.id.iv_spinner_start)
        val iconEnd = findViewById<AppCompatImageView>(R.id.iv_spinner_end)


        tvCancel.onClick {
            dismiss()
        }

        // The chosen station names are written directly onto the passed-in busRoute, which is then
        // saved, and the callback runs before the dialog closes.
        tvConfirm.onClick {
            if (selectedStart != null && selectedEnd != null) {
                busRoute.busStastan = selectedStart?.busStaname
                busRoute.busEndstan = selectedEnd?.busStaname
                BusRouteStore.save(busRoute)
                onConfirm?.invoke()
                dismiss()
            }
        }
        // Opening or closing a spinner toggles its arrow icon and clears initializing, but only
        // once stations have loaded.
        startSpinner?.setSpinnerEventsListener(object : CustomSpinner.SpinnerEventsListener {
            override fun onSpinnerOpened() {
                if (stationList.isNotEmpty()) {
                    iconStart?.isSelected = true
                    initializing = false
                }
            }

            override fun onSpinnerClosed() {
                if (stationList.isNotEmpty()) {
                    initializing = false
                    iconStart?.isSelected = false
                }
            }
        })
        startSpinner?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // The position indexes the adapter's current list, which the end spinner may
                // already have narrowed.
                val selected = startAdapter.stations[position]
                selectedStart = selected
                if (initializing) {
                    return
                }
                // Rebuilds the end list from the full stationList and keeps every station after
                // the first one whose sid matches. For example, [A,B,C,D] with start B gives
                // [C,D]. If no sid matches, the list is empty.
                val endList = mutableListOf<BusRouteBean>()
                var afterSelectedItems = false
                for (station in stationList) {
                    if (afterSelectedItems) {
                        endList.add(station)
                    }
                    if (selectedStart?.sid == station.sid) { // 选中项已找到
                        // 将开头索引移动至选中项之后
                        afterSelectedItems = true
                    }
                }
                endAdapter.stations = endList
                endAdapter.notifyDataSetChanged()
            }
            override fun onNothingSelected(parent: AdapterView<*>?) {
                // Required by API
            }
        }

        // ✅ 监听 EndSpinner 打开关闭状态，更新图标
        endSpinner?.setSpinnerEventsListener(object : CustomSpinner.SpinnerEventsListener {
            override fun onSpinnerOpened() {
                if (stationList.isNotEmpty()) {
                    iconEnd?.isSelected = true
                    initializing = false
                }

            }

            override fun onSpinnerClosed() {
                if (stationList.isNotEmpty()) {
                    iconEnd?.isSelected = false
                    initializing = false
                }
            }
        })
        endSpinner?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                val selected = endAdapter.stations[position]
                selectedEnd = selected
                if (initializing) {
                    return
                }
                // Keeps the stations before the first sid match. For example, [A,B,C,D] with end C
                // gives [A,B]. If nothing matches, the whole list is kept.
                val startList = mutableListOf<BusRouteBean>()
                for (station in stationList) {
                    if (selectedEnd?.sid == station.sid) { // 选中项已找到
                        break
                    }
                    startList.add(station)

                }
                startAdapter.stations = startList
                startAdapter.notifyDataSetChanged()
            }
            override fun onNothingSelected(parent: AdapterView<*>?) {
                // Required by API
            }
        }
    }
    /**
     * Returns the dialog so the call can be chained, for example before show().
     */
    fun setOnConfirm(callback: () -> Unit): StationSelectorDialog {
        this.onConfirm = callback
        return this
    }

    // ✅ 自定义 Adapter
    inner class StationAdapter(stationListResponse: List<BusRouteBean>) : BaseAdapter() {

        /**
         * Mutable so the selection listeners can swap in a narrowed list; notifyDataSetChanged
         * must follow each swap.
         */
        var stations = stationListResponse

        override fun getCount(): Int = stations.size

        override fun getItem(position: Int): Any = stations[position]

        /**
         * The id is just the position, so it changes whenever the list is replaced.
         */
        override fun getItemId(position: Int): Long = position.toLong()

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            // Reuses convertView when one is given and otherwise inflates a row, using the
            // dialog's context because this is an inner class.
            val view = convertView ?: LayoutInflater.from(context)
                .inflate(R.layout.item_station_sprinner, parent, false)
            val station = getItem(position) as BusRouteBean
            val textView = view.findViewById<BLTextView>(R.id.tv_station_name)!!
            textView.text = station.busStaname


            return view
        }
    }
}
