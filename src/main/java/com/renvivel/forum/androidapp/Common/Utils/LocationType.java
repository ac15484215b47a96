package com.renvivel.forum.androidapp.Common.Utils;

/**
 * The user's company sites. The ordinal travels in bundles ("locationTypeIndex"), so the order
 * of the constants must stay as it is.
 */
public enum LocationType {
    /**
     * LOCATION_NONE keeps ordinal 0 and is left out of getValues. toString gives the site name.
     */
    LOCATION_NONE {@Override public String toString() { return "None"; } },
    LOCATION_TOULOUSE {@Override public String toString() { return "Toulouse"; } },
    LOCATION_OTTOBRUNN {@Override public String toString() { return "Ottobrunn"; } },
    LOCATION_SURESNES {@Override public String toString() { return "Suresnes"; } };

    /**
     * The three real sites, in the order of the settings checkboxes and preference keys:
     * Toulouse, Ottobrunn, Suresnes.
     */
    public static LocationType[] getValues() {
        // A new array on each call, so a caller may change its copy.
        return new LocationType[]{LOCATION_TOULOUSE, LOCATION_OTTOBRUNN, LOCATION_SURESNES};
    }
}
