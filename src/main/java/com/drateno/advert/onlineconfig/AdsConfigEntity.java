/*
 * Holds one control-list entry's advert code, ratio and maximum show count as unparsed strings.
 */
package com.drateno.advert.onlineconfig;

/**
 * One network's entry in a format's control list.
 */
public class AdsConfigEntity {
    private final String advertCode;
    private final String ratio;
    private final String maxShowTimes;

    /**
     * getAdsControl passes an empty string for any key missing from the entry.
     */
    public AdsConfigEntity(String advertCode, String ratio, String maxShowTimes) {
        this.advertCode = advertCode;
        this.ratio = ratio;
        this.maxShowTimes = maxShowTimes;
    }

    public String getAdvertCode() {
        return advertCode;
    }

    public String getRatio() {
        return ratio;
    }

    public String getMaxShowTimes() {
        return maxShowTimes;
    }
}
