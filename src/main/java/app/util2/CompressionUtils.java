/*
 * Decompresses byte arrays: gzip streams decoded to a string, or zlib-wrapped deflate data to
 * bytes or a string. Also closes streams while dropping checked close errors. gunzipToString and
 * inflate both use the compressed length as their read buffer size and gather output until the
 * source is exhausted. Failures print a stack trace and return null, and inflateToString passes
 * that null straight through.
 */
package app.util2;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.DataFormatException;
import java.util.zip.GZIPInputStream;
import java.util.zip.Inflater;

/**
 * 其它，字节,大小压缩工具类。
 */
public class CompressionUtils {

    /**
     * 强力关闭
     */
    public static void closeQuietly(Closeable closeable) {
        try {
            // A null argument does nothing, so the finally block can pass streams that were never
            // opened.
            if (closeable != null) {
                closeable.close();
            }
        }
        catch (RuntimeException e) {
            // Unchecked exceptions from close reach the caller unchanged.
            throw e;
        }
        catch (Exception e) {
            /* 忽略关闭时的受检异常 */
        }
    }

    /**
     * 获取字符串
     */
    public static String gunzipToString(byte[] bytes, String defaultCharsetName) {
        // The compressed length is both the gzip buffer size and the read chunk size.
        // GZIPInputStream rejects a size of zero with IllegalArgumentException, which the
        // IOException handler does not catch.
        int length = bytes.length;
        GZIPInputStream gzipInputStream = null;
        ByteArrayInputStream byteArrayInputStream = null;
        try {
            byteArrayInputStream = new ByteArrayInputStream(bytes);
            gzipInputStream = new GZIPInputStream(byteArrayInputStream, length);
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            byte[] bs = new byte[length];
            int len;
            while ((len = gzipInputStream.read(bs)) != -1) {
                outputStream.write(bs, 0, len);
            }
            // Empty decompressed output returns the empty string before any charset is looked up.
            if (outputStream.size() == 0) {
                return "";
            }
            // 一次性解码，避免多字节字符被缓冲区边界截断
            return outputStream.toString(defaultCharsetName);
        } catch (IOException e) {
            // Corrupt gzip data and an unknown charset name both end here and give null, because
            // UnsupportedEncodingException is an IOException.
            e.printStackTrace();
        } finally {
            // Closing the gzip stream also closes the byte stream it wraps, and a second close of
            // a ByteArrayInputStream has no effect.
            closeQuietly(gzipInputStream);
            closeQuietly(byteArrayInputStream);
        }
        return null;
    }

    /**
     * 解压缩，数据格式错误时返回 null
     */
    public static byte[] inflate(byte[] retrievedBytes) {
        // The default constructor expects a zlib header, so raw deflate or gzip input raises
        // DataFormatException.
        Inflater decompresser = new Inflater();
        int length = retrievedBytes.length;
        decompresser.setInput(retrievedBytes, 0, length);
        byte[] result = null;
        int len = 0;
        List<Byte> byteList = new ArrayList<>();
        boolean _break = false;
        try {
            while (!_break) {
                // All input was supplied at the start, so the loop runs until the stream finishes or
                // no further progress is possible; empty input returns an empty array.
                if (!decompresser.finished()) {
                    // Each pass allocates a fresh chunk the size of the compressed input, and only
                    // its first len bytes are kept.
                    byte[] bs = new byte[length];
                    len = decompresser.inflate(bs);
                    if (len == 0 && (decompresser.needsInput() || decompresser.needsDictionary())) {
                        _break = true;
                    }
                    for (int i = 0; i < len; i++) {
                        byteList.add(bs[i]);
                    }
                } else {
                    _break = true;
                }
            }
            // Boxed bytes are copied back into a primitive array. A DataFormatException skips this
            // step, leaving result null.
            result = new byte[byteList.size()];
            for (int i = 0; i < byteList.size(); i++) {
                result[i] = byteList.get(i);
            }
        } catch (DataFormatException e) {
            e.printStackTrace();
        }
        // Native inflater memory is released on both the success path and the format-error path.
        decompresser.end();
        return result;
    }

    /**
     * 解压字串
     */
    public static String inflateToString(byte[] retrievedBytes, String charSet) {
        byte[] strBytes = inflate(retrievedBytes);
        if (strBytes == null) {
            // A null from inflate means the compressed data was malformed.
            return null;
        }
        String result = null;
        try {
            result = new String(strBytes, 0, strBytes.length, charSet);
        } catch (UnsupportedEncodingException unsupportedEncodingException) {
            // An unknown charset name is printed and yields null, the same as corrupt input.
            unsupportedEncodingException.printStackTrace();
        }
        return result;
    }
}
