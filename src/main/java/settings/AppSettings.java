/*
 * Every accessor opens the same SharedPreferences file through the application instance, so
 * nothing is cached and each read sees the latest write in this process. Setters use apply, which
 * updates memory at once and writes to disk in the background.
 */
package settings;

import android.content.Context;
import android.content.SharedPreferences;

import app.BaseApplication;

import java.util.Locale;

/**
 * The stored app settings, in the private "app_settings" preferences: the accepted version and flag
 * of each consent (-1 and false when unset), whether the EULA was ever agreed, and the chosen
 * country ("" when unset). A Kotlin-style object: INSTANCE for the consent records, statics for the
 * rest.
 */
public final class AppSettings {

    /**
     * Created when the class loads; the private constructor keeps it the only instance.
     */
    public static final AppSettings INSTANCE = new AppSettings();

    private AppSettings() {}

    /**
     * getSharedPreferences returns the same object for the same name within a process, so calling
     * it on every access is cheap.
     */
    private static SharedPreferences preferences() {
        return BaseApplication.getInstance().getSharedPreferences("app_settings", Context.MODE_PRIVATE);
    }

    public final int getEulaVersion() {
        return preferences().getInt("eula_version", -1);
    }

    public final int getPrivacyVersion() {
        return preferences().getInt("privacy_version", -1);
    }

    public final int getPolicyUsageVersion() {
        return preferences().getInt("policy_usage_version", -1);
    }

    public final boolean isEulaAccepted() {
        return preferences().getBoolean("eula_accepted", false);
    }

    public final boolean isPrivacyAccepted() {
        return preferences().getBoolean("privacy_accepted", false);
    }

    public final void setEulaConsent(boolean accepted, int version) {
        // Flag and version go through one editor, so a single apply records them together.
        preferences().edit().putBoolean("eula_accepted", accepted).putInt("eula_version", version).apply();
    }

    public final void setPrivacyConsent(boolean accepted, int version) {
        preferences().edit().putBoolean("privacy_accepted", accepted).putInt("privacy_version", version).apply();
    }

    public final void setPolicyUsageConsent(boolean accepted, int version) {
        preferences().edit().putBoolean("policy_usage_accepted", accepted).putInt("policy_usage_version", version).apply();
    }

    public static final void setAgreedBefore(boolean agreed) {
        preferences().edit().putBoolean("agreed_before", agreed).apply();
    }

    public static final boolean hasAgreedBefore() {
        return preferences().getBoolean("agreed_before", false);
    }

    /**
     * The stored country code in lower case, e.g. "jp", or "" when none was chosen.
     */
    public static final String getCountryCode() {
        return preferences().getString("region", "");
    }

    /**
     * Stored in lower case, as the callers compare it with "fr" and "cn".
     */
    public static final void setRegion(String region) {
        // Locale.ENGLISH keeps case mapping independent of the device locale, e.g. IT becomes it
        // even where Turkish rules would give a dotless i; a null region throws before anything is
        // written.
        preferences().edit().putString("region", region.toLowerCase(Locale.ENGLISH)).apply();
    }
}
