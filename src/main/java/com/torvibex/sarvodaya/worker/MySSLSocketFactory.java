/*
 * Adapts the Apache HttpClient SSLSocketFactory so that its sockets come from a javax SSLContext
 * instead of its own setup. Either constructor fixes that context, and both createSocket overloads
 * draw sockets from the context's socket factory.
 */
package com.torvibex.sarvodaya.worker;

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

import org.apache.http.conn.ssl.SSLSocketFactory;

public class MySSLSocketFactory extends SSLSocketFactory {

	/**
	 * The second constructor replaces this context, while the first keeps this TLS context and
	 * initialises it.
	 */
	SSLContext sslContext = SSLContext.getInstance("TLS");

	public MySSLSocketFactory(KeyStore truststore)
			throws NoSuchAlgorithmException, KeyManagementException,
			KeyStoreException, UnrecoverableKeyException {
		// The truststore reaches only the superclass; sockets made here come from sslContext.
		super(truststore);

		// Server certificates are checked by the platform's default trust managers
		sslContext.init(null, null, null);

	}

	public MySSLSocketFactory(SSLContext context) throws KeyManagementException, NoSuchAlgorithmException, KeyStoreException, UnrecoverableKeyException {
		// Passes a null truststore to the superclass, since the supplied context alone builds the
		// sockets.
		super((KeyStore) null);
		sslContext = context;
	}

	@Override
	public Socket createSocket(Socket socket, String host, int port,
			boolean autoClose) throws IOException, UnknownHostException {
		SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host, port,
				autoClose);
		// Checks the host name against the server certificate using the superclass verifier. A
		// mismatch throws, and the socket is not returned.
		getHostnameVerifier().verify(host, sslSocket);
		return sslSocket;
	}

	@Override
	public Socket createSocket() throws IOException {
		// Returns an unconnected socket, which the caller connects later.
		return sslContext.getSocketFactory().createSocket();
	}

}
