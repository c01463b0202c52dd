/*
 * Deletes each entry in the databases directory under the app's data dir, ignoring failures; a
 * directory that is missing makes listFiles return null, so nothing happens.
 */
package com.selritra.vicam.utils;

import android.content.Context;

import java.io.File;

public class DataCleanManager {

	/**
	 * Deletes the app's databases (/data/data/<package>/databases).
	 */
	public static void cleanDatabases(Context context) {
		File[] files = new File(context.getApplicationInfo().dataDir, "databases").listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			// The return value is ignored, and a non-empty subdirectory would not be deleted.
			file.delete();
		}
	}
}
