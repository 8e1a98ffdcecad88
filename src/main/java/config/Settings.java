/*
 * An immutable value object whose three fields are set once by the constructor and only read
 * afterwards.
 */
package config;

/**
 * Support SDK settings: the server's base URL, whether every certificate the platform trusts is
 * accepted, and how POST data is written.
 */
public class Settings {
    public enum Format {
        JSON,
        FIELDS
    }

    private final String baseUrl;
    private final boolean trustAll;
    private final Format format;

    /**
     * Values are stored exactly as given, with no checks. A null baseUrl or format is kept and
     * later returned as null.
     */
    public Settings(String baseUrl, boolean trustAll, Format format) {
        this.baseUrl = baseUrl;
        this.trustAll = trustAll;
        this.format = format;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public boolean isTrustAll() {
        return trustAll;
    }

    public Format getFormat() {
        return format;
    }
}
