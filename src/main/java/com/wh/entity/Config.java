package com.wh.entity;

/**
 * 配置文件名字集合
 */

public class Config {

	/**
	 * SharedPreferences配置文件名称
	 */
	public static String SP_FILE_CONFIG = "CONFIG";
	/**
	 * 是否关闭自动补全
	 */
	public static String SP_COLUMN_AUTOWORDS = "AUTOWORDS";
	/**
	 * 是否关闭广告
	 */
	public static String SP_COLUMN_CLOSE_AD = "CLOSE_AD";
	/**
	 * 是否关闭广告(长期)
	 */
	public static String SP_COLUMN_CLOSE_AD_LONG = "CLOSE_AD_LONG";
	/**
	 * 是否第一次安装
	 */
	public static String SP_COLUMN_FIRST_INSTALL = "FIRST_INSTALL31";

	/**
	 * 是否购买过当日
	 */
	public static String SP_COLUMN_BUY_DAY = "BUY_DAY";
	
	
	/**
	 * 云配置读取key
	 */
	public static String UMENG_GETKEYINFO = "UMENG_GETKEYINFO";
	/**
	 * 设置关于的版本key
	 */
	public static String UMENG_ABOUT = "about32";
	/**
	 * 公告的key
	 */
	public static String UMENG_NOTICE = "notice";
}
