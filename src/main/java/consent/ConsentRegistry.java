package consent;

/**
 * Adds and removes Consentable instances. Each register pairs with an unregister.
 */
public interface ConsentRegistry {
    void register(Consentable consentable);

    void unregister(Consentable consentable);
}
