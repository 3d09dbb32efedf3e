/*
 * Compresses one file into another in 8 KB chunks; closing the GZIPOutputStream is what writes the
 * gzip trailer, so target is complete only after that close. The nested try/finally closes the
 * input even when opening the output fails.
 */
package app.share;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPOutputStream;

public class GzipUtil {

    /**
     * Writes a gzip copy of source to target, replacing target; the source is deleted afterwards
     * when deleteSource is set.
     */
    public static void gzipFile(File source, File target, boolean deleteSource) throws IOException {
        InputStream in = new FileInputStream(source);
        try {
            OutputStream out = new GZIPOutputStream(new FileOutputStream(target));
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
        // Deletion happens only after both streams close without an exception, so a failed copy
        // leaves source in place.
        if (deleteSource) {
            source.delete();
        }
    }
}
