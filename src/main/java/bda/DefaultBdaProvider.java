/*
 * Pairs a fixed app id with one credential slot for the whole process. get returns null until the
 * first set, and each set overwrites the last value.
 */
package bda;

/**
 * The app's usage id. The share credential is kept for the life of the process and shared by all
 * instances, as the sequences create a new provider for each initialization.
 */
public class DefaultBdaProvider implements BdaProvider {
    private static final String APP_ID = "soundpersonalizer";
    /**
     * The field is static, so a value set through one provider is seen by every later one. It is
     * volatile, so a write on one thread is visible to reads on another without locking.
     */
    private static volatile String userCredential;

    @Override
    public String getAppId() {
        return APP_ID;
    }

    @Override
    public String getUserCredential() {
        return userCredential;
    }

    @Override
    public void setUserCredential(String userCredential) {
        DefaultBdaProvider.userCredential = userCredential;
    }
}
