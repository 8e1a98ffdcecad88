/*
 * Holds the resource id, not the array itself, which is loaded through Resources.
 */
package res;

/**
 * Array resources the code reads by name, from the generated R.
 */
public final class CountryArrays {
    public static int country_codes = jp.co.draratro.hes.soundpersonalizer.R.array.country_codes;
}
