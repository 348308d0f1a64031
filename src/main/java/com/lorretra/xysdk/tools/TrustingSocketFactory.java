/*
 * SSLSocketFactory backed by its own TLS context, whose single trust manager is a
 * PinningTrustManager. Sockets come from the no-argument createSocket and from the overload that
 * wraps an existing plain socket.
 */
package com.lorretra.xysdk.tools;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

final class TrustingSocketFactory extends SSLSocketFactory {
	
	/**
	 * Created while fields initialize, before the constructor body, so init can use it there. An
	 * unsupported protocol surfaces as the constructor's NoSuchAlgorithmException.
	 */
	SSLContext sslContext = SSLContext.getInstance("TLS");
	KeyStore keyStore;

	public TrustingSocketFactory(KeyStore truststore)
			throws NoSuchAlgorithmException, KeyManagementException,
			KeyStoreException, UnrecoverableKeyException {
		keyStore = truststore;
		PinningTrustManager tm = new PinningTrustManager();
		sslContext.init(null, new TrustManager[] { tm }, null);
	}

	@Override
	public Socket createSocket() throws IOException {
		return sslContext.getSocketFactory().createSocket();
	}

	@Override
	public String[] getDefaultCipherSuites() {
		return null;
	}

	@Override
	public String[] getSupportedCipherSuites() {
		return null;
	}

	@Override
	public Socket createSocket(InetAddress host, int port,
			InetAddress localHost, int localPort) throws IOException {
		return null;
	}

	@Override
	public Socket createSocket(InetAddress host, int port) throws IOException {
		return null;
	}

	@Override
	public Socket createSocket(String host, int port, InetAddress localHost,
			int localPort) throws IOException, UnknownHostException {
		return null;
	}

	@Override
	public Socket createSocket(String host, int port) throws IOException,
			UnknownHostException {
		return null;
	}

	@Override
	public Socket createSocket(Socket plainSocket, String host, int port,
			boolean autoClose) throws IOException, UnknownHostException {
		// Layers TLS over an already connected socket. With autoClose true, closing the returned
		// socket also closes plainSocket.
		return sslContext.getSocketFactory().createSocket(plainSocket, host,
				port, autoClose);
	}
	
}
