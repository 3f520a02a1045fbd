/*
 * Engine the factory builds for code 2; its search returns null for every input.
 */
package com.wh.search.baidu;

import com.wh.entity.Word;
import com.wh.search.SearchEngine;

public class BaiDuSearchEngine extends SearchEngine {

	@Override
	public Word search(String aim) {
		return null;
	}

}
