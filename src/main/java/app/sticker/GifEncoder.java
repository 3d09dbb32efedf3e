package app.sticker;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;

/**
 * Writes an animated GIF frame by frame: start, then addFrame for each frame, then finish. Every
 * frame gets the size of the first one and is mapped to a fixed 252-color palette (6 x 7 x 6
 * levels of red, green and blue); partly transparent pixels are blended onto the background
 * color first.
 */
public class GifEncoder {

    private OutputStream out;
    private boolean started = false;
    private boolean firstFrame = true;
    private int width;
    private int height;
    private int repeat = -1;
    private int delay = 0;
    private int backgroundColor = 0xFFFFFFFF;

    /** How often the animation plays again: 0 loops forever, -1 (the default) plays it once. */
    public void setRepeat(int iter) {
        if (iter >= 0) {
            repeat = iter;
        }
    }

    /** Delay, in milliseconds, for the frames added after this call. */
    public void setDelay(int ms) {
        delay = Math.round(ms / 10.0f);
    }

    /** Color that transparent pixels are blended onto. */
    public void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    /** Starts the GIF on the given stream; false if the header cannot be written. */
    public boolean start(OutputStream os) {
        if (os == null) {
            return false;
        }
        out = os;
        try {
            writeString("GIF89a");
        } catch (IOException e) {
            return false;
        }
        started = true;
        firstFrame = true;
        return true;
    }

    /** Adds a frame; false if the encoder is not started, the frame is null, or writing fails. */
    public boolean addFrame(Bitmap im) {
        if (im == null || !started) {
            return false;
        }
        try {
            if (firstFrame) {
                width = im.getWidth();
                height = im.getHeight();
                writeScreenDescriptorAndPalette();
                if (repeat >= 0) {
                    writeNetscapeExt();
                }
            }
            Bitmap frame = im;
            if (im.getWidth() != width || im.getHeight() != height) {
                frame = Bitmap.createScaledBitmap(im, width, height, true);
            }
            byte[] indexed = toIndexedPixels(frame);
            writeGraphicControlExt();
            writeImageDescriptor();
            writeLzwData(indexed);
            firstFrame = false;
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Writes the trailer and closes the stream; false if that fails. */
    public boolean finish() {
        if (!started) {
            return false;
        }
        boolean ok = true;
        started = false;
        try {
            out.write(0x3b);
            out.flush();
            out.close();
        } catch (IOException e) {
            ok = false;
        }
        out = null;
        firstFrame = true;
        return ok;
    }

    private byte[] toIndexedPixels(Bitmap frame) {
        int[] argb = new int[width * height];
        frame.getPixels(argb, 0, width, 0, 0, width, height);
        int bgR = (backgroundColor >> 16) & 0xff;
        int bgG = (backgroundColor >> 8) & 0xff;
        int bgB = backgroundColor & 0xff;
        byte[] indexed = new byte[argb.length];
        for (int i = 0; i < argb.length; i++) {
            int c = argb[i];
            int a = (c >>> 24) & 0xff;
            int r = (c >> 16) & 0xff;
            int g = (c >> 8) & 0xff;
            int b = c & 0xff;
            if (a != 0xff) {
                r = (r * a + bgR * (255 - a)) / 255;
                g = (g * a + bgG * (255 - a)) / 255;
                b = (b * a + bgB * (255 - a)) / 255;
            }
            int ri = (r * 5 + 127) / 255;
            int gi = (g * 6 + 127) / 255;
            int bi = (b * 5 + 127) / 255;
            indexed[i] = (byte) (ri * 42 + gi * 6 + bi);
        }
        return indexed;
    }

    private void writeScreenDescriptorAndPalette() throws IOException {
        writeShort(width);
        writeShort(height);
        // Global color table of 256 entries, 8 bits of color resolution.
        out.write(0x80 | 0x70 | 0x07);
        out.write(0);
        out.write(0);
        for (int i = 0; i < 256; i++) {
            if (i < 252) {
                out.write((i / 42) * 255 / 5);
                out.write(((i / 6) % 7) * 255 / 6);
                out.write((i % 6) * 255 / 5);
            } else {
                out.write(0);
                out.write(0);
                out.write(0);
            }
        }
    }

    private void writeNetscapeExt() throws IOException {
        out.write(0x21);
        out.write(0xff);
        out.write(11);
        writeString("NETSCAPE2.0");
        out.write(3);
        out.write(1);
        writeShort(repeat);
        out.write(0);
    }

    private void writeGraphicControlExt() throws IOException {
        out.write(0x21);
        out.write(0xf9);
        out.write(4);
        out.write(0);
        writeShort(delay);
        out.write(0);
        out.write(0);
    }

    private void writeImageDescriptor() throws IOException {
        out.write(0x2c);
        writeShort(0);
        writeShort(0);
        writeShort(width);
        writeShort(height);
        out.write(0);
    }

    private void writeLzwData(byte[] pixels) throws IOException {
        final int minCodeSize = 8;
        final int clearCode = 1 << minCodeSize;
        final int endCode = clearCode + 1;
        out.write(minCodeSize);
        BitWriter writer = new BitWriter();
        HashMap<Integer, Integer> table = new HashMap<>();
        int codeSize = minCodeSize + 1;
        int nextCode = endCode + 1;
        writer.write(clearCode, codeSize);
        int prefix = pixels.length > 0 ? pixels[0] & 0xff : 0;
        for (int i = 1; i < pixels.length; i++) {
            int k = pixels[i] & 0xff;
            int key = (prefix << 8) | k;
            Integer code = table.get(key);
            if (code != null) {
                prefix = code;
                continue;
            }
            writer.write(prefix, codeSize);
            if (nextCode >= (1 << codeSize) && codeSize < 12) {
                codeSize++;
            }
            if (nextCode < 4096) {
                table.put(key, nextCode++);
            } else {
                writer.write(clearCode, codeSize);
                table.clear();
                codeSize = minCodeSize + 1;
                nextCode = endCode + 1;
            }
            prefix = k;
        }
        writer.write(prefix, codeSize);
        if (nextCode >= (1 << codeSize) && codeSize < 12) {
            codeSize++;
        }
        writer.write(endCode, codeSize);
        writer.flush();
        byte[] data = writer.bytes.toByteArray();
        for (int offset = 0; offset < data.length; offset += 255) {
            int len = Math.min(255, data.length - offset);
            out.write(len);
            out.write(data, offset, len);
        }
        out.write(0);
    }

    /** Packs codes least significant bit first. */
    private static class BitWriter {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        private int current = 0;
        private int bitCount = 0;

        void write(int code, int size) {
            current |= code << bitCount;
            bitCount += size;
            while (bitCount >= 8) {
                bytes.write(current & 0xff);
                current >>>= 8;
                bitCount -= 8;
            }
        }

        void flush() {
            if (bitCount > 0) {
                bytes.write(current & 0xff);
                current = 0;
                bitCount = 0;
            }
        }
    }

    private void writeShort(int value) throws IOException {
        out.write(value & 0xff);
        out.write((value >> 8) & 0xff);
    }

    private void writeString(String s) throws IOException {
        for (int i = 0; i < s.length(); i++) {
            out.write((byte) s.charAt(i));
        }
    }
}
