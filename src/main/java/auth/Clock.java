package auth;

/**
 * Interface only; each implementation sets the unit of now() and the effect of reset().
 */
public interface Clock {
    long now();

    void reset();
}
