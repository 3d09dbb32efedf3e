/*
 * Reads PDF417 barcodes through the ZXing Reader interface. With the PURE_BARCODE hint, it assumes
 * the bitmap holds only the symbol. In that case sampleBitMatrix finds the black extent, takes a
 * module width from the first bar via computeModuleWidth, bounds the columns with the two guard
 * scans and samples one pixel per module. Without the hint, ZXing's Detector locates the symbol.
 * Either way the grid goes to the single Decoder held in the field detector, which is the only
 * state kept between calls.
 */
package app.barcode.pdf417;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.DecoderResult;
import com.google.zxing.common.DetectorResult;
import com.google.zxing.pdf417.decoder.Decoder;
import com.google.zxing.pdf417.detector.Detector;

import java.util.Map;

public final class Pdf417Reader
    implements Reader
{

    /**
     * Shared zero-length array returned as the result points for pure-barcode decodes, where no
     * corners are located.
     */
    public static final ResultPoint EMPTY_POINTS[] = new ResultPoint[0];
    /**
     * Created once per reader and reused by both paths of decode.
     */
    public final Decoder detector;

    public Pdf417Reader()
    {
        detector = new Decoder();
    }

    public static BitMatrix sampleBitMatrix(BitMatrix image)
        throws NotFoundException
    {
        int topLeft[] = image.getTopLeftOnBit();
        int bottomRight[] = image.getBottomRightOnBit();
        // Either corner is null when the image has no set pixel at all.
        if (topLeft == null || bottomRight == null)
        {
            throw NotFoundException.getNotFoundInstance();
        }
        int moduleWidth = computeModuleWidth(topLeft, image);
        int top = topLeft[1];
        int bottom = bottomRight[1];
        int left = findLeftGuard(topLeft[0], top, image);
        // Integer division drops any partial module: with left 40, the right guard at 199 and
        // module width 4, (199 - 40 + 1) / 4 gives 40 columns.
        int matrixWidth = (findRightGuard(topLeft[0], top, image) - left + 1) / moduleWidth;
        // Rows use the same module width as columns: rows 10 through 49 with width 4 give 10 rows.
        int matrixHeight = (bottom - top + 1) / moduleWidth;
        if (matrixWidth <= 0 || matrixHeight <= 0)
        {
            throw NotFoundException.getNotFoundInstance();
        }
        // Samples the centre of each module: with width 5 the half is 2, so the first column is
        // read at left + 2 and the next at left + 7.
        int halfModule = moduleWidth >> 1;
        int startY = top + halfModule;
        int startX = left + halfModule;
        BitMatrix bits = new BitMatrix(matrixWidth, matrixHeight);
        for (int y = 0; y < matrixHeight; y++)
        {
            int sourceY = y * moduleWidth + startY;
            for (int x = 0; x < matrixWidth; x++)
            {
                if (image.get(x * moduleWidth + startX, sourceY))
                {
                    bits.set(x, y);
                }
            }

        }

        return bits;
    }

    public static int findRightGuard(int start, int y, BitMatrix image)
        throws NotFoundException
    {
        int width = image.getWidth();
        boolean previous = true;
        int x;
        // Scans left from the right edge over clear pixels to the last set pixel on row y,
        // stopping at start if the row is clear.
        for (x = width - 1; x > start && !image.get(x, y); x--) { }
        int transitions = 0;
        // Then steps left until nine colour changes are counted; previous starts true because the
        // scan begins on a set pixel.
        while (x > start && transitions < 9)
        {
            x--;
            boolean current = image.get(x, y);
            if (previous != current)
            {
                transitions++;
            }
            previous = current;
        }

        // Reaching start means nine changes were not found before the left bound.
        if (x == start)
        {
            throw NotFoundException.getNotFoundInstance();
        } else
        {
            return x;
        }
    }

    public static int findLeftGuard(int start, int y, BitMatrix image)
        throws NotFoundException
    {
        int width = image.getWidth();
        int transitions = 0;
        boolean previous = true;
        int last;
        // Steps right from start, reading start + 1 first, until eight colour changes are counted
        // or the row's last pixel is reached; previous starts true since start is the top-left set
        // pixel.
        while (true)
        {
            last = width - 1;
            if (start >= last || transitions >= 8)
            {
                break;
            }
            start++;
            boolean current = image.get(start, y);
            if (previous != current)
            {
                transitions++;
            }
            previous = current;
        }

        // Ending on the last column means the row ran out before eight changes.
        if (start == last)
        {
            throw NotFoundException.getNotFoundInstance();
        } else
        {
            return start;
        }
    }

    public static int computeModuleWidth(int topLeft[], BitMatrix image)
        throws NotFoundException
    {
        int x = topLeft[0];
        int y = topLeft[1];
        int width = image.getWidth();
        // Measures the run of set pixels that begins at the top-left corner along its row.
        for (; x < width && image.get(x, y); x++) { }
        if (x == width)
        {
            throw NotFoundException.getNotFoundInstance();
        }
        // The shift binds after the subtraction, so the run length is divided by 8: a 24-pixel run
        // gives a module width of 3, and any run under 8 gives 0 and throws.
        int moduleWidth = x - topLeft[0] >>> 3;
        if (moduleWidth == 0)
        {
            throw NotFoundException.getNotFoundInstance();
        } else
        {
            return moduleWidth;
        }
    }

    @Override
    public Result decode(BinaryBitmap image)
        throws NotFoundException, FormatException, ChecksumException
    {
        return decode(image, null);
    }

    @Override
    public Result decode(BinaryBitmap image, Map<DecodeHintType, ?> hints)
        throws NotFoundException, FormatException, ChecksumException
    {
        DecoderResult decoderResult;
        ResultPoint points[];
        // Only the presence of the key matters; its value is not read.
        if (hints != null && hints.containsKey(DecodeHintType.PURE_BARCODE))
        {
            BitMatrix bits = sampleBitMatrix(image.getBlackMatrix());
            decoderResult = detector.decode(bits);
            points = EMPTY_POINTS;
        } else
        {
            DetectorResult detectorResult = new Detector(image).detect();
            decoderResult = detector.decode(detectorResult.getBits());
            points = detectorResult.getPoints();
        }
        return new Result(decoderResult.getText(), decoderResult.getRawBytes(), points, BarcodeFormat.PDF_417);
    }

    /**
     * Nothing to clear; the Decoder is reused as it is.
     */
    @Override
    public void reset()
    {
    }

}
