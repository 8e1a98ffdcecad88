/*
 * Lists the three states reported for a permission: granted, not granted, or needing a rationale.
 */
package app.util;

public enum PermissionState {
    GRANTED,
    NOT_GRANTED,
    RATIONALE_REQUIRED
}
