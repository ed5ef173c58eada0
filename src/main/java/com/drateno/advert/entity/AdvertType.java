/*
 * The ad formats that analytics and error records store by name().
 */
package com.drateno.advert.entity;

public enum AdvertType {
    Interstitial, Video, Banner, Native, Splash
}
