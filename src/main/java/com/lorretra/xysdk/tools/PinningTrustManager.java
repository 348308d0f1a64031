/*
 * Trust manager that adds public-key pinning on top of the platform's default server validation.
 * checkServerTrusted rejects null or empty chains and non-RSA auth types. It then runs every
 * default trust manager over the chain, and accepts the chain only if the leaf key, hex-encoded,
 * matches one of the two pins. The pins are built at class load from SdkStore fields, so those
 * fields need their values before this class is first used.
 */
package com.lorretra.xysdk.tools;

import com.lorretra.xysdk.request.SdkStore;

import java.math.BigInteger;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

class PinningTrustManager implements X509TrustManager {
    // accepted server public keys, hex-encoded
    private static String primaryPin = SdkStore.signatureKeyHeader + SdkStore.signatureKeyA + "9b412508be2bcf861eaf909c5269b622b41be991a29d61f045b32074d8b278bf12bca3787d7d094634997096e0d2460dc2db4954a16506f0377623d2ed77b72418f1066e5402001e5d510fc473208b74ec20742f293987eaaa5b58461cf42f27a5e9ac34a4796d45e2695a3fd8ba369994b50fa8ebf91d0d7c4c7f7c1c9e7fdca307d9ff06268335d24d1969d230e92a0903964f28b153d887a7245c4864a6674954d42a4db2acfc4d0c61e1f882c7577069f1ede14e1fa5be2c5b6f64" + SdkStore.savedToken;
    public static String secondaryPin = SdkStore.signatureKeyB + SdkStore.signatureKeyC + "d7767eb1f948736461372e3bebcfe3d0791b3f3bc94ab0a1e4a539e46d14d4871745a69b81c34bc2fff13755aa14a646dd45608faf1c06edab59dc54d4ce22e73e915dd0adf3aca49c1cfc604bafa9514b02bbacb833ffb214cf72a1c3b67ebc768f4c1e0e1f69c1918295bb74df745df2e32d313239afe0771986adf0f5907717922e86fdce9a5bc782ed668305eb32886fbd98f9202f9871575192b901151402ed22bb55a6a3298ce787a3618a24fa76fd15f83ab852ebb8e177b1762bcb16c6e651e7729cb1f26ab829b11124567952ec28d2" + SdkStore.savedTokenAlt;

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) {}

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // Assertions run only when enabled, so in normal runs the explicit check after each assert
        // is what enforces the rule.
        assert(chain != null);
        if( null == chain ) {
            throw new IllegalArgumentException("checkServerTrusted: X509Certificate array is null");
        }

        assert(chain.length > 0);
        if( !(chain.length > 0) ) {
            throw new IllegalArgumentException("checkServerTrusted: X509Certificate is empty");
        }

        assert(null != authType && authType.toLowerCase().indexOf("rsa") != -1);
        // A case-insensitive substring test, so any auth type containing rsa, such as ECDHE_RSA,
        // passes.
        if (!(null != authType && authType.toLowerCase().indexOf("rsa") != -1)) {
            throw new CertificateException("checkServerTrusted: AuthType is not RSA");
        }

        // Perform customary SSL/TLS checks
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance("X509");
            // A null KeyStore makes the factory use the system's default trusted CAs. Any failure
            // here is rethrown wrapped in a new CertificateException.
            tmf.init((KeyStore)null);

            for (TrustManager trustManager : tmf.getTrustManagers()) {
                ((X509TrustManager) trustManager).checkServerTrusted(chain, authType);
            }
        } catch (Exception e) {
            throw new CertificateException(e);
        }

        // Only the leaf certificate at index 0 is pinned. A non-RSA key makes this cast throw
        // ClassCastException.
        RSAPublicKey pubkey = (RSAPublicKey) chain[0].getPublicKey();
        // The encoded key is read as a positive number, so leading zero bytes are dropped and the
        // hex is lowercase; bytes 0x0A 0xFF become aff.
        String encoded = new BigInteger(1 /* positive */, pubkey.getEncoded()).toString(16);

        final boolean expected = primaryPin.equalsIgnoreCase(encoded)||secondaryPin.equalsIgnoreCase(encoded);
        assert(expected);
        if( !expected ) {
            throw new CertificateException("server not trusted");
        }
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return null;
    }
}
