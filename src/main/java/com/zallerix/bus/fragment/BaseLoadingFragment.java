/*
 * Fragment base that keeps one loading dialog and shows or hides it on request. showLoading builds
 * the dialog lazily through the overridable createLoadingDialog and skips showing if it is already
 * visible. onDestroy dismisses the dialog and drops it, so a later showLoading creates a new one.
 */
package com.zallerix.bus.fragment;

import com.air.stepaward.base.fragment.BaseFragment;
import com.zallerix.bus.dialog.BaseLoadingDialog;

public abstract class BaseLoadingFragment extends BaseFragment {
    public BaseLoadingDialog loadingDialog;

    public void showLoading() {
        if (isDetached() || isPageDestroyed())
            return;
        if (getContext() == null)
            return;

        // Any failure while creating or showing the dialog is swallowed, which leaves the loading
        // dialog hidden.
        try {
            if (loadingDialog == null) {
                loadingDialog = createLoadingDialog();
            }
            if (!isLoadingShowing()) {
                loadingDialog.show();
            }
        } catch (Exception e) {
            return;
        }
    }

    public BaseLoadingDialog createLoadingDialog() {
        return new BaseLoadingDialog(getContext());
    }

    public boolean isLoadingShowing() {
        return loadingDialog != null && loadingDialog.isShowing();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    public void dismissLoading() {
        if (isLoadingShowing()) {
            loadingDialog.dismiss();
        }
    }
}
