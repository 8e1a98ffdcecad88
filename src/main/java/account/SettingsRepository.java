/*
 * Answers every AuthConfig query from one process-wide instance that getInstance creates. URLs,
 * keys and sign-in parameters come from string resources on each call. The SessionStore and
 * TokenHolder are anonymous objects that go back to preferences() for every read and write, so no
 * token is cached in a field. The login type is the only state held in memory, and logout hands
 * this repository to AccountCleaner.clearAccountData.
 */
package account;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import app.auth.TokenHolder;
import auth.AuthConfig;
import auth.SessionStore;
import jp.co.draratro.hes.soundpersonalizer.R;
import signout.AccountCleaner;

/**
 * The app's AuthConfig: the server settings of res/values/settings.xml, the login type of the
 * current sign-in, and the tokens, which are kept in the private "settings_repository" file.
 */
public class SettingsRepository implements AuthConfig {

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static SettingsRepository instance;

    private final Context appContext;
    /**
     * Held only in memory, so each process starts at NONE until setLoginType is called again.
     */
    private LoginType loginType = LoginType.NONE;

    private final SessionStore sessionStore = new SessionStore() {
        @NonNull
        @Override
        public String getAccessToken() {
            // An absent value reads as ""; the access token is kept under the key "user_id", which
            // its setter must keep matching.
            return preferences().getString("user_id", "");
        }

        @Override
        public void setAccessToken(@NonNull String token) {
            // apply updates the in-memory preferences at once and writes the file in the
            // background.
            preferences().edit().putString("user_id", token).apply();
        }

        @Override
        public void setRefreshToken(@NonNull String token) {
            // The refresh token is kept under the key "access_token", which getRefreshToken reads
            // back.
            preferences().edit().putString("access_token", token).apply();
        }

        @NonNull
        @Override
        public String getRefreshToken() {
            return preferences().getString("access_token", "");
        }
    };

    private final TokenHolder clientInfo = new TokenHolder() {
        @Override
        public void setToken(String token) {
            preferences().edit().putString("client_info", token).apply();
        }

        @Override
        public String getToken() {
            // Unlike the session store, client info that was never set reads as null, not "".
            return preferences().getString("client_info", null);
        }
    };

    private SettingsRepository(Context context) {
        // Only the application context is kept, so the singleton never holds on to an Activity.
        this.appContext = context.getApplicationContext();
    }

    /**
     * The context matters only on the first call; later calls return the existing instance
     * whatever context they pass.
     */
    public static synchronized SettingsRepository getInstance(Context context) {
        if (instance == null) {
            instance = new SettingsRepository(context);
        }
        return instance;
    }

    private SharedPreferences preferences() {
        return appContext.getSharedPreferences("settings_repository", Context.MODE_PRIVATE);
    }

    /**
     * The session store that holds the sign-in tokens; TokenUtil checks it for a signed-in user.
     */
    public SessionStore getToken() {
        // The same object that getSessionStore returns.
        return sessionStore;
    }

    public String getLicenseUrl() {
        return appContext.getString(R.string.licenseUrl);
    }

    public String getAccountPageUrl() {
        // Reads the same resource as getAccountUrl.
        return getAccountUrl();
    }

    @NonNull
    @Override
    public TokenHolder getClientInfo() {
        return clientInfo;
    }

    @NonNull
    @Override
    public SessionStore getSessionStore() {
        return sessionStore;
    }

    @NonNull
    @Override
    public String getAccountPropertyKey() {
        return appContext.getString(R.string.accountPropertyKey);
    }

    @Override
    public void setLoginType(LoginType loginType) {
        this.loginType = loginType;
    }

    @NonNull
    @Override
    public LoginType getLoginType() {
        return loginType;
    }

    @NonNull
    @Override
    public String getSignInBaseUrl() {
        return appContext.getString(R.string.signInBaseUrl);
    }

    @NonNull
    @Override
    public String getMetaDataKey() {
        return appContext.getString(R.string.metaDataKey);
    }

    @NonNull
    @Override
    public String getDataUsage() {
        return appContext.getString(R.string.dataUsage);
    }

    /** No caller reads it; AuthFlow writes the same scope into its URL. */
    @NonNull
    @Override
    public String getScope() {
        return appContext.getString(R.string.signInScope);
    }

    @NonNull
    @Override
    public String getClientId() {
        return appContext.getString(R.string.signInClientId);
    }

    @NonNull
    @Override
    public String getMetaDataEntryKey() {
        return appContext.getString(R.string.metaDataEntryKey);
    }

    @NonNull
    @Override
    public String getDataApiBaseUrl() {
        return appContext.getString(R.string.dataApiBaseUrl);
    }

    /** Called by ApiHeaders when a request finds no token: the account data is cleared. */
    @Override
    public void logout() {
        AccountCleaner.clearAccountData(this);
    }

    @Override
    public String getRedirectUri() {
        return appContext.getString(R.string.signInRedirectUri);
    }

    @Override
    public String getAccountUrl() {
        return appContext.getString(R.string.accountPageUrl);
    }
}
