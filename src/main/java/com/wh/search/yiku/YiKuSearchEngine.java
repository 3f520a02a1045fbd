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
			String str = netTool.getHtmlCode(ruword);

			GetDataTool getDataTool = new GetDataTool();
			// For example "м<em>о</em>ре" gives "мо^ре". Here ^ is at index 2, so zhongyin is 2
			// and the word is "море".
			String zhongyinruword = regutil.deleteEM(getDataTool.getWord(str));
			String myruword = zhongyinruword.replace("^", "");
			// 0 means the headword carried no stress mark.
			int zhongyin = 0;
			if (zhongyinruword.contains("^")) {
				zhongyin = zhongyinruword.indexOf("^");
			}

			word.setRuword(myruword.toLowerCase());
			word.setZhongyin(zhongyin);

			String bianhuaStr = getDataTool.getBianHua(str);
			word.setBianhua(bianhuaStr);

			String shuangyuStr = getDataTool.getShuangyu(str);
			word.setShuangyu(shuangyuStr);

			String translation = getDataTool.getTranslation(str);

			word.setTranslation(translation);
		} catch (Exception e) {
			word = null;
		}
		return word;
	}

}
