/*
 * Stores and reads account settings in the private "account_preference" shared-preferences file: a
 * login-prompt type, a sign-in id, an identity provider and a one-time token-refresh flag. One
 * instance is created lazily and reused. Each getter opens the same file and falls back to a
 * default when the key is missing. Each setter persists its value with apply(). Only the sign-in
 * id read takes the lock.
 */
package app.account;

import auth.AuthConfig.LoginType;
import auth.IdentityProvider;

import android.content.Context;

public class AccountPreferences {

    private static AccountPreferences instance;

    private final Object lock = new Object();
    private final Context appContext;

    private AccountPreferences(Context context) {
        // Keeps the application context so the long-lived singleton does not hold on to the
        // caller's possibly shorter-lived context.
        this.appContext = context.getApplicationContext();
    }

    /**
     * The first call creates the instance; later calls return it and ignore their context
     * argument.
     */
    public static AccountPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new AccountPreferences(context);
        }

        return instance;
    }

    public LoginType getPromptLogin() {
        String loginTypeValue = appContext.getSharedPreferences("account_preference", Context.MODE_PRIVATE)
                .getString("prompt_login_param", LoginType.NONE.getValue());

        // Maps the stored string back to a LoginType by comparing values; a missing key yields
        // NONE's value, and an unrecognised string also falls through to NONE.
        for(LoginType loginType : LoginType.values()) {
            if(loginType.getValue().equals(loginTypeValue)) {
                return loginType;
            }
        }

        return LoginType.NONE;
    }

    public String getSignInId() {
        synchronized (lock) {
            // Returns an empty string when no sign-in id has been stored.
            return appContext.getSharedPreferences("account_preference", Context.MODE_PRIVATE)
                    .getString("sign_in_id", "");
        }
    }

    public String getProvider() {
        return appContext.getSharedPreferences("account_preference", Context.MODE_PRIVATE)
                .getString("provider", IdentityProvider.None.getValue());
    }

    public void setProvider(String provider) {
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a later getProvider sees the new value.
        appContext.getSharedPreferences("account_preference", Context.MODE_PRIVATE)
                .edit()
                .putString("provider", provider)
                .apply();
    }

    public void setPromptLogin(LoginType loginType) {
        appContext.getSharedPreferences("account_preference", Context.MODE_PRIVATE)
                .edit()
                .putString("prompt_login_param", loginType.getValue())
                .apply();
    }

    public void markTokenRefreshForOldMdcim() {
        appContext.getSharedPreferences("account_preference", Context.MODE_PRIVATE)
                .edit()
                .putBoolean("key_token_refresh_for_old_mdcim_token", true)
                .apply();
    }

    public boolean needsOldMdcimTokenRefresh() {
        // The flag defaults to false, so this returns true until markTokenRefreshForOldMdcim has
        // stored true.
        return !appContext.getSharedPreferences("account_preference", Context.MODE_PRIVATE)
                .getBoolean("key_token_refresh_for_old_mdcim_token", false);
    }
}
