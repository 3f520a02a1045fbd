/*
 * Common base for lookups: each engine turns a query word into a Word, or null.
 */
package com.wh.search;

import com.wh.entity.Word;

public abstract class SearchEngine {
	public abstract  Word search(String aim);
}
