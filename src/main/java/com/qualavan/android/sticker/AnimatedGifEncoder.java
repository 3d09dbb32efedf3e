/*
 * Turns each bitmap into an indexed frame. addFrame reads the ARGB pixels and optionally blends
 * them, and analyzePixels builds a local colour table and an index array. These pending fields
 * (mIndexed, mPalette, mPalBits, mTransIndex, mWidth, mHeight) wait until writePending emits them
 * behind a graphic control extension and image descriptor, with the indices LZW-compressed through
 * BitWriter. The logical screen descriptor and optional loop extension go out with the first
 * pending frame and take its size. mStarted gates addFrame and finish.
 */
package com.qualavan.android.sticker;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * Writes an animated GIF89a to a stream: call start, then addFrame for each frame, then finish.
 * A frame is written out when the next frame is added or when finish is called, so setDelay called
 * right after addFrame sets the delay of that frame (and of the frames after it until changed).
 * Each frame gets its own colour table of at most 256 colours (median cut when it has more).
 * When setTransparent was given a colour, every pixel of that RGB value (alpha ignored) and every
 * fully transparent pixel becomes transparent, and each frame replaces the previous one.
 * When setBackgroundColor was given a colour, pixels not fully opaque are blended onto it first.
 * finish closes the stream given to start.
 */
public class AnimatedGifEncoder {
    private static final int MAX_CODE = 4095; // LZW table entries stop here, then a clear code is sent

    private OutputStream mOut;
    private boolean mStarted = false;
    private boolean mFirstFrame = true;
    private int mRepeat = -1; // -1: no loop extension; 0: loop forever; n: loop n times
    private int mDelay = 0; // 1/100 s
    private boolean mHasTransparent = false;
    private int mTransparent;
    private boolean mHasBackground = false;
    private int mBackground;

    // the frame waiting for its graphic control extension
    private byte[] mIndexed;
    private byte[] mPalette; // RGB triples, padded to 1 << mPalBits entries
    private int mPalBits;
    /**
     * Index of the transparent entry in the pending palette, or -1 when there is none. It always
     * sits right after the real colours.
     */
    private int mTransIndex = -1;
    private int mWidth, mHeight;

    /**
     * Frame delay in milliseconds, stored in 1/100 s.
     */
    public void setDelay(int ms) {
        // Rounds to hundredths: 33 ms gives 3 (30 ms) and 45 ms gives 5 (50 ms).
        mDelay = Math.round(ms / 10.0f);
    }

    /**
     * 0 loops forever, n > 0 loops n times, -1 (the default) writes no loop extension. Must be set
     * before the first frame.
     */
    public void setRepeat(int iter) {
        mRepeat = iter;
    }

    /**
     * Colour (ARGB; alpha ignored) drawn as transparent in every frame.
     */
    public void setTransparent(int color) {
        mTransparent = color & 0xFFFFFF;
        mHasTransparent = true;
    }

    /**
     * Colour (ARGB; alpha ignored) that pixels not fully opaque are blended onto.
     */
    public void setBackgroundColor(int color) {
        mBackground = color;
        mHasBackground = true;
    }

    public boolean start(OutputStream os) {
        if (os == null) {
            return false;
        }
        mOut = os;
        // Resetting these lets the same encoder start a new file after finish.
        mFirstFrame = true;
        mIndexed = null;
        try {
            writeString("GIF89a");
            // Stays false if the header write fails, and then addFrame and finish refuse to run.
            mStarted = true;
        } catch (IOException e) {
            mStarted = false;
        }
        return mStarted;
    }

    public boolean addFrame(Bitmap im) {
        if (im == null || !mStarted) {
            return false;
        }
        int w = im.getWidth();
        int h = im.getHeight();
        int[] pixels = new int[w * h];
        // Row-major with stride w, so index y * w + x is pixel (x, y).
        im.getPixels(pixels, 0, w, 0, 0, w, h);
        if (mHasBackground) {
            blendOntoBackground(pixels);
        }
        try {
            // The previous frame must be written before analyzePixels overwrites the pending
            // fields with this one.
            writePending();
            analyzePixels(pixels, w, h);
        } catch (IOException e) {
            return false;
        }
        return true;
    }

    /**
     * Writes the last frame and the trailer, then closes the stream.
     */
    public boolean finish() {
        if (!mStarted) {
            return false;
        }
        // Cleared first, so a second finish returns false even if this one fails.
        mStarted = false;
        boolean ok = true;
        try {
            writePending();
            mOut.write(0x3b); // trailer
            mOut.flush();
        } catch (IOException e) {
            ok = false;
        }
        // The stream is closed even when writing failed.
        try {
            mOut.close();
        } catch (IOException e) {
            ok = false;
        }
        mOut = null;
        mIndexed = null;
        mPalette = null;
        return ok;
    }

    /**
     * Builds the colour table of one frame and its pixels as indices into it.
     */
    private void analyzePixels(int[] pixels, int w, int h) {
        int n = pixels.length;
        // One slot is kept free for the transparent entry, which goes after the colours.
        int maxColors = mHasTransparent ? 255 : 256;

        // distinct colours of the opaque pixels, sorted, with their counts
        int[] rgb = new int[n];
        int m = 0;
        for (int i = 0; i < n; i++) {
            if (!isTransparent(pixels[i])) {
                rgb[m++] = pixels[i] & 0xFFFFFF;
            }
        }
        // Sorting puts equal colours next to each other so one pass can count them. colors stays
        // sorted, which the binary search below relies on.
        Arrays.sort(rgb, 0, m);
        int[] colors = new int[m];
        int[] counts = new int[m];
        int k = 0;
        for (int i = 0; i < m; i++) {
            if (k > 0 && colors[k - 1] == rgb[i]) {
                counts[k - 1]++;
            } else {
                colors[k] = rgb[i];
                counts[k] = 1;
                k++;
            }
        }

        int[] palette; // RGB of each used entry
        int[] colorToIndex = new int[k];
        // When the colours fit, each is used exactly as its own entry. Otherwise each colour maps
        // to its median-cut box.
        if (k <= maxColors) {
            palette = Arrays.copyOf(colors, k);
            for (int i = 0; i < k; i++) {
                colorToIndex[i] = i;
            }
        } else {
            palette = medianCut(colors, counts, k, maxColors, colorToIndex);
        }

        int used = palette.length + (mHasTransparent ? 1 : 0);
        // Finds the smallest power of two that holds all entries, with a minimum of 2. Example: 5
        // entries give bits 3, an 8-entry table of 24 bytes whose unused entries stay black.
        int bits = 1;
        while ((1 << bits) < used) {
            bits++;
        }
        byte[] table = new byte[3 * (1 << bits)];
        for (int i = 0; i < palette.length; i++) {
            table[3 * i] = (byte) (palette[i] >> 16);
            table[3 * i + 1] = (byte) (palette[i] >> 8);
            table[3 * i + 2] = (byte) palette[i];
        }
        mTransIndex = -1;
        if (mHasTransparent) {
            mTransIndex = palette.length;
            table[3 * mTransIndex] = (byte) (mTransparent >> 16);
            table[3 * mTransIndex + 1] = (byte) (mTransparent >> 8);
            table[3 * mTransIndex + 2] = (byte) mTransparent;
        }

        byte[] indexed = new byte[n];
        for (int i = 0; i < n; i++) {
            int p = pixels[i];
            if (isTransparent(p)) {
                indexed[i] = (byte) mTransIndex;
            } else {
                // Every opaque pixel's RGB is in colors, so the search finds it. The byte cast
                // holds indices up to 255.
                indexed[i] = (byte) colorToIndex[Arrays.binarySearch(colors, 0, k, p & 0xFFFFFF)];
            }
        }

        mIndexed = indexed;
        mPalette = table;
        mPalBits = bits;
        mWidth = w;
        mHeight = h;
    }

    private void blendOntoBackground(int[] pixels) {
        int bgR = (mBackground >> 16) & 0xff;
        int bgG = (mBackground >> 8) & 0xff;
        int bgB = mBackground & 0xff;
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            int a = (c >>> 24) & 0xff;
            // Example: red with alpha 128 over white gives r 255 and g, b 127. The result is
            // opaque, so with a background set, only pixels whose RGB equals the transparent
            // colour stay transparent.
            if (a != 0xff) {
                int r = (((c >> 16) & 0xff) * a + bgR * (255 - a)) / 255;
                int g = (((c >> 8) & 0xff) * a + bgG * (255 - a)) / 255;
                int b = ((c & 0xff) * a + bgB * (255 - a)) / 255;
                pixels[i] = 0xff000000 | r << 16 | g << 8 | b;
            }
        }
    }

    private boolean isTransparent(int argb) {
        // Without setTransparent no pixel counts as transparent, even at alpha 0.
        return mHasTransparent && ((argb >>> 24) == 0 || (argb & 0xFFFFFF) == mTransparent);
    }

    /**
     * Splits the colour cube into at most maxColors boxes, each time cutting the box with the widest
     * channel at the pixel-weighted median of that channel; a box's entry is its weighted mean.
     */
    private static int[] medianCut(int[] colors, int[] counts, int k, int maxColors, int[] colorToIndex) {
        // order is a permutation of colour indices. Each box is the range [boxLo, boxHi) of it, so
        // splitting a box only rearranges entries inside one range.
        int[] order = new int[k];
        for (int i = 0; i < k; i++) {
            order[i] = i;
        }
        int[] boxLo = new int[maxColors];
        int[] boxHi = new int[maxColors];
        int[] boxRange = new int[maxColors]; // widest channel's spread, 0 when the box cannot split
        int[] boxShift = new int[maxColors]; // that channel's bit offset
        boxLo[0] = 0;
        boxHi[0] = k;
        measureBox(colors, order, 0, k, 0, boxRange, boxShift);
        int boxes = 1;
        long[] keys = new long[k];

        while (boxes < maxColors) {
            int best = -1, bestRange = 0;
            for (int b = 0; b < boxes; b++) {
                if (boxRange[b] > bestRange) {
                    best = b;
                    bestRange = boxRange[b];
                }
            }
            // Stops early when no box has two different values in any channel, so fewer than
            // maxColors entries can result.
            if (best < 0) {
                break;
            }
            int bestShift = boxShift[best];
            int lo = boxLo[best], hi = boxHi[best];
            for (int i = lo; i < hi; i++) {
                // The channel value sits in the high 32 bits and the colour index in the low bits,
                // so sorting the longs orders by channel and keeps the index.
                keys[i] = ((long) ((colors[order[i]] >> bestShift) & 0xFF) << 32) | order[i];
            }
            Arrays.sort(keys, lo, hi);
            long total = 0;
            for (int i = lo; i < hi; i++) {
                order[i] = (int) keys[i];
                total += counts[order[i]];
            }
            long sum = 0;
            int split = lo + 1;
            // Takes the first position where the running pixel count reaches half the box's total,
            // bounded to lo + 1 .. hi - 1 so that both halves are non-empty. Example: counts 5, 1,
            // 1, 1 split after the first colour.
            for (int i = lo; i < hi - 1; i++) {
                sum += counts[order[i]];
                split = i + 1;
                if (2 * sum >= total) {
                    break;
                }
            }
            // The first half keeps the old box number, and the second half becomes the new box at
            // index boxes.
            boxHi[best] = split;
            boxLo[boxes] = split;
            boxHi[boxes] = hi;
            measureBox(colors, order, lo, split, best, boxRange, boxShift);
            measureBox(colors, order, split, hi, boxes, boxRange, boxShift);
            boxes++;
        }

        int[] palette = new int[boxes];
        for (int b = 0; b < boxes; b++) {
            long r = 0, g = 0, bl = 0, total = 0;
            for (int i = boxLo[b]; i < boxHi[b]; i++) {
                int c = colors[order[i]];
                int cnt = counts[order[i]];
                r += (long) ((c >> 16) & 0xFF) * cnt;
                g += (long) ((c >> 8) & 0xFF) * cnt;
                bl += (long) (c & 0xFF) * cnt;
                total += cnt;
                colorToIndex[order[i]] = b;
            }
            // Pixel-weighted mean per channel, rounded half up by adding total / 2. total is at
            // least 1 because no box is empty.
            palette[b] = (int) ((r + total / 2) / total) << 16
                    | (int) ((g + total / 2) / total) << 8
                    | (int) ((bl + total / 2) / total);
        }
        return palette;
    }

    private static void measureBox(int[] colors, int[] order, int lo, int hi, int b,
                                   int[] boxRange, int[] boxShift) {
        boxRange[b] = 0;
        // Shifts 0, 8 and 16 are blue, green and red. On a tie the lower shift wins, because the
        // test is strict.
        for (int shift = 0; shift <= 16; shift += 8) {
            int min = 255, max = 0;
            for (int i = lo; i < hi; i++) {
                int c = (colors[order[i]] >> shift) & 0xFF;
                if (c < min) min = c;
                if (c > max) max = c;
            }
            // A box whose colours agree in every channel keeps range 0 and is never picked for a
            // split.
            if (max - min > boxRange[b]) {
                boxRange[b] = max - min;
                boxShift[b] = shift;
            }
        }
    }

    /**
     * Writes the frame waiting since the last addFrame, with the current delay.
     */
    private void writePending() throws IOException {
        if (mIndexed == null) {
            return;
        }
        // The whole frame is assembled in memory and then written to the stream in one write.
        ByteArrayOutputStream buf = new ByteArrayOutputStream(mIndexed.length / 2 + 1024);
        if (mFirstFrame) {
            // logical screen descriptor: size of the first frame, no global colour table
            writeShort(buf, mWidth);
            writeShort(buf, mHeight);
            buf.write(0x70); // colour resolution 8 bits, no global table
            buf.write(0); // background colour index
            buf.write(0); // pixel aspect ratio
            // A NETSCAPE2.0 application extension: a three-byte sub-block holding 1 and then the
            // loop count, followed by a terminator. It appears only before the first frame.
            if (mRepeat >= 0) {
                buf.write(0x21);
                buf.write(0xff);
                buf.write(11);
                buf.write("NETSCAPE2.0".getBytes("US-ASCII"));
                buf.write(3);
                buf.write(1);
                writeShort(buf, mRepeat);
                buf.write(0);
            }
            mFirstFrame = false;
        }

        // graphic control extension
        buf.write(0x21);
        buf.write(0xf9);
        buf.write(4);
        if (mTransIndex >= 0) {
            buf.write(2 << 2 | 1); // restore to background, transparent index given
        } else {
            buf.write(0);
        }
        writeShort(buf, mDelay);
        // The transparent index field is 0 when unused, and its flag bit is then clear.
        buf.write(mTransIndex >= 0 ? mTransIndex : 0);
        buf.write(0);

        // image descriptor with local colour table
        buf.write(0x2c);
        // Every frame is placed at the top-left with its own size. The logical screen keeps the
        // first frame's size.
        writeShort(buf, 0);
        writeShort(buf, 0);
        writeShort(buf, mWidth);
        writeShort(buf, mHeight);
        // The local colour table flag plus a size field of bits - 1. Example: bits 3 gives 0x82,
        // an 8-entry table.
        buf.write(0x80 | (mPalBits - 1));
        buf.write(mPalette);

        // GIF needs a minimum code size of at least 2, so 1-bit tables still use 2.
        writeLzw(buf, mIndexed, Math.max(2, mPalBits));

        mOut.write(buf.toByteArray());
        mIndexed = null;
    }

    /**
     * LZW-compresses the indices into data sub-blocks, preceded by the minimum code size and
     * followed by the block terminator.
     */
    private static void writeLzw(ByteArrayOutputStream buf, byte[] indices, int minCodeSize) {
        buf.write(minCodeSize);
        // Example: minimum code size 2 gives clear code 4, end code 5 and first new code 6, and
        // codes start 3 bits wide.
        final int clearCode = 1 << minCodeSize;
        final int endCode = clearCode + 1;

        // open-addressing table from (prefix code << 8 | next index) to code
        final int hashSize = 8192;
        int[] hashKeys = new int[hashSize];
        int[] hashCodes = new int[hashSize];
        Arrays.fill(hashKeys, -1);

        BitWriter bw = new BitWriter(buf);
        int codeSize = minCodeSize + 1;
        int next = endCode + 1;
        bw.write(clearCode, codeSize);

        // An empty frame writes only the clear and end codes.
        int prefix = indices.length > 0 ? indices[0] & 0xff : -1;
        for (int i = 1; i < indices.length; i++) {
            int c = indices[i] & 0xff;
            int key = prefix << 8 | c;
            // Keys stay below 2^20 because prefixes are under 4096. The multiply and shift give a
            // 13-bit slot, and linear probing finds either the key or an empty slot. At most about
            // 4090 entries fill the 8192 slots, so an empty slot always exists.
            int h = (key * 0x9E3779B1 >>> 19) & (hashSize - 1);
            while (hashKeys[h] != -1 && hashKeys[h] != key) {
                h = (h + 1) & (hashSize - 1);
            }
            // The string so far plus c is already known, so its code becomes the new prefix and
            // nothing is written yet.
            if (hashKeys[h] == key) {
                prefix = hashCodes[h];
                continue;
            }
            bw.write(prefix, codeSize);
            // The code width grows once the next free code no longer fits, up to 12 bits.
            if (next >= (1 << codeSize) && codeSize < 12) {
                codeSize++;
            }
            // When the next code would be 4095, a clear code is sent and the table, width and next
            // code start over; no entry is added.
            if (next < MAX_CODE) {
                hashKeys[h] = key;
                hashCodes[h] = next++;
            } else {
                bw.write(clearCode, codeSize);
                Arrays.fill(hashKeys, -1);
                codeSize = minCodeSize + 1;
                next = endCode + 1;
            }
            prefix = c;
        }
        if (prefix >= 0) {
            bw.write(prefix, codeSize);
            if (next >= (1 << codeSize) && codeSize < 12) {
                codeSize++;
            }
        }
        bw.write(endCode, codeSize);
        bw.finish();
        buf.write(0); // block terminator
    }

    /**
     * Packs codes least significant bit first into data sub-blocks of at most 255 bytes.
     */
    private static class BitWriter {
        private final ByteArrayOutputStream mBuf;
        private final byte[] mBlock = new byte[255];
        private int mBlockLen = 0;
        private int mBits = 0;
        private int mBitCount = 0;

        BitWriter(ByteArrayOutputStream buf) {
            mBuf = buf;
        }

        void write(int code, int size) {
            // New bits go above the ones still pending, least significant first: 4 in 3 bits
            // followed by 1 in 3 bits leaves 12 pending in 6 bits. Fewer than 8 bits remain
            // between calls, so at most 19 are ever held.
            mBits |= code << mBitCount;
            mBitCount += size;
            while (mBitCount >= 8) {
                putByte(mBits & 0xff);
                mBits >>>= 8;
                mBitCount -= 8;
            }
        }

        void finish() {
            // The last partial byte is padded with zero bits and the short final block is flushed.
            // The zero terminator is written by writeLzw.
            if (mBitCount > 0) {
                putByte(mBits & 0xff);
                mBits = 0;
                mBitCount = 0;
            }
            if (mBlockLen > 0) {
                mBuf.write(mBlockLen);
                mBuf.write(mBlock, 0, mBlockLen);
                mBlockLen = 0;
            }
        }

        private void putByte(int b) {
            mBlock[mBlockLen++] = (byte) b;
            // A sub-block is written with its length byte as soon as it holds 255 bytes.
            if (mBlockLen == 255) {
                mBuf.write(255);
                mBuf.write(mBlock, 0, 255);
                mBlockLen = 0;
            }
        }
    }

    private void writeString(String s) throws IOException {
        // Writes straight to the stream. Only the header goes this way; everything else goes
        // through a frame buffer.
        mOut.write(s.getBytes("US-ASCII"));
    }

    private static void writeShort(ByteArrayOutputStream buf, int value) {
        // Little-endian, as GIF requires: 300 becomes 0x2C and then 0x01.
        buf.write(value & 0xff);
        buf.write((value >> 8) & 0xff);
    }
}
