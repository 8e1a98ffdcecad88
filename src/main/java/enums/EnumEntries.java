package enums;

import java.util.List;

/**
 * A list of the entries of an enum class.
 */
public interface EnumEntries<E extends java.lang.Enum<E>> extends List<E> {}
