/*
 * Base for single pages that inflates its layout once and forwards lifecycle signals to a
 * lazy-load helper. Activity creation, resume and visible-hint changes each notify
 * lazyLoadCallback. Its callbacks route to onVisible, onInvisible and lazyFetchData, which
 * subclasses override along with getLayoutId.
 */
package com.zallerix.bus.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import unnamed.LazyLoadHelper;

/**
 * 所有单个的页面集成自这里
 */
public abstract class LayoutBaseFragment extends BaseLoadingFragment {
    public final String argumentKey = "position";
    public View rootView;
    public boolean isViewCreated = false;
    public boolean isVisibleToUser;
    /**
     * 懒加载真正在代码中的实现
     */
    public LazyLoadCallback lazyLoadCallback = new LazyLoadCallback(this);

    public int getPosition() {
        // Reads the int stored under "position"; returns -1 without arguments, and 0 when
        // arguments exist but lack the key.
        return null != getArguments() ? getArguments().getInt(argumentKey) : -1;
    }

    @Override
    public boolean isNonLazyMode() {
        return false;
    }

    @CallSuper
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        lazyLoadCallback.onHostActivityCreated();
    }

    /**
     * 布局只在第一次创建时加载，之后复用
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // isViewCreated is never reset in this class, so a view recreated after onDestroyView
        // returns the same rootView instead of inflating again.
        if (!isViewCreated) {
            rootView = inflater.inflate(getLayoutId(), container, false);
            isViewCreated = true;
        }
        return rootView;
    }

    @CallSuper
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * 当前Fragment不可见
     */
    public void onInvisible() {
        isVisibleToUser = false;
    }

    @CallSuper
    @Override
    public void onResume() {
        super.onResume();
        // Goes through the overridable dispatchResume before the helper hears about the resume.
        dispatchResume();
    }

    /**
     * 当前Fragment可见
     */
    public void onVisible() {
        isVisibleToUser = true;
    }

    /**
     * 懒加载请求数据
     */
    public void lazyFetchData() {
    }

    /**
     * 设置布局id
     *
     * @return 布局资源id
     */
    @LayoutRes
    public abstract int getLayoutId();

    /**
     * 上层实现非懒加载模式
     */
    @Override
    public void initNonLazy() {}

    public void dispatchResume() {
        lazyLoadCallback.onHostResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // super runs first so getUserVisibleHint already returns the new value when the helper is
        // notified.
        lazyLoadCallback.onHostVisibleHintChanged();
    }

    /**
     * 懒加载的实现
     */
    public class LazyLoadCallback extends LazyLoadHelper {

        /**
         * Takes the outer fragment; the overrides below call back into that instance through
         * LayoutBaseFragment.this.
         */
        public LazyLoadCallback(Fragment fragment) {
            super(fragment);
        }

        @Override
        public void onFragmentVisible() {
            String msg = "当前的 pos:" + getPosition();
            LayoutBaseFragment.this.onVisible();
        }

        @Override
        public void onLazyLoad() {
            LayoutBaseFragment.this.lazyFetchData();
        }

        @Override
        public void onFragmentInvisible() {
            LayoutBaseFragment.this.onInvisible();
        }
    }
}
