/*
 * Holds one dictionary entry as a BmobObject subclass with plain getters and setters: a Russian
 * word with its id, stress position, Chinese translation, bilingual example, inflections and a
 * save timestamp. Equality and string output look at only some of these fields.
 */
package com.wh.entity;

import cn.bmob.v3.BmobObject;

/**
 * 单词实体
 *
 */
public class Word extends BmobObject {

	/**
	 * id
	 */
	private int wid;
	
	/**
	 * 单词
	 */
	private String ruword;

	/**
	 * 重音位置
	 */
	private int zhongyin;

	/**
	 * 中文翻译
	 */
	private String translation;

	/**
	 * 双语例句
	 */
	private String shuangyu;
	
	/**
	 * 变化
	 */
	private String bianhua;
	
	/**
	 * 收藏时间
	 */
	private long save;

	public Word() {
	}


	/**
	 * Fills only the four core fields; shuangyu and bianhua stay null and save stays 0 until they
	 * are set.
	 */
	public Word(int wid, String ruword, int zhongyin, String translation) {
		super();
		this.wid = wid;
		this.ruword = ruword;
		this.zhongyin = zhongyin;
		this.translation = translation;
	}

	public int getWid() {
		return wid;
	}

	public void setWid(int wid) {
		this.wid = wid;
	}

	public String getRuword() {
		return ruword;
	}

	public void setRuword(String ruword) {
		this.ruword = ruword;
	}

	public int getZhongyin() {
		return zhongyin;
	}

	public void setZhongyin(int zhongyin) {
		this.zhongyin = zhongyin;
	}
	

	public String getTranslation() {
		return translation;
	}

	public void setTranslation(String translation) {
		this.translation = translation;
	}

	public String getShuangyu() {
		return shuangyu;
	}

	public void setShuangyu(String shuangyu) {
		this.shuangyu = shuangyu;
	}

	public String getBianhua() {
		return bianhua;
	}

	public void setBianhua(String bianhua) {
		this.bianhua = bianhua;
	}


	public long getSave() {
		return save;
	}

	public void setSave(long save) {
		this.save = save;
	}


	@Override
	public String toString() {
		// Prints wid, ruword, zhongyin and translation only; for example wid 12, word "дом",
		// stress 1 and translation "房子" give {12,дом,1,房子}.
		StringBuilder sb = new StringBuilder();
		sb.append("{");
		sb.append(wid);
		sb.append(",");
		sb.append(ruword);
		sb.append(",");
		sb.append(zhongyin);
		sb.append(",");
		sb.append(translation);
		sb.append("}");
		return sb.toString();
	}

	@Override
	public boolean equals(Object o) {
		// Two words are equal when their ruword strings match, whatever their id, stress or
		// translation, so {1,дом,...} equals {7,дом,...} and list lookups such as contains or
		// remove match on spelling alone.
		boolean equal = false;
		if (o != null && o instanceof Word) {
			final Word other = (Word) o;
			if (other.ruword.equals(ruword)) {
				equal = true;
			}
		}
		return equal;
	}
}
