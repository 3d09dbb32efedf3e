/*
 * Runs a small HTTP server on its own thread, bound to the loopback address only, so only clients
 * on the same device can reach it. The constructor builds the response interceptors, the
 * HttpService and one handler for paths under /open_url/. That handler reads a url query parameter
 * and, if it qualifies, posts it to the app's URL handling on the Handler's thread. It then
 * replies with JSON code 0, or code 1 otherwise. startServer sets the running flag and then starts
 * the thread. run keeps binding, accepting and rebinding until stopServer clears the flag.
 */
package app.webserver;

import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import com.qualavan.android.app.SameUrlHandler;

import com.qualavan.android.app.SameApplication;
import com.qualavan.android.utils.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import app.share.LogUtils;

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
	public volatile boolean running = false;
	public Context context = null;
	public int port = 0;
	public BasicHttpProcessor processor = null;
	public BasicHttpContext httpContext = null;
	public HttpService service = null;
	public HttpRequestHandlerRegistry handlerRegistry = null;
	public NotificationManager notificationManager = null;
	/**
	 * Created with the object, so it is tied to the Looper of the thread that constructs the
	 * server; that thread must have a Looper.
	 */
	public Handler handler = new Handler();

	public WebServer(Context context, String port, NotificationManager notificationManager) {
		super("SameWebServer");
		setContext(context);
		setNotificationManager(notificationManager);
		// Throws NumberFormatException if the port text is not a decimal integer.
		this.port = Integer.parseInt(port);
		this.processor = new BasicHttpProcessor();
		this.httpContext = new BasicHttpContext();
		this.processor.addInterceptor(new ResponseDate());
		this.processor.addInterceptor(new ResponseServer());
		this.processor.addInterceptor(new ResponseContent());
		this.processor.addInterceptor(new ResponseConnControl());
		this.service = new HttpService(this.processor,
				new DefaultConnectionReuseStrategy(),
				new DefaultHttpResponseFactory());
		this.handlerRegistry = new HttpRequestHandlerRegistry();
        this.handlerRegistry.register("/open_url/*", new MessageCommandHandler(context, notificationManager, new MessageCommandHandler.RequestCommand() {
            @Override
            public void process(String method, String uri, HttpRequest request, HttpResponse response, HttpContext context) {
                LogUtils.logInfo("WebServer", method + " " + uri);
                String url = null;
                final Uri realUri = Uri.parse("http://127.0.0.1" + uri);
                if (realUri.getQueryParameterNames().contains("url")) {
                    url = realUri.getQueryParameter("url");
                }
                HashMap<String, List<String>> headers = new HashMap<String, List<String>>();
                // Short-circuit order means an empty or missing url never reaches the two URL
                // checks.
                if (StringUtils.isNotEmpty(url) && SameUrlHandler.INSTANCE.isSupportedUrl(Uri.parse(url)) && !SameUrlHandler.INSTANCE.isNewWebView(Uri.parse(url))) {
                    final String finalUrl = url;
                    // Posting moves the URL handling off the server thread onto the Handler's
                    // thread, and the reply is written without waiting for it.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            SameUrlHandler.INSTANCE.handleUrl(SameApplication.instance.getTopActivity(), Uri.parse(finalUrl), false);
                        }
                    });
                    headers.put("Content-Type", Arrays.asList("application/json"));
                    writeResponse(200, headers, new ByteArrayInputStream("{\"code\": 0}".getBytes()), response);
                    return;
                }
                headers.put("Content-Type", Arrays.asList("application/json"));
                writeResponse(200, headers, new ByteArrayInputStream("{\"code\": 1}".getBytes()), response);
            }
        }));
		this.service.setHandlerResolver(this.handlerRegistry);		
	}

	/**
	 * running is set before start so the loop in run does not exit at once; a second call makes
	 * Thread.start throw IllegalThreadStateException.
	 */
	public synchronized void startServer() {
		this.running = true;
		super.start();
	}

	/**
	 * Only clears the flag, which run sees at its next check; an accept call that is already
	 * waiting keeps waiting until a client connects.
	 */
	public synchronized void stopServer() {
		this.running = false;
	}

	@Override
	public void run() {
		super.run();
		while (this.running) {
            try {
				LogUtils.logInfo("WebServer", "listening on " + this.port);
				// Backlog 0 asks for the default queue length.
				ServerSocket serversocket = new ServerSocket(this.port, 0, InetAddress.getByName("127.0.0.1"));
				serversocket.setReuseAddress(true);
			
				int count = 0;
				// count is never reset on success, so the tenth failed request on this socket
				// closes it and makes the outer loop bind a new one.
				while (this.running && count < 10) {
					DefaultHttpServerConnection conn = null;	
					try {
						Socket socket = serversocket.accept();
						conn = new DefaultHttpServerConnection();
						conn.bind(socket, new BasicHttpParams());
						// One request is served per connection, because the connection is shut
						// down right after, and the same httpContext is used for every request.
						this.service.handleRequest(conn, this.httpContext);
						conn.shutdown();
					} catch (Exception e) {
						count++;
						LogUtils.reportError("WebServer", "error handling request: " + count, e);
					}
				}
				serversocket.close();
			} catch (IOException e) {
				LogUtils.reportError("WebServer", "error binding address", e);				
			}
            try {
                // Waits two seconds between bind attempts, and also before the outer loop rechecks
                // the flag after a stop.
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public void setNotificationManager(NotificationManager notificationManager) {
		this.notificationManager = notificationManager;
	}
}
