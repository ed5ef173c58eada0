/*
 * Integer tags naming an ad format; the Unity bridge writes one into the "resulType" field of each
 * JSON message it sends back.
 */
package com.drateno.advert.unity;

public class UnityFlag {
    public static final int FLAG_BANNER = 1001;
    public static final int FLAG_INTERSTITIAL = 1002;
    public static final int FLAG_VIDEO = 1003;
    public static final int FLAG_IapInterstitial = 1004;
    public static final int FLAG_NATIVE = 1005;
    public static final int FLAG_SPLASH = 1006;
    public static final int FLAG_REWARD = 1007;
}
