/*
 * Wraps a HybridBinarizer built on the same luminance source and passes every row and matrix
 * request to it unchanged, so the results equal HybridBinarizer's. createBinarizer returns a new
 * wrapper rather than a bare HybridBinarizer, so binarizers made for other sources keep this type.
 */
package com.qualavan.android.qrcode;

import com.google.zxing.Binarizer;
import com.google.zxing.LuminanceSource;
import com.google.zxing.NotFoundException;
import com.google.zxing.common.BitArray;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;

/**
 * Binarizer for decoding a QR code from a still picture: it thresholds the picture by local
 * blocks (as HybridBinarizer does), which suits photos with uneven lighting.
 */
public class ImageBinarizer extends Binarizer {
	private final HybridBinarizer binarizer;

	public ImageBinarizer(LuminanceSource source) {
		super(source);
		binarizer = new HybridBinarizer(source);
	}

	@Override
	public BitArray getBlackRow(int y, BitArray row) throws NotFoundException {
		return binarizer.getBlackRow(y, row);
	}

	@Override
	public BitMatrix getBlackMatrix() throws NotFoundException {
		return binarizer.getBlackMatrix();
	}

	@Override
	public Binarizer createBinarizer(LuminanceSource source) {
		return new ImageBinarizer(source);
	}
}
