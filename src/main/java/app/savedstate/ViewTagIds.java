/*
 * Holds the int tag key that ViewSavedStateOwners uses on views.
 */
package app.savedstate;

public final class ViewTagIds {
        public static int savedStateTag=0x7f09022b;
}
