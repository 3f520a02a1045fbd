/*
 * Looks up a word: downloads its page, extracts the marked headword, bianhua, shuangyu and
 * translation, and returns null if any step throws.
 */
package com.wh.search.yiku;

import com.wh.entity.Word;
import com.wh.search.SearchEngine;

public class YiKuSearchEngine extends SearchEngine {

	@Override
	public Word search(String ruword) {
		NetTool netTool = new NetTool();
		RegUtil regutil = new RegUtil();

		Word word = new Word();
		try {
			String html = netTool.getHtmlCode(ruword);

			GetDataTool getDataTool = new GetDataTool();
			String zhongyinruword = regutil.deleteEM(getDataTool.getWord(html));
			// Example: abc^d gives the plain word abcd and zhongyin 3, the index just after the
			// marked letter; with no ^ it stays 0.
			String plainRuword = zhongyinruword.replace("^", "");
			int zhongyin = 0;
			if (zhongyinruword.contains("^")) {
				zhongyin = zhongyinruword.indexOf("^");
			}

			word.setRuword(plainRuword.toLowerCase());
			word.setZhongyin(zhongyin);

			word.setBianhua(getDataTool.getBianHua(html));

			word.setShuangyu(getDataTool.getShuangyu(html));

			word.setTranslation(getDataTool.getTranslation(html));
		} catch (Exception e) {
			word = null;
		}
		return word;
	}

}
