/*
 * Request data describing the device and locale, stored under the key "environmentInfo". Its
 * Builder has plain setters plus "current" methods that read from the Locale it was given, from
 * Build, from Settings.Secure and from the default TimeZone. The builder then builds the object
 * through BaseRequestData's builder. Country and language also carry @RequestField, so toKvp names
 * them "region" and "language", while the JSON uses the @SerializedName keys.
 */
package jp.co.draratro.support_sdk.request.data;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import com.google.gson.annotations.SerializedName;

public class EnvironmentInfo extends BaseRequestData {
    @RequestField("region")
    @SerializedName(value = "country")
    private final String country;
    @RequestField("language")
    @SerializedName(value = "language")
    private final String language;
    @SerializedName(value = "metadata")
    private Map<String, String> metadata;
    @SerializedName(value = "modelName")
    private final String modelName;
    @SerializedName(value = "os_version")
    private final String osVersion;
    @SerializedName(value = "device_id")
    private String deviceId;
    @SerializedName(value = "timeZoneOffset")
    private final long timeZoneOffsetMs;

    public static class Builder extends BaseDataBuilder<EnvironmentInfo> {
        private String country;
        private String language;
        private Map<String, String> metadata;
        private String modelName;
        private String osVersion;
        private String deviceId;
        private long timeZoneOffsetMs;
        /**
         * Given once, and read by currentCountry and currentLanguage instead of the system
         * default.
         */
        private final Locale locale;

        public Builder(Locale locale) {
            this.locale = locale;
        }

        public Builder country(String country) {
            this.country = country;
            return this;
        }

        public Builder currentAndroidVersion() {
            this.osVersion =
                    Build.VERSION.CODENAME + ' ' + Build.VERSION.SDK_INT + ' ' + Build.VERSION.RELEASE + ' ' + Build.VERSION.INCREMENTAL;
            return this;
        }

        public Builder currentCountry() {
            // Locale.getCountry gives an empty string when the locale has no country, and that
            // empty value is stored as-is.
            return country(this.locale.getCountry());
        }

        public Builder currentDeviceId(Context context) {
            // Reads ANDROID_ID through the given Context's content resolver.
            return deviceId(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        }

        public Builder currentLanguage() {
            return language(this.locale.getLanguage());
        }

        public Builder currentModelName() {
            // Manufacturer and model are joined by one space.
            modelName(Build.MANUFACTURER + ' ' + Build.MODEL);
            return this;
        }

        public Builder currentTimeZone() {
            // TimeZone.getRawOffset leaves out daylight saving time, so during DST the stored
            // value differs from the actual local offset.
            return timeZoneOffset(TimeZone.getDefault().getRawOffset());
        }

        public Builder deviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public Builder language(String language) {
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

        public Builder modelName(String modelName) {
            this.modelName = modelName;
            return this;
        }

        public Builder timeZoneOffset(long timeZoneOffsetMs) {
            this.timeZoneOffsetMs = timeZoneOffsetMs;
            return this;
        }

        @Override
        protected EnvironmentInfo createInstance() {
            // An offset that was never set is passed as 0; strings never set stay null and are
            // left out of the JSON.
            return new EnvironmentInfo(this.country, this.language, this.timeZoneOffsetMs, this.modelName,
                    this.osVersion, this.metadata, this.deviceId);
        }
    }

    private EnvironmentInfo(String country, String language, long timeZoneOffsetMs, String modelName, String osVersion,
            Map<String, String> map, String deviceId) {
        super("environmentInfo");
        this.country = country;
        this.language = language;
        this.timeZoneOffsetMs = timeZoneOffsetMs;
        this.modelName = modelName;
        this.osVersion = osVersion;
        // Copying means later metadata() calls on the builder do not reach an object already
        // built.
        if (map != null) {
            this.metadata = new HashMap<>(map);
        }
        this.deviceId = deviceId;
    }

    public String getCountry() {
        return this.country;
    }

    public String getDeviceId() {
        return this.deviceId;
    }

    public String getLanguage() {
        return this.language;
    }

    public String getMetadata(String key) {
        if (this.metadata != null) {
            return this.metadata.get(key);
        }
        return null;
    }

    public String getModelName() {
        return this.modelName;
    }

    public String getOsVersion() {
        return this.osVersion;
    }

    public long getTimeZoneOffsetMs() {
        return this.timeZoneOffsetMs;
    }
}
