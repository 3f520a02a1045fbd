/*
 * Keeps a UTF-8 titles file whose lines begin with an 8-character key. getTitles reads every line.
 * writeTitle drops any line that shares the new title's key, appends the new title and rewrites
 * the whole file.
 */
package com.wh.util;

import com.wh.entity.EntityString;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WriteTitleFileUtil {

	public List<String> getTitles() throws IOException {
		File file = new File(EntityString.titlesfilepath);
		if (file.exists()) {
			List<String> titles = new ArrayList<String>();
			BufferedReader br = new BufferedReader(new InputStreamReader(
					new FileInputStream(file), "utf-8"));
			String title;
			while ((title = br.readLine()) != null) {
				titles.add(title);
				System.out.println("all titles" + title);
			}
			br.close();
			return titles;
		} else {
			FileUtil.getInstance().createFile(EntityString.txtfiledir,
					"titles.txt");
			// When the file is missing, it is created and null is returned rather than an empty
			// list.
			return null;
		}
	}

	public void writeTitle(String title)
			throws FileNotFoundException, IOException {
		// Titles of 8 characters or fewer are ignored entirely.
		if (title.length() > 8) {
			List<String> titles = getTitles();
			// the titles file has just been created and is still empty
			if (titles == null) {
				titles = new ArrayList<String>();
			}
			
			Map<String, String> maps = new HashMap<String, String>();
			for (String ctitle : titles) {
				if(ctitle.length() > 0) {
					String ctitletime = ctitle.substring(0, 8);
					// If lines repeat a key, the last one wins in the map, and only that line is
					// removed below.
					maps.put(ctitletime, ctitle);
				}
			}
			
			if(maps.containsKey(title.substring(0, 8))) {
				System.out.println("delete ok");
				titles.remove(maps.get(title.substring(0, 8)));
			}
			titles.add(title);
			
			File file = new File(EntityString.titlesfilepath);
			BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(
					new FileOutputStream(file), "utf-8"));
			String newtitles = "";
			for (String string : titles) {
				newtitles += string + "\n";
			}
			// Drops the trailing newline; titles holds at least the new title, so the string is
			// never empty. For example, an existing line abcdefgh-x and the new title abcdefgh-y
			// leave only abcdefgh-y.
			bw.write(newtitles.substring(0, newtitles.length() - 1));
			bw.close();
		}
	}
}
