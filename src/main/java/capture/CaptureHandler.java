/*
 * Runs the scan loop: the camera sends one preview frame to a background decode thread, ZXing
 * tries to read a code, and the outcome comes back to this main-thread handler. A failed attempt
 * asks for the next frame; a success stops the loop and gives the result to CaptureActivity until
 * restartScan is called. CameraManager must already be opened before this is built.
 */
package capture;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.qualavan.android.qrcode.CaptureActivity;

import java.util.Hashtable;
import java.util.Vector;

import camera.CameraManager;

/**
 * 扫码流程：预览帧在解码线程中识别，识别成功后在主线程把结果交给 CaptureActivity；
 * 失败则请求下一帧继续识别
 */
public final class CaptureHandler extends Handler {

    private static final int MSG_DECODE = 1;
    private static final int MSG_SUCCEEDED = 2;
    private static final int MSG_FAILED = 3;

    private final CaptureActivity activity;
    private final HandlerThread decodeThread;
    private final Handler decodeHandler;
    private final MultiFormatReader reader = new MultiFormatReader();
    private boolean scanning;

    /**
     * Empty or null formats and a null charset leave those hints out, so the reader falls back to
     * its default formats and charset.
     */
    public CaptureHandler(CaptureActivity activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
        super(Looper.getMainLooper());
        this.activity = activity;
        Hashtable<DecodeHintType, Object> hints = new Hashtable<>();
        if (decodeFormats != null && !decodeFormats.isEmpty()) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        }
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        reader.setHints(hints);
        decodeThread = new HandlerThread("decode");
        decodeThread.start();
        // Decoding runs only on this thread, so the reader is never used by two threads at once.
        decodeHandler = new Handler(decodeThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_DECODE) {
                    decode((byte[]) msg.obj, msg.arg1, msg.arg2);
                }
            }
        };
        // Starting the preview comes before restartScan, because frames are only requested while
        // the camera is previewing.
        CameraManager.getInstance().startPreview();
        restartScan();
    }

    private void decode(byte[] data, int width, int height) {
        Result result = null;
        try {
            // Only the first width*height bytes, the luminance plane of the frame, are read, and
            // the whole frame is used as the crop.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            // no code in this frame
        } finally {
            // Reset after every attempt, whether it succeeds or not, so no state carries over to
            // the next frame.
            reader.reset();
        }
        if (result != null) {
            // Results are posted to this main-thread handler, not handled on the decode thread.
            obtainMessage(MSG_SUCCEEDED, result).sendToTarget();
        } else {
            obtainMessage(MSG_FAILED).sendToTarget();
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // Messages that arrive after a success or after quit are dropped, which ends the frame
        // loop.
        if (!scanning) {
            return;
        }
        if (msg.what == MSG_SUCCEEDED) {
            // Cleared first so a late message cannot deliver a second result before restartScan.
            scanning = false;
            activity.handleScanResult((Result) msg.obj, true);
        } else if (msg.what == MSG_FAILED) {
            // A failure asks for another frame, closing the loop between the two threads.
            CameraManager.getInstance().requestPreviewFrame(decodeHandler, MSG_DECODE);
        }
    }

    /**
     * 重新开始识别
     */
    public void restartScan() {
        scanning = true;
        CameraManager.getInstance().requestPreviewFrame(decodeHandler, MSG_DECODE);
        activity.drawViewfinder();
    }

    public void quit() {
        // Cleared first, so any message still queued is ignored even before it is removed.
        scanning = false;
        CameraManager.getInstance().stopPreview();
        // Posts queued on the decode thread after this point are never handled.
        decodeThread.quit();
        removeMessages(MSG_SUCCEEDED);
        removeMessages(MSG_FAILED);
    }
}
