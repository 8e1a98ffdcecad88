/*
 * Each field is a resource id copied from R when the class loads; the integers themselves are read
 * through Resources.getInteger.
 */
package res;

/**
 * Integer resources the code reads by name, from the generated R.
 */
public final class IntegerIds {
    public static int eulaInitialVersion = jp.co.draratro.hes.soundpersonalizer.R.integer.eulaInitialVersion;
    public static int privacyInitialVersion = jp.co.draratro.hes.soundpersonalizer.R.integer.privacyInitialVersion;
    public static int policyUsageInitialVersion = jp.co.draratro.hes.soundpersonalizer.R.integer.policyUsageInitialVersion;
    public static int privacyVersionCutoff = jp.co.draratro.hes.soundpersonalizer.R.integer.privacyVersionCutoff;
}
