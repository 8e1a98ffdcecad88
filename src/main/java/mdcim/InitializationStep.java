/*
 * InitializationRunner.run calls it once per renewal; DefaultInitializationStep is the default.
 */
package mdcim;

import auth.RefreshTokenTask;

/**
 * Supplies the task that renews the sign-in token.
 */
public interface InitializationStep {
    RefreshTokenTask createTask();
}
