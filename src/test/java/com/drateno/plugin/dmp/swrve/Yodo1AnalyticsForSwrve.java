package com.drateno.plugin.dmp.swrve;

/** Named by the rule but not an adapter: the factory must skip it. */
public class Yodo1AnalyticsForSwrve {
}
