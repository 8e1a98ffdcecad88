/*
 * Three ways to draw behind the navigation bar; the enum holds no behavior of its own.
 */
package ui;

/**
 * How EdgeToEdgeActivity draws behind the navigation bar.
 */
public enum TransparencyMode {
    NO_TRANSPARENT, TRANSLUCENT, GRADATION
}
