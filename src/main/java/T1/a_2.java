package T1;

public enum a_2 {
    COROUTINE_SUSPENDED,
    UNDECIDED,
    RESUMED;

    /**
     * h is built from values(), so it follows declaration order.
     */
    private static final V1.a_2 h = V1.b_2.a(values());
}
