/*
 * Downloads one file over HTTP with several threads, each fetching its own byte range with a Range
 * request and writing it at the same offset in a file under DownloadService.DOWN_DIR. download()
 * either resumes the ranges saved for the file's url or splits the length into blocks and saves
 * new ranges, then runs one DownloadThread per range on DownloadService.threadPool. Threads add
 * their bytes to a shared counter, broadcast ACTION_UPDATE about once a second, and save progress
 * and stop once isPaused is set. When the last thread finishes, ACTION_FINISHED is broadcast and
 * the saved ranges are deleted.
 */
package com.wh.down.service;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.wh.down.bean.FileInfo;
import com.wh.down.bean.ThreadInfo;
import com.wh.down.db.ThreadDao;
import com.wh.down.db.ThreadDaoImpl;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 下载任务类
 */
public class DownloadTask {
	private Context mContext = null;
	private FileInfo mFileInfo = null;
	private List<DownloadThread> mThreads;
	private int mThreadNum = 1;
	private int fileFinished = 0;
	public boolean isPaused = false;
	private ThreadDao mDao = null;

	/**
	 * 构造方法
	 * @param fileInfo 文件信息
	 * @param threadNum 线程数量
	 */
	public DownloadTask(Context context, FileInfo fileInfo, int threadNum) {
		mContext = context;
		mFileInfo = fileInfo;
		mThreadNum = threadNum;
		mDao = new ThreadDaoImpl(mContext);
		mThreads = new ArrayList<DownloadThread>(threadNum);
	}

	/**
	 * 下载
	 */
	public void download() {
		List<ThreadInfo> threadInfos = mDao.getThreads(mFileInfo.getUrl());
		int block;
		// Integer division: length 1000 with 3 threads gives block 333 and ranges 0-332, 333-665
		// and 666 up to the length, because the last end is set to the file length to take the
		// remainder.
		block = mFileInfo.getLength() / mThreadNum;
		if (threadInfos.size() == 0) {
			for (int i = 0; i < mThreadNum; i++) {
				ThreadInfo threadInfo = new ThreadInfo(i + 1, mFileInfo.getUrl(), i * block, (i + 1) * block - 1, 0);
				if (i == mThreadNum - 1) {
					threadInfo.setEnd(mFileInfo.getLength());
				}
				threadInfos.add(threadInfo);
				mDao.insertThread(threadInfo);
			}
		}
		for (ThreadInfo info : threadInfos) {
			DownloadThread thread = new DownloadThread(info);
			mThreads.add(thread);
			DownloadService.threadPool.execute(thread);
		}
	}

	/**
	 * 判断线程池里所有的线程是否都结束
	 */
	public synchronized void checkAllThreadFinished() {
		// Runs on whichever download thread has just completed its range; it does nothing while
		// any thread's isFinished is still false.
		boolean allFinished = true;
		Log.d("file", "checkAllThreadFinished");
		for (DownloadThread thread : mThreads) {
			Log.d("file", "foreach");
			if (thread.isFinished == false) {
				allFinished = false;
				Log.d("file", "unfinished");
				break;
			} else {
				Log.d("file", "finished");
			}
		}
		if (allFinished) {
			Intent intent=new Intent("ACTION_FINISHED").putExtra("fileInfo", mFileInfo);
			mContext.sendBroadcast(intent);
			mDao.deleteThread(mFileInfo.getUrl());
		}
	}

	/**
	 * Running total shared by all threads; each thread first adds its already finished bytes, so a
	 * resumed download reports overall progress.
	 */
	public synchronized int addDownload(int finished) {
		return this.fileFinished += finished;
	}

	/**
	 * 下载线程
	 */
	private class DownloadThread extends Thread {
		public boolean isFinished = false;
		private ThreadInfo mThreadInfo;

		public DownloadThread(ThreadInfo threadInfo) {
			mThreadInfo = threadInfo;
		}

		@Override
		public void run() {
			HttpURLConnection conn = null;
			RandomAccessFile raf = null;
			InputStream input = null;
			int start;
			try {
				URL url = new URL(mThreadInfo.getUrl());
				conn = (HttpURLConnection) url.openConnection();
				conn.setConnectTimeout(3000);
				conn.setRequestMethod("GET");
				// Resumes inside the range: a thread with 500 finished bytes in a range starting
				// at 1000 requests from byte 1500 and seeks the file there.
				start = mThreadInfo.getStart() + mThreadInfo.getFinished();
				conn.setRequestProperty("Range", "bytes=" + start + "-" + mThreadInfo.getEnd());
				File file = new File(DownloadService.DOWN_DIR, mFileInfo.getFileName());
				raf = new RandomAccessFile(file, "rwd");
				raf.seek(start);
				addDownload(mThreadInfo.getFinished());
				Intent intent = new Intent("ACTION_UPDATE");
				// Only a 206 partial-content reply is read; any other status ends the thread
				// without setting isFinished.
				if (conn.getResponseCode() == 206) {
					input = conn.getInputStream();
					byte[] bytes = new byte[1024 * 4];
					long time = System.currentTimeMillis();
					int len = -1;
					while ((len = input.read(bytes)) != -1) {
						raf.write(bytes, 0, len);
						addDownload(len);
						mThreadInfo.setFinished(mThreadInfo.getFinished() + len);
						if (System.currentTimeMillis() - time > 1000) {
							intent.putExtra("finished", fileFinished);
							intent.putExtra("fileInfo", mFileInfo);
							mContext.sendBroadcast(intent);
							time = System.currentTimeMillis();
						}
						// Pause is checked after each buffer of up to 4096 bytes; the finished
						// count is written to the database so a later download() resumes from it.
						if (isPaused) {
							mDao.updateThread(mThreadInfo.getUrl(), mThreadInfo.getId(), mThreadInfo.getFinished());
							return;
						}
					}
					isFinished = true;
					checkAllThreadFinished();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (input != null) {
						input.close();
					}
					if (raf != null) {
						raf.close();
					}
					if (conn != null) {
						conn.disconnect();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
