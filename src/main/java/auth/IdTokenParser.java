/*
 * Extracts a UserIdentity from a dot-separated token. The second section is Base64url-decoded and
 * read as JSON claims. It returns null unless sub, aud, idp_identifier, iss, exp, iat and
 * idp_identifier_id are all present as strings. Only sub and idp_identifier are carried into the
 * result; the others serve only as a presence check.
 */
package auth;

import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import core.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class IdTokenParser {
    private static final String TAG = "IdTokenParser";

    @Nullable
    UserIdentity parseIdToken(@NonNull String token, String nonce) {
        Logger.debug(TAG, "parsing token");
        // Precondition: the token has at least two dot-separated sections, since sections[1] is
        // read with no length check.
        String[] sections = token.split("\\.");
        byte[] data = Base64.decode(sections[1], Base64.URL_SAFE);
        String payload = new String(data);
        JSONObject claims;
        String sub = null;
        String aud = null;
        String iss = null;
        String exp = null;
        String psId = null;
        String method = null;
        String iat = null;
        try {
            claims = new JSONObject(payload);
            Logger.debug(TAG, "nonce is " + nonce);
            sub = claims.getString("sub");
            Logger.debug(TAG, "sub is " + sub);
            aud = claims.getString("aud");
            Logger.debug(TAG, "aud is " + aud);
            method = claims.getString("idp_identifier");
            Logger.debug(TAG, "idp_identifier is " +claims.getString("idp_identifier"));
            iss = claims.getString("iss");
            Logger.debug(TAG, "iss is " + iss);
            exp = claims.getString("exp");
            Logger.debug(TAG, "exp is " + exp);
            iat = claims.getString("iat");
            Logger.debug(TAG, "iat is " + iat);
            psId = claims.getString("idp_identifier_id");
            Logger.debug(TAG, "idp_identifier_id is " + psId);
        } catch (JSONException e) {
            Logger.debug(TAG, "Exception is " + e);
        }
        if (sub == null || method == null || aud == null || iss == null || exp == null
                || iat == null || psId == null) {
            return null;
        } else {
            return new UserIdentity(sub, method);
        }
    }
}
