// Stand-in for the com.xiang.yun ad SDK's ad request (not served by any registry): names an ad
// position and the container it would draw in; the stand-in SDK draws nothing.
package com.xiang.yun.common.base.common.ad;

import android.view.ViewGroup;

public class XYAdRequest {
    public XYAdRequest(String position) {
    }

    public XYAdRequest(String position, ViewGroup container) {
    }
}
