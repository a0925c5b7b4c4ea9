/*
 * Draws a route diagram in one row: stations sit one itemWidth apart on a line, names run one
 * character per row below, and buses are drawn above. setStations picks the target and asks for
 * layout and redraw, while setBuses only redraws. onMeasure sizes the view from the station count
 * and the longest name, and setOnScrollTo uses stationX to centre the target once the view is laid
 * out.
 */
package com.mirivan.brisk.variant.bus.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.zallerix.bus.bean.BusInfoDetailBean.BusPosition
import com.zallerix.bus.bean.BusRouteBean
import unnamed.DensityUtils

/**
 * 线路图：站点沿横线等距排列，站名竖排在线下方，目标站高亮；
 * 在途车辆画在线上方：已到站的在站点处，未到站的在上一站与该站之间
 */
class BusLineView(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    class StationItem(val station: BusRouteBean, var isTarget: Boolean = false)

    private val itemWidth = DensityUtils.dp2px(48f)
    private val lineY = DensityUtils.dp2px(36f).toFloat()
    private val dotRadius = DensityUtils.dp2px(5f).toFloat()
    private val charHeight = DensityUtils.dp2px(16f).toFloat()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textSize = DensityUtils.dp2px(13f).toFloat()
        textAlign = Paint.Align.CENTER
    }

    private var stations: List<StationItem> = emptyList()
    private var buses: List<BusPosition> = emptyList()

    /** 目标站序号，无匹配时为 -1 */
    var targetIndex = -1
        private set

    fun setBuses(buses: List<BusPosition>?): BusLineView {
        this.buses = buses ?: emptyList()
        invalidate()
        return this
    }

    /** [target] 可带前后缀文字：取其中包含的最长站名为目标站 */
    fun setStations(stations: List<StationItem>, target: String): BusLineView {
        this.stations = stations
        // Among names contained in target, the longest wins: with stations Park and Park Gate and
        // a target of Park Gate North, Park Gate is chosen; with no match the index stays -1.
        targetIndex = stations.indices
            .filter { stations[it].station.busStaname.let { name -> !name.isNullOrEmpty() && target.contains(name) } }
            .maxByOrNull { stations[it].station.busStaname!!.length } ?: -1
        // Every flag is rewritten, so only the chosen station is marked even if items were marked
        // by an earlier call.
        stations.forEachIndexed { i, item -> item.isTarget = i == targetIndex }
        // Layout is requested because the station count and name lengths change the measured size.
        requestLayout()
        invalidate()
        return this
    }

    /** 布局后回调让目标站居中的横向滚动位置 */
    fun setOnScrollTo(onScrollTo: (Int) -> Unit) {
        if (targetIndex < 0) return
        // Posted so the parent has a width; a target at stationX 648 in a 1080-wide parent gives
        // 648 - 540 = 108, and a negative result is clamped to 0.
        post { onScrollTo(maxOf(0, stationX(targetIndex).toInt() - ((parent as? View)?.width ?: 0) / 2)) }
    }

    fun stationX(index: Int): Float = paddingLeft + itemWidth * (index + 0.5f)

    /**
     * A bus that has not arrived sits half a slot before its station, midway from the previous
     * one; at index 0 that is the left padding edge.
     */
    fun busX(bus: BusPosition): Float = stationX(bus.index) - if (bus.arrived) 0f else itemWidth / 2f

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val maxChars = stations.maxOfOrNull { it.station.busStaname?.length ?: 0 } ?: 0
        // Line offset plus dot space plus one text row per character of the longest name; an empty
        // or unnamed list gives zero rows.
        val height = lineY + dotRadius * 2 + charHeight * maxChars + paddingTop + paddingBottom
        setMeasuredDimension(
            resolveSize(paddingLeft + paddingRight + itemWidth * stations.size, widthMeasureSpec),
            resolveSize(height.toInt(), heightMeasureSpec)
        )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Nothing is drawn when there are no stations, which also keeps stationX(-1) out of the
        // line call.
        if (stations.isEmpty()) return
        val top = paddingTop.toFloat()
        paint.color = LINE_COLOR
        paint.strokeWidth = dotRadius
        canvas.drawLine(stationX(0), top + lineY, stationX(stations.size - 1), top + lineY, paint)
        stations.forEachIndexed { i, item ->
            val x = stationX(i)
            paint.color = if (item.isTarget) TARGET_COLOR else STATION_COLOR
            paint.isFakeBoldText = item.isTarget
            canvas.drawCircle(x, top + lineY, if (item.isTarget) dotRadius * 1.6f else dotRadius, paint)
            item.station.busStaname?.forEachIndexed { k, c ->
                canvas.drawText(c.toString(), x, top + lineY + dotRadius * 2 + charHeight * (k + 1), paint)
            }
        }
        paint.color = BUS_COLOR
        // Buses whose index lies outside the stations are skipped, such as index 7 with five
        // stations.
        buses.filter { it.index in stations.indices }.forEach {
            val x = busX(it)
            // Each bus is a rounded box four radii wide, reaching from five radii above the line
            // down to two.
            canvas.drawRoundRect(x - dotRadius * 2, top + lineY - dotRadius * 5, x + dotRadius * 2,
                top + lineY - dotRadius * 2, dotRadius / 2, dotRadius / 2, paint)
        }
    }

    private companion object {
        const val LINE_COLOR = 0xFFD8DCE3.toInt()
        const val STATION_COLOR = 0xFF5A6270.toInt()
        const val TARGET_COLOR = 0xFFFF6A2B.toInt()
        const val BUS_COLOR = 0xFF1FBF75.toInt()
    }
}
