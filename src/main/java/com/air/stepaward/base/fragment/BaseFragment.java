/*
 * Base page that calls initNonLazy from onViewCreated when isNonLazyMode allows, and records when
 * onDestroy has run.
 */
package com.air.stepaward.base.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/** Base of the host's pages: non-lazy pages set themselves up once their view exists. */
public abstract class BaseFragment extends Fragment {
    private boolean pageDestroyed;

    /**
     * Defaults to true, so initNonLazy runs again each time the view is recreated unless a
     * subclass overrides this.
     */
    public boolean isNonLazyMode() {
        return true;
    }

    public void initNonLazy() {
    }

    public boolean isPageDestroyed() {
        return pageDestroyed;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (isNonLazyMode()) {
            initNonLazy();
        }
    }

    @Override
    public void onDestroy() {
        // Set before super so isPageDestroyed already reads true during teardown.
        pageDestroyed = true;
        super.onDestroy();
    }
}
