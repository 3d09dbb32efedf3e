/*
 * Serves local HTTP requests by handing each one to a pluggable RequestProcessor, and gives
 * processors helpers that build the reply. handle reads the method and URI from the request line
 * and passes them, together with the request, response and context, to the processor. A processor
 * can write its own reply through response, or answer 408 through failRequest. It can also call
 * requestAndRedirect, which replays a body and status cached in MemoryCache, or fetches the URL
 * and relays the remote status, headers and body.
 */
package com.qualavan.android.service.webserver;

import android.app.NotificationManager;
import android.content.Context;

import com.qualavan.android.v2.DataStorage.MemoryCache;
import com.qualavan.android.newhttp.HTTPSTrustManager;
import com.qualavan.android.utils.LogUtils;
import com.qualavan.android.utils.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.entity.ContentProducer;
import org.apache.http.entity.EntityTemplate;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestHandler;

public class MessageCommandHandler implements HttpRequestHandler {
    /**
     * Subclasses decide per request what to send; the helpers below only fill the passed
     * HttpResponse and never write to the socket themselves.
     */
    public abstract static class RequestProcessor {
        public abstract void process(String method, String url, HttpRequest request, HttpResponse response, HttpContext context);

        /**
         * Replies with status 408, no headers and an empty body.
         */
        public void failRequest(HttpResponse response) {
            response(408, null, null, response);
        }

        /**
         * Sets the status, copies the headers and attaches a lazily streamed entity; content is
         * read only when the server later writes the entity, so the stream must stay open until
         * then, and writeTo closes it.
         */
        void response(int code, Map<String, List<String>> headers, final InputStream content, HttpResponse response) {
            EntityTemplate body = new EntityTemplate(new ContentProducer() {
                public void writeTo(OutputStream out) throws IOException {
                    // A null content gives an empty body: the output is closed at once and nothing
                    // is written.
                    if (content == null) {
                        try {
                            out.close();
                        } catch (Exception e) {
                            LogUtils.e(TAG, "error close outstream", e);
                        }
                        return;
                    }
                    try {
                        // Copies in 1024-byte chunks until read returns -1; a read or write error
                        // is logged and ends the body early, and the stream is still closed in
                        // finally.
                        byte[] bytes = new byte[1024];
                        int read;
                        while ((read = content.read(bytes)) != -1) {
                            out.write(bytes, 0, read);
                        }
                    } catch (Exception e) {
                        LogUtils.e(TAG, "error redirecting content", e);
                    } finally {
                        content.close();
                    }
                }
            });
            response.setStatusCode(code);
            if (headers != null) {
                Set<Map.Entry<String, List<String>>> kvs = headers.entrySet();
                for (Map.Entry<String, List<String>> kv : kvs) {
                    // Entries whose key StringUtils.isEmpty treats as empty are skipped, since a
                    // header needs a name.
                    if (StringUtils.isEmpty(kv.getKey())) continue;
                    // A name with no values is still sent, with an empty value.
                    if (kv.getValue() == null || kv.getValue().size() == 0) {
                        response.setHeader(kv.getKey(), "");
                    } else {
                        // setHeader replaces an earlier header of the same name, so for a list
                        // such as [a, b] the response carries only b.
                        for (String value : kv.getValue()) {
                            response.setHeader(kv.getKey(), value);
                        }
                    }
                }
            }
            response.setEntity(body);
        }

        /**
         * Proxies url by trying the cache first and then a live request, and in both paths calls
         * response exactly once.
         */
        public void requestAndRedirect(String method, String url, HttpRequest request, HttpResponse response, HttpContext context) {
            Headers headers = null;
            MemoryCache.Bytes bytes = MemoryCache.get(url, MemoryCache.Bytes.class);
            // A cached body is used only when a status and header map are cached too, under
            // "HEADERS" followed by the url; if either is missing, the request goes to the
            // network.
            if (bytes != null && bytes.data != null) {
                headers = MemoryCache.get("HEADERS" + url, Headers.class);
                if (headers != null) {
                    response(headers.code, headers.data, new ByteArrayInputStream(bytes.data), response);
                    return;
                }
            }
            // 408 remains the status when url is null or the connection fails before a status is
            // read.
            int code = 408;
            Map<String, List<String>> responseHeaders = null;
            InputStream content = null;
            try {
                if (url != null) {
                    URL nurl = new URL(url);
                    URLConnection connection = nurl.openConnection();
                    ((HttpURLConnection) connection).setRequestMethod(method);
                    // The https check ignores case, and only those connections get the socket
                    // factory from HTTPSTrustManager.
                    if (url.toLowerCase().startsWith("https")) {
                        ((HttpsURLConnection) connection).setSSLSocketFactory(HTTPSTrustManager.getSSLSocketFactory());
                    }
                    // Only the connect phase is limited, to 1000 ms.
                    connection.setConnectTimeout(1000);
                    // getResponseCode sends the request, and the status and headers are kept even
                    // if getInputStream then throws, as HttpURLConnection does for error statuses;
                    // a remote 404 is thus relayed with its headers and an empty body.
                    code = ((HttpURLConnection) connection).getResponseCode();
                    responseHeaders = connection.getHeaderFields();
                    content = connection.getInputStream();
                }
            } catch (Exception e) {
            }
            response(code, responseHeaders, content, response);
        }
    }

    private Context context;
    private NotificationManager nm;
    private RequestProcessor processor;

    static final String TAG = "MessageCommandHandler";

    /**
     * Status and header map stored beside a cached body, which requestAndRedirect needs before it
     * will replay that body.
     */
    static class Headers {
        public int code;
        public HashMap<String, List<String>> data;
    }

    public MessageCommandHandler(Context context, NotificationManager nm, RequestProcessor processor) {
        this.context = context;
        this.nm = nm;
        this.processor = processor;
    }

    /**
     * Logs the method and raw URI, then delegates; the URI still includes the query string, which
     * processors parse themselves.
     */
    public void handle(HttpRequest request, HttpResponse response, HttpContext context) throws HttpException, IOException {
        String method = request.getRequestLine().getMethod();
        String path = request.getRequestLine().getUri();
        LogUtils.i(TAG, method + " " + path);
        processor.process(method, path, request, response, context);
    }
}
