package com.ellaza.obd;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Copying assets, unzipping and deleting files.
 */
public final class FileUtils {

	private FileUtils() {
	}

	/**
	 * Copies the asset to destPath, creating its parent folders.
	 */
	public static void CopyAssetsFile(Context context, String assetName, String destPath) throws IOException {
		InputStream in = context.getAssets().open(assetName);
		try {
			copy(in, new File(destPath));
		} finally {
			in.close();
		}
	}

	/**
	 * Extracts every entry of zipFile under destFolder, keeping the entries' paths.
	 * 
	 * @param deleteZip whether zipFile is deleted afterwards
	 */
	public static void upZipFile(File zipFile, String destFolder, boolean deleteZip) throws IOException {
		File dest = new File(destFolder);
		String destPath = dest.getCanonicalPath();
		ZipInputStream zin = new ZipInputStream(new FileInputStream(zipFile));
		try {
			ZipEntry entry;
			while ((entry = zin.getNextEntry()) != null) {
				File out = new File(dest, entry.getName());
				String outPath = out.getCanonicalPath();
				if (!outPath.equals(destPath) && !outPath.startsWith(destPath + File.separator)) {
					throw new IOException("Entry outside destination folder: " + entry.getName());
				}
				if (entry.isDirectory()) {
					out.mkdirs();
				} else {
					copy(zin, out);
				}
			}
		} finally {
			zin.close();
		}
		if (deleteZip) {
			zipFile.delete();
		}
	}

	/**
	 * Deletes a file or a folder with its content.
	 * 
	 * @return true when nothing is left at path
	 */
	public static boolean deleteGeneralFile(String path) {
		return delete(new File(path));
	}

	private static boolean delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		return file.delete() || !file.exists();
	}

	private static void copy(InputStream in, File dest) throws IOException {
		File parent = dest.getParentFile();
		if (parent != null) {
			parent.mkdirs();
		}
		OutputStream out = new FileOutputStream(dest);
		try {
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
		} finally {
			out.close();
		}
	}
}
