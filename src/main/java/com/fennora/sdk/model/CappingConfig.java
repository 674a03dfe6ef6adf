package com.fennora.sdk.model;

/**
 * A placement's show limits: an optional cap of shows per period and an optional pace (minimum
 * seconds between shows). Built with FrequencyLimitBuilder, which sets no pace.
 */
public class CappingConfig {
    private boolean cappingEnabled;
    private CappingType cappingType;
    private int maxNumberOfShows;
    private boolean pacingEnabled;
    private int secondsBetweenShows;

    private CappingConfig(boolean cappingEnabled, CappingType cappingType, int maxNumberOfShows) {
        this.cappingEnabled = cappingEnabled;
        this.cappingType = cappingType;
        this.maxNumberOfShows = maxNumberOfShows;
    }

    public boolean isCappingEnabled() {
        return cappingEnabled;
    }

    public CappingType getCappingType() {
        return cappingType;
    }

    public int getMaxNumberOfShows() {
        return maxNumberOfShows;
    }

    public boolean isPacingEnabled() {
        return pacingEnabled;
    }

    public int getSecondsBetweenShows() {
        return secondsBetweenShows;
    }

    /**
     * Collects the cap; build() makes the CappingConfig.
     */
    public static class FrequencyLimitBuilder {
        private boolean cappingEnabled;
        private CappingType cappingType;
        private int maxNumberOfShows;

        public FrequencyLimitBuilder setLimit(boolean enabled, CappingType type, int maxShows) {
            this.cappingEnabled = enabled;
            this.cappingType = type;
            this.maxNumberOfShows = maxShows;
            return this;
        }

        public CappingConfig build() {
            return new CappingConfig(cappingEnabled, cappingType, maxNumberOfShows);
        }
    }
}
