/*
 * requiresReconfirm is true only when exactly one side is "cn", ignoring case. "CN" to "jp" gives
 * true, "jp" to "us" gives false, and a null region counts as not China.
 */
package app.region;

/**
 * Which region changes fall under China's personal-information law (PIPL): a change into or out of
 * mainland China moves the account's data to or from that regime, so it is confirmed first.
 */
public final class RegionPolicy {

    private static final String CHINA = "cn";

    private RegionPolicy() {
    }

    public static boolean requiresReconfirm(String oldRegion, String newRegion) {
        return CHINA.equalsIgnoreCase(oldRegion) != CHINA.equalsIgnoreCase(newRegion);
    }
}
