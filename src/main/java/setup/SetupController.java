/*
 * Holds only a position index; fragments come from the SetupStep and every move is reported to the
 * callback.
 */
package setup;

import app.screens.BaseFragment;

/**
 * Moves through the steps of a SetupStep: next past the last step and back from the first one end the setup.
 */
public class SetupController {

    private final SetupStep step;
    private final SetupCallback callback;
    private int position = 0;

    public SetupController(SetupStep step, SetupCallback callback) {
        this.step = step;
        this.callback = callback;
    }

    /**
     * @return a new fragment for the current step
     */
    public BaseFragment getFragment() {
        return step.createFragment(position);
    }

    public void next() {
        // Probes the next position before advancing, so position never passes the last step; with
        // InitialStep, next at 4 asks for 5, gets null and finishes.
        BaseFragment fragment = step.createFragment(position + 1);
        if (fragment == null) {
            callback.onSetupFinished(true, true);
            return;
        }
        position++;
        callback.onFragmentReady(fragment);
    }

    public void back() {
        if (position == 0) {
            callback.onSetupFinished(false, true);
            return;
        }
        position--;
        // The earlier step gets a new fragment rather than the one shown before.
        callback.onFragmentReady(step.createFragment(position));
    }
}
