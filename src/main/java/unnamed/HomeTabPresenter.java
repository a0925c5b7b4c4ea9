/*
 * Drives a home screen of tabs and the ads around it. Tab lists come from a network request, a
 * locally cached JSON copy, or a default local config. They are turned into fragments by
 * buildTabFragments or handed to viewCallback.showTabs on the main thread. Each ad handler is
 * created through AdLoader and reports back through loaded, shown, failed, rewarded and closed
 * callbacks; these only set shared boolean flags or call the next step, so the same action works
 * whether a load finishes before or after the point where it is wanted. One sequence is: banner
 * shown or closed, then resetTabs starts a countdown, the reward ad runs at tick 3 and the insert
 * ad at tick 8, and closing either leads to resetAds, which shows the feed ad or calls
 * finishAdFlow.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.activity.ComponentActivity;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwnerKt;

import com.air.stepaward.R;
import com.air.stepaward.base.bean.MainTabBean;
import com.air.stepaward.base.fragment.BaseFragment;
import com.air.stepaward.base.utils.Timer;
import com.air.stepaward.business.net.bean.abtest.ABTestMyViewPopUpsInfo;
import com.air.stepaward.business.net.bean.guide.GuideRewardInfo;
import com.air.stepaward.business.web.SceneSdkWebFragment;
import com.air.stepaward.module.compass.CompassActivity;
import com.air.stepaward.module.dialog.guide.GuideRewardUtils;
import com.air.stepaward.module.fragment.EmptyFragment;
import com.air.stepaward.module.fragment.StepFragment;
import com.air.stepaward.module.fuli.fragment.DynamicFuLiFragment;
import com.air.stepaward.module.fuli.fragment.FuLiFragment;
import com.air.stepaward.module.main.bean.DoubleRedPackageBean;
import com.air.stepaward.module.mine.AuroraMineFragment;
import com.air.stepaward.module.mine.DropMineFragment;
import com.air.stepaward.module.mine.FakeMineFragment;
import com.air.stepaward.module.mine.HappyStepMineFragment;
import com.air.stepaward.module.mine.MineFrag;
import com.air.stepaward.module.mine.PocketStepMineFragment;
import com.air.stepaward.module.mine.RainbowMineFragment;
import com.air.stepaward.module.mine.SumMoreStepMineFragment;
import com.air.stepaward.module.mine.TaurusMineFragment;
import com.air.stepaward.module.weightmanage.WeightManageFragment;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ActivityUtils;
import com.blizzard.tool.network.response.IResponse;
import com.xiang.yun.common.base.common.ad.XYAdRequest;
import com.xiang.yun.major.adcore.core.XYAdHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.CoroutineScope;

public class HomeTabPresenter implements HomePresenterContract  {
    public ComponentActivity activity;
    public XYAdHandler bannerAdHandler;
    public volatile boolean initialized; // 是否已经完成初始化，防止重复调用
    public DoubleRedPackageBean redPacketBean;

    /**
     * Set by the splash listener when a load completes while no show was requested; showMainAdNow
     * reads it and it is never cleared, so later calls show from the same handler again.
     */
    public boolean adLoaded;
    public boolean firstBackPress = true; // 是否是第一次点击返回键

    /**
     * Despite the name, onBackPressed stores the time of the latest back press here and compares
     * the gap in milliseconds against 6000; starting at 0 makes the first comparison always exceed
     * it.
     */
    public long lastPauseTime;

    /**
     * Stores the last fetched tab list as JSON plus the popup AB-test config, built on the
     * application context so it does not hold the activity.
     */
    public final TabCache tabCache;
    public boolean hasTabData; // 是否有tab数据
    @Nullable
    public Context context;
    public boolean canShowAd = true;
    /**
     * Positions in the list returned by buildTabFragments, not in the input list; -1 means no
     * matching tab id was seen, and selectedTabIndex stays 0 unless an id 0 tab exists.
     */
    public int mineTabIndex = -1;
    public int fuliTabIndex = -1;
    public int selectedTabIndex = 0;


    /**
     * ctx must be a ComponentActivity, because the cast fails otherwise; the same object is kept
     * both as context and as activity for ad handlers and lifecycleScope.
     */
    public HomeTabPresenter(Context ctx,HomeViewCallback viewCallback) {
        this.context = ctx;
        activity = (ComponentActivity) ctx;
        tabCache = new TabCache(ctx.getApplicationContext());
        this.viewCallback = viewCallback;
        released = false;
    }

    public boolean released; // 表示当前页面是否已被销毁

    @Nullable
    public HomeViewCallback viewCallback;
    public XYAdHandler adHandler;
    public ViewGroup adContainer;
    public XYAdHandler feedAdHandler;
    /**
     * Set only by onFeedAdLoaded; showAdOrFinish uses it to choose between showing the feed ad and
     * finishing the flow.
     */
    public boolean splashDone;
    public XYAdHandler popupAdHandler;
    /**
     * Set when the popup handler from loadInsertAd has loaded, which lets onRedPacketReceived show
     * that ad instead of opening the page directly.
     */
    public boolean interstitialReady;
    public XYAdHandler rewardAdHandler;
    /**
     * Set when the reward ad has loaded; showRewardAdIfReady then shows it immediately.
     */
    public boolean rewardFinished;
    public XYAdHandler insertAdHandler;
    /**
     * True between the insert ad loading and resetAds; onTabFinish only shows the insert ad while
     * it is set.
     */
    public boolean mainAdShown;
    /**
     * Set when the reward ad grants its reward; onTimerFinish then skips showAdOrFinish.
     */
    public boolean tabAdDone;
    /**
     * Set when the reward ad fails, so showRewardAdIfReady goes straight to resetAds.
     */
    public boolean fullAdReady;
    /**
     * Set when tick 3 arrives before the reward ad loaded; onRewardAdLoaded then shows it on
     * arrival.
     */
    public boolean pendingDialogShow;
    /**
     * Set when tick 8 arrives before the insert ad loaded; onInsertAdLoaded then shows it on
     * arrival.
     */
    public boolean pendingStart;
    public XYAdHandler exitAdHandler;

    /**
     * Both track the splash handler created by loadSplashAd: a successful show sets adShown and
     * clears adLoadFailed, so onBackPressed treats a later show as the latest result.
     */
    public boolean adShown;
    public boolean adLoadFailed;

    // 广告加载完成后是否立即展示
    public boolean adRetryNeeded;

    /**
     * Banner handshake: resumeAdPending means the banner loaded, pendingSceneShow means it failed,
     * and pendingPageShow means showPendingAd has been called; whichever side comes second
     * completes the step.
     */
    public boolean resumeAdPending;
    public boolean pendingPageShow;
    public boolean pendingSceneShow;


    /**
     * Writes both selections into static TabState flags; for example, with fuliTabIndex 2, index 2
     * makes fuliTabSelected true. An unset index of -1 never matches a real position.
     */
    public void setTabIndex(int index) {
        TabState.fuliTabSelected = (index == fuliTabIndex);
        TabState.defaultTabSelected = (index == selectedTabIndex);
    }

    /**
     * Ends the banner stage and starts the countdown; expects bannerAdHandler from loadBannerAd
     * and a non-null viewCallback.
     */
    public final void resetTabs() {
        bannerAdHandler.destroy();
        viewCallback.hideAdLoading();
        startTimer();
    }

    /**
     * Shows the default tabs from the tab config module and passes false for the has-data
     * argument, whatever was cached.
     */
    private void applyAbTestConfig() {
        viewCallback.showTabs(ServiceLocator.getInstance().getTabConfigModule().getDefaultTabs(), false);
    }

    /**
     * Only type 4 entries are launched, using their style value; it returns true only if the
     * launch does not throw, and any exception is printed and reported as false.
     */
    public boolean openTabScheme(@NonNull MainTabBean mainTabBean, Context ctx){
        if(mainTabBean!=null&&mainTabBean.getType()==4){
            try {
                TabLauncher.launch(ctx,mainTabBean.getStyle());
                return true;
            }catch (Exception e){
                e.printStackTrace();
                return false;
            }

        }
        return false;
    }

    /**
     * Marks the page as ready, then acts on what the banner has reported so far: a failure starts
     * the countdown at once, a completed load shows the banner, and no report yet leaves it to
     * onBannerAdLoaded, which calls back here because pendingPageShow is now set.
     */
    public void showPendingAd() {
        String state = Strings.decode("") + resumeAdPending
                + Strings.decode("") + pendingSceneShow;
        pendingPageShow = true;
        if (pendingSceneShow) {
            resetTabs();
        } else if (resumeAdPending) {
            if (viewCallback != null) {
                viewCallback.showAdLoading();
            }
            bannerAdHandler.show(activity);
        }
    }

    /**
     * Clearing the reference also makes showMainAdNow stop showing, because it checks for null.
     */
    public void destroyAdHandler() {
        if (adHandler != null) {
            adHandler.destroy();
            adHandler = null;
        }
    }

    /**
     * A null list gives null, not an empty list. The input list is sorted in place by getIndex, so
     * the caller's order changes too. Entries of an unknown type or id produce no fragment and are
     * skipped, and the recorded tab indices are taken from fragments.size() just before each add.
     * For example, sorted ids [7, 0, 3] give fuliTabIndex and selectedTabIndex 1 and mineTabIndex
     * 2.
     */
    @Nullable
    public ArrayList<BaseFragment> buildTabFragments(@Nullable List<MainTabBean> list) {
        ArrayList fragments = new ArrayList<>();
        if (list == null) {
            return null;
        }
        Collections.sort(list, (first, second) -> {
            if (first != null && second != null && first.getIndex() > second.getIndex()) {
                return 1;
            }
            return -1;
        });
        for (int i = 0; i < list.size(); i++) {
            Bundle bundle = new Bundle();
            MainTabBean bean = list.get(i);
            int type = bean.getType();
            Fragment fragment;
            // Type 1 tabs are native screens chosen by id; ids 5 and 6 become empty placeholders,
            // matching isTabHidden.
            if (type == 1) {
                switch (bean.getId()) {
                    case 0:
                        fuliTabIndex = fragments.size();
                        selectedTabIndex = fragments.size();
                        fragment = new FuLiFragment();
                        break;
                    case 3:
                        mineTabIndex = fragments.size();
                        fragment = new MineFrag();
                        break;
                    case 5:
                    case 6:
                        fragment = new EmptyFragment();
                        break;
                    case 7:
                        // Id 7 picks the module StepFragment in normal mode, and the fuli package
                        // StepFragment in review or lite mode.
                        if (!AppState.isReviewMode() && !AppState.isLiteMode()) {
                            fragment = new StepFragment();
                            break;
                        }
                        fragment = new com.air.stepaward.module.fuli.fragment.StepFragment();
                        break;
                    case 20:
                        mineTabIndex = fragments.size();
                        fragment = new FakeMineFragment();
                        break;
                    case 21:
                        fragment = ServiceLocator.getInstance().getTab21Module().createTab21Fragment();
                        break;
                    case 31:
                        fuliTabIndex = fragments.size();
                        fragment = new DynamicFuLiFragment();
                        break;
                    case 49:
                        fragment = ServiceLocator.getInstance().getTab49Module().createTab49Fragment();
                        break;
                    case 57:
                        fragment = new HappyStepMineFragment();
                        break;
                    case 66:
                        fragment = ServiceLocator.getInstance().getTab49Module().createTab66Fragment();
                        break;
                    case 67:
                        fragment = ServiceLocator.getInstance().getTab49Module().createTab67Fragment();
                        break;
                    case 68:
                        fragment = new TaurusMineFragment();
                        break;
                    case 77:
                        fragment = ServiceLocator.getInstance().getTab49Module().createTab77Fragment();
                        break;
                    case 78:
                        fragment = new DropMineFragment();
                        break;
                    case 82:
                        fragment = new PocketStepMineFragment();
                        break;
                    case 99:
                        fragment = new SumMoreStepMineFragment();
                        break;
                    case 101:
                    case 165:
                        fragment = new AuroraMineFragment();
                        break;
                    case 102:
                        fragment = new RainbowMineFragment();
                        break;
                    case 164:
                        fragment = ServiceLocator.getInstance().getTab164Module().createTab164Fragment();
                        break;
                    case 267:
                        fragment = ServiceLocator.getInstance().getTab267Module().createTab267Fragment();
                        break;
                    case 268:
                        fragment = ServiceLocator.getInstance().getTab267Module().createTab268Fragment();
                        break;
                    case 377:
                        fragment = new CompassActivity();
                        break;
                    case 452:
                    case 453:
                        fragment = new WeightManageFragment();
                        break;
                    case 489:
                    case 508:
                        fragment = ServiceLocator.getInstance().getTab489Module().createTab489Fragment();
                        break;
                    case 490:
                        fragment = ServiceLocator.getInstance().getTab489Module().createTab490Fragment();
                        break;
                    case 491:
                    case 509:
                        fragment = ServiceLocator.getInstance().getTab489Module().createTab491Fragment();
                        break;
                    case 691:
                        fragment = ServiceLocator.getInstance().getTab691Module().createTab691Fragment();
                        break;
                    case 1026:
                        fragment = ServiceLocator.getInstance().getTab1026Module().createTab1026Fragment();
                        break;
                    default:
                        fragment = null;
                        break;
                }
            } else if (type == 2) {
                String url = bean.getUrl();
                if (url.startsWith(Strings.decode(""))) {
                    fragment = (BaseFragment) ARouter.getInstance().build(url).navigation();
                } else {
                    fragment = new SceneSdkWebFragment();
                }
            } else if (type == 4) {
                fragment = new EmptyFragment();
            } else {
                fragment = null;
            }
            // Every created fragment receives the tab id, its URL and its title as arguments; when
            // both context and URL exist, the URL gets one more parameter carrying 1 or 0 from
            // DeviceState.isEnabled.
            if (fragment != null) {
                bundle.putInt(Strings.decode(""), bean.getId());
                String url = bean.getUrl();
                if (context != null && url != null) {
                    url = UrlUtils.appendParam(url, Strings.decode("") + (DeviceState.isEnabled(context) ? 1 : 0));
                }
                bundle.putString(Strings.decode(""), url);
                bundle.putString(Strings.decode(""), bean.getTitle());
                fragment.setArguments(bundle);
                fragments.add(fragment);
            }
        }
        return fragments;
    }

    /**
     * Prepares the ad used by onBackPressed; with ads disabled it only logs, so adHandler stays
     * null and back presses use the toast-and-exit path.
     */
    public void loadSplashAd() {
        if (AdSwitch.INSTANCE.isAdDisabled()) {
            AppLog.log(Strings.decode(""),
                    Strings.decode(""));
            return;
        }

        XYAdRequest adRequest = new XYAdRequest(Strings.decode(""));
        adHandler = new XYAdHandler(activity, adRequest);
        adHandler.setAdListener(new AdEventListener() {
            @Override
            public void onAdShowFailed(AdErrorInfo errorInfo) {
                super.onAdShowFailed(errorInfo);
                Toast.makeText(activity, Strings.decode("") +
                        activity.getResources().getString(R.string.app_name), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                Toast.makeText(activity, Strings.decode("") +
                        activity.getResources().getString(R.string.app_name), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onAdFailed(String msg) {
                // Marking the failure lets onBackPressed stop waiting on this ad and fall through
                // to the time-gap check.
                adLoadFailed = true;
                AppLog.log(Strings.decode("") + msg,
                        Strings.decode(""));
            }

            @Override
            public void onAdLoaded() {
                // A show requested through showMainAdNow before loading finished is carried out
                // now; otherwise the load is only recorded for a later show.
                if (adRetryNeeded) {
                    adHandler.show(activity);
                } else {
                    adLoaded = true;
                }
                AppLog.log(Strings.decode(""),
                        Strings.decode(""));
            }

            @Override
            public void onAdShowed() {
                super.onAdShowed();
                adShown = true;
                adLoadFailed = false;
                AppLog.log(Strings.decode(""),
                        Strings.decode(""));
            }
        });
        adHandler.load();
    }

    /**
     * Runs on a background thread via loadTabsAsync. An empty cache returns without touching the
     * view, and a JSON parse failure is caught and printed. hasTabData becomes true only when at
     * least one entry parsed.
     */
    private void loadCachedTabs() {
        if (tabCache == null) {
            return;
        }
        String tabsJson = tabCache.getTabsJson();
        if (TextUtils.isEmpty(tabsJson)) {
            return;
        }
        try {
            List<MainTabBean> list = JSON.parseArray(tabsJson, MainTabBean.class);
            hasTabData = list != null && list.size() > 0;
            loadTabData(list);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Skipped once the page is released. TabModeConfig is reloaded before choosing between local
     * default tabs and the given list. The list may be null when local tabs are used, because
     * fetchTabs passes null. Both branches post to the main thread, since callers run on network
     * or background threads.
     */
    public final void loadTabData(List<MainTabBean> list) {
        if (released) {
            return;
        }
        TabModeConfig tabModeConfig = TabModeConfig.INSTANCE;
        tabModeConfig.load();
        if (tabModeConfig.useLocalTabs()) {
            TaskRunner.runOnMain(() -> applyAbTestConfig());
        } else {
            TaskRunner.runOnMain(() -> applyTabList(list));
        }
    }

    /**
     * released is checked again because the page may be destroyed between posting and running.
     */
    private void applyTabList(List<MainTabBean> list) {
        if (released) {
            return;
        }
        viewCallback.showTabs(list, hasTabData);
    }

    /**
     * Reading and parsing the cached JSON happens off the main thread; loadTabData then posts the
     * result back.
     */
    public final void loadTabsAsync() { TaskRunner.runInBackground(() -> loadCachedTabs()); }

    public final void showLoadFailToast() { Toaster.show(context, Strings.decode("")); }

    /**
     * Review mode and lite mode both lead to the lite layout; only when neither holds does the
     * full layout show.
     */
    public void updateTabState() {

        String m = AppState.isReviewMode()+Strings.decode("")+AppState.isLiteMode();

        if (viewCallback == null) {
            return;
        }
        if (AppState.isReviewMode() || AppState.isLiteMode()) {
            viewCallback.showLiteMode();
        } else {
            viewCallback.showFullMode();
        }
    }

    /**
     * Loads the popup ad used for red packets: its load sets interstitialReady, and its shown and
     * closed callbacks open the red packet page.
     */
    public void loadInsertAd(ViewGroup viewGroup) {

        popupAdHandler = AdLoader.load(activity, Strings.decode(""), viewGroup, this::onPopupAdLoaded,
                this::onPopupAdShown, HomeTabPresenter::onPopupAdFailed, HomeTabPresenter::onPopupAdRewarded,
                this::onPopupAdClosed);
        popupAdHandler.load();
    }

    /**
     * Stores the popup switch and count from the AB test; a failure leaves the saved config as it
     * was.
     */
    public void loadAbTest() {
        AbTestApi.requestMyViewPopUps(new IResponse<ABTestMyViewPopUpsInfo>() {
            @Override
            public void onSuccess(ABTestMyViewPopUpsInfo info) {
                tabCache.savePopUpsConfig(info.isPopUps(), info.getNum());
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
            }
        });

    }

    /**
     * Only runs when FeatureSwitch is enabled; otherwise bannerAdHandler stays null, and the
     * banner callbacks that start the countdown never fire.
     */
    public void loadBannerAd(ViewGroup viewGroup) {
        if (FeatureSwitch.INSTANCE.isEnabled()) {
            AppLog.log(Strings.decode(""),
                    Strings.decode(""));

            bannerAdHandler = AdLoader.load(activity, Strings.decode(""), viewGroup,
                    this::onBannerAdLoaded, this::onBannerAdShown,
                    this::onBannerAdFailed, HomeTabPresenter::onBannerAdRewarded, this::onBannerAdClosed);
            bannerAdHandler.load();
        }
    }

    /**
     * Shows right away only when the splash ad has loaded; otherwise adRetryNeeded makes the
     * listener's onAdLoaded show it as soon as the load completes.
     */
    public void showMainAdNow() {
        if (adLoaded && adHandler != null) {
            adHandler.show(activity);
            adRetryNeeded = false;
            return;
        }
        adRetryNeeded = true;
    }

    /**
     * Loads both countdown ads up front: the reward ad has no container, while the insert ad
     * renders into a container from AdContainerHolder that its callbacks later show and hide.
     */
    public void loadRewardAds() {
        AppLog.log(Strings.decode(""),
                Strings.decode(""));

        rewardAdHandler = AdLoader.load(activity, Strings.decode(""), null, this::onRewardAdLoaded,
                this::onRewardAdShown, this::onRewardAdFailed,
                this::onRewardAdRewarded, this::onRewardAdClosed);
        rewardAdHandler.load();
        adContainer = AdContainerHolder.INSTANCE.createContainer();
        insertAdHandler = AdLoader.load(activity, Strings.decode(""), adContainer,
                this::onInsertAdLoaded, this::onInsertAdShown,
                HomeTabPresenter::onInsertAdFailed, HomeTabPresenter::onInsertAdRewarded, this::onInsertAdClosed);
        insertAdHandler.load();
    }

    /**
     * The loaded callback sets splashDone, and both shown and closed end the ad flow through
     * finishAdFlow.
     */
    public void loadFeedAd(ViewGroup viewGroup) {
        feedAdHandler = AdLoader.load(activity, Strings.decode(""), viewGroup,
                this::onFeedAdLoaded, this::onFeedAdShown,
                HomeTabPresenter::onFeedAdFailed, HomeTabPresenter::onFeedAdRewarded, this::onFeedAdClosed);
        feedAdHandler.load();
    }

    public int getSelectedTabIndex() { return selectedTabIndex; }

    /**
     * Keeps the bean for showRedPacketIfNeeded. If the popup ad is loaded it is shown, and its
     * callbacks open the page afterwards; otherwise the page opens now unless the bean is marked
     * closed. popupAdHandler is set whenever interstitialReady is, since only its callback sets
     * that flag.
     */
    public void onRedPacketReceived(DoubleRedPackageBean bean) {
        this.redPacketBean = bean;
        if (viewCallback != null) {
            viewCallback.hideAdLoading();
        }
        if (interstitialReady) {
            if (viewCallback != null) {
                viewCallback.showAdLoading();
            }
            popupAdHandler.show(activity);
        } else {
            Strings.decode("");
            if (!bean.getClose()) {
                openRedPacketPage(bean);
            }
        }
    }

    /**
     * Passes the bean's ecpm and red packet value as string extras to the routed page.
     */
    public void openRedPacketPage(DoubleRedPackageBean bean) {
        ARouter.getInstance().build(Strings.decode(""))
                .withString(Strings.decode(""), Strings.decode(""))
                .withString(Strings.decode(""), bean.getEcpm())
                .withString(Strings.decode(""), bean.getRedPacketValue()).navigation();
    }

    /**
     * Called at tick 3, with three outcomes: after a failed load it moves straight to resetAds,
     * after a successful load it shows the ad, and before any result it sets pendingDialogShow for
     * onRewardAdLoaded.
     */
    public void showRewardAdIfReady() {
        if (viewCallback != null) {
            viewCallback.setAdMaskVisibility(View.GONE);
        }
        if (fullAdReady) {
            resetAds();
        } else if (rewardFinished) {
            rewardAdHandler.show(activity);
        } else {
            pendingDialogShow = true;
        }
    }

    /**
     * Ids 5 and 6 are the same ids that buildTabFragments maps to EmptyFragment.
     */
    public boolean isTabHidden(int tabId) {
        return tabId == 5 || tabId == 6;
    }

    /**
     * Always false, whatever the context and tab id.
     */
    public boolean isAdBlocked(Context context, int tabId) {
        return false;
    }

    /**
     * Always false; no auth page is ever opened here.
     */
    public boolean openAuthPageIfNeed() {
        return false;
    }

    /**
     * Runs the start-up requests at most once per presenter. Without a context it returns before
     * setting the flag, so a later call can still run them. The order is: tabs, tab visibility, AB
     * test, then HomeInitTasks.
     */
    public void initAds() {
        if (context == null) {
            return;
        }
        if (initialized) {
            return;
        }
        initialized = true;
        refreshAdsSilently(false);
        fetchTabVisibility();
        loadAbTest();
        HomeInitTasks.run();
    }


    /**
     * Passes its argument as fetchTabs' categorySwitch, which controls only the failure toast, and
     * passes true as the second argument, so fetched tabs are always applied.
     */
    public void refreshAdsSilently(boolean showToast) {
        fetchTabs(showToast, true);
    }

    /**
     * In local mode there is no request. On failure the cached tabs are loaded in the background
     * and, if categorySwitch is set, a toast shows. On success a non-null list replaces the cache,
     * and the list is applied only when the second flag is true.
     */
    public final void fetchTabs(boolean categorySwitch, boolean showToast) {
        if (TabModeConfig.INSTANCE.useLocalTabs()) {
            loadTabData(null);
        } else {
            TabApi.requestTabs(new IResponse<List<MainTabBean>>() {
                @Override
                public void onFailure(String errorCode, String errorMsg) {
                    loadTabsAsync();

                    if (categorySwitch){
                        showLoadFailToast();
                    }
                }

                @Override
                public void onSuccess(List<MainTabBean> list) {
                    if (list != null) {
                        if (tabCache != null) {
                            tabCache.saveTabsJson(JSON.toJSONString(list));
                        }
                    }

                    if (showToast){
                        loadTabData(list);
                    }
                }
            });
        }
    }

    /**
     * A failed request resets the shared switch to 0 instead of keeping an earlier value.
     */
    public void fetchTabVisibility() {
        TabApi.requestTabSwitch(new IResponse<Integer>() {
            @Override
            public void onSuccess(Integer data) {
                TabState.tabSwitch = data;
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                TabState.tabSwitch = 0;
            }
        });
    }

    /**
     * Loaded exit ads are shown at once by onExitAdLoaded; the remaining callbacks are static and
     * only build log strings.
     */
    public void initExitAd() {
        exitAdHandler = AdLoader.load(activity, Strings.decode(""), null,
                this::onExitAdLoaded, HomeTabPresenter::onExitAdShown, HomeTabPresenter::onExitAdFailed,
                HomeTabPresenter::onExitAdRewarded, HomeTabPresenter::onExitAdClosed);
        exitAdHandler.load();
    }

    /**
     * Counts down from 10 in the activity's lifecycleScope, so the countdown is cancelled with the
     * activity. Ticks go to onTimerTick and the end goes to onTimerFinish.
     */
    public void startTimer() {
        Timer.INSTANCE.countDown(
                10,
                LifecycleOwnerKt.getLifecycleScope(activity),
                this::onTimerTick,
                HomeTabPresenter::onTimerStart,
                this::onTimerFinish,
                HomeTabPresenter::onTimerCancel
        );
    }

    /**
     * Called at tick 8; shows the insert ad on whichever activity is on top, as long as it has
     * loaded since the last resetAds.
     */
    public void onTabFinish() {
        AppLog.log(Strings.decode(""), Strings.decode(""));
        if (mainAdShown) {
            AdContainerHolder.INSTANCE.showContainer(adContainer);
            insertAdHandler.show(ActivityUtils.getTopActivity());
        } else {
            // 插屏广告尚未加载完成，加载完成后再展示
            pendingStart = true;
        }
    }

    /**
     * Nothing happens in review or lite mode or once the guide is finished. Otherwise the view
     * shows the reward dialog when FeatureSwitch is enabled, or the task bubble when it is not.
     * The guide reward is then requested with empty handlers.
     */
    public void checkGuideReward() {

        String flags = AppState.isReviewMode()+Strings.decode("")+AppState.isLiteMode();

        if (AppState.isReviewMode() || AppState.isLiteMode()) {
            return;
        }
        if (GuideRewardUtils.isFinishGuide()) {
            return;
        }
        Strings.decode("");
        if (viewCallback == null) {
            return;
        }
        if (!GuideRewardUtils.isFinishGuide()) {
            if (FeatureSwitch.INSTANCE.isEnabled()) {
                viewCallback.showGuideRewardDialog();
            } else {
                viewCallback.showGuideTaskBubble();
            }
        } else {
            viewCallback.onGuideFinished();
        }

        TabApi.requestGuideReward(new IResponse<GuideRewardInfo>() {
            @Override
            public void onSuccess(GuideRewardInfo data) {
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
            }
        });
    }

    /**
     * Reached from the reward or insert ad closing, or directly after the reward ad failed. Both
     * handlers must already exist, so loadRewardAds must have run. Clearing mainAdShown stops
     * onTabFinish from showing the destroyed insert ad.
     */
    public void resetAds() {

        insertAdHandler.destroy();
        rewardAdHandler.destroy();

        if (viewCallback != null) {
            viewCallback.hideAdLoading();
        }
        mainAdShown = false;
        showAdOrFinish();
    }

    /**
     * A loaded feed ad is shown through launchWhenResumed, which waits until the activity is
     * resumed, because an ad closing may leave it paused; without a feed ad the flow ends.
     */
    public final void showAdOrFinish() {
        if (viewCallback != null) {
            viewCallback.setAdMaskVisibility(View.GONE);
        }

        if (splashDone) {
            LifecycleOwnerKt.getLifecycleScope(activity).launchWhenResumed(
                    (scope, continuation) -> showFeedAdWhenResumed(scope, continuation));

        } else {
             if (viewCallback != null) {
                 viewCallback.finishAdFlow();
             }

            Strings.decode("");
        }
    }

    /**
     * Reached from the popup ad's shown and closed callbacks; nothing opens when no bean has
     * arrived or the bean is marked closed.
     */
    public final void showRedPacketIfNeeded() {
        if (viewCallback != null) {
            viewCallback.hideAdLoading();
        }
        DoubleRedPackageBean bean = this.redPacketBean;
        if (bean != null && !bean.getClose()) {
            openRedPacketPage(this.redPacketBean);
        }
    }

    /**
     * With ads disabled, presses alternate between a toast and exit. With ads enabled, the first
     * press shows or queues the splash ad until it has shown or failed. After that a gap over 6000
     * ms shows it again, and a shorter gap exits. For example, a press at t=10000 shows the ad,
     * and a press at t=13000 exits, because 3000 is not over 6000.
     */
    public void onBackPressed() {
        if (AdSwitch.INSTANCE.isAdDisabled()) {
            AppLog.log(Strings.decode(""),
                    Strings.decode(""));
            if (firstBackPress) {
                firstBackPress = false;
                Toast.makeText(activity,
                        Strings.decode("")
                        + activity.getResources().getString(R.string.app_name), Toast.LENGTH_SHORT).show();
            } else {
                firstBackPress = true;
                if (viewCallback != null) {
                    viewCallback.exitApp();
                }
            }
        } else {
            if (!adShown && !adLoadFailed) {
                showMainAdNow();
            } else {
                AppLog.log(Strings.decode("")
                        + (System.currentTimeMillis() - lastPauseTime),
                        Strings.decode(""));
                // 距上次按返回键超过6秒则再次展示广告，否则直接退出
                if (System.currentTimeMillis() - lastPauseTime > 6000L) {
                    showMainAdNow();
                } else {
                    if (viewCallback != null) {
                        viewCallback.exitApp();
                    }
                }
            }
            // The timestamp is updated on every press in this branch, including presses that show
            // an ad.
            lastPauseTime = System.currentTimeMillis();
        }
    }

    /**
     * Sends one of three tracking events depending on the source extra: two known values and a
     * fallback for everything else.
     */
    public void handleIntent(Intent intent) {
        String source = IntentUtils.getStringExtra(intent, Strings.decode(""));
        Strings.decode("");
        String message = Strings.decode("") + source;
        if (source.equals(Strings.decode(""))) {
            StatTracker.track(Strings.decode(""),
                    Strings.decode(""));
        } else if (source.equals(Strings.decode(""))) {
            StatTracker.track(Strings.decode(""),
                    Strings.decode(""));
        } else {
            StatTracker.track(Strings.decode(""),
                    Strings.decode(""));
        }
    }

    /**
     * Each callback returns a Kotlin Unit to fit the function types that AdLoader takes; returning
     * null is accepted from Java.
     */
    private Unit onExitAdLoaded() {
        AppLog.log(Strings.decode(""),
                Strings.decode(""));
        exitAdHandler.show(activity);
        return null;
    }

    public static Unit onExitAdShown() {
        Strings.decode("");
        return null;
    }

    public static Unit onExitAdFailed(String msg) {
        String message = Strings.decode("") + msg;
        return null;
    }

    public static Unit onExitAdRewarded() {
        return null;
    }

    public static Unit onExitAdClosed() {
        Strings.decode("");
        return null;
    }

    /**
     * Flags are set whichever order things happen in: a pending tick-3 request is served now, and
     * rewardFinished lets a later tick show the ad directly.
     */
    private Unit onRewardAdLoaded() {
        AppLog.log(Strings.decode(""),
                Strings.decode(""));
        if (pendingDialogShow) {
            rewardAdHandler.show(activity);
        }
        rewardFinished = true;
        return null;
    }

    /**
     * Hides the insert ad's container while the reward ad is on screen.
     */
    private Unit onRewardAdShown() {
        AdContainerHolder.INSTANCE.hideContainer(adContainer);
        AppLog.log(Strings.decode(""),
                Strings.decode(""));
        return null;
    }

    /**
     * A failed reward ad makes tick 3 skip ahead to resetAds instead of waiting.
     */
    private Unit onRewardAdFailed(String msg) {
        fullAdReady = true;
        AppLog.log(Strings.decode(""),
                Strings.decode(""));
        return null;
    }

    /**
     * Recording the reward stops onTimerFinish from calling showAdOrFinish; the close callback
     * runs resetAds instead.
     */
    private Unit onRewardAdRewarded() {
        tabAdDone = true;
        AppLog.log(Strings.decode(""),
                Strings.decode(""));
        return null;
    }

    /**
     * Closing the reward ad destroys both countdown ads and moves on to the feed ad or the end of
     * the flow.
     */
    private Unit onRewardAdClosed() {
        resetAds();
        AppLog.log(Strings.decode(""),
                Strings.decode(""));
        return null;
    }

    /**
     * When tick 8 has already passed, the ad is shown now in its container, on the activity that
     * is on top.
     */
    private Unit onInsertAdLoaded() {
        mainAdShown = true;
        if (pendingStart) {
            AdContainerHolder.INSTANCE.showContainer(adContainer);
            if (viewCallback != null) {
                viewCallback.showAdLoading();
            }
            insertAdHandler.show(ActivityUtils.getTopActivity());
        }
        AppLog.log(Strings.decode(""),
                Strings.decode(""));
        return null;
    }

    /**
     * The container is only needed until the ad itself is visible.
     */
    private Unit onInsertAdShown() {
        AdContainerHolder.INSTANCE.hideContainer(adContainer);
        AppLog.log(Strings.decode(""),
                Strings.decode(""));
        return null;
    }

    public static Unit onInsertAdFailed(String msg) {
        AppLog.log(Strings.decode(""),
                Strings.decode(""));
        return null;
    }

    public static Unit onInsertAdRewarded() {
        Strings.decode("");
        return null;
    }

    /**
     * Closing the insert ad takes the same path as closing the reward ad.
     */
    private Unit onInsertAdClosed() {
        resetAds();
        AppLog.log(Strings.decode(""),
                Strings.decode(""));
        return null;
    }

    /**
     * Only sets a flag; the ad is shown later by onRedPacketReceived.
     */
    private Unit onPopupAdLoaded() {
        AppLog.log(Strings.decode(""),
                Strings.decode(""));
        interstitialReady = true;
        return null;
    }

    /**
     * Opens the red packet page once the popup ad appears.
     */
    private Unit onPopupAdShown() {
        showRedPacketIfNeeded();
        Strings.decode("");
        return null;
    }

    public static Unit onPopupAdFailed(String msg) {
        String message = Strings.decode("") + msg;
        return null;
    }

    public static Unit onPopupAdRewarded() {
        Strings.decode("");
        return null;
    }

    /**
     * Also tries the red packet page when the popup closes.
     */
    private Unit onPopupAdClosed() {
        showRedPacketIfNeeded();
        Strings.decode("");
        return null;
    }

    /**
     * When showPendingAd has already run, calling it again shows the banner that just loaded.
     */
    private Unit onBannerAdLoaded() {
        AppLog.log(Strings.decode("") + pendingPageShow,
                Strings.decode(""));
        resumeAdPending = true;
        if (pendingPageShow) {
            showPendingAd();
        }
        return null;
    }

    /**
     * Shown and closed both end the banner stage and start the countdown.
     */
    private Unit onBannerAdShown() {
        resetTabs();
        Strings.decode("");
        return null;
    }

    /**
     * If the page is already waiting, the countdown starts now; otherwise pendingSceneShow lets
     * showPendingAd start it later.
     */
    private Unit onBannerAdFailed(String msg) {
        if (pendingPageShow) {
            resetTabs();
        }
        pendingSceneShow = true;
        String message = Strings.decode("") + msg;
        return null;
    }

    public static Unit onBannerAdRewarded() {
        Strings.decode("");
        return null;
    }

    private Unit onBannerAdClosed() {
        resetTabs();
        Strings.decode("");
        return null;
    }

    /**
     * Loading alone counts here; showAdOrFinish later decides to show the feed ad.
     */
    private Unit onFeedAdLoaded() {
        AppLog.log(Strings.decode(""),
                Strings.decode(""));
        splashDone = true;
        return null;
    }

    /**
     * Once the feed ad is on screen, the view can end the ad flow.
     */
    private Unit onFeedAdShown() {
        if (viewCallback != null) {
            viewCallback.finishAdFlow();
        }
        Strings.decode("");
        return null;
    }

    public static Unit onFeedAdFailed(String msg) {
        String message = Strings.decode("") + msg;
        return null;
    }

    public static Unit onFeedAdRewarded() {
        Strings.decode("");
        return null;
    }

    /**
     * Closing the feed ad ends the flow, the same as showing it.
     */
    private Unit onFeedAdClosed() {
        if (viewCallback != null) {
            viewCallback.finishAdFlow();
        }
        Strings.decode("");
        return null;
    }

    /**
     * Body of the launchWhenResumed block; it returns null as the coroutine result. feedAdHandler
     * exists here because splashDone is only set by its loaded callback.
     */
    private Object showFeedAdWhenResumed(CoroutineScope scope, Continuation<? super Unit> continuation) {
        Strings.decode("");
        if (viewCallback != null) {
            viewCallback.showAdLoading();
        }
        feedAdHandler.show(activity);
        return null;
    }

    // 倒计时到3秒展示激励广告，到8秒展示插屏广告
    private Unit onTimerTick(Integer seconds) {
        // The view gets every tick; any value other than 3 or 8, including the last one, only
        // updates the countdown display.
        if (viewCallback != null) {
            viewCallback.onCountDown(seconds);
        }
        if (seconds == 3) {
            AppLog.log(Strings.decode(""),
                    Strings.decode(""));
            showRewardAdIfReady();
        } else if (seconds == 8) {
            AppLog.log(Strings.decode(""),
                    Strings.decode(""));
            onTabFinish();
        }
        return null;
    }

    /**
     * Only logs; the countdown needs no setup.
     */
    public static Unit onTimerStart() {
        AppLog.log(Strings.decode(""),
                Strings.decode(""));
        return null;
    }

    /**
     * If the reward was never granted, the flow moves on to the feed ad or ends; with a reward,
     * resetAds from the close callback takes over.
     */
    private Unit onTimerFinish() {
        AppLog.log(Strings.decode("")
                + tabAdDone, Strings.decode(""));
        if (!tabAdDone) {
            showAdOrFinish();
        }
        return null;
    }

    /**
     * Cancellation does nothing, so flags set before it remain as they are.
     */
    public static Unit onTimerCancel() {
        return null;
    }

}
