package com.tormevik.fisherieswbmanagement;

/**
 * Enum for the various Activities in Cultivation Process.
 */

enum ActivityType {
    /**
     * Records write name() of these constants into their CSV rows, so renaming a constant changes
     * the saved output.
     */
    WATERBODY_QUALITY, LIMING, MANURING, SEED_STOCKING, FEED_MANAGEMENT, HEALTH_MANAGEMENT, WATER_QUALITY, HARVESTING
}
