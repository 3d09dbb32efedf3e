// Stand-in for Tencent IM SDK (com.tencent.imsdk): a sound element; the sound is fetched over HTTP from the address the
// server gave.
package com.tencent.imsdk.v2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class V2TIMSoundElem extends V2TIMElem {

    private final String url;

    V2TIMSoundElem(String url) {
        this.url = url;
    }

    /** Downloads the sound to path in the background; the callback hears the outcome. */
    public void downloadSound(final String path, final V2TIMDownloadCallback callback) {
        V2TIMManager.EXECUTOR.execute(() -> {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                int code = connection.getResponseCode();
                if (code / 100 != 2) {
                    V2TIMManager.deliver(() -> callback.onError(code, "download failed: HTTP " + code));
                    return;
                }
                long total = connection.getContentLengthLong();
                long done = 0;
                File file = new File(path);
                if (file.getParentFile() != null) {
                    file.getParentFile().mkdirs();
                }
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                        done += n;
                        final V2ProgressInfo info = new V2ProgressInfo(done, total);
                        V2TIMManager.deliver(() -> callback.onProgress(info));
                    }
                }
                V2TIMManager.deliver(callback::onSuccess);
            } catch (Exception e) {
                V2TIMManager.deliver(() -> callback.onError(-1, String.valueOf(e.getMessage())));
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        });
    }
}
