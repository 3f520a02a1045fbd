/*
 * Pulls the headword, translation, shuangyu block and bianhua table out of a fetched page. Each
 * getter takes the first match of its block, strips tags, collapses repeated newlines and trims.
 */
package com.wh.search.yiku;

public class GetDataTool {

	RegUtil regtool = new RegUtil();

	// 获取单词原形
	public String getWord(String html) {
		// 获取单词正则表达式
		String reg = "(?<=<h1>).*(?=</h1>)";
		// Lookbehind and lookahead keep the <h1> tags out of the match, while the greedy .* runs
		// to the last </h1> in the page.
		return regtool.getString(html, reg).replaceAll("\n", "")
				.replaceAll("\r", "").replaceAll("\t", "");
	}

	// 获取中文翻译
	public String getTranslation(String html) {
		// 翻译解析
		String translationreg = "<div tools=\"simple\"(.*?)</dl>";
		String string = regtool.getString(html, translationreg);
		String biaoqianreg = "<[^>]*>";
		// 将html标签去掉
		string = string.replaceAll(biaoqianreg, "").trim();
		// 合并换行符
		while (string.contains("\n\n")) {
			// The loop repeats because replace is non-overlapping: three newlines become two on
			// one pass and one on the next.
			string = string.replace("\n\n", "\n");
		}
		// 去掉一些多余的换行符
		if (string.startsWith("\n")) {
			string = string.replaceFirst("\n", "");
		}
		if (string.endsWith("\n")) {
			string = string.substring(0, string.length() - 1);
		}
		// 去掉包含例句用法的情况
		if (string.contains("[例句用法]")) {
			// The caller then stores an empty translation for such pages.
			string = "";
		}
		return string;
	}

	// 获取单词双语翻译
	String getShuangyu(String html) {
		// 双语正则表达式
		String shuangyureg = "<div tools=\"trade\" id=\"dict_content_sylj\"(.*?)<div class=\"more\">";
		String string = regtool.getString(html, shuangyureg);
		String biaoqianreg = "<[^>]*>";
		string = string.replaceAll(biaoqianreg, "").trim();
		while (string.contains("\n\n")) {
			string = string.replace("\n\n", "\n");
		}
		// 去掉一些多余的换行符
		if (string.startsWith("\n")) {
			string = string.replaceFirst("\n", "");
		}
		if (string.endsWith("\n")) {
			string = string.substring(0, string.length() - 1);
		}
		return string;
	}

	// 获取变化形式
	String getBianHua(String html) {
		// 变化形式匹配正则表达式
		String bianhuareg = "<div tools=\"vary\" id=\"dict_content_bgbw\"(.*?)</table>";
		// Markers are set before tags are stripped, so <tr><td>a<em>b</em></td><td>c</td></tr>
		// ends as "ab^ c", with ^ after the marked letter.
		String s = regtool.getString(html, bianhuareg).replace("</tr>", "\n")
				.replace("</em>", "^").replace("</td>", " ");

		String biaoqianreg = "<[^>]*>";
		String bianhua = s.replaceAll(biaoqianreg, "").trim();

		// 合并换行
		while (bianhua.contains("\n\n")) {
			bianhua = bianhua.replace("\n\n", "\n");
		}
		// 去掉一些多余的换行符
		if (bianhua.startsWith("\n")) {
			bianhua = bianhua.replaceFirst("\n", "");
		}
		if (bianhua.endsWith("\n")) {
			bianhua = bianhua.substring(0, bianhua.length() - 1);
		}
		return bianhua;
	}

}
