package S1;

/**
 * g_2 calls o with its result wrapped by k_2.a.
 */
public interface e_2<T> {
    i_2 d();

    void o(Object result);
}
