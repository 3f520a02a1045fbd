/*
 * Holds file-system paths, each built once at class load by appending to the external storage
 * directory, so the word database, text files, audio and crash logs share one app folder.
 */
package com.wh.entity;

import android.os.Environment;

/**
 * 字符串常量定义集合
 * 
 */
public class EntityString {

	public static String sdpath = Environment.getExternalStorageDirectory() + "/";

	public static String path = sdpath;

	/**
	 * Static fields initialize in the order written, and each path here reads one declared above
	 * it; moving a line above its base would put null into the path.
	 */
	public static String filedir = sdpath + "/russiandictionary";

	public static String dbfiledir = filedir + "/db";

	public static String txtfiledir = filedir + "/txt";

	public static String mp3filedir = filedir + "/mp3";

	/**
	 * Unlike the other directory paths, this one ends in a slash, so a file name can be appended
	 * directly.
	 */
	public static String crashfiledir = filedir + "/crash/";
	public static String dbfilepath = dbfiledir + "/ruzhs.dat";
	/**
	 * 旧版本数据库路径
	 */
	public static String olddbfilepath2 = dbfiledir + "/my.dat";

	public static String olddbfilepath = dbfiledir + "/dat";
	/**
	 * yuanxing.dic 词库路径
	 */
	public static String dbyuanxingpath = dbfiledir + "/yuanxing.dic";

	/**
	 * 常用语txt文件路径
	 */
	public static String richangyongyufilepath = txtfiledir + "/richangyongyu.txt";

	/**
	 * 语法txt文件路径
	 */
	public static String yufafilepath = txtfiledir + "/yufa.txt";

	/**
	 * 单词txt文件路径
	 */
	public static String wordsfilepath = txtfiledir + "/words.txt";

	/**
	 * 阅读txt文件路径
	 */
	public static String yuedufilepath = txtfiledir + "/yuedu.txt";

	/**
	 * 标题txt文件路径
	 */
	public static String titlesfilepath = txtfiledir + "/titles.txt";
}
