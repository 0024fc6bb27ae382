package com.core.lib.utils.main;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** File helpers. */
public class FileUtilBase {
	/** Deletes a file, or a directory with its content. */
	public static void deleteFile(File file) {
		if (file == null || !file.exists()) {
			return;
		}
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFile(child);
			}
		}
		file.delete();
	}

	/** Writes data to path (creating its folder), appending when append is true. */
	public static void saveFile(String path, byte[] data, boolean append) {
		File file = new File(path);
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file, append);
			out.write(data);
		} catch (IOException e) {
			LogUtilBase.LogD(null, "saveFile failed: " + e);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
