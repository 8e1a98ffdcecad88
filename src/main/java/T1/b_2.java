package T1;

/**
 * Declares no members. Calls such as b_2.c reach static methods of its superclass.
 */
public final class b_2 extends d_2 {}
