/*
 * Reports whether the device has a usable network: false when there is no active network,
 * otherwise that network's availability flag.
 */
package com.wh.search.yiku;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetUtil {
	public static boolean isHaveNet(Context context) {
		boolean available = false;
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		if (info != null) {
			available = info.isAvailable();
		}
		return available;
	}
}
