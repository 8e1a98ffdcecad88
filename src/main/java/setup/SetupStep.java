package setup;

import app.screens.BaseFragment;

/**
 * A sequence of setup steps, each shown as one fragment.
 */
public interface SetupStep {

    /**
     * @return a new fragment for the step at the position (0 is the first), or null past the last step
     */
    BaseFragment createFragment(int position);
}
