package com.qualavan.android.qrcode;

import com.google.zxing.Binarizer;
import com.google.zxing.LuminanceSource;
import com.google.zxing.common.HybridBinarizer;

/**
 * Binarizer for decoding a QR code from a still picture: it thresholds the picture by local
 * blocks, which suits photos with uneven lighting.
 */
public class ImageBinarizer extends HybridBinarizer {

	public ImageBinarizer(LuminanceSource source) {
		super(source);
	}

	@Override
	public Binarizer createBinarizer(LuminanceSource source) {
		return new ImageBinarizer(source);
	}
}
