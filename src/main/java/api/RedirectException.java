/*
 * Keeps the redirect target in its own field, while the message also records the status, as in
 * "Redirect 302 to " followed by the location.
 */
package api;

import java.io.IOException;

/**
 * The server answered with a redirect; the Location it names holds the requested data.
 */
public class RedirectException extends IOException {
    private final String location;

    public RedirectException(int status, String location) {
        super("Redirect " + status + " to " + location);
        this.location = location;
    }

    public String getLocation() {
        return location;
    }
}
