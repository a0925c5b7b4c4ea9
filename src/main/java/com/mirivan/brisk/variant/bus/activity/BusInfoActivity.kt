/*
 * Shows live arrival information for one bus route, taken from a serialized route passed in the
 * intent along with an optional target station. initIntentData fills the header and records the
 * route in history. Each onResume asks BusDataRepository for line details. Its callback stores
 * lineInfo, and updateBusInfo redraws the panel for zero, one or two approaching buses, then posts
 * refreshTask on MainHandler 30 seconds later while the activity is resumed. onPause cancels that
 * post. The reverse flag, currentLineId and lineInfo are shared across requests and decide which
 * line id each reload uses.
 */
package com.mirivan.brisk.variant.bus.activity

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import androidx.lifecycle.Lifecycle
import com.blizzard.tool.base.ext.hide
import com.blizzard.tool.base.ext.invisible
import com.blizzard.tool.base.ext.onClick
import com.blizzard.tool.base.ext.show
import com.mirivan.brisk.R
import com.mirivan.brisk.databinding.ActivityBusInfoBinding
import com.mirivan.brisk.variant.bus.view.BusLineView
import com.zallerix.bus.activity.BaseLoadingActivity
import com.zallerix.bus.bean.BusInfoDetailBean
import com.zallerix.bus.bean.BusRouteBean
import com.zallerix.bus.view.MyHorizontalScrollView
import unnamed.BusDataRepository
import unnamed.BusHistoryStore
import unnamed.BusStatusFormatter
import unnamed.CityManager
import unnamed.CollectionStore
import unnamed.EventHelper
import unnamed.MainHandler
import unnamed.StatusBarHelper
import unnamed.StringDecoder

/**
 * 公交实时信息详情页
 *
 * 功能：
 * - 展示实时到站信息（单车/双车）
 * - 收藏/取消收藏
 * - 动画状态指示
 * - 正反向切换
 * - 自动刷新
 *
 * 协作：
 * - BusDataRepository：线路实时详情请求
 * - BusStatusFormatter：状态文本/颜色/动画格式化
 * - BusHistoryStore：最近查询历史
 */
class BusInfoActivity : BaseLoadingActivity<ActivityBusInfoBinding>() {

    // ================================================================
    // State
    // ================================================================
    private lateinit var routeBean: BusRouteBean
    /**
     * Flipped by the switch button; once lineInfo exists, a true value makes requests use
     * currentLineId instead of routeBean.busLinestrid.
     */
    private var reverse: Boolean = false

    /**
     * Decides the request path in loadBusData: null searches by the route's end station, empty
     * skips the request, and any other value asks for nearby-site details; initIntentData replaces
     * the initial empty value with the raw extra, which is null when absent.
     */
    private var targetStation: String? = ""
    private var extraLineName: String? = ""
    private var extraStartStation: String? = ""
    private var extraTag: String? = ""

    /**
     * Stays null until a response carries a non-null lineinfo; responses without it leave the
     * previous value and panel untouched.
     */
    private var lineInfo: BusInfoDetailBean.BusLineInfo? = null
    /**
     * Filled lazily, only once, on the first loadBusData after lineInfo exists, and then reused
     * for every later reverse request.
     */
    private var currentLineId: String = ""
    private var cityName: String = ""
    private var locationText: String = ""
    private var busStationName: String = ""
    private var routeTitle: String = ""
    /**
     * Rewritten by every panel update from the first bus's status or by showNoBus.
     */
    private var statusText: String = ""

    /**
     * A single Runnable instance, so MainHandler.removeCallbacks can cancel exactly the pending
     * auto refresh.
     */
    private val refreshTask = Runnable { refreshBusInfo() }

    // ================================================================
    // Lifecycle
    // ================================================================
    override fun inflateBinding(inflater: LayoutInflater): ActivityBusInfoBinding =
        ActivityBusInfoBinding.inflate(inflater)

    /**
     * The intent must carry a serialized BusRouteBean, otherwise the cast throws; routeBean and
     * targetStation are read before loadRouteInfo because that method reads both.
     */
    override fun initIntentData() {
        StatusBarHelper.setLightStatusBar(this,false)
        routeBean = intent.getSerializableExtra(StringDecoder.decode("")) as BusRouteBean
        targetStation = intent.getStringExtra(StringDecoder.decode(""))
        extraLineName = intent.getStringExtra(StringDecoder.decode(""))
        extraStartStation = intent.getStringExtra(StringDecoder.decode(""))
        extraTag = intent.getStringExtra(StringDecoder.decode(""))

        loadRouteInfo()
        cityName = CityManager.getCurrentCity().cityName ?: ""
        locationText = StringDecoder.decode(if (CityManager.getCurrentCity().isLocation) "" else "")
        // Prefers the non-empty display name, else the plain station name, else an empty string;
        // for example a null busStanameView with busStaname "Park" gives "Park".
        busStationName = routeBean.busStanameView.takeUnless { it.isNullOrEmpty() } ?: (routeBean.busStaname?:"")
        routeTitle = "${routeBean.busStastan}-${routeBean.busEndstan}"
        initClick()
        //历史记录
        routeBean.historyCityId = CityManager.getCurrentCity().cityId
        BusHistoryStore.addHistory(routeBean)
    }

    /**
     * Loading is not started here; onResume drives every request.
     */
    override fun onLoadData() {
        onEmptyHook()
    }

    override fun onResume() {
        super.onResume()
        // Reloads with the loading dialog each time the page returns to the foreground, and
        // re-reads the collection state because it may have changed on another screen.
        loadBusData()
        updateCollectionState()
    }

    override fun onPause() {
        super.onPause()
        // Together with the RESUMED check in updateBusInfo, this keeps auto refresh from running
        // while the page is paused.
        MainHandler.removeCallbacks(refreshTask)
    }

    // ================================================================
    // Init
    // ================================================================
    private fun initClick() {
        // 返回
        binding.btnBack.onClick { finish() }

        // 切换正反向
        binding.btnSwitch.onClick {
            reverse = !reverse
            // Before the first successful response lineInfo is null, so a tap at that point still
            // requests routeBean.busLinestrid, only with the reverse flag changed.
            loadBusData()
        }

        // 滚动状态监听
        binding.scrollView.setScrollListener { onScrollStateChanged(it) }

        // 收藏
        binding.btnCollect.onClick {
            // The state is read from CollectionStore on each tap, not from the icon, so repeated
            // taps always toggle the stored value. The event posted afterwards carries the route
            // so other screens can react to the change.
            val collected = CollectionStore.isCollected(routeBean)
            if (collected) {
                CollectionStore.remove(routeBean)
                binding.ivCollect.setImageResource(R.drawable.icon_collection_un)
                binding.tvCollect.text = StringDecoder.decode("")
                routeBean.select2delete = true
            } else {
                CollectionStore.add(routeBean)
                binding.ivCollect.setImageResource(R.drawable.icon_collection)
                binding.tvCollect.text = StringDecoder.decode("")
                routeBean.select2delete = false
            }
            val bundle = Bundle()
            bundle.putSerializable(StringDecoder.decode(""), routeBean)
            EventHelper.post(StringDecoder.decode(""), bundle)
        }
    }

    /**
     * 加载路线信息
     */
    @SuppressLint("SetTextI18n")
    private fun loadRouteInfo() {
        // Runs once during initIntentData, showing placeholder panels and the route's own start
        // and end before any live data arrives.
        resetInfoViews()
        updateCollectionState()
        setStationNames(routeBean.busStastan, routeBean.busEndstan)
        binding.ivCollect.isSelected = CollectionStore.isCollected(routeBean)
        val name = routeBean.busStanameView.takeUnless { it.isNullOrEmpty() } ?: routeBean.busStaname
        binding.tvStationName.text = name
        // Only a non-null target gets a label; an empty target still gets the decoded prefix with
        // nothing after it.
        targetStation?.let { binding.tvTargetStation.text = StringDecoder.decode("") + it }
    }

    /**
     * 加载实时数据
     *
     * @param includeReverse 为 true 时先显示加载框
     */
    private fun loadBusData(includeReverse: Boolean = true) {
        // The flag only controls the loading dialog; auto refresh passes false so reloads happen
        // silently.
        if (includeReverse) showLoading()

        // Example: busLinestrid 101 and otherLineid 102. Before any response the id is 101.
        // Afterwards reverse true gives "102" and reverse false gives 101. A null otherLineid
        // makes both directions use 101.
        val lineId = lineInfo?.let { info ->
            if (currentLineId.isEmpty()) {
                currentLineId = info.lineinfo?.otherLineid ?: routeBean.busLinestrid.toString()
            }
            if (reverse) currentLineId else routeBean.busLinestrid
        } ?: routeBean.busLinestrid

        val station = targetStation
        when {
            station == null -> {
                // Without an end station there is nothing to search, so the dialog closes and no
                // request is made.
                val endSta = routeBean.busEndstan ?: run { hideLoading(); return }
                BusDataRepository.getSearchSiteDetail(routeBean, endSta, reverse, lineId) { result ->
                    hideLoading()
                    // A response without lineinfo skips updateBusInfo, so no new refresh is
                    // scheduled and auto refresh stays idle until the next onResume or direction
                    // switch.
                    if (result.busLineInfo?.lineinfo != null) {
                        lineInfo = result.busLineInfo
                        updateBusInfo()
                    }
                }
            }
            // An empty target station ends the load without a request.
            station.isEmpty() -> { hideLoading(); return }
            else -> {
                BusDataRepository.getNearbySiteDetail(routeBean, station, reverse, lineId) { result ->
                    hideLoading()
                    if (result.busLineInfo?.lineinfo != null) {
                        lineInfo = result.busLineInfo
                        updateBusInfo()
                    }
                }
            }
        }
    }

    /**
     * 自动刷新
     */
    private fun refreshBusInfo() {
        StringDecoder.decode("")
        StringDecoder.decode("")
        // Reload used by refreshTask, without the loading dialog.
        loadBusData(includeReverse = false)
    }

    /**
     * 更新公交信息面板
     */
    @SuppressLint("SetTextI18n")
    private fun updateBusInfo() {
        // The header is rebuilt from the response's line info rather than from routeBean, so after
        // a direction switch it shows the reversed endpoints.
        val info = lineInfo?.lineinfo
        setStationNames(info?.staSta, info?.endSta)
        updateLineInfoViews()
        binding.tvTargetStation.text = StringDecoder.decode("") + getTargetStationName()

        // A null or empty list shows the no-bus state, two or more entries use only the first two,
        // and exactly one entry uses the single layout.
        val buses = lineInfo!!.nearbySiteInfoVoList
        when {
            buses.isNullOrEmpty() -> showNoBus()
            lineInfo!!.nearbySiteInfoVoList.size >= 2 -> updateDoubleBusView()
            else -> updateSingleBusView()
        }

        // Both animations are started even when their views were hidden by the branch above.
        binding.lavFirst.playAnimation()
        binding.lavSecond.playAnimation()
        val lineStations = lineInfo?.stations
        val stationsList = arrayListOf<BusLineView.StationItem>()
        lineStations?.forEach {
            stationsList.add(BusLineView.StationItem(station = it))
        }
        // The target label's text is passed so the line view can match the target station, and its
        // scroll callback moves the horizontal scroller to the requested x offset.
        binding.busLineView.setBuses(lineInfo?.buses).setStations(stationsList, binding.tvTargetStation.text.toString())
            .setOnScrollTo { x -> binding.scrollView.smoothScrollTo(x,0)}

        stationsList.isEmpty()
        // Removing before posting keeps at most one refresh pending. Each cycle runs refreshTask,
        // then loadBusData, then this method, which posts the next refresh 30000 ms later.
        MainHandler.removeCallbacks(refreshTask)
        // 30 秒后自动刷新
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) MainHandler.postDelayed(refreshTask,30000L)
        // Overwrites the values set from the intent with the ones from the latest response.
        busStationName = lineInfo?.lineinfo?.busStaname ?: ""
        routeTitle = "${lineInfo?.lineinfo?.staSta}-${lineInfo?.lineinfo?.endSta}"
    }

    /**
     * 更新单车到站信息
     */
    @SuppressLint("SetTextI18n")
    private fun updateSingleBusView() {
        // The single layout shows only the first row; the second status, info and animation are
        // hidden.
        show(binding.tvFirstStatus)
        show(binding.tvFirstInfo)
        hide(binding.tvSecondStatus)
        hide(binding.tvSecondInfo)
        hide(binding.lavSecond)

        val info = lineInfo!!
        val bus = info.nearbySiteInfoVoList[0]
        val animFile = BusStatusFormatter.getStatusAnimation(bus)
        if (animFile == null) {
            hide(binding.lavFirst)
        } else {
            binding.lavFirst.setAnimation(animFile)
            show(binding.lavFirst)
        }
        binding.tvFirstStatus.text = BusStatusFormatter.getStatusText(bus)
        // Color.parseColor throws IllegalArgumentException if the formatter returns a string that
        // is not a color.
        binding.tvFirstStatus.setTextColor(Color.parseColor(BusStatusFormatter.getStatusColor(bus)))
        // remainingTime is parsed as a Double and truncated, so "5.8" minutes displays as 5.
        binding.tvFirstInfo.text = "${bus.remainingStops}${StringDecoder.decode("")}${bus.remainingTime?.toDouble()?.toInt()}${StringDecoder.decode("")}"
        // invisible keeps the row's space, so the layout does not shift when stops or time are
        // missing.
        if (bus.remainingStops.isNullOrEmpty()) {
            invisible(binding.tvFirstInfo)
        } else if (bus.remainingTime.isNullOrEmpty()) {
            invisible(binding.tvFirstInfo)
        }
        // Statuses 0 to 4 map directly to texts. Any other status is decided by missing stops
        // first, then distance at most 0, then at most 200; for example "150" takes the third
        // branch. A non-numeric distance throws, and the catch falls back to the last text.
        statusText = when (bus.status) {
            0L -> StringDecoder.decode("")
            1L -> StringDecoder.decode("")
            2L -> StringDecoder.decode("")
            3L -> StringDecoder.decode("")
            4L -> StringDecoder.decode("")
            else -> {
                try {
                    when {
                        bus.remainingStops.isNullOrEmpty() -> StringDecoder.decode("")
                        bus.remainingDistance.toDouble() <= 0 -> StringDecoder.decode("")
                        bus.remainingDistance.toDouble() <= 200 -> StringDecoder.decode("")
                        else -> StringDecoder.decode("")
                    }
                } catch (_: Exception) {
                    StringDecoder.decode("")
                }
            }
        }
    }

    /**
     * 更新双车到站信息
     */
    @SuppressLint("SetTextI18n")
    private fun updateDoubleBusView() {
        // All four views start shown; the second row is hidden below when the second bus has no
        // remaining stops.
        show(binding.tvFirstStatus)
        show(binding.tvFirstInfo)
        show(binding.tvSecondStatus)
        show(binding.tvSecondInfo)

        val info = lineInfo!!
        val bus1 = info.nearbySiteInfoVoList[0]
        val bus2 = info.nearbySiteInfoVoList[1]
        val animFile1 = BusStatusFormatter.getStatusAnimation(bus1)
        val animFile2 = BusStatusFormatter.getStatusAnimation(bus2)
        if (bus2.remainingStops.isNullOrEmpty()) {
            hide(binding.tvSecondStatus)
            hide(binding.tvSecondInfo)
            hide(binding.lavSecond)
        }
        // Unlike the single layout, only missing stops hide the first info line; a missing time
        // still shows it.
        if (bus1.remainingStops.isNullOrEmpty()) invisible(binding.tvFirstInfo)
        if (animFile1 == null) {
            hide(binding.lavFirst)
        } else {
            binding.lavFirst.setAnimation(animFile1)
            show(binding.lavFirst)
        }

        // The second animation is hidden whenever its row was hidden above, even if an animation
        // file exists.
        if (animFile2 == null || bus2.remainingStops.isNullOrEmpty()) {
            hide(binding.lavSecond)
        } else {
            binding.lavSecond.setAnimation(animFile2)
            show(binding.lavSecond)
        }
        binding.tvFirstStatus.text = BusStatusFormatter.getStatusText(bus1)
        binding.tvFirstStatus.setTextColor(Color.parseColor(BusStatusFormatter.getStatusColor(bus1)))
        binding.tvSecondStatus.text = BusStatusFormatter.getStatusText(bus2)
        binding.tvSecondStatus.setTextColor(Color.parseColor(BusStatusFormatter.getStatusColor(bus2)))
        binding.tvFirstInfo.text = "${bus1.remainingStops}${StringDecoder.decode("")}${bus1.remainingTime?.toDouble()?.toInt()}${StringDecoder.decode("")}"
        binding.tvSecondInfo.text = "${bus2.remainingStops}${StringDecoder.decode("")}${bus2.remainingTime?.toDouble()?.toInt()}${StringDecoder.decode("")}"

        // Only the first bus decides statusText, using the same mapping as the single layout.
        statusText = when (bus1.status) {
            0L -> StringDecoder.decode("")
            1L -> StringDecoder.decode("")
            2L -> StringDecoder.decode("")
            3L -> StringDecoder.decode("")
            4L -> StringDecoder.decode("")
            else -> {
                try {
                    when {
                        bus1.remainingStops.isNullOrEmpty() -> StringDecoder.decode("")
                        bus1.remainingDistance.toDouble() <= 0 -> StringDecoder.decode("")
                        bus1.remainingDistance.toDouble() <= 200 -> StringDecoder.decode("")
                        else -> StringDecoder.decode("")
                    }
                } catch (_: Exception) {
                    StringDecoder.decode("")
                }
            }
        }
    }

    /**
     * 更新公交线路基本信息展示
     */
    @SuppressLint("SetTextI18n")
    private fun updateLineInfoViews() {
        val info = lineInfo?.lineinfo
        // Each field falls back to a fixed decoded placeholder when its value is null or empty;
        // the price is wrapped between a decoded prefix and suffix.
        val priceText = StringDecoder.decode("") + (if (info?.busMoney.isNullOrEmpty()) StringDecoder.decode("") else info?.busMoney.toString()) + StringDecoder.decode("")
        var firstTime = if (info?.firTime.isNullOrEmpty()) StringDecoder.decode("") else StringDecoder.decode("") + info?.firTime
        var endTime = if (info?.endTime.isNullOrEmpty()) StringDecoder.decode("") else StringDecoder.decode("") + info?.endTime
        binding.tvFirstTime.text = firstTime
        binding.tvLastTime.text = endTime
        binding.tvPrice.text = priceText
    }

    // ================================================================
    // Helpers
    // ================================================================
    private fun showNoBus() {
        // Leaves the views in the same state as resetInfoViews and also records a no-bus
        // statusText.
        statusText = StringDecoder.decode("")
        binding.tvFirstStatus.text = StringDecoder.decode("")
        binding.tvFirstStatus.setTextColor(Color.parseColor(StringDecoder.decode("")))
        show(binding.tvFirstStatus)
        invisible(binding.lavFirst)
        invisible(binding.tvFirstInfo)
        hide(binding.tvSecondStatus)
        hide(binding.tvSecondInfo)
        hide(binding.lavSecond)
    }

    /**
     * The first row keeps its space with invisible, while the whole second row is hidden.
     */
    private fun resetInfoViews() {
        binding.tvFirstStatus.text = StringDecoder.decode("")
        binding.tvFirstStatus.setTextColor(Color.parseColor(StringDecoder.decode("")))
        show(binding.tvFirstStatus)
        invisible(binding.lavFirst)
        invisible(binding.tvFirstInfo)
        hide(binding.tvSecondStatus)
        hide(binding.tvSecondInfo)
        hide(binding.lavSecond)
    }

    /**
     * Updates only the icon and label; loadRouteInfo sets ivCollect.isSelected separately.
     */
    private fun updateCollectionState() {
        if (CollectionStore.isCollected(routeBean)) {
            binding.ivCollect.setImageResource(R.drawable.icon_collection)
            binding.tvCollect.text = StringDecoder.decode("")
        } else {
            binding.tvCollect.text = StringDecoder.decode("")
            binding.ivCollect.setImageResource(R.drawable.icon_collection_un)
        }
    }

    private fun setStationNames(startName: String?, endName: String?) {
        val startStation = startName.toString()
        val endStation = endName.toString()
        val builder = SpannableStringBuilder()

        // The span covers only the separator: it runs from the start name's length to the length
        // just after the separator is appended. SPAN_EXCLUSIVE_EXCLUSIVE keeps the end name,
        // appended later, from taking the color. Example: a start name of 4 characters and a
        // separator of 3 characters give a span of [4, 7).
        builder.apply {
            val start = startStation.toString()
            append(start)
            val startLength = start.length
            append(StringDecoder.decode(""))
            val color = Color.parseColor(StringDecoder.decode(""))
            setSpan(ForegroundColorSpan(color), startLength, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            append(endStation)
        }
        binding.tvDirection.text = builder
    }

    /**
     * Falls back to the line's end station when there is no target, or when the target matches no
     * station. A match can be exact, or one name can equal the other with the same decoded suffix
     * appended.
     */
    private fun getTargetStationName(): String? {
        val lastStation = lineInfo?.lineinfo?.endSta
        return when {
            targetStation.isNullOrEmpty() -> lastStation
            lineInfo?.stations?.any { targetStation == it.busStaname || targetStation == "${it.busStaname}${StringDecoder.decode("")}" || "$targetStation${StringDecoder.decode("")}" == it.busStaname } == true -> targetStation
            else -> lastStation
        }
    }

    /**
     * onLoadData calls this hook, and its body does nothing.
     */
    fun onEmptyHook() {}

    private fun onScrollStateChanged(state: MyHorizontalScrollView.ScrollType) {
        when (state) {
            MyHorizontalScrollView.ScrollType.IDLE -> {}
            else -> {}
        }
    }
}
