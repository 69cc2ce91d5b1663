package com.ellaza.android.activity.recognition;

import android.os.Environment;

import java.io.File;

/**
 * Where the libraries keep their files: the root of external storage.
 */
public class StorageUtil {
	public static File getRootDir() {
		return Environment.getExternalStorageDirectory();
	}
}
