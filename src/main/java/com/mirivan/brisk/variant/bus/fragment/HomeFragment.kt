/*
 * Runs the bus home screen. It shows the current city, two tab pages in a ViewPager2 that the user
 * cannot swipe, a horizontal list of collected routes, and a tips bar whose state depends on
 * privacy consent, location permission and the last nearby-station load. All setup happens in
 * lazyFetchData, and initView must run first because it creates the binding every other method
 * uses. The city field is changed by startLocation, by a PermissionHelper event, or by onResume
 * when the stored city id differs. Each of these paths ends in loadBusInfo, which asks
 * BusNetManager for nearby stations.
 */
package com.mirivan.brisk.variant.bus.fragment

import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.air.stepaward.base.fragment.BaseFragment
import com.airbnb.lottie.LottieAnimationView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.Utils
import com.blizzard.tool.base.ext.hide
import com.blizzard.tool.base.ext.onClick
import com.blizzard.tool.base.ext.show
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mirivan.brisk.databinding.FragmentHomeBinding
import com.mirivan.brisk.variant.bus.activity.BusInfoActivity
import com.mirivan.brisk.variant.bus.adapter.TabViewPagerAdapter
import com.zallerix.bus.bean.BusRouteBean
import com.zallerix.bus.bean.CityBean
import com.zallerix.bus.fragment.LayoutBaseFragment
import com.zallerix.bus.utils.BusNetManager
import unnamed.BusDataRepository
import unnamed.CityManager
import unnamed.CollectionStore
import unnamed.ActivityHelper
import unnamed.LocationHelper
import unnamed.NetworkUtils
import unnamed.PermissionHelper
import unnamed.PrivacyConsent
import unnamed.StringDecoder

/**
 * Registered with ARouter, so other screens obtain this fragment by path rather than by
 * constructing it.
 */
@Route(path = "/variant/BusHomeFragment")
class HomeFragment : LayoutBaseFragment() {


    /**
     * Assigned in initView and again in onResume. Any access before initView has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: FragmentHomeBinding
    private val viewCache = mutableMapOf<Int, View>()

    /**
     * Holds the tab pages in tab order: index 0 is the near page and index 1 is the history page.
     * selectTab relies on this order.
     */
    private val fragments = arrayListOf<BaseFragment>()


    /**
     * Read from CityManager when the fragment is constructed. It holds the city whose stations
     * were last requested, and onResume compares its cityId with the stored city's cityId.
     */
    private var city: CityBean=CityManager.getCurrentCity()
    private val busAdapter = BusRouteAdapter()

    /**
     * The result of the last fetchNearbyStations call. It starts as true until the first callback
     * arrives.
     */
    private var loadSuccess: Boolean = true


    /**
     * Wires tap handlers. The city label and the search icon navigate by ARouter path, and the two
     * tab labels switch pages through selectTab.
     */
    private fun initClick(){
        onClick(binding.tvCity){
            ARouter.getInstance()
                .build(StringDecoder.decode(""))
                .withString(StringDecoder.decode(""),StringDecoder.decode(""))
                .navigation()
        }


        onClick(binding.ivSearchBus){
            ARouter.getInstance()
                .build(StringDecoder.decode(""))
                .withString(StringDecoder.decode(""),StringDecoder.decode(""))
                .navigation()
        }

        onClick(binding.nearText){
            selectTab(0)
        }


        onClick(binding.historyText){
            selectTab(1)
        }


        // The action chosen here depends on the button text, and loadBusInfo sets that text. A tap
        // therefore follows whichever tips state was shown last.
        onClick(binding.tipsLayout){
            if(binding.tipsButton.text==StringDecoder.decode("")){
                ARouter.getInstance()
                    .build(StringDecoder.decode(""))
                    .withString(StringDecoder.decode(""),StringDecoder.decode(""))
                    .navigation()
            }else{
                ARouter.getInstance()
                    .build(StringDecoder.decode(""))
                    .navigation()

            }
        }



        onClick(binding.tvAllCollect){
ARouter.getInstance()
    .build(StringDecoder.decode(""))
    .withString(StringDecoder.decode(""),StringDecoder.decode(""))
    .navigation()
        }



    }


    /**
     * Starts the activity from ActivityUtils' top activity rather than from this fragment. If
     * there is no top activity, the tap does nothing.
     */
    private fun openBusInfo(busBean: BusRouteBean) {
        ActivityUtils.getTopActivity()?.let { activity ->
            Intent(activity, BusInfoActivity::class.java).apply {

                putExtra(StringDecoder.decode(""), busBean.busEndstan)

                putExtra(StringDecoder.decode(""), "")
                putExtra(StringDecoder.decode(""), "")
                // The whole route bean goes into the intent, which compiles only because
                // BusRouteBean matches one of Intent.putExtra's Serializable or Parcelable
                // overloads.
                putExtra(StringDecoder.decode(""), busBean)
                putExtra(StringDecoder.decode(""), StringDecoder.decode(""))
                StringDecoder.decode("")
                StringDecoder.decode("")
                activity.startActivity(this)
            }
        }
    }


    override fun getLayoutId(): Int{
        return com.mirivan.brisk.R.layout.fragment_home
    }


    /**
     * Subscribes to three PermissionHelper channels, each passing this fragment as the owner.
     */
    private fun initEvents() {

        // A value of 1 starts locating. Any other value shows a toast, whose message depends on
        // the current activity class name and on whether the network is available.
        PermissionHelper.observe(StringDecoder.decode(""), this) { it ->
            if(it==1)
            {
                startLocation()
            }else
            {
               val className = ActivityHelper.getClassName(requireContext())
               ToastUtils.showShort(StringDecoder.decode(
                   if(className==StringDecoder.decode("") && NetworkUtils.isNetworkAvailable()) "" else ""))

            }
        }

        // Re-reads the stored city before reloading, so a city saved elsewhere replaces the one
        // held here.
        PermissionHelper.observe(StringDecoder.decode(""),this) {
            city=CityManager.getCurrentCity()
            loadBusInfo()
        }

        PermissionHelper.observeBundle(StringDecoder.decode(""), this) {
            refreshCollect()
        }
    }





    /**
     * The final visibility is driven by whether CollectionStore has entries.
     */
    private fun refreshCollect() {
        val collections = CollectionStore.getCollections()
        if(collections.isNotEmpty()){
            binding.collectEmptyIcon.hide()
            binding.collectionList.show()

            busAdapter.setList(collections)
        } else {
            // When the store is empty but the adapter still holds earlier routes, the old items
            // are cleared and the adapter notified, so stale cards do not stay on screen. After
            // this branch the empty icon is always visible and the list hidden.
            if(busAdapter.data.isNotEmpty()){
                binding.collectionList.show()
                binding.collectEmptyIcon.hide()
                busAdapter.data.clear()
                busAdapter.notifyDataSetChanged()
            }
            binding.collectEmptyIcon.show()
            binding.collectionList.hide()
        }
    }


    /**
     * Appends to fragments, so it is meant to run once. A second call would add a second pair of
     * pages.
     */
    private fun initViewPager() {
        fragments.add(NearStopFragment())
        fragments.add(HistoryStopFragment())
        // With swiping off, the page changes only through selectTab, which keeps the tab colours
        // and the visible page in step.
        binding.viewPager.isUserInputEnabled = false
        binding.viewPager.adapter = TabViewPagerAdapter(fragments, requireActivity())
        selectTab(0)
    }


    /**
     * Updates the city label, shows loading, then requests nearby stations for the current city.
     */
    private fun loadBusInfo() {
       binding.tvCity.text=city.cityName
        showLoading()
        BusNetManager.fetchNearbyStations(
            city,

           resultFun = { success ->

                loadSuccess = success
                if(PrivacyConsent.isAgreed()
                    && PrivacyConsent.hasLocationPermission(Utils.getApp())){
                    if(loadSuccess){
                        binding.tipsLayout.hide()
                    }     else{
                        binding.tipsLayout.show()
                        binding.tvTipsText.text = StringDecoder.decode("")
                        binding.tipsButton.text=StringDecoder.decode("")
                    }

                }else{
                    binding.tipsLayout.show()
                    binding.tvTipsText.text = StringDecoder.decode("")
                    binding.tipsButton.text=StringDecoder.decode("")
                }
            },
            afterFun = { list ->
                dismissLoading()
            }
        )
    }


    /**
     * Index 0 highlights the near tab. Every other index is treated as the history tab for
     * colouring.
     */
    private fun selectTab(index: Int) {
        if(index==0){
            binding.nearText.setTextColor(Color.parseColor(StringDecoder.decode("")))
            binding.historyText.setTextColor(Color.parseColor(StringDecoder.decode("")))
        }else{
            binding.historyText.setTextColor(Color.parseColor(StringDecoder.decode("")))
            binding.nearText.setTextColor(Color.parseColor(StringDecoder.decode("")))
        }


        // 切换ViewPager2页面
        binding.viewPager.setCurrentItem(index)
    }

    /**
     * Chains a device location request into a region lookup by the location's adCode, using an
     * empty string when adCode is null.
     */
    private fun startLocation() {

        LocationHelper.requestLocation(
            afterFun = { location ->
                    BusDataRepository.getCityIdByRegion(
                        location.adCode ?: "",
                        afterFun = { regionInfo ->
                            binding.tipsLayout.hide()
                            if (regionInfo != null && regionInfo.mapRegionCodeToCityIdVO != null) {
                                // 构建CityBean对象
                                val city = CityBean().apply {
                                     // For example, a mapping with a null cityId gives cityId 0,
                                     // and a null cityName falls back to the device-reported city.
                                     cityId = regionInfo.mapRegionCodeToCityIdVO?.cityId ?: 0
                                     cityName = regionInfo.mapRegionCodeToCityIdVO?.cityName?:location.city
                                     cityPinyin = regionInfo.mapRegionCodeToCityIdVO?.cityName?:""
                                     if(!TextUtils.isEmpty(location.adCode))
                                     // Set only for a non-empty adCode. toInt throws
                                     // NumberFormatException if the code contains non-digits.
                                     regionCode= location.adCode.toInt()
                                     isLocation=true
                                     // For one specific city name, the coordinates come from the
                                     // region mapping, with device coordinates as fallback. For
                                     // all other names they come from the device.
                                     if(cityName==StringDecoder.decode("")){
                                         lat = regionInfo.mapRegionCodeToCityIdVO?.lat?:location.latitude.toString()
                                         lng = regionInfo.mapRegionCodeToCityIdVO?.lng?:location.longitude.toString()
                                     }else{
                                         lat = location.latitude.toString()
                                         lng = location.longitude.toString()
                                     }


                                }
                                CityManager.saveCity(city)
                                // The qualified receiver is needed because the local val city
                                // shadows the field.
                                this@HomeFragment.city = city
                            }


                            PermissionHelper.post(StringDecoder.decode(""), 1)
                        }
                    )
            }
        )
    }

    /**
     * An inner class, so it can reach the fragment. It renders collected routes as horizontal
     * cards.
     */
    inner class BusRouteAdapter : BaseQuickAdapter<BusRouteBean, BaseViewHolder>(
        com.mirivan.brisk.R.layout.item_bus_collect_home
    ){


        /**
         * Stops any Lottie animation on a card that scrolls off screen. getViewOrNull keeps this
         * from failing if the item layout has no such view.
         */
        override fun onViewDetachedFromWindow(holder: BaseViewHolder) {
            super.onViewDetachedFromWindow(holder)
            holder.getViewOrNull<LottieAnimationView>(com.mirivan.brisk.R.id.lottieAnim)?.cancelAnimation()
        }
        override fun convert(holder: BaseViewHolder, item: BusRouteBean) {
            // Shows the display name when it is non-empty, and otherwise falls back to busStaname.
            holder.setText(com.mirivan.brisk.R.id.tvBusLine, item.busStanameView.takeUnless { it.isNullOrEmpty() } ?: item.busStaname)
            holder.setText(com.mirivan.brisk.R.id.tvStartStation, item.busStastan.toString())
            holder.setText(com.mirivan.brisk.R.id.tvEndStation,  item.busEndstan.toString())
        }
    }

    /**
     * initView must come first because it creates the binding. loadBusInfo runs once before the
     * branch and, in every branch except the location one, again inside it.
     */
    override fun lazyFetchData() {
        super.lazyFetchData()
        initView()
        initClick()
        initEvents()
        initViewPager()
        loadBusInfo()
        refreshCollect()
        if(CityManager.isLocationEnabled()){
            if(PrivacyConsent.isAgreed()
                && PrivacyConsent.hasLocationPermission(Utils.getApp())){
                binding.tipsLayout.hide()
                // A city that came from location is refreshed by locating again. A city picked
                // manually is reloaded as it is.
                if(CityManager.getCurrentCity().isLocation){
                    startLocation()
                }else{
                    loadBusInfo()
                }
            }else{
                binding.tipsLayout.show()
                loadBusInfo()
            }
        }else{
            loadBusInfo()
            binding.tipsLayout.show()
        }
    }


    /**
     * Binds the already-inflated rootView rather than inflating a layout, and sets up the
     * collection list horizontally.
     */
    private fun initView() {
        binding = FragmentHomeBinding.bind(rootView)
        val manager = LinearLayoutManager(requireContext())
        manager.orientation = RecyclerView.HORIZONTAL
        binding.collectionList.layoutManager = manager
        binding.collectionList.adapter = busAdapter

        // 设置点击事件
        busAdapter.setOnItemClickListener { adapter, _, position ->
            val item = adapter.data[position] as BusRouteBean
            openBusInfo(item)
        }
        // The tips bar starts hidden only when both consent and location permission are present.
        if (PrivacyConsent.isAgreed() && PrivacyConsent.hasLocationPermission(requireContext()))
            binding.tipsLayout.hide()

    }




    /**
     * Reloads only when the stored city's cityId differs from the held one. A change that keeps
     * the same id, such as a renamed city, does not trigger a reload.
     */
    override fun onResume() {
        super.onResume()
        val newCity = CityManager.getCurrentCity()
        if(newCity.cityId != city.cityId){
            // Rebinds to the current rootView before loadBusInfo writes to the city label and tips
            // views.
            binding = FragmentHomeBinding.bind(rootView)
            city=newCity
            loadBusInfo()
        }
    }


    /**
     * Empties viewCache when the view is destroyed, so it holds no View references after that
     * point.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }
    private fun clearViewCache() {
        viewCache.clear()
    }
}
