/*
 * Handles the user's country choice. It builds the selectable country list from a resource array,
 * picks a default from the device locale and produces a display name for a country. Saving stores
 * the chosen region in app settings and maps it, through each consent's region map, to the region
 * used for the EULA and the one used for the privacy policy. A country not in the list is
 * represented by a locale whose country is the marker other_country_code.
 */
package app.util;

import res.CountryArrays;
import res.StringIds;

import settings.AppSettings;

import core.Logger;

import app.eula.ConsentState;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

public final class RegionUtils {
    private static final String TAG = "RegionUtils";

    public static void saveRegion(String region) {
        // The raw region is stored first; the EULA and privacy consents then each get their own
        // mapped value, which may differ for the same input.
        AppSettings.setRegion(region);
        String eulaRegion = getEulaRegion(region);
        String ppRegion = getPrivacyPolicyRegion(region);
        Logger.debug(TAG, "eulaRegion : " + eulaRegion);
        Logger.debug(TAG, "ppRegion : " + ppRegion);
        ConsentState.getEulaConsent().setRegion(eulaRegion);
        ConsentState.getPrivacyConsent().setRegion(ppRegion);
    }

    /**
     * Returns the default locale if its country is in the list, otherwise the "other country" locale.
     */
    public static Locale findMatchingLocale(ArrayList<Locale> countryCodes) {
        // Matching compares only country codes, ignoring case, and returns the device locale
        // itself, language included, not the list entry.
        Locale defaultLocale = Locale.getDefault();
        for (Locale locale : countryCodes) {
            if (locale.getCountry().equalsIgnoreCase(defaultLocale.getCountry())) {
                return defaultLocale;
            }
        }
        // Example: with a device country absent from the list, the result has an empty language
        // and the marker country.
        return new Locale("", "other_country_code");
    }

    public static String getCountryName(Context context, Locale locale) {
        // These fixed names are checked before getDisplayCountry, so for example Locale("", "hk")
        // yields the country_hong_kong string rather than the system's display name.
        if (locale.getCountry().equalsIgnoreCase("other_country_code")) {
            return context.getString(StringIds.country_other);
        }
        if (locale.getCountry().equalsIgnoreCase("CN")) {
            return context.getString(StringIds.country_china);
        }
        if (locale.getCountry().equalsIgnoreCase("HK")) {
            return context.getString(StringIds.country_hong_kong);
        }
        if (locale.getCountry().equalsIgnoreCase("TW")) {
            return context.getString(StringIds.country_taiwan);
        }
        if (locale.getCountry().equalsIgnoreCase("MO")) {
            return context.getString(StringIds.country_macau);
        }
        return locale.getDisplayCountry();
    }

    public static String getEulaRegion(String region) {
        return RegionCountries.getRegion(region, ConsentState.getEulaConsent().getRegionMap());
    }

    public static String getPrivacyPolicyRegion(String region) {
        return RegionCountries.getRegion(region, ConsentState.getPrivacyConsent().getRegionMap());
    }

    public static String getSelectedCountry(Context context) {
        String region = AppSettings.getCountryCode();
        // An empty stored code falls back to the device country if it is listed, otherwise to the
        // other_country_code marker.
        if (region.isEmpty()) {
            return findMatchingLocale(getCountryList(context)).getCountry();
        }
        return region;
    }

    /**
     * Countries sorted by display name, followed by the "other country" entry.
     */
    public static ArrayList<Locale> getCountryList(Context context) {
        ArrayList<Locale> list = new ArrayList<>();
        for (String code : context.getResources().getStringArray(CountryArrays.country_codes)) {
            list.add(new Locale("", code));
        }
        // Sorting uses plain String.compareTo on default-locale display names, so the order is by
        // code point, not locale collation.
        Collections.sort(list, (locale, other) -> locale.getDisplayCountry().compareTo(other.getDisplayCountry()));
        // Appended after sorting so the other entry always comes last.
        list.add(new Locale("", "other_country_code"));
        return list;
    }
}
