package consent;

/**
 * Single query for whether consent has been given.
 */
public interface Consentable {

    boolean isConsented();

}
