/*
 * Builds a full HTML page from a text fragment and loads it into a WebView. The base is the assets
 * folder, so the relative m.css and m.js links resolve there. buildPage assembles the head and
 * body from optional parts. The body text goes through one of two transforms: markAccent colours
 * characters marked with a caret, and linkifyWords turns line breaks into tags and word runs into
 * tappable links.
 */
package com.cyleto.russiantool.core.home

import android.webkit.WebView
import com.cyleto.russiantool.util.FontManager

object HtmlRenderer {
  /**
   * 生成HTML页面并加载到WebView
   */
  fun loadPage(view: WebView?, htmlContent: String?, stylize: Boolean, ad: Boolean,
    background: Boolean) {
    // A null view is skipped, and because of the safe call buildPage is not run at all.
    view?.loadDataWithBaseURL("file:///android_asset/",
        buildPage(htmlContent, stylize, ad, background), "text/html", "utf-8", null)
  }

  private fun buildPage(htmlContent: String?, stylize: Boolean, ad: Boolean,
    background: Boolean): String {
    var hcss = ""
    if (background) {
      hcss = "<link href=\"m.css\" rel=\"stylesheet\">"
    }

    var fontStyle = ""
    // With a non-system font, an @font-face rule points at FontManager.fontName, which resolves
    // against the same base URL.
    if (!FontManager.isSystemFont()) {
      fontStyle = String.format(
          "<style>" +
              "@font-face {font-family: 'MyFont';" +
              "src: url('%s');" +
              "} " +
              "body{" +
              "font-family:'MyFont'; " +
              "padding:10px;" +
              "}" +
              "</style>",
          FontManager.fontName
      )
    }

    val contentHtmlStr = if (stylize) markAccent(htmlContent) else linkifyWords(htmlContent)

    var adStr = ""
    if (ad) {
      adStr = "<div id='bn'></div>"
    }
    return String.format("""
        <!DOCTYPE html >
        <html>
        <head>
            <meta http-equiv="Content-Type" content="text/html; charset=utf-8">
            <meta id="viewport" name="viewport" content="width=device-width; initial-scale=1.0; maximum-scale=1; user-scalable=no;"/>
            %s
            %s
        </head>
        <body>
        <div class="container">
            <div class="container">
                <div class="row">
                    <div id='nr'>%s</div>
                    %s
                </div>
            </div>
        </div>
        <script src="m.js"></script>
        </body>
        </html>
    """, hcss, fontStyle, contentHtmlStr, adStr)
  }

  private fun markAccent(htmlText: String?): String {
    if (htmlText == null) return ""
    val out = StringBuffer()
    for (c in htmlText.toCharArray()) {
      // A caret wraps the character before it in red, so "ca^t" becomes "c<font
      // color='red'>a</font>t".
      if (c == '^') {
        out.insert(out.length - 1, "<font color='red'>")
        out.append("</font>")
      } else {
        out.append(c)
      }
    }
    return out.toString()
  }

  private fun linkifyWords(htmlText: String?): String {
    var htmlText = htmlText
    if (htmlText == null) return ""

    val splitReg = "[\r\t\n]"
    val wordReg = "[\u0401-\u0451\u0301]{2,20}"
    // Each \r, \t or \n becomes its own break, so a \r\n pair gives two. Then each run of 2 to 20
    // characters from the class becomes an anchor that calls p with the word.
    htmlText = htmlText.replace(splitReg.toRegex(), "<br/>")
    return htmlText.replace(wordReg.toRegex(), "<a onclick =\"p('$0')\">$0</a>")
  }
}
