/*
 * Runs a QR code scanning screen that reads codes from the camera preview, from an image the user
 * picks, and from the ten most recently modified JPEG or PNG images on the device. onCreate builds
 * the UI and the channel detail request, then starts the recent image scan; onResume and
 * surfaceCreated open the camera and create the CaptureHandler, and onPause closes both. Every
 * decoded Result goes through handleScanResult, which sends channel links to handleChannelUri,
 * other supported links to SameUrlHandler, and other text to the system viewer. A scanned channel
 * link triggers channelProtocol, whose success shows a join dialog and stores the channel id in
 * preferences.
 */
package com.qualavan.android.qrcode;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import com.qualavan.android.app.SameUrlHandler;

import com.qualavan.android.R;
import com.qualavan.android.activity.BaseActivity;
import com.qualavan.android.activity.ChannelInfoActivity;
import com.qualavan.android.app.SameApplication;
import com.qualavan.android.bean.ChannelDetailDto;
import com.qualavan.android.http.HttpAPI;
import com.qualavan.base.http.HttpError;
import com.qualavan.android.http.Urls;
import com.qualavan.android.qrcode.view.ViewfinderView;
import com.qualavan.android.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;
import com.yl.lib.privacy_proxy.PrivacyProxyResolver;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import app.share.DialogUtils;
import app.share.FileUtils;
import app.share.ImageUtils;
import app.share.LogUtils;
import app.share.PermissionRequester;
import com.qualavan.android.activity.PrefsHelper;
import app.share.ToastUtils2;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;

import com.google.zxing.common.HybridBinarizer;

import camera.CameraManager;

import capture.CaptureHandler;
import capture.InactivityTimer;

import com.google.zxing.qrcode.QRCodeReader;

import com.tbruyelle.rxpermissions2.RxPermissions;

/**
 * 1.Initialize the camera
 * 2.Job threads to complete the background
 * 3.scanning
 * The results of the callback method in response to the scan operation to complete
 *
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, View.OnClickListener{

	/**
	 * Created by initCamera only when null and set back to null by onPause, so it is null whenever
	 * the camera is closed; callers check for null before restarting a scan.
	 */
	public CaptureHandler captureHandler;
	public ViewfinderView viewfinder;
	/**
	 * True while the preview surface exists; onResume reads it to choose between opening the
	 * camera at once and waiting for surfaceCreated.
	 */
	public boolean hasSurface;
	public Vector<BarcodeFormat> decodeFormats;
	public String characterSet;
	public InactivityTimer inactivityTimer;
	public MediaPlayer mediaPlayer;
	public boolean playBeep;
	public boolean vibrate;
	/**
	 * Loaded from the "key_qr_code_channel_id" preference in onCreate and replaced with the id of
	 * each channel fetched successfully.
	 */
	public String channelId;
	public SharedPreferences preferences;
	public SharedPreferences.Editor preferencesEditor;
	/**
	 * Built in loadChannelDetail during onCreate; handleChannelUri rewrites its urlTemplate and
	 * sends it, so that call must come after onCreate.
	 */
	public HttpAPI.Protocol<ChannelDetailDto> channelProtocol;
	public View pickImageButton;

	/**
	 * When the beep sound played successfully, restore the status of the media playback
	 */
	public final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
		public void onCompletion(MediaPlayer mediaPlayer) {
			// Rewinds the beep after it finishes, so the next start() in playBeepAndVibrate plays
			// it from the beginning.
			mediaPlayer.seekTo(0);
		}
	};

	public static void start(Context context) {
		// A null context is ignored and no screen is opened.
		if (context == null) {
			return;
		}

		Intent intent = new Intent(context, CaptureActivity.class);

		context.startActivity(intent);
	}

	/**
	 * Takes the channel id as the text between the first '/' after the first "channel" and the
	 * character just before "senses", and returns without action when "senses" is absent or the id
	 * is empty. When isScan is true the id goes into the detail request, whose listener shows the
	 * join dialog; otherwise the id must parse as a long, and text that does not parse ends the
	 * method silently.
	 */
	public final void handleChannelUri(String decodeUri, final boolean isScan) {
		//Analysis of Channel Id
		String decodeNextTamp = "channel";
		String decodeNextTampIndex = "senses";
		int ni = decodeUri.indexOf(decodeNextTamp);
		int ti = decodeUri.indexOf(decodeNextTampIndex);
		if (ti < 0) {
			return;
		}
		int i = decodeUri.indexOf('/', ni);
		int pi = decodeUri.indexOf('?', i);
		int ei = decodeUri.indexOf('=', pi);

		final String channelIdText = decodeUri.substring(i + 1, ti - 1);

		if (TextUtils.isEmpty(channelIdText)) {
			return;
		}

		if (isScan) {
			// Overwrites the "%s" template set in loadChannelDetail with the concrete id before
			// sending the request.
			channelProtocol.urlTemplate = String.format(":same02-api:/channel/%s/detail", channelIdText);
			channelProtocol.request();
		} else {
			long channelIdValue;
			try {
				channelIdValue = Long.valueOf(channelIdText);
			} catch (NumberFormatException e) {
				return;
			}
			// Opens the channel directly, without the confirmation dialog used on the request
			// path, and records a view event.
			ChannelInfoActivity.start(getActivity(), channelIdValue);
			HashMap<String, String> properties = new HashMap<String, String>();
			properties.put("key_event_activity", CaptureActivity.class.getName());
			MobclickAgent.onEvent(SameApplication.instance, "event_view_channel", properties);
		}

	}

	/**
	 * Handler scan results
	 *
	 * @param result
	 * @param isScan Weather it is scan QR Code or via pick a image
	 */
	public void handleScanResult(Result result, final boolean isScan) {
		// Resets the inactivity timer on every result, including results that are ignored below
		// because their text is empty.
		inactivityTimer.onActivity();
		final String decodeUri = result.getText();

		if (StringUtils.isEmpty(decodeUri)) {
			return;
		}

		LogUtils.logDebug("CaptureActivity", "decodeUri =" + decodeUri);

		if (!isScan) {//played only when the result of the album is selected
			playBeepAndVibrate();
		}

		// The prefix check runs first, so channel links never reach the generic supported URL
		// branch below.
		if (decodeUri.startsWith("https://channels.example/channel")) {// is is same channel
			handleChannelUri(decodeUri, isScan);
		} else if (SameUrlHandler.INSTANCE.isSupportedUrl(Uri.parse(decodeUri)) || Urls.isSameApiURL(decodeUri)) {
			// With isScan true (results from RecentImageTask) the user confirms before the page
			// opens; cancelling the dialog restarts the camera scan if a handler exists.
			if (isScan) {
				DialogUtils.DialogButton[] dialogButtons = new DialogUtils.DialogButton[] {new DialogUtils.DialogButton() {
					@Override
					public String getTitle() {
						return getString(R.string.ok);
					}

					@Override
					public void onClick(Dialog dialog) {
						SameUrlHandler.INSTANCE.handleUrl(CaptureActivity.this, Uri.parse(decodeUri), false);
					}
				}};
				Dialog dialog = DialogUtils.showTitledDialog(this, getString(R.string.dialog_title_confirm_open_same_page),
						null, getString(R.string.dialog_message_confirm_open_same_page), dialogButtons);
				dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								if (captureHandler != null) {
									captureHandler.restartScan();
								}
							}

				});
			} else {
				SameUrlHandler.INSTANCE.handleUrl(this, Uri.parse(decodeUri), false);
			}
		} else {
			// Unsupported text from a scan is dropped; only text from a picked image is handed to
			// ACTION_VIEW, and any failure shows a toast with the text.
			if (!isScan) {
				try {
					Uri uri = Uri.parse(decodeUri);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);
				} catch (Exception e) {
					ToastUtils2.showToast(this, "打开失败: " + decodeUri, Toast.LENGTH_SHORT);
				}
			}
		}
	}

	/**
	 * Initialization of the sound
	 */
	public final void initBeepSound() {
		// Creates the player at most once, and only when playBeep was set true by onResume
		// beforehand.
		if (playBeep && mediaPlayer == null) {
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(beepListener);

			AssetFileDescriptor fileDescriptor = getResources().openRawResourceFd(
					R.raw.beep);
			try {
				mediaPlayer.setDataSource(fileDescriptor.getFileDescriptor(),
						fileDescriptor.getStartOffset(), fileDescriptor
								.getLength());
				// The descriptor is closed right after setDataSource; if that call throws, the
				// close is skipped and the player is set to null.
				fileDescriptor.close();
				mediaPlayer.setVolume(0.1f, 0.1f);
				mediaPlayer.prepare();
			} catch (IOException e) {
				// A null player makes playBeepAndVibrate skip the sound while vibration still
				// runs.
				mediaPlayer = null;
			}
		}
	}

	/**
	 * Initialize the camera
	 * @param surfaceHolder
	 */
	@SuppressLint("CheckResult")
	public final void initCamera(SurfaceHolder surfaceHolder) {
		try {
			// Any failure to open the camera returns without a CaptureHandler, so no scanning
			// starts until a later resume or surface creation opens it again.
			CameraManager.getInstance().openDriver(surfaceHolder);
		} catch (IOException e) {
			return;
		} catch (RuntimeException e) {
			return;
		}
		// The null check keeps an existing handler when both onResume and surfaceCreated reach
		// this method.
		if (captureHandler == null) {
			captureHandler = new CaptureHandler(this, decodeFormats, characterSet);
		}
	}

	/**
	 * When you scan the sound and vibration
	 */
	public final void playBeepAndVibrate() {
		// Both parts are gated separately: sound needs playBeep and a prepared player, vibration
		// only needs vibrate, which onResume always sets true.
		if (playBeep && mediaPlayer != null) {
			mediaPlayer.start();
		}
		if (vibrate) {
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			vibrator.vibrate(200L);
		}
	}

	/**
	 * Decode uri
	 * @param imageUri
	 * @return string value of the image
	 */
	public Result decodeQrFromUri(Uri imageUri) {
		Result result = null;
		if (imageUri == null) {
			return null;
		}
		// Returns null for a null or empty URI before any file access.
		if (TextUtils.isEmpty(imageUri.toString()))
			return null;
		//Read local pictures and get their path and then analyze them
		String localUri = ImageUtils.getFilePath(imageUri);
		// UTF-8
		Hashtable<DecodeHintType , String> hints = new Hashtable<DecodeHintType , String>();
		hints.put(DecodeHintType.CHARACTER_SET, "utf-8");


		// The first decode reads only the image size into options, so the sample size can be
		// chosen before pixels are loaded.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(localUri, options);
		options.inJustDecodeBounds = false;

		//Set size to speed up decoding
		int targetHeight = 400;

		// Scales the height toward 400 pixels, truncating: a 1600 pixel tall image gives 4, and a
		// 300 pixel one gives 0, which the next check raises to 1. The decoder rounds a sample
		// size that is not a power of two down, so 1300 / 400 = 3 decodes at 2.
		int scaleFactor = (int) (options.outHeight / (float) targetHeight);

		if (scaleFactor <= 0)
			scaleFactor = 1;
		options.inSampleSize = scaleFactor;

		Bitmap bitmap =  BitmapFactory.decodeFile(localUri, options);// Always return null if options inJustDecodeBounds=true;

		if(bitmap==null)
			return null;
		try {
			// Copies the pixels into one int array in row order, width first, as
			// RGBLuminanceSource expects for its width and height.
			int[] intArray = new int[bitmap.getHeight() * bitmap.getWidth()];
			bitmap.getPixels(intArray, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
			RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), intArray);
			BinaryBitmap binaryBitmap = new BinaryBitmap(new ImageBinarizer(source));
			QRCodeReader reader = new QRCodeReader();

			// Decoding throws when no QR code is found; the catch below turns that and any other
			// failure into a null result.
			result = reader.decode(binaryBitmap, hints);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@SuppressLint("CheckResult")
	public final void initUI() {
		// A refusal only shows a toast here; onStart requests the same permission again and
		// finishes the screen when it is refused.
		RxPermissions rxPermission = new RxPermissions(CaptureActivity.this);
		rxPermission.request(Manifest.permission.CAMERA)
				.subscribe(new Consumer<Boolean>() {
					@Override
					public void accept(Boolean granted) throws Exception {
						if (!granted) {
							//Permisson denied！
							ToastUtils2.showMessage(CaptureActivity.this, "请同意摄像头使用权限");
						}
					}
				});
		pickImageButton = findViewById(R.id.btn_upload_image);
		pickImageButton.setOnClickListener(this);
		// CameraManager must be initialised here, before onResume or surfaceCreated calls
		// getInstance().openDriver.
		CameraManager.init(getApplication());
		viewfinder = (ViewfinderView) findViewById(R.id.qr_code_view_finder);
		hasSurface = false;
		inactivityTimer = new InactivityTimer(this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK with request code 1, the code used by the image picker in onClick,
		// starts decoding; other results are ignored.
		switch (resultCode) {
			case Activity.RESULT_OK:
				switch (requestCode) {
					case 1:
						Uri imageUri = data.getData();
						new DecodeImageTask(this).execute(new Uri[]{imageUri});
						break;

					default:
						break;
				}
				break;
		}
	}

	/**
	 * Decodes one picked image off the main thread while a progress dialog is shown, then passes
	 * the result to handleScanResult with isScan false.
	 */
	public class DecodeImageTask extends AsyncTask<Uri, Void, Result> {

		public final Context context;
		public final Dialog progressDialog;

		public DecodeImageTask(Context context) {
			this.context = context;
			progressDialog = DialogUtils.createTitleDialog(context,
					context.getString(R.string.qr_scan_decoding));
			progressDialog.setOwnerActivity(CaptureActivity.this);
		}

		@Override
		public Result doInBackground(Uri... params) {
			Result result = null;
			Uri uri = params[0];
			if (uri != null) {
				try {
					// Waits two seconds before decoding; an interruption only prints the stack
					// trace and decoding still runs.
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				result = decodeQrFromUri(uri);
			}
			return result;
		}

		@Override
		public void onPostExecute(Result result) {
			// The dialog is dismissed only while its owner activity is not finishing, which avoids
			// dismissing a dialog whose window is being torn down.
			if (progressDialog != null && progressDialog.isShowing()) {
				Activity activity = progressDialog.getOwnerActivity();
				if (activity != null && !activity.isFinishing()) {
					progressDialog.dismiss();
				}
			}
			if (result != null) {
				handleScanResult(result, false);
			} else {
				// A null result, from a null URI or a failed decode, shows the decode failure
				// toast.
				Toast.makeText(CaptureActivity.this, R.string.qr_scan_decode_fail, Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onPreExecute() {
			if (progressDialog != null && !progressDialog.isShowing()) {
				progressDialog.show();
			}
		}
	}

	/**
	 * Scans up to maxImages of the newest JPEG and PNG images by modification date and passes the
	 * first one containing a non-empty QR text to handleScanResult with isScan true; nothing is
	 * shown when none decodes.
	 */
	public class RecentImageTask extends AsyncTask<Void, Integer, Result> {

		public final Context context;
		public final int maxImages;

		public RecentImageTask(Context context) {
			maxImages = 10;
			this.context = context;
		}

		@Override
		public Result doInBackground(Void... params) {

			Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
			String[] projection = null;
			String where = MediaStore.Images.Media.MIME_TYPE + "=?" + " or " + MediaStore.Images.Media.MIME_TYPE + "=?";
			String[] whereArgs = new String[]{"image/jpeg", "image/png"};
			String order = MediaStore.Images.Media.DATE_MODIFIED+" desc";

			ContentResolver contentResolver = context.getContentResolver();
			// A null projection returns all columns, so the DATA column read below is present.
			Cursor cursor = PrivacyProxyResolver.Proxy.query(contentResolver, uri, projection, where, whereArgs, order);

			if (cursor == null) {
				return null;
			}

			List<String> imagePaths = new ArrayList<String>();
			for (int i = 0; cursor.moveToNext() && i < maxImages; i++) {
				String imagePath = cursor.getString(cursor
						.getColumnIndex(MediaStore.Images.Media.DATA));
				imagePaths.add(imagePath);
			}
			cursor.close();
			new ScanSession();

			if (imagePaths.size() > 0) {
				// Images are tried newest first, and the first success ends the loop, so older
				// images are not decoded; a failure on one image is printed and the next is tried.
				for (String imagePath : imagePaths) {
					try {
						Uri imageUri = FileUtils.getUri(new File(imagePath));
						Result result = decodeQrFromUri(imageUri);
						if (result != null && result.getText() != null
								&& !TextUtils.isEmpty(result.getText())) {
							return result;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			return null;
		}

		@Override
		public void onPostExecute(Result result) {
			// A null result means no recent image held a code, and nothing is shown.
			if (result != null) {
				handleScanResult(result, true);
			}
		}
	}

	public static class ScanSession {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.bt_cancel_scan:
				if (captureHandler != null) {
					captureHandler.restartScan();
				}
				break;
			case R.id.btn_upload_image:
				// Request code 1 here must match the case in onActivityResult, which decodes the
				// chosen image.
				Intent getImageByalbum = new Intent(Intent.ACTION_PICK, null);
				getImageByalbum.setType("image/*");
				getImageByalbum.putExtra("return-data", false);
				startActivityForResult(getImageByalbum, 1);
				break;
		}
	}

	@Override
	public String getBaseTitle() {
		return getString(R.string.scan_qr_code);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The order matters: initUI sets up the camera manager and timer, loadChannelDetail
		// creates channelProtocol, and the recent image task starts last because its result may
		// use that protocol.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qr_code_activity_capture);
		preferences = PrefsHelper.getPrefs(this);
		preferencesEditor = preferences.edit();
		channelId = preferences.getString("key_qr_code_channel_id", "");
		initUI();
		loadChannelDetail();
		new RecentImageTask(this).execute();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Leave the screen when the camera or storage permission is refused
		PermissionRequester.requestPermissions(this, new PermissionRequester.ResultCallback() {
			@Override
			public void result(boolean granted) {
				// Any refused permission, camera or storage, closes the screen.
				if (!granted) {
					finish();
				}
			}
		}, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	@Override
	public void onResume() {
		super.onResume();
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.qr_code_id_svPreviewView);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		if (hasSurface) {
			// The activity was paused but not stopped, so the surface still
			// exists. Therefore
			// surfaceCreated() won't be called, so init the camera here.
			initCamera(surfaceHolder);
		} else {
			// Install the callback and wait for surfaceCreated() to init the
			// camera.
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		// Cleared on every resume, after initCamera above may already have run; nothing here sets
		// them again, so the CaptureHandler is built with null for both.
		decodeFormats = null;
		characterSet = null;

		playBeep = true;
		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		// Silent and vibrate ringer modes turn the beep off for this session; the flag must be set
		// before initBeepSound, which creates no player when it is false.
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		initBeepSound();
		vibrate = true;
	}

	@Override
	public void onPause() {
		super.onPause();
		// The handler is quit and dropped before the camera driver is closed; initCamera builds a
		// new handler on the next resume.
		if (captureHandler != null) {
			captureHandler.quit();
			captureHandler = null;
		}
		CameraManager.getInstance().closeDriver();
	}

	@Override
	public void onDestroy() {
		// Shuts the inactivity timer down before the base class destroy runs.
		inactivityTimer.shutdown();
		super.onDestroy();
	}

	public void surfaceCreated(SurfaceHolder holder) {
		// The flag prevents a second camera open if the callback fires again while the surface is
		// still marked present.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		// Clearing the flag makes the next onResume add the surface callback again instead of
		// opening the camera on a surface that is gone.
		hasSurface = false;

	}

	public ViewfinderView getViewfinderView() {
		return viewfinder;
	}

	/**
	 * Returns null while the camera is closed, for example after onPause or when opening the
	 * camera failed.
	 */
	public Handler getCaptureHandler() {
		return captureHandler;
	}

	public void drawViewfinder() {
		viewfinder.drawViewfinder();

	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

	}

	public final void loadChannelDetail() {
		// The template keeps "%s" until handleChannelUri fills in an id and sends the request; a
		// failure shows the join error toast.
		channelProtocol = mHttp.createGetDTOProtocol(":same02-api:/channel/%s/detail", ChannelDetailDto.class, new HttpAPI.Listener<ChannelDetailDto>() {
			@Override
			public void onFail(HttpError error) {
				super.onFail(error);
				ToastUtils2.showError(CaptureActivity.this, error, getString(R.string.channel_join_failed));
			}

			@Override
			public void onSuccess(ChannelDetailDto channelDetailDto, String message) {
				super.onSuccess(channelDetailDto, message);

				// A null DTO shows nothing and leaves the stored id unchanged.
				if (null != channelDetailDto) {
					final String channelName = channelDetailDto.getName();
					final long id = channelDetailDto.getId();
					final String cate = String.valueOf(channelDetailDto.getCate());
					DialogUtils.DialogButton[] dialogButtons = new DialogUtils.DialogButton[] {new DialogUtils.DialogButton() {
						@Override
						public String getTitle() {
							return getString(R.string.ok);
						}

						@Override
						public void onClick(Dialog dialog) {
							dialog.dismiss();
							Intent intent = new Intent(getActivity(), ChannelInfoActivity.class);
							intent.putExtra("channel_id", id);
							intent.putExtra("cate", cate);
							intent.putExtra("channel_name", channelName);
							startActivity(intent);
							HashMap<String, String> properties = new HashMap<String, String>();
							properties.put("key_event_activity", CaptureActivity.class.getName());
							MobclickAgent.onEvent(SameApplication.instance, "event_view_channel", properties);
						}
					}};
					Dialog dialog = DialogUtils.showTitledDialog(getActivity(), getString(R.string.join_this_channel),
							null, getString(R.string.join_channel_confirm, channelName), dialogButtons);
					// Cancelling the join dialog restarts scanning if a handler exists, so the
					// camera can read another code.
					dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							if (captureHandler != null) {
								captureHandler.restartScan();
							}
						}
					});
					channelId = channelDetailDto.getId() + "";
					// commit writes the id to preferences synchronously, so it can be read in the
					// next onCreate.
					preferencesEditor.putString("key_qr_code_channel_id", channelId).commit();
				}
			}
		});
	}
}
