/*
 * Loads native .so libraries from the app's private mylibs directory after checking each file's
 * MD5, and fetches them as a zip when they are missing or bad. downloadRemoteLibs first tries a
 * zip already in the data cache directory. If that zip is absent, or unpacking and loading it
 * fails (which deletes it), a confirmation dialog offers a fresh download. The download callback
 * unzips and loads, then dismisses the loading dialog and reports through LoadFinishListener on
 * the UI thread. libNames and md5s are parallel arrays: the MD5 at index i belongs to lib<name>.so
 * at index i.
 */
package com.qualavan.android.utils.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.qualavan.android.R;
import com.qualavan.android.http.HttpAPI;
import com.qualavan.base.http.HttpError;
import com.qualavan.android.utils.AppUtils;
import com.qualavan.android.utils.DialogUtils;
import com.qualavan.android.utils.FileUtils;
import com.qualavan.android.utils.LogUtils;
import com.qualavan.android.utils.MD5Util;
import com.qualavan.android.utils.QiniuUtils;
import com.qualavan.android.utils.Util;
import com.qualavan.base.utils.SdStorageUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class RemoteLibUtils {
	private static final String TAG = "RemoteLibUtils";

	public static boolean loadLib(Context context, String[] libNames, String[] md5s) {
		String packageName = context.getPackageName();
		// The directory is created here so that it exists even before any library has been
		// unpacked into it.
		String soDir = "/data/data/" + packageName + "/mylibs/";
		File soDirFile = new File(soDir);
		if (!soDirFile.exists()) {
			soDirFile.mkdirs();
		}
		boolean result = false;
		String[] libPathes = new String[libNames.length];
		for(int i = 0; i < libNames.length; i++){
			String s = libNames[i];
			// Example: name "foo" in package com.example gives
			// /data/data/com.example/mylibs/libfoo.so, the same path unzipPackToMyLibs writes to.
			libPathes[i] = "/data/data/" + packageName + "/mylibs/lib" + s + ".so";
		}
		if (checkLibs(packageName, libPathes, md5s)) {
			try {
				// Libraries load in array order; an UnsatisfiedLinkError partway leaves the
				// earlier ones loaded but makes the method return false.
				for (String p : libPathes) System.load(p);
				result = true;

			} catch (UnsatisfiedLinkError error) {
				LogUtils.e(TAG, "load lib error ", error);
			}
		}
		return result;
	}

	public static void downloadRemoteLibs(final Activity hostActivity, final String[] libNames, final String[] md5s, final String url,
			String title, String name, final LoadFinishListener listener) {
		int stage = 0; // 0:init, 1:done, -1:fail
		/* 如果需要从网络下载lib.zip，那么先判断有没有*/
		String fileName = MD5Util.Md5(url) + "." + FileUtils.getFileSuffix(url);
		final File downloadLibPack = new File(
				SdStorageUtils.getDataCacheDir(), fileName);
		if (downloadLibPack.exists()) {
			unzipPackToMyLibs(hostActivity, downloadLibPack, libNames);

			if (!loadLib(hostActivity, libNames, md5s)) {
				// Deleting the failed zip forces the next attempt to download afresh instead of
				// reusing it.
				downloadLibPack.delete();
				stage = -1; // fail
			} else {
				stage = 1; //done
			}
		}

		// Stage 0 (no cached zip) and stage -1 (cached zip failed) both fall through to the
		// download dialog.
		if (stage == 1) {
			if (listener != null) {
				listener.onLoadFinish(true);
			}
		} else {
			String message = hostActivity.getString(R.string.dlg_msg_download_lib_hint,
					name);
			DialogUtils.DialogButton btnSure = new DialogUtils.SimpleDialogButton(hostActivity.getString(R.string.btn_commit), R.color.text_blue) {

				@Override
				public void onClick(Dialog dialog) {
					final Dialog loadingDialog = DialogUtils.createLoadingDialog(hostActivity, hostActivity.getString(R.string.dlg_msg_downloading));

					try {
						loadingDialog.show();
					} catch (Exception e) { // 显示失败时忽略
					}

					QiniuUtils.downloadLib(url, downloadLibPack, new HttpAPI.Listener<String>() {

						@Override
						public void onSuccess(String result, String extra) {
							// Unzipping and loading run here in the download callback; only
							// dismissing the dialog and calling the listener are posted to the UI
							// thread.
							unzipPackToMyLibs(hostActivity, downloadLibPack, libNames);

							final boolean loadLibSuccess = loadLib(
									hostActivity, libNames, md5s);

							hostActivity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									try {
										loadingDialog.dismiss();
									} catch (Exception e) {
										// 关闭失败时忽略
									}

									if (listener != null) {
										listener.onLoadFinish(loadLibSuccess);
									}
								}
							});
						}

						@Override
						public void onFail(HttpError error) {
							hostActivity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									try {
										loadingDialog.dismiss();
									} catch (Exception e) {
										// 关闭失败时忽略
									}

									if (listener != null) {
										listener.onLoadFinish(false);
									}
								}
							});

						}
					});

				}
			};
			// Cancel reports false, so the listener hears back whichever button is pressed.
			DialogUtils.DialogButton btnCancel = new DialogUtils.SimpleDialogButton(hostActivity.getString(R.string.cancel), R.color.text_blue) {
				@Override
				public void onClick(Dialog dialog) {
					if (listener != null) {
						listener.onLoadFinish(false);
					}
				}
			};

			DialogUtils.showDialog(hostActivity, false, true, title, message,
					new DialogUtils.DialogButton[] { btnSure, btnCancel });
		}
	}

	public interface LoadFinishListener {
		void onLoadFinish(boolean isSuccess);
	}

	/** 把下载的包解压并把指定的lib保存到mylibs目录下 */
	private static boolean unzipPackToMyLibs(Context context, File packFile, String[] libNames) {
		if (packFile == null || !packFile.exists()) return false;
		String packageName = context.getPackageName();
		String soDir = "/data/data/" + packageName + "/mylibs/";
		File soDirFile = new File(soDir);
		if (!soDirFile.exists()) {
			soDirFile.mkdirs();
		}
		String[] libPathes = new String[libNames.length];
		for(int i = 0; i < libNames.length; i++){
			String s = libNames[i];
			libPathes[i] = "/data/data/" + packageName + "/mylibs/lib" + s + ".so";
		}
		boolean result = false;

		ZipInputStream zipInputStream = null;
		try {
			// Each entry name is tested against every lib name by substring, and a match streams
			// the entry's bytes to that lib's path, replacing any old file. Example: entry
			// "armeabi/libfoo.so" contains "foo" and is written to mylibs/libfoo.so.
			zipInputStream = new ZipInputStream(new FileInputStream(packFile));

			ZipEntry ze = null;
			while ((ze = zipInputStream.getNextEntry()) != null) {
				String entryName = ze.getName();

				for(int i = 0; i < libNames.length; i++) {
					String n = libNames[i];
					if(entryName.contains(n)) {
						File outFile = new File(libPathes[i]);
						FileOutputStream outputStream = new FileOutputStream(outFile);
						byte[] buffer = new byte[4096];
						int readed = -1;
						while ((readed = zipInputStream.read(buffer)) != -1) {
							outputStream.write(buffer, 0, readed);
							outputStream.flush();
						}
						outputStream.close();
						LogUtils.d(TAG, "unpack and save " + outFile.getAbsolutePath());
					}
				}
			}
			// true only means the archive was read through without an IOException, even if no
			// entry matched; the MD5 check in loadLib is what confirms the libraries.
			result = true;

		} catch (IOException e) {
		} finally {
			Util.closeSilently(zipInputStream);
		}

		return result;
	}

	private static boolean checkLibs(String packageName, String[] libPaths, String[] md5s) {
		long time = System.currentTimeMillis();
		boolean checkMd5Success = true;
		boolean result = false;

		int i;
		// Stops at the first missing or mismatched file, and i then counts how many passed.
		// Example: with three libs where the second mismatches, i ends at 1 and the result is
		// false. With no paths the loop never runs and the result is true.
		for(i = 0; i < libPaths.length; i++) {
			String path = libPaths[i];
			// md5s must be at least as long as libPaths, or indexing throws.
			String md5 = md5s[i];
			File libFile = new File(path);
			if (libFile.exists() && libFile.isFile()) {
				try {
					String realMd5 = AppUtils.fileMD5(path);
					// String.equals is case-sensitive, so the expected MD5 must use the same
					// letter case that AppUtils.fileMD5 returns.
					checkMd5Success = realMd5.equals(md5);
					LogUtils.d(TAG, "checkLibs: " + path + " = " + realMd5 + ", should be " + md5);
				} catch (IOException e) {
					LogUtils.e(TAG, null, e);
					checkMd5Success = false;
				}
				if(!checkMd5Success) {
					break;
				}
			} else {
				checkMd5Success = false;
				break;
			}
		}

		int successCheckCnt = i;
		result = checkMd5Success;
		LogUtils.d(TAG, "checkLibs result = " + result + " at " + successCheckCnt + ", cost " + (System.currentTimeMillis() - time));
		return result;
	}
}
