// Stand-in for MSA OAID SDK's com.bun.miitmdid.content.ContextKeeper: hands out the application context.
package com.bun.miitmdid.content;

import android.content.Context;
import com.blankj.utilcode.util.Utils;

public class ContextKeeper {
    public static Context getApplicationContext() {
        return Utils.getApp();
    }
}
