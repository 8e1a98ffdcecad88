package request;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * Hostname verifier that is used with the trust-all setting; defers to the default verifier.
 */
class DefaultTrustVerifier extends DefaultConnection.VerifierBase {
    DefaultTrustVerifier(DefaultConnection connection) {
        // VerifierBase is an inner class, so construction needs an enclosing DefaultConnection
        // instance.
        connection.super();
    }
    
    @Override
    public boolean verify(String hostname, SSLSession session) {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
}
