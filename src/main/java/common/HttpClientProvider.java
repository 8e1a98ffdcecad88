/*
 * A stateless singleton built when the class loads. Because the constructor is private,
 * getInstance always returns this same object.
 */
package common;

/**
 * The HTTP client source SignInActivity hands to RequestRunner.createApi. The sign-in tasks make
 * their own HttpClient, so it holds nothing.
 */
public final class HttpClientProvider {
    private static final HttpClientProvider instance = new HttpClientProvider();

    private HttpClientProvider() {
    }

    public static HttpClientProvider getInstance() {
        return instance;
    }
}
