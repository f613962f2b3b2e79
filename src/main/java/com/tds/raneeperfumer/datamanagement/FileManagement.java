/*
 * Stores each cart product's JSON in its own file under "Cart Records" inside "Ranee Perfumer" on
 * /mnt/sdcard. It reads or deletes those files by the bare name that DBHelper keeps. Folders are
 * created whenever a path is resolved.
 */
package com.tds.raneeperfumer.datamanagement;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Date;

/**
 * In this class we are handling the local requests like read and save the
 * records from External Storage
 */
public class FileManagement {

	public static String saveCartRecord(String cartRecord, String productId) {
		try {
			// The product id and the current millisecond time keep repeated saves distinct:
			// product 42 gives "Cart Record -42-<millis>.rpf".
			String fileName = "Cart Record -" + productId + "-"
					+ (new Date()).getTime() + ".rpf";
			File file = new File(getBackupDirectory(), fileName);
			file.createNewFile();

			try (OutputStream out = new FileOutputStream(file)) {
				out.write(cartRecord.getBytes());
			}
			return fileName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Any failure returns an empty name.
		return "";
	}

	public static File getParentDirectory() {
		File sdCard = new File("/mnt/sdcard");
		File directory = new File(sdCard, "Ranee Perfumer");
		if (!directory.exists()) {
			try {
				// mkdir creates only the last folder level, so getBackupDirectory resolves this
				// parent first.
				directory.mkdir();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return directory;

	}

	public static File getBackupDirectory() {
		File directory = new File(getParentDirectory(), "Cart Records");
		if (!directory.exists()) {
			try {
				directory.mkdir();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return directory;

	}

	/**
	 * Lines are joined without line breaks. A missing file or an IO error returns "".
	 */
	public static String retrieveCartRecord(String filePath) {
		try {
			File file = new File(getBackupDirectory(), filePath);
			try (BufferedReader br = new BufferedReader(new InputStreamReader(
					new FileInputStream(file)))) {
				StringBuffer buffer = new StringBuffer();
				String line;
				while ((line = br.readLine()) != null) {
					buffer.append(line);
				}
				return buffer.toString();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return "";

	}

	/**
	 * Does nothing when the file is absent.
	 */
	public static void deleteCartRecord(String fileName) {
		File file = new File(getBackupDirectory(), fileName);
		if (file.exists()) {
			file.delete();
		}
	}
}
