/*
 * Builds a map from region name to its country codes out of a JSON array, then finds the region
 * that contains a given country code, falling back to a wildcard when none does.
 */
package app.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import core.Logger;

public class RegionCountries {
    private static final String tag = "RegionCountries";

    /**
     * Expects an array of objects, each with a string "region" and a string array "countries"; for
     * example [{"region":"eu","countries":["de","fr"]}] yields {eu=[de, fr]}, and a repeated
     * region name replaces the earlier list.
     */
    public static Map<String, List<String>> createRegionMap(String json) {

        Map<String, List<String>> map = new HashMap<>();

        JSONArray regions;
        try {
            regions = new JSONArray(json);

            for (int i = 0; i < regions.length(); i++) {

                JSONObject region = (JSONObject) regions.get(i);

                String regionName = (String) region.get("region");

                JSONArray countries = region.getJSONArray("countries");

                List<String> countriesList = new ArrayList<>();
                for (int j = 0; j < countries.length(); j++) {
                    countriesList.add((String) countries.get(j));
                }
                map.put(regionName, countriesList);
            }
        } catch (JSONException e) {
            // On a parse error the regions read so far are still returned, so the map may be
            // partial or empty.
            Logger.error(tag, "* Parsing of JSON file failed.");
            return map;
        }
        return map;

    }

    /**
     * if the country is not included in region list, return "ww", wildcard
     */
    public static String getRegion(String iso, Map<String, List<String>> map) {
        for (Map.Entry<String, List<String>> entry : map.entrySet()) {
            // Only the input is lowercased, so codes in the map must already be lowercase to
            // match; if a code sits in two regions, HashMap iteration order decides which one is
            // returned.
            if (entry.getValue().contains(iso.toLowerCase(Locale.ENGLISH))) {
                return entry.getKey();
            }
        }
        // wildcard
        return "ww";
    }
}
