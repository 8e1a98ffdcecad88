/*
 * A one-method callback whose boolean result is the only signal back to the host.
 */
package consent;

/**
 * Takes the back action from the host; returns true when it was handled.
 */
public interface BackPressListener {

    boolean handleBackPressed();

}
