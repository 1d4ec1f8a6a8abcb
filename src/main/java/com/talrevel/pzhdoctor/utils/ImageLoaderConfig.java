/*
 * Sets up the global Universal Image Loader and holds one shared set of display options for group
 * avatars.
 */
package com.talrevel.pzhdoctor.utils;

import android.content.Context;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.talrevel.pzhdoctor.R;

/**
 * 图片加载的配置
 */
public class ImageLoaderConfig {
	private static DisplayImageOptions teamPicOptions;

	/**
	 * 应用启动时初始化ImageLoader
	 */
	public static void initImageLoader(Context context) {
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.defaultDisplayImageOptions(new DisplayImageOptions.Builder()
						.cacheInMemory(true)
						.cacheOnDisk(true)
						.build())
				.build();
		// ImageLoader refuses display calls until init has run, so this must be called once at
		// startup, before any image is shown.
		ImageLoader.getInstance().init(config);
	}

	/**
	 * 群头像：没有头像或加载失败时显示默认的群图标
	 */
	public static DisplayImageOptions getTeamPicOptions() {
		// Created on first request and then reused, so all callers share one options object.
		if (teamPicOptions == null) {
			teamPicOptions = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.ic_team)
					.showImageForEmptyUri(R.drawable.ic_team)
					.showImageOnFail(R.drawable.ic_team)
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.build();
		}
		return teamPicOptions;
	}
}
