/*
 * Fetches the page for a word and fills a Word from dict sections 2, 3 and 4 as translation,
 * shuangyu and bianhua; zhongyin is fixed at 0 and the word is kept as given.
 */
package com.wh.search.qianyi;

import com.wh.entity.Word;
import com.wh.search.SearchEngine;

public class QianYiSearchEngine extends SearchEngine {

	@Override
	public Word search(String aim) {
		String content = NetTool.getHtmlCode(aim);
		DataTool dataTool = new DataTool();
		String dict2 = dataTool.getDict2(content);
		String dict3 = dataTool.getDict3(content);
		String dict4 = dataTool.getDict4(content);

		Word word = new Word();
		word.setRuword(aim);
		word.setZhongyin(0);
		word.setTranslation(dict2);
		word.setShuangyu(dict3);
		word.setBianhua(dict4);
		
		return word;
	}

}
