/*
 * Static file helpers for the app. They build shareable URIs, trigger media scans, read and write
 * whole text or byte files, copy files, create temp files, delete recursively or by age, check
 * suffixes, and zip or unzip flat lists of files. Some methods swallow IOException and signal
 * failure by returning null or by doing nothing, while others rethrow it. The last three methods
 * are alternate names that delegate to fromFile, readTextFile and deleteRecursive.
 */
package com.qualavan.android.utils;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.qualavan.android.app.SameApplication;
import com.qualavan.base.utils.SdStorageUtils;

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
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;
import app.share.ImageUtils;

public class FileUtils {

    private static final String TAG = "FileUtils";
    /**
     * Chunk size in bytes for the copy and zip buffers.
     */
    private static final int BUFFER = 8192;
    public static final long MIN_SONG_SIZE = 100L; // 100 byte

    /**
     * 获取文件的uri，适配7.0
     */
    public static Uri fromFile(File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri uri = FileProvider.getUriForFile(SameApplication.getContext(),
                    "com.qualavan.android.fileprovider", file);
            ImageUtils.putCacheUriPath(uri.toString(), file.getAbsolutePath());
            return uri;
        } else {
            return Uri.fromFile(file);
        }
    }

    public static void mediaScan(File file) {
        // The scan runs asynchronously; a null MIME-type array lets the scanner infer the type
        // from the extension, and the callback only logs.
        MediaScannerConnection.scanFile(SameApplication.getAppContext(),
                new String[] {
                    file.getAbsolutePath()
                }, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                        LogUtils.d(TAG, "file " + path
                                + " was scanned seccessfully: " + uri);
                    }
                });
    }

    public static String readTextFile(File file) throws IOException {
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            return readTextInputStream(fis);
        } finally {
            if (fis != null)
                fis.close();
        }
    }

    public static String readTextInputStream(InputStream is) throws IOException {
        BufferedReader reader = null;
        try {
            StringBuffer sb = new StringBuffer();
            reader = new BufferedReader(new InputStreamReader(is));
            String line = null;
            while ((line = reader.readLine()) != null) {
                // Every line gets a CRLF, including the last, so "a\nb" becomes "a\r\nb\r\n" and
                // an empty stream gives ""; bytes are decoded with the platform default charset.
                sb.append(line).append("\r\n");
            }
            return sb.toString();
        } finally {
            if (reader != null)
                reader.close();
        }
    }

    public static void writeTextFile(File file, String content) throws IOException {
        DataOutputStream oos = null;
        try {
            oos = new DataOutputStream(new FileOutputStream(file));
            // Any existing file is truncated, and the text is encoded with the platform default
            // charset.
            oos.write(content.getBytes());

        } finally {
            if (null != oos) {
                oos.close();
                oos = null;
            }
        }
    }

    public static void writeBytes(File file, byte[] bytes) throws IOException {
        DataOutputStream oos = null;
        try {
            oos = new DataOutputStream(new FileOutputStream(file));
            // The file is replaced, not appended to.
            oos.write(bytes);

        } finally {
            if (null != oos) {
                oos.close();
                oos = null;
            }
        }
    }

    public static byte[] readBytes(File file) throws IOException {
        BufferedInputStream bInputStream;
        byte[] buffer = null;
        // The buffer is sized from the file length cast to int and filled by a single read call.
        int size = (int) file.length();
        try {
            buffer = new byte[size];
            bInputStream = new BufferedInputStream(new FileInputStream(file));
            bInputStream.read(buffer, 0, size);
            bInputStream.close();
            return buffer;
        } catch (FileNotFoundException e) {
            // On failure the stack trace is printed and null is returned instead of an exception.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void copyFile(String src, String target) {
        // An empty or null path returns without copying, and I/O errors are only printed, so the
        // caller gets no failure signal.
        if (TextUtils.isEmpty(src) || TextUtils.isEmpty(target)) {
            return;
        }
        try {
            copyFile(new File(src), new File(target));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void copyFile(File src, File target) throws IOException {
        BufferedInputStream srcFile = null;
        BufferedOutputStream targetFile = null;
        try {
            srcFile = new BufferedInputStream(new FileInputStream(src));
            // The target is created or truncated before any byte is copied.
            targetFile = new BufferedOutputStream(new FileOutputStream(target));

            byte[] data = new byte[BUFFER];
            int len;
            // Copies in 8192-byte chunks until read returns -1.
            while ((len = srcFile.read(data)) != -1) {
                targetFile.write(data, 0, len);
            }
            targetFile.flush();
        } finally {
            if (srcFile != null) {
                srcFile.close();
            }
            if (targetFile != null) {
                targetFile.close();
            }
        }
    }

    public static File createTempFile(Context context, String prefix, String suffix) {
        // Prefers the audio_record temp folder from SdStorageUtils and falls back to the app's
        // cache directory.
        File tempFolder = SdStorageUtils.getTempChildDir("audio_record");
        if (tempFolder == null) {
            tempFolder = context.getCacheDir();
        }

        File tempFile = null;
        if (tempFolder != null) {
            try {
                // Returns null on IOException; a prefix shorter than three characters makes
                // File.createTempFile throw IllegalArgumentException, which is not caught here.
                tempFile = File.createTempFile(prefix, suffix, tempFolder);
            } catch (IOException ignored) {
            }
        }

        return tempFile;
    }

    /**
     * Deletes every file under a folder whose last modification is at least diff milliseconds ago,
     * recursing into subfolders; for example, a diff of 86400000 removes files untouched for a day
     * or more.
     */
    public static void deleteRecursiveOverstepTime(File file, long diff) {
        if (file == null) {
            return;
        }

        if (file.isDirectory()) {
            // delete child files
            File[] files = file.listFiles();
            if (files == null || files.length <= 0) {
                // DO NOTHING
            } else {
                for (File childFile : files) {
                    if (childFile.isDirectory()) {
                        deleteRecursiveOverstepTime(childFile, diff);
                    } else {
                        if (System.currentTimeMillis() - childFile.lastModified() >= diff) {
                            childFile.delete();
                        }
                    }
                }
            }
        }

        // Also applied to the root and to each subfolder; File.delete fails on a directory that
        // still has children, so a folder goes only once it is empty and is itself old enough. A
        // non-directory argument is judged by its own age.
        if (System.currentTimeMillis() - file.lastModified() >= diff) {
            file.delete();
        }
    }

    /**
     * Depth-first: children are deleted before their parent because File.delete refuses non-empty
     * directories; the results of delete are ignored.
     */
    public static void deleteRecursive(File file) {
        if (file == null) {
            return;
        }

        if (file.isDirectory()) {
            // delete child files
            File[] files = file.listFiles();
            if (files == null || files.length <= 0) {
                // DO NOTHING
            } else {
                for (File childFile : files) {
                    deleteRecursive(childFile);
                }
            }
        }

        file.delete();
    }

    /**
     * Empties a folder but keeps the folder itself; a plain file passed in is left untouched.
     */
    public static void deleteChildFiles(File file) {
        if (file == null) {
            return;
        }

        if (file.isDirectory()) {
            // delete child files
            File[] files = file.listFiles();
            if (files == null || files.length <= 0) {
                // DO NOTHING
            } else {
                for (File childFile : files) {
                    deleteRecursive(childFile);
                }
            }
        }
    }

    public static boolean isFileExist(String fileName) {
        // A null or empty name gives false.
        if (!TextUtils.isEmpty(fileName)) {
            File file = new File(fileName);
            return file.exists();
        }

        return false;
    }

    public static boolean isFileExistAndCreate(String fileFullPath) {
        File file = new File(fileFullPath);
        if (file.exists()) {
            return true;
        }

        // A missing path is always created as a directory chain, even when the name looks like a
        // file name; the result is false if mkdirs fails.
        return file.mkdirs();
    }

    public static boolean deleteOneFile(String fileFullPath) {
        if (!TextUtils.isEmpty(fileFullPath)) {
            File file = new File(fileFullPath);
            // Only regular files are deleted; a directory or a missing path gives false.
            if (file.exists() && file.isFile()) {
                return file.delete();
            }
        }

        return false;
    }

    public static String getFileSuffix(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return null;
        }

        // Traces: "photo.JPG" gives "JPG"; ".nomedia" (dot at index 0) gives null; "dir.v2/file"
        // gives "v2/file", which contains a separator, so null; "name" gives null.
        int lastPos = fileName.lastIndexOf('.');
        String fileExtension = lastPos <= 0 ? null
                : fileName.substring(lastPos + 1);
        return fileExtension != null && fileExtension.contains(File.separator) ? null
                : fileExtension;
    }

    public static boolean isImageFile(File file) {
        return file != null && isImageFile(file.getAbsolutePath());
    }

    public static boolean isImageFile(String path) {
        String fileSuffix = getFileSuffix(path);

        // Case-insensitive match on jpg, png and gif only; "jpeg" is not matched.
        return StringUtils.isNotEmpty(fileSuffix) &&
                (fileSuffix.equalsIgnoreCase("jpg")
                        || fileSuffix.equalsIgnoreCase("png")
                        || fileSuffix.equalsIgnoreCase("gif"));
    }

    public static void zip(String[] files, String outPath) throws IOException {

        // The output file is created or truncated, and the stream is closed in the outer finally.
        ZipOutputStream zipOutputStream = new ZipOutputStream(new BufferedOutputStream(
                new FileOutputStream(outPath)));
        try {
            byte[] buffer = new byte[BUFFER];
            int index;
            for (int i = 0; i < files.length; i++) {
                FileInputStream fi;
                fi = new FileInputStream(files[i]);
                BufferedInputStream origin = new BufferedInputStream(fi, BUFFER);
                try {
                    // The entry name is only the part after the last '/', so folders are
                    // flattened; two inputs with the same name give a duplicate entry, which
                    // ZipOutputStream rejects with a ZipException.
                    ZipEntry entry = new ZipEntry(files[i].substring(files[i].lastIndexOf("/") + 1));
                    zipOutputStream.putNextEntry(entry);
                    while ((index = origin.read(buffer, 0, BUFFER)) != -1) {
                        zipOutputStream.write(buffer, 0, index);
                    }
                } finally {
                    // Each input is closed even if writing its entry fails.
                    origin.close();
                }
            }
        } finally {
            zipOutputStream.close();
        }
    }

    public static void unzip(String zipPath, String targetPath) throws IOException {
        ZipInputStream zis;
        try {
            File fileTarget = new File(targetPath);
            // Creates the target folder and its parents when the folder is missing.
            if (!fileTarget.isDirectory()) {
                fileTarget.mkdirs();
            }
            zis = new ZipInputStream(new FileInputStream(zipPath));
        } catch (Exception e) {
            LogUtils.e(TAG, "Unzip exception", e);
            throw e;
        }
        try {
            try {
                ZipEntry entry;
                while ((entry = zis.getNextEntry()) != null) {
                    // The entry name is appended directly, so targetPath must end with a
                    // separator: "/data/out/" plus "a.txt" gives "/data/out/a.txt", while
                    // "/data/out" gives "/data/outa.txt", which fails the check below and is
                    // skipped.
                    String strEntry = targetPath + entry.getName();
                    // skip entries that would land outside the target directory
                    if (!new File(strEntry).getCanonicalPath()
                            .startsWith(new File(targetPath).getCanonicalPath() + File.separator)) {
                        continue;
                    }
                    if (entry.isDirectory()) {
                        File subFile = new File(strEntry);
                        if (!subFile.isDirectory()) {
                            subFile.mkdirs();
                        }
                        continue;
                    }

                    // Parent folders are created here because a folder entry may come later in the
                    // archive or be missing altogether.
                    new File(strEntry).getParentFile().mkdirs();
                    FileOutputStream dest = new FileOutputStream(strEntry, false);
                    try {
                        int data;
                        // Copies the current entry byte by byte until read returns -1 at the end
                        // of that entry.
                        while ((data = zis.read()) != -1) {
                            dest.write(data);
                        }
                        zis.closeEntry();
                    } finally {
                        dest.close();
                    }
                }
            } finally {
                zis.close();
            }
        } catch (Exception e) {
            // Any failure is logged and rethrown, after the inner finally has closed the zip
            // stream.
            LogUtils.e(TAG, "Unzip exception", e);
            throw e;
        }
    }

    // ---- the names other callers use for the members above ----

    public static Uri toUri(File file) {
        // Same result as fromFile, including the FileProvider content URI on Android 7 and later.
        return fromFile(file);
    }

    public static String readFileToString(File file) throws IOException {
        // Same text as readTextFile, with CRLF after every line.
        return readTextFile(file);
    }

    /** Deletes the folder at path with everything in it. */
    public static void deleteDir(String path) {
        deleteRecursive(new File(path));
    }
}
