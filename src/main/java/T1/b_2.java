package T1;

/**
 * Declares no members. Calls such as b_2.a reach static methods of its superclasses.
 */
public final class b_2 extends d_2 {}
