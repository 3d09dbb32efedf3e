/*
 * Compresses and decompresses data in gzip format between byte arrays, files, paths and streams.
 * The byte-array, file and path overloads all end in the two stream methods, which copy data in
 * chunks of BUFFER bytes. The file variants write next to the source, adding or removing ".gz" in
 * the name, and the one-argument forms delete the source afterwards.
 */
package com.qualavan.android.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public abstract class GZipUtils {
	public static final String EXT = ".gz";
	/**
	 * Chunk size for both copy loops; a read may return fewer bytes, and only that count is
	 * written.
	 */
	public static final int BUFFER = 1024;

	/**
	 * An empty input array still yields a full gzip header and trailer, so the result is never
	 * empty.
	 */
	public static byte[] compress(final byte[] bytes) throws Exception {
		final ByteArrayInputStream in = new ByteArrayInputStream(bytes);
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		GZipUtils.compress(in, out);
		byte[] result = out.toByteArray();
		out.flush();
		out.close();
		in.close();
		return result;
	}

	public static void compress(final File file) throws Exception {
		// Deletes the original file once the .gz copy has been written.
		GZipUtils.compress(file, true);
	}

	public static void compress(final File file, final boolean delete) throws Exception {
		final FileInputStream in = new FileInputStream(file);
		// The target name is the source path plus ".gz", e.g. "a.log" becomes "a.log.gz";
		// FileOutputStream truncates any existing file of that name.
		final FileOutputStream out = new FileOutputStream(file.getPath() + GZipUtils.EXT);
		GZipUtils.compress(in, out);
		in.close();
		out.flush();
		out.close();

		// Deletion happens only after the output is closed, and the boolean returned by delete is
		// ignored.
		if (delete) {
			//noinspection ResultOfMethodCallIgnored
			file.delete();
		}
	}

	public static void compress(File source, File result, boolean delete) throws Exception {
		final FileInputStream in = new FileInputStream(source);
		final FileOutputStream out = new FileOutputStream(result);
		GZipUtils.compress(in, out);
		in.close();
		out.flush();
		out.close();

		if (delete) {
			//noinspection ResultOfMethodCallIgnored
			source.delete();
		}
	}

	public static void compress(final InputStream in, final OutputStream out) throws Exception {
		// finish writes the remaining deflated data and the trailer, and close also closes the
		// caller's out stream, so the callers' own close of out is a second close.
		final GZIPOutputStream outFile = new GZIPOutputStream(out);
		int count;
		byte data[] = new byte[GZipUtils.BUFFER];

		while ((count = in.read(data, 0, GZipUtils.BUFFER)) != -1) {
			outFile.write(data, 0, count);
		}

		outFile.finish();
		outFile.close();
	}

	/**
	 * Deletes the source file by default, as compress(File) does.
	 */
	public static void compress(final String path) throws Exception {
		GZipUtils.compress(path, true);
	}

	public static void compress(final String path, final boolean delete) throws Exception {
		final File file = new File(path);
		GZipUtils.compress(file, delete);
	}

	public static byte[] decompress(final byte[] bytes) throws Exception {
		final ByteArrayInputStream in = new ByteArrayInputStream(bytes);
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		GZipUtils.decompress(in, out);
		byte[] result = out.toByteArray();
		out.flush();
		out.close();
		in.close();
		return result;
	}

	public static void decompress(final File file) throws Exception {
		GZipUtils.decompress(file, true);
	}

	public static void decompress(final File file, final boolean delete) throws Exception {
		final FileInputStream in = new FileInputStream(file);
		// Every ".gz" in the path is removed, so "log.txt.gz" is written as "log.txt"; a path
		// without ".gz" names the input file itself.
		final FileOutputStream out = new FileOutputStream(file.getPath().replace(GZipUtils.EXT, ""));
		GZipUtils.decompress(in, out);
		in.close();
		out.flush();
		out.close();

		if (delete) {
			//noinspection ResultOfMethodCallIgnored
			file.delete();
		}
	}

	/**
	 * The constructor reads the gzip header at once and throws if the input is not gzip data;
	 * closing unzip closes the caller's in, but out is left open.
	 */
	public static void decompress(final InputStream in, final OutputStream out) throws Exception {
		final GZIPInputStream unzip = new GZIPInputStream(in);
		byte[] buffer = new byte[GZipUtils.BUFFER];
		int n;

		while ((n = unzip.read(buffer, 0, GZipUtils.BUFFER)) != -1) {
			out.write(buffer, 0, n);
		}

		unzip.close();
	}

	public static void decompress(final String path) throws Exception {
		GZipUtils.decompress(path, true);
	}

	public static void decompress(final String path, final boolean delete) throws Exception {
		final File file = new File(path);
		GZipUtils.decompress(file, delete);
	}
}
