/*
 * Regex helpers compiled with DOTALL, so . also matches line breaks and patterns can span HTML
 * lines.
 */
package com.wh.search.qianyi;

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
			// For each match, adds groups from groupCount() down to 1. With one group, only that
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
			// Returns the whole first match, delimiters included, not a capture group; callers
			// strip the tags afterwards.
			match = matcher.group(0);
		}
		return match;
	}

	/**
	 * Example: ab<em>c</em>d becomes abc^d, because closing em tags turn into ^ before every tag
	 * is removed.
	 */
	public String deleteEM(String string) {
		return string.replaceAll("</em>", "^").replaceAll("<(.*?)>", "");
	}
}
