/*
 * Reads and writes UTF-8 text in the app's private files directory. readFile and saveFile swallow
 * I/O errors, returning "" or only logging. A mark is an empty file named "mark_" plus a name;
 * mark writes it and hasMark tests for it.
 */
package com.fendetra.waterripple.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Text files in the app's private files directory, and one-time marks kept there as empty files.
 */
public class FileUtils {

	// Returns "" when the file is missing or cannot be read.
	public static String readFile(Context context, String name) {
		try {
			// A missing file throws FileNotFoundException, which is an IOException, so it also
			// gives "".
			return read(context.openFileInput(name));
		} catch (IOException e) {
			return "";
		}
	}

	// Reads the stream to its end as UTF-8 text and closes it.
	static String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1)
			out.write(buffer, 0, n);
		in.close();
		return out.toString("UTF-8");
	}

	public static void saveFile(Context context, String content, String name) {
		try {
			// MODE_PRIVATE replaces any earlier content rather than appending to it.
			OutputStream out = context.openFileOutput(name, Context.MODE_PRIVATE);
			out.write(content.getBytes("UTF-8"));
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static boolean exists(String path) {
		return new File(path).exists();
	}

	public static boolean hasMark(Context context, String name) {
		// getFileStreamPath points into the same directory that openFileOutput writes to, so this
		// finds what mark wrote.
		return context.getFileStreamPath("mark_" + name).exists();
	}

	public static void mark(Context context, String name) {
		saveFile(context, "", "mark_" + name);
	}
}
