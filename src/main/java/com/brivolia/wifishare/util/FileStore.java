/*
 * Picks storage directories once, then saves or looks up QR PNGs named after an SSID. The
 * constructor prefers mounted external storage, with wifishare/img and wifishare/scan under it.
 * Otherwise it uses the app's internal files directory for both. Every read and write resolves the
 * file name through resolveImageFile.
 */
package com.brivolia.wifishare.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;

public final class FileStore {
	private static File rootDir = null;
	private static FileStore instance = null;
	private SimpleDateFormat dateFormat;
	private File imgDir = null;
	private File scanDir = null;

	private FileStore(Context context) {
		boolean sdReady = false;
		String sdStatus = Environment.getExternalStorageState();
		if (sdStatus.equals(Environment.MEDIA_MOUNTED)) {
			rootDir = Environment.getExternalStorageDirectory();
		} else {
			rootDir = null;
		}
		// Falls back to internal storage when no external storage is available
		if (rootDir != null && rootDir.exists()) {
			sdReady = true;
		} else {
			rootDir = context.getFilesDir();
		}
		// Without external storage, imgDir and scanDir are both the files directory. Scan images
		// and generated images then share one folder, and the same SSID names the same file.
		String imgPath = null;
		if (imgDir == null) {
			if (sdReady) {
				imgPath = rootDir + "/wifishare/img";
			} else {
				imgPath = rootDir.getPath();
			}
			imgDir = new File(imgPath);
		}
		if (!imgDir.exists()) {
			imgDir.mkdirs();
		}
		String scanPath = null;
		if (scanDir == null) {
			if (sdReady) {
				scanPath = rootDir + "/wifishare/scan";
			} else {
				scanPath = rootDir.getPath();
			}
			scanDir = new File(scanPath);
		}
		if (!scanDir.exists()) {
			scanDir.mkdirs();
		}
		dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
	}

	public static FileStore getInstance(Context context) {
		if (instance == null) {
			instance = new FileStore(context);
		}
		return instance;
	}

	/**
	 * Builds dir/<ssid>.png and returns it only if its canonical path lies under dir's canonical
	 * path. For example, ssid "Home" gives .../scan/Home.png and is accepted. Ssid "../img/Home"
	 * canonicalises to .../img/Home.png and yields null, as does an IOException.
	 */
	private static File resolveImageFile(File dir, String ssid) {
		File file = new File(dir, ssid + ".png");
		try {
			String base = dir.getCanonicalPath();
			String target = file.getCanonicalPath();
			// Appending the separator stops a sibling such as ".../scan2" from passing as inside
			// ".../scan".
			if (target.startsWith(base + File.separator)) {
				return file;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	public File getScanImage(String ssid) {
		File file = resolveImageFile(scanDir, ssid);
		if (file == null || !file.exists()) {
			return null;
		}
		return file;
	}

	/**
	 * Returns the written path, or null if the bitmap is null, the name is rejected or the file
	 * can't be opened or written.
	 */
	public String saveScanImage(String ssid, Bitmap bitmap) {
		if (bitmap != null) {
			File target = resolveImageFile(scanDir, ssid);
			if (target == null) {
				return null;
			}
			String path = target.getPath();
			FileOutputStream outputStream = null;
			try {
				outputStream = new FileOutputStream(path);
				// If compress returns false, the stream is closed and the method falls through to
				// the final null.
				if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream)) {
					return path;
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {
				if (outputStream != null) {
					try {
						outputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return null;
	}

	/**
	 * Writes the raw bytes as given, one write call per byte, to the same file name that
	 * saveScanImage uses, replacing any existing file. Returns the path once every byte is
	 * written, or null on a rejected name or an I/O failure.
	 */
	public String saveScanBytes(String ssid, byte[] bytes) {
		if (bytes != null) {
			File target = resolveImageFile(scanDir, ssid);
			if (target == null) {
				return null;
			}
			String path = target.getPath();
			FileOutputStream outputStream = null;
			try {
				outputStream = new FileOutputStream(path);
				for (byte data : bytes) {
					outputStream.write(data);
				}
				return path;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (outputStream != null) {
					try {
						outputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return null;
	}

	/**
	 * Returns null both for a rejected name and for a file that doesn't exist.
	 */
	public File getImage(String ssid) {
		File file = resolveImageFile(imgDir, ssid);
		if (file == null || !file.exists()) {
			return null;
		}
		return file;
	}

	/**
	 * Works like saveScanImage but targets imgDir; QrCodeLoader stores the returned path in the
	 * config.
	 */
	public String saveImage(String ssid, Bitmap bitmap) {
		if (bitmap != null) {
			File target = resolveImageFile(imgDir, ssid);
			if (target == null) {
				return null;
			}
			String path = target.getPath();
			FileOutputStream outputStream = null;
			try {
				outputStream = new FileOutputStream(path);
				if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream)) {
					return path;
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {
				if (outputStream != null) {
					try {
						outputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return null;
	}

}
