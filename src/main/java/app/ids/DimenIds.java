/*
 * Holds three int identifiers as non-final static fields.
 */
package app.ids;

public final class DimenIds {
        public static int spacingSmall=0x7f07009f;
        public static int spacingMedium=0x7f0700a0;
        public static int spacingLarge=0x7f0700a1;
}
