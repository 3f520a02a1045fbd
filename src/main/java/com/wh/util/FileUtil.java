/*
 * A lazily created singleton that prepares data files at the paths held in EntityString and reads
 * sections of UTF-8 text files. createFiles makes the directories, deletes two old database files
 * and creates empty files for the first four slots. copyFiles then streams inputs into the fixed
 * file slots in order, and isHaveFiles checks the first five slots. The static allFiles array is
 * filled only in the constructor, so every method relies on getInstance having run first.
 */
package com.wh.util;

import android.content.res.Resources;
import android.util.Log;

import com.wh.entity.EntityString;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class FileUtil {

	private static File[] allFiles;
	private static FileUtil instance = null;

	private FileUtil() {
		allFiles = new File[6];
		allFiles[0] = new File(EntityString.dbfilepath);
		allFiles[1] = new File(EntityString.wordsfilepath);
		allFiles[2] = new File(EntityString.yufafilepath);
		allFiles[3] = new File(EntityString.richangyongyufilepath);
		allFiles[4] = new File(EntityString.yuedufilepath);
		allFiles[5] = new File(EntityString.dbyuanxingpath);
	}

	public static FileUtil getInstance() {
		if (instance == null) {
			instance = new FileUtil();
		}
		return instance;
	}

	private void createDirs() {
		File dir = new File(EntityString.filedir);
		if (!dir.exists()) {
			dir.mkdir();
		}

		File txtfiledir = new File(EntityString.txtfiledir);
		if (!txtfiledir.exists()) {
			txtfiledir.mkdir();
		}

		File mp3filedir = new File(EntityString.mp3filedir);
		if (!mp3filedir.exists()) {
			mp3filedir.mkdir();
		}

		File dbfiledir = new File(EntityString.dbfiledir);
		if (!dbfiledir.exists()) {
			dbfiledir.mkdir();
		}
	}

	public boolean isHaveFiles() {
		boolean allExist = true;
		// Stops at the first missing file; slot 5 is never examined.
		for (int i = 0; i < 5; i++) {
			if (!allFiles[i].exists()) {
				allExist = false;
				break;
			}
		}
		return allExist;
	}

	void deleteOldFiles() {
		File deletefile = new File(EntityString.olddbfilepath);
		if (deletefile.exists()) {
			deletefile.delete();
		}
		deletefile = new File(EntityString.olddbfilepath2);
		if (deletefile.exists()) {
			deletefile.delete();
		}
	}

	public void createFiles() {

		// The directories are made first so that createNewFile below has existing parents.
		createDirs();

		deleteOldFiles();

		// Only slots 0 to 3 get empty files; slots 4 and 5 exist only once copyFiles writes them.
		for (int i = 0; i < 4; i++) {
			if (!allFiles[i].exists()) {
				try {
					allFiles[i].createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * The i-th stream goes to allFiles[i], so the array may hold at most six streams; a seventh
	 * would index past the end.
	 */
	public void copyFiles(InputStream[] in) {
		int count = 0;
		for (InputStream inputStream : in) {
			copyDatabaseFile(inputStream, allFiles[count]);
			count++;
		}
	}

	/**
	 * Copies in 10 KB chunks and closes both streams when the copy completes; errors are printed,
	 * not thrown.
	 */
	public void copyDatabaseFile(InputStream in, File myfile) {
		try {
			FileOutputStream fos = new FileOutputStream(myfile);
			int len;
			byte[] bs = new byte[1024 * 10];
			while ((len = in.read(bs)) != -1) {
				fos.write(bs, 0, len);
			}
			in.close();
			fos.close();
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public String getrichangyongyu(String path, int num)
			throws IOException {
		String mydata = "";

		File file = new File(path);
		BufferedReader br = new BufferedReader(new InputStreamReader(
				new FileInputStream(file), "utf-8"));
		int cntline = 0;
		String temp;
		int startline = (num - 1) * 32 + 70;
		int endline = startline + 31;

		if (num == 0) {
			startline = 6;
			endline = 67;
		} else if (num == 61) {
			endline = 2051;
		}

		while ((temp = br.readLine()) != null) {
			if (cntline >= startline) {
				mydata += temp + "\n";
			}
			// Reaching endline returns the text untrimmed; only a file that ends early gets
			// trimmed.
			if (cntline == endline) {
				br.close();
				return mydata;
			}
			cntline++;
		}
		br.close();

		mydata = mydata.trim();
		return mydata;
	}

	public String getyufa(String path, int num) throws IOException {

		File file = new File(path);
		BufferedReader br = new BufferedReader(new InputStreamReader(
				new FileInputStream(file), "utf-8"));
		// The buffer is sized by byte length, which is at least the number of UTF-8 chars.
		char[] buf = new char[(int) file.length()];
		br.read(buf);
		br.close();

		String temp = new String(buf);
		String startString = "俄语语法教程系列" + "(" + num + ")";
		String endString = "俄语语法教程系列" + "(" + (num + 1) + ")";

		// The section lies between the heading for num and the heading for num + 1; if the next
		// heading is absent, indexOf gives -1 and substring throws.
		return temp.substring((temp.indexOf(startString) + startString.length()),
				temp.indexOf(endString)).trim();
	}

	public String getword(String path, int num) throws IOException {

		String mydata = "";

		File file = new File(path);
		BufferedReader br = new BufferedReader(new InputStreamReader(
				new FileInputStream(file), "utf-8"));
		int cntline = 0;

		// For num 0 or more, line num is returned whole, or null if the file is shorter.
		if (num >= 0) {
			while ((mydata = br.readLine()) != null) {
				if (cntline == num) {
					br.close();
					return mydata;
				}
				cntline++;
			}
		} else {
			String temp;
			int startline = ((num + 17) - 1) * 50;
			int endline = startline + 49;

			while ((temp = br.readLine()) != null) {
				if (cntline >= startline) {
					mydata += temp.substring((temp.indexOf("@") + 1)) + "\n";
				}
				if (cntline == endline) {
					br.close();
					return mydata;
				}
				cntline++;
			}
		}
		br.close();

		return mydata;
	}

	/**
	 * Returns the File even if it could not be created.
	 */
	public File createFile(String path, String name) {
		File file = new File(path, name);
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return file;
	}

	public void writeFile(InputStream in, File file) {
		byte[] buf = new byte[1024];
		int len;
		try {
			Log.d("sam", "mark 6");
			FileOutputStream fos = new FileOutputStream(file);
			while ((len = in.read(buf)) > 0) {
				fos.write(buf, 0, len);
			}
			in.close();
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
			Log.d("sam", "mark 7");
		}
	}

}
