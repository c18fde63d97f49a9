/*
 * Reads and writes app files on local storage: UTF-8 text for cached request results with an age
 * check, Java-serialized maps and lists, recursive delete, byte copy, and a readable size for a
 * file or a whole directory tree. Every writer goes through makeParent, so missing parent
 * directories are created first. Writer streams are closed through close, which ignores errors
 * from closing. Readers do not throw on failure: they print the stack trace and return null, or an
 * empty map, or "" for assets, so callers must check what they get back.
 */
package com.bratevel.common.handler;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 本地文件：接口数据的缓存、序列化对象、删除、复制与大小
 */
public class FileHandler {

	/** 缓存超过这个时间（毫秒）就需要重新从网络获取 */
	public static final long NEED_LOAD_TIME = 60 * 60 * 1000L;

	/** 读取文件内容（UTF-8），文件不存在或读取失败返回 null */
	public String getContentByFile(String path) {
		File file = new File(path);
		if (!file.isFile())
			return null;
		try {
			// readAll closes the FileInputStream in its own finally, so no close is needed here;
			// bytes that are not valid UTF-8 decode to replacement characters instead of failing.
			return new String(readAll(new FileInputStream(file)), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** 把接口返回的内容写入文件 */
	public void writeResultToFile(String path, String result) {
		// A null result leaves any existing cache file as it is, so both its old content and its
		// timestamp stay.
		if (result == null)
			return;
		OutputStream out = null;
		try {
			// FileOutputStream truncates an existing file, so the new content fully replaces the
			// old.
			out = new FileOutputStream(makeParent(path));
			out.write(result.getBytes("UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close(out);
		}
	}

	/** 缓存不存在或已过期时需要从网络获取 */
	public boolean getNeedLoad(String path) {
		File file = new File(path);
		// Example: with NEED_LOAD_TIME at one hour, a file modified 61 minutes ago gives 3,660,000
		// > 3,600,000 and needs loading, while one modified 59 minutes ago does not. A directory
		// at the path also counts as existing.
		return !file.exists() || System.currentTimeMillis() - file.lastModified() > NEED_LOAD_TIME;
	}

	/** 读取保存的Map，没有时返回空Map */
	public Map getMap(String path) {
		Object o = getObject(path);
		// Anything that is not a Map yields a new empty HashMap, including null from a missing or
		// unreadable file, so callers never get null here.
		return o instanceof Map ? (Map) o : new HashMap();
	}

	/**
	 * Overwrites the file with the serialized map; every key and value must be Serializable, or
	 * the write fails with only a printed stack trace.
	 */
	public void saveMap(Map map, String path) {
		writeObject(map, path);
	}

	/** 读取序列化的对象，失败返回 null */
	public Object getObject(String path) {
		File file = new File(path);
		if (!file.isFile())
			return null;
		ObjectInputStream in = null;
		try {
			in = new ObjectInputStream(new FileInputStream(file));
			// Only the first object in the file is read; a class that no longer deserializes ends
			// up as null through the catch.
			return in.readObject();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			close(in);
		}
	}

	public void saveObject(List list, String path) {
		writeObject(list, path);
	}

	private void writeObject(Object o, String path) {
		ObjectOutputStream out = null;
		try {
			out = new ObjectOutputStream(new FileOutputStream(makeParent(path)));
			out.writeObject(o);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close(out);
		}
	}

	/** 删除文件或目录（含其中所有文件） */
	public void delete(String path) {
		if (path == null)
			return;
		deleteFile(new File(path));
	}

	/**
	 * Depth-first: children are deleted before their directory, because File.delete only removes
	 * empty directories. listFiles returns null for plain files and missing paths, which ends the
	 * recursion.
	 */
	private void deleteFile(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children)
				deleteFile(child);
		}
		// The result of delete is ignored, so a file that cannot be removed stays and nothing is
		// reported.
		file.delete();
	}

	/** 复制文件 */
	public void copyFile(String from, String to) {
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(from);
			// The target's parent directories are created and an existing target is overwritten;
			// errors only print, so the caller gets no signal of a failed or partial copy.
			out = new FileOutputStream(makeParent(to));
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1)
				out.write(buffer, 0, len);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close(in);
			close(out);
		}
	}

	/** 文件或目录大小的文字，如 "1.5M" */
	public String fofmetFileSize(String path) {
		long size = getSize(new File(path));
		DecimalFormat df = new DecimalFormat("0.0");
		// Example: 1536 bytes is not under 1024 but is under 1048576, so it formats 1536 / 1024.0
		// = 1.5 as "1.5K"; 1023 bytes gives "1023B".
		if (size < 1024)
			return size + "B";
		if (size < 1048576)
			return df.format(size / 1024.0) + "K";
		if (size < 1073741824)
			return df.format(size / 1048576.0) + "M";
		return df.format(size / 1073741824.0) + "G";
	}

	/**
	 * Sums file lengths over the whole tree; a missing path gives 0, so it shows as "0B".
	 */
	private long getSize(File file) {
		File[] children = file.listFiles();
		if (children == null)
			return file.isFile() ? file.length() : 0;
		long size = 0;
		for (File child : children)
			size += getSize(child);
		return size;
	}

	/** assets 中的文本 */
	public static String getAssetString(Context context, String name) {
		try {
			// Unlike the other readers, this returns "" on failure, for example for a missing
			// asset.
			return new String(readAll(context.getAssets().open(name)), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	private static File makeParent(String path) {
		File file = new File(path);
		File parent = file.getParentFile();
		// The mkdirs result is not checked; if it fails, the FileOutputStream constructor throws
		// and the caller's catch handles it.
		if (parent != null && !parent.exists())
			parent.mkdirs();
		return file;
	}

	private static byte[] readAll(InputStream in) throws Exception {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1)
				out.write(buffer, 0, len);
			return out.toByteArray();
		} finally {
			// The stream is closed here even when reading fails, so callers hand ownership of it
			// to this method.
			in.close();
		}
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				// Exceptions from close are ignored and a null argument is skipped, so finally
				// blocks can pass streams that never opened.
				c.close();
			} catch (Exception e) {
			}
		}
	}
}
