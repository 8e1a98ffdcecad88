package coroutines.intrinsics;

/**
 * Declares no members. Calls such as IntrinsicsKt.getCOROUTINE_SUSPENDED reach static methods of
 * its superclass.
 */
public final class IntrinsicsKt extends IntrinsicsKt__IntrinsicsKt {}
