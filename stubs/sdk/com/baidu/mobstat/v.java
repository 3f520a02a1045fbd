// Stand-in for the Baidu statistics SDK (not served): the calls the app makes, recorded nowhere.
package com.baidu.mobstat;

import android.content.Context;

public class v {
    public static void f(Context context, boolean autoTrace, boolean debug) {
    }

    public static void j(Context context) {
    }

    public static void h(Context context, String eventId, String label) {
    }
}
