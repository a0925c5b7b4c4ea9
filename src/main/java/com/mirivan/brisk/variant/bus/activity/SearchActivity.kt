/*
 * Lets the user search bus routes in the current city by typing, shows saved history while the box
 * is empty, and opens a route detail screen when a row is tapped. Each edit stores a normalized
 * keyword and reschedules searchRunnable on MainHandler, so searchRoutes runs only after typing
 * pauses, and it then switches between the result list and the history list. searchAdapter
 * highlights the keyword inside each line name and, in commute mode, shows a select button that
 * opens a station selector. Confirming that selector sets returnOnPause, which onPause turns into
 * an integer sent through PermissionHelper.
 */
package com.mirivan.brisk.variant.bus.activity

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.blizzard.tool.base.ext.gone
import com.blizzard.tool.base.ext.hide
import com.blizzard.tool.base.ext.onClick
import com.blizzard.tool.base.ext.show
import com.bun.miitmdid.content.ContextKeeper
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mirivan.brisk.R
import com.mirivan.brisk.databinding.ActivityBusSearchListBinding
import com.mirivan.brisk.databinding.LayoutBusSearchEmptyBinding
import com.mirivan.brisk.variant.bus.dialog.ClearDialog
import com.mirivan.brisk.variant.bus.dialog.StationSelectorDialog
import com.mirivan.brisk.variant.bus.enum_.RouteType
import com.mirivan.brisk.variant.bus.view.AppCompatSelectRouteTextView
import com.zallerix.bus.activity.BaseLoadingActivity
import com.zallerix.bus.bean.BusRouteBean
import unnamed.BusDataRepository
import unnamed.BusHistoryStore
import unnamed.BusRouteStore
import unnamed.CityManager
import unnamed.MainHandler
import unnamed.PermissionHelper
import unnamed.StatusBarHelper
import unnamed.StringDecoder
import unnamed.TextNormalizer
import java.util.regex.Pattern

@Route(path = "/variant/SearchActivity")
class SearchActivity : BaseLoadingActivity<ActivityBusSearchListBinding>() {

    @Autowired
    @JvmField
    var searchKeyword = ""

    /**
     * Holds the latest normalized input. searchRunnable reads it when it runs, and searchAdapter
     * reads it when binding rows, so highlights follow the current text rather than the text that
     * produced the results.
     */
    var keyword = ""
    /**
     * Read from the launching intent in initView. Only the COMMUTE value makes the select button
     * visible on result rows.
     */
    private var routeType: Int = RouteType.DEFAULT.type

    override fun inflateBinding(inflater: LayoutInflater): ActivityBusSearchListBinding =
        ActivityBusSearchListBinding.inflate(inflater)

    override fun setupSearchInput() {
        binding.searchEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // Each edit cancels the pending search and posts a new one. With edits 200 ms apart,
            // only the last edit triggers a search, 500 ms after it.
            override fun afterTextChanged(s: Editable?) {
                keyword = TextNormalizer.normalize(s.toString())
                MainHandler.removeCallbacks(searchRunnable)
                MainHandler.postDelayed(searchRunnable, 500)
            }
        })
    }

    /**
     * Inflates the custom toast layout and makes its container clickable, so tapping the toast
     * finishes this activity.
     */
    private fun showCustomToast() {
        val layout = layoutInflater.inflate(
            R.layout.custom_toast_layout,
            findViewById(R.id.custom_toast_container)
        )
        val toastContainer: ViewGroup = layout.findViewById<ConstraintLayout>(R.id.custom_toast_container)!!
        val toast = Toast(ContextKeeper.getApplicationContext())
        toast.view = layout
        toast.duration = Toast.LENGTH_SHORT

        // 设置 toastContainer 可点击，并添加点击事件监听器
        toastContainer.isClickable = true
        toastContainer.isFocusableInTouchMode = true

        toastContainer.onClick {
            finish()
        }

        toast.show()
    }

    /**
     * routeType is set before any rows are bound, because searchAdapter checks it in convert.
     * History is loaded first, so the history list is what appears on open.
     */
    override fun initView() {
        StatusBarHelper.setStatusBarStyle(this, false)
        routeType = intent.getIntExtra(
            StringDecoder.decode(""),
            RouteType.DEFAULT.type
        )
        binding.searchList.adapter = searchAdapter
        binding.historyList.adapter = historyAdapter

        loadHistory()
        initClick()
        onInitComplete()
    }

    private fun onInitComplete() {

    }

    /**
     * A non-empty keyword hides history and the clear-history button, shows results and queries
     * BusDataRepository for the current city. An empty keyword hides the clear icon and falls back
     * to loadHistory.
     */
    fun searchRoutes(keyword: String) {
        val city = CityManager.getCurrentCity()
        if (keyword.isNotEmpty()) {
            binding.clearIcon.show()
            binding.searchList.show()
            binding.clearText.gone()
            binding.historyList.gone()
            BusDataRepository.searchRoutes(city, keyword) { routes ->
                if (routes.isNotEmpty()) {
                    binding.historyTitle.show()
                    binding.historyTitle.text = StringDecoder.decode("")
                    // The history title is reused as the header above the results.
                    searchAdapter.setList(routes)
                } else {
                    binding.historyTitle.gone()
                    // For no matches, the list is emptied before the empty view is installed, so
                    // rows from an earlier search do not remain.
                    searchAdapter.setList(arrayListOf())
                    val emptyBinding = LayoutBusSearchEmptyBinding.inflate(LayoutInflater.from(this))
                    emptyBinding.tvEmpty.text = StringDecoder.decode("")
                    searchAdapter.setEmptyView(emptyBinding.root)
                }
            }
        } else {
            binding.clearIcon.hide()
            loadHistory()
        }
    }
    private val historyAdapter = object : BaseQuickAdapter<BusRouteBean, BaseViewHolder>(R.layout.item_bus_search) {
        override fun convert(holder: BaseViewHolder, item: BusRouteBean) {
            // Shows busStanameView when it is non-empty and otherwise busStaname.
            holder.setText(R.id.tvBusLine, if (item.busStanameView.isNullOrEmpty()) item.busStaname else item.busStanameView)
            val routeInfo = "${item.busStastan}${StringDecoder.decode("")}${item.busEndstan}"
            holder.setText(R.id.tvStation, routeInfo)
        }
    }
    private val searchAdapter = object : BaseQuickAdapter<BusRouteBean, BaseViewHolder>(R.layout.item_bus_search) {
                override fun convert(holder: BaseViewHolder, item: BusRouteBean) {
                    val routeInfo = "${item.busStastan}${StringDecoder.decode("")}${item.busEndstan}"
                    holder.setText(R.id.tvStation, routeInfo)
                    // Falls back to an empty string when both names are null, so the matcher and
                    // SpannableString always get text.
                    val stationName = (if (item.busStanameView.isNullOrEmpty()) item.busStaname else item.busStanameView) ?: ""
                    // Pattern.quote makes the keyword match literally, so input such as "(" or "."
                    // is not treated as regex syntax. For keyword "1" in "K101", the match starts
                    // are 1 and 3, and each span covers keyword.length characters.
                    val matcher = Pattern.compile(Pattern.quote(keyword)).matcher(stationName)
                    val indexList = arrayListOf<Int>()
                    while (matcher.find()) {
                        indexList.add(matcher.start())
                    }
                    val ssb = SpannableString(stationName)
                    for (i in indexList.indices) {
                        val index = indexList[i]
                        val color = Color.parseColor(StringDecoder.decode(""))
                        ssb.setSpan(ForegroundColorSpan(color), index, index + keyword.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }
                    holder.setText(R.id.tvBusLine, ssb)

                    val btn = holder.getView<AppCompatSelectRouteTextView>(R.id.tv_selected)
                    if (routeType == RouteType.COMMUTE.type) {
                        // The row counts as selected when BusRouteStore holds a route with the
                        // same busLinestrid whose select2delete is true. A selected button is made
                        // unclickable.
                        val selectedItem = BusRouteStore.getSelectedRoutes().firstOrNull { selectedItem ->
                            selectedItem.busLinestrid == item.busLinestrid
                        }
                        btn.visibility = View.VISIBLE
                        btn.isSelected = selectedItem?.select2delete ?: false
                        btn.text = StringDecoder.decode(if (btn.isSelected) "" else "")
                        btn.isClickable = !btn.isSelected
                    } else {
                        // Other modes hide the button and reset its selected flag, because holders
                        // are recycled between rows.
                        btn.visibility = View.GONE
                        btn.isSelected = false
                    }
                }
            }

    private fun initClick() {
        binding.ivBack.onClick { finish() }
        // After the dialog clears the history, loadHistory runs again and shows the empty view.
        binding.clearText.onClick {
            ClearDialog(this)
                .setOnClear { BusHistoryStore.clearHistory(); loadHistory() }
                .show()
        }
        binding.clearIcon.onClick {
            // Setting empty text fires the watcher, which schedules searchRoutes with an empty
            // keyword and so reloads the history.
            binding.searchEdit.setText("")
        }
        binding.searchEdit.onClick { }

        // A tapped search result is added to history before its details open. Tapping a history
        // entry only opens the details.
        searchAdapter.setOnItemClickListener { adapter, _, position ->
            val bean = adapter.data[position] as BusRouteBean
            BusHistoryStore.addHistory(bean)
            openBusInfo(bean, StringDecoder.decode(""))
        }
        historyAdapter.setOnItemClickListener { adapter, _, position ->
            val bean = adapter.data[position] as BusRouteBean
            openBusInfo(bean, StringDecoder.decode(""))
        }
        // Only taps on tv_selected reach the child listener. The dialog opens only while the
        // button is not selected, and confirming it marks the pause flag.
        searchAdapter.addChildClickViewIds( R.id.tv_selected)
        searchAdapter.setOnItemChildClickListener { adapter, v, position ->
            if (v.id == R.id.tv_selected&& !v.isSelected) {
                StationSelectorDialog(this, adapter.data[position] as BusRouteBean)
                    .setOnConfirm {
                        showCustomToast()
                        returnOnPause = true
                    }.show()
            }
        }
    }
    /**
     * Being a property, this Runnable stays the same instance, so removeCallbacks can cancel what
     * was posted earlier.
     */
    private val searchRunnable = Runnable { searchRoutes(keyword) }

    override fun onDestroy() {
        super.onDestroy()
        // Drops any pending search so it cannot touch the binding after the activity is destroyed.
        MainHandler.removeCallbacks(searchRunnable)
    }

    private var finishOnPause = false
    private var returnOnPause = false
    /**
     * Once returnOnPause has been set by a confirmed station selection, every later pause sends
     * the value 1 through PermissionHelper.sendInt. The bundle branch above it takes precedence.
     */
    override fun onPause() {
        super.onPause()
        if (finishOnPause) {
            val bundle = Bundle()
            bundle.putSerializable(StringDecoder.decode(""), null)
            PermissionHelper.sendBundle(
                StringDecoder.decode(""),
                bundle
            )
        } else if (returnOnPause) {
            PermissionHelper.sendInt(StringDecoder.decode(""), 1)
        }
    }

    /**
     * Shows the history list and hides the results. The clear button is visible only when saved
     * entries exist.
     */
    private fun loadHistory() {
        binding.historyTitle.show()
        binding.historyTitle.text = StringDecoder.decode("")
        binding.historyList.show()
        binding.searchList.gone()
        val list = BusHistoryStore.getHistoryList()
        if (list.isNotEmpty()) {
            binding.clearText.show()
            historyAdapter.setList(list)
        } else {
            binding.clearText.gone()
            val emptyBinding = LayoutBusSearchEmptyBinding.inflate(LayoutInflater.from(this))
            emptyBinding.tvEmpty.text = StringDecoder.decode("")
            // Stale entries are cleared and the adapter is notified before the empty view is set,
            // so a just-cleared history does not keep showing its old rows.
            if (historyAdapter.data.isNotEmpty()) {
                historyAdapter.data.clear()
                historyAdapter.notifyDataSetChanged()
            }
            historyAdapter.setEmptyView(emptyBinding.root)
        }
    }

    /**
     * Passes the route bean and a source string as extras to BusInfoActivity. Putting the bean in
     * an Intent requires BusRouteBean to be Parcelable or Serializable.
     */
    private fun openBusInfo(item: BusRouteBean, source: String) {
        startActivity(Intent(this, BusInfoActivity::class.java).apply {
            putExtra(StringDecoder.decode(""), item)
            putExtra(StringDecoder.decode(""), source)
        })
    }
}
