/*
 * Multipart entity whose writeTo wraps the target stream in a counter. Every write adds its length
 * to a running total, and the counter turns that total into a percent, calling the listener only
 * when the value changes.
 */
package http;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;

/**
 * Multipart body that reports, while it is written out, the share written so far as a percentage
 * (0-100), never above the progress cap.
 */
public class ProgressMultipartEntity extends MultipartEntity {

    public interface ProgressListener {
        void onProgress(long percent);
    }

    private final ProgressListener listener;

    /**
     * The default of 100 lets progress reach completion, while a cap such as 90 holds the reported
     * value there.
     */
    private int progressCap = 100;

    public ProgressMultipartEntity(HttpMultipartMode mode, ProgressListener listener) {
        super(mode);
        this.listener = listener;
    }

    public void setProgressCap(int progressCap) {
        this.progressCap = progressCap;
    }

    @Override
    public void writeTo(OutputStream outstream) throws IOException {
        // A new counter is made per write, so writing the entity again starts from zero.
        super.writeTo(new CountingOutputStream(outstream, getContentLength()));
    }

    private class CountingOutputStream extends FilterOutputStream {

        private final long total;
        private long transferred = 0;
        private long lastProgress = -1;

        CountingOutputStream(OutputStream out, long total) {
            super(out);
            this.total = total;
        }

        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            // Writes the whole array in one call, where FilterOutputStream's own version would
            // write it byte by byte.
            out.write(b, off, len);
            count(len);
        }

        @Override
        public void write(int b) throws IOException {
            out.write(b);
            count(1);
        }

        private void count(long len) {
            transferred += len;
            // Without a listener or a known length nothing is reported.
            if (listener == null || total <= 0) {
                return;
            }
            // 500 of 2000 bytes gives 25. lastProgress starting at -1 makes the first write
            // report, even at 0.
            long progress = Math.min(transferred * 100 / total, progressCap);
            if (progress != lastProgress) {
                lastProgress = progress;
                listener.onProgress(progress);
            }
        }
    }
}
