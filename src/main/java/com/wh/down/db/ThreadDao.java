package com.wh.down.db;

import com.wh.down.bean.ThreadInfo;

import java.util.List;

/**
 * Stores per-thread progress keyed by download URL and thread id, so a paused download can resume
 * where each thread stopped.
 */
public interface ThreadDao {
	/**
	 * 获取数据库中当前线程执行信息
	 * @param url 文件下载地址
	 */
	public  List<ThreadInfo> getThreads(String url);
	
	/**
	 * 将线程执行信息储存到数据库
	 * @param threadInfo 线程执行信息
	 */
	public  void insertThread(ThreadInfo threadInfo);
	
	/**
	 * 删除数据库中部分线程执行信息
	 * @param url 文件下载地址
	 */
	public  void deleteThread(String url);
	
	/**
	 * 修改线程信息
	 * @param url 文件下载地址
	 * @param threadId 线程id
	 * @param finished 已完成大小
	 */
	public  void updateThread(String url, int threadId, int finished);

	/**
	 * 判断文件信息是否存在
	 * @param url 文件下载地址
	 * @param threadId 线程id
	 */
	public boolean isExists(String url, int threadId);
}
