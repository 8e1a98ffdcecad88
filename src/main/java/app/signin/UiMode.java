/*
 * Plain constants with no fields or methods; callers decide what each one permits.
 */
package app.signin;

/**
 * How much sign-in UI a StateMachine action may show.
 */
public enum UiMode {
    WITH_UI_AND_DISMISS_SIGN_IN_UI_AT_THE_END,
    WITH_UI_ONLY_FOR_INITIALIZATION,
    WITH_UI_ONLY_IF_INITIALIZATION_FAILED
}
