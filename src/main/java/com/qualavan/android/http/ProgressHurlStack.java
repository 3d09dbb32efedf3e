/*
 * Volley's HurlStack with one change: every HttpURLConnection it creates carries the User-Agent
 * last passed to setUserAgent.
 */
package com.qualavan.android.http;

import com.android.volley.toolbox.HurlStack;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HurlStack that sends the app's own User-Agent on every connection it opens.
 */
public class ProgressHurlStack extends HurlStack {
    private String userAgent;

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    @Override
    protected HttpURLConnection createConnection(URL url) throws IOException {
        HttpURLConnection connection = super.createConnection(url);
        // Until setUserAgent gets a non-null value, the connection keeps the header
        // HttpURLConnection sets by itself.
        if (userAgent != null) {
            connection.setRequestProperty("User-Agent", userAgent);
        }
        return connection;
    }
}
