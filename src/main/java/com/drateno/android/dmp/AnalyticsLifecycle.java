package com.drateno.android.dmp;

/**
 * The type of every analytics channel adapter (AdapterAnalyzeBase implements it).
 */
public interface AnalyticsLifecycle {
}
