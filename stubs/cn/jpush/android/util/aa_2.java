// Stand-in for JPush (cn.jpush.android): SDK internal, reconstructed from the calls of the
// decompiled PushService; reading and writing the fields of a protocol packet (big-endian).
package cn.jpush.android.util;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.Inflater;

public class aa_2 {

    /** The unsigned big-endian number in len bytes at off. */
    public static int b(byte[] buf, int off, int len) {
        return (int) c(buf, off, len);
    }

    public static long c(byte[] buf, int off, int len) {
        long value = 0;
        for (int i = 0; i < len; i++) {
            value = (value << 8) | (buf[off + i] & 0xff);
        }
        return value;
    }

    /** len bytes at off as UTF-8 text. */
    public static String d(byte[] buf, int off, int len) {
        return new String(buf, off, len, StandardCharsets.UTF_8);
    }

    /** len bytes at off, zlib-compressed UTF-8 text, unpacked; null when they do not unpack. */
    public static String a(byte[] buf, int off, int len) {
        Inflater inflater = new Inflater();
        inflater.setInput(buf, off, len);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] chunk = new byte[1024];
        try {
            while (!inflater.finished()) {
                int n = inflater.inflate(chunk);
                if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    break;
                }
                out.write(chunk, 0, n);
            }
        } catch (java.util.zip.DataFormatException e) {
            return null;
        } finally {
            inflater.end();
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /** Writes value as 4 big-endian bytes at off. */
    public static void e(byte[] buf, int value, int off) {
        buf[off] = (byte) (value >>> 24);
        buf[off + 1] = (byte) (value >>> 16);
        buf[off + 2] = (byte) (value >>> 8);
        buf[off + 3] = (byte) value;
    }

    /** Writes the UTF-8 bytes of s at off (as many as fit). */
    public static void a(byte[] buf, String s, int off) {
        if (s == null) {
            return;
        }
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(bytes, 0, buf, off, Math.min(bytes.length, buf.length - off));
    }
}
