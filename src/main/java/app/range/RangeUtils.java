/*
 * Public class that exposes the static helpers it inherits from the package-private RangesKt.
 */
package app.range;

public final class RangeUtils extends RangesKt {
}
