/*
 * Checks certificate chains by delegating to the platform's default X509 trust manager, which is
 * looked up once when the object is created. If none can be found, every client and server check
 * fails with CertificateException.
 */
package com.lorretra.xysdk.tools;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * 使用系统默认信任库校验证书
 */
final class TrustAllManager implements X509TrustManager {
    final TlsSocketFactory owner;
    private final X509TrustManager systemTrustManager;

    TrustAllManager(TlsSocketFactory socketFactory) {
        owner = socketFactory;
        systemTrustManager = findSystemTrustManager();
    }

    /**
     * Initializing the factory with a null KeyStore selects the system default trust store, and
     * the first X509TrustManager it offers is kept. A GeneralSecurityException is printed and the
     * method returns null.
     */
    private static X509TrustManager findSystemTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public final void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // With no system trust manager the check throws instead of accepting the chain.
        if (systemTrustManager == null) {
            throw new CertificateException("No system trust manager");
        }
        systemTrustManager.checkClientTrusted(chain, authType);
    }

    @Override
    public final void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        if (systemTrustManager == null) {
            throw new CertificateException("No system trust manager");
        }
        systemTrustManager.checkServerTrusted(chain, authType);
    }

    @Override
    public final X509Certificate[] getAcceptedIssuers() {
        return null;
    }
}
