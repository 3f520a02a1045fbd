/*
 * Sets up process-wide state when the application starts. onCreate registers this object with App,
 * creates the activity list that quit later walks, configures the shared ImageLoader and installs
 * the crash handler. quit finishes every non-null activity in that list and then empties it.
 * Anything that adds to the list must run after onCreate, since the list is created there.
 */
package com.wh.russiandictionary;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Environment;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.wh.util.CrashHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class WHApplication extends Application {
	public int point = 0;

	@Override
	public void onCreate() {
		super.onCreate();
		App.setApp(this);
		unDestroyActivitys = new ArrayList<Activity>();
		initImageLoader(this, null);
		CrashHandler.getInstance().init(this);
	}

	public List<Activity> unDestroyActivitys;

	/**
	 * A null defaultOptions falls back to buildImageOptions. Five loader threads run at priority
	 * NORM_PRIORITY - 2, i.e. 5 - 2 = 3, and LIFO order serves the newest request first. The
	 * memory cache limit is 1024 * 1024 * 30 = 31,457,280 bytes. Disk files go under the external
	 * storage root, named by an MD5 of the image key.
	 */
	public static void initImageLoader(Context context,
			DisplayImageOptions defaultOptions) {
		if (defaultOptions == null) {
			defaultOptions = buildImageOptions(context);
		}
		ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(
				context);
		config.threadPoolSize(5)
				.defaultDisplayImageOptions(defaultOptions)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.memoryCache(new WeakMemoryCache())
				.memoryCacheSize(1024 * 1024 * 30)
				.discCache(
						new UnlimitedDiscCache(new File(Environment
								.getExternalStorageDirectory()
								+ "/russiandictionary/.imagecache")));
		ImageLoader.getInstance().init(config.build());
	}

	private static DisplayImageOptions buildImageOptions(Context context) {
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.logo200)
				.showImageForEmptyUri(R.drawable.logo200)
				.showImageOnFail(R.drawable.logo200).considerExifParams(true)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.build();
	}

	/**
	 * Null entries are skipped. Clearing afterwards drops the references, so a second call finds
	 * nothing to finish.
	 */
	public void quit() {
		for (Activity activity : unDestroyActivitys) {
			if (activity != null) {
				activity.finish();
			}
		}
		unDestroyActivitys.clear();
	}
}
