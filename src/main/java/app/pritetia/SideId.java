/*
 * Only two constants, with no fields or behaviour of their own.
 */
package app.pritetia;

/**
 * The ear a stored photo shows.
 */
public enum SideId {
    LEFT,
    RIGHT
}
