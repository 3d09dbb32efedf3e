/*
 * Runs an HTTP server on its own thread, listening only on the loopback address at the given port.
 * Each response passes through interceptors that add standard headers. The one registered handler
 * reads a url query parameter. If that URL passes the SameUrlHandler checks, it is posted to the
 * Handler's thread to be opened on the top activity and the reply is {"code": 0}; otherwise the
 * reply is {"code": 1}. startThread and stopThread drive the accept loop through a shared volatile
 * flag.
 */
package com.qualavan.android.service.webserver;

import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import com.qualavan.android.app.SameApplication;
import com.qualavan.android.app.SameUrlHandler;
import com.qualavan.android.utils.LogUtils;
import com.qualavan.android.utils.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.impl.DefaultConnectionReuseStrategy;
import org.apache.http.impl.DefaultHttpResponseFactory;
import org.apache.http.impl.DefaultHttpServerConnection;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.BasicHttpProcessor;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestHandlerRegistry;
import org.apache.http.protocol.HttpService;
import org.apache.http.protocol.ResponseConnControl;
import org.apache.http.protocol.ResponseContent;
import org.apache.http.protocol.ResponseDate;
import org.apache.http.protocol.ResponseServer;

public class WebServer extends Thread {

    static final String TAG = "WebServer";
    static final String SERVER_HOST = "127.0.0.1";
    private static final String SERVER_NAME = "SameWebServer";
    /**
     * Volatile so a change made by stopThread on another thread is seen by the server loop.
     */
    private volatile boolean isRunning = false;
    private Context context = null;
    private int serverPort = 0;
    private BasicHttpProcessor httpproc = null;
    private BasicHttpContext httpContext = null;
    private HttpService httpService = null;
    private HttpRequestHandlerRegistry registry = null;
    private NotificationManager notifyManager = null;
    /**
     * Created during construction, so it is bound to the constructing thread's Looper, and the URL
     * handling posted below runs on that thread.
     */
    Handler mHandler = new Handler();

    public WebServer(Context context, String remotePort, NotificationManager nm) {
        super(SERVER_NAME);

        setContext(context);
        setNotifyManager(nm);
        // A non-numeric port string makes parseInt throw NumberFormatException, so construction
        // fails.
        serverPort = Integer.parseInt(remotePort);

        // 设置请求处理器
        httpproc = new BasicHttpProcessor();
        httpContext = new BasicHttpContext();
        // These run on every response, adding the Date, Server, Content-Length or
        // Transfer-Encoding, and Connection headers.
        httpproc.addInterceptor(new ResponseDate());
        httpproc.addInterceptor(new ResponseServer());
        httpproc.addInterceptor(new ResponseContent());
        httpproc.addInterceptor(new ResponseConnControl());

        httpService = new HttpService(httpproc, new DefaultConnectionReuseStrategy(), new DefaultHttpResponseFactory());

        // 设置请求映射信息
        registry = new HttpRequestHandlerRegistry();
        // The trailing wildcard matches any request path that starts with /open_url/.
        registry.register("/open_url/*", new MessageCommandHandler(context, nm, new MessageCommandHandler.RequestProcessor() {
            @Override
            public void process(String method, String path, HttpRequest request, HttpResponse response, HttpContext context) {
                LogUtils.i(TAG, method + " " + path);

                // The path is prefixed with a scheme and host only so that Uri can parse it and
                // its query can be read.
                Uri uri = Uri.parse("http://" + SERVER_HOST + path);
                String url = null;
                if (uri.getQueryParameterNames().contains("url")) {
                    url = uri.getQueryParameter("url");
                }
                final HashMap<String, List<String>> responseHeaders = new HashMap<String, List<String>>();
                // The reply is code 0 only if the URL is non-empty, supported and not meant for a
                // new web view; any failed check gives code 1.
                if (StringUtils.isNotEmpty(url) && SameUrlHandler.INSTANCE.isSupportedUrl(Uri.parse(url)) && !SameUrlHandler.INSTANCE.isNewWebView(Uri.parse(url))) {
                    final String tempurl = url;
                    // The reply is sent before the posted work runs, so code 0 means the URL was
                    // accepted, not that it has been opened.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            SameUrlHandler.INSTANCE.handleUrl(SameApplication.sameApp.getTopActivity(), Uri.parse(tempurl), false);

                        }
                    });
                    responseHeaders.put("Content-Type", Arrays.asList("application/json"));
                    response(200, responseHeaders, new ByteArrayInputStream("{\"code\": 0}".getBytes()), response);
                } else {
                    responseHeaders.put("Content-Type", Arrays.asList("application/json"));
                    response(200, responseHeaders, new ByteArrayInputStream("{\"code\": 1}".getBytes()), response);
                }
            }
        }));

        httpService.setHandlerResolver(registry);
    }

    public void run() {
        super.run();

        // The outer loop rebinds the socket after the inner loop gives up or a bind fails.
        while (isRunning) {
            try {
                LogUtils.i(TAG, "listening on " + serverPort);
                ServerSocket serverSocket = new ServerSocket(serverPort, 50, InetAddress.getByName(SERVER_HOST));
                serverSocket.setReuseAddress(true);
                int errors = 0;
                // The error count is never reset while one socket is open, so ten failures in
                // total trigger a rebind, not ten in a row.
                while (isRunning && errors < 10) {
                    try {
                        Socket socket = serverSocket.accept();
                        DefaultHttpServerConnection conn = new DefaultHttpServerConnection();
                        conn.bind(socket, new BasicHttpParams());

                        // One request is served per accepted socket, and then the connection is
                        // shut down.
                        httpService.handleRequest(conn, httpContext);

                        conn.shutdown();
                    } catch (Exception e) {
                        errors++;
                        LogUtils.e(TAG, "error handling request: " + errors, e);
                    }
                }

                serverSocket.close();
            } catch (IOException e) {
                LogUtils.e(TAG, "error binding address", e);
            }
            try {
                // Waits two seconds before rebinding, both after ten request errors and after a
                // failed bind.
                sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * The flag is set before start so the loop condition already holds when run begins; calling
     * this twice makes start throw IllegalThreadStateException.
     */
    public synchronized void startThread() {
        this.isRunning = true;
        super.start();
    }

    /**
     * This only clears the flag, and accept blocks, so the loop ends only after the next
     * connection or error returns control to it.
     */
    public synchronized void stopThread() {
        this.isRunning = false;
    }

    public void setNotifyManager(NotificationManager manager) {
        notifyManager = manager;
    }

    public NotificationManager getNotifyManager() {
        return notifyManager;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
