package com.drateno.advert.entity;

/**
 * Why a show call failed.
 */
public enum AdErrorCode {
    /**
     * Handed to each format callback's ShowFailed method to say why.
     */
    ADVERT_ERROR_INVALID_PLACEMENT,
    ADVERT_ERROR_NETWORK,
    ADVERT_ERROR_NO_ADLIST,
    ADVERT_ERROR_MISS_INTERVAL,
    ADVERT_ERROR_LOADED_FAILED
}
