/*
 * Sets up the test world for the server tests. startServer starts one StubServer per JVM,
 * publishes its base URL in system properties, and installs a default ProxySelector that records
 * every host other than 127.0.0.1. post and get call the server directly through
 * HttpURLConnection, while requestCode, register and signIn go through the app's own request
 * clients. Result and await bring the app's callbacks, which arrive on other threads, back to the
 * test by idling the main looper. startServer must run before the app reads its server address,
 * which is why startApp, server, post and get all call it first.
 */
package com.qualavan.android.testing;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.qualavan.android.app.SameApplication;
import com.qualavan.android.bean.RegisterResultDto;
import com.qualavan.android.http.HttpAPI;
import com.qualavan.base.http.HttpError;
import com.qualavan.android.net.Api;
import com.qualavan.android.net.request.PsdLoginRequestBean;
import com.qualavan.android.net.response.LoginResponse;
import request.HttpRequestClient;
import com.qualavan.android.newhttp.RequestManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import app.share.PreferencesUtils;
import server.StubServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Test helper: the server stand-in (started once per JVM, as the app reads its address once), the
 * app past the consent step, and accounts registered and signed in through the app's own requests
 * (the phone code request of the register screen, its /user/create request, the sign-in screen's
 * Retrofit call and SameApplication.login).
 */
public final class ServerSession {

    /**
     * All members are static, so the class is never instantiated.
     */
    private ServerSession() {
    }

    /** Every address a connection was opened to that is not the server stand-in's host. */
    public static final List<String> OTHER_HOSTS = Collections.synchronizedList(new ArrayList<>());

    /**
     * Starts the server stand-in once and points the app's server setting at it; connections to
     * any other host are recorded (see assertNoOtherHost).
     */
    private static StubServer server;

    /**
     * Synchronized, so callers racing on the first use start only one server; a preset same.server
     * property fixes the port, and port 0 takes any free one.
     */
    public static synchronized String startServer() {
        String base = System.getProperty("same.server");
        if (server == null) {
            // the build names the address (same.server) before the app starts; else any free port
            server = StubServer.start(base == null ? 0 : URI.create(base).getPort());
            base = server.baseUrl();
            // Both properties get the same base URL, and later calls return it from same.server.
            System.setProperty("same.server", base);
            System.setProperty("server.base", base);
            // The selector is JVM-wide, so every connection that consults the default selector
            // passes through it.
            ProxySelector.setDefault(new ProxySelector() {
                @Override
                public List<Proxy> select(URI uri) {
                    if (!"127.0.0.1".equals(uri.getHost())) {
                        OTHER_HOSTS.add(uri.toString());
                    }
                    // Every URI is connected directly, without a proxy.
                    return Collections.singletonList(Proxy.NO_PROXY);
                }

                @Override
                public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
                }
            });
        }
        return base;
    }

    /** The server stand-in (started on first use): the codes it sent, the accounts it keeps. */
    public static StubServer server() {
        startServer();
        return server;
    }

    /** A form POST straight to the server stand-in (setting up what a test needs), token optional. */
    public static String post(String path, String form, String token) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(startServer() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        if (token != null) {
            c.setRequestProperty("Authorization", "Token " + token);
        }
        // The body must be written before getResponseCode, which sends the request.
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        // For status 400 and above the error stream is read, so an error body comes back as text
        // instead of throwing.
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** A GET straight to the server stand-in as the account that owns the token (reading its state). */
    public static String get(String path, String token) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(startServer() + path).openConnection();
        c.setRequestProperty("Authorization", "Token " + token);
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The data object of a server reply. */
    public static JsonObject data(String reply) {
        // Gson returns null here when the reply has no data member, and fails if the reply is not
        // a JSON object.
        return JsonParser.parseString(reply).getAsJsonObject().getAsJsonObject("data");
    }

    /** No request of the app went to a host other than the server setting's. */
    public static void assertNoOtherHost() {
        assertTrue("requests to other hosts: " + OTHER_HOSTS, OTHER_HOSTS.isEmpty());
    }

    /** Server, consent given and the app's delayed init run (as after the rules dialog). */
    public static SameApplication startApp() {
        startServer();
        SameApplication app = (SameApplication) RuntimeEnvironment.getApplication();
        app.getApplicationInfo().nativeLibraryDir = System.getProperty("java.io.tmpdir");
        // RULE_AGREE is stored before initAfterAgreement, in the order the consent dialog would
        // follow.
        PreferencesUtils.putBoolean(app, "RULE_AGREE", true);
        app.initAfterAgreement();
        return app;
    }

    /** Runs the main loop until the condition holds (or fails after the timeout). */
    public static void await(String what, BooleanSupplier done) {
        // The loop idles the main looper so posted callbacks run, checks the condition, then
        // sleeps 30 ms so background threads can progress; it gives up after 20 seconds.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                // An interruption fails the test rather than being ignored.
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /** The activity the screen starts next; server replies arrive on other threads. */
    public static Intent nextStarted(Activity activity) throws InterruptedException {
        // Up to 200 tries of 50 ms, about 10 seconds, with the main looper idled before each look.
        for (int i = 0; i < 200; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("nothing started by " + activity);
    }

    /** The result of an HttpAPI request, kept by a listener the test holds. */
    public static class Result<T> extends HttpAPI.Listener<T> {
        /**
         * The fields are volatile because the callbacks may run on a thread other than the test's.
         */
        public volatile boolean done;
        public volatile T dto;
        public volatile HttpError error;

        @Override
        public void onSuccess(T dto, String msg) {
            this.dto = dto;
            done = true;
        }

        @Override
        public void onFail(HttpError e) {
            error = e;
            done = true;
        }

        /**
         * Fails with the error's code and message when onFail ran; otherwise returns the dto,
         * which may be null.
         */
        public T await(String what) {
            ServerSession.await(what, () -> done);
            assertTrue(what + " failed: " + (error == null ? "" : error.code + " " + error.message), error == null);
            return dto;
        }
    }

    /** The verification code, asked for as the register screen does (legacy request stack). */
    public static String requestCode(String mobile) {
        // An AtomicReference carries the reply across from the listener's thread; null means no
        // reply yet.
        AtomicReference<String> reply = new AtomicReference<>();
        HttpRequestClient request = new HttpRequestClient(new RequestManager.RequestListener() {
            @Override
            public void onRequest() {
            }

            @Override
            public void onSuccess(String response, String url, int action) {
                reply.set(response);
            }

            @Override
            public void onError(String content, int responseStatus, String url, int action) {
                // The "error " prefix lets the assertion below tell a failure from a reply body.
                reply.set("error " + responseStatus + " " + content);
            }
        });
        request.setHttpUrl(HttpRequestClient.getBaseUrl() + "/mobile/get/auth/code?action=reg");
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        request.setParams(params);
        // The action value 13 is passed to connectionHttpPost as it stands.
        request.connectionHttpPost(13);
        await("verification code", () -> reply.get() != null);
        String body = reply.get();
        assertTrue(body, !body.startsWith("error"));
        JsonObject json = JsonParser.parseString(body).getAsJsonObject();
        // The code is accepted both inside a data object and at the top level of the reply.
        JsonObject data = json.has("data") ? json.getAsJsonObject("data") : json;
        return data.get("code").getAsString();
    }

    /** Registers as the register screen does; the app signs the new account in. */
    public static RegisterResultDto register(String zone, String phone, String password, String username) {
        // The mobile is written as zone, a hyphen and phone, the same form signIn uses.
        String mobile = zone + "-" + phone;
        String code = requestCode(mobile);
        Map<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("password", password);
        params.put("device", "robolectric");
        params.put("mobile", mobile);
        params.put("code", code);
        params.put("push_token", "");
        params.put("sex", "1");
        params.put("src", "");
        Result<RegisterResultDto> result = new Result<>();
        new HttpAPI.HttpAPIShortcuts().postDTOTransparent("/user/create", params, RegisterResultDto.class, result);
        RegisterResultDto dto = result.await("register");
        assertNotNull(dto.user);
        // The returned token and user go to SameApplication.login, so later app requests run as
        // the new account.
        SameApplication.instance.login(dto.user.token, dto.user);
        return dto;
    }

    /** Signs in with mobile and password as the sign-in screen does after its captcha. */
    public static LoginResponse signIn(String zone, String phone, String password) throws Exception {
        PsdLoginRequestBean bean = new PsdLoginRequestBean();
        bean.mobile = zone + "-" + phone;
        bean.password = password;
        // Fixed ticket and randStr values are sent in place of the values the sign-in screen takes
        // from its captcha.
        bean.ticket = "ticket";
        bean.randStr = "rand";
        // execute runs the Retrofit call synchronously on the test thread, so no await is needed.
        LoginResponse body = Api.getApiService().psdLogin(bean).execute().body();
        assertNotNull(body);
        // The sign-in succeeded only when code is 0 and data is present.
        assertTrue("sign in: " + body.message, body.code == 0 && body.data != null);
        SameApplication.getInstance().login(body.data.token, body.data);
        return body;
    }
}
