/*
 * Regex helpers; DOTALL lets . cross line breaks, so one pattern can cover a multi-line HTML
 * block.
 */
package com.wh.search.yiku;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegUtil {
	public List<String> getListString(String result, String reg) {
		List<String> groups = new ArrayList<String>();
		Pattern pattern = Pattern.compile(reg, Pattern.DOTALL);
		Matcher matcher = pattern.matcher(result);

		while (matcher.find()) {
			int i = matcher.groupCount();
			// Adds groups from groupCount() down to 1 for each match. With one group, only that
			// group is added.
			while (i > 0)
				groups.add(matcher.group(i--));
		}

		return groups;
	}

	public String getString(String result, String reg) {
		String match = "";
		Pattern pattern = Pattern.compile(reg, Pattern.DOTALL);
		Matcher matcher = pattern.matcher(result);
		if (matcher.find()) {
			// Group 0 is the entire first match; with no match the result is "", never null.
			match = matcher.group(0);
		}
		return match;
	}

	/**
	 * YiKuSearchEngine reads the ^ position as the marked letter, so x<em>y</em>z becomes xy^z.
	 */
	public String deleteEM(String string) {
		return string.replaceAll("</em>", "^").replaceAll("<(.*?)>", "");
	}
}
