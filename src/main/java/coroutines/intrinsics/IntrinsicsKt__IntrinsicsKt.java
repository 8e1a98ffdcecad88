/*
 * Supplies the suspension marker through a static getter that IntrinsicsKt inherits and exposes
 * publicly.
 */
package coroutines.intrinsics;

class IntrinsicsKt__IntrinsicsKt {
    /**
     * Always returns the same enum constant, so callers can test the result with ==.
     */
    public static Object getCOROUTINE_SUSPENDED() {
        return CoroutineSingletons.COROUTINE_SUSPENDED;
    }
}
