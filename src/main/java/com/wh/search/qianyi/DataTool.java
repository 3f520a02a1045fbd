/*
 * Cuts numbered dict sections out of a fetched HTML page with regular expressions and turns each
 * into plain text. Each getter first takes the span from its own section div up to the nearest
 * later section div present. Except for section 1, it then narrows to an inner block. Last it
 * rewrites markup: line-break, paragraph or row tags become newlines, cell ends become commas, and
 * remaining tags are dropped.
 */
package com.wh.search.qianyi;

public class DataTool {

	/**
	 * getString returns "" when nothing matches, so every replace chain below also runs on empty
	 * input without a null.
	 */
	RegUtil regtool = new RegUtil();

	// 获取释义1
	public String getDict1(String content) {
		// With DOTALL, the greedy (.*) makes the match end at the last occurrence of any appended
		// div tag; with none appended it runs to the end of the page.
		String reg = "<div id=\"dict1\".*>(.*)";
		if (content.contains("<div id=\"dict2\"")) {
			reg += "<div id=\"dict2\".*?>";
		} else if (content.contains("<div id=\"dict3\">")) {
			reg += "<div id=\"dict3\".*?>";
		} else if (content.contains("<div id=\"dict4\"")) {
			reg += "<div id=\"dict4\".*?>";
		} else if (content.contains("<div id=\"dict5\"")) {
			reg += "<div id=\"dict5\".*?>";
		} else if (content.contains("<div id=\"dict6\"")) {
			reg += "<div id=\"dict6\".*?>";
		} else if (content.contains("<div id=\"dict7\"")) {
			reg += "<div id=\"dict7\".*?>";
		}

		// Raw newlines are removed before <br> becomes a newline, so only markup breaks survive as
		// line breaks; the match still carries its tags until the final strip.
		return regtool.getString(content, reg).replaceAll("  ", "")
				.replaceAll("\t", "").replaceAll("\n", "").replaceAll("\r", "")
				.replaceAll("<br>", "\n").replaceAll("<(.*?)>", "").trim();
	}

	// 获取释义2
	public String getDict2(String content) {
		String reg = "<div id=\"dict2\"(.*)";
		if (content.contains("<div id=\"dict3\"")) {
			reg += "<div id=\"dict3\".*?>";
		} else if (content.contains("<div id=\"dict4\"")) {
			reg += "<div id=\"dict4\".*?>";
		} else if (content.contains("<div id=\"dict5\"")) {
			reg += "<div id=\"dict5\".*?>";
		} else if (content.contains("<div id=\"dict6\"")) {
			reg += "<div id=\"dict6\".*?>";
		} else if (content.contains("<div id=\"dict7\"")) {
			reg += "<div id=\"dict7\".*?>";
		}

		String temp = regtool.getString(content, reg);

		String reg1 = "<ul id=\"subdictul\">(.*?)<div class=\"word-sub\">";
		return regtool.getString(temp, reg1).replaceAll("  ", "")
				.replaceAll("\t", "")
				.replaceAll("\r", "").replaceAll("<br>", "\n")
				.replaceAll("<(.*?)>", "").trim();
	}

	// 获取释义3
	public String getDict3(String content) {
		String reg = "<div id=\"dict3\"(.*)";
		if (content.contains("<div id=\"dict4\"")) {
			reg += "<div id=\"dict4\".*?>";
		} else if (content.contains("<div id=\"dict5\"")) {
			reg += "<div id=\"dict5\".*?>";
		} else if (content.contains("<div id=\"dict6\"")) {
			reg += "<div id=\"dict6\".*?>";
		} else if (content.contains("<div id=\"dict7\"")) {
			reg += "<div id=\"dict7\".*?>";
		}

		String temp = regtool.getString(content, reg);

		String reg1 = " <div class=\"detail-content\">(.*?)<div class=\"pages\">";
		return regtool.getString(temp, reg1).replaceAll("  ", "")
				.replaceAll("&nbsp", "").replaceAll("\n", "")
				.replaceAll("\t", "").replaceAll("\r", "")
				.replaceAll("</p>", "\n").replaceAll("<(.*?)>", "").trim();
	}

	// 获取变化形式释义4
	public String getDict4(String content) {
		String reg = "<div id=\"dict4\"(.*)";
		if (content.contains("<div id=\"dict5\"")) {
			reg += "<div id=\"dict5\".*?>";
		} else if (content.contains("<div id=\"dict6\"")) {
			reg += "<div id=\"dict6\".*?>";
		} else if (content.contains("<div id=\"dict7\"")) {
			reg += "<div id=\"dict7\".*?>";
		}

		String temp = regtool.getString(content, reg);

		// Example: <tr><th>a</th><td>b</td></tr> becomes "a,b," plus a newline, and trim drops the
		// newline after the last row.
		String reg1 = "<table border=1>(.*?)</table>";
		return regtool.getString(temp, reg1).replaceAll("\n", "")
				.replaceAll("</tr>", "\n").replaceAll("</td>", ",")
				.replaceAll("</th>", ",").replaceAll("<(.*?)>", "").trim();
	}
}
