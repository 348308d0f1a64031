/*
 * Apache HttpClient socket factory whose sockets come from its own TLS context. That context
 * trusts certificates through TrustAllManager, which defers to the platform's default trust store.
 * Sockets layered over an existing connection are checked against the factory's hostname verifier
 * before they are returned.
 */
package com.lorretra.xysdk.tools;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * TLS的连接方式
 */
public final class TlsSocketFactory extends SSLSocketFactory {
    /**
     * Assigned after super(truststore) returns and before the constructor body runs, so the
     * context exists when init is called. An unsupported protocol surfaces as the constructor's
     * NoSuchAlgorithmException.
     */
    SSLContext sslContext = SSLContext.getInstance("TLS");

    public TlsSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException,
            KeyStoreException, UnrecoverableKeyException {
        super(truststore);
        TrustAllManager tm = new TrustAllManager(this);
        sslContext.init(null, new TrustManager[]{tm}, null);
    }

    @Override
    public Socket createSocket() throws IOException {
        return sslContext.getSocketFactory().createSocket();
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException,
            UnknownHostException {
        SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
        // Apache's verifier throws an IOException when the host does not match the certificate, so
        // the socket is never handed back in that case.
        getHostnameVerifier().verify(host, sslSocket);
        return sslSocket;
    }
}
