/*
 * Every SSLContext built here by createContext uses a new HTTPSTrustManager, whose server check
 * runs the platform's default X509 trust manager and passes on its verdict. getSSLSocketFactory
 * returns that context's socket factory, or null if building it fails. allowAllSSL installs that
 * factory process-wide for HttpsURLConnection, and only when it is not null. getNewHttpClient
 * registers a socket factory that makes its TLS sockets from the same kind of context and checks
 * the host name of each. If any setup step throws, it falls back to a plain DefaultHttpClient.
 */
package com.qualavan.android.newhttp;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;

import java.io.IOException;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * A trust manager that checks server certificates with the platform's default trust manager, and
 * the HTTPS connections built on it: the default for HttpsURLConnection (allowAllSSL), a socket
 * factory, and an Apache HttpClient.
 */
public class HTTPSTrustManager implements X509TrustManager {

    /**
     * Shared empty array returned by getAcceptedIssuers, so no issuer is named to the peer.
     */
    private static final X509Certificate[] ACCEPTED_ISSUERS = new X509Certificate[]{};

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) {
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // Certificate rejections pass through unchanged; other failures, such as a
        // KeyStoreException from defaultTrustManager, are wrapped so callers only ever see
        // CertificateException.
        try {
            defaultTrustManager().checkServerTrusted(chain, authType);
        } catch (CertificateException e) {
            throw e;
        } catch (GeneralSecurityException e) {
            throw new CertificateException("Server certificate not trusted", e);
        }
    }

    private static X509TrustManager defaultTrustManager() throws GeneralSecurityException {
        // A new factory is built on each call; init with a null KeyStore loads the system's
        // default trusted certificates, and the first X509 manager it offers is used.
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init((KeyStore) null);
        for (TrustManager tm : tmf.getTrustManagers()) {
            if (tm instanceof X509TrustManager) {
                return (X509TrustManager) tm;
            }
        }
        throw new KeyStoreException("No X509TrustManager available");
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return ACCEPTED_ISSUERS;
    }

    private static SSLContext createContext() throws Exception {
        SSLContext context = SSLContext.getInstance("TLS");
        // The new HTTPSTrustManager decides which server chains are accepted for every socket made
        // from this context.
        context.init(null, new TrustManager[]{new HTTPSTrustManager()}, new SecureRandom());
        return context;
    }

    public static SSLSocketFactory getSSLSocketFactory() {
        try {
            // Each call builds a new context.
            return createContext().getSocketFactory();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void allowAllSSL() {
        // Changes the default for every HttpsURLConnection opened afterwards in the process; on
        // failure the current default stays.
        SSLSocketFactory factory = getSSLSocketFactory();
        if (factory != null) {
            HttpsURLConnection.setDefaultSSLSocketFactory(factory);
        }
    }

    public static HttpClient getNewHttpClient() {
        try {
            // The empty keystore, loaded with a null stream and password, is what the Apache
            // constructor receives; the sockets themselves come from the context built in
            // TrustAllSocketFactory.
            KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            trustStore.load(null, null);
            org.apache.http.conn.ssl.SSLSocketFactory sf = new TrustAllSocketFactory(trustStore);
            // createSocket uses this verifier to match the certificate's names against the host;
            // the browser-compatible rule lets a wildcard name cover deeper subdomains.
            sf.setHostnameVerifier(org.apache.http.conn.ssl.SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

            HttpParams params = new BasicHttpParams();
            SchemeRegistry registry = new SchemeRegistry();
            // Plain http keeps port 80, and https uses the TLS factory on 443.
            registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            registry.register(new Scheme("https", sf, 443));
            return new DefaultHttpClient(new ThreadSafeClientConnManager(params, registry), params);
        } catch (Exception e) {
            // Any failure above yields a client with Apache's default scheme registry instead.
            return new DefaultHttpClient();
        }
    }

    /**
     * Apache socket factory whose TLS sockets are made by an SSLContext from createContext.
     */
    private static class TrustAllSocketFactory extends org.apache.http.conn.ssl.SSLSocketFactory {
        private final SSLContext context;

        TrustAllSocketFactory(KeyStore trustStore) throws Exception {
            super(trustStore);
            context = createContext();
        }

        @Override
        public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
            // Layers TLS over an already connected socket; verify throws an IOException on a name
            // mismatch, so a socket whose certificate does not name host is never returned.
            SSLSocket sslSocket = (SSLSocket) context.getSocketFactory().createSocket(socket, host, port, autoClose);
            getHostnameVerifier().verify(host, sslSocket);
            return sslSocket;
        }

        @Override
        public Socket createSocket() throws IOException {
            // Returns an unconnected TLS socket from the same context; connecting it is left to
            // the caller.
            return context.getSocketFactory().createSocket();
        }
    }
}
