/*
 * SetupController calls exactly one of these methods for each next or back.
 */
package setup;

import app.screens.BaseFragment;

/**
 * What a SetupController tells its host: the fragment of the step to show, and the end of the steps.
 */
public interface SetupCallback {

    /**
     * @param completed          true when the last step went next, false when the first step went back
     * @param isNormalNavigation true when the end came from the steps' own next or back
     */
    void onSetupFinished(boolean completed, boolean isNormalNavigation);

    /**
     * Called with the fragment for the position just moved to, after the position has changed.
     */
    void onFragmentReady(BaseFragment fragment);
}
