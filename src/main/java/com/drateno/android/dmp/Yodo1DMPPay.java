package com.drateno.android.dmp;

/**
 * A payment handed to the analytics adapters' charge hooks.
 */
public class Yodo1DMPPay {
}
