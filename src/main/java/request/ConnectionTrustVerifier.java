package request;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * Hostname verifier that is used when not trusting all hosts; defers to the default verifier.
 */
class ConnectionTrustVerifier extends DefaultConnection.VerifierBase {
    ConnectionTrustVerifier(DefaultConnection connection) {
        // VerifierBase is an inner class, so the enclosing DefaultConnection must be passed to
        // super.
        connection.super();
    }
    
    @Override
    public boolean verify(String hostname, SSLSession session) {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
}
