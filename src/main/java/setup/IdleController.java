/*
 * Passes null step and callback to SetupController and overrides every method that would use them,
 * so neither is dereferenced.
 */
package setup;

import app.screens.BaseFragment;

/**
 * The controller before a sequence is chosen: it has no steps, so it shows nothing and ignores next and back.
 */
public class IdleController extends SetupController {

    public IdleController() {
        super(null, null);
    }

    @Override
    public BaseFragment getFragment() {
        return null;
    }

    @Override
    public void next() {
    }

    @Override
    public void back() {
    }
}
