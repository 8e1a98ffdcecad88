/*
 * Lists identity providers with the string each is stored and matched by; fromPersistentKey maps a
 * stored string back, returning None for unknown or null input.
 */
package auth;

public enum IdentityProvider {
    Google("google"),
    FaceBook("facebook"),
    SonyDev("cassia"),
    SonyProduction("sony"),
    Amazon("amazon"),
    Apple("apple"),
    None("none");

    private final String value;

    IdentityProvider(String value) {
        this.value = value;
    }

    public static IdentityProvider fromPersistentKey(String value) {

        for (IdentityProvider provider : IdentityProvider.values()) {
            if (provider.value.equals(value)) {
                return provider;
            }
        }

        return None;
    }

    public String getValue() {
        return value;
    }
}
