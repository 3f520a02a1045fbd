/*
 * Static helpers that ask DownloadService to start or stop a file download by sending it an intent
 * with action ACTION_START or ACTION_STOP and the FileInfo in the "fileinfo" extra; the service
 * handles each action.
 */
package com.wh.down;

import android.content.Context;
import android.content.Intent;

import com.wh.down.bean.FileInfo;
import com.wh.down.service.DownloadService;

/**
 * 文件下载辅助类
 */
public class DownManager {

	/**
	 * 开始下载
	 * @param fileInfo 下载文件信息
	 */
	public static void down(Context context,FileInfo fileInfo){
		Intent intent = new Intent(context, DownloadService.class);
		intent.setAction("ACTION_START");
		intent.putExtra("fileinfo", fileInfo);
		context.startService(intent);
	}
	
	/**
	 * 停止下载
	 * @param fileInfo 下载文件信息
	 */
	public static void stop(Context context,FileInfo fileInfo){
		Intent intent = new Intent(context, DownloadService.class);
		intent.setAction("ACTION_STOP");
		intent.putExtra("fileinfo", fileInfo);
		context.startService(intent);
	}
}
