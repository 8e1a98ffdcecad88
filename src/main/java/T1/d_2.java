package T1;

class d_2 {
    /**
     * Always returns the same enum constant, so callers can test the result with ==.
     */
    public static Object c() {
        return a_2.COROUTINE_SUSPENDED;
    }
}
