/*
 * Adapts HttpCore's request-handler interface to a pluggable RequestCommand. handle reads the
 * method and URI from the request line, logs them and passes everything to the command, which
 * fills in the response, usually through writeResponse. writeResponse sets the status and headers
 * at once but defers the body: the InputStream is copied only when the server later asks the
 * entity to write itself. The stream must therefore stay open until then, and it is closed by that
 * copy.
 */
package app.webserver;

import android.app.NotificationManager;
import android.content.Context;

import com.qualavan.android.utils.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;

import app.share.LogUtils;

import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.entity.ContentProducer;
import org.apache.http.entity.EntityTemplate;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestHandler;

public class MessageCommandHandler implements HttpRequestHandler {
    public Context context;
    public NotificationManager notificationManager;
    /**
     * Receives every request this handler is registered for; a null command makes handle throw
     * NullPointerException.
     */
    public RequestCommand commandHandler;

    /**
     * Subclasses decide how to answer each request; writeResponse is a helper they can call from
     * process.
     */
    public static abstract class RequestCommand {
        public abstract void process(String method, String uri, HttpRequest request,
                                     HttpResponse response, HttpContext context);
        /**
         * EntityTemplate calls writeTo lazily, when the connection sends the body, not when
         * setEntity runs, so the copy happens after process has returned.
         */
        public void writeResponse(int code, Map<String, List<String>> headers,
                                     final InputStream is, HttpResponse response) {
            EntityTemplate body = new EntityTemplate(new ContentProducer() {
                @Override
                public void writeTo(OutputStream outstream) throws IOException {
                    // A null stream gives an empty body: the output is closed at once and nothing
                    // is written.
                    if (is == null) {
                        try {
                            outstream.close();
                        } catch (Exception e) {
                            LogUtils.reportError("MessageCommandHandler", "error close outstream", e);
                        }
                        return;
                    }
                    try {
                        int read;
                        // Copies in 1 KB chunks until read returns -1; a 2500-byte stream goes out
                        // as writes of 1024, 1024 and 452 bytes.
                        byte[] buffer = new byte[1024];
                        while ((read = is.read(buffer)) != -1) {
                            outstream.write(buffer, 0, read);
                        }
                    } catch (Exception e) {
                        // A read or write failure is logged and not rethrown, so the server treats
                        // the exchange as finished even if only part of the body went out.
                        LogUtils.reportError("MessageCommandHandler", "error redirecting content", e);
                    } finally {
                        // Closing here ties the stream's lifetime to the single writeTo call; an
                        // IOException from close itself does propagate to the caller of writeTo.
                        is.close();
                    }
                }
            });
            response.setStatusCode(code);
            if (headers != null) {
                for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
                    // Entries with an empty key are dropped, so no nameless header is sent.
                    if (StringUtils.isEmpty(entry.getKey())) {
                        continue;
                    }
                    // A null or empty value list still sends the header, with an empty value.
                    if (entry.getValue() == null || entry.getValue().size() == 0) {
                        response.setHeader(entry.getKey(), "");
                    } else {
                        // setHeader replaces an existing header of the same name, so for a list
                        // with several values the last one is what the response carries.
                        for (String value : entry.getValue()) {
                            response.setHeader(entry.getKey(), value);
                        }
                    }

                }
            }
            response.setEntity(body);
        }
    }

    public MessageCommandHandler(Context context,
                                 NotificationManager notificationManager,
                                 RequestCommand handler) {
        this.context = context;
        this.notificationManager = notificationManager;
        this.commandHandler = handler;
    }

    @Override
    public void handle(HttpRequest request, HttpResponse response, HttpContext context) throws HttpException, IOException {
        // The URI is the raw request-target and includes any query string, e.g.
        // /open_url/go?url=abc.
        String method = request.getRequestLine().getMethod();
        String uri = request.getRequestLine().getUri();

        LogUtils.logInfo("MessageCommandHandler", method + " " + uri);
        commandHandler.process(method, uri, request, response, context);
    }
}
