// Stand-in for the com.xiang.yun ad SDK's ad handler (not served by any registry). It delivers no
// ad: a load fails, unless a test sets fill = true; then it loads, shows, and close() stands for
// the user watching the ad to its end and closing it. Callbacks arrive on the main looper.
package com.xiang.yun.major.adcore.core;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.xiang.yun.common.base.common.ad.XYAdRequest;

import unnamed.AdErrorInfo;
import unnamed.AdEventListener;

public class XYAdHandler {
    public static boolean fill;
    public boolean showing;
    private final Handler main = new Handler(Looper.getMainLooper());
    private AdEventListener listener;
    private boolean loaded;

    public XYAdHandler(Activity activity, XYAdRequest request) {
    }

    public void setAdListener(AdEventListener listener) {
        this.listener = listener;
    }

    public void load() {
        boolean filled = fill;
        main.post(() -> {
            loaded = filled;
            if (listener == null) return;
            if (filled) listener.onAdLoaded();
            else listener.onAdFailed("no fill");
        });
    }

    public void show(Activity activity) {
        main.post(() -> {
            if (listener == null) return;
            showing = loaded;
            if (loaded) listener.onAdShowed();
            else listener.onAdShowFailed(new AdErrorInfo("not loaded"));
        });
    }

    public void destroy() {
        listener = null;
        loaded = false;
        showing = false;
    }

    public void close() {
        AdEventListener l = listener;
        if (!showing || l == null) return;
        showing = false;
        l.onRewarded();
        l.onAdClosed();
    }
}
