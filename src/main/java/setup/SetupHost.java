/*
 * getContainerId returns a view id, such as the one a fragment transaction's replace takes.
 */
package setup;

/**
 * The activity that shows the setup steps: the container they are shown in and the controller that moves through
 * them.
 */
public interface SetupHost {

    int getContainerId();

    SetupController getController();
}
