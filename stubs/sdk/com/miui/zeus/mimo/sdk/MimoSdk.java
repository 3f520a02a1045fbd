// Stand-in for the MiMo ad SDK (not served): initialises nothing; its ads report that none is available.
package com.miui.zeus.mimo.sdk;

import android.content.Context;

public class MimoSdk {
    public static void init(Context context, String appId) {
    }
}
