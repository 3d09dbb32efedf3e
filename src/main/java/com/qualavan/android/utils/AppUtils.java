/*
 * Helpers for the app's native libraries, hashing, clipboard, package and process lookups, and
 * random values. The engine library path lives in the mutable static ENGINE_MP3LAME_ABS:
 * setEngineLibPaths points it at a directory, and the no-argument checkLibs verifies the file at
 * that path. initEnginePaths tries the "lib/" directory first and then "libs/". When both fail, a
 * background thread uses fixEngineLibs to extract "lib/armeabi-v7a" entries from the installed APK
 * and records the outcome in the "libfixed" preference and sLibStatusOk. loadLibs follows the same
 * pattern for "mylibs/", copying files from storage and then calling System.load.
 */
package com.qualavan.android.utils;

import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.qualavan.android.app.SameApplication;
import com.qualavan.base.utils.SdStorageUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Random;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

@SuppressWarnings("JniMissingFunction")
public class AppUtils {
    private static final String TAG = "AppUtils";

    /**
     * Written by the worker threads started in initEnginePaths and loadLibs, so it can change
     * after those methods have already returned.
     */
    public static boolean sLibStatusOk = false;

    /**
     * Read by the no-argument checkLibs; setEngineLibPaths rewrites it, so its value depends on
     * which directory initEnginePaths last selected.
     */
    public static String ENGINE_MP3LAME_ABS = "/data/data/com.qualavan.android/lib/libmp3lame.so";

    /**
     * Created lazily by either getRandomInt overload and then shared by both, so they draw from
     * one sequence seeded with the time of the first call.
     */
    private static Random sRandom;

    public static void startStrictMode() {
    }

    public static void getCurrentActivity() {
        ActivityManager am = (ActivityManager) SameApplication.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        ActivityManager.RunningTaskInfo ti = tasks.get(0);
        ComponentName cn = ti.topActivity;
    }

    @SuppressWarnings("deprecation")
    public static void clipBoardData(String text) {
        // The text is copied only when it is not empty; in that case the confirmation toast "复制成功"
        // is shown as well.
        ClipboardManager clip = (ClipboardManager) SameApplication.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
        if (StringUtils.isNotEmpty(text)) {
            clip.setPrimaryClip(ClipData.newPlainText("Label", text));
            ToastUtil.showToast(SameApplication.getAppContext(), "复制成功");
        }
    }

    /**
     * 判断应用是否已安装
     *
     * @param packageName
     * @return
     */
    public static boolean checkAppInstall(String packageName) {
        PackageInfo packageInfo;
        try {
            // Flag 0 requests no extra package details; a NameNotFoundException is the only signal
            // of absence and turns into false.
            packageInfo = SameApplication.getInstance().getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            packageInfo = null;
        }
        return packageInfo != null;
    }

    public static void setEngineLibPaths(String dir) {
        // The directory is concatenated with the file name without adding a separator, so it must
        // end with "/". For example, "/data/data/p/libs/" gives "/data/data/p/libs/libmp3lame.so".
        ENGINE_MP3LAME_ABS = dir + "libmp3lame.so";
    }

    private static String getPackagePath(String packageName) {
        String apkPath = null;
        // Two install layouts are probed with suffixes 1 to 99: a flat "<prefix>-N.apk" file, then
        // a "<prefix>-N/base.apk" directory. A hit in the second loop overrides the first, so
        // "com.x-1.apk" plus "com.x-2/base.apk" returns the base.apk path.
        String prefix = "/data/app/" + packageName;
        for (int i = 1; i < 100; i++) {
            File file = new File(prefix + "-" + i + ".apk");
            if (file.exists()) {
                apkPath = file.getAbsolutePath();
                break;
            }
        }
        LogUtils.d(TAG, "getPackagePath() .apk apkPath = " + apkPath);
        for (int i = 1; i < 100; i++) {
            File file = new File(prefix + "-" + i);
            // The first existing directory ends the search even when it has no base.apk; in that
            // case any .apk found earlier, or null, is returned.
            if (file.exists() && file.isDirectory()) {
                if (new File(file, "base.apk").exists()) {
                    apkPath = new File(file, "base.apk").getAbsolutePath();
                }
                break;
            }

        }
        LogUtils.d(TAG, "getPackagePath() dir apkPath = " + apkPath);
        return apkPath;
    }

    public static boolean checkLibs() {
        boolean result = false;
        // This listing of the package's libs directory only writes log lines and does not affect
        // the result.
        File libs = new File("/data/data/com.qualavan.android/libs");
        if (libs.exists() && libs.isDirectory()) {
            File[] files = libs.listFiles();
            if (files != null && files.length > 0) {
                for (int i = 0; i < files.length; i++) {
                    LogUtils.d(TAG, "checkLibs child = " + files[i].getAbsolutePath());
                }
            }
            LogUtils.d(TAG, "checkLibs com.qualavan.android/lib/ child count = " + 0);
        } else {
            LogUtils.d(TAG, "checkLibs /data/data/com.qualavan.android/lib/ " + libs.exists() + ", file ?= " + libs.isFile() + ", dir ?= " + libs.isDirectory());
        }

        // checks and checkMD5Values are paired by index, so each path's MD5 is compared against
        // the expected value at the same position.
        String[] checks = new String[]{ENGINE_MP3LAME_ABS};
        String[] checkMD5Values = new String[]{""};

        boolean libCheckResult = true;
        int checkCount = checks.length;
        for (int i = 0; i < checkCount; i++) {
            String s = checks[i];
            File file = new File(s);
            // A missing file, a non-regular file, an IOException while hashing or a hash mismatch
            // all fail the check. The loop stops at the first failure, so later paths are not
            // examined.
            if (file.exists() && file.isFile()) {
                try {
                    LogUtils.d(TAG, "checkLibs: " + s + " = " + AppUtils.fileMD5(s));
                    libCheckResult = checkMD5Values[i].equalsIgnoreCase(AppUtils.fileMD5(s));
                } catch (IOException e) {
                    LogUtils.e(TAG, null, e);
                    libCheckResult = false;
                }
            } else {
                libCheckResult = false;
            }

            if (!libCheckResult) {
                break;
            }
        }
        if (libCheckResult) {
            result = true;
        }
        LogUtils.d(TAG, "checkLibs result = " + result);
        return result;
    }

    /**
     * Returns false at once when getPackagePath finds no APK. Otherwise the result is true only if
     * the whole zip walk finishes without an exception and checkLibs then passes.
     */
    public static boolean fixEngineLibs(String packageName, String destPath, String srcPathPrefix) {
        String srcApk = getPackagePath(packageName);
        LogUtils.d(TAG, "srcApk " + srcApk);
        if (TextUtils.isEmpty(srcApk)) {
            return false;
        }
        boolean result = false;
        // destPath is appended to "/data/data/<package>/". initEnginePaths passes "libs", which
        // matches the "libs/" directory it has already set for checkLibs.
        String libPath = "/data/data/" + packageName + "/"+destPath;
        ZipInputStream inputStream = null;
        try {
            inputStream = new ZipInputStream(new FileInputStream(new File(srcApk)));
            ZipEntry zipEntry = null;
            while ((zipEntry = inputStream.getNextEntry()) != null) {
                String szName = zipEntry.getName();
                if (zipEntry.isDirectory()) {
                    LogUtils.d(TAG, "isDirectory" + szName);
                } else {
                    // Only file entries under srcPathPrefix are extracted. They are flattened into
                    // libPath by their last path segment, so "lib/armeabi-v7a/libmp3lame.so" is
                    // saved as "libmp3lame.so".
                    if (szName.startsWith(srcPathPrefix)) {
                        LogUtils.d(TAG, "" + szName);
                        File dir = new File(libPath);
                        if (!dir.exists()) {
                            LogUtils.d(TAG, "mkdirs() " + dir.mkdirs() + dir.getAbsolutePath());
                        }
                        String fileName = getFileName(szName);
                        LogUtils.d(TAG, "" + fileName);
                        File outFile = new File(dir, fileName);
                        FileOutputStream outputStream = new FileOutputStream(outFile);
                        byte[] b = new byte[4096];
                        int len = 0;
                        // ZipInputStream.read returns only the current entry's bytes and -1 at
                        // that entry's end, so this loop copies one entry before getNextEntry
                        // moves on.
                        while ((len = inputStream.read(b)) != -1) {
                            outputStream.write(b, 0, len);
                            outputStream.flush();
                        }
                        outputStream.close();
                        LogUtils.d(TAG, "save " + outFile.getAbsolutePath());
                    }
                }
            }
            // Set only after every entry has been read; any exception on the way skips this line
            // and leaves result false.
            result = true;
        } catch (Exception e) {
            LogUtils.e(TAG, null, e);
        } finally {
            Util.closeSilently(inputStream);
        }

        LogUtils.d(TAG, "fixEngineLibs " + result);
        if (result) {
            // Extraction alone is not treated as success; the file at ENGINE_MP3LAME_ABS must also
            // pass the hash check.
            result = checkLibs();
        }
        LogUtils.d(TAG, "checkLibs " + result);
        return result;
    }

    public static void initEnginePaths(final Context context) {
        final String packageName = context.getPackageName();
        final String destPath = "lib/";
        // Step one checks "<package>/lib/". If that fails, the path switches to "libs/", which is
        // the directory fixEngineLibs writes to.
        setEngineLibPaths("/data/data/" + packageName + "/" + destPath);

        boolean libStatusOk = checkLibs();

        if (!libStatusOk) {
            setEngineLibPaths("/data/data/" + packageName + "/libs/");
            // When the preference says an earlier extraction succeeded, the libs/ copy is
            // rechecked synchronously. If the flag is unset or the recheck fails, the same
            // extraction thread is started.
            if (isLibsFixed(context)) {
                libStatusOk = checkLibs();
                if (libStatusOk) {
                    initEngineAfterCheck(context);
                } else {
                    new Thread("initEnginePaths") {
                        public void run() {
                            final long start = System.currentTimeMillis();
                            // The check runs again on the worker thread. Only a failure leads to
                            // extraction and to updating the preference and sLibStatusOk; a pass
                            // leaves both unchanged.
                            if (!checkLibs()) {
                                // This local shadows the static field inside the if block, so the
                                // log line below prints AppUtils.sLibStatusOk.
                                boolean sLibStatusOk = fixEngineLibs(packageName, "libs", "lib/armeabi-v7a");
                                setLibsFixed(context, sLibStatusOk);
                                AppUtils.sLibStatusOk = sLibStatusOk;
                            }
                            // Called whether or not extraction was needed or succeeded, so the
                            // thread ends with the same step as the synchronous branches.
                            initEngineAfterCheck(context);
                            LogUtils.e(TAG, "initEnginePaths consume " + (System.currentTimeMillis() - start) + " = " + sLibStatusOk);
                        }
                    }.start();
                }
            } else {
                new Thread("initEnginePaths") {
                    public void run() {
                        final long start = System.currentTimeMillis();
                        if (!checkLibs()) {
                            boolean sLibStatusOk = fixEngineLibs(packageName, "libs", "lib/armeabi-v7a");
                            setLibsFixed(context, sLibStatusOk);
                            AppUtils.sLibStatusOk = sLibStatusOk;
                        }
                        initEngineAfterCheck(context);
                        LogUtils.e(TAG, "initEnginePaths consume " + (System.currentTimeMillis() - start) + " = " + sLibStatusOk);
                    }
                }.start();
            }
        } else {
            initEngineAfterCheck(context);
        }
    }

    public static void loadLibs(final Context context, final String[] libName) {
        final String packageName = context.getPackageName();
        File mylibs = new File("/data/data/" + packageName + "/mylibs/");
        if (!mylibs.exists()) {
            mylibs.mkdirs();
        }
        // Each name maps to a fixed file, for example {"foo"} gives
        // "/data/data/<package>/mylibs/libfoo.so". libPaths stays index-aligned with libName for
        // both the copy and the load.
        final String[] libPaths = new String[libName.length];
        for (int i = 0; i < libName.length; i++) {
            libPaths[i] = "/data/data/" + packageName + "/mylibs/lib" + libName[i] + ".so";
        }
        // Only existence is checked here, not the hashes, because the two-argument checkLibs just
        // logs each MD5.
        boolean libStatusOk = checkLibs(packageName, libPaths);

        if (!libStatusOk) {
            // Files are copied only while the "libfixed" preference is unset. When it is set,
            // initEngineAfterCheck runs and none of the libraries are loaded.
            if (!isLibsFixed(context)) {
                new Thread("initEnginePaths") {
                    @Override
                    public void run() {
                        final long start = System.currentTimeMillis();
                        try {
                            File rootDir = SdStorageUtils.getRootDir();
                            for (int i = 0; i < libName.length; i++) {
                                File file = new File(rootDir, "lib" + libName[i] + ".so");
                                // Each "lib<name>.so" comes from SdStorageUtils.getRootDir(). The
                                // first failing copy aborts the whole thread with sLibStatusOk set
                                // to false.
                                FileUtils.copyFile(file, new File(libPaths[i]));
                            }
                        } catch (Exception e) {
                            AppUtils.sLibStatusOk = false;
                            LogUtils.e(TAG, "loadLibs fail", e);
                            return;
                        }
                        // This call runs loadLibs again on the worker thread, which rechecks the
                        // copied files and reaches System.load when all of them exist.
                        AppUtils.loadLibs(context, libName);
                        AppUtils.sLibStatusOk = true;
                        LogUtils.e(TAG, "initEnginePaths consume " + (System.currentTimeMillis() - start) + " = " + sLibStatusOk);
                    }
                }.start();
            } else {
                initEngineAfterCheck(context);
            }
        } else {
            // Libraries are loaded in array order, so a library that depends on another should be
            // listed after it.
            for (int i = 0; i < libName.length; i++) {
                System.load(libPaths[i]);
            }
        }
    }

    private static void initEngineAfterCheck(Context context) {
    }

    public static boolean checkLibs(String packageName, String[] libPaths) {
        boolean result = false;

        boolean libCheckResult = true;
        int checkCount = libPaths.length;
        int i = 0;
        for (i = 0; i < checkCount; i++) {
            String s = libPaths[i];
            File file = new File(s);
            // Only existence as a regular file counts. The MD5 is computed just for the log line,
            // and only an IOException from hashing fails the entry.
            if (file.exists() && file.isFile()) {
                try {
                    Log.e(TAG, "checkLibs: " + s + " = " + AppUtils.fileMD5(s));
                    libCheckResult = true;
                } catch (IOException e) {
                    LogUtils.e(TAG, null, e);
                    libCheckResult = false;
                }
            } else {
                libCheckResult = false;
            }

            if (!libCheckResult) {
                break;
            }
        }
        // An empty libPaths array skips the loop and passes, since libCheckResult starts as true.
        if (libCheckResult) {
            result = true;
        }
        // i is the index where the loop stopped; it equals the array length when every path
        // passed.
        LogUtils.d(TAG, "checkLibs result = " + result + " at " + i);
        return result;
    }

    private static boolean isLibsFixed(Context context) {
        boolean result = true;
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Reads the default preference file and treats a missing key as not fixed.
        result = sharedPreferences.getBoolean("libfixed", false);
        return result;
    }

    private static void setLibsFixed(Context context, boolean sLibStatusOk) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // commit() writes synchronously, so the flag is stored before the worker thread goes on to
        // initEngineAfterCheck.
        sharedPreferences.edit().putBoolean("libfixed", sLibStatusOk).commit();
    }

    /**
     * 把byte转成 大写的 16进制表示
     *
     * @param b byte
     * @return String
     */
    public static String byteArrayToHex(byte[] b) {
        // 两个字符形式表示
        final char[] hexDigits = {
                '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
                'A', 'B', 'C', 'D', 'E', 'F'
        };
        // Each byte yields two characters, so a 16-byte MD5 digest becomes a 32-character string.
        char c[] = new char[b.length * 2];
        int k = 0;

        for (byte byte0 : b) {
            // The byte is promoted to an int, shifted and masked to 0 to 15 to pick each hex
            // digit. For 0xAF (-81), the high nibble gives 'A' and the low nibble 'F', giving
            // "AF".
            c[k++] = hexDigits[(byte0 >>> 4) & 0xf];
            c[k++] = hexDigits[byte0 & 0xf];
        }
        return new String(c);
    }

    /**
     * This function calculates the MD5 hash value of a file. It reads data from the specified file
     * in chunks of 256 KB.
     *
     * @param fileName - the full name of the file.
     * @return the hex string of the file's MD5 hash value.
     */
    public static String fileMD5(String fileName) throws IOException {
        MessageDigest digest = null;
        FileInputStream fis = null;
        DigestInputStream dis = null;
        String result = null;
        try {
            // A missing or unreadable file makes FileInputStream throw an IOException, which
            // propagates to the caller. Only NoSuchAlgorithmException is caught, and it turns the
            // result into the marker "NSAE".
            digest = MessageDigest.getInstance("MD5");
            fis = new FileInputStream(fileName);
            dis = new DigestInputStream(fis, digest);

            // read the file and update the hash calculation
            int r;
            byte[] data = new byte[256 * 1024];
            do {
                // Reading through DigestInputStream feeds every byte into the digest; the data
                // buffer itself is discarded.
                r = dis.read(data);
                if (r <= 0) break;
            } while (true);

            // get the hash value as byte array
            byte[] chksum = dis.getMessageDigest().digest();
            result = byteArrayToHex(chksum);
        } catch (NoSuchAlgorithmException e) {
            LogUtils.e("fileMD5", "NoSuchAlgorithmException", e);
            result = "NSAE";
        } finally {
            // Each stream is closed in its own try, so if dis is still null because setup failed
            // early, the failure is logged and fis is still closed.
            try {
                dis.close();
            } catch (Exception ex) {
                LogUtils.e("fileMD5", "Exception", ex);
            }
            try {
                fis.close();
            } catch (Exception ex) {
                LogUtils.e("fileMD5", "Exception", ex);
            }
        }
        return result;
    }

    /**
     * This function calculates the MD5 hash value of a byte array.
     *
     * @param b - the bytes to hash.
     * @return the hex string of the MD5 hash value, or null if MD5 is unavailable.
     */
    public static String stringMD5(byte[] b) {
        MessageDigest digest = null;
        String result = null;
        try {
            // Unlike MD5(String), this returns uppercase hex via byteArrayToHex, and null rather
            // than "" when MD5 is unavailable.
            digest = MessageDigest.getInstance("MD5");
            digest.update(b);
            result = byteArrayToHex(digest.digest());
        } catch (NoSuchAlgorithmException e) {
            LogUtils.e(TAG, "can't find MD5 alg");
        }
        return result;
    }

    /*
     * MD5加密，（string到string的转换）
     * 输出：32位的小写十六进制字符串
     */
    public static String MD5(String text) {
        MessageDigest msgDigest = null;

        try {
            msgDigest = MessageDigest.getInstance("MD5");
        } catch (Exception e) {
            LogUtils.d(TAG, e.toString());
            return "";
        }
        // A null text throws NullPointerException here.
        char[] inputString = text.toCharArray();
        byte[] inputBytes = new byte[inputString.length];
        for (int i = 0; i < inputString.length; i++) {
            // Each char is cut to its low 8 bits with no charset encoding. For example, U+4E2D
            // becomes 0x2D, the same byte as '-'.
            inputBytes[i] = (byte) inputString[i];
        }

        msgDigest.update(inputBytes);

        byte[] md = msgDigest.digest();
        StringBuffer strBuffer = new StringBuffer();
        for (byte element : md) {
            // Masking with 0xff turns the signed byte into 0 to 255. Values below 0x10 get a
            // leading "0", so 0x0A becomes "0a" and the output stays at 32 lowercase characters.
            int tempint = element & 0xff;
            if (tempint < 0x10) {
                strBuffer.append("0");
            }
            strBuffer.append(Integer.toHexString(tempint));
        }
        return strBuffer.toString();
    }

    public static String getFileName(final String name) {
        String s = null;
        if (null != name) {
            // Returns the text after the last "/", for example "a/b/libx.so" gives "libx.so". A
            // name without a slash, or null, gives null, and a name ending in "/" gives "".
            int index = name.lastIndexOf("/");
            if (-1 != index) {
                s = name.substring(index + 1);
            }
        }
        return s;
    }

    public static String randomUUIDFileName(String ext) {
        String quid = UUID.randomUUID().toString();
        // A missing dot is added, so "mp3" and ".mp3" both produce "<uuid>.mp3". An empty ext
        // returns the bare UUID.
        if (StringUtils.isNotEmpty(ext)) {
            if (ext.startsWith(".")) {
                quid += ext;
            } else {
                quid += "." + ext;
            }
        }
        return quid;
    }

    public static int getRandomInt() {
        if (sRandom == null) {
            sRandom = new Random(System.currentTimeMillis());
        }
        return sRandom.nextInt();
    }

    public static int getRandomInt(int min, int max) {
        if (sRandom == null) {
            sRandom = new Random(System.currentTimeMillis());
        }
        // nextInt(max - min) gives 0 to max-min-1, so the result lies in [min, max): with min 5
        // and max 10 it is 5 to 9. max must be greater than min, or nextInt throws
        // IllegalArgumentException.
        return min + sRandom.nextInt(max - min);
    }

    public static final String getProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        String processName = null;
        // The process list is rescanned every 100 ms until an entry with this pid has a non-empty
        // name. The method therefore never returns null but can block the calling thread while it
        // waits.
        while(true) {
            for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
                if (appProcess.pid == pid) {
                    processName = appProcess.processName;
                    break;
                }
            }
            if (!TextUtils.isEmpty(processName)) {
                break;
            } else {
                try {
                    Thread.sleep(100L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        return processName;
    }
}
