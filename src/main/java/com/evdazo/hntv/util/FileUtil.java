/*
 * Reads and writes files in the app's private files directory, either as UTF-8 text or as a list
 * marshalled through a Parcel. All access goes through readBytes and writeBytes. A read returns
 * null when the file is missing or unreadable, and a write reports failure as false.
 */
package com.evdazo.hntv.util;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * 应用私有目录下的文件读写。
 */
public class FileUtil {

	/**
	 * 读取文本文件，文件不存在或读取失败时返回 null
	 */
	public static String readFile(Context context, String filePath) {
		byte[] data = readBytes(context, filePath);
		return data == null ? null : new String(data, StandardCharsets.UTF_8);
	}

	public static boolean writeFile(Context context, String filePath, String content) {
		// A null content writes an empty file.
		return writeBytes(context, filePath, content == null ? new byte[0]
				: content.getBytes(StandardCharsets.UTF_8));
	}

	public static boolean writeParcelableList(Context context, String filePath, List<Parcelable> list) {
		Parcel parcel = Parcel.obtain();
		try {
			parcel.writeList(list);
			return writeBytes(context, filePath, parcel.marshall());
		} finally {
			// Recycled in finally, so the Parcel returns to the pool even when writing fails.
			parcel.recycle();
		}
	}

	@SuppressWarnings("unchecked")
	public static List<Parcelable> readParcelableList(Context context, String filePath, ClassLoader loader) {
		byte[] data = readBytes(context, filePath);
		if (data == null)
			return null;
		Parcel parcel = Parcel.obtain();
		try {
			parcel.unmarshall(data, 0, data.length);
			// unmarshall leaves the position at the end of the data, so it is reset before
			// reading.
			parcel.setDataPosition(0);
			// loader resolves the Parcelable classes stored in the list; a wrong or missing class
			// makes this throw, and the method then returns null.
			return parcel.readArrayList(loader);
		} catch (Exception e) {
			LogUtil.w(e);
			return null;
		} finally {
			parcel.recycle();
		}
	}

	private static byte[] readBytes(Context context, String filePath) {
		InputStream in = null;
		try {
			in = context.openFileInput(filePath);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return out.toByteArray();
		} catch (IOException e) {
			return null;
		} finally {
			close(in);
		}
	}

	private static boolean writeBytes(Context context, String filePath, byte[] data) {
		FileOutputStream out = null;
		try {
			// MODE_PRIVATE replaces any existing file with the same name.
			out = context.openFileOutput(filePath, Context.MODE_PRIVATE);
			out.write(data);
			return true;
		} catch (IOException e) {
			LogUtil.w(e);
			return false;
		} finally {
			close(out);
		}
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				// Close errors are swallowed, so a failed close never hides the result already
				// chosen.
				c.close();
			} catch (IOException e) {
			}
		}
	}
}
