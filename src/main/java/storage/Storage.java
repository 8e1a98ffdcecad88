package storage;

/**
 * The store whose items the sign-in controller's StateMachine keeps in sync (SignInController's
 * fifth argument, handed out by HrtfManager.getHrtfStore()).
 */
public interface Storage {
}
