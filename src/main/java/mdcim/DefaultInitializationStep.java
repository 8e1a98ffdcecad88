/*
 * The default InitializationStep: it keeps no state and creates the task on each call.
 */
package mdcim;

import auth.RefreshTokenTask;

/**
 * A fresh RefreshTokenTask per run.
 */
public class DefaultInitializationStep implements InitializationStep {

    @Override
    public RefreshTokenTask createTask() {
        return new RefreshTokenTask();
    }
}
