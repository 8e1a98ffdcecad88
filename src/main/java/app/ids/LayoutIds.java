/*
 * Holds one int identifier in a non-final static field.
 */
package app.ids;

public final class LayoutIds {
        public static int layoutId=0x7f040339;
}
