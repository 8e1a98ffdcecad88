/*
 * Maps positions 0 to 4 to new fragments, one per call; SetupController asks for position + 1 to
 * learn whether a next step exists.
 */
package setup;

import app.screens.BaseFragment;
import app.screens.CameraPermissionFragment;
import app.screens.ConfirmationFragment;
import app.screens.EarGuideFragment;
import app.screens.HrtfProgressFragment;
import ear.scan.EarSide;

/**
 * The first setup: consent, camera permission, the left and then the right ear, and the HRTF creation.
 */
public class InitialStep implements SetupStep {

    @Override
    public BaseFragment createFragment(int position) {
        switch (position) {
            case 0:
                return new ConfirmationFragment();
            case 1:
                return new CameraPermissionFragment();
            case 2:
                return createEarGuide(EarSide.Position.Left);
            case 3:
                return createEarGuide(EarSide.Position.Right);
            case 4:
                return new HrtfProgressFragment();
            // Any other position, e.g. 5 or -1, gives null, which SetupController.next takes as
            // the end of setup.
            default:
                return null;
        }
    }

    /**
     * Both ear steps share one fragment class, told apart only by the side set here.
     */
    private static EarGuideFragment createEarGuide(EarSide.Position position) {
        EarGuideFragment fragment = new EarGuideFragment();
        fragment.setSide(position);
        return fragment;
    }
}
