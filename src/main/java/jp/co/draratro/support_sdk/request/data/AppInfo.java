/*
 * Request data describing the host app, stored under the key "appInfo". Its Builder fills the name
 * and version from the PackageManager or from plain setters, defaults the platform to "Android"
 * and sdkVer to a fixed string, then builds the object through BaseRequestData's builder. Only
 * fields with @SerializedName reach the JSON from toJson. No field here has @RequestField, so
 * toKvp gives an empty map for this type.
 */
package jp.co.draratro.support_sdk.request.data;

import app.logging.SupportLogger;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.HashMap;
import java.util.Map;

import com.google.gson.annotations.SerializedName;

public final class AppInfo extends BaseRequestData {
    public static final String ANDROID_PLATFORM = "Android";
    @SerializedName(value = "build_platform")
    private final String buildPlatform;
    @SerializedName(value = "country")
    private final String country;
    @SerializedName(value = "language")
    private final String language;
    @SerializedName(value = "metadata")
    private Map<String, String> metadata;
    @SerializedName(value = "name")
    private final String name;
    @SerializedName(value = "sdkVer")
    private final String sdkVer;
    @SerializedName(value = "version")
    private final String version;

    private AppInfo(String name, String version, String sdkVer, String buildPlatform, String language, String country,
            Map<String, String> map) {
        super("appInfo");
        this.name = name;
        this.version = version;
        this.sdkVer = sdkVer;
        this.language = language;
        this.country = country;
        this.buildPlatform = buildPlatform;
        // Copying the builder's map means later metadata() calls on the same builder do not change
        // an object already built.
        if (map != null) {
            this.metadata = new HashMap<>(map);
        }
    }

    public String getBuildPlatform() {
        return this.buildPlatform;
    }

    /**
     * Returns null both when no metadata was set and when the key is absent.
     */
    public String getMetadata(String key) {
        if (this.metadata != null) {
            return this.metadata.get(key);
        }
        return null;
    }

    public String getName() {
        return this.name;
    }

    public String getSdkVer() {
        return this.sdkVer;
    }

    public String getVersion() {
        return this.version;
    }

    public static class Builder extends BaseRequestData.BaseDataBuilder<AppInfo> {
        private String buildPlatform;
        private String country;
        private final Context context;
        private String language;
        private Map<String, String> metadata;
        private String name;
        /**
         * Sent as-is unless sdkVer() replaces it.
         */
        private String sdkVer = "2.16.2";
        private String version;

        public Builder(Context context) {
            this.context = context;
            // Every builder starts with the Android platform, which buildPlatform() can override.
            this.buildPlatform = AppInfo.ANDROID_PLATFORM;
        }

        @Override
        protected AppInfo createInstance() {
            // Only the values stored in the builder are passed on; the Context stays in the
            // builder.
            return new AppInfo(this.name, this.version, this.sdkVer, this.buildPlatform, this.language,
                    this.country, this.metadata);
        }

        public Builder buildPlatform(String buildPlatform) {
            this.buildPlatform = buildPlatform;
            return this;
        }

        public Builder currentAppName() {
            // Uses the label of the Context's own application as the name.
            return name(this.context.getPackageManager().getApplicationLabel(
                    this.context.getApplicationInfo()).toString());
        }

        public Builder currentAppVersion() {
            try {
                // Looks up the package info for this Context's own package and takes its
                // versionName. If the lookup fails, the error is logged and the version keeps its
                // earlier value, which is null if never set.
                return version(this.context.getPackageManager().getPackageInfo(
                        this.context.getPackageName(), 0).versionName);
            } catch (PackageManager.NameNotFoundException e) {
                SupportLogger.logError("Error retrieving app version: " + e);
                return this;
            }
        }

        /**
         * Stores the given value unchanged, the same as a plain setter.
         */
        public Builder currentCountry(String country) {
            this.country = country;
            return this;
        }

        public Builder currentLanguage(String language) {
            this.language = language;
            return this;
        }

        /**
         * Creates the map on first use; a repeated key replaces its earlier value.
         */
        public Builder metadata(String key, String value) {
            if (this.metadata == null) {
                this.metadata = new HashMap<>();
            }
            this.metadata.put(key, value);
            return this;
        }

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder sdkVer(String sdkVer) {
            this.sdkVer = sdkVer;
            return this;
        }

        public Builder version(String version) {
            this.version = version;
            return this;
        }
    }
}
