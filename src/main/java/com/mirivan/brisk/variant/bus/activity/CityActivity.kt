/*
 * Lets the user pick a city from a grouped list, by search, or by device location, and saves the
 * choice through CityManager. initData loads the server data once and feeds two things: typed rows
 * for cityListAdapter and a flat cityList that the search watcher filters. searchKeyword is shared
 * between the text watcher and searchAdapter's convert, which reads it to highlight matches. A
 * permission result of 1 triggers startLocation, which resolves the region to a city. Every
 * selection path ends in selectCity, which finishes and, only on the first call ever, opens
 * another route first.
 */
package com.mirivan.brisk.variant.bus.activity

import android.graphics.Color
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ToastUtils
import com.blizzard.tool.base.ext.click
import com.blizzard.tool.base.ext.hide
import com.blizzard.tool.base.ext.show
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mirivan.brisk.R
import com.mirivan.brisk.databinding.ActivityCityListBinding
import com.mirivan.brisk.variant.bus.adapter.BaseQuickCityListAdapter
import com.zallerix.bus.activity.BaseLoadingActivity
import com.zallerix.bus.bean.CityBean
import java.util.regex.Pattern
import unnamed.ActivityHelper
import unnamed.BusDataRepository
import unnamed.CityItemData
import unnamed.CityListItem
import unnamed.CityManager
import unnamed.KeyValueStore
import unnamed.LocationHelper
import unnamed.NetworkUtils
import unnamed.PermissionHelper
import unnamed.StatusBarHelper
import unnamed.StringDecoder

@Route(path = "/variant/CityActivity")
class CityActivity : BaseLoadingActivity<ActivityCityListBinding>() {

    /**
     * Filled by the generated injector and forwarded unchanged as a boolean extra when the
     * location row or city text is tapped.
     */
    @JvmField
    @Autowired
    var needLocation = false

    @JvmField
    @Autowired
    var fromPage = ""

    private val cityListAdapter = BaseQuickCityListAdapter()

    /**
     * Renders each filtered city name with every literal occurrence of searchKeyword coloured.
     */
    private val searchAdapter =
        object : BaseQuickAdapter<CityBean, BaseViewHolder>(R.layout.item_city_search) {
            override fun convert(holder: BaseViewHolder, item: CityBean) {
                val cityFullName = item.cityName
                // Pattern.quote makes typed characters such as '.' or '(' match literally instead
                // of as regex syntax.
                val pattern = Pattern.compile(Pattern.quote(searchKeyword))
                val matcher = pattern.matcher(cityFullName)
                val startIndexList = mutableListOf<Int>()
                // find() resumes after the previous match, so occurrences never overlap: name
                // "aaa" with keyword "aa" yields only start 0.
                while (matcher.find()) {
                    startIndexList.add(matcher.start())
                }
                val spannable = SpannableString(cityFullName)

                // A city that matched only by pinyin gets no span and shows as plain text.
                startIndexList.forEach {
                    spannable.setSpan(
                        ForegroundColorSpan(Color.parseColor(StringDecoder.decode(""))),
                        it,
                        it + searchKeyword.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }

                holder.setText(R.id.tv_text, spannable)
            }
        }

    /**
     * Must be updated before searchAdapter.setList, because convert reads it at bind time.
     */
    private var searchKeyword = ""

    /**
     * Only the grouped cities end up here, so hot cities not in any group cannot be found by
     * search; it stays empty until the load callback runs.
     */
    private var cityList = mutableListOf<CityBean>()

    override fun inflateBinding(layoutInflater: LayoutInflater): ActivityCityListBinding {
        return ActivityCityListBinding.inflate(layoutInflater)
    }

    private fun initSearchListener() {
        binding.edtSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                searchKeyword = s.toString()
                // An empty keyword restores the full list.
                if (searchKeyword.isEmpty()) {
                    binding.cityList.show()
                    binding.citySearchLayout.hide()
                    binding.citySearchList.hide()
                } else {
                    // contains is case-sensitive and matches either the name or the pinyin.
                    val searchList = cityList.filter { city ->
                        city.cityName?.contains(searchKeyword) == true
                            || city.cityPinyin?.contains(searchKeyword) == true
                    }

                    // With no match the full list stays visible instead of an empty result;
                    // searchAdapter keeps its old, now hidden, data.
                    if (searchList.isEmpty()) {
                        binding.cityList.show()
                        binding.citySearchLayout.hide()
                        binding.citySearchList.hide()
                    } else {
                        binding.cityList.hide()
                        binding.citySearchLayout.show()
                        binding.citySearchList.show()
                        searchAdapter.setList(searchList)
                    }
                }
            }

        })
    }

    override fun initData() {
        val cityItemList = mutableListOf<CityListItem>()
        // Rows are appended in a fixed order: one hot-city row, then for each group a header
        // followed by its cities. Example: group A with 2 cities and group B with 1 gives 1 +
        // (1+2) + (1+1) = 6 rows.
        BusDataRepository.loadHotCities {
            // item types: 1 hot cities, 3 group header, 2 city
            cityItemList.add(
                CityListItem(
                    1,
                    CityItemData().apply {
                        hotCities = it.hotCityVoList
                    }
                )
            )
            it.cityGroupList?.forEach { group ->
                cityItemList.add(
                    CityListItem(
                        3,
                        CityItemData().apply {
                            groupName = group.group ?: ""
                        }
                    )
                )
                group.cityList?.forEach { city ->
                    cityItemList.add(
                        CityListItem(
                            2,
                            CityItemData().apply {
                                this.city = city
                            }
                        )
                    )
                }

                // addAll does not deduplicate, so a city listed in two groups appears twice in
                // search results.
                group.cityList?.let { list ->
                    cityList.addAll(list)
                }
            }
            cityListAdapter.setList(cityItemList)
        }

        // Result 1 starts locating; any other result shows one of two toasts depending on the
        // current page and network availability.
        PermissionHelper.request(StringDecoder.decode(""), this) { requestCode ->
            when (requestCode) {
                1 -> {
                    startLocation()
                }

                else -> {
                    if (ActivityHelper.getCurrentPage(this) == StringDecoder.decode("")
                        && NetworkUtils.isNetworkAvailable()
                    ) {
                        ToastUtils.showShort(StringDecoder.decode(""))
                    } else {
                        ToastUtils.showShort(StringDecoder.decode(""))
                    }
                }
            }
        }
    }

    override fun initView() {
        StatusBarHelper.setLightStatusBar(this, false)

        initSearchListener()
        binding.cityList.layoutManager = LinearLayoutManager(this)
        binding.cityList.adapter = cityListAdapter

        binding.citySearchList.layoutManager = LinearLayoutManager(this)
        binding.citySearchList.adapter = searchAdapter

        // Tapping a city in the full list saves it and then leaves through selectCity.
        cityListAdapter.setOnCityClickListener(object : BaseQuickCityListAdapter.OnCityClickListener {
            override fun onCityClick(city: CityBean) {
                CityManager.saveCity(city)
                selectCity(StringDecoder.decode(""))
            }
        })
        initClick()
    }

    /**
     * super finishes the activity first; selectCity may still open the other route on the first
     * call.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        selectCity(StringDecoder.decode(""))
    }

    private fun startLocation() {
        // The loading indicator covers only the location fix; it is hidden before the region
        // lookup starts.
        showLoading()
        LocationHelper.requestLocation {
            hideLoading()
            // A null adCode is sent as an empty string.
            BusDataRepository.getCityIdByRegion(it.adCode ?: "") { regionCode ->
                regionCode?.mapRegionCodeToCityIdVO?.let { mapRegionCodeToCityIdVO ->
                    val currentCity = CityBean()
                    currentCity.cityId = mapRegionCodeToCityIdVO.cityId
                    currentCity.cityName = mapRegionCodeToCityIdVO.cityName ?: it.city
                    currentCity.cityPinyin = mapRegionCodeToCityIdVO.cityName ?: ""
                    // A non-numeric adCode makes toInt() throw NumberFormatException.
                    if (!TextUtils.isEmpty(it.adCode)) {
                        currentCity.regionCode = it.adCode.toInt()
                    }
                    currentCity.isLocation = true
                    // For one specific name the server coordinates are used, falling back to the
                    // device fix; every other city takes the device coordinates.
                    if (currentCity.cityName == StringDecoder.decode("")) {
                        currentCity.lat = mapRegionCodeToCityIdVO.lat ?: it.latitude.toString()
                        currentCity.lng = mapRegionCodeToCityIdVO.lng ?: it.longitude.toString()
                    } else {
                        currentCity.lat = it.latitude.toString()
                        currentCity.lng = it.longitude.toString()
                    }
                    // set current city location
                    CityManager.saveCity(currentCity)
                    // Row 0 is the hot-city row built first in initData, redrawn after the
                    // location is saved.
                    cityListAdapter.notifyItemChanged(0)
                    ToastUtils.showShort(StringDecoder.decode(""))
                }
                selectCity(StringDecoder.decode(""))
            }
        }
    }

    /**
     * The persisted flag is set before navigating, so every later call only finishes; page is
     * passed to the opened route as a string extra.
     */
    private fun selectCity(page: String) {
        if (KeyValueStore.isSet(StringDecoder.decode(""))) {
            finish()
        } else {
            KeyValueStore.put(StringDecoder.decode(""), true)
            ARouter.getInstance().build(StringDecoder.decode(""))
                .withString(StringDecoder.decode(""), page)
                .navigation()
            finish()
        }
    }

    private fun initClick() {
        // Clearing the text fires afterTextChanged with an empty keyword, which restores the full
        // list.
        binding.ivCancel.click {
            binding.edtSearch.setText("")
        }

        // Without registering these view ids the child click listener below never fires for them.
        cityListAdapter.addChildClickViewIds(R.id.llLocation, R.id.tvCity)
        cityListAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.llLocation || view.id == R.id.tvCity) {
                ARouter.getInstance().build(StringDecoder.decode(""))
                    .withBoolean(StringDecoder.decode(""), needLocation)
                    .navigation()
            }
        }

        searchAdapter.setOnItemClickListener { adapter, view, position ->
            val city = adapter.data[position] as CityBean
            CityManager.saveCity(city)
            selectCity(StringDecoder.decode(""))
        }

        // The back icon exits through selectCity without calling super.onBackPressed.
        binding.ivBack.click {
            selectCity(StringDecoder.decode(""))
        }
    }
}
