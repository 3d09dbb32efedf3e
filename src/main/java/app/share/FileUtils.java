/*
 * Static helpers for copying, reading, writing and deleting files, plus Uri conversion, media
 * scanning and temp file creation. Most methods work directly on java.io.File. The path-based
 * variants check for empty strings and return false or do nothing rather than throw. The deletion
 * helpers recurse depth-first, so a directory is emptied before File.delete is tried on it.
 */
package app.share;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.qualavan.android.app.SameApplication;

import app.util.StorageUtils2;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class FileUtils {
    /**
     * Overwrites dst. Copies through an 8 KB buffer until read returns -1, writing only the c
     * bytes read on each pass. A 20,000-byte file, for example, takes passes of 8192, 8192 and
     * 3616 bytes. Flushes before closing, and I/O errors propagate to the caller.
     */
    public static void copyFile(File src, File dst) throws IOException {
        BufferedInputStream in = null;
        BufferedOutputStream out = null;
        try {
            in = new BufferedInputStream(new FileInputStream(src));
            out = new BufferedOutputStream(new FileOutputStream(dst));

            byte[] buf = new byte[8192];
            int c;
            while ((c = in.read(buf)) != -1) {
                out.write(buf, 0, c);
            }
            out.flush();
        } finally {
            if (in != null) {
                in.close();
            }
            if (out != null) {
                out.close();
            }
        }
    }

    /**
     * Does nothing when either path is empty, and only prints copy errors, so the caller cannot
     * tell whether the copy happened.
     */
    public static void copyFileByPath(String srcPath, String dstPath) {
        if (!TextUtils.isEmpty(srcPath) && !TextUtils.isEmpty(dstPath)) {
            try {
                copyFile(new File(srcPath), new File(dstPath));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Takes the text after the last dot, so "a/b.tar.gz" gives "gz". A dot at index 0, as in
     * ".nomedia", gives null. A dot inside a directory name also gives null: "dir.v2/file" yields
     * "v2/file", which contains the separator.
     */
    public static String getFileExtension(String path) {
        if (TextUtils.isEmpty(path))return null;
        String ext = null;
        int i = path.lastIndexOf('.');
        if (i > 0) {
            ext = path.substring(i+1);
        }
        if (ext != null && ext.contains(File.separator)) {
            ext = null;
        }
        return ext;
    }

    public static boolean fileExists(String filePath) {
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            return file.exists();
        }
        return false;
    }

    /**
     * Returns true at once when anything exists at the path. Otherwise mkdirs also creates missing
     * parents and reports whether it succeeded.
     */
    public static boolean createDirectory(String path) {
        File dir = new File(path);
        if (dir.exists()) {
            return true;
        }
        return dir.mkdirs();
    }

    /**
     * The scan runs asynchronously and its callback only logs, so this method returns before the
     * file is indexed.
     */
    public static void scanMedia(File file) {
        MediaScannerConnection.scanFile(SameApplication.getAppContext(), new String[]{file.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
            public void onScanCompleted(String path, Uri uri) {
                Logger.logDebug("FileUtils", "file " + path + " was scanned seccessfully: " + uri);
            }
        });
    }

    /**
     * Empties the directory but keeps it. Null and non-directories are ignored.
     */
    public static void clearDirectory(File directory) {
        if (directory != null && directory.isDirectory()) {
            File[] children = directory.listFiles();
            if (children != null && children.length > 0) {
                for (File child : children) {
                    deleteRecursively(child);
                }
            }
        }
    }

    /**
     * Deletes regular files only. Directories, missing paths and empty strings give false.
     */
    public static boolean deleteFile(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        File file = new File(filePath);
        if (file.exists() && file.isFile()) {
            return file.delete();
        }
        return false;
    }

    /**
     * Children are deleted before their parent because File.delete removes a directory only when
     * it is empty. Failures are not reported.
     */
    public static void deleteRecursively(File fileOrDirectory) {
        if (fileOrDirectory == null) return;

        if (fileOrDirectory.isDirectory()) {
            File[] files = fileOrDirectory.listFiles();
            if (files != null && files.length > 0) {
                for (File file : files) {
                    deleteRecursively(file);
                }
            }
        }

        fileOrDirectory.delete();
    }

    /**
     * age is in milliseconds. Files whose last-modified time is at least age in the past are
     * deleted, and subdirectories are processed the same way. The directory itself is then deleted
     * only if its own timestamp is old enough and it has become empty. With age set to one week, a
     * ten-day-old file is removed and a three-day-old file is kept, which also keeps its folder.
     */
    public static void deleteOlderThan(File fileOrDirectory, long age) {
        if (fileOrDirectory == null) return;

        if (fileOrDirectory.isDirectory()) {
            File[] files = fileOrDirectory.listFiles();
            if (files != null && files.length > 0) {
                for (File file : files) {
                    if (file.isDirectory()) {
                        deleteOlderThan(file, age);
                    } else {
                        long lastModified = file.lastModified();
                        if (System.currentTimeMillis() - lastModified >= age) {
                            file.delete();
                        }
                    }
                }
            }
        }

        long lastModified = fileOrDirectory.lastModified();
        if (System.currentTimeMillis() - lastModified >= age) {
            fileOrDirectory.delete();
        }
    }

    public static Uri getFileUri(File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri uri = FileProvider.getUriForFile(SameApplication.getContext(), "com.qualavan.android.fileprovider", file);
            ImageUtils.cachePath(uri.toString(), file.getAbsolutePath());
            return uri;
        } else {
            return Uri.fromFile(file);
        }
    }

    /**
     * Allocates file.length() bytes, cast to int, and fills them with a single read call. Errors
     * are caught and printed, so despite the throws clause a failure returns null.
     */
    public static byte[] readBytes(File file) throws IOException {
        int len = (int) file.length();
        try {
            byte[] bytes = new byte[len];
            BufferedInputStream bufferedInputStream = new BufferedInputStream(new FileInputStream(file));
            bufferedInputStream.read(bytes, 0, len);
            bufferedInputStream.close();
            return bytes;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Decodes through readStream with the platform default charset, and closes the file stream
     * even when reading fails.
     */
    public static String readText(File file) throws IOException {
        InputStream inStream = null;
        String text = null;
        try {
            inStream = new FileInputStream(file);
            text = readStream(inStream);
        } finally {
            if (inStream != null) {
                inStream.close();
            }
        }
        return text;
    }

    /**
     * Appends "\r\n" after every line, including the last, so "a\nb" becomes "a\r\nb\r\n" whatever
     * the original line endings were. Closing the reader also closes inStream.
     */
    public static String readStream(InputStream inStream) throws IOException {
        StringBuffer conentBuffer = new StringBuffer();
        BufferedReader buffer = null;
        try {
            buffer = new BufferedReader(new InputStreamReader(inStream));
            String tmpStr = null;
            while ((tmpStr = buffer.readLine()) != null) {
                conentBuffer.append(tmpStr);
                conentBuffer.append("\r\n");
            }
        } finally {
            if (buffer != null) {
                buffer.close();
            }
        }
        return conentBuffer.toString();
    }

    /**
     * Creates or truncates dest and writes all the bytes. The stream is closed even when the write
     * fails.
     */
    public static void writeBytes(File dest, byte[] bytes) throws IOException {
        DataOutputStream d = null;
        try {
            d = new DataOutputStream(new FileOutputStream(dest));
            d.write(bytes);
        } finally {
            if (d != null) {
                d.close();
            }
        }
    }

    /**
     * Encodes with the platform default charset. dest is opened, and so truncated, before text is
     * encoded, so text must be non-null.
     */
    public static void writeText(File dest, String text) throws IOException {
        DataOutputStream d = null;
        try {
            d = new DataOutputStream(new FileOutputStream(dest));
            d.write(text.getBytes());
        } finally {
            if (d != null) {
                d.close();
            }
        }
    }

    /**
     * Uses the folder from StorageUtils2.getTempFile("audio_record") and falls back to the
     * context's cache dir when that is null. File.createTempFile puts a random part between prefix
     * and suffix and requires a prefix of at least three characters. An I/O failure yields null.
     */
    public static File createTempFile(Context context, String prefix, String suffix) {
        File folder = StorageUtils2.getTempFile("audio_record");
        if (folder == null) {
            folder = context.getCacheDir();
        }

        File file = null;
        if (folder != null) {
            try {
                file = File.createTempFile(prefix, suffix, folder);
            } catch (IOException e) {
                file = null;
            }
        }
        return file;
    }

    // ---- the names other callers use for the members above ----

    public static Uri toUri(File file) {
        return getFileUri(file);
    }

    public static Uri getUri(File file) {
        return getFileUri(file);
    }

    public static Uri getUriForFile(File file) {
        return getFileUri(file);
    }

    public static Uri fileToUri(File file) {
        return getFileUri(file);
    }

    public static String getExtension(String path) {
        return getFileExtension(path);
    }

    public static boolean isFileExists(String filePath) {
        return fileExists(filePath);
    }

    /** True when the directory exists afterwards. */
    public static boolean ensureDirectory(File dir) {
        return createDirectory(dir.getAbsolutePath());
    }

    public static void delete(File fileOrDirectory) {
        deleteRecursively(fileOrDirectory);
    }

    public static String readString(File file) throws IOException {
        return readText(file);
    }

    public static void writeString(File dest, String text) throws IOException {
        writeText(dest, text);
    }

    public static void writeToFile(File dest, String text) throws IOException {
        writeText(dest, text);
    }

    /**
     * Overloads copyFile(File, File) with path arguments. Unlike that version, it skips empty
     * paths and swallows I/O errors.
     */
    public static void copyFile(String srcPath, String dstPath) {
        copyFileByPath(srcPath, dstPath);
    }
}
