package datamatrix;

import java.util.List;
import java.util.Map;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.ResultPoint;

import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.DecoderResult;
import com.google.zxing.common.DetectorResult;

import com.google.zxing.datamatrix.decoder.Decoder;

import com.google.zxing.datamatrix.detector.Detector;

public final class DataMatrixReader implements Reader {

  private static final ResultPoint[] NO_POINTS = new ResultPoint[0];

  private final Decoder decoder = new Decoder();

  /**
   * Locates and decodes a Data Matrix code in an image.
   *
   * @return the decoded result
   * @throws NotFoundException if a Data Matrix code cannot be found
   * @throws FormatException if a Data Matrix code cannot be decoded
   * @throws ChecksumException if error correction fails
   */
  @Override
  public Result decode(BinaryBitmap image)
      throws NotFoundException, ChecksumException, FormatException {
    return decode(image, null);
  }

  @Override
  public Result decode(BinaryBitmap image, Map<DecodeHintType,?> hints)
      throws NotFoundException, ChecksumException, FormatException {
    BitMatrix bits;
    DecoderResult decoderResult;
    ResultPoint[] points;
    // A pure image skips detection and samples the bitmap directly, so no corner points are
    // reported.
    if (hints != null && hints.containsKey(DecodeHintType.PURE_BARCODE)) {
      bits = sampleMatrix(image.getBlackMatrix());
      decoderResult = decoder.decode(bits);
      points = NO_POINTS;
    } else {
      DetectorResult detectorResult = new Detector(image.getBlackMatrix()).detect();
      decoderResult = decoder.decode(detectorResult.getBits());
      points = detectorResult.getPoints();
    }
    Result result = new Result(
        decoderResult.getText(), decoderResult.getRawBytes(), points, BarcodeFormat.DATA_MATRIX);
    // Metadata is attached only when the decoder supplied it; a null value leaves the key absent.
    List<byte[]> byteSegments = decoderResult.getByteSegments();
    if (byteSegments != null) {
      result.putMetadata(ResultMetadataType.BYTE_SEGMENTS, byteSegments);
    }
    String ecLevel = decoderResult.getECLevel();
    if (ecLevel != null) {
      result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, ecLevel);
    }
    return result;
  }

  /**
   * Nothing is cleared between decodes.
   */
  @Override
  public void reset() {
    // do nothing
  }

  /**
   * Samples a code from a "pure" image -- that is, a monochrome image which
   * contains only an unrotated, unskewed code with some white border around it.
   */
  private static BitMatrix sampleMatrix(BitMatrix image) throws NotFoundException {

    int[] leftTopBlack = image.getTopLeftOnBit();
    int[] bottomRightBlack = image.getBottomRightOnBit();
    if (leftTopBlack == null || bottomRightBlack == null) {
      throw NotFoundException.getNotFoundInstance();
    }

    // All later arithmetic divides by this, so it must be at least one.
    int moduleSize = moduleSize(leftTopBlack, image);

    int top = leftTopBlack[1];
    int bottom = bottomRightBlack[1];
    int left = leftTopBlack[0];
    int right = bottomRightBlack[0];

    // Integer division drops partial modules, e.g. left 10, right 109, module 5 gives (109 - 10 +
    // 1) / 5 = 20 columns.
    int matrixWidth = (right - left + 1) / moduleSize;
    int matrixHeight = (bottom - top + 1) / moduleSize;
    if (matrixWidth <= 0 || matrixHeight <= 0) {
      throw NotFoundException.getNotFoundInstance();
    }

    // Push in the "border" by half the module width so that we start
    // sampling in the middle of the module.
    int nudge = moduleSize >> 1;
    top += nudge;
    left += nudge;

    BitMatrix bits = new BitMatrix(matrixWidth, matrixHeight);
    for (int y = 0; y < matrixHeight; y++) {
      int offsetY = top + y * moduleSize;
      for (int x = 0; x < matrixWidth; x++) {
        // With module 5 the nudge is 2, so column x is read at left + 2 + 5x, the module's centre.
        if (image.get(left + x * moduleSize, offsetY)) {
          bits.set(x, y);
        }
      }
    }
    return bits;
  }

  // Measures the module size by walking right from the top-left black pixel.
  private static int moduleSize(int[] leftTopBlack, BitMatrix image) throws NotFoundException {
    int width = image.getWidth();
    int x = leftTopBlack[0];
    int y = leftTopBlack[1];
    // Stops at the first white pixel or at the right edge of the image.
    while (x < width && image.get(x, y)) {
      x++;
    }
    // A black run that reaches the edge has no white border, so the size cannot be measured.
    if (x == width) {
      throw NotFoundException.getNotFoundInstance();
    }

    int moduleSize = x - leftTopBlack[0];
    // Guards the divisions in sampleMatrix against zero.
    if (moduleSize == 0) {
      throw NotFoundException.getNotFoundInstance();
    }
    return moduleSize;
  }

}
